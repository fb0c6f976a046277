/*
 * Holds the single setting, the pull distance as a share of height, in an immutable object.
 * Builder starts from the default, and build copies its current value.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library;

/**
 * Settings of one pull-to-refresh setup, made with {@link Builder} and handed to
 * {@link ActionBarPullToRefresh.SetupWizard#options(Options)}.
 */
public final class Options {

    /**
     * Share of the layout's height the user has to pull down before a refresh starts.
     */
    static final float DEFAULT_SCROLL_DISTANCE = 0.5f;

    /**
     * Multiplied by the pulled view's height in PullToRefreshAttacher; 0.5 on an 800 px list means
     * 400 px.
     */
    final float scrollDistance;

    private Options(float scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    static Options defaults() {
        return new Options(DEFAULT_SCROLL_DISTANCE);
    }

    public static class Builder {

        /**
         * Starts at the default, so a plain build() equals defaults().
         */
        private float mScrollDistance = DEFAULT_SCROLL_DISTANCE;

        public Builder() {
        }

        /**
         * @param scrollDistance share (0 to 1) of the layout's height to pull for a refresh.
         */
        public Builder scrollDistance(float scrollDistance) {
            mScrollDistance = scrollDistance;
            return this;
        }

        public Options build() {
            return new Options(mScrollDistance);
        }
    }
}
