/*
 * Adds swipe-to-reveal to ListView rows: in MOD_RIGHT, a leftward horizontal drag scrolls the
 * touched row's content left by up to rightLength pixels, the negated right padding of the row.
 * onTouchEvent follows each gesture through DOWN, MOVE and UP using shared fields for the touched
 * row, the start coordinates and the open state. On release, the row is animated fully open or
 * closed by a Scroller, and computeScroll applies each animation step to that row. While a row is
 * open, a drag on it can close it, and a press on another row only starts closing it.
 */
package com.cyrerex.MeiFu.frame.widget.linearlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

public class RightSwipeMenuListView extends ListView {
    // 标识滑动状态常量
    public static int SLIDE_CLOSING = 0;
    /**
     * Slide state values, returned only by getSlideState.
     */
    public static int SLIDE_OPENNING = 1;
    public static int SLIDE_CLOSED = 2;
    public static int SLIDE_OPENNED = 3;

    /**
     * Under MOD_FORBID, the default, ACTION_DOWN goes straight to ListView; call
     * initSlideMode(MOD_RIGHT) to enable swiping.
     */
    public static int MOD_FORBID = 0;
    public static int MOD_RIGHT = 2;

    private int mode = MOD_FORBID;

    /**
     * The row being swiped or left open; computeScroll moves this view, not the list itself.
     */
    private View itemView;

    private Scroller scroller;

    private int downX;

    private int downY;

    /**
     * Widest scroll of an open row in pixels, taken from the row's negated right padding on each
     * ACTION_DOWN in MOD_RIGHT.
     */
    private int rightLength = 0;

    private int slidePosition;

    private boolean canMove = false;

    private int mTouchSlop;

    /**
     * Set when an open animation starts and cleared when a close starts, so it flips before the
     * animation ends.
     */
    private boolean isSlided = false;

    float slidedX = 0;
    float slidedXOffset = 0;
    /**
     * X position of the press on an already open row, used as the origin for a closing drag.
     */
    float slidedXDown = 0;
    /**
     * True while a rightward drag is closing an already open row.
     */
    boolean isSlidedCanMove = false;

    /**
     * 用来判断滑动菜单滑动的开关
     *
     * @param mode
     */

    public void initSlideMode(int mode) {
        this.mode = mode;
    }

    public RightSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        // Horizontal moves must exceed this system slop, with vertical moves under it, before a
        // swipe starts.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public RightSwipeMenuListView(Context context) {
        this(context, null);
    }

    public RightSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (mode == MOD_FORBID) {
                    return super.onTouchEvent(ev);
                }
                // A row is open: a press on that same row is taken by this view, and a press
                // anywhere else closes it.
                if (isSlided) {
                    slidedXDown = ev.getX();
                    // 若已经处于滑开状态，判断当前点击的是否是这个item
                    if (itemView != null) {
                        // An unlisted point gives INVALID_POSITION, a negative child index and so
                        // null, which falls to the close branch.
                        View crrentClickView = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
                        if (crrentClickView == itemView) {
                            // 若是同一个item就拦截此事件
                            requestDisallowInterceptTouchEvent(true);
                            downX = (int) ev.getX();
                            downY = (int) ev.getY();
                            // Returning true without super keeps ListView from starting a click or
                            // scroll on the open row.
                            return true;
                        } else {
                            // 若不是同一个item就滑回
                            scrollBack();
                            // Returning false means ListView gets no more of this gesture, so this
                            // press only closes the open row.
                            return false;
                        }
                    }
                }

                // Presses are ignored while an animation runs, which keeps itemView fixed until
                // computeScroll has finished moving it.
                if (!scroller.isFinished()) {
                    return false;
                }
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                slidePosition = pointToPosition(downX, downY);
                if (slidePosition == AdapterView.INVALID_POSITION) {
                    return super.onTouchEvent(ev);
                }
                itemView = getChildAt(slidePosition - getFirstVisiblePosition());
                if (mode == MOD_RIGHT) {
                    // A row with right padding -200 gives rightLength 200, so it can open by up to
                    // 200 px.
                    rightLength = -itemView.getPaddingRight();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (itemView != null) {
                    Log.d("DebugSlideList", "-----" + itemView.getScrollX() + "-----");
                }
                if (!canMove && slidePosition != AdapterView.INVALID_POSITION) {
                    // Only a mostly horizontal move past the slop on a closed row is checked;
                    // canMove is true only for a leftward drag.
                    if (Math.abs(ev.getX() - downX) > mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop && !isSlided) {
                        canMove = downX - x > 0 && !isSlided ? true : false;
                        // 当开始滑动时，取消item的点击事件，防止与滑动冲突
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        // A copied ACTION_CANCEL is sent through this method to ListView, so a
                        // swipe does not also register as a press or click on the row.
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                                (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        onTouchEvent(cancelEvent);
                    }
                }

                if (canMove) {
                    requestDisallowInterceptTouchEvent(true);
                    // With rightLength 200: a drag of 120 px scrolls to 120, a drag of 260 px is
                    // held at 200, and a drag right of the start snaps to 0.
                    int movePx = downX - x;
                    if (movePx > 0 && Math.abs(movePx) <= rightLength) {
                        itemView.scrollTo(movePx, 0);
                    } else if (movePx > 0 && Math.abs(movePx) <= rightLength / 2) {
                        scrollBack();
                    } else if (movePx > 0 && Math.abs(movePx) > rightLength / 2) {
                        itemView.scrollTo(rightLength, 0);
                    } else {
                        itemView.scrollTo(0, 0);
                    }
                    // Consuming the move keeps ListView from scrolling vertically during the
                    // swipe.
                    return true;
                } else if (isSlided && !isSlidedCanMove && slidePosition != AdapterView.INVALID_POSITION) {
                    if (Math.abs(ev.getX() - downX) > mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop) {
                        // Only a rightward drag, past the slop and mostly horizontal, starts
                        // closing an open row.
                        isSlidedCanMove = ((int) slidedXDown - x) < 0 ? true : false;
                    }
                }
                if (isSlidedCanMove) {
                    // movepx is negative for a rightward drag; with rightLength 200, a drag of 50
                    // px scrolls to 150, and a drag beyond 200 px scrolls to 0.
                    int movepx = (int) slidedXDown - x;
                    if (movepx < 0 && Math.abs(movepx) <= rightLength) {
                        itemView.scrollTo(rightLength + movepx, 0);
                    } else if (movepx < 0 && Math.abs(movepx) > rightLength / 2) {
                        itemView.scrollTo(0, 0);
                    } else if (movepx < 0 && Math.abs(movepx) <= rightLength / 2) {
                        itemView.scrollTo(rightLength, 0);
                    } else {
                        itemView.scrollTo(0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (canMove) {
                    canMove = false;
                    // On release, the row is animated fully open or closed from its current
                    // offset.
                    scrollByDistanceX();
                }
                if (isSlidedCanMove) {
                    isSlidedCanMove = false;
                    antiScrollByDistanceX();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 根据当前的scrollX的值判断滑动状态
     *
     * @return
     */
    private int getSlideState() {
        // Returns SLIDE_OPENNED when the offset is rightLength, SLIDE_CLOSED at 0, and otherwise
        // 0, the value of SLIDE_CLOSING.
        int result = 0;
        if (itemView.getScrollX() == rightLength) {
            result = SLIDE_OPENNED;
        } else if (itemView.getScrollX() == 0) {
            result = SLIDE_CLOSED;
        } else if (itemView.getScrollX() < rightLength) {

        }
        return result;
    }

    /**
     * 滑动 scroll
     */
    private void scrollByDistanceX() {
        if (mode != MOD_FORBID) {
            if (itemView.getScrollX() > 0) {
                // Halfway is the threshold: with rightLength 200, a release at offset 100 opens
                // the row and one at 99 closes it.
                if (itemView.getScrollX() >= rightLength / 2) {
                    scrollLeft();
                } else {
                    scrollBack();
                }
            } else {
                scrollBack();
            }
        }
    }

    private void antiScrollByDistanceX() {
        if (mode != MOD_FORBID) {
            if (itemView.getScrollX() > 0) {
                if (itemView.getScrollX() >= rightLength / 2) {
                    scrollLeft();
                } else {
                    scrollBack();
                }
            } else {
                scrollBack();
            }
        }
    }

    /**
     * 这里值决定是否滑开
     */
    private void scrollLeft() {
        isSlided = true;
        slidedX = 0;
        slidedXOffset = 0;
        slidedXDown = 0;
        int delta = rightLength - itemView.getScrollX();
        // The duration equals the remaining distance in ms: from offset 120 to 200 the animation
        // runs 80 ms.
        scroller.startScroll(itemView.getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate();
    }

    /**
     * 这里只决定是否滑回去
     */

    private void scrollBack() {
        isSlided = false;
        // Animates back to offset 0 over |scrollX| ms; at offset 0 the duration is 0.
        scroller.startScroll(itemView.getScrollX(), 0, -itemView.getScrollX(), 0, Math.abs(itemView.getScrollX()));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Called during drawing; each pending Scroller step is applied to the row and another
        // redraw is requested until the animation ends.
        if (scroller.computeScrollOffset()) {
            itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 暴露给外部的滑回方法
     */
    public void slideBack() {
        // Closes the last touched row; itemView must already have been set by an earlier
        // ACTION_DOWN.
        scrollBack();
    }

    /**
     * True from the start of an open animation until a close begins.
     */
    public boolean isSlided() {
        return isSlided;
    }
}
