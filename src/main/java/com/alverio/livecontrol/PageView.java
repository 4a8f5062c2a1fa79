/*
 * Base for the main screen's tab pages: a LinearLayout built on the activity its PageCallback
 * returns, with empty hooks that MainActivity calls to refresh it, deliver messages and forward
 * clicks.
 */
package com.alverio.livecontrol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

public class PageView  extends LinearLayout implements Handler.Callback {
	protected PageCallback mPageCallback = null;
	
	public PageView(PageCallback callback) {
		super(callback.getActivity());
		mPageCallback = callback;
	}
	
	protected Activity getActivity() {
		return mPageCallback.getActivity();
	}
	
	public void updateView() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	public void onViewClick(View v) {
	}
	
	public static interface PageCallback {
		Activity getActivity();
	}
}
