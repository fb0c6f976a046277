/*
 * Pager over a caller-supplied list of fragments, returning them by position instead of creating
 * new ones.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of page fragments built by the hosting activity, one page per entry.
 */
public class UserMomentsPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public UserMomentsPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance each time; the count follows the list's current size.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
