/*
 * Drives page changes from a main-looper Handler: startAutoScroll posts a delayed message, the
 * handler calls scrollOnce and reposts itself, and stopAutoScroll clears the flag and any pending
 * message. dispatchTouchEvent sees every touch before the ViewPager does. It pauses and resumes
 * the loop around a gesture and, in a border mode, reacts to drags past the first or last page.
 * The isAutoScroll flag is shared by the public calls, the touch code and the handler.
 */
package com.cyrerex.MeiFu.frame.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

/**
 * ViewPager that moves on to the next page every {@link #setInterval(long) interval} while auto
 * scroll is on. A touch pauses the auto scroll until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 1500;

    /** A swipe past the first or last page does nothing special. */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** A swipe past the first or last page goes round to the other end. */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    /** A swipe past the first or last page is left to the parent view. */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /**
     * The only message code the handler acts on; removeMessages with it cancels a pending move.
     */
    private static final int SCROLL_WHAT = 0;

    private long interval = DEFAULT_INTERVAL;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean isBorderAnimation = true;

    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused the loop, so lifting the finger never restarts a loop that the
     * caller had stopped.
     */
    private boolean isStopByTouch = false;
    /**
     * Finger x at ACTION_DOWN, used to measure drag direction; borderHandled limits the border
     * jump to once per gesture.
     */
    private float downX = 0f;
    private boolean borderHandled = false;

    private final Handler handler;

    public AutoScrollViewPager(Context context) {
        super(context);
        handler = new ScrollHandler(this);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ScrollHandler(this);
    }

    /**
     * Starts auto scroll; the first move comes after one interval.
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    /**
     * Time between two automatic page moves, in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Whether auto scroll goes back to the first page after the last one (default true).
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * One of {@link #SLIDE_BORDER_MODE_NONE}, {@link #SLIDE_BORDER_MODE_CYCLE},
     * {@link #SLIDE_BORDER_MODE_TO_PARENT}.
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * Whether the jump from the last page back to the first one is animated (default true).
     */
    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    private void sendScrollMessage(long delayTimeInMills) {
        // Dropping any pending message first keeps at most one in flight, so calling
        // startAutoScroll twice does not double the pace.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * Moves one page on; past the last page it goes back to the first one when cycling.
     */
    void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int totalCount;
        // With no adapter or a single page there is nothing to move to.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        // With 5 pages on page 4, nextItem is 5. Cycling jumps to page 0; otherwise the pager
        // stays on the last page while the loop keeps running.
        if (nextItem >= totalCount) {
            if (isCycle) {
                setCurrentItem(0, isBorderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A down pauses the loop only while it runs; up or cancel resumes it only if that down did
        // the pausing.
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }

        if (slideBorderMode != SLIDE_BORDER_MODE_NONE) {
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                borderHandled = false;
            } else if (action == MotionEvent.ACTION_MOVE && !borderHandled && getParent() != null) {
                PagerAdapter adapter = getAdapter();
                int pageCount = adapter == null ? 0 : adapter.getCount();
                int currentItem = getCurrentItem();
                float dx = ev.getX() - downX;
                // Drags shorter than the system touch slop are ignored, so a tap or slight jitter
                // does not count.
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Pulling right on the first page, or left on the last one.
                boolean pastFirst = currentItem == 0 && dx > touchSlop;
                boolean pastLast = currentItem == pageCount - 1 && dx < -touchSlop;
                // Example with 4 pages and a slop of 8: on page 0 a drag of +20 px is pastFirst,
                // so cycle mode jumps to page 3; on page 3 a drag of -20 px jumps to page 0. The
                // pageCount check keeps an empty adapter from acting on pastFirst.
                if (pageCount > 0 && (pastFirst || pastLast)) {
                    if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                        // Lets the parent intercept again, so it can take over the drag past the
                        // edge.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (pageCount > 1) {
                        borderHandled = true;
                        setCurrentItem(pastFirst ? pageCount - 1 : 0, isBorderAnimation);
                    }
                }
            }
        }
        // Every event still reaches the ViewPager, so normal swiping works in all modes.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs on the main looper and holds the pager weakly, so a pending message does not keep the
     * pager reachable; once the pager is collected the loop just ends.
     */
    private static class ScrollHandler extends Handler {

        private final WeakReference<AutoScrollViewPager> pagerReference;

        ScrollHandler(AutoScrollViewPager pager) {
            super(Looper.getMainLooper());
            pagerReference = new WeakReference<AutoScrollViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SCROLL_WHAT) {
                return;
            }
            AutoScrollViewPager pager = pagerReference.get();
            // The flag check ends the loop once stopped. Otherwise each move schedules the next
            // one an interval later, reading interval afresh each time.
            if (pager != null && pager.isAutoScroll) {
                pager.scrollOnce();
                pager.sendScrollMessage(pager.interval);
            }
        }
    }
}
