/*
 * Shows two swipeable product pages, liked products first and used products second, kept in step
 * with a row of TabHost tabs and a sliding indicator image. Once the views are bound, init builds
 * the data, then the action bar, then the views. Swiping the pager selects the matching tab, and
 * choosing a tab moves the pager. Both paths slide ll_left to the half of the width that belongs
 * to the page. Network connect and disconnect events are passed on to every page fragment.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.UserMomentsPagerAdapter;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.FragmentPagerFragment;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.UserLikeProductFragment_;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.UserUsedProductFragment_;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_pager_tab_activity)
public class MyProduct extends IlikeActivity implements ActionBar.TabListener {

    @ViewById(android.R.id.tabhost)
    TabHost tabHost;

    @ViewById(R.id.fragment_pager)
    ViewPager fragmentPager;

    @ViewById(R.id.ll_left)
    ImageView ll_left;

    private List<FragmentPagerFragment> fragmentList = new ArrayList<FragmentPagerFragment>();
    private List<String> tabTitles;
    private UserMomentsPagerAdapter fragmentPagerAdapter;
    Intent intent;

    @AfterViews
    void init() {
        // initViews reads tabTitles and fragmentList, so initData must run first. Otherwise the
        // adapter would get an empty list and tabTitles would still be null.
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // Titles are matched to pages by index, so the string array needs at least one entry per
        // fragment the adapter reports.
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.user_product));
        // Insertion order fixes page order, and the slide logic treats index 0 as the left
        // position.
        fragmentList.add(new UserLikeProductFragment_());
        fragmentList.add(new UserUsedProductFragment_());
    }

    @Override
    public void networkReconnect() {
        // Each fragment gets the event so that every page can react on its own.
        for (FragmentPagerFragment fragment : fragmentList) {
            fragment.networkReconnect();
        }
    }

    @Override
    public void networkDisconnect() {
        for (FragmentPagerFragment fragment : fragmentList) {
            fragment.networkDisconnect();
        }
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initViews() {
        tabHost.setup();
        fragmentPagerAdapter = new UserMomentsPagerAdapter(getFragmentManager(), fragmentList);
        fragmentPager.setAdapter(fragmentPagerAdapter);
        fragmentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setCurrentTab(position);
                // Page 0 slides ll_left from 0.5 to 0.0 of the parent width, back to the left
                // half. Any other page slides it from 0.0 to 0.5, the right half.
                if (position == 0) {
                    transtion(ll_left, 0.5f, 0.0f);
                } else {
                    transtion(ll_left, 0.0f, 0.5f);
                }
            }
        });
        for (int i = 0; i < fragmentPagerAdapter.getCount(); i++) {
            // The title doubles as the tab id, which onTabChanged maps back to a position with
            // indexOf. With duplicate titles, indexOf would return the first match.
            tabHost.addTab(tabHost.newTabSpec(tabTitles.get(i))
                    .setIndicator(getIndicatorView(tabTitles.get(i), i))
                    .setContent(android.R.id.tabcontent));
        }
        // This is the tab-to-pager direction, the reverse of the page change listener above.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                fragmentPager.setCurrentItem(tabHost.getCurrentTab());
                if (tabTitles.indexOf(tabId) == 0) {
                    transtion(ll_left, 0.5f, 0.0f);
                } else {
                    transtion(ll_left, 0.0f, 0.5f);
                }
            }
        });
    }

    private View getIndicatorView(String tabTitle, int position) {
        // The view is inflated with no parent, so the XML root's layout params are not applied.
        View indicatorView = getLayoutInflater().inflate(R.layout.title_tab_indicator, null);
        TextView title = (TextView) indicatorView.findViewById(R.id.tabText);
        title.setText(tabTitle);
        return indicatorView;
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), MyProduct.this);
        ilikeActionbar.setTitle("我的产品");
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    /*
     * Slides the view horizontally between fractions of its parent's width.
     */
    public void transtion(View view, float startx, float endx) {
        // Only x changes, from startx to endx as fractions of the parent's width, and y stays at
        // 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, startx, Animation.RELATIVE_TO_PARENT, endx,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);
        // A TranslateAnimation does not move the view's layout position. Without fill-after,
        // ll_left would snap back to where it started once the 300 ms animation ends.
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Maps an action bar tab to the pager page with the same position.
        fragmentPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // DO NOTHING
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // DO NOTHING
    }

}
