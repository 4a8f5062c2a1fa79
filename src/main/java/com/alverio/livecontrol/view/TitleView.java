package com.alverio.livecontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import livecontrol.res.R;

/**
 * Title bar with a centred title and a left and a right button, each either an image or a text.
 * A resource id of 0 hides that part. The buttons take their clicks from
 * android:onClick="onViewClick" in layout_titlebar, so the hosting activity handles them.
 */
public class TitleView extends RelativeLayout {

    private TextView mTitleTV = null;

    private ImageView mLeftIV = null;

    private TextView mLeftTV = null;

    private ImageView mRightIV = null;

    private TextView mRightTV = null;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_titlebar, this);
        mTitleTV = (TextView) findViewById(R.id.titlebar_tv_title);
        mLeftIV = (ImageView) findViewById(R.id.titlebar_iv_left);
        mLeftTV = (TextView) findViewById(R.id.titlebar_tv_left);
        mRightIV = (ImageView) findViewById(R.id.titlebar_iv_right);
        mRightTV = (TextView) findViewById(R.id.titlebar_tv_right);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        setTitleTextResId(typedArray.getResourceId(R.styleable.TitleView_titlebar_title_text, 0));
        setLeftBtnImgResId(typedArray.getResourceId(R.styleable.TitleView_titlebar_left_btn_src, 0));
        setText(mLeftTV, typedArray.getResourceId(R.styleable.TitleView_titlebar_left_btn_text, 0));
        setRightBtnImgResId(typedArray.getResourceId(R.styleable.TitleView_titlebar_right_btn_src, 0));
        setRightBtnTextResId(typedArray.getResourceId(R.styleable.TitleView_titlebar_right_btn_text, 0));
        typedArray.recycle();
    }

    public void setTitleTextResId(int resId) {
        setText(mTitleTV, resId);
    }

    public void setTitleText(String title) {
        mTitleTV.setText(title);
        mTitleTV.setVisibility(View.VISIBLE);
    }

    public void setLeftBtnImgResId(int resId) {
        setImage(mLeftIV, resId);
    }

    public void setRightBtnImgResId(int resId) {
        setImage(mRightIV, resId);
    }

    public void setRightBtnTextResId(int resId) {
        setText(mRightTV, resId);
    }

    private void setText(TextView view, int resId) {
        view.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
        if (resId != 0) {
            view.setText(resId);
        }
    }

    private void setImage(ImageView view, int resId) {
        view.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
        if (resId != 0) {
            view.setImageResource(resId);
            // The image button has no text: its resource name is the word that tells it apart.
            view.setContentDescription(getResources().getResourceEntryName(resId));
        }
    }
}
