/*
 * Shows a paged list of posts fetched for the current user's token, and opens a detail screen when
 * one is tapped. getDataList runs on a background thread and asks for the next page, using the
 * current list size as the offset and the last item's id as the cursor. It hands each page to
 * setPostList on the UI thread, which appends it. The pull-to-refresh layout holds one child at a
 * time (the list, a disconnect warning or an empty tip), and its tag records which one is showing.
 * Scrolling to the end, a refresh or a reconnect each start another load.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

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
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.MyPostsListAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserJoinPost;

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
public class UserJoinPostsFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener {

    /**
     * Number of extra attempts reRequest may start after a thrown failure.
     */
    private static final int RetryTimes = 1;
    private SharedPreferencesUtil appConfig;
    private MyPostsListAdapter postListAdapter;
    private ArrayList<PostListItem> dataList = new ArrayList<>();
    private View lostConnectWarning;
    private TextView noContentTip;
    /**
     * Counts failed attempts and goes back to 0 only after a successful response.
     */
    private int retry = 0;
    /**
     * List size at the moment the last scroll-triggered load started; onScroll loads again only
     * once the list has grown past it, so the same page is not requested twice.
     */
    private int lastLoadDataSize = 0;

    @ViewById(android.R.id.list)
    ListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @AfterViews
    void init() {
        initData();
        // initViews creates the adapter that refreshData uses, so it has to run before any
        // refresh; it also starts the first load.
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(getActivity());
    }

    @Override
    public void refreshData() {
        // Resets the paging guard and empties the list, so the reload starts again from offset 0
        // and cursor 0.
        lastLoadDataSize = 0;
        dataList.clear();
        postListAdapter.notifyDataSetChanged();
        getDataList();
    }

    @Override
    public void networkReconnect() {
        // The tag being the warning view means the disconnect screen is up, which only happens
        // when nothing was loaded, so the fragment reloads from scratch and puts the list back.
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            showProductList();
        }

        // A paged load that failed while offline leaves the guard equal to the size and would
        // block onScroll: with 20 items it stays 20, and 20 > 20 is false. Resetting it to 0 lets
        // the next scroll to the end try again.
        if (lastLoadDataSize == dataList.size()) {
            lastLoadDataSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        // Once items are loaded the list stays visible; only an empty screen is replaced by the
        // warning.
        if (dataList.size() == 0) {
            showDisconnectWarn();
        }
    }

    @UiThread
    public void showDisconnectWarn() {
        // Each show method removes the current child, adds its own view full size and stores that
        // view as the tag, which networkReconnect compares by identity.
        mPullToRefreshLayout.removeAllViews();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @UiThread
    public void showNoContentTips() {
        mPullToRefreshLayout.removeAllViews();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(noContentTip, params);
        mPullToRefreshLayout.setTag(noContentTip);
    }

    @UiThread
    public void showProductList() {
        mPullToRefreshLayout.removeAllViews();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(listView, params);
        mPullToRefreshLayout.setTag(listView);
    }

    @Override
    public void initViews() {
        try {
            ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().setup(mPullToRefreshLayout);

            // Inflated with no parent so the show methods can attach them to the refresh layout
            // later.
            lostConnectWarning = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_content, null);
            noContentTip = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.no_content_view, null);
            noContentTip.setText(getString(R.string.user_moment_no_moments));

            postListAdapter = new MyPostsListAdapter(getActivity(), dataList);
            listView.setAdapter(postListAdapter);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions map straight onto dataList because the adapter wraps this same
                    // list.
                    PostListItem data = dataList.get(position);

                    Bundle bundle = new Bundle();
                    // Only the post id is passed to the detail screen, under the key "id".
                    bundle.putInt("id", data.getId());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), PostDetailActivity_.class);
                    fragmentPagerActivity.startActivity(intent);
                }
            });

            getDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void setPostList(List dataList) {
        // The parameter hides the field, so this.dataList is the list on screen; an empty page
        // leaves it unchanged.
        this.dataList.addAll(dataList);
        postListAdapter.notifyDataSetChanged();

        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }

        // Still empty after appending means no post was ever loaded, so the empty tip replaces the
        // list.
        if (this.dataList.size() == 0) {
            showNoContentTips();
        } else {
            showProductList();
        }
    }

    /**
     * Waits one second on a worker thread, then ends the refresh indicator on the UI thread.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();
    }

    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    @Background(id = "network")
    void getDataList() {
        // Offline with nothing loaded shows the warning screen; offline with items already shown
        // only shows a toast and keeps the list.
        if ((dataList.size() == 0) && (!ConnectionUtil.isNetworkConnecting(getActivity()))) {
            showDisconnectWarn();
            progressDelay();
        } else if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
            startRefreshing();
            try {
                Gson gson = new Gson();
                GetUserJoinPost getUserJoinPost = RetrofitInstance.getRestAdapter().create(GetUserJoinPost.class);

                // This is a blocking Retrofit call on the background thread. Offset and cursor are
                // both 0 for the first page.
                NetworkResponse networkResponse = getUserJoinPost.getUserJoinPost(fragmentPagerActivity.currentUserToken, dataList.size(), getLastId());

                // An error_code of 0 means success, and the posts are read from the "list" array
                // inside the data object.
                if (networkResponse.getError_code() == 0) {
                    List data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<PostListItem>>() {
                    }.getType());

                    retry = 0;
                    setPostList(data);
                } else {
                    // A server-side error shows its message and is not retried.
                    fragmentPagerActivity.showToast(networkResponse.getMessage());
                    if (mPullToRefreshLayout.isRefreshing()) {
                        progressDelay();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only thrown failures such as network or parse errors reach the retry.
                reRequest();
            } finally {
                // Runs on every path of the online branch, so the indicator is cleared at once
                // even if a delayed completeRefresh is still pending.
                completeRefresh();
            }
        }
    }

    private void reRequest() {
        // The call to getDataList returns at once because the generated subclass moves it to a
        // background thread. So retry 0 queues one more attempt and becomes 1. If that attempt
        // also throws, 1 < 1 is false, no further attempt is made and retry becomes 2.
        if (retry < RetryTimes) {
            getDataList();
        }
        retry++;
    }

    // id of the last loaded post, used as the paging cursor
    private int getLastId() {
        // For loaded ids 31, 27, 12 this returns 12; an empty list gives 0.
        return (dataList.size() == 0) ? 0 : dataList.get(dataList.size() - 1).getId();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the last item becomes visible
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            // Loads only when no refresh is running, the list is not empty and it has grown since
            // the last triggered load. For example, after 20 items the guard becomes 20, and the
            // next trigger needs a page that pushes the size above 20.
            if (!mPullToRefreshLayout.isRefreshing() && dataList.size() != 0 && dataList.size() > lastLoadDataSize) {
                lastLoadDataSize = dataList.size();
                getDataList();
            }
        }
    }
}
