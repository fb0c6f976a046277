/*
 * Shows the product tab. The fragment is a list whose header holds a trial banner with a
 * countdown, a category grid and a tab host, plus a second tab host in the fragment's own layout.
 * After views are injected, init builds the header and pull-to-refresh, then hands this fragment
 * to the presenter, which drives the screen through the public setters: adapters, tabs, visibility
 * flags and countdown values. Clicks and pulls go back to the presenter, with clicks passed
 * through mainPageActivity.delayClick first. The local broadcast action registered in init is
 * unregistered in onDestroy.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.productFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrilin.commonUtils.utils.DensityUtil;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrilin.commonUtils.utils.ScreenUtils;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalReceiverHelper;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.MainPageFragment;
import com.cyrerex.MeiFu.frame.mvp.view.MvpFragment;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.timecountview.CountdownView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.product_fragment)
public class ProductFragment extends MainPageFragment implements View.OnClickListener,MvpFragment{
    @Bean
    ProductFragmentPresenter presenter;
    @Bean
    LocalReceiverHelper localReceiverHelper;
    @ViewById(R.id.listView)
    ListView listView;
    /**
     * The layout-level tab host, as opposed to tabHost, which is found in the list header. addTab
     * puts index 0 in the header host and every other index here, while setCurrentTab and
     * setOnTabChangedListener apply to both hosts.
     */
    @ViewById(android.R.id.tabhost)
    TabHost tabHostFaker;
    @ViewById(R.id.tab_faker)
    View tabHolder;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    private View productTrialButton;
    private SimpleDraweeView productTrailImage;
    private TextView tv_product_total_count;
    private CountdownView tv_time_count;
    private TextView tv_start_now;
    private TextView tv1;
    private GridView productLibraryGrid;
    private View trailPadding;
    private TabHost tabHost;
    private ImageView ll_left;
    /**
     * Computed once in initViews and reused by setTrailButtonVisible, so the banner height and the
     * tab offset stay consistent.
     */
    private int trailImageHeight;//trail image height.
    /**
     * Pixel offset of the header tabs, returned by getTabTop. Example: a 1080 px wide screen gives
     * a banner of 1080*8/25 = 345 px, and at density 3 the 220 dp becomes 660 px, for 1005 px in
     * all.
     */
    private int tabTopPosition;

    @AfterViews
    void init() {
        super.initData();
        // initViews must come before presenter.attach so the header views and the list header
        // exist when the presenter receives this fragment.
        initViews();
        presenter.attach(this);
        // Broadcasts for this action are delivered to the presenter, and onDestroy unregisters
        // them.
        localReceiverHelper.registerAction("com.ilikelabapp.Meifu.on_user_info_change", presenter);
    }

    @Override
    public void refreshData() {
        // Both refreshData and notifyData re-attach the presenter instead of reloading data
        // themselves.
        presenter.attach(this);
    }

    @Override
    public void networkReconnect() {
        // networkReconnect may arrive before injection has set the presenter, so the call is
        // skipped when it is null.
        if (presenter != null) {
            presenter.onNetworkReconnect();
        }
    }

    @Override
    public void networkDisconnect() {
        showToast(getString(R.string.lost_connect_warning));
    }

    @Override
    public void notifyData() throws NullPointerException {
        presenter.attach(this);
    }

    @Override
    public View getActionBarView(Activity context) {
        context.getActionBar().show();
        // The search view is inflated with no parent, and its button is routed to this fragment's
        // onClick, where the search_button id is handled.
        final View actionbarView = LayoutInflater.from(context).inflate(R.layout.product_search_view, null);
        actionbarView.findViewById(R.id.search_button).setOnClickListener(this);
        return actionbarView;
    }

    @Override
    public void initViews() {
        // The header is inflated without a parent, so every header field below is looked up in it
        // rather than in the fragment's root view.
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.product_fragment_header, null);
        productTrialButton = headerView.findViewById(R.id.product_trial_button);
        productTrailImage = (SimpleDraweeView) headerView.findViewById(R.id.product_trail_image);
        tv_product_total_count = (TextView) headerView.findViewById(R.id.tv_product_total_count);
        tv_time_count = (CountdownView) headerView.findViewById(R.id.tv_time_count);
        tv_start_now = (TextView) headerView.findViewById(R.id.tv_start_now);
        tv1 = (TextView) headerView.findViewById(R.id.tv1);
        productLibraryGrid = (GridView) headerView.findViewById(R.id.gridView);
        trailPadding = headerView.findViewById(R.id.trail_padding);
        tabHost = (TabHost) headerView.findViewById(android.R.id.tabhost);
        ll_left = (ImageView) headerView.findViewById(R.id.ll_left);

        //set trail image
        ViewGroup.LayoutParams params = productTrailImage.getLayoutParams();
        // The banner is 8/25 of the screen width. The float multiplication is truncated toward
        // zero by the int cast.
        trailImageHeight = (int) (ScreenUtils.getScreenWidth(getActivity()) * (float) 8 / 25);
        params.height = trailImageHeight;
        tabTopPosition = DensityUtil.dip2px(getActivity(), 220) + trailImageHeight;
        productTrailImage.setLayoutParams(params);

        productTrialButton.setOnClickListener(this);

        // A TabHost obtained by id, not through a TabActivity, needs setup() before tabs can be
        // added, so both hosts are set up before addTab can be called.
        tabHost.setup();
        tabHostFaker.setup();
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                presenter.refreshProducts();
            }
        });
        // Before Android 4.4, ListView accepts header views only before setAdapter. This runs
        // before the presenter is attached and can supply the adapter.
        listView.addHeaderView(headerView);
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.SetupWizard
                setupWizard = ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable();
        // With a null listener the layout is still set up, but a pull triggers no data reload.
        if (onRefreshListener != null)
            setupWizard.listener(onRefreshListener);
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * Posted to the main thread. The isRefreshing check avoids restarting an indicator that is
     * already running.
     */
    @UiThread
    public void startRefreshing() {
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Runs on the main thread 1000 ms after the call, so the indicator stays visible for at least
     * that long after the presenter finishes.
     */
    @UiThread(delay = 1000)
    public void stopRefreshing() {
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshComplete();
    }

    // page analyzer.
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProductsFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductsFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localReceiverHelper.unRegisterAction();
    }

    public void setUpProductItem(final BaseAdapterHelper helper, final UserCollections item) {
        TextView suitTag = (TextView) helper.getView().findViewById(R.id.suit_tag);
        // mutate() gives this row its own drawable state, so the tint does not leak to other rows
        // that share the background. Color.parseColor throws IllegalArgumentException if
        // getTagColor returns a string it cannot parse.
        suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));
        helper.setText(R.id.product_brand_name, item.getBrandChinaName() + " " + item.getBrandEnName())
                .setText(R.id.product_name, item.getName())
                .setText(R.id.create_time, Integer.toString(item.getLikedCount()) + "人喜欢")
                .setText(R.id.brif_intro, item.getEffectAbstract())
                .setVisible(R.id.suit_tag, item.isTagVisible())
                .setText(R.id.suit_tag, item.getTagText());
        SimpleDraweeView icon = (SimpleDraweeView) helper.getView().findViewById(R.id.product_thumbnail_image);
        icon.setImageURI(Uri.parse(item.getPic()));
        View itemBody = helper.getView().findViewById(R.id.item_body);
        // A new listener is set on every bind and captures this item, so a recycled row always
        // opens the item it currently shows.
        itemBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation goes through the activity's delayClick with a value of 200 rather
                // than being called directly.
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        presenter.goToProductDetail(item);
                    }
                }, 200);
            }
        });
    }

    public boolean isRefreshing() {
        return pullToRefreshLayout.isRefreshing();
    }

    public void setProductAdapter(QuickAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setCategoryGridAdapter(QuickAdapter adapter) {
        productLibraryGrid.setAdapter(adapter);
    }

    public void setCategoryItem(final BaseAdapterHelper helper, String title, int icon) {
        helper.setImageResource(R.id.item_icon, icon)
                .setText(R.id.item_title, title);
        helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        // The position is read when the click fires, so it refers to the row the
                        // helper is bound to at that time.
                        presenter.goToProductLibraryList(helper.getPosition());
                    }
                }, 200);
            }
        });
    }

    public void setTrailButtonVisible(boolean isVisible) {
        // With the banner shown, the offset is 220 dp plus the banner height. Hidden, it is a
        // fixed 205 dp. At density 2 with a 345 px banner, that is 785 px shown against 410 px
        // hidden.
        tabTopPosition = isVisible ? DensityUtil.dip2px(getActivity(), 220) + trailImageHeight : DensityUtil.dip2px(getActivity(), 205);
        productTrialButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The padding view is hidden together with the button, so no gap remains when the trial is
        // off.
        trailPadding.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setTrailButtonImage(Uri imageUri) {
        productTrailImage.setImageURI(imageUri);
    }

    public void setSeckillCount(String count) {
        tv_product_total_count.setText(count);
    }

    public void startTimeCount(long timeCount) {
        // start begins counting from timeCount, while updateTimeCount below only refreshes the
        // displayed value.
        tv_time_count.start(timeCount);

    }

    public void updateTimeCount(long timeCount) {
        tv_time_count.updateShow(timeCount);
    }

    public void setTimeCountListener(CountdownView.OnCountdownEndListener onCountdownEndListener) {
        tv_time_count.setOnCountdownEndListener(onCountdownEndListener);
    }

    public void setTimeCountVisable(boolean flag) {
        if (flag) {
            tv_time_count.setVisibility(View.VISIBLE);
        } else {
            tv_time_count.setVisibility(View.GONE);
        }
    }

    public void setStartNowVisable(boolean flag) {
        if (flag) {
            tv_start_now.setVisibility(View.VISIBLE);
        } else {
            tv_start_now.setVisibility(View.GONE);
        }
    }

    public void setTv1Visable(boolean flag) {
        if (flag) {
            tv1.setVisibility(View.VISIBLE);
        } else {
            tv1.setVisibility(View.GONE);
        }
    }

    public void addTab(View indicator, View fakeIndicator, String tag, int index) {
        if (index == 0) {
            // For index 0 only indicator is used, and for other indexes only fakeIndicator. The
            // content id is a placeholder view, so switching tabs swaps no content.
            tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(android.R.id.tabcontent));
        } else {
            tabHostFaker.addTab(tabHostFaker.newTabSpec(tag).setIndicator(fakeIndicator).setContent(android.R.id.tabcontent));
        }
    }

    public void setCurrentTab(int index) {
        // Both hosts are set to the same index. The fake host holds no tab at index 0, so its
        // result depends on how TabHost handles an index it lacks.
        tabHost.setCurrentTab(index);
        tabHostFaker.setCurrentTab(index);
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener tabChangedListener) {
        tabHost.setOnTabChangedListener(tabChangedListener);
        tabHostFaker.setOnTabChangedListener(tabChangedListener);
    }

    public int getCurrentTabCount() {
        // Counts only the header host's tabs, and addTab adds only index 0 to that host.
        return tabHost.getTabWidget().getTabCount();

    }

    public int getCurrentTab() {
        // Reads from the header host only. setCurrentTab keeps the two hosts aligned.
        return tabHost.getCurrentTab();
    }

    public int getTabTop() {
        return tabTopPosition;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        listView.setOnScrollListener(onScrollListener);
    }

    public void setFakeTabHostVisible(boolean isVisible) {
        // This shows or hides the holder view of the layout-level tab copy, not the header tabs.
        tabHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);

    }

    public void transtion(View view, float startx, float endx) {
        // RELATIVE_TO_PARENT values are fractions of the parent's size, so 0.5 means half the
        // parent width. The Y values of 0 keep the motion horizontal.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                startx, Animation.RELATIVE_TO_PARENT, endx, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(300);
        // setFillAfter keeps the view drawn at its end position after the 300 ms animation. Only
        // its drawing moves, not its layout bounds.
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    public View getIndicatorView(String name, int index) {
        View indicatorView;
        TextView tv;
        // Index 0 uses a different layout from the other tabs. Both layouts must contain a tabText
        // TextView.
        if (index == 0) {
            indicatorView = getActivity().getLayoutInflater().inflate(R.layout.skin_top_title, null);
            tv = (TextView) indicatorView.findViewById(R.id.tabText);
            tv.setText(name);

        } else {
            indicatorView = getActivity().getLayoutInflater().inflate(R.layout.skin_top_title1, null);
            tv = (TextView) indicatorView.findViewById(R.id.tabText);
            tv.setText(name);
        }
        return indicatorView;
    }

    public View getIndicatorView1(String name, int index) {
        View indicatorView;
        TextView tv;
        // Both branches inflate skin_top_title2, so the index does not change the result.
        if (index == 0) {
            indicatorView = getActivity().getLayoutInflater().inflate(R.layout.skin_top_title2, null);
            tv = (TextView) indicatorView.findViewById(R.id.tabText);
            tv.setText(name);
        } else {
            indicatorView = getActivity().getLayoutInflater().inflate(R.layout.skin_top_title2, null);
            tv = (TextView) indicatorView.findViewById(R.id.tabText);
            tv.setText(name);
        }
        return indicatorView;
    }

    public void transtionRight() {
        // Slides ll_left from its place to half the parent width. transtionLeft reverses that
        // motion.
        transtion((View) ll_left, 0, 0.5f);
    }

    public void transtionLeft() {
        transtion((View) ll_left, 0.5f, 0);
    }

    @Override
    public void onClick(final View view) {
        // The view id is checked only when the deferred action runs. Ids other than the two
        // handled here do nothing.
        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
            @Override
            public void clickButton() {
                switch (view.getId()) {
                    case R.id.search_button:
                        presenter.goToProductSearch();
                        break;
                    case R.id.product_trial_button:
                        presenter.goToProductTrail();
                        break;
                    default:
                }
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the presenter only once injection has set it.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }
}
