/*
 * Static helpers for the update flow. They build the storage path for downloaded APKs, check
 * whether a downloaded file parses as an APK, and launch the system installer for it.
 * isHasUpdateApk combines getPath and isApkOk to decide whether a usable file is already on disk,
 * and deletes one that does not parse.
 */
package com.alverio.livecontrol.feature.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.alverio.livecontrol.LiveControlApplication;
import com.umeng.socialize.utils.ContextUtil;
import com.torvodex.common.httpmodule.entity.response.CheckVersionResp;

import java.io.File;

public class UpdateTask {

    /**
     * Folder name placed under external storage or under the app's internal files directory.
     */
    private static final String APP_FILES_DIR = "umlive";

    /**
     * Returns true only for an existing file at getPath("/apk_files/") plus the file name that
     * PackageManager can read; a null item gives false.
     */
    public static boolean isHasUpdateApk(Context context,CheckVersionResp item){
        boolean hasUpdateApk = false;
        if(item != null) {
            File updateFile = new File(getPath("/apk_files/") + item.getFileName());
            if (updateFile.exists()) {
                if (UpdateTask.isApkOk(context, updateFile.getAbsolutePath())) {
                    hasUpdateApk = true;
                } else {
                    updateFile.delete();
                }
            }
        }
        return hasUpdateApk;
    }


    /**
     * Uses external storage when it is mounted, otherwise the app's internal files directory. For
     * example, with path "/apk_files/" the result ends in "/umlive/apk_files/"; an empty or null
     * path adds nothing.
     */
    public static String getPath(String path){
        String ALBUM_PATH;
        if (isCanUseSdCard()) {
            ALBUM_PATH = Environment
                    .getExternalStorageDirectory() + "/" + APP_FILES_DIR + (TextUtils.isEmpty(path)?"":(""+path));
        }else{
            ALBUM_PATH= LiveControlApplication.getAppInstance().getFilesDir().getPath() + "/" +APP_FILES_DIR+(TextUtils.isEmpty(path)?"":(""+path));
        }
        return ALBUM_PATH;
    }

    /**
     * Any exception while reading the storage state counts as unusable.
     */
    public static boolean isCanUseSdCard() {
        try {
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null archive info or any exception during parsing is treated as not an APK.
     */
    public static  boolean isApkOk(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {

        }
        return false;
    }

    public static void installApk(File file, Context mContext) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N on, plain file URIs cannot be passed to other apps, so a FileProvider
        // content URI with a read grant is used; its authority is the package name plus
        // ".fileprovider".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri= FileProvider.getUriForFile(mContext, ContextUtil.getPackageName() + ".fileprovider", file);
        }else{
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

}
