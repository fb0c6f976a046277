// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator of baoyz's SwipeMenuListView library
// (not served by any Maven registry): fills the swipe menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    /** Adds the row's menu items; their order is the index passed to onMenuItemClick. */
    void create(SwipeMenu menu);
}
