/*
 * Shows a pull-to-refresh list of posts for category cid: a block of hot top posts followed by
 * paged regular posts. getHotPostList fetches the top posts, puts them at the front of dataList,
 * then calls getNewPostList, which fetches the next page by count and last id of normalDataList;
 * reaching the list bottom requests more pages. dataList backs the adapter and holds hotDataList's
 * entries followed by normalDataList's, so removals and resets must touch all three. The fragment
 * also handles post-change events and swaps the list for a disconnect view when offline with
 * nothing loaded.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.os.Bundle;
import android.util.Log;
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
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetCategoryHotPost;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetCategoryHotTopPost;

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
public class HotPostFragment extends FragmentPagerFragment
        implements AbsListView.OnScrollListener,PostDataChangeObserver {

    /**
     * Category id from the arguments; sent with both the hot and the regular post requests.
     */
    private int cid;
    @ViewById(android.R.id.list)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    private PostListAdapter newPostListAdapter;
    private View lostConnectWarning;

    /**
     * Failure counters for the two requests. Nothing shown resets them, so once three failures
     * have piled up over the fragment's life, later failures get no automatic retry.
     */
    private int retryNew=0;
    private int retryHot=0;
    private static final int RetryTimes=3;
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    private ArrayList<PostListItem> dataList = new ArrayList<PostListItem>();
    private ArrayList<PostListItem> hotDataList = new ArrayList<PostListItem>();
    private ArrayList<PostListItem> normalDataList = new ArrayList<PostListItem>();
    /**
     * Size of normalDataList when the last scroll-triggered load began. onScroll loads again only
     * after the list has grown past it. Example: with 20 regular posts, reaching the bottom sets
     * this to 20 and loads; if that page comes back empty, further scrolling does nothing until
     * refreshData or networkReconnect sets it back to 0.
     */
    private int lastLoadDataSize=0;

    public static HotPostFragment newInstance(int cid) {
        HotPostFragment_ fragment = new HotPostFragment_();
        Bundle args = new Bundle();
        args.putInt("cid",cid);

        fragment.setArguments(args);
        return fragment;
    }

    public HotPostFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments; a fragment not built through newInstance throws here.
        cid = getArguments().getInt("cid");
    }


    @AfterViews
    void init(){
        // Matched by deleteObserver in onDestroy.
        PostDataChangeUpdateObservable.getInstance().addObserver(this);
        initData();
        // initViews creates the adapter and starts the first load, so refreshData and the setters,
        // which use the adapter, only work after it has run.
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void refreshData() {
        // When offline, the current posts stay on screen and only the refresh spinner is stopped
        // after the delay.
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            progressDelay();

        } else {
            try {
                // Resets paging and empties all three lists before refetching. Notifying the
                // adapter right away keeps the ListView from showing rows that are gone while the
                // fetch runs.
                this.lastLoadDataSize=0;

                hotDataList.clear();
                normalDataList.clear();
                dataList.clear();
                newPostListAdapter.notifyDataSetChanged();
                getHotPostList();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void networkReconnect() {
        // Acts only when the disconnect view is showing, identified by the tag that
        // showDisconnectWarn sets. It reloads the data and puts the ListView back.
        if(mPullToRefreshLayout.getTag()!=null&&mPullToRefreshLayout.getTag()==lostConnectWarning){
            //1.刷新
            refreshData();
            //2。替换原来的组件
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(listView, lp);
            mPullToRefreshLayout.setTag(listView);
        }
        // If no page was added since the last scroll load, clearing the marker lets the next
        // scroll to the bottom request that page again.
        if(lastLoadDataSize==normalDataList.size()){
            //表示重修load一遍
            lastLoadDataSize=0;
        }

    }
    @Override
    public void networkDisconnect() {
        // The warning replaces the list only when nothing is loaded; posts already on screen stay
        // visible.
        if(dataList.size()==0){
            showDisconnectWarn();
        }
    }





    @UiThread
    public void showDisconnectWarn() {
        //1.替换原来的组件
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        mPullToRefreshLayout.addView(lostConnectWarning, lp);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }


    @Override
    public void initViews() {

        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);

        //init disconnect warning view and list
        LayoutInflater inflater=LayoutInflater.from(getActivity());
        // Inflated once with no parent and reused for every disconnect swap.
        lostConnectWarning=inflater.inflate(R.layout.disconnect_content, null);
        newPostListAdapter = new PostListAdapter(getActivity(), dataList);
        listView.setAdapter(newPostListAdapter);
        listView.setOnScrollListener(this);

        // Starts the first load only when nothing is held yet.
        if(dataList.size()==0){
            getHotPostList();
        }
    }

    @UiThread
    void setHotListData(List list){
        // After a refresh dataList is empty, so the hot posts become the whole list. Otherwise
        // they are inserted at index 0, ahead of any regular posts already there.
        hotDataList.addAll(list);
        if(dataList.size()==0){
            dataList.addAll(list);
        }else{
            dataList.addAll(0, list);
        }

        newPostListAdapter.notifyDataSetChanged();

        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
    }

    @UiThread
    void setPostList(List list){
        // Appends the page to the end of both lists, keeping the regular posts after the hot
        // block.
        normalDataList.addAll(list);
        dataList.addAll(list);
        newPostListAdapter.notifyDataSetChanged();
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
    }
    /**
     * Waits one second on a background thread before hiding the indicator, so even a quick failure
     * shows the spinner briefly.
     */
    @Background(delay = 1000)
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
    /**
     * Tagged with the background id network.
     */
    @Background(id = "network")
    void getHotPostList() {
        Log.d("data_test", "HotPostList");
        // Offline with an empty list shows the warning view; offline with posts shows only a
        // toast. In both cases the spinner stops and no regular page is requested.
        if (dataList.size() == 0&&!ConnectionUtil.isNetworkConnecting(getActivity())) {
            showDisconnectWarn();
            progressDelay();
        } else if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
            startRefreshing();

            try {
                Gson gson = new Gson();
                GetCategoryHotTopPost service = RetrofitInstance.getRestAdapter().create(GetCategoryHotTopPost.class);
                NetworkResponse networkResponse = service.getCategoryHotTopPost(cid);
                if (networkResponse.getError_code() == 0) {

                    // Reads the list array from the response's data object. If data is not an
                    // object, or list is missing, an exception follows and is handled in the catch
                    // as a failure.
                    List<PostListItem> list = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<PostListItem>>() {
                    }.getType());
                    for (PostListItem post : list) {
                        post.setTag(0);
                    }
                    setHotListData(list);


                } else {
                    fragmentPagerActivity.showToast(networkResponse.getMessage());
                    if (mPullToRefreshLayout.isRefreshing()) {
                        progressDelay();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Asks for the hot posts again while retryHot allows it. This call still goes on
                // to request regular posts below.
                reRequestHotPost();
            }finally {
                // Runs on every path, so the indicator is hidden at once even when a one-second
                // progressDelay is also pending.
                completeRefresh();
            }
            // The regular page is chained after the hot posts whenever the device is online,
            // whether the hot request succeeded or not.
            getNewPostList();
        }
    }

    private void reRequestHotPost() {
        // retryHot is increased after the check. With RetryTimes 3, the checks at 0, 1 and 2 pass,
        // and none pass from 3 on, so at most three retries run.
        if(this.retryHot<RetryTimes){
            getHotPostList();
        }
        retryHot++;

    }

    @Background(id = "network")
    //给子Hot获取数据
    void getNewPostList() {
        Log.d("data_test", "NewPostList");
        if (dataList.size() == 0&&!ConnectionUtil.isNetworkConnecting(getActivity())) {
            showDisconnectWarn();
            progressDelay();
        } else if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        } else {
               startRefreshing();

            try {
                Gson gson = new Gson();
                GetCategoryHotPost service = RetrofitInstance.getRestAdapter().create(GetCategoryHotPost.class);
                // Pages by offset and last id. Example: with 20 regular posts whose last one has
                // id 857, it asks for offset 20 and last id 857; with an empty list it sends 0 and
                // 0.
                NetworkResponse networkResponse = service.getCategoryHotPost(cid, normalDataList.size(), getLastId());
                if (networkResponse.getError_code() == 0) {

                    List<PostListItem> list = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<PostListItem>>() {
                    }.getType());
                    for (PostListItem post : list) {
                        post.setTag(0);
                    }
                    setPostList(list);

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
    }

    private void reRequestNewPost() {
        // Same limit as the hot retry: at most three retries over the fragment's life.
        if(this.retryNew<RetryTimes){
            getNewPostList();
        }
        retryNew++;

    }

    private int getLastId(){
       // Unboxes the last post's id, which must be non-null.
       return normalDataList.size()==0?0:normalDataList.get(normalDataList.size()-1).getId();

    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        //0:已经停下 1.滑动中 2：惯性滑动 TOUCH_SCROLL=1;
    }

    /**
     * ListView部分需要继续load
     * @param absListView
     * @param firstVisibleItemPosition
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItemPosition, int visibleItemCount, int totalItemCount) {
        // Loads more only when the last row is visible, no refresh is running and at least one
        // page of regular posts exists, so it never fires before the first load.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1
                && !mPullToRefreshLayout.isRefreshing()&&normalDataList.size()!=0) {
            if(normalDataList.size()> lastLoadDataSize){
                lastLoadDataSize=normalDataList.size();
                getNewPostList();
            }

        }
    }

    /**
     *数据返回处理
     */

    @Override
    public void updateData(PostListItem post,int action) {
        // Action 1 reloads everything.
        if(action==1){
            refreshData();
            return;
        }

        // Collects every entry in dataList with the same id. hotDataList and normalDataList hold
        // these same objects, so the count changes below show through all three lists.
        List<PostListItem> removeList=new ArrayList<PostListItem>();
        for(PostListItem postListItem:dataList){
            if(post.getId().equals(postListItem.getId())){
                removeList.add(postListItem);
            }
        }
        // Action 0 removes the matching posts from all three lists.
        if (action == 0) {
            //删除
            this.dataList.removeAll(removeList);
            this.hotDataList.removeAll(removeList);
            this.normalDataList.removeAll(removeList);
            newPostListAdapter.notifyDataSetChanged();

        } else  {

            for(PostListItem postListItem:removeList){
                int likedSum=postListItem.getLikeSum();
                int commentSum=postListItem.getCommentSum();
                // Actions 4 and 5 change the comment count by -1 and +1, and actions 3 and 2
                // change the like count by +1 and -1. For example, a post with 7 likes ends with 8
                // after action 3.
                if(action==4){
                    postListItem.setCommentSum(commentSum-1);
                }else if(action==5){
                    postListItem.setCommentSum(commentSum+1);
                }else if(action==3){
                    postListItem.setLikeSum(likedSum + 1);
                }else if(action==2){
                    postListItem.setLikeSum(likedSum-1);
                }else if(action==6){
                    // Action 6 leaves both counts at zero, since each is its stored value minus
                    // itself. Other action values change no count but still notify the adapter.
                    postListItem.setCommentSum(commentSum-postListItem.getCommentSum());
                    postListItem.setLikeSum(likedSum-postListItem.getLikeSum());
                }
            }
            newPostListAdapter.notifyDataSetChanged();

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the shared observable stops calling this fragment after it is destroyed.
        PostDataChangeUpdateObservable.getInstance().deleteObserver(this);
    }
}
