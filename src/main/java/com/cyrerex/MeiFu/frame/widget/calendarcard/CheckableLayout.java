/*
 * Holds the checked flag and drives both the drawable state and the ring from it, redrawing only
 * when the flag actually changes. toggle goes through setChecked, so it has the same effect.
 */
package com.cyrerex.MeiFu.frame.widget.calendarcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.cyrerex.MeiFu.R;

/**
 * One day cell of the calendar card (declared in R.layout.card_view; CalendarCard adds the cell
 * content as child 0). A checked cell is marked with a ring in the theme colour drawn over its
 * content, and android:state_checked is reported to its drawables, so a selector background or a
 * child with duplicateParentState can follow it too.
 */
public class CheckableLayout extends FrameLayout implements Checkable {

    /**
     * Merged into the drawable state while checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckableLayout(Context context) {
        super(context);
        init();
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        // 1.5 dp converted to pixels, e.g. 3 px at density 2.
        ringPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
        ringPaint.setColor(getResources().getColor(R.color.ilike_theme));
        setWillNotDraw(false);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping an unchanged value avoids needless state refreshes and redraws.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the ring goes on top of the cell content.
        super.dispatchDraw(canvas);
        if (checked) {
            float stroke = ringPaint.getStrokeWidth();
            // Inset by one full stroke so the ring, whose stroke straddles the circle, stays
            // inside the cell. A 48 x 40 px cell with a 3 px stroke gives radius 17, centred at
            // (24, 20); a cell too small for a positive radius draws nothing.
            float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
            if (radius > 0) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates writes into.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
