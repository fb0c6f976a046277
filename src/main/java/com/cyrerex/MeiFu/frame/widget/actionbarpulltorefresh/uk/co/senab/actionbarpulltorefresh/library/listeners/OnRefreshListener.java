package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * A very simple listener that is used to notify when a user has initiated a
 * refresh by the pull-to-refresh pattern.
 */
public interface OnRefreshListener {

	/**
	 * Called when the user has initiated a refresh by pulling.
	 *
	 * @param view
	 *            - View which initiated the refresh.
	 */
	void onRefreshStarted(View view);
    
}
