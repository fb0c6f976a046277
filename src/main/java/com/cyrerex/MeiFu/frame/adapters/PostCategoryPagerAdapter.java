/*
 * Two-page pager that builds a new fragment for page 0, hot posts, or for page 1, latest posts,
 * both for the cid given at construction.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.HotPostFragment;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.LastUpdatePostFragment;

/**
 * The two pages of one post category cid: hot posts, then the latest posts.
 */
public class PostCategoryPagerAdapter extends FragmentPagerAdapter {

    private final int cid;

    public PostCategoryPagerAdapter(FragmentManager fm, int cid) {
        super(fm);
        this.cid = cid;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the latest-posts page; getCount limits positions to 0
        // and 1.
        if (position == 0) {
            return HotPostFragment.newInstance(cid);
        }
        return LastUpdatePostFragment.newInstance(cid);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
