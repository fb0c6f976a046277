/*
 * Flips each page about its vertical center axis by 180 degrees per page of offset and hides it
 * once it has turned past edge-on.
 */
package com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FlipHorizontalTransformer extends BaseTransformer{
    @Override
    protected void onTransform(View view, float position) {
        float rotation = 180 * position;
        // Past 90 degrees the back face would face the user, so alpha drops to 0; position 0.6
        // gives 108 degrees and an invisible page.
        ViewHelper.setAlpha(view, rotation > 90.0f || rotation < -90.0f ? 0.0f : 1.0f);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
        ViewHelper.setRotationY(view, rotation);

    }
}
