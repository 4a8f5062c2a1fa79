/*
 * Wraps one private SharedPreferences file per name, looked up again on every call. Each setter
 * writes a single key with apply, and each getter returns the stored value or a default when the
 * key is missing.
 */
package com.alverio.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the named SharedPreferences file.
 */
public class UserConfig {

    private static SharedPreferences getPrefs(Context context, String prefsName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void setData(Context context, String key, String value, String prefsName) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        getPrefs(context, prefsName).edit().putString(key, value).apply();
    }

    public static void setData(Context context, String key, long value, String prefsName) {
        getPrefs(context, prefsName).edit().putLong(key, value).apply();
    }

    public static void setData(Context context, String key, int value, String prefsName) {
        getPrefs(context, prefsName).edit().putInt(key, value).apply();
    }

    public static void setData(Context context, String key, boolean value, String prefsName) {
        getPrefs(context, prefsName).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives "", never null.
     */
    public static String getDataString(Context context, String key, String prefsName) {
        // Passes "" as the default for a missing key.
        return getDataString(context, key, "", prefsName);
    }

    public static String getDataString(Context context, String key, String defValue, String prefsName) {
        // A key stored with another type throws ClassCastException instead of returning the
        // default.
        return getPrefs(context, prefsName).getString(key, defValue);
    }

    public static long getDataLong(Context context, String key, String prefsName) {
        // Missing keys give 0, with no way to pass another default.
        return getPrefs(context, prefsName).getLong(key, 0L);
    }

    public static int getDataInt(Context context, String key, int defValue, String prefsName) {
        // The caller chooses what a missing key gives.
        return getPrefs(context, prefsName).getInt(key, defValue);
    }

    public static boolean getDataBoolean(Context context, String key, boolean defValue, String prefsName) {
        return getPrefs(context, prefsName).getBoolean(key, defValue);
    }
}
