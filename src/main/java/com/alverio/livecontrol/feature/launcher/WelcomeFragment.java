/*
 * Inflates the welcome layout, and when the enter button is clicked it asks the hosting
 * LaunchActivity to show the main page.
 */
package com.alverio.livecontrol.feature.launcher;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.livecontrol.R;

/**
 * Welcome page in LaunchActivity: the welcome picture and a button that enters the main screen.
 */
public class WelcomeFragment extends Fragment {

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false: the container only supplies layout parameters, and the
        // fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.layout_welcome, container, false);
        // The click casts getActivity() to LaunchActivity, so this fragment must only be added to
        // a LaunchActivity; with any other host the click throws ClassCastException.
        view.findViewById(R.id.btn_welcome_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LaunchActivity) getActivity()).startMainPage();
            }
        });
        return view;
    }
}
