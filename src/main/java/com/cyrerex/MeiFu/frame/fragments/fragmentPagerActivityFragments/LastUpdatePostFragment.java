/*
 * Shows one category's post list under pull-to-refresh. It fetches the category's recommended
 * posts and then its newest posts on background threads, and merges both into one adapter-backed
 * list. Recommended posts are tagged 2 and kept at the top; new posts are tagged 0 and appended,
 * and more pages are requested as the user scrolls to the bottom. Network callbacks swap the list
 * for a disconnect view and back, using the layout's tag to tell which child is showing. The
 * fragment also observes a shared post-change observable and removes posts or adjusts their like
 * and comment counts as changes arrive.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.adapters.PostListAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetCategoryNewPost;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetCategoryRecommendPost;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EFragment(R.layout.post_simple_ptr_list)
public class LastUpdatePostFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener, PostDataChangeObserver {
    /**
     * Upper bound that each retry helper checks before firing another request.
     */
    private static final int RetryTimes = 3;
    /**
     * Category id, read from the arguments in onCreate and sent with both requests.
     */
    private int cid;
    private PostListAdapter newPostListAdapter;
    @ViewById(android.R.id.list)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Inflated in initViews and swapped into the refresh layout when there is nothing to show
     * offline; it is also set as the layout's tag so networkReconnect can tell it is showing.
     */
    private View lostConnectWarning;
    /**
     * Per-endpoint retry counters; nothing in this class sets them back to zero.
     */
    private int retryNew = 0;
    private int retryHot = 0;
    /**
     * The list the adapter renders, with recommended rows first and then new rows. hotDataList and
     * normalDataList hold the same items split by source, so a removal must hit all three.
     */
    private ArrayList<PostListItem> dataList = new ArrayList<>();
    private ArrayList<PostListItem> hotDataList = new ArrayList<>();
    private ArrayList<PostListItem> normalDataList = new ArrayList<>();
    /**
     * Size of normalDataList when the last scroll-triggered page was requested. onScroll loads
     * again only once the list has grown past it, so repeated scroll callbacks at the bottom don't
     * fire duplicate requests.
     */
    private int lastLoadDataSize = 0;

    /**
     * Instantiates the underscore subclass so the annotated views and threading take effect; the
     * category id travels in the arguments bundle and is read back in onCreate.
     */
    public static LastUpdatePostFragment newInstance(int cid) {
        LastUpdatePostFragment_ f = new LastUpdatePostFragment_();
        Bundle args = new Bundle();
        args.putInt("cid", cid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = getArguments().getInt("cid");
    }

    @AfterViews
    void init() {
        // Registers for post changes before the first load; onDestroy removes the registration.
        PostDataChangeUpdateObservable.getInstance().addObserver(this);
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void refreshData() {
        // Offline: only toast and end the spinner, leaving the current rows in place.
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
            try {
                // Resetting the paging mark and all three lists before reloading means the next
                // new-post request starts at offset 0 with last id 0.
                lastLoadDataSize = 0;
                hotDataList.clear();
                normalDataList.clear();
                dataList.clear();
                newPostListAdapter.notifyDataSetChanged();
                // The reload starts with recommended posts, and getHotPostList then moves on to
                // the new-post request.
                getHotPostList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void networkReconnect() {
        // Identity check against the warning view, so the list is restored only when the warning
        // is what's showing. The list is reloaded and put back as the layout's only child, with
        // the tag updated to match.
        if ((mPullToRefreshLayout.getTag() != null) && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            mPullToRefreshLayout.addView(listView, mParams);
            mPullToRefreshLayout.setTag(listView);
        }
        // If the last scroll-triggered page never arrived (the list size still equals the mark),
        // clear the mark so scrolling to the bottom can request that page again.
        if (lastLoadDataSize == normalDataList.size()) {
            lastLoadDataSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        // The warning only replaces an empty list; rows already loaded stay visible while offline.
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
        // Pulling down runs refreshData, which clears everything and reloads, starting from the
        // recommended posts.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);
        lostConnectWarning = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_content, null);
        newPostListAdapter = new PostListAdapter(getActivity(), dataList);
        listView.setAdapter(newPostListAdapter);
        listView.setOnScrollListener(this);
        // Loads on first setup only when there is nothing to show yet.
        if (dataList.size() == 0) {
            getHotPostList();
        }
    }

    @UiThread
    void setHotListData(List data) {
        hotDataList.addAll(data);
        // On an empty list the hot rows are appended; otherwise they are inserted at index 0 so
        // they stay ahead of any new-post rows already present.
        if(dataList.size()==0){
            dataList.addAll(data);
        }else{
            dataList.addAll(0, data);
        }
        newPostListAdapter.notifyDataSetChanged();
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
    }

    @UiThread
    void setPostList(List data) {
        normalDataList.addAll(data);
        dataList.addAll(data);
        newPostListAdapter.notifyDataSetChanged();
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
    }

    /**
     * Waits one second on a background thread, then ends the spinner through the UI-thread
     * completeRefresh.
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
    void getHotPostList() {
        // With nothing loaded, being offline swaps in the disconnect view; with rows loaded it
        // just shows a toast. Either way the request is skipped and getNewPostList is not reached.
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
            NetworkResponse networkResponse;
            Gson gson = new Gson();
            List<PostListItem> data;
            GetCategoryRecommendPost service = RetrofitInstance.getRestAdapter().create(GetCategoryRecommendPost.class);
            // A blocking call, which is why this method runs on a background thread. Error code 0
            // means success, and the posts are under data.list.
            networkResponse = service.getCategoryRecommendPost(cid);
            if (networkResponse.getError_code() == 0) {
                data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<PostListItem>>() {
                }.getType());
                for (PostListItem item : data) {
                    // Tag 2 marks a row as recommended, as opposed to 0 for new posts.
                    item.setTag(2);
                }
                setHotListData(data);
            } else {
                fragmentPagerActivity.showToast(networkResponse.getMessage());
                if (mPullToRefreshLayout.isRefreshing()) {
                    progressDelay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed parse, triggers a retry.
            reRequestHotPost();
        } finally {
            completeRefresh();
        }
        // Reached after success, a server error or an exception, so new posts still load when the
        // recommended request fails.
        getNewPostList();
    }

    private void reRequestHotPost() {
        // Issues another hot request only while the counter is below RetryTimes; the counter is
        // bumped after that call returns.
        if (retryHot < RetryTimes) {
            getHotPostList();
        }
        retryHot++;
    }

    @Background(id="network")
    void getNewPostList() {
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
            List<PostListItem> data;
            GetCategoryNewPost service = RetrofitInstance.getRestAdapter().create(GetCategoryNewPost.class);
            NetworkResponse networkResponse;
            // Pages by offset and last id. With 20 new posts loaded and the last one having id
            // 512, this sends offset 20 and last id 512. Recommended rows count toward neither
            // value.
            networkResponse = service.getCategoryNewPost(cid, normalDataList.size(), getLastId());
            if (networkResponse.getError_code() == 0) {
                data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<PostListItem>>() {
                }.getType());
                for (PostListItem item : data) {
                    item.setTag(0);
                }
                setPostList(data);
            } else {
                fragmentPagerActivity.showToast(networkResponse.getMessage());
                if (mPullToRefreshLayout.isRefreshing()) {
                    progressDelay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reRequestNewPost();
        } finally {
            completeRefresh();
        }
    }

    private void reRequestNewPost() {
        if (retryNew < RetryTimes) {
            getNewPostList();
        }
        retryNew++;
    }

    /**
     * Returns 0 when no new posts are loaded yet, which is what the first page request sends.
     */
    private int getLastId(){
        return normalDataList.size() == 0 ? 0 : normalDataList.get(normalDataList.size() - 1).getId().intValue();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible and no refresh is running. normalDataList must be
        // non-empty, so paging starts only after a first page has arrived.
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !mPullToRefreshLayout.isRefreshing()) {
            if (normalDataList.size() != 0 && normalDataList.size() > lastLoadDataSize) {
                lastLoadDataSize = normalDataList.size();
                getNewPostList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PostDataChangeUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void updateData(PostListItem item, int tag) {
        if(tag == 1){
            refreshData();
        }else{
            List<PostListItem> subject = new ArrayList<>();
            for(PostListItem i : dataList){
                if(item.getId().equals(i.getId())){
                    subject.add(i);
                }
            }
            if(tag == 0){
                // Tag 0 deletes the post from all three lists so they stay consistent.
                dataList.removeAll(subject);
                hotDataList.removeAll(subject);
                normalDataList.removeAll(subject);
                newPostListAdapter.notifyDataSetChanged();
            }else{
                for(PostListItem i : subject){
                    int likeSum = i.getLikeSum();
                    int commentSum = i.getCommentSum();
                    // Tags 4 and 5 lower or raise the comment count, and tags 3 and 2 raise or
                    // lower the like count. Tag 6 sets both counts to zero, since each is reduced
                    // by its own value. Other tags change nothing.
                    if(tag == 4){
                        i.setCommentSum(commentSum - 1);
                    }else if(tag == 5){
                        i.setCommentSum(commentSum + 1);
                    }else if(tag == 3){
                        i.setLikeSum(likeSum + 1);
                    }else if(tag == 2){
                        i.setLikeSum(likeSum - 1);
                    }else if(tag == 6){
                        i.setCommentSum(commentSum - i.getCommentSum());
                        i.setLikeSum(likeSum - i.getLikeSum());
                    }
                }
                newPostListAdapter.notifyDataSetChanged();
            }
        }

    }
}
