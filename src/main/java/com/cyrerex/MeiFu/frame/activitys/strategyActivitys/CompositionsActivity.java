/*
 * Shows two web pages for one ingredient id, a recommend page and a caution page, in a ViewPager
 * that is kept in step with a TabHost. initData builds both page URLs from the ID extra and
 * creates one CompiositionFragment for each, and initViews then adds one tab per adapter page,
 * titled by index from the composition_dictionary array. Changing the page selects the matching
 * tab and changing the tab moves the pager. Network reconnect and disconnect events are passed on
 * to every fragment.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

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
import com.cyrerex.MeiFu.frame.fragments.webViewFragment.AbsWebViewFragment;
import com.cyrerex.MeiFu.frame.fragments.webViewFragment.CompiositionFragment;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 成分显示界面
 */
@EActivity(R.layout.activity_compositions)
public class CompositionsActivity extends IlikeActivity implements  ActionBar.TabListener {
   @ViewById(android.R.id.tabhost)
    TabHost tabHost;

    @ViewById(R.id.fragment_pager)
    ViewPager fragmentPager;
   private  UserMomentsPagerAdapter   fragmentPagerAdapter;


    /**
     * Order matters: index 0 is the recommend page and index 1 is the caution page, and tabTitles
     * is matched to them by the same index.
     */
    private List<AbsWebViewFragment> fragmentList = new ArrayList<>();

    /**
     * Must hold at least as many entries as there are pages, because initViews reads tabTitles[i]
     * for each page.
     */
    private String[] tabTitles;

    Intent   intent;
    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }


    @Override
    public void initData() {
        super.initData();
        tabTitles = getResources().getStringArray(R.array.composition_dictionary);

        String cautionEndPoint = getString(R.string.webPageEndPoint);
        // Both URLs use the same ID extra: for ID 7 they end in "sycfa_c/recommend7.html" and
        // "sycfa_c/caution7.html"; getInt gives 0 when the key is absent.
        int cautionId = getIntent().getExtras().getInt(ID);

        String recommendEndPoint  = getString(R.string.webPageEndPoint);
        int recommendId  = getIntent().getExtras().getInt(ID);

        fragmentList.add(CompiositionFragment.newInstance(recommendEndPoint+"sycfa_c/recommend"+recommendId+".html"));
        fragmentList.add(CompiositionFragment.newInstance(cautionEndPoint+"sycfa_c/caution"+cautionId+".html"));

    }

    @Override
    public void networkReconnect() {
        // Each fragment handles its own web view, so network changes are passed to all of them.
        for(AbsWebViewFragment  fragment: fragmentList){
            fragment.networkReconnect();
        }
    }

    @Override
    public void networkDisconnect() {
        for(AbsWebViewFragment  fragment: fragmentList){
            fragment.networkDisconnect();
        }
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initViews() {
        // A TabHost taken from a layout must have setup() called before tabs are added.
        tabHost.setup();
        fragmentPagerAdapter = new UserMomentsPagerAdapter(getFragmentManager(),fragmentList);
        fragmentPager.setAdapter(fragmentPagerAdapter);
        // Swiping to a page selects the tab with the same index, and the tab listener below
        // handles the other direction.
        fragmentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setCurrentTab(position);
            }
        });
            // One tab per adapter page, so the tab count follows fragmentList.
            for (int i  = 0; i <  fragmentPagerAdapter.getCount();  i++){
             tabHost.addTab(tabHost.newTabSpec(tabTitles[i]).setIndicator(getIndicatorView(tabTitles[i]))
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
        // Builds a custom tab label from title_tab_indicator with the given text.
        View  v = getLayoutInflater().inflate(R.layout.title_tab_indicator,null);
        TextView  tv = (TextView)v.findViewById(R.id.tabText);
        tv.setText(name);
        return v;
    }
    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(),this);
        ilikeActionbar.setTitle(getString(R.string.title_activity_compositions));
        setUpActionBarView(ilikeActionbar.getContentView());
    }



    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        // When used as an ActionBar tab listener, it moves the pager to the page with the same
        // index as the selected tab.
        fragmentPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
}
