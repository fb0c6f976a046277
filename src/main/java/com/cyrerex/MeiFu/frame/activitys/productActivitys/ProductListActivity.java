/*
 * Shows a paged, sortable product list for one category, brand, effect or strategy given by the
 * launching intent's extras. After views bind, init reads the extras into filter ids, builds the
 * action bar, tabs and list, then preGetProductList(1) starts the first load. A tab tap,
 * pull-to-refresh or filter result clears the adapter and bumps loadGeneration. getProductList
 * then fetches on a background thread, sending the last item's id and the item count as paging
 * values, and setListData appends on the UI thread only if no newer reset has happened. Scrolling
 * to the bottom fetches the next page, and observer callbacks adjust collection counts in place.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductListItem;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.userProductUpdateDetector.UserProductObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.userProductUpdateDetector.UserProductUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetMainStrategyRelationProduct;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductList;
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
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EActivity(R.layout.product_list_activity)
public class ProductListActivity extends IlikeActivity implements AbsListView.OnScrollListener, UserProductObserver {

    /**
     * The three tag values a sort tab can hold; after a tap the selected tab's tag is sent to the
     * server as sort.
     */
    static final String ORDER_ASC = "asc";
    static final String ORDER_DESC = "desc";
    static final String ORDER_DEFAULT = "default";
    /**
     * One image per tag, indexed 0 default, 1 asc, 2 desc, matching the branches in
     * setTabIndicator.
     */
    private int[] orderIndicatorSrc = {R.drawable.ic_sort_order_indicator_default,
            R.drawable.ic_sort_order_indicator_asc, R.drawable.ic_sort_order_indicator_desc};

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(android.R.id.tabhost)
    TabHost tabHost;
    private IlikeActionbar ilikeActionbar;

    /**
     * Tab indicator views in tab order, so index i here is the same tabIndex passed to
     * preGetProductList.
     */
    List<View> tabWidgets;

    @ViewById(android.R.id.list)
    ListView productListView;
    /**
     * Inflated once in initViews and swapped into mPullToRefreshLayout by showNoContentTips and
     * showDisconnectWarn.
     */
    private TextView noContentTip;
    private View lostConnectWarning;

    private String[] categoryTypes;
    private String activityTitle;

    private int typeId;
    /**
     * Filter ids sent with every request, 0 where unset; initData fills one from objectId and a
     * filter result replaces all five.
     */
    private int fid = 0, bid = 0, cid = 0, pid = 0, rid = 0;
    /**
     * The starting values of sort and sortType are overwritten by preGetProductList(1) before the
     * first request goes out.
     */
    private String sort;
    private QuickAdapter<ProductListItem> mAdapter;
    private String sortType = ORDER_ASC;
    /**
     * Adapter size when the last scroll-triggered page was requested; onScroll asks again only
     * once the adapter has grown past it.
     */
    private int lastLoadDataSize = 0;
    /**
     * Counts the list's resets (tab, refresh, filter). A load started before the latest reset
     * adds nothing to the list.
     */
    private int loadGeneration = 0;

    /**
     * Values of typeId; they choose which filter id objectId fills and, for TYPE_STRATEGY, which
     * endpoint getProductList calls.
     */
    public static final int TYPE_COSMETICS = 1;
    public static final int TYPE_SKINCARE = 2;
    public static final int TYPE_BRAND = 3;
    public static final int TYPE_EFFECT = 4;
    public static final int TYPE_STRATEGY = 5;
    /**
     * Request code that onActivityResult uses to recognise the filter screen's result.
     */
    public static final int FILTER = 1005;


    @AfterViews
    public void init() {

        // initData runs first because the action bar needs activityTitle and the tabs need
        // categoryTypes; the observer registration lets updateData receive changes until onDestroy
        // removes it.
        initData();
        setUpActionbar();
        initViews();


        //添加到观察者列表中
        UserProductUpdateObservable.getInstance().addObserver(this);
    }

    @Override
    public void initViews() {
        // Set a listener to be invoked when the list should be refreshed.
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })

                .setup(mPullToRefreshLayout);

        // Both views are inflated without a parent so they can later be added to
        // mPullToRefreshLayout with explicit layout params.
        noContentTip = (TextView) LayoutInflater.from(this).inflate(R.layout.no_content_view, null);
        ((TextView) noContentTip).setText("未找到符合条件的产品");

        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);

        // initListView must run before preGetProductList, which clears mAdapter; starting on tab 1
        // flips its default tag to asc, so the first load is sorted ascending by the second
        // category.
        initTabHost();
        initListView();

        preGetProductList(1);

    }

    @UiThread
    public void showNoContentTips() {
        // Replaces whatever child the refresh layout holds with the tip; the tag records which
        // view is currently shown, as in the two methods below.
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        mPullToRefreshLayout.addView(noContentTip, viewParams);
        mPullToRefreshLayout.setTag(noContentTip);
    }

    @UiThread
    public void showProductList() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        mPullToRefreshLayout.addView(productListView, viewParams);
        mPullToRefreshLayout.setTag(productListView);
    }

    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        mPullToRefreshLayout.addView(lostConnectWarning, viewParams);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void initData() {
        super.initData();

        // The launching intent must carry extras with these three keys.
        activityTitle = getIntent().getExtras().getString("objectName");
        typeId = getIntent().getExtras().getInt("typeId");
        categoryTypes = getResources().getStringArray(R.array.product_tab_tags);

        int id = getIntent().getExtras().getInt("objectId");
        // Example: typeId 3 with objectId 12 sets bid = 12 and leaves fid, cid and rid at 0; any
        // typeId other than 3, 4 or 5 puts the id into cid.
        if (typeId == TYPE_EFFECT) {
            fid = id;
        } else if (typeId == TYPE_BRAND) {
            bid = id;
        } else if (typeId == TYPE_STRATEGY) {
            rid = id;
        } else {
            cid = id;
        }

        sort = categoryTypes[1];
    }

    @UiThread
    void setUpActionbar() {
        // A new action bar is built on each call, so getProductList can call this again to show a
        // title from the server; it runs on the UI thread, so the background load can call it.
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this, getString(R.string.actionbar_filter),true);
        ilikeActionbar.setTitle(activityTitle);


        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current filter ids so the filter screen starts from them; its result
                // returns to onActivityResult under FILTER.
                Intent i = new Intent();
                i.setClass(ProductListActivity.this, ProductFilterActivity_.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isSearch", false);
                bundle.putInt("typeId", typeId);
                bundle.putInt("fid", fid);
                bundle.putInt("bid", bid);
                bundle.putInt("pid", pid);
                bundle.putInt("cid", cid);
                bundle.putInt("rid", rid);

                i.putExtras(bundle);
                startActivityForResult(i, FILTER);
            }
        });
    }

    public void initTabHost() {
        tabWidgets = new ArrayList<View>();

        tabHost.setup();

        // Labels come from a second array indexed like categoryTypes, so it needs at least as many
        // entries; categoryTypes entries are the tab tags and the sortType sent to the server.
        String categoryRed[] = getResources().getStringArray(R.array.product_order_category);

        for (int i = 0; i < categoryTypes.length; i++) {
            View tabview = getIndicatorView(categoryRed[i]);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(categoryTypes[i]).setIndicator(tabview).setContent(android.R.id.tabcontent);
            tabHost.addTab(tabSpec);
        }

        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            View tab = tabHost.getTabWidget().getChildTabViewAt(i);
            // Tab 0 gets no tag or indicator and so has no sort toggle; every other tab starts in
            // ORDER_DEFAULT.
            if (i != 0) setTabIndicator(ORDER_DEFAULT, tab);
            tabWidgets.add(tab);
        }

        for (int i = 0; i < tabWidgets.size(); i++) {
            final int tabIndex = i;

            // Every tap, including one on the current tab, calls preGetProductList, which selects
            // the tab itself and flips its order.
            tabWidgets.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preGetProductList(tabIndex);
                }
            });
        }
    }


    private void preGetProductList(int tabIndex) {
        tabHost.setCurrentTab(tabIndex);

        //清空adapter
        mAdapter.clear();
        // Clearing the adapter and bumping the generation makes any page still in flight be
        // dropped; lastLoadDataSize is reset and the scroll listener reattached because an empty
        // page may have removed it.
        loadGeneration++;
        lastLoadDataSize = 0;
        productListView.setOnScrollListener(this);

        View view = tabWidgets.get(tabIndex);

        //set tab indicator
        for (View v : tabWidgets) {
            // Resets every other sort tab to default so only the chosen tab shows a direction; tab
            // 0 is skipped because it carries no tag.
            if (v != view && v != tabWidgets.get(0))
                setTabIndicator(ORDER_DEFAULT, v);
        }

        // Example: tab 2 tapped first goes default to asc, a second tap gives desc, a third asc
        // again; tapping tab 0 keeps sort and sortType from the previous tab.
        if (tabIndex != 0) {
            if (view.getTag().equals(ORDER_DEFAULT) || view.getTag().equals(ORDER_DESC)) {
                setTabIndicator(ORDER_ASC, view);
            } else if (view.getTag().equals(ORDER_ASC)) {
                setTabIndicator(ORDER_DESC, view);
            }

                // sort takes the tab's new direction and sortType the tab's category tag.
                sort = view.getTag().toString();
                sortType = categoryTypes[tabIndex];

        }
        getProductList();
    }

    private void setTabIndicator(String sort, View v) {

        // Each tab indicator layout must contain sort_order_indicator; a value other than the
        // three tags hides it, and the stored tag is what preGetProductList reads on the next tap.
        ImageView orderIndicator = (ImageView) (v.findViewById(R.id.sort_order_indicator));
        orderIndicator.setVisibility(View.VISIBLE);

        if (sort.equals(ORDER_DEFAULT)) {
            orderIndicator.setImageResource(orderIndicatorSrc[0]);

        } else if (sort.equals(ORDER_ASC)) {
            orderIndicator.setImageResource(orderIndicatorSrc[1]);

        } else if (sort.equals(ORDER_DESC)) {
            orderIndicator.setImageResource(orderIndicatorSrc[2]);
        } else {
            orderIndicator.setVisibility(View.GONE);
        }
        v.setTag(sort);
    }

    private View getIndicatorView(String name) {
        View tabIndicator = getLayoutInflater().inflate(R.layout.product_tab_indicator, null);

        TextView tv = (TextView) tabIndicator.findViewById(R.id.tabText);
        tv.setText(name);
        return tabIndicator;
    }

    private void initListView() {

        mAdapter = new QuickAdapter<ProductListItem>(this, R.layout.product_list_itm) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProductListItem item) {

                helper.setText(R.id.product_title, item.getTitle())
                        .setText(R.id.product_price_number, item.getPrice())
                        .setText(R.id.collection_num, Integer.toString(item.getCollectionNum()))
                        .setImageUrl(R.id.product_ic, item.getPic());

                //-1代表不确定
                if (item.getSecurity() == -1) {
                    helper.setBackgroundRes(R.id.product_security, R.drawable.shape_product_gray_round);
                    helper.setText(R.id.product_security, "?");
                } else {
                    helper.setText(R.id.product_security, Integer.toString(item.getSecurity()));

                    if (item.getSecurity() > 6)
                        helper.setBackgroundRes(R.id.product_security, R.drawable.shape_product_red_round);
                    else if (item.getSecurity() < 3)
                        helper.setBackgroundRes(R.id.product_security, R.drawable.shape_product_green_round);
                    else
                        helper.setBackgroundRes(R.id.product_security, R.drawable.shape_product_yellow_round);

                }
            }
        };
        if (mAdapter != null) mAdapter.clear();
        productListView.setAdapter(mAdapter);
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the item at the clicked position and passes its id under the inherited ID
                // key, the current user id, and the used and collection counts for the detail
                // page.
                ProductListItem productPersentListItem = (ProductListItem) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent();
                intent.setClass(ProductListActivity.this, ProductWebDetailActivity_.class);

                Bundle bundle = new Bundle();
                bundle.putInt(ID, productPersentListItem.getId());
                bundle.putInt("uid", currentUserId);

                bundle.putInt("comment_count", productPersentListItem.getUsedNum());
                bundle.putInt("like_count", productPersentListItem.getCollectionNum());

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
        productListView.setOnScrollListener(this);

    }

    @Background
    void getProductList() {
        // Offline: a toast and the refresh indicator is hidden; nothing is fetched and the list
        // stays as it is.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();

        } else {
            try {
                // Captured before the request so that a reset during the call makes setListData
                // discard this page.
                final int generation = loadGeneration;

                startRefreshing();

                ArrayList<ProductListItem> temp = new ArrayList<ProductListItem>();

                Gson gson = new Gson();

                if (typeId != TYPE_STRATEGY) {

                    // Paging values: with 20 items whose last id is 87, the request carries 87 and
                    // 20; with none it carries 0 and 0.
                    GetProductList getProductList = RetrofitInstance.getRestAdapter().create(GetProductList.class);
                    NetworkResponse networkResponse = getProductList.getProductList(
                            null, fid, bid, cid, pid, sortType, sort, getLastId(), mAdapter.getCount());

                    if (networkResponse.getError_code() == 0) {
                        // An empty list leaves temp empty but still reaches setListData, which
                        // ends paging; a non-zero error code appends nothing and leaves the scroll
                        // listener attached.
                        if (networkResponse.getData().getAsJsonObject().get("list").getAsJsonArray().size() != 0) {
                            temp = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString(),
                                    new TypeToken<List<ProductListItem>>() {
                                    }.getType());
                        }
                        setListData(temp, generation);
                    }
                } else {
                    // The strategy endpoint takes rid with bid and pid; fid and cid are not sent.
                    GetMainStrategyRelationProduct getMainStrategyRelationProduct = RetrofitInstance
                            .getRestAdapter().create(GetMainStrategyRelationProduct.class);
                    NetworkResponse networkResponse = getMainStrategyRelationProduct.getMainStrategyRelationProduct(
                            rid, bid, pid, sortType, sort, getLastId(), mAdapter.getCount());
                    if (networkResponse.getError_code() == 0) {
                        if (networkResponse.getData().getAsJsonObject().get("list").getAsJsonArray().size() != 0) {
                            temp = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString(),
                                    new TypeToken<List<ProductListItem>>() {
                                    }.getType());

                            // A title in the response replaces activityTitle and the action bar is
                            // rebuilt to show it.
                            if (!networkResponse.getData().getAsJsonObject().get("title").toString().equals("")) {
                                activityTitle = gson.fromJson(networkResponse.getData().getAsJsonObject().get("title").toString(),
                                        String.class);
                                setUpActionbar();
                            }
                        }
                        setListData(temp, generation);
                    }
                }
                // A request or parsing exception, such as a missing list or title field, ends in
                // the same completeRefresh and leaves the list unchanged.
                completeRefresh();
            } catch (Exception e) {
                completeRefresh();
            }
        }
    }

    /**
     * The same reset as preGetProductList but keeping the current tab and sort; used by
     * pull-to-refresh, filter results and reconnects.
     */
    private void refreshData() {
        lastLoadDataSize = 0;
        productListView.setOnScrollListener(this);
        mAdapter.clear();
        loadGeneration++;
        getProductList();
    }

    /**
     * 让下拉提示收起
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        // Runs one second after being called, so the indicator stays visible briefly after each
        // load.
        mPullToRefreshLayout.setRefreshComplete();
    }

    /**
     * 打开下拉提示
     */
    @UiThread
    void startRefreshing() {
        // The guard avoids restarting an indicator already shown by a pull gesture.
        if (!mPullToRefreshLayout.isRefreshing()) mPullToRefreshLayout.setRefreshing(true);
    }

    @UiThread
    public void setListData(ArrayList temp, int generation) {
        // Example: a page requested under generation 3 that arrives after a tab tap raised it to 4
        // is dropped.
        if (generation != loadGeneration) {
            return;
        }
        // An empty page detaches the scroll listener, which ends paging. preGetProductList and
        // refreshData attach it again.
        if (temp.isEmpty()) {
            productListView.setOnScrollListener(null);
        }
        mAdapter.addAll(temp);
    }

    private int getLastId() {
        // Example: if the last item has id 87 this returns 87; an empty adapter gives 0 for the
        // first page.
        return mAdapter.getCount() == 0 ? 0 : mAdapter.getItem(mAdapter.getCount() - 1).getId();
    }

    @Override
    public void networkReconnect() throws NullPointerException {
        // Reloads only while nothing is loaded, so a reconnect does not wipe a filled list.
        if (mAdapter.getCount() == 0) {
            refreshData();
        }
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Fires when the last row is visible and no load is showing; scroll events repeat, so
        // lastLoadDataSize blocks duplicates, e.g. at 20 items it is set to 20 and further events
        // wait until the adapter passes 20.
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !mPullToRefreshLayout.isRefreshing()) {
            // An empty adapter never triggers paging; the first page comes from preGetProductList
            // or refreshData.
            if (mAdapter.getCount() != 0 && mAdapter.getCount() > lastLoadDataSize) {

                lastLoadDataSize = mAdapter.getCount();
                getProductList();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == FILTER) {

            // The filter result replaces all five ids, including the one initData derived from
            // objectId.
            pid = data.getExtras().getInt("pid");
            bid = data.getExtras().getInt("bid");
            cid = data.getExtras().getInt("cid");
            fid = data.getExtras().getInt("fid");
            rid = data.getExtras().getInt("rid");
            refreshData();
        }
    }

    @Override
    public void updateData(int action, ProductListItem productListItem) {

        // Collects at most one item, the first whose id matches.
        List<ProductListItem> itemList = new ArrayList<ProductListItem>();

        for (ProductListItem item : mAdapter.getData()) {
            if (productListItem.getId() == item.getId()) {
                itemList.add(item);
                break;
            }
        }

        for (ProductListItem item : itemList) {

            // Action 1 adds one to the collection count and 0 subtracts one; other actions leave
            // it but still redraw the list.
            if (action == 1) {

                item.setCollectionNum(item.getCollectionNum() + 1);

            } else if (action == 0) {
                item.setCollectionNum(item.getCollectionNum() - 1);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //移除观察者列表
        UserProductUpdateObservable.getInstance().deleteObserver(this);
    }
}
