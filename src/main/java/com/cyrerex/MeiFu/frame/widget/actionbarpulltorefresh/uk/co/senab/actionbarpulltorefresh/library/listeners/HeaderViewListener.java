package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

/**
 * A listener that will let YOU know when the state of the Refresh Header View,
 * assuming it the View you're using implements it.
 */
public interface HeaderViewListener {

	/**
	 * State when the Header is fully visible.
	 */
	public final static int STATE_VISIBLE = 0x0;

	/**
	 * State when the Header is partially visible.
	 * <p/>
	 * This only applies to DualHeaderTransformers. If you're not using
	 * DualHeaderTransforms then you can ignore this state.
	 */
	public final static int STATE_MINIMIZED = 0x1;

	/**
	 * State when the Header is hidden.
	 */
	public final static int STATE_HIDDEN = 0x2;

	/**
	 * Called when the state of the Header View has changed.
	 *
	 * @param headerView
	 *            - the Header View which has changed state.
	 * @param state
	 *            - the new state, either STATE_VISIBLE, STATE_MINIMIZED, or
	 *            STATE_HIDDEN.
	 * @see #STATE_VISIBLE
	 * @see #STATE_MINIMIZED
	 * @see #STATE_HIDDEN
	 */
	void onStateChanged(View headerView, int state);

}
