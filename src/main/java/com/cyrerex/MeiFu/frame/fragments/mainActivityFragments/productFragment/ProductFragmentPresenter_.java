/*
 * Subclass built only through its static factory; it keeps the given context and runs an empty
 * init hook, and rebind swaps the context and runs the hook again.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.productFragment;

import android.content.Context;

public final class ProductFragmentPresenter_ extends ProductFragmentPresenter {
    private Context context_;

    private ProductFragmentPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductFragmentPresenter_ getInstance_(Context context) {
        return new ProductFragmentPresenter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
