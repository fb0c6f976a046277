/*
 * Shows one post category as swipeable pages with a matching row of tabs, plus an action bar
 * button for writing a new post in that category. init reads the tab titles and the "title" and
 * "cid" extras first, then builds the action bar and the pager, because both depend on those
 * values. The ViewPager and TabHost keep each other in step through two listeners: selecting a
 * page selects the tab at the same index, and changing the tab moves the pager there. The write
 * button opens WritePostsActivity_ with the same cid and title when the user is logged in, and
 * shows a login dialog otherwise.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.PostCategoryPagerAdapter;
import com.cyrerex.MeiFu.frame.entity.PostListItem;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_pager_tab_activity)
public class PostCategoryPagerActivity extends IlikeActivity implements ActionBar.TabListener {

    public List<PostListItem> postList;
    @ViewById(R.id.fragment_pager)
    ViewPager fragmentPager;
    @ViewById(android.R.id.tabhost)
    TabHost tabHost;
    private String[] tabTitles;
    private PostCategoryPagerAdapter fragmentPagerAdapter;
    private String title;
    private int cid;

    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }


    @Override
    public void initData() {
        super.initData();
        tabTitles = getResources().getStringArray(R.array.post_tab_title);
        // getExtras() must not be null, so the starting Intent has to carry these extras; a
        // missing "cid" reads as 0.
        title = getIntent().getExtras().getString("title");
        cid = getIntent().getExtras().getInt("cid");
    }

    @Override
    public void initViews() {
        tabHost.setup();
        // The adapter gets cid so every page lists posts of this category only.
        fragmentPagerAdapter = new PostCategoryPagerAdapter(getFragmentManager(), cid);
        fragmentPager.setAdapter(fragmentPagerAdapter);
        fragmentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setCurrentTab(position);
            }
        });

        // Adds one tab per adapter page, so tabTitles needs at least getCount() entries or
        // indexing fails.
        for (int i = 0; i < fragmentPagerAdapter.getCount(); i++) {
            // The title serves as both the tab tag and its label; tabcontent is only a placeholder
            // because the ViewPager shows the real content.
            tabHost.addTab(tabHost.newTabSpec(tabTitles[i]).setIndicator(getIndicatorView(tabTitles[i])).setContent(android.R.id.tabcontent));
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Setting the item or tab that is already current does not fire the other listener
                // again, so the two listeners don't loop.
                fragmentPager.setCurrentItem(tabHost.getCurrentTab());
            }
        });

    }

    private View getIndicatorView(String name) {
        // Inflating with a null root means the layout params of the indicator's XML root are not
        // applied by inflation.
        View v = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        tv.setText(name);
        return v;
    }

    private void setUpActionbar() {
        /**
         * Add actionbar
         */
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, R.drawable.bg_write_post_button, true);
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users may write; the same cid and title are passed on so the new
                // post lands in this category.
                if (LoginUtil.ifLogin(PostCategoryPagerActivity.this)) {
                    Intent intent = new Intent();
                    intent.setClass(PostCategoryPagerActivity.this, WritePostsActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("cid", cid);
                    bundle.putString("title", title);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    LoginUtil.showLoginDialog(PostCategoryPagerActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
                }
            }
        });
        ilikeActionbar.setTitle(title);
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

    @Override
    public void networkReconnect() {

    }

    @Override
    public void networkDisconnect() {

    }

    @Override
    public void notifyContent() {

    }
}
