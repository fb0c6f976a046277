/*
 * Shows a pull-to-refresh, endlessly scrolling list of products for the skincare category whose id
 * and name arrive in the intent extras. getLookMoreProduct requests one page from an offset. A
 * refresh (type 1) replaces the adapter contents, and a normal load (type 0) appends to them.
 * onScroll asks for the next page when the footer comes into view, and productTotal stops the same
 * offset from being requested twice. The refresh indicator is started before each request and
 * cleared by completeRefresh one second later. Tapping a row opens the product's web detail page,
 * and the add button opens the product library.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import carbon.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.MoreLookBean;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.getBuyoutList;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_morelook)
public class MoreLookActivity extends IlikeActivity implements AbsListView.OnScrollListener {
    private IlikeMaterialActionbar ilikeMaterialActionbar;
    private QuickAdapter<MoreLookBean> moreLookAdapter;
    /**
     * Adapter size at the time of the last page request. onScroll only loads again once the
     * adapter has grown past it, and a refresh resets it to 0.
     */
    private int productTotal;
    private String ActionBarTitle;
    private int skinCareId;
    @ViewById (R.id.morelook_lv)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewById(R.id.tv_add_post)
    Button tv_add_post;

    /**
     * Load types passed to getLookMoreProduct: NORMAL appends the page, REFRESH replaces the list.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    @Bean
    UserInfoUtils userInfoutils;
    @AfterViews
    void init() {
        // Both extras are required: the id selects the product list, and the name becomes the
        // action bar title in setUpActionBar.
        skinCareId = getIntent().getExtras().getInt("skincareid");
        ActionBarTitle=getIntent().getExtras().getString("skincarename");
        initData();
        initViews();
        setUpActionBar();
        // The first load uses offset 0 with type 1 (LOAD_TYPE_REFRESH), so it replaces the
        // contents and resets productTotal.
        getLookMoreProduct(skinCareId, 0,1);
    }

    private void setUpActionBar() {
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this,true);
        ilikeMaterialActionbar.setTitle(ActionBarTitle);
        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                // Double-tapping the action bar scrolls back to the top, but only when the list
                // has at least one row.
                if (listView != null && listView.getCount() != 0)
                    listView.smoothScrollToPosition(0);
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                // Pull-to-refresh reloads from offset 0 with the replace behaviour.
                getLookMoreProduct(skinCareId, 0, 1);
            }
        });
        // The footer is counted in listView.getCount(), so onScroll's last-position test becomes
        // true once the footer scrolls into view.
        View view = LayoutInflater.from(this).inflate(R.layout.foot_view_home, null);
        moreLookAdapter = new QuickAdapter<MoreLookBean>(this, R.layout.list_item_morelook) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MoreLookBean item) {
                helper.setImageUrl(R.id.skin_protect_item_iv0, item.getImage());
                helper.setText(R.id.skin_protect_item_title0, item.getTitle());
                helper.setText(R.id.skin_protect_item_des0, item.getDescription());
                helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToProtrctDetailActivity(item);
                    }
                });
                // Setting a second listener on the same view replaces the first, so a tap runs
                // goToProductDetail.
                helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToProductDetail(item);
                    }
                });
            }
        };
        // The footer is added before setAdapter, because older ListView implementations only
        // accept footers added before an adapter is set.
        listView.addFooterView(view);
        listView.setAdapter(moreLookAdapter);
        listView.setOnScrollListener(this);
        tv_add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the product library at id 0 with a fixed title, after a 200 ms delay
                // passed to delayClick.
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(MoreLookActivity.this, ProductLibraryListActivity_.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt(ID, 0);
                        bundle.putString("name", "分类");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void notifyContent() {

    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 items loaded and productTotal 0, reaching the footer requests offset 20
        // and sets productTotal to 20. Further scrolling does nothing until the adapter holds more
        // than 20 items. A page that returns no items therefore stops paging, and no request
        // starts while the list is refreshing.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !pullToRefreshLayout.isRefreshing() && moreLookAdapter.getCount() > 0 && moreLookAdapter.getCount() > productTotal) {

            productTotal = moreLookAdapter.getCount();
            getLookMoreProduct(skinCareId, moreLookAdapter.getCount(), LOAD_TYPE_NORMAL);
        }
    }

    public void getLookMoreProduct(int skinCareID, int total, final int type) {
        getBuyoutList getBuyoutList = RetrofitInstance.getRestAdapter().create(getBuyoutList.class);
        // Both startRefreshing and completeRefresh are posted to the UI thread, so this method can
        // be called from any thread.
        startRefreshing();
        getBuyoutList.getBuyoutList(skinCareID,total,new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                List<MoreLookBean> productSeckills;
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // The page is the "list" array inside the response data object. When the error
                    // code is non-zero, the adapter is left unchanged.
                    productSeckills = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<MoreLookBean>>() {
                    }.getType());
                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            moreLookAdapter.addAll(productSeckills);
                            break;
                        case LOAD_TYPE_REFRESH:
                            moreLookAdapter.replaceAll(productSeckills);
                            // Reset after a refresh so the next page can be requested once the
                            // footer is reached.
                            productTotal = 0;
                            break;
                        default:
                            break;

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                completeRefresh();
            }
        });
        // This runs right after the request is sent, not after the response arrives. Because of
        // the one-second UI delay the indicator clears about a second later, so onScroll is
        // blocked from paging during that time.
        completeRefresh();
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        // Every child of the layout can start a pull. The refresh listener is attached only when
        // one is given.
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this).allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    public void goToProductDetail(MoreLookBean item){
        Intent intent = new Intent();
        intent.setClass(this, ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        // The product is identified by its pid under MainPageActivity.ID, and "from" is set to
        // "list" for the detail screen.
        bundle.putInt(MainPageActivity.ID, item.getPid());
        bundle.putString("from", "list");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void goToProtrctDetailActivity(MoreLookBean item){
    }
    @UiThread(delay = 1000)
    public void completeRefresh() {
        // The null check covers calls made before views are bound, or after the view is gone,
        // since the delayed post may run late.
        if (pullToRefreshLayout != null) pullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        if (pullToRefreshLayout != null) {
            // setRefreshing is only called when no refresh is already showing, so a pull that is
            // in progress is not restarted.
            if (!pullToRefreshLayout.isRefreshing()) {
                pullToRefreshLayout.setRefreshing(true);
            }
        }
    }
    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }
}
