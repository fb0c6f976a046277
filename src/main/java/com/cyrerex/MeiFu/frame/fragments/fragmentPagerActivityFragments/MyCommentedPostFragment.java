/*
 * Lists the moments the current user has commented on, loading pages from the server on a
 * background thread and appending them to one adapter-backed list. Each request sends the user's
 * token, the number of rows already loaded and the last row's id, and another page is requested
 * when the user scrolls to the bottom. Depending on network state and results, the refresh layout
 * holds one child: the list, a disconnect warning or a no-content tip, and its tag records which
 * one. A popup tracked in lastShownPop is dismissed whenever the list scrolls.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.MomentDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.MyCommentedMomentsListAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentListItem;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserCommentPost;
import com.cyrerex.MeiFu.frame.widget.dialogs.TitlePopup;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

@EFragment(R.layout.post_simple_ptr_list)
public class MyCommentedPostFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener {
    /**
     * At most one retry follows a failed request, and the counter returns to 0 after any
     * successful response.
     */
    private static final int RetryTimes = 1;
    private SharedPreferencesUtil appConfig;
    private MyCommentedMomentsListAdapter momentsListAdapter;
    /**
     * The popup currently on screen, if any; onScroll dismisses it so it doesn't stay up while
     * rows move.
     */
    public TitlePopup lastShownPop;
    @ViewById(android.R.id.list)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Alternative children for the refresh layout, both inflated in initViews.
     */
    private View lostConnectWarning;
    private TextView noContentTip;
    private int retry = 0;
    private ArrayList<MomentListItem> dataList = new ArrayList<>();
    /**
     * Size of dataList when the last scroll-triggered page was requested; it blocks duplicate
     * requests while onScroll keeps firing at the bottom.
     */
    private int lastLoadDataSize = 0;

    @AfterViews
    void init() {
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(getActivity());
    }

    /**
     * Clearing dataList first makes getDataList request offset 0 with last id 0.
     */
    @Override
    public void refreshData() {
        dataList.clear();
        momentsListAdapter.notifyDataSetChanged();
        getDataList();
    }

    @Override
    public void networkReconnect() {
        // Reloads and brings the list back only when the disconnect warning is the layout's
        // current child.
        if ((mPullToRefreshLayout.getTag() != null) && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            showContentList();
        }
        // Lets a page that failed while offline be requested again on the next scroll to the
        // bottom.
        if (lastLoadDataSize == dataList.size()) {
            lastLoadDataSize = 0;
        }
    }

    @UiThread
    public void showNoContentTips() {
        // Replaces whatever child the layout holds; the tag is what networkReconnect compares
        // against.
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        mPullToRefreshLayout.addView(noContentTip, mParams);
        mPullToRefreshLayout.setTag(noContentTip);
    }

    @UiThread
    public void showContentList() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        mPullToRefreshLayout.addView(listView, mParams);
        mPullToRefreshLayout.setTag(listView);
    }

    @Override
    public void networkDisconnect() {
        // Rows already loaded stay visible while offline.
        if (dataList.size() == 0) {
            showDisconnectWarn();
        }
    }

    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        mPullToRefreshLayout.addView(lostConnectWarning, mParams);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void initViews() {
        try {
            ActionBarPullToRefresh.from(getActivity())
                    .allChildrenArePullable()
                    .setup(mPullToRefreshLayout);
            lostConnectWarning = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_content, null);
            noContentTip = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.no_content_view, null);
            // The adapter receives this fragment as well as the list.
            noContentTip.setText(getString(R.string.user_moment_no_moments));
            momentsListAdapter = new MyCommentedMomentsListAdapter(getActivity(), dataList, this);
            listView.setAdapter(momentsListAdapter);
            listView.setOnScrollListener(this);
            // Initial load. All setup sits in one try block, so a failure in an earlier step skips
            // this call.
            getDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen through the hosting activity, passing the moment id as the pid
     * extra.
     */
    public void goDetail(int pid) {
        Bundle bundle = new Bundle();
        bundle.putInt("pid", pid);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), MomentDetailActivity_.class);
        fragmentPagerActivity.startActivity(intent);
    }

    @UiThread
    void setMomentsList(List data) {
        dataList.addAll(data);
        momentsListAdapter.notifyDataSetChanged();
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
        // Picks the layout's child after every page: a list still empty after a load gets the tip,
        // otherwise the list. For later pages this removes and re-adds the list even when it is
        // already showing.
        if (dataList.size() == 0) {
            showNoContentTips();
        } else {
            showContentList();
        }
    }

    /**
     * Waits one second on a background thread, then the UI-thread completeRefresh ends the
     * spinner.
     */
    @Background(delay=1000)
    public void progressDelay(){
        completeRefresh();
    }

    @UiThread
    public void completeRefresh(){
        mPullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    @Background(id="network")
    void getDataList() {
        // Offline with no rows shows the warning, and offline with rows shows a toast. Both skip
        // the request.
        if (dataList.size() == 0)
            if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
                showDisconnectWarn();
                progressDelay();
                return;
            }
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            progressDelay();
            return;
        }
        startRefreshing();
        try {
            Gson gson = new Gson();
            GetUserCommentPost service = RetrofitInstance.getRestAdapter().create(GetUserCommentPost.class);
            // The offset is the number of rows loaded and the last id comes from getLastId. For
            // example, 10 rows ending at id 87 send offset 10 and last id 87.
            NetworkResponse networkResponse = service.getUserCommentPost(fragmentPagerActivity.currentUserToken, dataList.size(), getLastId());
            if (networkResponse.getError_code() == 0) {
                // A success resets the retry count, so a later failure gets its own retry.
                retry = 0;
                List data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<MomentListItem>>() {
                }.getType());
                setMomentsList(data);
            } else {
                fragmentPagerActivity.showToast(networkResponse.getMessage());
                if (mPullToRefreshLayout.isRefreshing()) {
                    progressDelay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reRequest();
        } finally {
            // Runs on every path, so the spinner is ended even after a retry was issued.
            completeRefresh();
        }
    }

    private void reRequest() {
        // Issues another request only while retry is below RetryTimes (one), then bumps retry.
        if (retry < RetryTimes) {
            getDataList();
        }
        retry++;
    }

    private int getLastId() {
        // Returns 0 when nothing is loaded, which is what the first page request sends.
        return dataList.size() == 0 ? 0 : dataList.get(dataList.size() - 1).getId().intValue();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any scroll closes an open popup.
        if (lastShownPop != null && lastShownPop.isShowing())
            lastShownPop.dismiss();

        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !mPullToRefreshLayout.isRefreshing()) {
            // Requires a first page to have arrived and the list to have grown since the last
            // scroll-triggered request.
            if (dataList.size() != 0 && dataList.size() > lastLoadDataSize) {
                lastLoadDataSize = dataList.size();
                getDataList();
            }
        }
    }

}
