/*
 * Scales each page about its center by one minus its distance from the center, and hides pages
 * more than one page away.
 */
package com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {


        // Both sides shrink alike: position -0.3 gives 0.7 and 0.3 gives |1 - 0.3| = 0.7; alpha is
        // then 2 minus the scale.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        ViewHelper.setScaleX(view,scale);
        ViewHelper.setScaleY(view,scale);
        ViewHelper.setPivotX(view,view.getWidth() * 0.5f);
        ViewHelper.setPivotY(view,view.getHeight() * 0.5f);
        ViewHelper.setAlpha(view, position < -1f || position > 1f ? 0.0f : 1.0f - (scale - 1));
    }
}
