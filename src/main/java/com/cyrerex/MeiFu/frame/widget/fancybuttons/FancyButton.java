/*
 * Strips Button's theme defaults (all caps and the minimum size) in every constructor. It then
 * decides from the layout tag whether to supply its own padding and background. That background is
 * built in code from two GradientDrawables inside a StateListDrawable, with all sizes scaled by
 * display density.
 */
package com.cyrerex.MeiFu.frame.widget.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Flat button with rounded corners: the label (android:text, android:textColor) and an optional
 * icon (android:drawableLeft etc.) come from the layout. When the layout gives no background, a
 * rounded outline that fills lightly while pressed is used.
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
        init(false);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(hasBackground(attrs));
    }

    public FancyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(hasBackground(attrs));
    }

    /**
     * Sees only an android:background written on the tag itself; a background coming from a style
     * is not in this AttributeSet.
     */
    private static boolean hasBackground(AttributeSet attrs) {
        return attrs != null
                && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") != null;
    }

    private void init(boolean keepBackground) {
        setGravity(Gravity.CENTER);
        setAllCaps(false);
        // Converts dp to pixels with rounding: at density 3, the 10 and 4 become 30 and 12.
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (10 * density + 0.5f);
        int padV = (int) (4 * density + 0.5f);
        // Clears both TextView's and View's minimum limits; leaving either one would still hold
        // the button at the theme's size.
        setMinHeight(0);
        setMinimumHeight(0);
        setMinWidth(0);
        setMinimumWidth(0);
        // A layout's own background also keeps its own padding; these padding values go only with
        // the drawn background.
        if (!keepBackground) {
            setPadding(padH, padV, padH, padV);
            setBackground(createBackground(density));
        }
    }

    private Drawable createBackground(float density) {
        int stroke = Color.parseColor("#DDDDDD");
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(4 * density);
        normal.setColor(Color.TRANSPARENT);
        // The stroke is at least one pixel: density 0.75 and density 1.5 both give 1.
        normal.setStroke(Math.max(1, (int) density), stroke);

        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadius(4 * density);
        pressed.setColor(Color.parseColor("#1F000000"));
        pressed.setStroke(Math.max(1, (int) density), stroke);

        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first matching state, so pressed must come before the empty
        // catch-all set.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }
}
