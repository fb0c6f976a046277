/*
 * Pull-readiness check that looks only at the view's vertical scroll offset.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/**
 * For views that scroll their content themselves (ScrollView, WebView) and for views that do not
 * scroll at all: ready for a pull when the content is not scrolled down.
 */
public class ScrollYDelegate implements ViewDelegate {

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        // Zero and a negative offset (overscroll) both count as at the top.
        return view.getScrollY() <= 0;
    }
}
