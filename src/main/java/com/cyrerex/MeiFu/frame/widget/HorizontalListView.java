/*
 * Builds a view for every adapter row, shows them in one horizontal strip, and scrolls the strip
 * by shifting the rows sideways. The DataSetObserver and setAdapter set mDataChanged. The next
 * onMeasure then recycles the old rows into per-type scrap, asks the adapter for every row again
 * and measures them. onLayout places the rows edge to edge, starting at paddingLeft minus
 * mScrollX. Touches pass through the two touch hooks and a GestureDetector: drags call
 * scrollContentBy, flings step a Scroller once per animation frame through mFlingStep, and taps
 * are hit-tested in performClickAt. mScrollX and the rows' offsets must move together, and only
 * scrollContentBy and onLayout change them.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its adapter's rows out side by side and scrolls horizontally (drag and fling).
 * A tap on a row calls the OnItemClickListener, as in ListView. Rows are built when the adapter or
 * its data changes; scrolling only moves them. Meant for short lists (category and brand strips).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true, so the first measure builds the rows; every data change sets it again, and
     * onMeasure clears it.
     */
    private boolean mDataChanged = true;

    /** Horizontal scroll offset of the content, 0..getMaxScroll(). */
    private int mScrollX;
    /**
     * Sum of the rows' measured widths, recomputed in every onLayout; getMaxScroll depends on it,
     * so scroll limits follow a data change only after the next layout.
     */
    private int mContentWidth;

    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    /**
     * Where the current gesture went down, in this view's coordinates; both touch hooks compare
     * later moves against it.
     */
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    /** True when the current touch began by stopping a fling. */
    private boolean mStoppedFling;

    /** Detached rows kept per view type for the adapter to reuse as convertView. */
    private final List<List<View>> mScrap = new ArrayList<List<View>>();
    /** View type of each current child, by child index. */
    private final List<Integer> mChildTypes = new ArrayList<Integer>();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The scroll offset is kept; onLayout clamps it if the new rows are narrower.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            // Invalidation also drops the offset, so the strip shows its start again.
            mScrollX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A plain OnGestureListener: with no double-tap listener every tap counts as a tap.
        mGestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A touch that stopped a fling only stops it and opens no row.
                if (!mStoppedFling) {
                    performClickAt(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a finger moving 30 px left
                // scrolls 30 px further into the strip.
                scrollContentBy((int) distanceX);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.forceFinished(true);
                // The velocity is negated because a leftward fling (negative velocityX) must raise
                // mScrollX; the end point is held within 0..getMaxScroll().
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, getMaxScroll(), 0, 0);
                removeCallbacks(mFlingStep);
                postOnAnimation(mFlingStep);
                return true;
            }
        });
        // With long press off, a finger held still before lifting still ends in onSingleTapUp.
        mGestureDetector.setIsLongpressEnabled(false);
        setClickable(true);
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter must no longer trigger rebuilds of this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Rows built by the old adapter are dropped rather than offered to the new one as
        // convertView.
        mScrap.clear();
        mChildTypes.clear();
        removeAllViewsInLayout();
        stopFling();
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the row at position starts at the left edge (as far as the content allows). */
    @Override
    public void setSelection(int position) {
        // position is used as a child index, which works because every adapter row has a child;
        // before the first measure there are no children, so the call returns here.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        // Example: with paddingLeft 20, a row whose left is 420 asks to scroll 400 further, and
        // scrollContentBy cuts that at getMaxScroll().
        scrollContentBy(child.getLeft() - getPaddingLeft());
    }

    // ---- building and measuring rows ----

    private void rebuildChildren() {
        // The current rows go into scrap under the type they were built with, so the adapter can
        // reuse them as convertView.
        for (int i = 0; i < getChildCount() && i < mChildTypes.size(); i++) {
            addScrap(getChildAt(i), mChildTypes.get(i));
        }
        removeAllViewsInLayout();
        mChildTypes.clear();
        if (mAdapter == null) {
            return;
        }
        // With a single view type, every row shares scrap list 0 and getItemViewType is never
        // called.
        int typeCount = Math.max(1, mAdapter.getViewTypeCount());
        for (int position = 0; position < mAdapter.getCount(); position++) {
            int type = typeCount > 1 ? mAdapter.getItemViewType(position) : 0;
            View convertView = takeScrap(type);
            // Every position gets a view on every rebuild, so the work grows with getCount().
            View child = mAdapter.getView(position, convertView, this);
            mChildTypes.add(type);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Rows without params get WRAP_CONTENT width and MATCH_PARENT height, so they keep
            // their natural width and, under an exact height, fill the inner height.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
        }
        // Unused scrap is dropped, so views are reused only from one rebuild to the next.
        mScrap.clear();
    }

    private void addScrap(View view, int type) {
        while (mScrap.size() <= type) {
            mScrap.add(new ArrayList<View>());
        }
        mScrap.get(type).add(view);
    }

    private View takeScrap(int type) {
        // A type with no scrap list, including a negative type, gets no convertView, and the
        // adapter then builds a new row.
        if (type < 0 || type >= mScrap.size() || mScrap.get(type).isEmpty()) {
            return null;
        }
        List<View> list = mScrap.get(type);
        return list.remove(list.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            mDataChanged = false;
            rebuildChildren();
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        int contentWidth = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            // A fixed width is exact, and MATCH_PARENT gets the inner width when this view's width
            // is known. Anything else, WRAP_CONTENT included, is unspecified, so the row takes its
            // natural width.
            if (lp.width >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT && widthMode != MeasureSpec.UNSPECIFIED) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - paddingH), MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            int childHeightSpec;
            // Only under an exact height do rows follow getChildMeasureSpec; otherwise the tallest
            // row sets this view's height.
            if (heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height);
            } else if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Example: with a 1080 px limit, rows summing 600 px and padding 40, the width is 640;
            // content wider than the limit is cut to 1080 and scrolls.
            width = Math.min(widthSize, contentWidth + paddingH);
        } else {
            width = contentWidth + paddingH;
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightSize, maxChildHeight + paddingV);
        } else {
            height = maxChildHeight + paddingV;
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDataChanged) {
            // Data changed after the last measure; measure again with the current size.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            mContentWidth += getChildAt(i).getMeasuredWidth();
        }
        // The content or the width may have shrunk since the last scroll. Example: mContentWidth
        // 900 with 360 px visible clamps mScrollX from 700 to 540.
        mScrollX = Math.max(0, Math.min(mScrollX, getMaxScroll()));

        int innerTop = getPaddingTop();
        int innerHeight = (bottom - top) - getPaddingTop() - getPaddingBottom();
        // Starting from paddingLeft minus mScrollX reproduces the offsets that scrollContentBy
        // applied, so a relayout does not make the content jump.
        int x = getPaddingLeft() - mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Rows are centred vertically. Example: an inner height of 100 and a row height of 60
            // give paddingTop + 20; a row taller than the inner height sits at paddingTop.
            int childTop = innerTop + Math.max(0, (innerHeight - h) / 2);
            child.layout(x, childTop, x + w, childTop + h);
            x += w;
        }
    }

    // ---- scrolling ----

    private int getMaxScroll() {
        // Example: content 900, width 400 and padding 20 per side leave 360 visible, so the
        // maximum is 540; content narrower than the view gives 0.
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, mContentWidth - visible);
    }

    private void scrollContentBy(int dx) {
        // Example: with mScrollX 500, a maximum of 540 and dx 100, the target is 540, so every row
        // moves 40 px left.
        int target = Math.max(0, Math.min(mScrollX + dx, getMaxScroll()));
        int delta = target - mScrollX;
        if (delta == 0) {
            return;
        }
        mScrollX = target;
        // Rows shift in place without a relayout, and mScrollX changes in step, so the next
        // onLayout places them at the same spots.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(-delta);
        }
        invalidate();
    }

    /** Moves the content one animation frame along a fling. */
    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            // Returns false once the fling is over, which ends the chain of frame callbacks.
            if (mScroller.computeScrollOffset()) {
                scrollContentBy(mScroller.getCurrX() - mScrollX);
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                }
            }
        }
    };

    private void stopFling() {
        mScroller.forceFinished(true);
        removeCallbacks(mFlingStep);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Read before stopFling, which forces the scroller to finished.
                boolean wasFlinging = !mScroller.isFinished();
                mStoppedFling = wasFlinging;
                stopFling();
                // The detector gets the DOWN here, so a drag intercepted later already has its
                // start for onScroll and onFling.
                mGestureDetector.onTouchEvent(ev);
                // A touch that stops a fling is not a tap on a row.
                return wasFlinging;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only a horizontal move past the slop takes the gesture from the rows; mostly
                // vertical moves stay with the rows and the parents.
                if (dx > mTouchSlop && dx > dy) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag() {
        mDragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            // The parent stops intercepting until this gesture ends.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture that came here straight from its DOWN, because no row took it, is checked for
        // a drag here as well.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            if (dx > mTouchSlop && dx > dy) {
                startDrag();
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        }
        // onDown always returns true, so a DOWN that reaches here is consumed and the rest of the
        // gesture follows.
        boolean handled = mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        return handled || super.onTouchEvent(ev);
    }

    private void performClickAt(float x, float y) {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows' bounds already include the scroll offset, so the hit test matches the screen.
            // The first row hit ends the search, and a disabled row swallows the tap.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                if (mAdapter.isEnabled(i)) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    performItemClick(child, i, mAdapter.getItemId(i));
                }
                return;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a posted fling step from running after the view has left its window.
        stopFling();
        super.onDetachedFromWindow();
    }
}
