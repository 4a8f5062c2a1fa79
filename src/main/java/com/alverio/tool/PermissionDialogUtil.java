/*
 * Shows a non-cancelable alert saying a permission is missing and offers to open this app's system
 * settings page or to close.
 */
package com.alverio.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alverio.livecontrol.R;

public class PermissionDialogUtil
{
    /**
     * A null or empty msg falls back to a default missing-permission text, and the help text is
     * always appended. When isFinish is true, the negative button gets the exit label and finishes
     * the activity; otherwise it only closes the dialog.
     */
    public static void showMissingPermissionDialog(final Activity activity, @NonNull String msg, final boolean isFinish)
    {
        final Activity mContext = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.help);
        builder.setMessage(TextUtils.isEmpty(msg) ? ("当前应用缺少必要权限" + mContext.getResources().getString(R.string.string_help_text)) : (msg + mContext.getResources().getString(R.string.string_help_text)));
        // 拒绝, 退出应用
        String close = mContext.getResources().getString(livecontrol.res.R.string.close);
        if (isFinish)
        {
            close = mContext.getResources().getString(R.string.exit_workline_edit);
        }
        builder.setNegativeButton(close, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (isFinish)
                {
                    mContext.finish();
                }
            }
        });

        // Opens the app details settings screen for this package. The activity is not finished, so
        // it is still there when the user returns.
        builder.setPositiveButton(R.string.mine_setting, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + mContext.getPackageName());
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                });
        // Non-cancelable, so the back key cannot skip the choice.
        builder.setCancelable(false);
        builder.show();
    }

}
