/*
 * Hosts one account-editing screen chosen by an int extra. startActivity packs the type into the
 * intent, and onCreate reads it back and adds the matching fragment as the whole content view. The
 * name and improve-user screens are account fragments, while the password change reuses the
 * launcher's RegisterFragment in its modify-password mode.
 */
package com.alverio.livecontrol.feature.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alverio.livecontrol.BaseActivity;
import com.alverio.livecontrol.feature.launcher.RegisterFragment;

public class ModifyInfoActivity extends BaseActivity {

    /**
     * Values callers pass to startActivity; onCreate compares only the first two directly.
     */
    public static final int TYPE_MODIFY_NAME = 1;
    public static final int TYPE_MODIFY_PWD = 2;
    public static final int TYPE_IMPROVE_USER = 3;

    /**
     * Intent extra key written by startActivity and read by onCreate.
     */
    private static final String TYPE = "TYPE";

    private int type = TYPE_MODIFY_NAME;


    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, ModifyInfoActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to TYPE_MODIFY_NAME. Any value but it or TYPE_MODIFY_PWD ends up on
        // ImproveUserFragment.
        type = getIntent().getIntExtra(TYPE, TYPE_MODIFY_NAME);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment frag;
        if (type == TYPE_MODIFY_NAME) {
            frag = ModifyNameFragment.newInstance();
        } else if (type == TYPE_MODIFY_PWD) {
            // RegisterFragment's TYPE_MODIFY_PWD is the password change. LaunchActivity uses TYPE_REGISTER
            // and TYPE_FORGET.
            frag = RegisterFragment.newInstance(RegisterFragment.TYPE_MODIFY_PWD);
        } else {
            frag = ImproveUserFragment.newInstance();
        }
        // Adding into android.R.id.content makes the fragment fill the window, since onCreate sets
        // no layout of its own.
        transaction.add(android.R.id.content, frag);
        transaction.commit();
    }
}
