/*
 * The state lives in toggleOn, and the drawing follows knobFraction. knobFraction moves to 0 or 1
 * either at once (jumpKnob) or through a ValueAnimator (animateKnob). onDraw uses that one value
 * for the track colour blend, the shrinking inner fill and the knob's x position, so a single
 * number drives the whole transition. The click listener set in init is the only place that calls
 * OnToggleChanged. Detaching cancels any animation and snaps the fraction to the state.
 */
package com.cyrerex.MeiFu.frame.widget.togglebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyrerex.MeiFu.R;

/**
 * On/off switch drawn as a rounded track with a round knob (theme colour when on, grey when off).
 *
 * A tap by the user flips it and reports the new state through OnToggleChanged. The methods
 * setToggleOn(), setToggleOff() and toggle() change the state from code and report nothing, so a
 * screen can put the switch back (e.g. after the server refused a change) without its listener
 * firing again.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final long ANIMATION_DURATION = 200;

    /**
     * Starts false, so a new switch is off until setToggleOn or a tap.
     */
    private boolean toggleOn;
    private OnToggleChanged listener;

    /** Knob position, 0 = off (left) .. 1 = on (right). */
    private float knobFraction;
    /**
     * Kept so that a later change can cancel the running animation before starting its own.
     */
    private ValueAnimator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int onColor;
    private int offBorderColor;
    private int offColor;
    private int knobColor;

    public ToggleButton(Context context) {
        super(context);
        init();
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        onColor = getResources().getColor(R.color.ilike_theme);
        offBorderColor = Color.parseColor("#DADBDA");
        offColor = Color.WHITE;
        knobColor = Color.WHITE;
        setClickable(true);
        // Calling setOnClickListener from outside would replace this listener, and the switch
        // would then stop flipping on taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener is called, so the listener receives the
                // new value.
                toggleOn = !toggleOn;
                animateKnob();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.listener = onToggleChanged;
    }

    /**
     * Animates like a tap but calls no listener.
     */
    public void toggle() {
        toggleOn = !toggleOn;
        animateKnob();
    }

    /**
     * Moves the knob to the end at once, with no animation.
     */
    public void setToggleOn() {
        toggleOn = true;
        jumpKnob();
    }

    public void setToggleOff() {
        toggleOn = false;
        jumpKnob();
    }

    private void jumpKnob() {
        cancelAnimation();
        knobFraction = toggleOn ? 1f : 0f;
        invalidate();
    }

    private void animateKnob() {
        cancelAnimation();
        // With no window token the view is not attached, so the knob jumps instead of animating.
        if (getWindowToken() == null) {
            jumpKnob();
            return;
        }
        // The animation starts from the current fraction, so a tap during an animation turns the
        // knob back from where it is, e.g. from 0.4 back to 0.
        animator = ValueAnimator.ofFloat(knobFraction, toggleOn ? 1f : 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knobFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp plus padding, rounded to the nearest pixel; at density 3
        // that is 150x90 px. resolveSize keeps it unless the parent's spec forces another size.
        int defaultWidth = (int) (50 * density + 0.5f) + getPaddingLeft() + getPaddingRight();
        int defaultHeight = (int) (30 * density + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        // The border scales with height (a height of 30 px gives 2 px) but is never less than 1
        // px.
        float border = Math.max(1f, height / 15f);

        // Track: border colour blends from grey to the on colour, the inside fills with it.
        rect.set(left, top, left + width, top + height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(offBorderColor, onColor, knobFraction));
        canvas.drawRoundRect(rect, radius, radius, paint);

        // innerScale is 1 when off and 0 when on. At 1, the inner fill covers all but the border.
        // As it shrinks toward the centre, the blended track colour shows through.
        float innerScale = 1f - knobFraction;
        if (innerScale > 0f) {
            // For example, with width 150, height 90, border 6 and fraction 0.5: insetX = 6 + (75
            // - 6) * 0.5 = 40.5 and insetY = 6 + (45 - 6) * 0.5 = 25.5.
            float insetX = border + (width / 2f - border) * (1f - innerScale);
            float insetY = border + (height / 2f - border) * (1f - innerScale);
            rect.set(left + insetX, top + insetY, left + width - insetX, top + height - insetY);
            paint.setColor(offColor);
            float innerRadius = Math.max(0f, radius - border) * innerScale;
            canvas.drawRoundRect(rect, innerRadius, innerRadius, paint);
        }

        // Knob.
        float knobRadius = radius - border;
        // The knob centre runs from radius to width - radius, so at fraction 0 it sits at the left
        // end and at 1 at the right end.
        float cx = left + radius + (width - 2 * radius) * knobFraction;
        float cy = top + radius;
        paint.setColor(Color.parseColor("#22000000"));
        // This extra circle is drawn first and half a border lower, so it shows below the knob
        // drawn over it.
        canvas.drawCircle(cx, cy + border / 2f, knobRadius, paint);
        paint.setColor(knobColor);
        canvas.drawCircle(cx, cy, knobRadius, paint);
    }

    private static int blend(int from, int to, float fraction) {
        // Each ARGB channel is interpolated in a straight line and truncated; e.g. a channel going
        // from 200 to 100 at 0.25 gives 175. The fraction is clamped so that an overshoot never
        // gives a channel out of range.
        float f = Math.max(0f, Math.min(1f, fraction));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        // Snaps the knob to the state, because the cancelled animation would otherwise leave it
        // part-way when the view is attached again.
        knobFraction = toggleOn ? 1f : 0f;
        super.onDetachedFromWindow();
    }
}
