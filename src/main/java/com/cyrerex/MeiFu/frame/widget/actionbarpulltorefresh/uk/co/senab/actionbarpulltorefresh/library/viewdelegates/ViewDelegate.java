package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/**
 * Delegate interface allowing a PullToRefreshAttacher to interact with different
 * view implementations
 *
 */
public interface ViewDelegate {

	/**
	 * Allows a class to implement isReadyForPull themselves.
	 *
	 * @param view - View being PullToRefresh enabled
	 * @param x - x-coordinate of the down event. Can be ignored.
	 * @param y - y-coordinate of the down event. Can be ignored.
	 * @return true if the view is scrolled to the top, and the user can
	 *         start pulling to refresh.
	 */
	boolean isReadyForPull(View view, float x, float y);

}
