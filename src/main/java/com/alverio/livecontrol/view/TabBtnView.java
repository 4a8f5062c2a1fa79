/*
 * Builds a tab button from an inflated layout of text and icon, filled from XML attributes, and
 * repaints its text colour whenever the selected state changes. initView must run before
 * initAttributeSet because the attribute values are written into the views it looks up.
 */
package com.alverio.livecontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import livecontrol.res.R;

public class TabBtnView extends LinearLayout {

    private TextView mTabTV = null;

    private ImageView mTabIV = null;

    public TabBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
        initAttributeSet(context, attrs);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tabbtn, this);

        mTabTV = (TextView) findViewById(R.id.tabbtn_tv);
        mTabIV = (ImageView) findViewById(R.id.tabbtn_iv);
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {
        // 尝试获取布局文件属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TabBtnView);
        if (typedArray != null) {
            // 文本
            int text = typedArray.getResourceId(R.styleable.TabBtnView_tabbtn_text, 0);
            // A missing attribute reads as 0, in which case the layout's own text and icon stay as
            // they are.
            if(text > 0) {
                mTabTV.setText(text);
            }
            
            // 图标
            int imageSrc = typedArray.getResourceId(R.styleable.TabBtnView_tabbtn_image_src, 0);
            if(imageSrc > 0) {
                mTabIV.setImageResource(imageSrc);
            }

            typedArray.recycle();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // 有界面被选中状态未更新的情况,所以同时更新界面.
        mTabTV.setSelected(selected);
        // Selected tabs use theme_green and others theme_text_gry, set directly here as well as
        // through the text view's selected state.
        mTabTV.setTextColor(selected ? getResources().getColor(R.color.theme_green) : getResources().getColor(R.color.theme_text_gry));

        // If the tag holds a View, it is shown while this tab is selected and set to GONE
        // otherwise; a tag of any other type is ignored.
        Object tag = getTag();
        if(tag != null && (tag instanceof View)) {
            View v = (View) tag;
            v.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
