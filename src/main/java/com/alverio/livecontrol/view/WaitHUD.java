package com.alverio.livecontrol.view;

import android.content.Context;

import com.alverio.tool.CustomProgressDialog;

/**
 * One loading HUD for the whole app. A second show replaces the first, and dismiss() is safe to
 * call when nothing shows or when the HUD's activity is already gone.
 */
public class WaitHUD {

    private static CustomProgressDialog sDialog = null;

    /**
     * The HUD blocks until dismiss() is called.
     */
    public static void showLoadingMessage(Context context, String message) {
        showLoadingMessage(context, message, false);
    }

    /**
     * @param cancelable whether back closes the HUD
     */
    public static void showLoadingMessage(Context context, String message, boolean cancelable) {
        dismiss();
        try {
            CustomProgressDialog dialog = CustomProgressDialog.createDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.show();
            sDialog = dialog;
        } catch (Exception e) {
            // The activity is finishing: there is nothing left to show the HUD on.
            sDialog = null;
        }
    }

    public static void dismiss() {
        try {
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
            }
        } catch (Exception e) {
            // The window went with its activity.
        }
        sDialog = null;
    }
}
