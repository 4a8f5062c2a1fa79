/*
 * Keeps the header's height in its layout params and grows it from the finger's vertical movement,
 * then closes it when the finger lifts, deciding refresh by whether it passed the threshold. The
 * footer is added on the first setAdapter call, so it follows every header added before that.
 * mPullRefresh and mPullLoad gate the two gestures, and mListener receives both callbacks.
 */
package com.alverio.livecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import livecontrol.res.R;

/**
 * ListView with a pull-down refresh header and a load-more footer. The constructor adds exactly
 * one header of its own (position 0), so callers' own headers start at position 1. Pulling the
 * list down at its top past the header's threshold and letting go calls onRefresh; a tap on the
 * footer calls onLoadMore. Both are off until enabled; while off, the header keeps no height and
 * the footer shows nothing and cannot be picked as an item.
 */
public class XListView extends ListView {

    /**
     * A finger movement of 40 px changes the header height by 20 px.
     */
    private static final float PULL_RATIO = 0.5f;

    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final View mFooterView;
    private final View mFooterContent;
    /**
     * Header height, in pixels, above which a release starts a refresh.
     */
    private final int mRefreshThreshold;

    private IXListViewListener mListener = null;
    private boolean mPullRefresh = true;
    private boolean mPullLoad = true;
    private boolean mFooterAdded = false;
    /**
     * Raw Y of the last touch event; each move measures its step from here.
     */
    private float mLastY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        // The header starts closed, so the list first shows at its first real row.
        setHeaderHeight(0);
        // The header is added as not selectable, so it never counts as an item the user can pick.
        addHeaderView(header, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPullLoad && mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
        // 60 dp in pixels. At density 2 this is 120 px, so the finger has to travel more than 240
        // px to reach it.
        mRefreshThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after the callers' headers, once.
        if (!mFooterAdded) {
            // The flag is set before the footer is added, so calling setAdapter again adds no
            // second footer.
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        // Only the footer's content is hidden. The footer view stays in the list and still takes
        // the last position.
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses raw screen coordinates, so the header growing under the finger does not
                // change the step size.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderContent.getLayoutParams().height;
                // Pulling starts only at the top of the list and only downward. Once the header is
                // open, upward moves shrink it even though deltaY is negative.
                if (mPullRefresh && getFirstVisiblePosition() == 0 && (deltaY > 0 || height > 0)) {
                    // The height is clamped at 0, so pushing up past closed leaves the header shut
                    // rather than negative.
                    setHeaderHeight(Math.max(0, height + (int) (deltaY * PULL_RATIO)));
                    mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mRefreshThreshold
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list at its top while the header grows, so the pull does not
                    // scroll the rows.
                    setSelection(0);
                    // The move is consumed here, so ListView does not scroll for it as well.
                    return true;
                }
                break;
            // Covers UP, CANCEL and any other action: the gesture is over, so the header closes.
            default:
                mLastY = -1;
                if (mHeaderContent.getLayoutParams().height > 0) {
                    // The decision is taken before the height is reset; reading it after
                    // setHeaderHeight(0) would always give no refresh.
                    boolean refresh = mHeaderContent.getLayoutParams().height > mRefreshThreshold;
                    setHeaderHeight(0);
                    if (refresh && mListener != null) {
                        mListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Writes the height into the same layout params object and sets it back, which requests a new
     * layout.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
