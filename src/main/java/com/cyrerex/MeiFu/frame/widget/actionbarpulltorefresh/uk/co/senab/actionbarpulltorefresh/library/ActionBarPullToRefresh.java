/*
 * Collects pull-to-refresh settings in a SetupWizard and turns them, in setup, into a
 * PullToRefreshAttacher that the layout keeps. The wizard calls may come in any order before
 * setup; changes made to the wizard after setup do not reach that attacher.
 */
package com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Entry point of the pull-to-refresh setup:
 * {@code ActionBarPullToRefresh.from(activity).allChildrenArePullable().listener(l).setup(layout)}.
 */
public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static final class SetupWizard {
        private final Activity mActivity;
        private Options mOptions;
        private OnRefreshListener mOnRefreshListener;
        private boolean mAllChildrenArePullable;

        private SetupWizard(Activity activity) {
            // Fails at once, because the attacher needs the activity for its touch slop and its
            // header view.
            if (activity == null) {
                throw new IllegalArgumentException("activity is null");
            }
            mActivity = activity;
        }

        public SetupWizard options(Options options) {
            mOptions = options;
            return this;
        }

        /**
         * Every child of the layout (also children added after setup) can start a pull. Without
         * this call only {@link PullToRefreshLayout#setRefreshing(boolean)} shows the header.
         */
        public SetupWizard allChildrenArePullable() {
            mAllChildrenArePullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mOnRefreshListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout pullToRefreshLayout) {
            PullToRefreshAttacher attacher = new PullToRefreshAttacher(mActivity,
                    mOptions != null ? mOptions : Options.defaults(), pullToRefreshLayout);
            // A null listener is allowed: a pull then ends in reset without refreshing, while
            // setRefreshing(true) on the attacher still shows the header.
            attacher.setOnRefreshListener(mOnRefreshListener);
            attacher.setAllChildrenArePullable(mAllChildrenArePullable);
            pullToRefreshLayout.setPullToRefreshAttacher(attacher);
        }
    }
}
