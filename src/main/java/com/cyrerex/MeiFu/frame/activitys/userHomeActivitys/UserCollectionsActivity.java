/*
 * Shows two collection lists as pages of a ViewPager, products first and then articles, paired
 * with a TabHost strip and an underline image that slides between the two halves of the tab row.
 * After views are bound, init fills the titles and fragments, builds the action bar, and then
 * wires the pager and the tabs. The pager and the tab host each pass their selection to the other,
 * and both animate the underline. Network state changes are forwarded to every fragment in the
 * list.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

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
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.UserArticlesFragment_;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.UserProductsFragment_;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Title : UserCollectionsActivity
 * Note : 用户的赞或者红心
 */
@EActivity(R.layout.fragment_pager_tab_activity)
public class UserCollectionsActivity extends IlikeActivity implements ActionBar.TabListener {

    /**
     * getTabHostAndPager
     */
    @ViewById(R.id.fragment_pager)
    ViewPager fragmentPager;
    /**
     * tab_underline
     */
    @ViewById(R.id.ll_left)
    ImageView ll_left;
    @ViewById(android.R.id.tabhost)
    TabHost tabHost;
    /**
     * data
     */
    private UserMomentsPagerAdapter fragmentPagerAdapter;
    /**
     * Pages in display order: index 0 is the products fragment and index 1 the articles fragment,
     * matching the pager and tab positions.
     */
    private List<FragmentPagerFragment> fragmentList = new ArrayList<>();

    /**
     * Tab labels from the user_collections string array. initViews reads one label per adapter
     * page by index, so the array needs at least as many entries as fragmentList.
     */
    private List<String> tabTitles;

    Intent intent;


    /**
     * init view
     */
    @AfterViews
    void init() {
        // initData must run before initViews, because the adapter is built from fragmentList and
        // each tab is labelled from tabTitles.
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.user_collections));
        fragmentList.add(new UserProductsFragment_());
        fragmentList.add(new UserArticlesFragment_());
    }

    @Override
    public void networkReconnect() {
        // Each page gets the signal and handles it itself; the activity keeps no network state of
        // its own.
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
        // A TabHost found by id needs setup() before tabs can be added to it.
        tabHost.setup();

        fragmentPagerAdapter = new UserMomentsPagerAdapter(getFragmentManager(), fragmentList);
        fragmentPager.setAdapter(fragmentPagerAdapter);

        // On a swipe, page 0 slides the underline from 0.5 to 0 of the parent width, and any other
        // page slides it from 0 to 0.5, so with two tabs each half of the row is one tab.
        fragmentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // TabHost.setCurrentTab does nothing for the tab that is already current, and
                // ViewPager.setCurrentItem returns early for the current page, so the two
                // listeners don't keep calling each other.
                tabHost.setCurrentTab(position);
                if (position == 0) {
                    transtion(ll_left, 0.5f, 0f);
                } else {
                    transtion(ll_left, 0f, 0.5f);
                }
            }
        });

        // Adds one tab per adapter page, using the title as both tag and label. Every tab shares
        // the tabcontent container because the pager, not the TabHost, shows the page content.
        for (int i = 0; i < fragmentPagerAdapter.getCount(); i++) {
            tabHost.addTab(tabHost.newTabSpec(tabTitles.get(i))
                    .setIndicator(getIndicatorView(tabTitles.get(i), i))
                    .setContent(android.R.id.tabcontent));
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                fragmentPager.setCurrentItem(tabHost.getCurrentTab());
                // The tag passed in is the title, so indexOf maps it back to a position. If two
                // titles were equal, the second would be read as position 0.
                if (tabTitles.indexOf(s) == 0) {
                    transtion(ll_left, 0.5f, 0f);
                } else {
                    transtion(ll_left, 0f, 0.5f);
                }
            }
        });
    }


    /**
     * Inflates the tab label layout with no parent and sets its text. The returned view becomes
     * the tab indicator.
     */
    private View getIndicatorView(String name, int index) {
        View v = getLayoutInflater().inflate(R.layout.title_tab_indicator, null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        tv.setText(name);
        return v;
    }

    /**
     * setUp View and add to Actionbar
     */
    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle("我赞过的");
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    /**
     * transtion
     */
    public void transtion(View view, float startx, float endx) {
        // Moves the view horizontally by fractions of its parent's width, with no vertical
        // movement. For example, 0.5f to 0f slides it from the middle back to the left edge over
        // 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startx, Animation.RELATIVE_TO_PARENT, endx, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(300);
        // Fill-after keeps the view drawn at its end position after the animation finishes.
        // Without it, the underline would jump back to where its layout places it.
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }


    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Selecting an ActionBar tab also moves the pager to that tab's position.
        fragmentPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
}
