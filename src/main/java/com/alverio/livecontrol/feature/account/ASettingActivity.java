/*
 * Shows the account settings screen and handles its clicks. Back closes it, the name and password
 * rows open ModifyInfoActivity with the matching type, and logout ends the login before opening
 * the launch screen.
 */
package com.alverio.livecontrol.feature.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alverio.livecontrol.BaseActivity;
import com.alverio.livecontrol.R;
import com.alverio.livecontrol.feature.launcher.LaunchActivity;
import com.alverio.livecontrol.feature.launcher.LoginTask;

/**
 * Account settings: change the name, change the password, log out. Clicks arrive through
 * android:onClick="onViewClick" in activity_asetting.
 */
public class ASettingActivity extends BaseActivity {

    /**
     * Starts the screen from any context. No extras are passed, so onCreate needs none.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ASettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asetting);
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.tv_setting_name:
                ModifyInfoActivity.startActivity(this, ModifyInfoActivity.TYPE_MODIFY_NAME);
                break;
            case R.id.tv_setting_pwd:
                ModifyInfoActivity.startActivity(this, ModifyInfoActivity.TYPE_MODIFY_PWD);
                break;
            case R.id.tv_setting_logout:
                // The login is ended first and the launch screen opened after it; this activity
                // itself is not finished here.
                LoginTask.getInstance().logout();
                LaunchActivity.startActivity(this);
                break;
        }
    }
}
