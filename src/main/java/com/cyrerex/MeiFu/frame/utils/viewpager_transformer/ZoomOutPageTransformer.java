/*
 * ViewPager calls this for each page on every scroll step with its offset from the centre, from -1
 * to 1 across one page. Scale comes from the distance and alpha comes from the scale. A
 * translation pulls the shrunken page back toward the centre.
 */
package com.cyrerex.MeiFu.frame.utils.viewpager_transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩小切换效果
 * Pages shrink (down to 85%) and fade (down to 50%) as they move away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1): off-screen to the left
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Example at position 0.3: 1 - 0.3 = 0.7 is below MIN_SCALE, so the scale is 0.85 and
            // alpha is 0.5. Any distance of 0.15 or more gives that same minimum; full size gives
            // alpha 1.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // fade in proportion to the size
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]: off-screen to the right
            view.setAlpha(0);
        }
    }
}
