/*
 * Checks runtime permissions against the application context, returning as soon as one is found
 * not granted.
 */
package com.alverio.tool.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, so holding the checker does not hold an activity.
        mContext = context.getApplicationContext();
    }

    // True when any of the permissions is not granted.
    public boolean lacksPermissions(String... permissions) {
        // With no permissions given the loop does not run and the result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
