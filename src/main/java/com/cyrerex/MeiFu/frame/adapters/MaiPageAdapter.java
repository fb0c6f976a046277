/*
 * Fragment pager whose pages come from a caller-owned list of AbsMainPage objects. Each page is
 * cast to Fragment when the pager requests it.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.AbsMainPage;

import java.util.List;

/**
 * Pager of the main page's tabs. It shows the caller's own list, so pages added to that list
 * appear after notifyDataSetChanged(). Every page is a Fragment implementing AbsMainPage.
 */
public class MaiPageAdapter extends FragmentPagerAdapter {

    private final List<AbsMainPage> pages;

    public MaiPageAdapter(FragmentManager fm, List<AbsMainPage> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // The cast throws ClassCastException for an AbsMainPage that is not a Fragment.
        return (Fragment) pages.get(position);
    }

    @Override
    public int getCount() {
        // Read on every call, so the count follows the shared list.
        return pages.size();
    }
}
