/*
 * Shows the products the user has used as a grid of image cards, paged through the MyProduct
 * Retrofit service with type 1 on every request. Once the views are injected, init sets up the
 * service and the host IlikeActivity. initViews then builds the adapter and loads the first page,
 * with last_id 0, replacing the grid. Each successful response saves the server's "sort" value,
 * and onScroll parses it as the next last_id when the user reaches the bottom. lastLoadDataSize
 * allows one append per growth of the adapter. Pull-to-refresh restarts from the first page; the
 * detail screen opens without a result, so returning from it reloads nothing.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.productDetail.MyUserProduct;
import com.cyrerex.MeiFu.frame.utils.ProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.MyProduct;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(value = R.layout.user_like)
public class UserUsedProductFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener {
    /**
     * Cast from getActivity in initData, so the host must be an IlikeActivity, or the cast throws
     * ClassCastException; it provides currentUserToken and showToast.
     */
    public IlikeActivity fragmentPagerActivity;
    @ViewById(value = R.id.gridView)
    GridView gridView;
    @ViewById(value = R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(R.id.tv_no_attention)
    TextView tv_no_attention;
    /**
     * NORMAL makes loadMyProductData append a page; REFRESH makes it replace the list and reset
     * lastLoadDataSize.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    private MyProduct myProduct;
    private QuickAdapter<MyUserProduct> productCategoryAdapter;
    /**
     * The most recent page parsed from "list"; Gson gives null when that entry is absent.
     */
    private List<MyUserProduct> mData;
    private ProductTagInitor tagInitor;
    /**
     * Adapter count when the last append request was sent, and 0 after a refresh. Example: with 12
     * items shown and this at 0, reaching the bottom sets it to 12 and sends one request. Further
     * scroll events return because 12 <= 12, until the page adds items.
     */
    private int lastLoadDataSize;
    /**
     * Cursor from the latest successful response's "sort" field, turned into the next last_id by
     * onScroll.
     */
    private String sort;

    @AfterViews
    void init() {
        // Runs before initViews, whose first load needs myProduct and fragmentPagerActivity.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        myProduct = RetrofitInstance.getRestAdapter().create(MyProduct.class);
        fragmentPagerActivity = (IlikeActivity) getActivity();

    }

    @Override
    public void initViews() {
        setUpPullToRefresh(mPullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {

                // Pulling reloads from last_id 0 and replaces everything shown.
                loadMyProductData(fragmentPagerActivity.currentUserToken, 0, 1, LOAD_TYPE_REFRESH);
            }
        });

        tagInitor = new ProductTagInitor(getActivity());

        productCategoryAdapter = new QuickAdapter<MyUserProduct>(getActivity(), R.layout.item_user_like) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MyUserProduct item) {
                // Must run before the tag getters below are read from this item.
                tagInitor.initTag(item);
                // Logs the tag color, text and visibility for each bound item.
                DebugLog.d("color_____" + item.getTagColor() + "______text_____" + item.getTagText() + "______visible_____" + item
                        .isTagVisible());
                SimpleDraweeView top2_iv = (SimpleDraweeView) helper.getView().findViewById(R.id.skin_recomment_image);
                top2_iv.setAspectRatio(1);
                top2_iv.setImageURI(Uri.parse(item.getImage()));
                // The English brand name is upper-cased and appended to the Chinese name, with no
                // space between them.
                helper.setText(R.id.skin_recomment_name, item.getBrandChinaName() + item.getBrandEnName().toUpperCase());
                helper.setText(R.id.skin_recomment_title, item.getName());
                // Color.parseColor throws IllegalArgumentException on an unparsable string, so the
                // tag color must be a valid color string.
                helper.setBackgroundColor(R.id.product_tag, Color.parseColor(item.getTagColor())).setVisible(R.id
                        .product_tag, item.isTagVisible()).setText(R.id.product_tag, item.getTagText());
                // top_line shows only for positions 0 and 1 and is hidden otherwise, because
                // reused cells may still show it.
                if (helper.getPosition() == 0 || helper.getPosition() == 1) {
                    helper.getView().findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                } else {
                    helper.getView().findViewById(R.id.top_line).setVisibility(View.GONE);

                }
                // Rebound each time, so a reused cell opens its current item.
                helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToProductDetail(item);
                    }
                });

            }
        };

        gridView.setAdapter(productCategoryAdapter);

        // The adapter is set before this load, because the callback writes into it; scrolling is
        // listened to only afterwards.
        loadMyProductData(fragmentPagerActivity.currentUserToken, 0, 1, LOAD_TYPE_REFRESH);
        gridView.setOnScrollListener(this);

    }


    /**
     * Offline, this shows a toast and completes any pulled refresh, with no request. REFRESH
     * replaces the adapter contents, and NORMAL appends to them.
     */
    private void loadMyProductData(String _token, int last_id, final int type, final int loadType) {
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            // The spinner is raised for every load, and left alone if already showing.
            startRefreshing();
            final Gson gson = new Gson();

            // Returns at once; the response arrives later through the callback, after
            // completeRefresh has been scheduled.
            myProduct.myProduct(_token, last_id, type, new Callback<NetworkResponse>() {

                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // On a nonzero error_code, nothing is updated.
                    if (networkResponse.getError_code() == 0) {
                        mData = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new
                                TypeToken<List<MyUserProduct>>() {
                                }.getType());
                        // Refreshes also update the cursor, so paging resumes after the newest
                        // first page.
                        sort = gson.fromJson(networkResponse.getData().getAsJsonObject().get("sort"), String.class);
                        switch (loadType) {
                            case LOAD_TYPE_NORMAL:
                                productCategoryAdapter.addAll(mData);
                                break;

                            case LOAD_TYPE_REFRESH:
                                // The empty-state text is shown only when a refresh brings no
                                // items.
                                if (mData == null || mData.size() == 0) {
                                    tv_no_attention.setVisibility(View.VISIBLE);
                                    tv_no_attention.setText("没有想用的产品~");
                                } else {
                                    tv_no_attention.setVisibility(View.GONE);

                                }
                                productCategoryAdapter.replaceAll(mData);
                                // Back to 0 so that any non-empty list passes the growth guard in
                                // onScroll again.
                                lastLoadDataSize = 0;
                                break;
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
            // Not tied to the callback: the 1000 ms delayed post clears the spinner about a second
            // after the request is sent.
            completeRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Continues only with the final adapter position visible. onScroll fires often, so the
        // checks below limit it to one request per page.
        if (!(absListView.getLastVisiblePosition() == absListView.getCount() - 1)) {
            return;
        }
        // No append while the layout shows a refresh in progress.
        if (mPullToRefreshLayout.isRefreshing()) {
            return;
        }

        // With no items yet, no page has landed to continue from.
        if (productCategoryAdapter.getCount() == 0) {
            return;
        }
        if (productCategoryAdapter.getCount() <= lastLoadDataSize) {
            return;
        }
        lastLoadDataSize = productCategoryAdapter.getCount();
        // Integer.parseInt throws NumberFormatException unless sort holds integer text.
        loadMyProductData(fragmentPagerActivity.currentUserToken, Integer.parseInt(sort), 1, LOAD_TYPE_NORMAL);
    }

    /**
     * Delayed 1000 ms and run on the UI thread by AndroidAnnotations; the null check covers a call
     * before the view is injected.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing() {
        if (mPullToRefreshLayout != null && !mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Any child of the layout can start a pull; a null listener is simply not attached.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout,
                                    OnRefreshListener onRefreshListener) {
        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable();

        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void networkReconnect() throws NullPointerException {
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
    }

    public void goToProductDetail(final MyUserProduct item) {
        // Sends an analytics event with value 1 before the detail screen opens.
        MobclickAgent.onEventValue(getActivity(), getString(R.string.point_newskin_gotorecomment_top1),
                UmengUtils.getUmengMap(), 1);
        Intent intent1 = new Intent();
        // Passes the product id under MainPageActivity.ID and "from" set to "list" to the
        // generated detail activity.
        intent1.setClass(getActivity(), ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MainPageActivity.ID, item.getId());
        bundle.putString("from", "list");
        intent1.putExtras(bundle);
        // Started without a result, unlike UserLikeProductFragment, so closing the detail screen
        // does not reload this list.
        startActivity(intent1);

    }
}
