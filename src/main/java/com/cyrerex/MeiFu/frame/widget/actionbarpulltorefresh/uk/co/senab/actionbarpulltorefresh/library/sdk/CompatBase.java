/*
 * Static fallbacks for view helpers; postOnAnimation runs the runnable on the view after a fixed
 * 10 millisecond delay.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.sdk;

import android.view.View;

class CompatBase {

    static void setAlpha(View view, float alpha) {
    }

    static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, 10L);
    }

}
