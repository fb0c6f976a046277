/*
 * Shows the user's friends as pages of a `ViewPager`, filled by `UserFriendsPagerAdapter`, with a
 * `TabHost` row of text tabs kept in step with it. Swiping a page selects the matching tab, and
 * choosing a tab moves the pager. `init` loads the tab titles in `initData` before `initViews`
 * builds one tab per page.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.UserFriendsPagerAdapter;
import com.cyrerex.MeiFu.frame.entity.PostListItem;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_pager_tab_activity)
public class UserFriendsPagerActivity extends IlikeActivity implements ActionBar.TabListener{

    @ViewById(R.id.fragment_pager)
    ViewPager fragmentPager;
    private UserFriendsPagerAdapter fragmentPagerAdapter;
    @ViewById(android.R.id.tabhost)
    TabHost tabHost;
    Intent intent;
    private String[] tabTitles;
    public List<PostListItem> postList;

    @AfterViews
    void init(){
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        tabTitles = getResources().getStringArray(R.array.user_center_friends);
    }

    @Override
    public void networkReconnect() {

    }

    @Override
    public void networkDisconnect() {

    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initViews() {
        // `setup()` is required before `addTab` when the `TabHost` comes from a layout rather than
        // a `TabActivity`.
        tabHost.setup();
        fragmentPagerAdapter = new UserFriendsPagerAdapter(getFragmentManager());
        fragmentPager.setAdapter(fragmentPagerAdapter);
        fragmentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // The two listeners drive each other, but the loop ends, because `TabHost` and
                // `ViewPager` each ignore a request for the position they already show.
                tabHost.setCurrentTab(position);
            }
        });

        // One tab is made per adapter page, so `tabTitles` needs at least `getCount()` entries.
        // Each tab points at the shared `tabcontent` view, while the real page content lives in
        // the pager.
        for(int i = 0 ;i < fragmentPagerAdapter.getCount();i++ ){
            tabHost.addTab(tabHost.newTabSpec(tabTitles[i])
                    .setIndicator(getIndicatorView(tabTitles[i]))
                    .setContent(android.R.id.tabcontent));
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                fragmentPager.setCurrentItem(tabHost.getCurrentTab());
            }
        });
    }

    private View getIndicatorView(String name){
        // The view is inflated without a parent, so the `TabHost` sets the indicator's layout
        // params when it adds the tab.
        View v = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        tv.setText(name);
        return v;
    }

    private void setUpActionbar(){
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(),this);
        ilikeActionbar.setTitle(getString(R.string.actionbar_user_my_friends));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        fragmentPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
}
