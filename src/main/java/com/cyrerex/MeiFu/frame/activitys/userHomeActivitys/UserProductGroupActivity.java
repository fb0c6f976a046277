/*
 * Shows the signed-in user's product discussion groups in a pull-to-refresh list, loading pages in
 * the background from a Retrofit service and appending them to a QuickAdapter. After view
 * injection, init sets up the action bar, then initData, then initViews, which wires the refresh
 * gesture, placeholder views and adapter and makes the first getDataList call. The show methods
 * swap the PullToRefreshLayout's children for a single view (list, disconnect warning or empty
 * tip) and tag the layout with it, which networkReconnect reads back. Further pages load when
 * onScroll reaches the bottom, and failed requests are retried up to RetryTimes before the spinner
 * is stopped.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductCommentActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductCommentActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductGroupListItem;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserProductDiscussGroup;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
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
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EActivity(R.layout.simple_ptr_list)
public class UserProductGroupActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById(android.R.id.list)
    ListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    QuickAdapter<ProductGroupListItem> adapter;
    /**
     * Holds only the most recently parsed page; getDataList overwrites it each time, and the
     * accumulated rows live in the adapter.
     */
    private List dataList = new ArrayList();

    private View lostConnectWarning;
    private TextView noContentTip;

    /**
     * initViews ends with the first load, so it must run after initData has opened the preferences
     * file.
     */
    @AfterViews
    void init() {
        setUpActionbar();
        initData();
        initViews();
    }

    private void setUpActionbar() {
        IlikeFancyButtonActionbar actionbar = new IlikeFancyButtonActionbar(getActionBar(),this);
        actionbar.setTitle("讨论");
    }

    private SharedPreferencesUtil appConfig;

    /**
     * Cap on retries after exceptions; retry counts them, success with error_code 0 resets it to
     * 0, and once it reaches this cap reResponse stops requesting and only ends the spinner.
     */
    private static final int RetryTimes = 3;
    private int retry = 0;
    /**
     * Adapter count when the last scroll-triggered load started; onScroll loads again only once
     * the count has grown past it, so a page that adds no rows stops further paging.
     */
    private int lastLoadDataSize = 0;

    @Override
    public void initData() {
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(this);
    }

    @Override
    public void networkReconnect() {
        // adapter and the views are null until initViews runs; a NullPointerException from a call
        // before that is caught and printed.
        try {
            // Identity check against the warning view: the list is reloaded and put back only
            // while the disconnect warning is displayed.
            if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
                refreshData();
                showProductList();
            }
            // If the last bottom-scroll load added nothing, for example count 20 and
            // lastLoadDataSize 20, this resets it to 0 so the next scroll to the bottom tries
            // again.
            if (lastLoadDataSize ==  adapter.getCount()) {
                lastLoadDataSize = 0;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkDisconnect() {
        try {
            // The warning replaces the list only when nothing is loaded; rows already shown stay
            // visible while offline.
            if (adapter.getCount() == 0) {
                showDisconnectWarn();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyContent() {

    }

    /**
     * Clearing the adapter first makes getDataList request offset 0 with last id 0, so the list
     * restarts from the first page.
     */
    void refreshData() {
        adapter.clear();
        lastLoadDataSize = 0;
        getDataList();
    }

    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        // -1 is MATCH_PARENT, so the placeholder fills the layout in both directions.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(-1,-1);
        mPullToRefreshLayout.addView(lostConnectWarning, param);
        mPullToRefreshLayout.setTag(lostConnectWarning);

    }

    @UiThread
    public void showNoContentTips() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(-1,-1);
        mPullToRefreshLayout.addView(noContentTip, param);
        mPullToRefreshLayout.setTag(noContentTip);
    }

    @UiThread
    public void showProductList() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(-1,-1);
        mPullToRefreshLayout.addView(listView, param);
        mPullToRefreshLayout.setTag(listView);

    }

    @Override
    public void initViews() {
        // allChildrenArePullable lets whichever child is currently swapped in start a refresh, and
        // each pull restarts the list through refreshData.
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);
        // init network disconnect warn view
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; showDisconnectWarn attaches it to the refresh layout when
        // needed.
        lostConnectWarning = inflater.inflate(R.layout.disconnect_content, null);

        // init empty content tip view
        noContentTip = (TextView)(LayoutInflater.from(this)).inflate(R.layout.no_content_view, null);
        noContentTip.setText(getString(R.string.collected_product_no_content_tip));


        adapter = new QuickAdapter<ProductGroupListItem>(this, R.layout.product_group_list_item) {

            @Override
            protected void convert(BaseAdapterHelper helper, ProductGroupListItem item) {
                helper.setText(R.id.product_title, item.getTitle())
                        .setImageUrl(R.id.product_ic, item.getImage())
                ;
                View newMessageIndocator = helper.getView().findViewById(R.id.new_message_indicator);
                // Both branches are set because rows are recycled; INVISIBLE keeps the indicator's
                // space so the row layout does not shift.
                if (item.isIsNewMessage()) {
                    newMessageIndocator.setVisibility(View.VISIBLE);
                } else {
                    newMessageIndocator.setVisibility(View.INVISIBLE);
                }
                // getContent() must not be null. An empty string means there is no last message,
                // so those two fields are cleared.
                if (!item.getContent().equals("")) {
                    helper.setText(R.id.last_message, item.getNick()+"："+item.getContent())
                            .setText(R.id.last_message_time, TimeTransferUtil.transferTime(UserProductGroupActivity.this, item.getCreateTime()));
                } else {
                    helper.setText(R.id.last_message, "")
                            .setText(R.id.last_message_time, "");
                }

            }
        };


        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The page URL is webPageEndPoint plus "cptl/index.html?pid=12&uid=…&token=…" for
                // pid 12, built with the current user's id and token.
                intent.setClass(UserProductGroupActivity.this, ProductCommentActivity_.class);
                Bundle bundle = new Bundle();
                int pid = adapter.getItem(position).getPid();
                bundle.putInt("pid",pid);
                bundle.putString(ProductCommentActivity.URL
                        ,getString(R.string.webPageEndPoint)+"cptl/index.html?pid="+pid+"&uid="+currentUserId+"&token="+currentUserToken);
                intent.putExtras(bundle);
                startActivity(intent);
                // Clears the dot on the tapped row and in the item too, so the row stays without
                // it when rebound later.
                View newMessageIndocator = view.findViewById(R.id.new_message_indicator);
                newMessageIndocator.setVisibility(View.INVISIBLE);
                adapter.getItem(position).setIsNewMessage(false);
            }
        });

        getDataList();
    }

    /**
     * Runs on a background thread after a 1000 ms delay and then posts completeRefresh, so the
     * spinner stays visible for about a second after each load ends.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();
    }

    @UiThread
    void setProductList(List dataList) {
        adapter.addAll(dataList);
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
    }

    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefresh() {
        mPullToRefreshLayout.setRefreshing(true);
    }

    /**
     * Three paths: offline with an empty list shows the warning, offline with rows shows a toast,
     * and online fetches the next page.
     */
    @Background(id = "network")
    void getDataList() {
        if (adapter.getCount() == 0 && !ConnectionUtil.isNetworkConnecting(this)) {
            showDisconnectWarn();
            progressDelay();
        } else if(!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
            startRefresh();
            try {
                Gson gson = new Gson();
                GetUserProductDiscussGroup getUserProductDiscussGroup = RetrofitInstance.getRestAdapter().create(GetUserProductDiscussGroup.class);
                // The offset is the number of rows already loaded and the cursor is the last row's
                // id; an empty adapter sends 0 and 0.
                NetworkResponse networkResponse = getUserProductDiscussGroup.getUserProductDiscussGroup(currentUserToken, adapter.getCount(), getLastId());
                if (networkResponse.getError_code() == 0) {
                    retry = 0;
                    // An empty page adds no rows, so the count stays equal to lastLoadDataSize and
                    // onScroll stops requesting.
                    dataList = gson.fromJson(networkResponse.getData(),
                            new TypeToken<List<ProductGroupListItem>>() {
                            }.getType());
                    setProductList(dataList);

                } else {
                    // A server-side error shows its message and is not retried.
                    showToast(networkResponse.getMessage());
                    if (mPullToRefreshLayout.isRefreshing()) {
                        progressDelay();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from the call or from parsing, goes to the retry path.
                reResponse();
            }
        }

    }

    private void reResponse() {
        if (retry < RetryTimes) {
            getDataList();
        } else {
            progressDelay();
        }
        retry++;

    }

    private int getLastId() {
        // With 20 rows this returns the id of the item at index 19; with none it returns 0.
        return adapter.getCount() == 0 ? 0 : adapter.getItem(adapter.getCount()-1).getId();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bottom is reached when the last visible position is the last index; nothing starts
        // while a refresh is running, so one load cannot overlap another.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && !mPullToRefreshLayout.isRefreshing()) { //滚动至底部
            // An empty list never pages from scrolling; its first page comes from initViews or a
            // refresh.
            if (adapter.getCount()!=0 && adapter.getCount() > lastLoadDataSize) {
                lastLoadDataSize = adapter.getCount();
                getDataList();
            }
        }
    }

}
