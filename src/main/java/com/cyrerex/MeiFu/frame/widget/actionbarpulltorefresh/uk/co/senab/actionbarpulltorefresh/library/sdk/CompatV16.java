/*
 * Runs a runnable on the view at its next animation frame through View.postOnAnimation, which
 * needs API level 16 or later.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.sdk;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class CompatV16 {

    static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
