/*
 * Hosts a pull-to-refresh gesture on a FrameLayout by handing touches and refresh-state calls to a
 * PullToRefreshAttacher, which owns the header view and the refresh state. Until
 * setPullToRefreshAttacher is called, every method falls back to plain FrameLayout behaviour or
 * reports not refreshing. Once an attacher is set, its header is kept as the last, topmost child:
 * addView slots content below it and removeAllViews leaves it in place.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children can be pulled down to refresh. Set it up with
 * {@link ActionBarPullToRefresh}; until then it is a plain FrameLayout. The refresh header lies
 * over the top edge of the layout and stays there when the content children are swapped with
 * {@link #removeAllViews()} and {@code addView(...)}.
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Null until setup; every method checks it before use.
     */
    private PullToRefreshAttacher mPullToRefreshAttacher;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows (true) or ends (false) the refresh indicator. This does not call the OnRefreshListener.
     */
    public void setRefreshing(boolean refreshing) {
        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setRefreshing(refreshing);
        }
    }

    /**
     * Ends the refresh: hides the header and lets the user pull again.
     */
    public void setRefreshComplete() {
        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setRefreshComplete();
        }
    }

    public boolean isRefreshing() {
        return mPullToRefreshAttacher != null && mPullToRefreshAttacher.isRefreshing();
    }

    void setPullToRefreshAttacher(PullToRefreshAttacher attacher) {
        if (mPullToRefreshAttacher != null) {
            // Swapping attachers first removes the old header, so only one header is ever a child.
            removeView(mPullToRefreshAttacher.getHeaderView());
        }
        mPullToRefreshAttacher = attacher;
        View headerView = attacher.getHeaderView();
        // The header goes through the addView override below with index -1. Since it is the new
        // attacher's own header, the index is not clamped, so it lands last and draws on top.
        addView(headerView, headerView.getLayoutParams());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The attacher sees the event first only while the layout is enabled; a disabled layout
        // handles touches like a plain FrameLayout.
        if (mPullToRefreshAttacher != null && isEnabled()
                && mPullToRefreshAttacher.onInterceptTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPullToRefreshAttacher != null && isEnabled()
                && mPullToRefreshAttacher.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Content children go below the header, so the header is always drawn on top.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        View headerView = getHeaderView();
        if (headerView != null && child != headerView) {
            int headerIndex = indexOfChild(headerView);
            // A negative (append) or later index is clamped to the header's slot. With two content
            // children and the header at 2, adding at -1 inserts at 2 and pushes the header to 3.
            if (headerIndex >= 0 && (index < 0 || index > headerIndex)) {
                index = headerIndex;
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Removes the content children; the refresh header stays.
     */
    @Override
    public void removeAllViews() {
        View headerView = getHeaderView();
        // With no attacher, or a header that is not a child here, every child is removed.
        if (headerView == null || headerView.getParent() != this) {
            super.removeAllViews();
            return;
        }
        // Walks backwards so that removing a child does not shift the indices still to visit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != headerView) {
                removeViewAt(i);
            }
        }
    }

    private View getHeaderView() {
        return mPullToRefreshAttacher != null ? mPullToRefreshAttacher.getHeaderView() : null;
    }
}
