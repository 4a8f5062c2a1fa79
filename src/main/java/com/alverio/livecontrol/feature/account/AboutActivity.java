/*
 * Shows the about screen and handles its title bar clicks. The version, company and hotline lines
 * are each built as a prefix string followed by its value.
 */
package com.alverio.livecontrol.feature.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alverio.livecontrol.BaseActivity;
import com.alverio.livecontrol.R;
import com.alverio.tool.CheckVersionUtil;
import com.qualerex.tool.AndroidTools;

/**
 * About: icon, app name, version, company and hotline; the title's right text checks for an
 * update.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_prefix) + AndroidTools.getVersionName(this));
        ((TextView) findViewById(R.id.tv_company)).setText(getString(R.string.company_prefix) + getString(R.string.company));
        ((TextView) findViewById(R.id.tv_hotline)).setText(getString(R.string.hotline_prefix) + getString(R.string.hotline));
    }

    /**
     * The back button closes the screen. The right text starts a version check through
     * CheckVersionUtil, whose return value is passed to addSubscription, and each click starts a
     * new check.
     */
    public void onViewClick(View v) {
        if (v.getId() == R.id.titlebar_iv_left) {
            finish();
        } else if (v.getId() == R.id.titlebar_tv_right) {
            addSubscription(CheckVersionUtil.checkVersion(this));
        }
    }
}
