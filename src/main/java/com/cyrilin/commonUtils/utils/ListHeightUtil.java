/*
 * Adds up the measured heights of all rows of a ListView's adapter and the dividers between them,
 * giving a height at which the list shows every row at once.
 */
package com.cyrilin.commonUtils.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView高度计算
 */
public class ListHeightUtil {

    private ListHeightUtil() {
    }

    /**
     * The height the list needs to show all its rows: every row measured at the list's width
     * (or unbounded before layout), plus the dividers between them. 0 without an adapter.
     */
    public static int getHeightOfListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // Rows are measured no wider than the list, so wrapping text gets the height it will have
        // on screen.
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is made for every item, since no recycled view is passed.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        if (adapter.getCount() > 1) {
            // Dividers lie only between rows, e.g. 3 rows of 100 px with a 2 px divider give 300 +
            // 2 * 2 = 304 px.
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        return totalHeight;
    }
}
