/*
 * Feeds a fixed four-page splash pager, building each page as a SplashFragment_new_ created from
 * its index.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.cyrerex.MeiFu.frame.fragments.SplashFragment_new_;

public class SplashAdapter extends FragmentPagerAdapter {
    public SplashAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return SplashFragment_new_.newInstance(i);
    }

    @Override
    public int getCount() {
        // Page count is fixed, so getItem is only asked for indexes 0 to 3.
        return 4;
    }
}
