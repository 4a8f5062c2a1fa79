/*
 * Shows an update prompt for the version info passed in the launching intent, then downloads,
 * checks and installs the new APK. The confirm button leads to downloadApp, after a storage
 * permission request on Android M and above. downloadApp installs a file already on disk, or else
 * starts a download with a progress dialog; when the download reports done, downloadApp runs again
 * and takes the install path. The progress views are fields written by createUpdateProDialog and
 * read by the download callback. An update value of 2 marks a forced update: no cancel or dismiss
 * button is shown, and ending the flow clears all activities and exits the process.
 */
package com.alverio.livecontrol.feature.update;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerex.tool.AndroidTools;
import com.alverio.livecontrol.BaseActivity;
import com.alverio.livecontrol.LiveControlApplication;
import com.alverio.livecontrol.R;
import com.alverio.tool.DownloadFileUtil;
import com.alverio.tool.MD5Util;
import com.alverio.tool.ProgressListener;
import com.alverio.tool.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.torvodex.common.httpmodule.entity.response.CheckVersionResp;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UpdateShowActivity extends BaseActivity {
    /**
     * Extra key under which startActivity stores the serialized CheckVersionResp that onCreate
     * reads back.
     */
    private static final String KEY_PARAM = "KEY_PARAM_INFO";
    /**
     * Set only in onCreate when the extra is present; every later step reads getUpdate,
     * getFileName and getVerifyCode from it.
     */
    private CheckVersionResp updateInfo; //升级信息
    private RxPermissions rxPermissions;
    /**
     * These three views stay null until createUpdateProDialog inflates the progress layout, which
     * is why the download callback checks each one before use.
     */
    private ProgressBar progressBar;
    private TextView tv_download_text;
    private TextView tv_download_size;
    /**
     * Its methods are static, so this instance only serves as the receiver for those calls.
     */
    private UpdateTask updateTask;

    @Override
    protected boolean requestConnectListener() {
        return false;
    }

    /**
     * Puts updateInfo into the intent as a Serializable extra; without that extra, onCreate
     * finishes at once.
     */
    public static void startActivity(Context context, CheckVersionResp updateInfo) {
        Intent intent = new Intent(context, UpdateShowActivity.class);
        intent.putExtra(KEY_PARAM, updateInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_show);
        // A missing extra ends the activity before any dialog is built, so the later methods can
        // assume updateInfo is set.
        Serializable serializable = getIntent().getSerializableExtra(KEY_PARAM);
        rxPermissions = new RxPermissions(this);
        updateTask = new UpdateTask();
        if (serializable == null) {
            finish();
        } else {
            updateInfo = (CheckVersionResp) serializable;
            showUpdateInfo();
        }
    }

    private void showUpdateInfo() {
        // For forced updates (update == 2) the cancel label is empty, which makes
        // createUpdateInfoDialog hide the cancel row, so the only choice is to proceed.
        createUpdateInfoDialog(updateInfo.getFileName(), updateInfo.getDesc(), getString(R.string.update),
                updateInfo.getUpdate() == 2 ? "" : getString(R.string.cancel_update), this, new StandardDialogListener() {
                    @Override
                    public void sure() {
                        // Runtime storage permission is requested only from Android M on; earlier
                        // versions get it at install time, so the download starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            rxPermissions
                                    .request(perms)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            downloadApp();
                                        } else {
                                            // Denied: as with no network, the update ends here.
                                            endHandler(updateInfo);
                                        }
                                    });
                        } else {
                            downloadApp();
                        }

                    }

                    @Override
                    public void cancel() {
                        //点击忽略
                        endHandler(updateInfo);
                    }


                });
    }

    /**
     * Ends the update flow. For a forced update (update == 2) it clears every activity through the
     * application, finishes and calls System.exit(0), so the process terminates instead of
     * returning to earlier screens. Otherwise it only finishes this screen. A null item does
     * nothing.
     */
    private void endHandler(CheckVersionResp item) {
        if (item != null) {
            if (item.getUpdate() == 2) {
                LiveControlApplication.clearAllActivity();
                finish();
                System.exit(0);
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the base class, so key handling is unchanged here.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs twice in a normal download. The first call finds nothing on disk and starts the
     * download. The second comes 600 ms after the download reports done; isHasUpdateApk then finds
     * the file and the install branch runs.
     */
    private void downloadApp() {

        // isHasUpdateApk also deletes a file that exists but does not parse as an APK, so that
        // case falls through to a fresh download.
        if (updateTask.isHasUpdateApk(this, updateInfo)) {
            String filePath = updateTask.getPath("/apk_files/") + updateInfo.getFileName();
            File updateFile = new File(filePath);
            String md5 = updateInfo.getVerifyCode();
            // The MD5 check is skipped when the server sends no verify code; a mismatch deletes
            // the file and finishes without going through endHandler.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(MD5Util.getFileMD5(updateFile))) {
                ToastUtil.showToast("解析文件失败", Toast.LENGTH_LONG);
                updateFile.delete();
                finish();
            } else {
                //直接安装
                updateTask.installApk(updateFile, this);
                // installApk only starts the system installer; endHandler then finishes this
                // screen or, for forced updates, exits the process.
                endHandler(updateInfo);
            }
            return;
        }
        int type = AndroidTools.getNetworkType(this);
        // A positive value from getNetworkType is taken as a connection; otherwise a toast is
        // shown and the flow ends through endHandler.
        if (type > 0) {

            // The progress dialog is built before the download starts, so the progress fields
            // exist before the first callback arrives.
            createUpdateProDialog(updateInfo.getFileName(), updateInfo.getUpdate() == 2, new SureDialogListener() {
                @Override
                public void sure() {
                    endHandler(updateInfo);
                }
            });
            // getPath appends its argument to the base directory, so passing the folder and file
            // name together gives the same path that isHasUpdateApk and the install branch build
            // as getPath("/apk_files/") plus the file name.
            String filePath = updateTask.getPath("/apk_files/" + updateInfo.getFileName());
            new DownloadFileUtil().downloadFile(updateInfo.getFileUrl(), filePath, new ProgressListener() {
                @Override
                public void onProgress(final long progress, final long total, boolean done) {
                    // The listener may be called off the main thread, so view updates are posted
                    // with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                // The percent is progress * 100 / total in long arithmetic; for
                                // example, 5242880 of 10485760 bytes gives 50.
                                progressBar.setProgress((int) (progress * 100 / total));
                            }
                            if (tv_download_text != null) {
                                tv_download_text.setText("已下载 " + (int) (progress * 100 / total) + "% ");
                            }
                            // Byte counts are divided by 1024 twice and rounded to two places, so
                            // 5242880 and 10485760 become "5.0 / 10.0M".
                            String progressStr = roundDouble(progress / 1024.0 / 1024.0, 2) + " / " + roundDouble(total / 1024.0 / 1024.0, 2) + "M";
                            if (!TextUtils.isEmpty(progressStr) && tv_download_size != null) {
                                tv_download_size.setText(progressStr);
                            }
                            // On completion, downloadApp is re-entered rather than installing
                            // here, so the finished file goes through the same parse and MD5
                            // checks as one found on disk.
                            if (done) {
                                Observable.just("")//延迟600毫秒再安装
                                        .delay(600L, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread()) // delay runs on a worker; toasts and dialogs need the main thread
                                        .subscribe(new Action1<String>() {
                                            @Override
                                            public void call(String s) {
                                                downloadApp();
                                            }
                                        });

                            }
                        }
                    });

                }
            });
        } else {
            ToastUtil.showToast("没有网络", Toast.LENGTH_LONG);
            endHandler(updateInfo);
        }
    }

    /**
     * Rounds half up by scaling. For val 1.23456 and precision 2, the factor is 100 and
     * floor(123.456 + 0.5) = 123, giving 1.23. A null result falls back to 0.0.
     */
    public static Double roundDouble(double val, int precision) {

        Double ret = null;
        try {
            double factor = Math.pow(10, precision);
            ret = Math.floor(val * factor + 0.5) / factor;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret == null ? 0.0 : ret;
    }

    /**
     * Builds the non-cancelable download progress dialog and stores its progress bar and two
     * labels in the activity fields that the download callback updates. The sure listener is wired
     * only for non-forced updates.
     */
    public Dialog createUpdateProDialog(String title, boolean isForce, SureDialogListener sdl) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sure_update_dialog, null);
        final LinearLayout ll_sure_button = (LinearLayout) layout.findViewById(R.id.ll_sure_button);
        TextView title_text = (TextView) layout.findViewById(R.id.title_text);

        progressBar = (ProgressBar) layout.findViewById(R.id.notificationProgress);
        tv_download_text = (TextView) layout.findViewById(R.id.tv_download_text);
        tv_download_size = (TextView) layout.findViewById(R.id.tv_download_size);

        TextView sure_button = (TextView) layout.findViewById(R.id.sure_button);

        tv_download_text.setText("已下载 0% ");
        tv_download_size.setText("0 / 0M");
        title_text.setText(title);

        Dialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // show is skipped while the activity is finishing, but the content view and width are
        // still applied to the dialog's window.
        if (!isFinishing()) {
            mDialog.show();
        }
        final Dialog dialog = mDialog;
        dialog.getWindow().setContentView(layout);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        LiveControlApplication appInstance = LiveControlApplication.getAppInstance();
        DisplayMetrics displayMetrics = appInstance.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        // Dialog width is 80% of the screen width; for example, 1080 px gives 864 px.
        lp.width = (int) (widthPixels * 0.8); //设置宽度
        dialog.getWindow().setAttributes(lp);


        //按钮区域选择
        if (!isForce) {
            // Forced updates hide the button row, so the dialog offers no way out. Otherwise the
            // button dismisses it and calls sdl.sure, which here ends the flow through endHandler.
            ll_sure_button.setVisibility(View.VISIBLE);
            sure_button.setText(R.string.up);
            sure_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (sdl != null) {
                        sdl.sure();
                    }
                }
            });
        } else {
            ll_sure_button.setVisibility(View.GONE);
        }

        return dialog;
    }


    /**
     * Single-callback listener for the progress dialog's button.
     */
    public interface SureDialogListener {
        void sure();
    }


    /**
     * 通用的提示框(两个按钮)
     *
     * @param title   标题
     * @param content 显示的内容
     */
    private void createUpdateInfoDialog(String title, String content, String sure,
                                        String cancel, Context context, final StandardDialogListener sdl) {
        // An empty sure label keeps the layout's default button text; an empty cancel label hides
        // the whole cancel row.
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.update_show_dialog, null);
        final LinearLayout ll_cancel_button = (LinearLayout) layout.findViewById(R.id.ll_cancel_button);
        TextView title_text = (TextView) layout.findViewById(R.id.title_text);
        TextView content_text = (TextView) layout.findViewById(R.id.content_text);
        TextView sure_button = (TextView) layout.findViewById(R.id.sure_button);
        TextView cancel_button = (TextView) layout.findViewById(R.id.cancel_button);
        title_text.setText(title);

        content_text.setText(content);
        if (!TextUtils.isEmpty(sure)) {
            sure_button.setText(sure);
        }
        if (!TextUtils.isEmpty(cancel)) {
            ll_cancel_button.setVisibility(View.VISIBLE);
            cancel_button.setText(cancel);
        } else {
            ll_cancel_button.setVisibility(View.GONE);
        }

        Dialog mDialog = new AlertDialog.Builder(context).create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Unlike the progress dialog, this one is shown without an isFinishing check; the layout
        // is set on its window after show, followed by the 80% width.
        mDialog.show();
        final Dialog dialog = mDialog;
        //设置宽度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        LiveControlApplication appInstance = LiveControlApplication.getAppInstance();
        DisplayMetrics displayMetrics = appInstance.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        lp.width = (int) (widthPixels * 0.8); //设置宽度
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().setAttributes(lp);
        sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both buttons dismiss the dialog before calling sdl, and sdl is used without a
                // null check, so callers must pass a listener.
                sdl.sure();
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sdl.cancel();

            }
        });
    }

    /**
     * Two-callback listener for the update prompt: sure starts the permission and download path,
     * and cancel ends the flow.
     */
    interface StandardDialogListener {
        void sure();

        void cancel();
    }

}
