package com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.Transformers;

/**
 * Base of the slider page transformers in this package. The page handling around
 * {@code onTransform(View, float)} (resetting the page, hiding pages when paging is off, the
 * custom animation hooks) is the served slider library's BaseTransformer, so these transformers
 * also plug into its SliderLayout.
 */
public abstract class BaseTransformer extends com.daimajia.slider.library.Transformers.BaseTransformer {
}
