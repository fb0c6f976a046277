/*
 * Lists hot products in a pull-to-refresh list with endless scrolling, requested by device id.
 * initViews starts the first load; getData fetches a page in the background into tempList, and
 * setData appends it on the UI thread and clears isLoading. A pull runs refreshData, which fetches
 * again from offset 0 and replaces the adapter's contents. An empty page detaches the scroll
 * listener to stop paging until a refresh reattaches it, and onStop cancels pending network tasks.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.content.Intent;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductListItem;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.GetHotProduct;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EFragment(R.layout.linear_ptr_list)
public class MyProductFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    @ViewById
    PullToRefreshLayout ptr_layout;
    @ViewById(android.R.id.list)
    ListView productList;

    /**
     * Only checked and replaced in this class; the loaded rows are held by productListAdapter,
     * which getLastId and the paging offset read.
     */
    private List<ProductListItem> productListData = new ArrayList<>();
    QuickAdapter<ProductListItem> productListAdapter;
    /**
     * Set while a page load is pending and cleared by setData or onStop; it guards onScroll.
     */
    private boolean isLoading = false;
    /**
     * Written by refreshData and read by getDataList to request the first page; it is volatile
     * because both run on background threads.
     */
    private volatile boolean loadFirstPage = false;
    private int pageCount = 0;
    /**
     * Hand-off from the background fetch to the UI-thread setData; each load overwrites it.
     */
    List<ProductListItem> tempList;
    Gson gson;

    @AfterViews
    public void initViews() {
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                .setup(ptr_layout);

        // A load is started and the indicator shown only when nothing is loaded yet.
        if (productListData == null || productListData.size() == 0) {
            productListData = new ArrayList<>();
            ptr_layout.setRefreshing(true);
            isLoading = true;
            getData();
        }
        gson = new Gson();
        Log.d("MSG", "init views");
        productListAdapter = new QuickAdapter<ProductListItem>(getActivity(), R.layout.product_list_itm) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProductListItem item) {
            }
        };

        productList.setAdapter(productListAdapter);
        productList.setOnItemClickListener(this);
        productList.setOnScrollListener(this);
    }

    private int getLastId() {
        // Cursor for the next page: the id of the adapter's last row, or 0 before the adapter
        // exists or while it is empty.
        return productListAdapter != null && productListAdapter.getCount() != 0 ? productListAdapter.getItem(productListAdapter.getCount() - 1).getId() : 0;
    }

    private int getitemSum() {
        return productListAdapter == null ? 0 : productListAdapter.getCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        StrictMode.noteSlowCall("CommunityFragmentResume");
        // When returning from the detail screen, which turned the indicator on at the click, the
        // indicator is stopped after one second.
        if (ptr_layout.isRefreshing()) {
            progressDelay();
        }
    }

    @Background(id = "network")
    public void getData() {
        // Fetch, hand-off and counting run in this order inside one background task; setData then
        // runs on the UI thread.
        tempList = getDataList();
        setData();
        pageCount++;
    }

    private List getDataList() {
        List list;
        try {
            isLoading = true;
            Gson gson = new Gson();
            GetHotProduct getHotProductList = RetrofitInstance.getRestAdapter().create(GetHotProduct.class);
            // Offset is the adapter row count and the cursor is the last row's id, both 0 when
            // nothing is loaded or when the first page is reloaded.
            NetworkResponse networkResponse = getHotProductList.getHotProduct(GetDeviceUniqueId.getId(getActivity()), loadFirstPage ? 0 : productListAdapter.getCount(), loadFirstPage ? 0 : getLastId());
            if (networkResponse.getError_code() != 0) {
                // The error code and message are joined into one toast, and the caller then
                // receives an empty list.
                showToast(networkResponse.getError_code() + networkResponse.getMessage());
            } else {
                System.out.println(networkResponse.getData());

                // An empty list array means there are no more pages, so the scroll listener is
                // removed until setRefreshedData reattaches it.
                if (networkResponse.getData().getAsJsonObject().get("list").getAsJsonArray().size() == 0) {
                    productList.setOnScrollListener(null);
                } else {
                    list = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString(),
                            new TypeToken<List<ProductListItem>>() {
                            }.getType());
                    return list;
                }
            }
        } catch (Exception e) {
            // Any failure yields an empty list, so setData appends nothing and still clears
            // isLoading.
            return new ArrayList();
        }
        return new ArrayList();
    }

    @UiThread
    public void setData() {
        productListAdapter.addAll(tempList);
        // Ends a running pull or initial indicator after one second.
        if (ptr_layout.isRefreshing()) {
            progressDelay();
        }
        isLoading = false;
    }

    @Background(id = "network")
    public void refreshData() {
        pageCount = 1;
        loadFirstPage = true;
        // finally resets the flag even if the fetch throws, so later scroll loads use the real
        // offset and cursor.
        try {
            tempList = getDataList();
        } finally {
            loadFirstPage = false;
        }
        setRefreshedData();
    }

    @UiThread
    public void setRefreshedData() {
        // Clearing runs on the UI thread just before the fresh page is added, so the old rows stay
        // visible while the request runs.
        productListAdapter.clear();
        setData();
        // Reattached in case an empty page had removed it.
        productList.setOnScrollListener(this);
    }

    @UiThread
    public void showToast(Object object) {
        Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
    }

    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();
    }

    @UiThread
    public void completeRefresh() {
        ptr_layout.setRefreshComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // isLoading is set before getData starts and cleared in setData, which keeps repeated scroll
        // callbacks at the end from stacking requests.
        if (absListView.getLastVisiblePosition() == totalItemCount - 1) {//最后一个item出现了
            if (!isLoading) {
                isLoading = true;
                getData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The indicator is turned on while the detail screen opens; onResume ends it after the
        // user returns.
        ptr_layout.setRefreshing(true);
        ProductListItem item = (ProductListItem) adapterView.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProductWebDetailActivity_.class);
        intent.putExtra(MainPageActivity.ID, item.getId());
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels queued and running tasks with the network id, interrupting them, then clears
        // isLoading so a load can start again after a restart.
        BackgroundExecutor.cancelAll("network", true);
        isLoading = false;
    }
}
