// Stand-in for com.daimajia.swipe.SimpleSwipeListener of daimajia's AndroidSwipeLayout library
// (not served by any Maven registry): a SwipeListener whose callbacks do nothing, to override
// only the ones needed.
package com.daimajia.swipe;

/**
 * Only onOpen and onClose exist to override here, unlike the library's SimpleSwipeListener.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
