package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library;

import android.view.View;

/**
 * Shows the state of a pull-to-refresh on its header view. The attacher calls these hooks as the
 * user pulls, when a refresh starts and when it ends.
 */
public abstract class HeaderTransformer {

    /**
     * Called once, after the header view has been created.
     */
    public abstract void onViewCreated(View headerView);

    /**
     * Back to the idle state; the header is about to be hidden.
     */
    public abstract void onReset();

    /**
     * The user is pulling.
     *
     * @param percentagePulled how far the pull has gone towards a refresh, 0 to 1.
     */
    public abstract void onPulled(float percentagePulled);

    /**
     * A refresh has started, by a pull or by {@link PullToRefreshLayout#setRefreshing(boolean)}.
     */
    public abstract void onRefreshStarted();

    /**
     * Makes the header visible.
     *
     * @return true if the header was hidden and is now shown.
     */
    public abstract boolean showHeaderView();

    /**
     * Hides the header.
     *
     * @return true if the header was visible and is now hidden.
     */
    public abstract boolean hideHeaderView();
}
