/*
 * Turns a TagAdapter into child views. setAdapter replaces all earlier children with one view per
 * item, in adapter order, and gives each a click listener that passes that view's position to the
 * current OnTagClickListener. The listener is looked up when a click happens, so it can be set
 * before or after the adapter.
 */
package com.alverio.livecontrol.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a TagAdapter; a tap on a tag goes to the OnTagClickListener with the
 * tag's position.
 */
public class TagFlowLayout extends FlowLayout {

    private OnTagClickListener mOnTagClickListener = null;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        // Clears the earlier tags so a second setAdapter call does not append to them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy per pass, so each click reports its own index and not the loop's last
            // value.
            final int position = i;
            // getView receives this layout as parent, so it can inflate with layout params that
            // fit it.
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
