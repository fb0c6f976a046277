/*
 * Draws a vertical list of text rows with the current item in the middle row and turns it by
 * touch. Touches go to a GestureDetector whose callbacks move scrollingOffset through doScroll,
 * start a Scroller fling, or start a timed scroll to a tapped row; computeScroll then feeds the
 * Scroller's progress into doScroll on each frame. doScroll turns whole rows of offset into a new
 * currentItem and notifies the listeners, so only a part of a row stays in scrollingOffset. When a
 * drag or fling ends, justify animates that rest back to zero, and onDraw paints every row from
 * currentItem and scrollingOffset alone.
 */
package com.cyrerex.MeiFu.frame.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.cyrerex.MeiFu.frame.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The current item sits in the middle row between two lines, the
 * neighbouring items above and below it. Dragging or flinging turns the wheel; when it comes to
 * rest it settles on the item nearest the middle, and a tap on a row turns that row to the
 * middle. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 16;
    private static final int ITEM_PADDING_DP = 10;
    private static final int SIDE_PADDING_DP = 10;
    private static final int COLOR_CURRENT = 0xFF333333;
    private static final int COLOR_OTHER = 0xFF999999;
    private static final int COLOR_LINE = 0xFFDDDDDD;
    private static final int JUSTIFY_DURATION = 200;
    private static final int TAP_SCROLL_DURATION = 300;

    /**
     * Source of the row count and row texts; null means an empty wheel.
     */
    private ArrayWheelAdapter<?> viewAdapter;
    /**
     * Index of the item drawn in the middle row; doScroll and setCurrentItem move it and report
     * each change.
     */
    private int currentItem = 0;
    /**
     * Read only by onMeasure to size the height.
     */
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Called in the order they were added, on every change of currentItem, whether it comes from
     * code, a drag, a fling or a tap.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /** Pixels the items are moved down from their resting place (negative: moved up). */
    private int scrollingOffset = 0;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Pixels above and below the text of each row, counted twice in getItemHeight.
     */
    private final int itemPadding;
    /**
     * Pixels left and right of the text, used both to measure the width and to limit the
     * ellipsized text in onDraw.
     */
    private final int sidePadding;

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The Scroller Y already passed to doScroll; computeScroll applies only the difference, so it
     * is reset to 0 whenever a new scroll or fling starts at 0.
     */
    private int lastScrollY;
    /**
     * True while the finger drags; it keeps computeScroll from settling the wheel until the finger
     * lifts.
     */
    private boolean isScrollingPerformed;
    /**
     * True while the Scroller runs a settle or tap scroll rather than a fling; such a run is not
     * stopped at the ends, and when it ends onScrollFinished starts no further settle unless more
     * than a pixel is left.
     */
    private boolean isJustifying;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Truncated to whole pixels, e.g. 10 dp at density 2.75 gives 27 px.
        itemPadding = (int) (ITEM_PADDING_DP * density);
        sidePadding = (int) (SIDE_PADDING_DP * density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(COLOR_LINE);
        // At least one pixel, else as many pixels as the density, e.g. 3 px at density 3.
        linePaint.setStrokeWidth(Math.max(1f, density));

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or settle so the wheel follows the finger from where
                // it is; returning true makes the detector report the rest of the gesture.
                scroller.forceFinished(true);
                isJustifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollingPerformed = true;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once the wheel is
                    // being dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceY is the previous Y minus the new Y, so its negative is positive when
                // the finger moves down, which moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                final int maxY = 0x7FFFFFFF;
                // The fling runs over an open range from 0; doScroll clamps at the first and last
                // item and stops the fling once it pulls more than a row past an end.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                isJustifying = false;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Rows above the middle are negative, rows below positive.
                int rows = Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / getItemHeight());
                // E.g. height 300, row height 60, offset 0, tap at y 260: (260 - 150) / 60 = 1.83
                // rounds to 2, so the item two rows below is chosen, clamped into the items.
                int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + rows));
                if (target != currentItem) {
                    // In that example the items must move up two rows, -120 px, less the offset
                    // they already have, for the tapped row to reach the middle.
                    scrollWheelBy((target - currentItem) * -getItemHeight() - scrollingOffset, TAP_SCROLL_DURATION);
                }
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Sets the items of the wheel. The current index is kept; call {@link #setCurrentItem(int)}
     * to move it.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Stops any animation and drops the partial turn, since it belonged to the previous rows;
        // layout is redone because the width follows the longest text.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to the item at index without animation. An index outside the items is
     * ignored.
     */
    public void setCurrentItem(int index) {
        int itemsCount = getItemsCount();
        if (itemsCount == 0 || index < 0 || index >= itemsCount) {
            return;
        }
        if (index != currentItem) {
            // The jump drops any partial turn, so the new item sits exactly in the middle.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    /**
     * Number of rows the wheel shows; its height is that many rows unless the layout fixes it.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners while it is being called.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Height of one row: the font's ascent-to-descent height plus padding above and below,
        // e.g. 48 + 2 * 30 = 108 px.
        return fm.descent - fm.ascent + 2 * itemPadding;
    }

    /**
     * Turns the wheel by delta pixels; whole rows passed change the current item.
     */
    private void doScroll(int delta) {
        int itemsCount = getItemsCount();
        if (itemsCount == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // E.g. row height 60, current item 3, offset 0 and delta +40: offset 40 rounds to 1 row,
        // so the item becomes 2 and the offset -20, the new current row sitting 20 px above the
        // middle.
        int rowsMoved = Math.round((float) scrollingOffset / itemHeight);
        int pos = currentItem - rowsMoved;
        // Before the first or after the last item the rows moved are cut so pos stops at that end
        // and the rest stays in the offset.
        if (pos < 0) {
            rowsMoved = currentItem;
            pos = 0;
        } else if (pos >= itemsCount) {
            rowsMoved = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        scrollingOffset -= rowsMoved * itemHeight;
        // At either end the wheel can be pulled at most one row past the last item.
        if ((pos == 0 && scrollingOffset > itemHeight) || (pos == itemsCount - 1 && scrollingOffset < -itemHeight)) {
            scrollingOffset = scrollingOffset > 0 ? itemHeight : -itemHeight;
            // A fling is stopped here, while a settle or tap scroll is left to finish.
            if (!scroller.isFinished() && !isJustifying) {
                scroller.forceFinished(true);
            }
        }
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        // The redraw also runs computeScroll, which keeps a running Scroller animation going.
        invalidate();
    }

    private void scrollWheelBy(int distance, int duration) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // The Scroller counts from 0 to distance; computeScroll hands each frame's change to
        // doScroll.
        scroller.startScroll(0, 0, 0, distance, duration);
        isJustifying = true;
        invalidate();
    }

    /**
     * Settles the wheel so the current item is exactly in the middle.
     */
    private void justify() {
        if (scrollingOffset != 0) {
            // After doScroll the rest is at most about half a row, or a full row when pulled past
            // an end, so animating it away lands on the nearest item.
            scrollWheelBy(-scrollingOffset, JUSTIFY_DURATION);
        } else {
            isJustifying = false;
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while an animation runs, including the frame on which it
        // completes.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // Once the animation is over and no finger drags, the wheel settles; otherwise the
            // next frame is requested.
            if (scroller.isFinished() && !isScrollingPerformed) {
                onScrollFinished();
            } else {
                postInvalidateOnAnimation();
            }
        } else if (!isScrollingPerformed && (scrollingOffset != 0 || isJustifying)) {
            onScrollFinished();
        }
    }

    private void onScrollFinished() {
        if (isJustifying) {
            isJustifying = false;
            // A settle that ends within one pixel of the middle is snapped there instead of
            // starting another settle.
            if (Math.abs(scrollingOffset) <= 1) {
                scrollingOffset = 0;
                invalidate();
                return;
            }
        }
        justify();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still takes every touch, so none reaches the views behind it.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        // The detector runs first so that a fling started by this up event is already in the
        // Scroller when the check below runs.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isScrollingPerformed = false;
            // Without a fling the wheel settles at once; a running fling settles in computeScroll
            // when it ends.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxTextWidth = 0;
        // The width follows the widest item text, so every item is measured.
        for (int i = 0, count = getItemsCount(); i < count; i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(textPaint.measureText(text, 0, text.length())));
            }
        }
        int width = maxTextWidth + 2 * sidePadding + getPaddingLeft() + getPaddingRight();
        // The height is visibleItems rows, at least one, e.g. 5 rows of 108 px give 540 px plus
        // padding.
        int height = getItemHeight() * Math.max(1, visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int itemHeight = getItemHeight();
        final float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        final float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        final float textWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * sidePadding);

        int itemsCount = getItemsCount();
        if (itemsCount > 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifting the baseline by -(ascent + descent) / 2 centres the glyphs on the row's
            // centre line.
            float baselineShift = -(fm.ascent + fm.descent) / 2f;
            // Half the rows that fit plus two each way, so rows sliding in at the edges are drawn,
            // e.g. 300 / 60 = 5, then 5 / 2 + 2 = 4 rows above and below.
            int rows = (getHeight() / itemHeight) / 2 + 2;
            for (int i = -rows; i <= rows; i++) {
                int index = currentItem + i;
                if (index < 0 || index >= itemsCount) {
                    continue;
                }
                CharSequence text = viewAdapter.getItemText(index);
                if (text == null) {
                    continue;
                }
                // Row i sits i rows from the middle, moved by the current offset.
                float rowCenter = centerY + i * itemHeight + scrollingOffset;
                float distance = Math.abs(rowCenter - centerY) / itemHeight;
                // Only a row within half a row of the middle takes the current colour.
                textPaint.setColor(distance < 0.5f ? COLOR_CURRENT : COLOR_OTHER);
                // Rows fade out towards the top and bottom edge.
                float halfRows = Math.max(1f, (getHeight() / (float) itemHeight) / 2f);
                // E.g. a height of 5 rows gives halfRows 2.5; a row 2 rows away gets 1 - 2 / 3 =
                // 0.33, alpha 85, and no row falls below 0.2, alpha 51.
                textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (halfRows + 0.5f))));
                // Text wider than the space between the side paddings is cut with an ellipsis at
                // the end.
                CharSequence shown = TextUtils.ellipsize(text, textPaint, textWidth, TextUtils.TruncateAt.END);
                canvas.drawText(shown, 0, shown.length(), centerX, rowCenter + baselineShift, textPaint);
            }
        }

        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        // The two lines bound the middle row across the whole width and are drawn after the text,
        // so they lie on top of it.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
