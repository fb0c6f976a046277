/*
 * Fades slider pages by their offset from the center: pages more than one page away sit at alpha
 * 0.6, and pages within one page fade linearly toward the edges.
 */
package com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        if (position < -1 || position > 1){
            ViewHelper.setAlpha(view, 0.6f);
        }else if (position <=0 || position <=1){
            float alpha;
            if (position <= 0){
                // In [-1, 0] alpha is 1 minus the distance, so -0.25 gives 0.75; 0.25 in the
                // branch below gives the same 0.75.
                alpha = 1 + position;
            }else{ // (0,1]
                alpha = 1 - position;
            }
            ViewHelper.setAlpha(view,alpha);
        }else if (position == 0){
            ViewHelper.setAlpha(view,1);
        }
    }
}
