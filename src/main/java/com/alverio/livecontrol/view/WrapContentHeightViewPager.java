/*
 * Sizes a pager to its tallest page, plus vertical padding, while wrap-content height is on, and
 * blocks swipes while a scroll flag is off. onMeasure runs ViewPager's own measure first, measures
 * every child again at the pager's inner width with no height limit, then measures once more at
 * the exact height it found. With wrap-content off it is one ordinary measure.
 */
package com.alverio.livecontrol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that, while wrap-content height is on, is as tall as its tallest page, and that
 * ignores swipes while it is not scrollable.
 */
public class WrapContentHeightViewPager extends ViewPager {

    /**
     * Starts true, so the pager wraps its pages until setWrapContentHeight(false) is called.
     */
    private boolean mWrapContentHeight = true;

    /**
     * Read on every touch event; a change takes effect with the next event.
     */
    private boolean mScrollable = true;

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWrapContentHeight(boolean wrapContentHeight) {
        mWrapContentHeight = wrapContentHeight;
        requestLayout();
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWrapContentHeight) {
            // The first pass adds the pages; each is then measured at its own height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Children get the inner width exactly, so a page's height is measured at the width it
            // will be laid out at.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets a page report its full natural height. Pages 120 and 300 px
                // tall with 10 px top and bottom padding give a pager 320 px tall.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        // Runs a second time so ViewPager lays out its pages at the wrapped height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While not scrollable, the pager neither takes the gesture from its children nor handles
        // it itself.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}
