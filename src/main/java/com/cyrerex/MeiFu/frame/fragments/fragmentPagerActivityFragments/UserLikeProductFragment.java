/*
 * Shows the products the user likes as a grid of image cards, loaded page by page through the
 * MyProduct Retrofit service with type 2 on every request. Once the views are injected, init sets
 * up the service and the host IlikeActivity. initViews then builds the adapter and asks for the
 * first page, with last_id 0, in replace mode. Each successful response stores the server's "sort"
 * value, and onScroll parses it as the last_id of the next page when the grid reaches its bottom.
 * lastLoadDataSize blocks repeat requests until an appended page grows the adapter.
 * Pull-to-refresh reloads from the first page, and so does a result code of 1 from the detail
 * screen.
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
public class UserLikeProductFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener {
    /**
     * Load modes for loadMyProductData: NORMAL appends the page to the adapter, and REFRESH
     * replaces the adapter contents and resets paging.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Set in initData by a cast, so the fragment must be attached to an IlikeActivity, or the cast
     * throws ClassCastException; it supplies currentUserToken and showToast.
     */
    public IlikeActivity fragmentPagerActivity;
    @ViewById(value = R.id.gridView)
    GridView gridView;
    @ViewById(value = R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(R.id.tv_no_attention)
    TextView tv_no_attention;
    private MyProduct myProduct;
    private QuickAdapter<MyUserProduct> productCategoryAdapter;
    /**
     * The page parsed from the latest successful response; Gson yields null here when the response
     * has no "list" entry.
     */
    private List<MyUserProduct> mData;
    private ProductTagInitor tagInitor;
    /**
     * Adapter count when the last append request went out; 0 after a refresh. Example: a first
     * page holds 10 items and the bottom is reached, so 10 > 0, this becomes 10 and a request is
     * sent. Later scroll events see 10 <= 10 and return until the page lands, say with 8 items,
     * making 18.
     */
    private int lastLoadDataSize;
    /**
     * Paging cursor taken from the "sort" field of the latest successful response; it is kept as
     * text and parsed to int in onScroll.
     */
    private String sort;

    @AfterViews
    void init() {
        // initData must run first, because initViews needs myProduct and fragmentPagerActivity for
        // its first load.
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

                // A pull always starts over from last_id 0 and replaces the grid.
                loadMyProductData(fragmentPagerActivity.currentUserToken, 0, 2, LOAD_TYPE_REFRESH);
            }
        });

        tagInitor = new ProductTagInitor(getActivity());

        productCategoryAdapter = new QuickAdapter<MyUserProduct>(getActivity(), R.layout.item_user_like) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MyUserProduct item) {
                // Called before the tag color, visibility and text are read from the same item
                // below.
                tagInitor.initTag(item);
                SimpleDraweeView top2_iv = (SimpleDraweeView) helper.getView().findViewById(R.id.skin_recomment_image);
                top2_iv.setAspectRatio(1);
                top2_iv.setImageURI(Uri.parse(item.getImage()));

                // The Chinese brand name is followed directly by the upper-cased English name,
                // with no separator.
                helper.setText(R.id.skin_recomment_name, item.getBrandChinaName() + item.getBrandEnName().toUpperCase());
                helper.setText(R.id.skin_recomment_title, item.getName());
                // Color.parseColor throws IllegalArgumentException on an unparsable string, so the
                // item's tag color must be a valid color string here.
                helper.setBackgroundColor(R.id.product_tag, Color.parseColor(item.getTagColor())).setVisible(R.id
                        .product_tag, item.isTagVisible()).setText(R.id.product_tag, item.getTagText());
                // Only positions 0 and 1 show top_line. The else branch hides it again because
                // grid cells are recycled and could still be VISIBLE.
                if (helper.getPosition() == 0 || helper.getPosition() == 1) {
                    helper.getView().findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                } else {
                    helper.getView().findViewById(R.id.top_line).setVisibility(View.GONE);

                }

                // The listener is set again on each bind, so a recycled cell opens the item it now
                // shows.
                helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToProductDetail(item);
                    }
                });


            }
        };

        gridView.setAdapter(productCategoryAdapter);

        // The first load runs after setAdapter, because the callback writes into
        // productCategoryAdapter; the scroll listener is attached only after that.
        loadMyProductData(fragmentPagerActivity.currentUserToken, 0, 2, LOAD_TYPE_REFRESH);
        gridView.setOnScrollListener(this);

    }


    /**
     * Without a connection this shows a toast and completes any pulled refresh, with no request.
     * last_id 0 asks for the first page. loadType picks replace (REFRESH) or append (NORMAL).
     */
    private void loadMyProductData(String _token, int last_id, int type, final int loadType) {
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            // Raises the spinner for automatic loads as well as pulls, and does nothing if one is
            // already showing.
            startRefreshing();
            final Gson gson = new Gson();
            // The call is asynchronous: the callback fires later, after completeRefresh below has
            // already been scheduled.
            myProduct.myProduct(_token, last_id, type, new Callback<NetworkResponse>() {

                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // A nonzero error_code leaves the adapter, mData and sort unchanged.
                    if (networkResponse.getError_code() == 0) {
                        mData = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new
                                TypeToken<List<MyUserProduct>>() {
                                }.getType());
                        // Updated on every successful load, refreshes included, so the next append
                        // follows the newest page.
                        sort = gson.fromJson(networkResponse.getData().getAsJsonObject().get("sort"), String.class);
                        switch (loadType) {
                            case LOAD_TYPE_NORMAL:
                                productCategoryAdapter.addAll(mData);
                                break;

                            case LOAD_TYPE_REFRESH:
                                // The empty-state text appears only when a refresh returns no
                                // items; an empty appended page changes nothing visible.
                                if (mData == null || mData.size() == 0) {
                                    tv_no_attention.setVisibility(View.VISIBLE);
                                    tv_no_attention.setText("没有想用的产品~");
                                } else {
                                    tv_no_attention.setVisibility(View.GONE);

                                }
                                productCategoryAdapter.replaceAll(mData);
                                // Resetting to 0 turns paging back on: once any items are loaded,
                                // count > 0 passes the guard in onScroll.
                                lastLoadDataSize = 0;
                                break;
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
            // Scheduled right after the request is sent, not in the callback, so with the 1000 ms
            // delay the spinner clears about a second later whether or not the response has come.
            completeRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Goes on only when the last adapter position is on screen. AbsListView calls onScroll
        // many times, so the guards below allow one request per page.
        if (!(absListView.getLastVisiblePosition() == absListView.getCount() - 1)) {
            return;
        }
        // Skips while the layout reports a refresh in progress, such as one raised by
        // startRefreshing.
        if (mPullToRefreshLayout.isRefreshing()) {
            return;
        }

        // An empty adapter means no page has landed yet, so there is nothing to page from.
        if (productCategoryAdapter.getCount() == 0) {
            return;
        }
        if (productCategoryAdapter.getCount() <= lastLoadDataSize) {
            return;
        }
        lastLoadDataSize = productCategoryAdapter.getCount();
        // Integer.parseInt needs sort to hold integer text and throws NumberFormatException on
        // null or any other text.
        loadMyProductData(fragmentPagerActivity.currentUserToken, Integer.parseInt(sort), 2, LOAD_TYPE_NORMAL);
    }

    /**
     * AndroidAnnotations posts this to the UI thread after 1000 ms; the null check covers a call
     * made before the layout field is injected.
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
     * allChildrenArePullable lets a pull start on any child of the layout; the listener is
     * attached only when it is non-null.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the detail screen, which goToProductDetail starts with request code
        // 0, reloads from the first page.
        if (resultCode == 1) {
            loadMyProductData(fragmentPagerActivity.currentUserToken, 0, 2, LOAD_TYPE_REFRESH);
        }
    }

    public void goToProductDetail(final MyUserProduct item) {
        // Records an analytics event with value 1 before the detail screen opens.
        MobclickAgent.onEventValue(getActivity(), getString(R.string.point_newskin_gotorecomment_top1),
                UmengUtils.getUmengMap(), 1);
        Intent intent1 = new Intent();
        // Opens the AndroidAnnotations-generated activity with the product id under
        // MainPageActivity.ID and "from" set to "list".
        intent1.setClass(getActivity(), ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MainPageActivity.ID, item.getId());
        bundle.putString("from", "list");
        intent1.putExtras(bundle);
        // Started for a result, so onActivityResult can reload the list when the screen returns
        // result code 1.
        startActivityForResult(intent1, 0);

    }
}
