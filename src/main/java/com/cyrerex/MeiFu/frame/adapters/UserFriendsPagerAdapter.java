/*
 * Two-page pager that creates the generated MyFriendsFragment_ for page 0 and MyFansFragment_ for
 * the other position.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.MyFansFragment_;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.MyFriendsFragment_;

/**
 * The two pages of the user's friends screen: the people the user follows, then the fans.
 */
public class UserFriendsPagerAdapter extends FragmentPagerAdapter {

    public UserFriendsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // A new fragment per call; FragmentPagerAdapter calls getItem only when the manager
            // holds no fragment for that page.
            return new MyFriendsFragment_();
        }
        return new MyFansFragment_();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
