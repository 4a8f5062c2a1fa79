/*
 * Shows toasts through one lazily created Toast, built from the application context and placed 110
 * dp above the bottom. Both overloads reuse that instance.
 */
package com.alverio.tool;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.LiveControlApplication;

public class ToastUtil
{
    // Toast消息提醒
    private static Toast mPromptToast = null;
    public static void showToast(String msg,int len){
        initToast(msg,len);
        // initToast only builds the toast on first use, so the duration and text are set again on
        // every call; otherwise the reused toast would keep the previous call's values.
        mPromptToast.setDuration(len);
        mPromptToast.setText(msg);
        mPromptToast.show();
    }
    public static void showToast(int resId,int len){
        Context context = LiveControlApplication.getAppInstance().getApplicationContext();
        showToast(context.getString(resId),len);
    }

    private static void initToast(String msg, int len) {
        if (mPromptToast == null) {
            Context context = LiveControlApplication.getAppInstance().getApplicationContext();
            mPromptToast = Toast.makeText(context, msg, len);
            mPromptToast.setGravity(Gravity.BOTTOM, 0, AndroidTools.dip2px(context, 110));
        }
    }
}
