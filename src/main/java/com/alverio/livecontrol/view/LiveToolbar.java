/*
 * Wraps an inflated title bar layout in a FrameLayout and exposes setters for the middle title, an
 * optional right text button and a back area on the left. Each of the three constructors calls
 * initView, so the child views exist however the toolbar is created.
 */
package com.alverio.livecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alverio.livecontrol.R;

public class LiveToolbar  extends FrameLayout {

	private View mContainBack;
	private TextView mContentBack;
	private TextView mTvTitle;
	private TextView mTvRight;

	public LiveToolbar(Context context) {
		super(context);
		initView();
	}

	public LiveToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LiveToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the layout's children to this frame directly.
		inflater.inflate(R.layout.common_title_bar, this, true);
		mContainBack = findViewById(R.id.ll_title_left);
		mContentBack = (TextView) findViewById(R.id.common_title_left_btn);
		mTvTitle = (TextView) findViewById(R.id.common_title_middle_text);
		mTvRight = (TextView) findViewById(R.id.common_title_right_btn);
	}

	public void setTitle(String titile) {
		mTvTitle.setText(titile);
	}

	public void setTitle(int id) {
		mTvTitle.setText(id);
	}

	public void showRightNavaBtn(String txt) {
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(txt);
	}

	/**
	 * Changes only the outer back container; the inner back text keeps whatever visibility it
	 * already has.
	 */
	public void toggleBack(boolean toggle) {
		mContainBack.setVisibility(toggle ? View.VISIBLE : View.GONE);
	}

	public void setOnRightNavClick(OnClickListener listener) {
		mTvRight.setOnClickListener(listener);
	}

	/**
	 * 显示右边按钮，并设置点击事件
	 *
	 * @param txt
	 * @param listener
	 */
	public void setOnRightNavClick(String txt, OnClickListener listener) {
		showRightNavaBtn(txt);
		setOnRightNavClick(listener);
	}

	/**
	 * Both the container and its inner back text are made visible, and the listener goes on the
	 * container, so the whole left area responds to clicks, not only the text.
	 */
	public void setOnBackClickListener(OnClickListener listener) {
		mContainBack.setVisibility(View.VISIBLE);
		mContentBack.setVisibility(View.VISIBLE);
		mContainBack.setOnClickListener(listener);
	}

}
