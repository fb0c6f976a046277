/*
 * Tilts each page about its top-center point by -15 degrees per page of offset, with its
 * horizontal translation held at zero.
 */
package com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateUpTransformer extends BaseTransformer {

    private static final float ROT_MOD = -15f;


    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void onTransform(View view, float position) {

        final float width = view.getWidth();
        // Position 1 gives -15 degrees and -1 gives 15, so the pages on either side of the current
        // one lean in opposite directions.
        final float rotation = ROT_MOD * position;

        ViewHelper.setPivotX(view, width * 0.5f);
        ViewHelper.setPivotY(view, 0.0F);
        ViewHelper.setTranslationX(view,0.0f);
        ViewHelper.setRotation(view, rotation);


    }
}
