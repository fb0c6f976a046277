/*
 * Decides from the list's scroll position whether a pull may start on an AbsListView.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;
import android.widget.AbsListView;

/**
 * Ready for a pull when the list is empty, or shows its first item with that item's top edge at
 * the list's top padding.
 */
public class AbsListViewDelegate implements ViewDelegate {

    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        AbsListView absListView = (AbsListView) view;
        if (absListView.getCount() == 0) {
            return true;
        }
        if (absListView.getFirstVisiblePosition() == 0) {
            View firstVisibleChild = absListView.getChildAt(0);
            // No laid-out child yet counts as ready. With paddingTop 8, a first child at top 8 is
            // ready; at top 3 it is partly scrolled off and not ready.
            return firstVisibleChild == null || firstVisibleChild.getTop() >= absListView.getPaddingTop();
        }
        return false;
    }
}
