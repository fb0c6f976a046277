/*
 * Shows a paged, sortable product list for a search keyword, with pull-to-refresh, a keyword
 * search screen and a filter screen. init runs initData, which reads the title and keyword, then
 * initViews, which sets up pull-to-refresh, the tabs and the adapter and loads tab 1, then the
 * action bar. Every reset (a tab click, a pull, or a search or filter result) clears the adapter,
 * increments loadGeneration, reattaches the scroll listener and calls getProductList. That call
 * runs off the UI thread and posts its page to setListData. Scrolling to the bottom requests the
 * next page using the last item's id and the item count. The fields key, fid, bid, cid, pid, sort
 * and sortType together make up the query sent with every request.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductList;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.AbsIlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.SearchableActionbar;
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
public class SearchableProductListActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById(android.R.id.list)
    ListView productListView;

    @ViewById(android.R.id.tabhost)
    TabHost tabHost;
    /**
     * Tab indicator views in tab order; the view at index 0 never gets a sort icon or tag, while
     * every other view's tag holds its current order: default, asc or desc.
     */
    List<View> tabWidgets;

    static final String ORDER_DEFAULT = "default";
    static final String ORDER_ASC = "asc";
    static final String ORDER_DESC = "desc";

    /**
     * Loaded from product_tab_tags; entry i is the spec tag of tab i, and it is the value sent as
     * sortType when that tab is clicked.
     */
    private String[] categoryTypes;
    private QuickAdapter<ProductListItem> productAdapter;
    /**
     * Indexed 0 for default, 1 for asc and 2 for desc, in the order setTabIndicator checks them.
     */
    private int[] orderIndicatorSrc = {
            R.drawable.ic_sort_order_indicator_default,
            R.drawable.ic_sort_order_indicator_asc,
            R.drawable.ic_sort_order_indicator_desc,

    };

    private AbsIlikeActionbar ilikeActionbar;
    /**
     * Keyword sent to the server; it starts as the opening title and is replaced by the keyword
     * SearchActivity returns.
     */
    private String key;
    /**
     * Filter ids sent with every request; they are 0 at start and are replaced by the filter
     * screen's result.
     */
    private int fid = 0;
    private int bid = 0;
    private int cid = 0;
    private int pid = 0;
    /**
     * sort receives the clicked tab's order tag and sortType receives that tab's categoryTypes
     * entry.
     */
    private String sort;
    private String sortType = "asc";


    /**
     * Adapter size at the last paging request; onScroll asks for another page only once the list
     * has grown past it, and every reset sets it back to 0.
     */
    private int lastLoadDataSize = 0;
    /**
     * Counts the list's resets (tab, refresh, filter). A load started before the latest reset
     * adds nothing to the list.
     */
    private int loadGeneration = 0;


    @AfterViews
    public void init() {
        initData();
        initViews();
        setUpActionbar();
    }

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    private String activityTitle;

    @Override
    public void initViews() {
        ActionBarPullToRefresh.from(this)
                // Mark All Children as pullable
                .allChildrenArePullable()
                        // Set the OnRefreshListener
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                        // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);
        // initListView must come before preGetProductList, which clears the adapter created there;
        // tab 1 is loaded first.
        initTabHost();
        initListView();
        preGetProductList(1);

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initData() {
        super.initData();
        // The start Intent must carry extras holding objectName, which serves as both the title
        // and the first keyword.
        activityTitle = getIntent().getExtras().getString("objectName");

        categoryTypes = getResources().getStringArray(R.array.product_tab_tags);

        key = activityTitle;
        // The first load from preGetProductList(1) then sets sort to asc and sortType to
        // categoryTypes[1].
        sort = categoryTypes[1];
    }

    private void setUpActionbar() {
        IlikeActionbar filterActionbar = new com.cyrerex.MeiFu.frame.widget.ilikeActionbar.SearchableActionbar(getActionBar(), SearchableProductListActivity.this, getString(R.string.actionbar_filter), true);
        filterActionbar.setTitle(activityTitle);
        View contentView = filterActionbar.getContentView();
        View titleView = contentView.findViewById(R.id.title_area);
        filterActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the filter screen with request code 1005 and the current filter ids so it
                // starts from them; onActivityResult reads the four ids back.
                intent.setClass(SearchableProductListActivity.this, ProductFilterActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSearch", true);
                bundle.putString("keyword", activityTitle);
                bundle.putInt("fid", fid);
                bundle.putInt("bid", bid);
                bundle.putInt("pid", pid);
                bundle.putInt("cid", cid);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1005);
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Tapping the title opens SearchActivity prefilled with the opening title; its
                // keyword comes back under request code SearchActivity.SEARCH.
                intent.setClass(SearchableProductListActivity.this, SearchActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString(SearchActivity.SEARCH_KEYWORD, activityTitle);
                intent.putExtras(bundle);
                startActivityForResult(intent, SearchActivity.SEARCH);
            }
        });
    }

    ;

    public void initTabHost() {
        tabWidgets = new ArrayList<View>();
        tabHost.setup();
        View tabView;
        // Supplies the tab labels by index, so it needs at least as many entries as categoryTypes.
        String orderCategory[] = getResources().getStringArray(R.array.product_order_category);

        //初始化tabHost栏
        for (int i = 0; i < categoryTypes.length; i++) {
            tabView = getIndicatorView(orderCategory[i]);
            // All tabs share the same tabcontent view; switching tabs reloads the list instead of
            // swapping content.
            tabHost.addTab(tabHost.newTabSpec(categoryTypes[i])
                    .setIndicator(tabView)
                    .setContent(android.R.id.tabcontent));
        }

        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            View v = tabHost.getTabWidget().getChildTabViewAt(i);

            // Every tab except the first starts with the default icon and the default tag.
            if (i != 0)//默认的排序
            {
                setTabIndicator(ORDER_DEFAULT, v);
            }
            tabWidgets.add(v);
        }

        //设置listener
        for (int i = 0; i < tabWidgets.size(); i++) {
            final int tabIndex = i;
            // These click listeners replace the TabHost's own tab switching, so preGetProductList
            // selects the tab itself before reloading.
            tabWidgets.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preGetProductList(tabIndex);
                }
            });
        }
    }

    private void preGetProductList(int tabIndex) {
        // Clicking the current non-first tab again flips its order: a tag of default or desc
        // becomes asc, and asc becomes desc. The other non-first tabs go back to default. Clicking
        // tab 0 keeps the previous sort and sortType.
        tabHost.setCurrentTab(tabIndex);
        lastLoadDataSize = 0;
        productListView.setOnScrollListener(this);
        productAdapter.clear();
        // Any load still in flight for the previous query will now see a different generation and
        // drop its result in setListData.
        loadGeneration++;
        //如果点击的不是当前的gotab
        View tempTab = tabWidgets.get(tabIndex);
        for (View tab : tabWidgets) {
            if (tab != tempTab) {
                //如果不是当前gotab,设置默认indicator
                if (tab != tabWidgets.get(0))//首个tab不用设置
                {
                    setTabIndicator(ORDER_DEFAULT, tab);
                }
            }
        }

        if (tabIndex != 0) {
            if (tempTab.getTag().equals(ORDER_DEFAULT) || tempTab.getTag().equals(ORDER_DESC)) {
                setTabIndicator(ORDER_ASC, tempTab);
            } else if (tempTab.getTag().equals(ORDER_ASC)) {
                setTabIndicator(ORDER_DESC, tempTab);
            }

            // Example: on the first load, tab 1's tag is default, so it becomes asc, sort is set
            // to asc and sortType to categoryTypes[1].
            sort = tempTab.getTag().toString();
            sortType = categoryTypes[tabIndex];
        }

        //第一个tab点击 不改变排序指示
        getProductList();

    }

    private void setTabIndicator(String indicatorType, View tab) {
        //排序方式  默认，asc desc
        ImageView imageView = (ImageView) tab.findViewById(R.id.sort_order_indicator);
        imageView.setVisibility(View.VISIBLE);

        // Any unrecognised type hides the icon but is still stored as the tab's tag.
        if (indicatorType.equals(ORDER_DEFAULT))
            imageView.setImageResource(orderIndicatorSrc[0]);
        else if (indicatorType.equals(ORDER_ASC))
            imageView.setImageResource(orderIndicatorSrc[1]);
        else if (indicatorType.equals(ORDER_DESC))
            imageView.setImageResource(orderIndicatorSrc[2]);
        else
            imageView.setVisibility(View.GONE);

        tab.setTag(indicatorType);
    }

    //得到tabHost的菜单名
    private View getIndicatorView(String indicatorName) {
        View view = getLayoutInflater().inflate(R.layout.product_tab_indicator, null);
        TextView tV = (TextView) view.findViewById(R.id.tabText);
        tV.setText(indicatorName);
        return view;
    }

    private void initListView() {
        productAdapter = new QuickAdapter<ProductListItem>(this, R.layout.product_list_itm) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, ProductListItem item) {
                baseAdapterHelper.setText(R.id.product_title, item.getTitle())
                        .setText(R.id.product_price_number, item.getPrice())
                        .setText(R.id.collection_num, Integer.toString(item.getCollectionNum()))
                        .setImageUrl(R.id.product_ic, item.getPic());

                // A security value of -1 shows a gray question mark. Otherwise the number is
                // shown, red above 6, green below 3 and yellow from 3 to 6; for example 7 is red,
                // 2 is green and 5 is yellow.
                if (item.getSecurity() == -1) {
                    baseAdapterHelper.setBackgroundRes(R.id.product_security, R.drawable.shape_product_gray_round)
                            .setText(R.id.product_security, "?");
                } else {
                    baseAdapterHelper.setText(R.id.product_security, Integer.toString(item.getSecurity()));
                    if (item.getSecurity() > 6) {
                        baseAdapterHelper.setBackgroundRes(R.id.product_security, R.drawable.shape_product_red_round);
                    } else if (item.getSecurity() < 3) {
                        baseAdapterHelper.setBackgroundRes(R.id.product_security, R.drawable.shape_product_green_round);
                    } else {
                        baseAdapterHelper.setBackgroundRes(R.id.product_security, R.drawable.shape_product_yellow_round);
                    }
                }
            }
        };
        productListView.setAdapter(productAdapter);
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the product detail screen, passing the product's used count as
                // comment_count and its collection count as like_count.
                ProductListItem productPersentListItem = (ProductListItem) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent();
                intent.setClass(SearchableProductListActivity.this, ProductWebDetailActivity_.class);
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
        // Captures the generation before the request so setListData can tell whether a reset
        // happened while the call was running.
        final int generation = loadGeneration;
        startRefreshing();
        ArrayList list = new ArrayList();
        Gson gson = new Gson();
        GetProductList productList = RetrofitInstance.getRestAdapter().create(GetProductList.class);
        NetworkResponse networkResponse = productList.getProductList(key, fid, bid, cid, pid, sortType, sort, getLastId(), productAdapter.getCount());
        if (networkResponse.getError_code() == 0) {
            // An empty array leaves list empty, and setListData uses that empty list to stop
            // paging.
            if (networkResponse.getData().getAsJsonObject().get("list").getAsJsonArray().size() != 0) {
                list = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString(), new TypeToken<List<ProductListItem>>() {
                }.getType());
            }
            setListData(list, generation);
        }
        completeRefresh();
    }

    ;

    /**
     * Performs the same reset as a tab click but keeps the current tab, sort and sortType.
     */
    private void refreshData() {
        lastLoadDataSize = 0;
        productListView.setOnScrollListener(this);
        productAdapter.clear();
        loadGeneration++;
        getProductList();
    }

    /**
     * The one-second delay keeps the refresh indicator visible briefly even for fast responses.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    ;

    @UiThread
    void startRefreshing() {
        // Skips starting the indicator when a pull gesture has already started it.
        if (!mPullToRefreshLayout.isRefreshing())
            mPullToRefreshLayout.setRefreshing(true);
    }

    @UiThread
    public void setListData(ArrayList temp, int generation) {
        // Drops a page that belongs to an older generation, so a slow previous query cannot mix
        // its items into the new list.
        if (generation != loadGeneration) {
            return;
        }
        if (temp.isEmpty()) {
            // An empty page detaches the scroll listener so reaching the bottom stops requesting;
            // every reset attaches it again.
            productListView.setOnScrollListener(null);
        }
        productAdapter.addAll(temp);
    }

    private int getLastId() {
        // Returns 0 for an empty list, otherwise the id of the last item shown.
        return productAdapter.getCount() == 0 ? 0 : productAdapter.getItem(productAdapter.getCount() - 1).getId();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Requests the next page when the last row is visible, no refresh is running and the list
        // is not empty. Because onScroll fires repeatedly, it fetches only when the count has
        // grown: with 20 items and lastLoadDataSize 0 it records 20 and fetches, then waits until
        // the count exceeds 20.
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !mPullToRefreshLayout.isRefreshing() && productAdapter.getCount() != 0) {
            if (productAdapter.getCount() > lastLoadDataSize) {
                lastLoadDataSize = productAdapter.getCount();
                getProductList();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search result replaces key, and a filter result (request code 1005) replaces all four
        // ids; either one reloads the list from the first page.
        if (resultCode == RESULT_OK) {
            if (requestCode == SearchActivity.SEARCH) {
                key = data.getExtras().getString(SearchActivity.SEARCH_KEYWORD);
                refreshData();
            } else if (requestCode == 1005) {
                pid = data.getExtras().getInt("pid");
                bid = data.getExtras().getInt("bid");
                cid = data.getExtras().getInt("cid");
                fid = data.getExtras().getInt("fid");
                refreshData();
            }
        }
    }

}
