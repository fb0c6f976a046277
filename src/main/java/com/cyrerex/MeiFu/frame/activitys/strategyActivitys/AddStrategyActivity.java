/*
 * Shows a paged, pull-to-refresh list of strategies that the user can browse and open. The list is
 * sorted by the selected tab and narrowed by season, age and skin filters. Loads run as background
 * tasks that call the server through getDefaultStrategyList and pass results to UI-thread setters
 * through the shared tempList field, so each task must assign tempList before it posts its setter.
 * A first load or a tab change replaces the list, reaching the end appends the next page, and a
 * filter result reloads it. When offline with nothing shown, the list inside the refresh layout is
 * swapped for a warning view, and the layout's tag records which of the two is shown.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.StrategyListItem;
import com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail.StrategyDetail;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector.StrategyDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector.StrategyUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetStrategy;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.AbsIlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

@EActivity(R.layout.add_strategy_activity)
public class AddStrategyActivity extends IlikeActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StrategyDataObserver {

    /**
     * Upper bound on reRequest retries after a failed request; retry only goes back to 0 when a
     * response with error code 0 arrives.
     */
    private static final int RetryTimes = 3;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(android.R.id.tabhost)
    TabHost tabHost;
    /**
     * Tab indicator views collected in tab order by initTabHost.
     */
    List<View> tabWidgets;
    @ViewById(android.R.id.list)
    ListView listView;
    @ViewById(R.id.cover)
    FrameLayout frameLayout;
    /**
     * Reused for every launch of the filter screen; created in initData so the actionbar click
     * listener can fill it.
     */
    Intent intent;
    PopupWindow strategyOrderPopupWindow;
    PopupWindow strategyCategoryPopupWindow;
    private QuickAdapter<StrategyListItem> adapter;
    /**
     * Tab ids, each also sent to the server as the sort value for the tab at the same index.
     */
    private String[] categoryTypes;
    private String sort;
    private int retry = 0;
    private AbsIlikeActionbar ilikeActionbar;
    /**
     * Adapter size when the last load-more was requested; onScroll only requests another page once
     * the adapter has grown past it, so a page that adds nothing does not retrigger on every
     * scroll event.
     */
    private int lastLoadDataSize = 0;
    static final String ORDER_DEFAULT = "default";
    static final String ORDER_ASC = "asc";
    static final String ORDER_DESC = "desc";
    final int MULTI_CHOICE = 0;
    private View lostConnectWarning;
    private String userToken;
    /**
     * Filter choices are indices into the strategy_filter_*_request string arrays; 0 selects the
     * first entry of each.
     */
    private int season = 0;
    private int age = 0;
    private int skin = 0;

    @AfterViews
    void init() {
        // initData must run first, because initViews builds tabs from categoryTypes and starts a
        // load that sends userToken.
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initViews() {
        //set pull-refresh view
        ActionBarPullToRefresh.from(this).setup(mPullToRefreshLayout);
        // Inflated once and swapped with listView by showDisconnectWarn and networkReconnect.
        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);
        initTabHost();
        adapter = new QuickAdapter<StrategyListItem>(this, R.layout.add_strategy_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, StrategyListItem item) {
                helper.setText(R.id.strategy_title, item.getTitle())
                        .setText(R.id.strategy_author, item.getNick())
                        .setText(R.id.usage_count, Integer.toString(item.getUseCount()) + getResources().getString(R.string.used_count_text))
                        .setRating(R.id.ratingBar, item.getStar())
                        .setImageUrl(R.id.strategy_ic, item.getImage());
                // Both branches set visibility because rows are recycled; a row once shown for an
                // added item would otherwise keep its cover.
                if (item.getAdded()) {
                    helper.getView().findViewById(R.id.collected_item_cover).setVisibility(View.VISIBLE);
                } else {
                    helper.getView().findViewById(R.id.collected_item_cover).setVisibility(View.INVISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Sort value used until the first tab change replaces it with a categoryTypes entry.
        sort = "lastUseTime";
        getDefaultStrategyData();
        // Lets updateData patch rows after a detail screen changes a strategy; onDestroy removes
        // the registration.
        StrategyUpdateObservable.getInstance().addObserver(this);
    }

    @Override
    public void initData() {
        super.initData();
        intent = new Intent();
        categoryTypes = getResources().getStringArray(R.array.strategy_tab_tags);
        // Empty string when no token is saved; it is still sent with every request.
        userToken = userPrefer.getStringFromPrefs("userToken", "");
    }

    @Override
    public void networkReconnect() {
        try {
            // The tag is only set once a view has been swapped, so a null tag means the list is
            // still shown.
            if (mPullToRefreshLayout.getTag() != null) {
                if (mPullToRefreshLayout.getTag() == lostConnectWarning) {
                    refreshData();
                    // Puts listView back in place of the warning and tags it so later reconnects
                    // skip this branch.
                    mPullToRefreshLayout.removeAllViews();
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                    mPullToRefreshLayout.addView(listView, params);
                    mPullToRefreshLayout.setTag(listView);
                }
            }
            // If a load-more was requested but added nothing, e.g. requested at 20 rows while
            // offline and still 20, reset the mark so the next scroll to the end asks again.
            if (lastLoadDataSize == adapter.getCount()) {
                lastLoadDataSize = 0;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkDisconnect() {
        try {
            // With rows already shown the list is left in place; only an empty list is replaced by
            // the warning.
            if (adapter.getCount() == 0)
                showDisconnectWarn();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void notifyContent() {
    }

    /**
     * Runs on the UI thread because the background loaders call it.
     */
    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, getResources().getString(R.string.actionbar_filter), true);
        ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_add_strategy));
        ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_text_button);
        ((TextView) ilikeActionbar.getRightButton()).setTextColor(colorStateList);
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current filters so the filter screen opens with them; request code 0
                // is the one onActivityResult handles.
                intent.setClass(AddStrategyActivity.this, StrategyFilterActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putInt("age", age);
                bundle.putInt("skin_type", skin);
                bundle.putInt("season", season);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Hand-off between background loaders and the UI-thread setters; overwritten by each load.
     */
    List<StrategyListItem> tempList = new ArrayList<StrategyListItem>();

    public void initTabHost() {
        tabWidgets = new ArrayList<View>();
        tabHost.setup();
        String[] category = getResources().getStringArray(R.array.strategy_order_category);
        // Labels come from a second array read by the same index, so strategy_order_category must
        // be at least as long as strategy_tab_tags.
        for (int i = 0; i < categoryTypes.length; i++) {
            View v = getIndicatorView(category[i]);
            tabHost.addTab(tabHost.newTabSpec(categoryTypes[i]).setIndicator(v).setContent(android.R.id.tabcontent));
        }
        //tag every tab view with the default order
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            View v = tabHost.getTabWidget().getChildTabViewAt(i);
            v.setTag(ORDER_DEFAULT);
            tabWidgets.add(v);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The sort value follows the tab index, and the list is reloaded from the first
                // page.
                sort = categoryTypes[tabHost.getCurrentTab()];
                if (!ConnectionUtil.isNetworkConnecting(AddStrategyActivity.this)) {
                    showDisconnectWarn();
                } else {
                    getDefaultStrategyData();
                }
            }
        });
    }

    private View getIndicatorView(String name) {
        View v = getLayoutInflater().inflate(R.layout.tab_indicator, null);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        tv.setText(name);
        return v;
    }

    /**
     * Runs one second later on a background thread and stops the indicator only if it is still
     * spinning; every load path calls it so the indicator never stays on.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        if (mPullToRefreshLayout.isRefreshing()) {
            completeRefresh();
        }
    }

    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        // Checked first so a load started while a pull is already showing does not restart the
        // indicator.
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    @Background(id = "network")
    public void getDefaultStrategyData() {
        // Empty and offline shows the warning, offline with rows only toasts, and otherwise the
        // first page replaces the list.
        if (adapter.getCount() == 0 && !ConnectionUtil.isNetworkConnecting(this)) {
            showDisconnectWarn();
            progressDelay();
        } else if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
            tempList = getDefaultStrategyList(0, 0, season, age, skin);
            setDefaultData();
        }
    }

    @Background(id = "network")
    public void getStrategyData() {
        if (adapter.getCount() == 0 && !ConnectionUtil.isNetworkConnecting(this)) {
            showDisconnectWarn();
            progressDelay();
        } else if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
            // Paging sends the current row count and the last row's id; e.g. 20 rows ending with
            // id 57 requests (sum 20, lastId 57).
            if (adapter.getCount() == 0) {
                tempList = getDefaultStrategyList(0, 0, season, age, skin);
            } else {
                tempList = getDefaultStrategyList(adapter.getCount(), adapter.getItem(adapter.getCount() - 1).getId(), season, age, skin);
            }
            setData();
        }
    }

    /**
     * Blocks the calling background thread, since getMyStrategy returns the response directly; the
     * filter indices select request strings by position, and a failed call yields an empty list.
     */
    private List getDefaultStrategyList(int sum, int lastId, int season, int age, int skin) {
        startRefreshing();
        try {
            Gson gson = new Gson();
            GetStrategy getStrategy = RetrofitInstance.getRestAdapter().create(GetStrategy.class);
            NetworkResponse networkResponse = getStrategy.getMyStrategy(
                    GetDeviceUniqueId.getId(this),
                    userToken,
                    lastId,
                    sum,
                    getResources().getStringArray(R.array.strategy_filter_season_request)[season],
                    getResources().getStringArray(R.array.strategy_filter_age_request)[age],
                    getResources().getStringArray(R.array.strategy_filter_skin_types_request)[skin],
                    sort);
            // Error code 0 means success; any other code shows the server message and falls
            // through to the empty list.
            if (networkResponse.getError_code() == 0) {
                System.out.println(networkResponse.getData());
                retry = 0;
                // Only the "list" field of the data object is parsed into rows.
                return gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString(),
                        new TypeToken<List<StrategyListItem>>() {
                        }.getType()
                );
            } else {
                showToast(networkResponse.getMessage());
                progressDelay();
            }
        } catch (Exception e) {
            // On any exception, reRequest posts a paging load and this call still returns an empty
            // list.
            reRequest();
        } finally {
            progressDelay();
        }
        return new ArrayList();
    }

    private void reRequest() {
        // Retries while retry is 0, 1 or 2; from the third consecutive failure on, no more loads
        // are posted until a success resets the count.
        if (retry < RetryTimes) {
            getStrategyData();
        }
        retry++;
    }

    @UiThread
    public void setData() {
        // Appends rather than replaces, which is what load-more needs.
        adapter.addAll(tempList);
        progressDelay();
    }

    @UiThread
    public void setDefaultData() {
        adapter.clear();
        adapter.addAll(tempList);
        // A fresh first page restarts paging, so the next scroll to the end may request more.
        lastLoadDataSize = 0;
    }

    @Background(id = "network")
    public void refreshData() {
        if (adapter.getCount() == 0 && !ConnectionUtil.isNetworkConnecting(this)) {
            showDisconnectWarn();
            progressDelay();
        } else if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
            tempList = getDefaultStrategyList(0, 0, season, age, skin);
            // Reattaches the scroll listener so paging works after a filter change or reconnect.
            listView.setOnScrollListener(this);
            setRefreshedData();
        }
    }

    @UiThread
    public void setRefreshedData() {
        adapter.addAll(tempList);
        adapter.clear();
        setData();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible and no refresh is running; requires rows to exist so
        // an empty or failed first load does not start paging.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !mPullToRefreshLayout.isRefreshing()) {
            if (adapter.getCount() != 0 && adapter.getCount() > lastLoadDataSize) {
                lastLoadDataSize = adapter.getCount();
                getStrategyData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the detail screen for the tapped strategy by its id.
        StrategyListItem item = (StrategyListItem) adapter.getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        System.out.println("strategyId" + item.getId());
        bundle.putInt("strategyId", item.getId());
        intent.putExtras(bundle);
        intent.setClass(this, StrategyDetailActivity_.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 0, from the filter button, updates the
        // filters; e.g. returning season 2 sends the third season request string on the reload.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 0:
                        age = data.getExtras().getInt("age");
                        skin = data.getExtras().getInt("skin_type");
                        season = data.getExtras().getInt("season");
                        refreshData();
                        break;
                }
                break;
        }
    }

    @Override
    public void updateData(StrategyDetail strategyDetail) {
        Gson gson = new Gson();
        // Round-trips through JSON so fields with matching names are copied from the detail into a
        // list item.
        StrategyListItem strategyListItem = gson.fromJson(gson.toJson(strategyDetail, StrategyDetail.class), StrategyListItem.class);
        strategyListItem.setImage(strategyListItem.getImage().concat("@1e_220w_170h_1c_0i_1o_1x.jpg"));
        Integer position = null;
        // Scans every row; if several share the id, the last match's position is used.
        for (StrategyListItem strategyListItem1 : adapter.getData()) {
            if (strategyListItem.getId().equals(strategyListItem1.getId())) {
                position = adapter.getData().indexOf(strategyListItem1);
            }
        }
        if (position != null) {
            // Replaces the stored row with the rebuilt item, leaving order unchanged.
            adapter.set(adapter.getItem(position), strategyListItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the observable stops calling a destroyed
        // activity.
        StrategyUpdateObservable.getInstance().deleteObserver(this);
    }

}
