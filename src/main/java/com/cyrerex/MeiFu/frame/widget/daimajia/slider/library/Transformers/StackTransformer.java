/*
 * Pages at position 0 or right of it get translationX of minus width times position, cancelling
 * their slide; width 400 at 0.5 gives -200.
 */
package com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.Transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {


    @Override
    protected void onTransform(View view, float position) {
        ViewHelper.setTranslationX(view, position<0?0f:-view.getWidth()*position);
    }
}
