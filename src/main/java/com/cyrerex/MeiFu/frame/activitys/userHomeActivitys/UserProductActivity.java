/*
 * Loads the user's products page by page on a background thread through a Retrofit call. It passes
 * "collected" and the current item count as the offset. The pull-to-refresh layout holds one child
 * at a time: the list, a no-content tip or a disconnect warning. The layout's tag records which
 * child is showing, and networkReconnect reads that tag. Loading starts at the end of initViews
 * and goes on each time the list is scrolled to its last row. As an observer of product updates,
 * it inserts or removes the items it is told about, and it unregisters in onDestroy.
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
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductListItem;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.userProductUpdateDetector.UserProductObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.userProductUpdateDetector.UserProductUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserProduct;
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

@EActivity(R.layout.simple_ptr_list)
public class UserProductActivity extends IlikeActivity implements AbsListView.OnScrollListener, UserProductObserver {

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @ViewById(android.R.id.list)
    ListView listView;

    QuickAdapter<ProductListItem> adapter;

    private SharedPreferencesUtil appConfig;

    private View lostConnectWarning;

    private TextView noContentTip;

    /**
     * Holds only the last page parsed. The adapter keeps the items gathered across pages.
     */
    private List dataList = new ArrayList<>();

    private final static int RetryTimes = 3;

    /**
     * Counts the failed attempts in a row. It is reset only when a response has error_code 0.
     */
    private int retry = 0;

    // Item count at the last scroll-triggered load; blocks repeated loads at the same size
    private int lastLoadDataSize = 0;

    @AfterViews
    void init(){
        // initViews runs last because it creates the adapter and starts the first load, and the
        // network callbacks use that adapter.
        UserProductUpdateObservable.getInstance().addObserver(this);
        setUpActionbar();
        initData();
        initViews();

    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(),this);
        ilikeActionbar.setTitle(getString(R.string.actionbar_user_collected_products));
    }

    @Override
    public void initData() {
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(this);
    }

    @Override
    public void networkReconnect() {
        // The NullPointerException catch covers calls that arrive before initViews has created the
        // adapter and views.
        try {
            // Reloads from offset 0 only while the disconnect warning is shown, checked by
            // identity against the tag. showProductList swaps the list back in at once, and
            // setProductList then picks the tip or the list.
            if (mPullToRefreshLayout.getTag()!=null)
                if (mPullToRefreshLayout.getTag()==lostConnectWarning){
                    refreshData();
                    showProductList();
                }
            // Lets the bottom scroll load again. For example, a scroll load at 20 items sets
            // lastLoadDataSize to 20 and fails offline, so the count stays 20. Without this reset,
            // onScroll would refuse every later load.
            if (lastLoadDataSize==adapter.getCount())
                lastLoadDataSize = 0;
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void networkDisconnect() {
        try {
            // The warning replaces the content only when nothing has been loaded. A list that
            // already has items stays on screen.
            if (adapter.getCount()==0)
                showDisconnectWarn();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void notifyContent() {

    }

    void refreshData(){
        // Clearing first makes getDataList send offset 0.
        adapter.clear();
        getDataList();
    }

    @UiThread
    public void showDisconnectWarn() {
        // Each show method removes every child before adding its own view, so only one of the
        // three views is ever attached. The UiThread annotation lets the background getDataList
        // call it.
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @UiThread
    public void showNoContentTips(){
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        mPullToRefreshLayout.addView(noContentTip, params);
        mPullToRefreshLayout.setTag(noContentTip);
    }

    @UiThread
    public void showProductList() {

        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT
        );
        mPullToRefreshLayout.addView(listView, params);
        mPullToRefreshLayout.setTag(listView);
    }

    @Override
    public void initViews() {

        ActionBarPullToRefresh.from(this).allChildrenArePullable().setup(mPullToRefreshLayout);

        // Both alternate views are inflated once here and then added and removed again by the show
        // methods.
        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);
        noContentTip = (TextView) LayoutInflater.from(this).inflate(R.layout.no_content_view, null);
        noContentTip.setText(getString(R.string.collected_product_no_content_tip));
        adapter = new QuickAdapter<ProductListItem>(this,R.layout.product_list_itm) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProductListItem item) {

                helper.setText(R.id.product_title,item.getTitle()).setText(R.id.product_price_number,item.getPrice())
                        .setText(R.id.collection_num, Integer.toString(item.getCollectionNum()))
                        .setImageUrl(R.id.product_ic,item.getPic());
                // A security value of -1 shows "?" on gray. Otherwise, above 6 is red, below 3 is
                // green, and 3 to 6 is yellow: 7 is red, 2 is green, and 3 and 6 are both yellow.
                if (item.getSecurity()==-1){
                    helper.setBackgroundRes(R.id.product_security,R.drawable.shape_product_gray_round).setText(R.id.product_security,"?");
                } else{
                    helper.setText(R.id.product_security, Integer.toString(item.getSecurity()));
                    if (item.getSecurity()>6){
                        helper.setBackgroundRes(R.id.product_security,R.drawable.shape_product_red_round);
                    } else if (item.getSecurity()<3){
                        helper.setBackgroundRes(R.id.product_security,R.drawable.shape_product_green_round);
                    } else {
                        helper.setBackgroundRes(R.id.product_security,R.drawable.shape_product_yellow_round);
                    }
                }
            }
        };

        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read by clicked position. usedNum is sent as comment_count and
                // collectionNum as like_count.
                ProductListItem productPersentListItem = (ProductListItem)adapterView.getAdapter().getItem(i);
                Intent intent = new Intent();
                intent.setClass(UserProductActivity.this, ProductWebDetailActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putInt(ID, productPersentListItem.getId());
                bundle.putInt("uid",currentUserId);
                bundle.putInt("comment_count",productPersentListItem.getUsedNum());
                bundle.putInt("like_count", productPersentListItem.getCollectionNum());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        getDataList();
    }

    /**
     * The background delay waits 1000 ms before completeRefresh is posted, so the indicator is
     * hidden about a second after loading ends.
     */
    @Background(delay = 1000)
    public void progressDelay(){
        completeRefresh();
    }

    @UiThread
    void setProductList(List list) {
        // Appends the page. The tip-or-list choice below uses the total count, so an empty later
        // page keeps the list on screen.
        adapter.addAll(list);
        if (mPullToRefreshLayout.isRefreshing())
            progressDelay();
        if (adapter.getCount()==0)
            showNoContentTips();
        else
            showProductList();
    }

    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefresh() {
        mPullToRefreshLayout.setRefreshing(true);
    }

    @Background(id = "network")
    void getDataList(){
        // With no network and nothing loaded, the warning is shown. With no network and items on
        // screen, only a toast appears and the list stays.
        if (adapter.getCount()==0&&!ConnectionUtil.isNetworkConnecting(this)) {
            showDisconnectWarn();
            progressDelay();
        } else if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
            startRefresh();
            try{
                Gson gson = new Gson();
                GetUserProduct getUserProduct = RetrofitInstance.getRestAdapter().create(GetUserProduct.class);
                // The offset is the number of items already loaded. With 20 on screen, the request
                // asks for items from 20 onward.
                NetworkResponse networkResponse = getUserProduct.getUserProduct(currentUserToken,"collected",adapter.getCount());
                if (networkResponse.getError_code()==0){
                    retry = 0;
                    // Parses the "list" member of the response data into product items.
                    dataList = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"),new TypeToken<List<ProductListItem>>() {}.getType());
                    setProductList(dataList);
                } else {
                    showToast(networkResponse.getMessage());
                    if (mPullToRefreshLayout.isRefreshing())
                        progressDelay();
                }
            }catch (Exception e){
                // Any exception, whether from the network or from parsing, is sent to the retry
                // path.
                reResponse();
            }
        }
    }

    /**
     * Each call schedules a fresh background getDataList while retry is 0, 1 or 2. That gives
     * three more attempts after the first failure, and then it stops. Because only a successful
     * response resets the counter, later failures are not retried until a call succeeds.
     */
    private void reResponse(){
        if (retry<RetryTimes)
            getDataList();
        retry++;

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // onScroll fires often. These guards allow one load per list size: the last row must be
        // visible, no refresh may be running, the list must not be empty, and the count must have
        // grown since the last scroll load. If a page comes back empty, the count stays the same
        // and scrolling asks for nothing more.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !mPullToRefreshLayout.isRefreshing() && adapter.getCount()!=0 && adapter.getCount()>lastLoadDataSize) {
            lastLoadDataSize = adapter.getCount();
            getDataList();
        }
    }

    @Override
    public void updateData(int action,ProductListItem productListItem) {
        // Action 1 puts the item at the top, and action 0 removes it. Any other value is ignored.
        if (action == 1){
            adapter.getData().add(0,productListItem);
            adapter.notifyDataSetChanged();
        } else if (action == 0) {
            // Matches are gathered first and removed afterwards, because removing while iterating
            // over getData() would modify the list during the loop. Every item with the same id is
            // removed, duplicates included.
            List<ProductListItem> removeList = new ArrayList<ProductListItem>();
            for (ProductListItem productListItem1 : adapter.getData()){
                if (productListItem1.getId()==productListItem.getId()){
                    removeList.add(productListItem1);
                }
            }
            for (ProductListItem productListItem1:removeList){
                adapter.remove(productListItem1);
            }
            if (adapter.getCount()==0){
                showNoContentTips();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton observable so that no updates reach this activity once it
        // is destroyed.
        UserProductUpdateObservable.getInstance().deleteObserver(this);
    }
}
