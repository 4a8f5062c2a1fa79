/*
 * Static helpers that pick a storage root, either external storage when it is mounted or the app's
 * internal files directory, and find the most recently modified file in a directory whose name
 * contains a given substring.
 */
package com.torvodex.common.basecommon;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtil {

    /**
     * The name is appended directly with no separator added, so a root of "/x" and a name of "abc"
     * give "/xabc". A null name is treated as empty.
     */
    public static String getStoragePath(Context context, String packageName) {
        if (packageName == null) {
            packageName = "";
        }
        if (isCanUseSdCard()) {
            return Environment.getExternalStorageDirectory() + packageName;
        } else {
            return context.getFilesDir().getPath() + packageName;
        }
    }

    /**
     * judge the sdcard state
     *
     * @return true is mounted, other return false;
     */
    public static boolean isCanUseSdCard() {
        // Any exception while reading the state counts as not mounted.
        boolean canUse = false;
        try {
            canUse = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return canUse;
    }

    /**
     * Returns null when either argument is empty, when the path is missing or is not a directory,
     * or when no file name matches.
     */
    public static File getLastFile(String dir, String filter) {

        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(filter)) {
            return null;
        }

        File ret = null;
        File matchFiles = new File(dir);
        if (matchFiles == null || !matchFiles.exists() || !matchFiles.isDirectory()) {
            return ret;
        }
        File[] files = matchFiles.listFiles();
        if (files != null) {
            for (File file : files) {
                // Matching is by substring. For the filter "log" and the files a.log (modified 5),
                // b.txt and c.log (modified 9), the result is c.log. On equal times the first file
                // listed is kept.
                if (ret == null && file.getName().contains(filter)) {
                    ret = file;
                } else if (ret != null && file.getName().contains(filter) && file.lastModified() > ret.lastModified()) {
                    ret = file;
                }
            }
        }
        return ret;
    }
}
