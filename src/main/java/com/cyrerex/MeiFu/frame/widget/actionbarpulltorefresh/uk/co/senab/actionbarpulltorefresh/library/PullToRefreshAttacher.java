/*
 * Runs the pull-to-refresh state machine for one layout, which forwards its touch hooks here. A
 * DOWN on a pullable child that is scrolled to its top records the start point. A MOVE down past
 * the slop, more vertical than horizontal, starts the pull and shows the header. Later moves feed
 * onPull until the pull reaches getScrollNeededForRefresh, which starts the refresh. Touch state
 * lives in the motion fields and resetTouch clears it; refresh state lives in mIsRefreshing, and
 * only setRefreshingInt, startRefresh and reset change it.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Does the work behind one {@link PullToRefreshLayout}: watches the touch events the layout hands
 * over, decides when a downward drag on a child that is scrolled to its top is a pull, drives the
 * header through its {@link HeaderTransformer} and calls the {@link OnRefreshListener} when the
 * user has pulled far enough.
 */
class PullToRefreshAttacher {

    private static final ViewDelegate LIST_DELEGATE = new AbsListViewDelegate();
    private static final ViewDelegate SCROLL_Y_DELEGATE = new ScrollYDelegate();

    private final PullToRefreshLayout mLayout;
    private final float mScrollDistance;
    private final int mTouchSlop;
    private final View mHeaderView;
    private final HeaderTransformer mHeaderTransformer;

    private OnRefreshListener mOnRefreshListener;
    private boolean mAllChildrenArePullable;

    /**
     * True from startRefresh until reset; while it is set, no pull can start and moves reaching
     * onTouchEvent are refused.
     */
    private boolean mIsRefreshing;

    /**
     * Set by a DOWN over a pullable child; a MOVE can start a pull only while this is set.
     */
    private boolean mHasInitialMotion;
    private float mInitialMotionX, mInitialMotionY;
    private float mLastMotionY, mPullBeginY;
    private boolean mIsBeingDragged;
    /**
     * Set when the gesture reached onTouchEvent from its DOWN because no child took it;
     * onTouchEvent then runs the pull detection itself.
     */
    private boolean mHandlingTouchEventFromDown;
    /**
     * The child the pull began on; its height sets the refresh distance.
     */
    private View mViewBeingDragged;

    PullToRefreshAttacher(Activity activity, Options options, PullToRefreshLayout layout) {
        mLayout = layout;
        mScrollDistance = options.scrollDistance;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        // The header exists before any hook of the transformer runs, since every hook uses it.
        mHeaderView = DefaultHeaderTransformer.createHeaderView(activity);
        mHeaderTransformer = new DefaultHeaderTransformer();
        mHeaderTransformer.onViewCreated(mHeaderView);
    }

    View getHeaderView() {
        return mHeaderView;
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    void setAllChildrenArePullable(boolean allChildrenArePullable) {
        mAllChildrenArePullable = allChildrenArePullable;
    }

    boolean isRefreshing() {
        return mIsRefreshing;
    }

    void setRefreshing(boolean refreshing) {
        // No view is passed, and fromTouch is false, so a refresh started this way does not call
        // the listener.
        setRefreshingInt(null, refreshing, false);
    }

    void setRefreshComplete() {
        setRefreshingInt(null, false, false);
    }

    boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing no new pull can start.
        if (mIsRefreshing) {
            return false;
        }
        final float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each DOWN starts from clean touch state, so a gesture never inherits a
                // half-finished pull.
                resetTouch();
                View view = findPullableViewAt(x, y);
                if (view != null) {
                    mHasInitialMotion = true;
                    mInitialMotionX = x;
                    mInitialMotionY = y;
                    mViewBeingDragged = view;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mIsBeingDragged && mHasInitialMotion) {
                    final float yDiff = y - mInitialMotionY;
                    final float xDiff = x - mInitialMotionX;
                    // Example, with a slop of 16 px: 20 down and 5 sideways starts a pull, 10 down
                    // is not enough yet, and 20 up drops the candidate, so this gesture stays with
                    // the child.
                    if (yDiff > Math.abs(xDiff) && yDiff > mTouchSlop) {
                        mIsBeingDragged = true;
                        mLastMotionY = y;
                        onPullStarted(y);
                    } else if (yDiff < -mTouchSlop) {
                        resetTouch();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
        }
        // Once dragging starts, returning true takes the rest of the gesture from the child.
        return mIsBeingDragged;
    }

    boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mHandlingTouchEventFromDown = true;
        }
        // No child took the gesture, so it comes here from its start: look for the pull the same
        // way onInterceptTouchEvent does until one starts.
        if (mHandlingTouchEventFromDown && !mIsBeingDragged) {
            final int action = event.getActionMasked();
            onInterceptTouchEvent(event);
            // Written after the call because resetTouch inside it clears the flag; the flag stays
            // on until UP or CANCEL, and this branch is skipped once a pull starts.
            mHandlingTouchEventFromDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        // A gesture whose DOWN was not over a pullable child is not handled.
        if (mViewBeingDragged == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                if (mIsRefreshing) {
                    return false;
                }
                final float y = event.getY();
                if (mIsBeingDragged && y != mLastMotionY) {
                    final float yDx = y - mLastMotionY;
                    // A small move back up is allowed; a larger one ends the pull.
                    if (yDx >= -mTouchSlop) {
                        onPull(mViewBeingDragged, y);
                        // mLastMotionY only moves down, so the allowance for moving back up is
                        // measured from the lowest point. Example: with a slop of 16 and a lowest
                        // y of 300, y 290 keeps pulling and y 280 ends the pull.
                        if (yDx > 0f) {
                            mLastMotionY = y;
                        }
                    } else {
                        onPullEnded();
                        resetTouch();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mIsBeingDragged) {
                    onPullEnded();
                }
                resetTouch();
                break;
            }
        }
        return true;
    }

    private void onPullStarted(float y) {
        // The pull is measured from where the drag passed the slop, not from the DOWN, so the
        // header starts at 0.
        mPullBeginY = y;
        mHeaderTransformer.onPulled(0f);
        mHeaderTransformer.showHeaderView();
    }

    private void onPull(View view, float y) {
        // Example: a 600 px view with distance 0.5 needs 300 px; a 150 px pull shows 0.5, and 300
        // px or more starts the refresh.
        final float pxScrollForRefresh = getScrollNeededForRefresh(view);
        final float scrollLength = y - mPullBeginY;
        if (scrollLength < pxScrollForRefresh) {
            mHeaderTransformer.onPulled(scrollLength / pxScrollForRefresh);
        } else {
            // setRefreshingInt clears the touch state, so later moves of this gesture find no
            // mViewBeingDragged and are not handled.
            setRefreshingInt(view, true, true);
        }
    }

    private void onPullEnded() {
        // A pull released before the threshold hides the header; a refresh that has already begun
        // keeps it.
        if (!mIsRefreshing) {
            reset();
        }
    }

    private float getScrollNeededForRefresh(View view) {
        // A view not yet laid out (height 0) falls back to the layout's height; the 1 px floor
        // keeps the division in onPull away from zero.
        int height = view.getHeight() > 0 ? view.getHeight() : mLayout.getHeight();
        return Math.max(1f, height * mScrollDistance);
    }

    private void setRefreshingInt(View view, boolean refreshing, boolean fromTouch) {
        // Asking for the state already in force does nothing, so repeated setRefreshing(true)
        // calls do not restart the header.
        if (mIsRefreshing == refreshing) {
            return;
        }
        // Touch state is cleared first, so a refresh that starts mid-gesture ends the drag.
        resetTouch();
        // A pull only refreshes when someone listens for it; setRefreshing(true) always shows it.
        if (refreshing && (!fromTouch || mOnRefreshListener != null)) {
            startRefresh(view, fromTouch);
        } else {
            reset();
        }
    }

    private void startRefresh(View view, boolean fromTouch) {
        mIsRefreshing = true;
        mHeaderTransformer.onRefreshStarted();
        mHeaderTransformer.showHeaderView();
        // Called last, so a listener that completes the refresh at once leaves the header hidden.
        if (fromTouch && mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshStarted(view);
        }
    }

    private void reset() {
        mIsRefreshing = false;
        mHeaderTransformer.hideHeaderView();
        mHeaderTransformer.onReset();
    }

    private void resetTouch() {
        mIsBeingDragged = false;
        mHandlingTouchEventFromDown = false;
        mHasInitialMotion = false;
        // -1 marks no recorded position; the flags above guard every read of these values.
        mInitialMotionX = mInitialMotionY = mLastMotionY = mPullBeginY = -1f;
        mViewBeingDragged = null;
    }

    /**
     * The child of the layout under (x, y) that can start a pull now, or null.
     */
    private View findPullableViewAt(float x, float y) {
        if (!mAllChildrenArePullable) {
            return null;
        }
        // Children are tried from the last drawn down, skipping the header. The first child under
        // the point decides, so a child that is not at its top blocks the pull even when one below
        // it is.
        for (int i = mLayout.getChildCount() - 1; i >= 0; i--) {
            View child = mLayout.getChildAt(i);
            if (child == mHeaderView || child.getVisibility() != View.VISIBLE || !isPointInView(child, x, y)) {
                continue;
            }
            // The point is converted into the child's own coordinates before the check.
            return isReadyForPull(child, x - child.getLeft(), y - child.getTop()) ? child : null;
        }
        return null;
    }

    /**
     * True if the view, and the view under the point inside it, are scrolled to their top.
     * (x, y) is relative to the view's left and top.
     */
    private static boolean isReadyForPull(View view, float x, float y) {
        // AbsListView children go to the list delegate, all other views to the scroll-Y delegate.
        ViewDelegate delegate = view instanceof AbsListView ? LIST_DELEGATE : SCROLL_Y_DELEGATE;
        if (!delegate.isReadyForPull(view, x, y)) {
            return false;
        }
        // In a non-list ViewGroup, the view under the point is also checked, recursively, so an
        // inner view that is not at its top blocks the pull.
        if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
            ViewGroup group = (ViewGroup) view;
            // Adding the group's scroll turns the point into content coordinates, the frame in
            // which the children's left and top are given.
            float contentX = x + group.getScrollX();
            float contentY = y + group.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && isPointInView(child, contentX, contentY)) {
                    return isReadyForPull(child, contentX - child.getLeft(), contentY - child.getTop());
                }
            }
        }
        // A group with no visible child under the point counts as ready once the group itself is
        // ready.
        return true;
    }

    private static boolean isPointInView(View view, float x, float y) {
        // Bounds are in the parent's coordinates, with the right and bottom edges excluded.
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }
}
