/*
 * Puts the slider library's image-only page under this package's name; it passes the context
 * straight to the library and adds nothing.
 */
package com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.SliderTypes;

import android.content.Context;

/**
 * Slider page that shows only an image; the served slider library's DefaultSliderView.
 */
public class DefaultSliderView extends com.daimajia.slider.library.SliderTypes.DefaultSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }
}
