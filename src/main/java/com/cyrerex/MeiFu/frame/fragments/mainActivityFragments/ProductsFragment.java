/*
 * Main-page product list that loads products from the server in pages and optionally filters them
 * by a brand chosen in BrandFilterActivity. Scrolling to the bottom requests the next page,
 * passing the current row count and the last row's id, and appends the results. Pull-to-refresh,
 * reconnecting with an empty list, or choosing a brand instead replaces the list. choosedBrandId,
 * lastLoadProductSize and the adapter are shared by these paths. Each row shows a suit tag from
 * the logged-in user's stored skin type and opens a detail page with the item serialized to JSON.
 * mainPageActivity must be set in onAttach before any of this runs.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.BrandFilterActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.utils.CheckUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductList;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.DateTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.jazzylistview.JazzyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.products_fragment)
public class ProductsFragment extends MainPageFragment implements AbsListView.OnScrollListener{
    /**
     * Built in setUpActionBar; onActivityResult retitles it after a brand is picked.
     */
    private IlikeMaterialActionbar actionbar;
    @ViewById(R.id.JazzlistView)
    JazzyListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewById(R.id.product_toolbar)
    FrameLayout product_toolbar;
    private QuickAdapter<UserCollections> productsAdapter;

    /**
     * NORMAL appends a fetched page to the adapter; REFRESH replaces the adapter contents.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;

    /**
     * Row count at which the last next-page request was sent. onScroll asks again only when the
     * count has grown past it, so a page that adds nothing is not re-requested on every scroll.
     * For example, at 20 rows a bottom scroll stores 20 and requests; if 10 rows come back, the
     * count becomes 30 and the next bottom scroll requests again. If 0 come back, further requests
     * stop until the value is reset.
     */
    private int lastLoadProductSize = 0;

    /**
     * 0 means no brand filter, which makes getProducts call the overloads without a brand id.
     */
    private int choosedBrandId = 0;
    private String china_name;
    private String en_name;
    private MainPageActivity mainPageActivity;
    private boolean isBarFirst = false;
    private CheckUtils checkUtils;

    /**
     * Given to the activity in onAttach; message 2 hides the product toolbar and any other value
     * is ignored.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 2:
                    product_toolbar.setVisibility(View.GONE);
                    break;
            }
        }
    };
    @AfterViews
    void init(){
        // Order matters: initData creates checkUtils, then initViews builds the adapter and sends
        // the first request.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        checkUtils = new CheckUtils(getActivity());
    }

    @Override
    public void refreshData() {
        getProducts(choosedBrandId,0,0,LOAD_TYPE_REFRESH);
    }

    @Override
    public void networkReconnect() {
        // An empty list means nothing has loaded yet, so a full refresh is fetched.
        if(productsAdapter.getCount() == 0){
            refreshData();
        }
        // Equal values mean the last page request was sent at this size and added nothing, as when
        // it was attempted offline. Resetting to 0 lets the next bottom scroll retry.
        if(lastLoadProductSize == productsAdapter.getCount()){
            lastLoadProductSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        mainPageActivity.showToast(getString(R.string.lost_connect_warning));
    }

    @Override
    public void notifyData() throws NullPointerException {
        // The adapter only exists after initViews, so calls made before that are skipped.
        if(productsAdapter != null){
            productsAdapter.notifyDataSetChanged();
        }
    }

    // MainPageActivity now asks each page for its bar view; the old set-up builds it on the
    // activity's ActionBar, so its custom view is what is handed back.
    @Override
    public View getActionBarView(Activity activity) {
        setUpActionBar(activity);
        return activity.getActionBar().getCustomView();
    }

    /**
     * The title comes from the brand names: both null gives the default title; a non-empty
     * china_name gives the default title for "全部" and otherwise that name; any other case shows
     * en_name.
     */
    public void setUpActionBar(Context context) {
        actionbar = new IlikeMaterialActionbar(getActivity().getActionBar(), getActivity(), "品牌", false);
        if(china_name == null && en_name == null){
            actionbar.setTitle(getString(R.string.product_bar_title));
        }else if(china_name != null && !"".equalsIgnoreCase(china_name)){
            if("全部".equalsIgnoreCase(china_name)){
                actionbar.setTitle(getString(R.string.product_bar_title));
            }else{
                actionbar.setTitle(china_name);
            }
        }else{
            actionbar.setTitle(en_name);
        }
        // The right button opens BrandFilterActivity with the current brand id under "bid", using
        // request code 1005, which onActivityResult checks.
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BrandFilterActivity_.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("bid", choosedBrandId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1005);
                    }
                }, 200);

            }
        });
    }

    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getProducts(choosedBrandId, 0, 0, LOAD_TYPE_REFRESH);
            }
        });


        listView.setTransitionEffect(14);
        listView.setShouldOnlyAnimateNewItems(true);
        listView.setOnScrollListener(this);
        productsAdapter = new QuickAdapter<UserCollections>(getActivity(), R.layout.product_list_itm) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserCollections item) {
                // convert runs every time a row is bound, so the flag is cleared first and never
                // carries over from an earlier binding or login state.
                item.setIsSuitableSkin(false);
                // The tag can only be set when the user is logged in and the skin_test_finished
                // preference is true.
                if (LoginUtil.ifLogin(getActivity())) {
                    if (userPrefer.getBooleanFromPrefs("skin_test_finished", false)) {
                        // no listed skin types, or all 16 of them, means the product suits every skin
                        if (item.getSuitableSkin().size() == 0) {
                            item.setIsSuitableSkin(true);
                        } else if (item.getSuitableSkin().size() == 16) {
                            item.setIsSuitableSkin(true);
                        } else {
                            // Defaults to "" when no skin type is stored, in which case only an
                            // exact "" entry in the list would match.
                            String skinType = userPrefer.getStringFromPrefs("skinType", "");
                            DebugLog.d(skinType);
                            if (item.getSuitableSkin().contains(skinType)) {
                                item.setIsSuitableSkin(true);
                            }
                        }
                    }

                }

                // The suit tag's visibility follows the flag just computed.
                helper.setVisible(R.id.suit_tag,item.isSuitableSkin())
                      .setImageUrl(R.id.product_thumbnail_image, item.getPic())
                      .setText(R.id.product_brand_name, item.getBrandChinaName() + " " + item.getBrandEnName())
                      .setText(R.id.product_name, item.getName())
                      .setText(R.id.create_time, DateTransferUtil.transToEnglish(item.getActiveTime()));

                View itemBody = helper.getView().findViewById(R.id.item_body);
                itemBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ProductWebDetailActivity_.class);
                                Bundle bundle = new Bundle();
                                // The detail page gets the id as a string under
                                // MainPageActivity.ID and the whole item as JSON under "data".
                                bundle.putString(MainPageActivity.ID, Integer.toString(item.getId()));
                                Gson gson = new Gson();
                                String data = gson.toJson(item, UserCollections.class);
                                bundle.putString("data", data);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                MobclickAgent.onEventValue(getActivity(), getString(R.string.point_product_detail), UmengUtils.getUmengMap(), 1);
                            }
                        }, 200);

                    }
                });

            }
        };
        listView.setAdapter(productsAdapter);
        // The adapter was just created, so this first request sends a count of 0 and a last id of
        // 0.
        getProducts(choosedBrandId, productsAdapter.getCount(), getProductsLastId(), LOAD_TYPE_NORMAL);
    }

    /**
     * Shows the refresh spinner first, then either stops it with a toast when offline or sends one
     * of four service calls. The call is chosen by login state and whether brandId is 0. The
     * service receives lastId before total, the reverse of this method's parameter order.
     */
    private void getProducts(int brandId, int total, int lastId, final int operationType) {
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            mainPageActivity.showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            final Gson gson = new Gson();
            GetProductList getProductList = RetrofitInstance.getRestAdapter().create(GetProductList.class);
            Callback<NetworkResponse> productCallback = new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // error_code 0 means success, and products are read from the "list" array
                    // inside data; any other code shows the code joined to the message.
                    if (networkResponse.getError_code() == 0) {
                        List data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<UserCollections>>() {
                        }.getType());
                        switch (operationType) {
                            case LOAD_TYPE_NORMAL:
                                if (data != null) {
                                    productsAdapter.addAll(data);
                                }
                                break;
                            case LOAD_TYPE_REFRESH:
                                if(data != null){
                                    productsAdapter.replaceAll(data);
                                    // After a replace, paging starts again from the new list, so
                                    // the guard in onScroll is reset.
                                    lastLoadProductSize = 0;
                                }
                                break;
                        }

                    } else {
                        mainPageActivity.showToast(networkResponse.getError_code() + networkResponse.getMessage());
                    }
                    // The spinner is stopped both here and in failure, so every sent request ends
                    // it.
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                    mainPageActivity.showToast(error.getBody() + error.getMessage());
                }
            };
            if(LoginUtil.ifLogin(getActivity())){
                if(brandId == 0){
                    // Logged-in requests add the activity's current user token.
                    getProductList.getProductList(lastId, total, mainPageActivity.currentUserToken, null, productCallback);
                }else{
                    getProductList.getProductList(brandId, lastId, total, mainPageActivity.currentUserToken, null, productCallback);
                }
            }else{
                if(brandId == 0){
                    getProductList.getProductList(lastId, total, null, productCallback);
                }else{
                    getProductList.getProductList(brandId, lastId, total, null, productCallback);
                }
            }

        }
    }

    /**
     * Paging cursor: the id of the last row, or 0 when the list is empty.
     */
    private int getProductsLastId() {
        return productsAdapter.getCount() == 0 ? 0 : productsAdapter.getItem(productsAdapter.getCount() - 1).getId();
    }

    private void setUpPullToRefresh(final PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard
                setupWizard =
                ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable();

        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }

        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * AndroidAnnotations posts this to the UI thread after 1000 ms. The null check covers calls
     * made before views are injected.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing() {
        // Skips setting the state again when a refresh is already shown.
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is visible; for example, with 30 rows, when
        // getLastVisiblePosition returns 29.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            // No page is requested while the spinner shows or before the first load has put rows
            // in the list; that first load comes from initViews.
            if (!pullToRefreshLayout.isRefreshing() && productsAdapter.getCount() != 0) {
                if(productsAdapter.getCount()>lastLoadProductSize){
                    lastLoadProductSize = productsAdapter.getCount();
                    getProducts(choosedBrandId, productsAdapter.getCount(), getProductsLastId(),LOAD_TYPE_NORMAL);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers from the brand filter opened with request code 1005 are handled, and only
        // when the result is RESULT_OK.
        if (resultCode == mainPageActivity.RESULT_OK && requestCode == 1005){
            choosedBrandId = data.getExtras().getInt("bid");
            china_name = data.getExtras().getString("china_name");
            en_name = data.getExtras().getString("en_name");
            // The list is cleared at once so the previous brand's rows vanish before the refresh
            // for the new brand arrives.
            productsAdapter.clear();
            getProducts(choosedBrandId, 0, 0, LOAD_TYPE_REFRESH);
            // Applies the same title rules as setUpActionBar, except that both names null here
            // ends in the en_name branch.
            if(china_name != null && !"".equalsIgnoreCase(china_name)){
                if("全部".equalsIgnoreCase(china_name)){
                    actionbar.setTitle(getString(R.string.product_bar_title));
                }else{
                    actionbar.setTitle(china_name);
                }
            }else{
                actionbar.setTitle(en_name);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainPageActivity, or this cast throws ClassCastException.
        mainPageActivity = (MainPageActivity)activity;
        mainPageActivity.setHandler(mHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProductsFragment"); //统计页面
        // Umeng session timing, in addition to page tracking; onPause ends both.
        MobclickAgent.onResume(getActivity());          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductsFragment"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(getActivity());
    }
}
