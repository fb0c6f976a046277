/*
 * Draws a rounded track across the padded width and a rounded fill over the first shownFraction of
 * it. The setters only change shownFraction or the fill colour and then invalidate; onDraw reads
 * whatever value is current. The smooth setter runs a ValueAnimator from 0 to the target that
 * updates shownFraction each frame. Every setter call and detaching cancels or ends the previous
 * animator first, so only one animation ever drives the bar.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cyrerex.MeiFu.R;

/**
 * Horizontal percentage bar (vote results, monthly check-in counts). A light track is filled from
 * the left by the progress colour up to the given percent (0..100).
 */
public class BarView extends View {

    /**
     * Animation length in milliseconds for setProgressPercentSmoothly.
     */
    private static final long SMOOTH_DURATION = 600;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /** Shown fraction, 0..1; follows the percent directly or through the animator. */
    private float shownFraction = 0f;
    private ValueAnimator animator;

    public BarView(Context context) {
        super(context);
        init();
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setColor(getResources().getColor(R.color.ilike_background_gray));
        progressPaint.setColor(getResources().getColor(R.color.vote_item_progress));
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** Shows the percent at once. Values outside 0..100 are clamped. */
    public void setProgressPercent(int percent) {
        // A running animation is cancelled first so that its later frames cannot overwrite the
        // value set here.
        cancelAnimation();
        // Example: 150 clamps to 100 and becomes fraction 1.0; -5 becomes 0.
        shownFraction = clamp(percent) / 100f;
        invalidate();
    }

    /** Grows the bar from empty to the percent. */
    public void setProgressPercentSmoothly(int percent) {
        cancelAnimation();
        float target = clamp(percent) / 100f;
        animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(SMOOTH_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Reset to empty before start, so the bar draws from zero even if a frame is drawn before
        // the first update.
        shownFraction = 0f;
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private static int clamp(int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 4dp rounded to whole pixels and is used for wrap_content. For
        // example, density 2.0 gives 8 px.
        int defaultHeight = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(Math.max(defaultHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Nothing is drawn when the padding leaves no width or height.
        if (right <= left || bottom <= top) {
            return;
        }
        // Corners are 4dp, or half the bar height when the bar is thinner than 8dp, so a thin bar
        // gets fully round ends.
        float radius = Math.min((bottom - top) / 2f, 4 * getResources().getDisplayMetrics().density);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // A zero fraction draws only the track.
        if (shownFraction > 0f) {
            rect.set(left, top, left + (right - left) * shownFraction, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // end() rather than cancel() jumps the bar to the target value, so a reattached view
            // shows the final percent.
            animator.end();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
