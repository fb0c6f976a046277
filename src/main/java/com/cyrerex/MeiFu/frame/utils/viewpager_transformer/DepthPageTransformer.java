/*
 * ViewPager calls this for each page on every scroll step with the page's offset from the current
 * page: -1 is one page left, 0 is centred, 1 is one page right. Alpha, translation and scale are
 * set from that offset.
 */
package com.cyrerex.MeiFu.frame.utils.viewpager_transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 景深切换效果
 * The page moving left slides out as usual; the page coming from the right stays in place,
 * fading in and growing from 75% to full size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1): off-screen to the left
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]: the default slide
            view.setAlpha(1);
            // Translation and scale are reset too, because the same view may have been transformed
            // while it sat on the right.
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]: fade out and counteract the slide
            view.setAlpha(1 - position);
            view.setTranslationX(pageWidth * -position);
            // Example at position 0.5: alpha 0.5, shifted back half a page width, scale 0.75 +
            // 0.25 × 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]: off-screen to the right
            view.setAlpha(0);
        }
    }
}
