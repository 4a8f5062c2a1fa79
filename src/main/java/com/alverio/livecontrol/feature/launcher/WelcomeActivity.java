/*
 * Acts as a start screen that waits 500 ms after onPostCreate and then routes the user: without a
 * stored profileId or visitToken in Constants it opens LaunchActivity, otherwise it runs
 * LoginTask's shortLogin and opens MainActivity on true. A false result or an error clears
 * Constants before opening LaunchActivity, and every path finishes this activity so it leaves the
 * back stack.
 */
package com.alverio.livecontrol.feature.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alverio.livecontrol.BaseActivity;
import com.alverio.livecontrol.MainActivity;
import com.alverio.livecontrol.app.Constants;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 欢迎页面，登陆及逻辑处理
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected boolean requestConnectListener() {
        return false;
    }

    /**
     * 判断是否已有登陆的profileId和visitToken，有则短登录，否则进入启动页
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs before the delayed check, which reads Constants.profileId and Constants.visitToken.
        Constants.apply();
        // Posting to the content view defers the check by 500 ms and runs it on the main thread,
        // where the callbacks below start activities.
        findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(Constants.profileId) || TextUtils.isEmpty(Constants.visitToken)) {
                    LaunchActivity.startActivity(WelcomeActivity.this);
                    finish();
                } else {
                    Subscription subscription = LoginTask.getInstance().shortLogin(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            } else {
                                Constants.clear();
                                LaunchActivity.startActivity(WelcomeActivity.this);
                            }
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Constants.clear();
                            LaunchActivity.startActivity(WelcomeActivity.this);
                            finish();
                        }
                    });
                    addSubscription(subscription);
                }
            }
        }, 500);
    }
}
