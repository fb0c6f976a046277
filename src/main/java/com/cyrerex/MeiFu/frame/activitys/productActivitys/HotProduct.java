/*
 * Shows a pull-to-refresh list of popular products and loads further pages as the user scrolls to
 * the bottom. Every load goes through getData. LOAD_TYPE_REFRESH replaces the adapter contents and
 * resets lastLoadProductSize, and LOAD_TYPE_NORMAL appends a page. onScroll and
 * lastLoadProductSize together keep a request for a given list length from being sent twice.
 * startRefreshing and completeRefresh drive the pull-to-refresh indicator, and isRefreshing
 * doubles as the in-flight guard for paging. Tapping a row opens the product's detail page, and
 * double-tapping the action bar scrolls back to the top.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductPageData;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.utils.ProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductList;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_hotproduct)
public class HotProduct extends IlikeActivity implements AbsListView.OnScrollListener{

    @ViewById(R.id.listView)ListView listView;
    @ViewById(R.id.ptr_layout) PullToRefreshLayout pullToRefreshLayout;

    private QuickAdapter<UserCollections> adapter;

    private IlikeMaterialActionbar ilikeMaterialActionbar;

    private ProductTagInitor tagInitor;
    /**
     * The adapter count at the time the last page request was sent; 0 after a refresh.
     */
    private int lastLoadProductSize;
    private int productTotal;
    /**
     * Values for getData's operationType: 0 appends the received page, and 1 replaces the whole
     * list.
     */
    private final int LOAD_TYPE_NORMAL = 0, LOAD_TYPE_REFRESH = 1;
    /**
     * The sort key sent with every request; nothing in this class changes it.
     */
    private String listDataSortType = "publishTime";
    UserInfoUtils userInfoutils;

    @AfterViews
    void init(){
        initData();
        initViews();
        // The first load uses refresh mode with lastId and total both 0, so it replaces whatever
        // the adapter holds.
        getData(0,0,0,listDataSortType,LOAD_TYPE_REFRESH);
        setUpActionBar();
    }

    @Override
    public void initData() {
        super.initData();
        userInfoutils = new UserInfoUtils(this);

    }

    @Override
    public void initViews() {

        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getData(0,0,0,listDataSortType,LOAD_TYPE_REFRESH);
            }
        });

        tagInitor = new ProductTagInitor(this);
        adapter = new QuickAdapter<UserCollections>(this,R.layout.item_hotproduct) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserCollections item) {
                // initiate tag
                tagInitor.initTag(item);
                // retrieve the text view
                TextView suitTag = (TextView) helper.getView().findViewById(R.id.home_top1_suit_tag);
                // set the bg color by color tag
                suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(),
                        ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));
                // set the content with TagText
                helper.setText(R.id.home_top1_suit_tag, item.getTagText());

                //控制适合肤质标签的显示与隐藏
                if(userInfoutils.isSkinTestFinished()){
                    suitTag.setVisibility(View.VISIBLE);
                }else{
                    suitTag.setVisibility(View.GONE);
                }

                // set pic url
                helper.setImageUrl(R.id.home_top1_iv, item.getPic());

                // The title is the brand name followed by the product name, with no separator. The
                // Chinese brand name is used when present; otherwise the English name is
                // upper-cased, so "abc" and "Toner" give "ABCToner".
                if (TextUtils.isEmpty(item.getBrandChinaName())) {
                    helper.setText(R.id.home_top1_title, item.getBrandEnName().toUpperCase() + item.getName());
                }else{
                    helper.setText(R.id.home_top1_title, item.getBrandChinaName() + item.getName());
                }

                helper.setText(R.id.home_top1_intro, item.getEffectAbstract());
                // set bottom hot from discussion

                helper.setText(R.id.home_top1_person, item.getThreadCount() + "人在讨论");

                // set item click event
                helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToProductDetail(item);
                    }
                });

            }
        };

        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

    }

    /**
     * typeId is accepted but not sent; the request carries lastId, total, the user token and
     * sortType.
     */
    private void getData(int typeId, int lastId, int total, String sortType, final int operationType){
        startRefreshing();
        if(!ConnectionUtil.isNetworkConnecting(this)){
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        }else{
            final Gson gson = new Gson();
            GetProductList getProductList = RetrofitInstance.getRestAdapter().create(GetProductList.class);
            Callback<NetworkResponse> productCallback = new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if(networkResponse.getError_code() == 0){
                        ProductPageData pageData = gson.fromJson(networkResponse.getData(),ProductPageData.class);

                        List<UserCollections> data = pageData.getList();
                        switch (operationType){
                            case LOAD_TYPE_NORMAL:
                                // A null list ends the load without changes. An empty list appends
                                // nothing, so the count stays at lastLoadProductSize and onScroll
                                // stops requesting further pages.
                                if (data == null) break;

                                    adapter.addAll(data);
                                break;
                            case LOAD_TYPE_REFRESH:
                                if (data == null) break;

                                adapter.replaceAll(data);
                                // reset last load productSize after adapter replace all
                                lastLoadProductSize = 0;

                                break;

                        }
                    }else{
                        showToast(networkResponse.getMessage());
                    }

                    // Reached on both success and server error, so the indicator always stops;
                    // failure below does the same.
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            };
            getProductList.getProductList(lastId, total, currentUserToken, sortType, productCallback);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The check fires once the last adapter position is on screen; onScroll is called
        // repeatedly while scrolling, so the guards below prevent duplicate requests.
        if(view.getLastVisiblePosition() == view.getCount() - 1){
            // Example: with 20 items loaded and no load in progress, 20 > lastLoadProductSize (0),
            // so a request goes out with the last item's id and total 20, and the mark becomes 20.
            // Further scrolling sends nothing until new items raise the count above 20.
            if(!isRefreshing() && adapter.getCount() !=0 && adapter.getCount() > lastLoadProductSize){
                lastLoadProductSize = adapter.getCount();
                UserCollections collection = adapter.getItem(adapter.getCount() - 1);
                getProducts(collection.getId(), adapter.getCount());
            }
        }
    }
    public void getProducts(int lastId, int total){
        getData(0,lastId,total,listDataSortType,LOAD_TYPE_NORMAL);
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener){
        ActionBarPullToRefresh.SetupWizard setupWizard
                = ActionBarPullToRefresh.from(this).allChildrenArePullable();
        // A null listener leaves the layout pullable but with no refresh action.
        if(onRefreshListener!=null){
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * Runs on the UI thread one second after it is called, so the indicator stays up briefly even
     * when a response arrives at once.
     */
    @UiThread(delay = 1000)
    public void completeRefresh(){
        if(pullToRefreshLayout!=null){
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing(){
        // Skipped when a refresh is already showing, for example when the user's pull started this
        // load.
        if(pullToRefreshLayout!=null && !pullToRefreshLayout.isRefreshing()){
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    public boolean isRefreshing(){
        // Also serves as the in-flight flag for paging, since every getData call first marks the
        // layout as refreshing.
        return pullToRefreshLayout.isRefreshing();
    }

    private void setUpActionBar(){
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(),this,true);
        ilikeMaterialActionbar.setTitle("热门产品解读");
        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                if(listView!=null){
                    // An empty list is not scrolled.
                    if(listView.getCount()==0)return;
                    listView.smoothScrollToPosition(0);
                }
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    public void goToProductDetail(UserCollections item) {

        // Logs an analytics event with value 1 before opening the detail page.
        MobclickAgent.onEventValue(this, getString(R.string.point_newskin_gotorecomment_top1), UmengUtils.getUmengMap(), 1);

        Intent intent1 = new Intent();
        intent1.setClass(this, ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MainPageActivity.ID, item.getId());
        bundle.putInt("CMCID", item.getCmcid());
        // "from" set to "list" tells the detail activity that it was opened from a list.
        bundle.putString("from","list");
        intent1.putExtras(bundle);

        startActivity(intent1);
    }
    }
