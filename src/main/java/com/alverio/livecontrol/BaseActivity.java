/*
 * Base for the app's activities: each instance is registered with LiveControlApplication in
 * onCreate and removed in onDestroy. Between onResume and onStop it listens to the WebSocketSingle
 * kick-out stream. Each event opens an offline dialog, and confirming that dialog logs out and
 * opens LaunchActivity. Subclasses turn this listener off by returning false from
 * requestConnectListener. It also offers a progress dialog that mBaseHandler closes about one
 * second after loadOkProgressDialog, and a SubscriptionList whose entries are all unsubscribed in
 * onDestroy.
 */
package com.alverio.livecontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alverio.livecontrol.feature.launcher.LaunchActivity;
import com.alverio.livecontrol.feature.launcher.LoginTask;
import com.alverio.livecontrol.feature.websocket.WebSocketSingle;
import com.alverio.tool.CustomProgressDialog;
import com.alverio.tool.DialogUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class BaseActivity extends AppCompatActivity {

    private Subscription isKickoutSubscription;
    private SubscriptionList mSubscriptionList = new SubscriptionList();
    protected Handler mBaseHandler;
    private Subscription subscribe;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, so it exists once super.onCreate returns in a subclass; returning
        // false lets the Handler's own handleMessage run after handleBaseMessage.
        mBaseHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleBaseMessage(msg);
                return false;
            }
        });
        LiveControlApplication.addActivity(this);
    }

    private void handleBaseMessage(Message msg) {
        switch (msg.what) {
            case SHOW_OK:
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (requestConnectListener()) {
            kickoutListener();
        }
    }

    private Dialog mNetdialog;
    private CustomProgressDialog progressDialog = null;


    /**
     * Message code posted by loadOkProgressDialog; onDestroy removes pending ones so the delayed
     * close does not run after the activity is gone.
     */
    private final int SHOW_OK = 987654321;

    /**
     * 网络进度框
     */
    protected void loadOkProgressDialog(String content) {
        // A dialog is built only when none is held, so a second call while one is held keeps the
        // first message text and just shows it again.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(content);
        }

        progressDialog.show();

        // After 1000 ms SHOW_OK reaches handleBaseMessage, which calls dismissProgressDialog, so
        // the dialog closes about one second after each call.
        mBaseHandler.sendEmptyMessageDelayed(SHOW_OK, 1000);
    }


    protected void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing; a dialog that exists but is
        // hidden stays held and is reused by the next loadOkProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /***
     * 子类可以重写此方法，返回false，不请求被踢监听
     */
    protected boolean requestConnectListener() {
        return true;
    }

    private void kickoutListener() {
        // Dropping the previous subscription first keeps repeated onResume calls from stacking
        // listeners, each of which would open its own dialog.
        if (isKickoutSubscription != null) {
            isKickoutSubscription.unsubscribe();
        }
        // Subscribed on the io scheduler and observed on the main thread, because the dialog must
        // be created on the UI thread.
        isKickoutSubscription = WebSocketSingle.getInstance().isKickOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DialogUtil.createSureDialog(BaseActivity.this, getString(R.string.offline_notice)
                                , getString(R.string.offline_notice_content), "", new Action0() {
                                    @Override
                                    public void call() {
                                        LoginTask.getInstance().logout();
                                        LaunchActivity.startActivity(BaseActivity.this);
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    // The empty error handler ends the subscription quietly instead of letting
                    // RxJava raise OnErrorNotImplementedException.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with the subscription made in onResume, so a stopped activity shows no
        // offline dialog.
        if (isKickoutSubscription != null) {
            isKickoutSubscription.unsubscribe();
        }
        if (subscribe != null) {
            subscribe.unsubscribe();
        }
    }

    /***
     * 子类可以在OnCreate里面调用此方法，添加观察者
     */
    protected void addSubscription(Subscription subscription) {
        // Everything added here stays subscribed until onDestroy unsubscribes the whole list at
        // once.
        if (mSubscriptionList != null) {
            mSubscriptionList.add(subscription);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveControlApplication.removeActivity(this);
        mSubscriptionList.unsubscribe();
        mBaseHandler.removeMessages(SHOW_OK);
        dismissProgressDialog();
    }
}
