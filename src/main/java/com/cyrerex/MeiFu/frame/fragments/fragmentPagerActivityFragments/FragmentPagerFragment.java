/*
 * Base for the pages of the pager activity. It holds the host activity and its user preferences
 * and declares the hooks each page implements for building views, refreshing and reacting to
 * connectivity changes. It also cancels background tasks tagged "network" when stopped, and
 * records page and session analytics on resume and pause.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.app.Fragment;

import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public abstract class FragmentPagerFragment extends Fragment {
    public IlikeActivity fragmentPagerActivity;
    public SharedPreferencesUtil userPrefer;

    public void initData() {
        // Casts the host to IlikeActivity, so a page placed in any other activity throws
        // ClassCastException; subclasses must call this before using either field.
        fragmentPagerActivity = (IlikeActivity) getActivity();
        userPrefer = fragmentPagerActivity.userPrefer;
    }

    public abstract void initViews();


    @Override
    public void onStop() {
        super.onStop();
        BackgroundExecutor.cancelAll("network", true);
    }

    public abstract void refreshData();

    public abstract void networkReconnect() throws NullPointerException;

    public abstract void networkDisconnect() throws NullPointerException;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PagerFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PagerFragment");
        MobclickAgent.onPause(getActivity());
    }
}
