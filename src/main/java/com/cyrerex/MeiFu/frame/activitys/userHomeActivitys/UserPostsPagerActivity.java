/*
 * Shows two fragment pages in a ViewPager kept in step with a TabHost whose tab titles come from a
 * string array. The generated subclass calls init once views are injected, and init fills the
 * titles and the fragment list before initViews builds the adapter and the tabs from them. A tab
 * change moves the pager, and a swipe moves the tab. Network connection changes are passed on to
 * every fragment in the list.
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
import com.cyrerex.MeiFu.frame.adapters.UserMomentsPagerAdapter;
import com.cyrerex.MeiFu.frame.entity.PostListItem;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.FragmentPagerFragment;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.UserJoinPostsFragment_;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.UserPostsFragment_;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_pager_tab_activity)
public class UserPostsPagerActivity extends IlikeActivity implements ActionBar.TabListener {


    @ViewById(R.id.fragment_pager)
    ViewPager fragmentPager;

    @ViewById(android.R.id.tabhost)
    TabHost tabHost;

    /**
     * Indexed like fragmentList: the tab loop reads tabTitles[i] for each adapter page, so the
     * array needs at least that many entries.
     */
    private String[] tabTitles;

    /**
     * The order of the fragments here sets the order of the pages and tabs, and the network
     * callbacks loop over the same list.
     */
    private List<FragmentPagerFragment> fragmentList = new ArrayList<>();
    private UserMomentsPagerAdapter fragmentPagerAdapter;

    Intent intent;

    public List<PostListItem> postList;

    @AfterViews
    void init() {

        // The order matters: initViews reads fragmentList and tabTitles, so initData must fill
        // them first.
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();

        tabTitles = getResources().getStringArray(R.array.user_moment_tabs);

        fragmentList.add(new UserPostsFragment_());
        fragmentList.add(new UserJoinPostsFragment_());
    }

    @Override
    public void networkReconnect() {
        for (FragmentPagerFragment fragment:fragmentList){
            fragment.networkReconnect();
        }
    }

    @Override
    public void networkDisconnect() {
        for (FragmentPagerFragment fragment:fragmentList){
            fragment.networkDisconnect();
        }
    }

    @Override
    public void notifyContent() {

    }


    @Override
    public void initViews() {
        // A TabHost found by id, and not hosted by a TabActivity, needs setup() before any addTab
        // call.
        tabHost.setup();
        fragmentPagerAdapter = new UserMomentsPagerAdapter(getFragmentManager(), fragmentList);

        fragmentPager.setAdapter(fragmentPagerAdapter);

        fragmentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When swiping between pages, select the matching tab

                tabHost.setCurrentTab(position);
            }
        });

        // Each tab points at the shared tabcontent id, so the TabHost shows no page of its own and
        // the ViewPager shows the content. The title serves both as the tab tag and as the
        // indicator text.
        for (int i = 0; i < fragmentPagerAdapter.getCount(); i++)
            tabHost.addTab(tabHost.newTabSpec(tabTitles[i]).setIndicator(getIndicatorView(tabTitles[i])).setContent(android.R.id.tabcontent));

        // The two listeners stop after one round: when this one moves the pager to index 1,
        // onPageSelected sets tab 1, which is already current, so no new tab-change event fires.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                fragmentPager.setCurrentItem(tabHost.getCurrentTab());
            }
        });
    }

    private View getIndicatorView(String name){
        // Inflating with a null parent drops any layout params on the root of tab_indicator, and
        // each tab gets its own new view.
        View v = getLayoutInflater().inflate(R.layout.tab_indicator,null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        tv.setText(name);
        return v;
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.user_moment_my_moments));
    }

    /**
     * Maps an action bar tab to the pager page at the same index.
     */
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
