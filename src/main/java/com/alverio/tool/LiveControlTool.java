/*
 * Static UI and network helpers for the live-control screens: reading the Wi-Fi DHCP server
 * address, inserting a live path segment into stream addresses, comparing version strings, and
 * building dialogs on one shared layout and theme. Confirm and message dialogs report to
 * ConfirmDialogCallback from their dismiss listeners, so every way of closing them reaches the
 * callback. The typed-yes dialog and the process dialog keep static state (mYesStr,
 * mProcessDialog), so only one of each is tracked at a time. As with any dialog work, these calls
 * belong on the main thread.
 */
package com.alverio.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerex.log.CRLog;
import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.model.LiveInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import livecontrol.res.R;

/**
 * Class Purpose:公共工具类
 */
@SuppressLint("InflateParams")
public class LiveControlTool
{

    static private final String TAG = "LiveControlTool";

    static public final boolean DEBUG = false;
    /**
     * Listener that only logs each share lifecycle event under TAG.
     */
    private static UMShareListener mUMShareListener = new UMShareListener()
    {
        @Override
        public void onStart(SHARE_MEDIA platform)
        {
            CRLog.debug(TAG, "UMShareListener onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            CRLog.debug(TAG, "UMShareListener onResult");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            CRLog.debug(TAG, "UMShareListener onError");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            CRLog.debug(TAG, "UMShareListener onCancel");
        }
    };

    /**
     * Returns the DHCP server address of the current Wi-Fi connection as a dotted string, or null
     * when the manager has no DHCP info; the value comes from serverAddress.
     */
    public static String getGateWay(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null)
        {
            return null;
        }
        return Formatter.formatIpAddress(dhcpInfo.serverAddress);
    }

    /**
     * Inserts "live/" before the last six characters when the address is longer than seven
     * characters and has no "/live/" segment; otherwise it returns the address unchanged,
     * including null or empty input. Example: "ab/123456" (nine characters) becomes "ab/" +
     * "live/" + "123456" = "ab/live/123456".
     */
    public static String formatLiveAddress(String address)
    {
        if (!TextUtils.isEmpty(address) && address.length() > 7 && !address.contains("/live/"))
        {
            address = address.substring(0, address.length() - 6) + "live/" + address.substring(address.length() - 6, address.length());
        }
        return address;
    }

    public static void shareLiveInfo(Activity activity, LiveInfo liveInfo)
    {
    }

    /**
     * Cancelable variant, so the back key dismisses the dialog and that reports onCancel.
     */
    public static Dialog showConfirmDialog(Context context, String message,
                                           final ConfirmDialogCallback callback)
    {
        return showConfirmDialog(context, message, callback, true);
    }

    /**
     * Shows a two-button dialog and returns it already shown. The callback must be non-null,
     * because the OK button and the dismiss listener call it without a check.
     */
    public static Dialog showConfirmDialog(Context context, final String message, final ConfirmDialogCallback callback,
                                           boolean cancel)
    {

        // ConfirmDialog adds the ok flag, which lets the dismiss listener tell an OK press from
        // every other dismissal.
        final ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.ConfirmDialog);

        confirmDialog.setCancelable(cancel);

        final View view = LayoutInflater.from(context).inflate(com.alverio.livecontrol.R.layout.layout_confirm_dailog, null);

        confirmDialog.setContentView(view);

        TextView msgTV = (TextView) view.findViewById(com.alverio.livecontrol.R.id.tv_message);

        msgTV.setText(message);

        // Cancel only dismisses; the dismiss listener below turns that into onCancel.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                confirmDialog.dismiss();
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                callback.onOk();
                // The flag is set before dismiss() because dismissing fires the dismiss listener;
                // without it an OK press would also report onCancel.
                confirmDialog.ok = true;
                confirmDialog.dismiss();
            }
        });

        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Any dismissal not preceded by OK reports onCancel once, whether it came from the
                // cancel button, the back key or an outside dismiss() call.
                if (!confirmDialog.ok)
                {
                    callback.onCancel();
                }
            }
        });

        confirmDialog.show();

        return confirmDialog;
    }

    public static Dialog showMessageDialog(Context context, final String message, final ConfirmDialogCallback callback)
    {
        return showMessageDialog(context, message, callback, true);
    }

    /**
     * Uses the same layout with the cancel button hidden, so the dialog acts as an
     * acknowledgement. The callback may be null, and its onCancel is never called here.
     */
    public static Dialog showMessageDialog(Context context, final String message, final ConfirmDialogCallback callback, boolean cancel)
    {

        final Dialog dialog = new Dialog(context, R.style.ConfirmDialog);

        final View view = LayoutInflater.from(context).inflate(com.alverio.livecontrol.R.layout.layout_confirm_dailog, null);

        dialog.setContentView(view);

        TextView msgTV = (TextView) view.findViewById(com.alverio.livecontrol.R.id.tv_message);

        msgTV.setText(message);

        dialog.setCancelable(cancel);
        view.findViewById(R.id.cancel).setVisibility(View.GONE);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // onOk is sent on every dismissal, including the back key when cancel is true, so closing
        // the dialog in any way counts as acknowledged.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (callback != null)
                {
                    callback.onOk();
                }
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Dialog subclass that carries only the ok flag. Each showConfirmDialog call creates its own
     * instance, so the flag never carries over between dialogs.
     */
    private static class ConfirmDialog extends Dialog
    {
        public ConfirmDialog(Context context, int theme)
        {
            super(context, theme);
        }

        public boolean ok = false;
    }

    public interface ConfirmDialogCallback
    {
        void onOk();

        void onCancel();
    }

    /**
     * Letters tapped so far in the yes dialog. The field is static, so it is reset at the start of
     * each showYesConfirmDialog call and shared if two such dialogs are open.
     */
    static private String mYesStr = null;

    /**
     * Asks the user to tap the y, e and s buttons. Each button disables itself after one tap;
     * collected text equal to "yes" reports true, while anything else shows an input-error toast
     * and reports false. The dialog closes either way. Example: tapping e, y, s builds "eys",
     * which fails.
     */
    public static void showYesConfirmDialog(Context context, String message, final YesDialogCallback callback)
    {
        try
        {
            mYesStr = "";
            final Dialog dialog = new Dialog(context, R.style.ConfirmDialog);
            final View view = LayoutInflater.from(context).inflate(R.layout.layout_yes_confirm_dailog, null);
            TextView messageTV = (TextView) view.findViewById(R.id.tv_yes_confirm_messgae);
            messageTV.setText(message);
            dialog.setContentView(view);
            View.OnClickListener onClickListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TextView textView = (TextView) v;
                    v.setClickable(false);
                    v.setEnabled(false);
                    mYesStr += textView.getText();
                    // Evaluation waits until at least three characters have been collected; the
                    // boolean that onInputFinish returns is ignored.
                    if (mYesStr.length() >= 3)
                    {
                        if (mYesStr.equals("yes"))
                        {
                            callback.onInputFinish(true);
                            dialog.dismiss();
                        } else
                        {
                            mYesStr = "";
                            ToastUtil.showToast(R.string.input_error, Toast.LENGTH_SHORT);
                            callback.onInputFinish(false);
                            dialog.dismiss();
                        }
                    }
                }
            };
            view.findViewById(R.id.tv_y).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_e).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_s).setOnClickListener(onClickListener);
            dialog.show();
        } catch (Exception e)
        {
            // A failure while building or showing the dialog is only printed; no dialog appears
            // and the callback is not called.
            e.printStackTrace();
        }
    }

    public interface YesDialogCallback
    {
        boolean onInputFinish(boolean success);
    }

    /**
     * The single tracked progress dialog; its owner activity decides which caller may hide it.
     */
    private static Dialog mProcessDialog = null;

    /**
     * Shows a non-cancelable message dialog with no buttons, owned by activity, after first hiding
     * any earlier one owned by the same activity. The user cannot close it, so it is removed by
     * calling hideProcessDialog with the same activity.
     */
    public static void showProcessDialog(Activity activity, String message)
    {
        hideProcessDialog(activity);
        try
        {
            mProcessDialog = new Dialog(activity, R.style.ConfirmDialog);

            mProcessDialog.setCancelable(false);

            mProcessDialog.setOwnerActivity(activity);

            final View view = LayoutInflater.from(activity).inflate(com.alverio.livecontrol.R.layout.layout_confirm_dailog, null);

            mProcessDialog.setContentView(view);

            TextView msgTV = (TextView) view.findViewById(com.alverio.livecontrol.R.id.tv_message);

            msgTV.setText(message);

            view.findViewById(R.id.cancel).setVisibility(View.GONE);
            view.findViewById(R.id.ok).setVisibility(View.GONE);

            mProcessDialog.show();
        } catch (Exception e)
        {
            e.printStackTrace();
            CRLog.warning(TAG, "showProcessDialog fail");
            // Cleared on failure so that a later hide does not act on a half-built dialog.
            mProcessDialog = null;
        }
    }

    /**
     * Dismisses the tracked dialog only when it belongs to activity. For another activity's dialog
     * it returns early and keeps the reference, so that activity can still hide it. Otherwise the
     * reference is cleared, even if dismiss threw.
     */
    public static void hideProcessDialog(Activity activity)
    {
        try
        {
            if (null != mProcessDialog)
            {
                if (mProcessDialog.getOwnerActivity() == activity)
                {
                    mProcessDialog.dismiss();
                } else
                {
                    return;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            CRLog.warning(TAG, "hideProcessDialog fail");
        }
        mProcessDialog = null;
    }


    /**
     * Returns true when ver is newer than the app's version name. It compares dot-separated
     * numeric parts from left to right over the shorter of the two, and the first part that
     * differs decides; if all compared parts match, the result is false. Example: current 1.4.2
     * against ver 1.5 finds 5 > 4 at index 1, so true. Current 1.4 against 1.4.1 compares only two
     * parts and returns false. A non-numeric part throws NumberFormatException.
     */
    public static boolean needUpdate(Context context, String ver)
    {
        boolean ret = false;
        String curvStr = AndroidTools.getVersionName(context);
        String[] curs = curvStr.split("\\.");
        String[] news = ver.split("\\.");
        // This holds the smaller of the two lengths, which keeps every index in range for both
        // arrays.
        int maxLength = curs.length > news.length ? news.length : curs.length;
        for (int i = 0; i < maxLength; i++)
        {
            if (Integer.parseInt(news[i]) > Integer.parseInt(curs[i]))
            {
                ret = true;
                break;
            } else if (Integer.parseInt(news[i]) < Integer.parseInt(curs[i]))
            {
                // a lower leading part means the new version is older
                break;
            }
        }
        return ret;
    }

}
