/*
 * Base for the steps of the collection pager: each subclass writes its answer into the hosting
 * activity's shared lists, which it reaches through getCollectionActivity.
 */
package com.cyrerex.MeiFu.frame.fragments.navigationPages;

import android.app.Fragment;

import com.cyrerex.MeiFu.frame.activitys.navigationPages.UserInfoCollectionActivity;

/**
 * One step of the first-run info collection pager. Each step records its answer into the host's
 * values / indexs slots (values are saved locally, indexs are uploaded).
 */
public abstract class NaviPagerFragment extends Fragment {

    /**
     * Called by the host when the user presses Next on this step, before the pager moves on.
     */
    public abstract void nextPage();

    /**
     * Assumes the host is UserInfoCollectionActivity; any other host throws ClassCastException.
     */
    protected UserInfoCollectionActivity getCollectionActivity() {
        return (UserInfoCollectionActivity) getActivity();
    }
}
