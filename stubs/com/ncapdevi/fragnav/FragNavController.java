// Stand-in for FragNav's FragNavController (com.ncapdevi:frag-nav, not served by a registry): written
// from LaunchActivity's calls. One container, no back stack: the root goes in on a fresh start and
// each replaceFragment swaps the container's fragment.
package com.ncapdevi.fragnav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragNavController {

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private Fragment mCurrentFrag;

    private FragNavController(Builder builder) {
        mFragmentManager = builder.mFragmentManager;
        mContainerId = builder.mContainerId;
        if (builder.mSavedInstanceState == null) {
            if (builder.mRootFragment != null) {
                replaceFragment(builder.mRootFragment);
            }
        } else {
            // The FragmentManager has put the saved fragment back into the container.
            mCurrentFrag = mFragmentManager.findFragmentById(mContainerId);
        }
    }

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    public void replaceFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().replace(mContainerId, fragment).commitAllowingStateLoss();
        mCurrentFrag = fragment;
    }

    public Fragment getCurrentFrag() {
        return mCurrentFrag != null ? mCurrentFrag : mFragmentManager.findFragmentById(mContainerId);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing of its own to keep: the FragmentManager saves and restores the container.
    }

    public static class Builder {
        private final Bundle mSavedInstanceState;
        private final FragmentManager mFragmentManager;
        private final int mContainerId;
        private Fragment mRootFragment;

        private Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            mSavedInstanceState = savedInstanceState;
            mFragmentManager = fragmentManager;
            mContainerId = containerId;
        }

        public Builder rootFragment(Fragment rootFragment) {
            mRootFragment = rootFragment;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
