/*
 * Builds a compound row from an inflated layout holding a title, a state text and left and right
 * icons, and fills them from XML attributes when the view is inflated. The constructor looks up
 * the child views first, then reads the styleable attributes and sends the state and icon ids
 * through the same setters used at runtime. The state text and both icons are hidden with GONE, so
 * they take no space, whenever they have no content; the title keeps its layout text when no
 * attribute is given.
 */
package com.alverio.livecontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import livecontrol.res.R;

public class CommonView extends RelativeLayout {

    private TextView mTitleTV = null;

    private TextView mStateTV = null;

    private ImageView mLeftIV = null;

    private ImageView mRightIV = null;

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, which must happen before the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_common, this);

        // 标题
        mTitleTV = (TextView) findViewById(R.id.common_tv_title);

        // 状态
        mStateTV = (TextView) findViewById(R.id.common_tv_state);

        // 左图标
        mLeftIV = (ImageView) findViewById(R.id.common_iv_left);

        // 右图标
        mRightIV = (ImageView) findViewById(R.id.common_iv_right);

        // 尝试获取布局文件属性
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.CommonView);
        if (typedArray != null) {
            // 标题
            int titleText = typedArray.getResourceId(
                    R.styleable.CommonView_common_title_text, 0);
            if (titleText > 0) {
                mTitleTV.setText(titleText);
            }

            // 状态
            int stateText = typedArray.getResourceId(
                    R.styleable.CommonView_common_state_text, 0);
            // Unlike the title, a missing state id still goes through setStateTextResId, which
            // hides the state view and clears its text.
            setStateTextResId(stateText);

            // 左图标
            int leftImageSrc = typedArray.getResourceId(
                    R.styleable.CommonView_common_left_image_src, 0);
            setLeftImageResId(leftImageSrc);

            // 右图标
            int rightImageSrc = typedArray.getResourceId(
                    R.styleable.CommonView_common_right_image_src, 0);
            setRightImageResId(rightImageSrc);

            // Recycling returns the array to the framework pool, so it must come after every value
            // has been read.
            typedArray.recycle();
        }
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitleText(String title) {
        mTitleTV.setText(title);
    }

    /**
     * 设置状态:无状态时,不占位.
     * 
     * @param title
     */
    public void setStateText(String title) {
        mStateTV.setText(title);
        mStateTV.setVisibility(TextUtils.isEmpty(title) ? View.GONE
                : View.VISIBLE);
    }

    private void setStateTextResId(int resId) {
        if (resId > 0) {
            mStateTV.setVisibility(View.VISIBLE);
            mStateTV.setText(resId);
        } else {
            mStateTV.setVisibility(View.GONE);
            mStateTV.setText(null);
        }
    }

    /**
     * 设置右图标:无右图标时,不占位.
     * 
     * @param resId
     */
    public void setRightImageResId(int resId) {
        if (resId > 0) {
            mRightIV.setVisibility(View.VISIBLE);
            mRightIV.setImageResource(resId);
        } else {
            mRightIV.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左图标:无左图标时，不占位.
     * 
     * @param resId
     */
    public void setLeftImageResId(int resId) {
        if (resId > 0) {
            mLeftIV.setVisibility(View.VISIBLE);
            mLeftIV.setImageResource(resId);
        } else {
            mLeftIV.setVisibility(View.GONE);
        }
    }
}
