/*
 * Hosts the sign-in flow. onCreate builds a FragNavController rooted at LoginFragment inside
 * android.R.id.content. Child fragments then call the start*Frag methods to replace the current
 * screen with login, register, forgot-password or welcome. onSaveInstanceState writes the
 * controller's state into the bundle that the builder later restores from. A back key press is
 * first offered to a current RegisterFragment, and startMainPage leaves the flow for MainActivity.
 */
package com.alverio.livecontrol.feature.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ncapdevi.fragnav.FragNavController;
import com.alverio.livecontrol.BaseActivity;
import com.alverio.livecontrol.MainActivity;
import com.alverio.tool.CheckVersionUtil;

import rx.Subscription;

public class LaunchActivity extends BaseActivity {

    private FragNavController mFragmentNavController;
    private FragNavController.Builder builder;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Passing savedInstanceState lets the builder restore the navigation state saved by
        // onSaveInstanceState.
        builder = FragNavController.newBuilder(savedInstanceState, getSupportFragmentManager(), android.R.id.content);


        LoginFragment loginFragment = LoginFragment.newInstance();
        builder.rootFragment(loginFragment);

        mFragmentNavController = builder.build();


        // The version check runs on every creation. Its subscription is handed to addSubscription
        // so the base activity holds it.
        Subscription subscription = CheckVersionUtil.checkVersion(this);
        addSubscription(subscription);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFragmentNavController != null) {
            // Writes the navigation state into the same bundle that onCreate later passes to the
            // builder.
            mFragmentNavController.onSaveInstanceState(outState);
        }
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    protected boolean requestConnectListener() {
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each start*Frag method replaces the current fragment with a fresh instance rather than
     * reusing one.
     */
    public void startLoginFrag() {
        LoginFragment loginFragment = LoginFragment.newInstance();
        mFragmentNavController.replaceFragment(loginFragment);
    }


    public void startRegisterFrag() {
        // The same RegisterFragment serves both registration and forgot-password, selected by its
        // type constant.
        RegisterFragment registerFragment = RegisterFragment.newInstance(RegisterFragment.TYPE_REGISTER);
        mFragmentNavController.replaceFragment(registerFragment);
    }

    public void startForgetFrag() {
        RegisterFragment registerFragment = RegisterFragment.newInstance(RegisterFragment.TYPE_FORGET);
        mFragmentNavController.replaceFragment(registerFragment);
    }

    public void startWelcomeFrag() {
        WelcomeFragment welcomeFragment = WelcomeFragment.newInstance();
        mFragmentNavController.replaceFragment(welcomeFragment);
    }

    /**
     * Finishing after starting MainActivity removes the launcher from the back stack.
     */
    public void startMainPage() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is intercepted. When dealKeyBack returns true, the
        // event is consumed and the activity stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dealKeyBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setFullScreen(boolean isFull) {
        if (isFull) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Only a RegisterFragment is asked. For any other fragment, or none, this returns false and
     * default back handling runs.
     */
    private boolean dealKeyBack() {
        Fragment currentFrag = mFragmentNavController.getCurrentFrag();
        if (currentFrag != null && currentFrag instanceof RegisterFragment) {
            RegisterFragment fragment = (RegisterFragment) currentFrag;
            return fragment.dealBack();
        }
        return false;
    }


}
