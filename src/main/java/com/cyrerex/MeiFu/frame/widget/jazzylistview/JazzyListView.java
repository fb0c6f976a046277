/*
 * Installs its own scroll listener once, in init. Each onScroll compares the visible range with
 * the previous one to find rows that just came on screen, and animates them with
 * ViewPropertyAnimator using the chosen effect. The internal listener stays installed because the
 * public setOnScrollListener only stores the caller's listener, which is then forwarded every
 * event. Rows animate only while a scroll is in progress, so layout passes alone don't animate
 * them.
 */
package com.cyrerex.MeiFu.frame.widget.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.HashSet;

/**
 * ListView that animates rows as they scroll into view. The effect is chosen with
 * {@link #setTransitionEffect(int)}; with {@link #setShouldOnlyAnimateNewItems(boolean)} a row is
 * animated only the first time it appears. An OnScrollListener set on the list still gets every
 * scroll event.
 */
public class JazzyListView extends ListView {

    /**
     * These values are only compared, never used as numbers. An unknown value still resets rows
     * but starts no animation.
     */
    public static final int STANDARD = 0;
    public static final int GROW = 1;
    public static final int FADE = 12;
    public static final int SLIDE_IN = 14;

    /**
     * In milliseconds, as passed to ViewPropertyAnimator.setDuration.
     */
    private static final int DURATION = 600;

    private int mTransitionEffect = STANDARD;
    private boolean mOnlyAnimateNewItems;
    /**
     * Keyed by adapter position, not by item, so after the data changes a position keeps its
     * animated state until setShouldOnlyAnimateNewItems clears the set.
     */
    private final HashSet<Integer> mAlreadyAnimatedItems = new HashSet<Integer>();

    private OnScrollListener mAdditionalOnScrollListener;
    private boolean mIsScrolling;
    /**
     * -1 means no range has been seen yet, so the first onScroll only records the range.
     */
    private int mFirstVisibleItem = -1;
    private int mLastVisibleItem = -1;

    public JazzyListView(Context context) {
        super(context);
        init();
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Calls super because this class's own setOnScrollListener would only store the listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mIsScrolling = scrollState != SCROLL_STATE_IDLE;
                if (mAdditionalOnScrollListener != null) {
                    mAdditionalOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows are animated before the caller's listener runs.
                onItemsScrolled(firstVisibleItem, visibleItemCount);
                if (mAdditionalOnScrollListener != null) {
                    mAdditionalOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * One of {@link #STANDARD} (no animation), {@link #GROW}, {@link #FADE}, {@link #SLIDE_IN}.
     */
    public void setTransitionEffect(int transitionEffect) {
        mTransitionEffect = transitionEffect;
    }

    public void setShouldOnlyAnimateNewItems(boolean onlyAnimateNew) {
        mOnlyAnimateNewItems = onlyAnimateNew;
        mAlreadyAnimatedItems.clear();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mAdditionalOnScrollListener = listener;
    }

    private void onItemsScrolled(int firstVisibleItem, int visibleItemCount) {
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        // Going from range 5..12 to 3..12 animates rows 3 and 4 from the top. Bounding the loop by
        // the new last row keeps a jump above the old range from touching rows that aren't on
        // screen.
        if (mIsScrolling && mFirstVisibleItem != -1) {
            // Rows that came in at the top (scrolling up) or at the bottom (scrolling down).
            for (int position = firstVisibleItem; position < mFirstVisibleItem && position <= lastVisibleItem; position++) {
                animateItem(position, -1);
            }
            // Going from 5..12 to 7..15 animates rows 13 to 15 from the bottom. Math.max starts at
            // the first visible row when the list jumped wholly below the old range.
            for (int position = Math.max(mLastVisibleItem + 1, firstVisibleItem); position <= lastVisibleItem; position++) {
                animateItem(position, 1);
            }
        }
        // Recorded even when not scrolling, so the next comparison starts from the real range.
        mFirstVisibleItem = firstVisibleItem;
        mLastVisibleItem = lastVisibleItem;
    }

    /**
     * @param scrollDirection 1 when the row comes in at the bottom, -1 at the top.
     */
    private void animateItem(int position, int scrollDirection) {
        // Children are indexed from the first visible position, so position 9 with first visible 7
        // is child 2; the result is null when the position isn't laid out.
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item == null) {
            return;
        }
        // A recycled row may still be in the middle of an earlier animation.
        item.animate().cancel();
        // The reset runs before the STANDARD and already-animated checks, so rows that won't
        // animate still show at full size and opacity.
        item.setTranslationY(0f);
        item.setAlpha(1f);
        item.setScaleX(1f);
        item.setScaleY(1f);
        if (mTransitionEffect == STANDARD) {
            return;
        }
        // add returns false for a position already in the set, so each position animates once.
        // With the flag off, the set is never touched.
        if (mOnlyAnimateNewItems && !mAlreadyAnimatedItems.add(position)) {
            return;
        }
        ViewPropertyAnimator animator = item.animate().setDuration(DURATION);
        switch (mTransitionEffect) {
            case GROW:
                // The centre pivot makes the row grow from its middle.
                item.setPivotX(item.getWidth() / 2f);
                item.setPivotY(item.getHeight() / 2f);
                item.setScaleX(0.01f);
                item.setScaleY(0.01f);
                animator.scaleX(1f).scaleY(1f);
                break;
            case FADE:
                item.setAlpha(0f);
                animator.alpha(1f);
                break;
            case SLIDE_IN:
                // The row starts half its height below when entering at the bottom, or above when
                // entering at the top, then slides to its resting place.
                item.setTranslationY(item.getHeight() / 2f * scrollDirection);
                animator.translationY(0f);
                break;
            default:
                return;
        }
        animator.start();
    }
}
