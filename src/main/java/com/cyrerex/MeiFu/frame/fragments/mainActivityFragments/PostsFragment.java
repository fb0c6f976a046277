/*
 * Shows a list of hot posts under a header grid of post categories. The list grows by
 * pull-to-refresh, by loading more at the bottom, and by post-change events. Every load goes
 * through getHotPostList: an async Retrofit call asks for the next page, using the current list
 * size as offset and the last item's id. On success setHotListData appends to hotDataList on the
 * UI thread, and that list is the same one PostListAdapter displays. initViews must run before
 * refreshData or setHotListData, because it creates the adapter. The fragment registers as a
 * post-change observer in init and unregisters in onDestroy.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostCategoryPagerActivity_;
import com.cyrerex.MeiFu.frame.adapters.PostListAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetMainHotPost;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EFragment(R.layout.post_fragment)
public class PostsFragment extends MainPageFragment implements AbsListView.OnScrollListener, PostDataChangeObserver {

    /**
     * Upper bound on retries after a failed hot-post request; reRequestHotPost compares retryHot
     * against it.
     */
    private final static int RetryTimes = 3;
    private IlikeActionbar ilikeActionbar;
    private PostListAdapter newPostListAdapter;

    private int retryNew = 0;
    private int retryHot = 0;

    private ArrayList<PostListItem> hotDataList= new ArrayList<PostListItem>();
    /**
     * List size at the moment the last scroll-triggered load began. onScroll only loads again once
     * the list has grown past this size. For example, with 20 items it is set to 20 and a request
     * goes out; further scroll events see 20 > 20 as false until the next page arrives and the
     * size becomes 40.
     */
    private int lastLoadDataSize = 0;

    @ViewById(android.R.id.list)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;


    @AfterViews
    void init() {
        // Registers with the shared observable so updateData receives like, comment and removal
        // changes made elsewhere.
        PostDataChangeUpdateObservable.getInstance().addObserver(this);
         initData();
        initViews();

    }

    @Override
    public void initData() {
        super.initData();
    }



    //implement super method
    @Override
    public void refreshData(){

        try {
            if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
                mainPageActivity.showToast(getString(R.string.lost_connect_warning));
                progressDelay();
                return;
            }

            // Resetting the size marker and clearing the list makes the request below start from
            // offset 0 with last id 0, because getLastId returns 0 for an empty list.
            lastLoadDataSize = 0;
            hotDataList.clear();
            // The adapter is told at once, so it never keeps showing rows that were removed from
            // the list it wraps.
            newPostListAdapter.notifyDataSetChanged();
            getHotPostList();
        }catch(Exception e){
          e.printStackTrace();
        }

    }

    @Override
    public void networkReconnect() {
        // An empty list after reconnecting gets a full reload rather than waiting for a scroll.
        if(hotDataList.size()==0) {
            refreshData();
        }
        // If a load-more began but added nothing (the size still equals the marker), the marker is
        // cleared so the next scroll to the bottom can request that page again.
        if(lastLoadDataSize==hotDataList.size()){
            lastLoadDataSize=0;
        }
    }

    @Override
    public void networkDisconnect() {
        if(hotDataList.size()==0){
            mainPageActivity.showToast(getString(R.string.lost_connect_warning));
        }
    }

    @Override
    public void notifyData()throws NullPointerException {

    }

    // MainPageActivity now asks each page for its bar view; the old set-up builds it on the
    // activity's ActionBar, so its custom view is what is handed back.
    @Override
    public View getActionBarView(Activity activity) {
        // The action bar is built first, so the custom view read on the next line belongs to this
        // page.
        setUpActionBar();
        return activity.getActionBar().getCustomView();
    }

    public void setUpActionBar() {
        ilikeActionbar = new IlikeFancyButtonActionbar(getActivity().getActionBar(), getActivity(), false);
        ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_posts));

    }

    @Override
    public void initViews() {
        //pulldown to reflash data
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        // A pull gesture replaces the whole list instead of appending to it.
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);

        newPostListAdapter = new PostListAdapter(getActivity(), hotDataList);

        final List<String> categoryList = Arrays.asList(getResources().getStringArray(R.array.post_categorys));
        // These icons are indexed by grid position, in the same order as the category string
        // array, so the array must not have more than these six entries.
        final int[] categoryIcons = new int[]{
                R.drawable.bg_post_skincare_button,
                R.drawable.bg_post_cosmetics_button,
                R.drawable.bg_post_qa_button,
                R.drawable.bg_post_show_goods_button,
                R.drawable.bg_post_exposure_button,
                R.drawable.bg_post_feedback_button};
        QuickAdapter<String> categoryGridAdapter = new QuickAdapter<String>(getActivity(), R.layout.post_category_grid_item, categoryList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.category_name, item).setImageResource(R.id.category_ic,categoryIcons[helper.getPosition()]);
            }
        };


        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.post_fragment_header_view, null);

        GridView categroyGrid = (GridView)headerView.findViewById(R.id.post_category);
        categroyGrid.setAdapter(categoryGridAdapter);
        categroyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PostCategoryPagerActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", categoryList.get(position));
                // Category ids are one-based: the first grid cell (position 0) opens cid 1.
                bundle.putInt("cid", position+1);
                intent.putExtras(bundle);
                mainPageActivity.startActivity(intent);
            }
        });

        // The header is added before setAdapter, which older ListView versions require. The header
        // also counts in getCount, which onScroll relies on.
        listView.addHeaderView(headerView);

        listView.setAdapter(newPostListAdapter);

        listView.setOnScrollListener(this);


        // First page load when the views are ready.
        getHotPostList();



    }

    @UiThread
    void setHotListData(List list){

        hotDataList.addAll(list);

        newPostListAdapter.notifyDataSetChanged();

        // The spinner is closed only when one is showing, so a load-more started by scrolling does
        // not touch the refresh state.
        if(mPullToRefreshLayout.isRefreshing()){
            progressDelay();
        }



    }

    /**
     * Runs on a background thread after about one second, then completeRefresh returns to the UI
     * thread. This keeps the spinner visible briefly instead of letting it flash.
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
    void startRefreshing(){
        // The check avoids restarting the indicator when a pull gesture has already started it.
        if(!(mPullToRefreshLayout.isRefreshing())){
            mPullToRefreshLayout.setRefreshing(true);
        }

    }


    void getHotPostList() {

        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            mainPageActivity.showToast(getString(R.string.lost_connect_warning));
            progressDelay();
            return;
        }

        //reflash the PullToRefreshLayout
        startRefreshing();


        final GetMainHotPost getMainHotPost = RetrofitInstance.getRestAdapter().create(GetMainHotPost.class);
        // Paging is by offset (the current list size) plus the id of the last item shown.
        // Appending while a refresh is in progress relies on refreshData having cleared the list
        // first.
        getMainHotPost.getMainHotPost(hotDataList.size(),getLastId(), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {

                // Error code 0 means success; any other code shows the server message and ends any
                // refresh in progress.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // The posts are read from the "list" field of the response's data object.
                    List<PostListItem> hotDataListItems = gson.fromJson(networkResponse.getData().getAsJsonObject()
                            .get("list"), new TypeToken<List<PostListItem>>() {
                    }.getType());

                    // tag 1 marks items from the hot list
                    for(PostListItem postListItem:hotDataListItems){
                        postListItem.setTag(1);
                    }

                    setHotListData(hotDataListItems);
                } else {

                    mainPageActivity.showToast(networkResponse.getMessage());

                    if(mPullToRefreshLayout.isRefreshing()){
                        progressDelay();
                    }

                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
               retrofitError.printStackTrace();
                // Transport failures go to the retry path, while server error codes above do not.
                reRequestHotPost();
            }
        });

    }


    //when pull hot data failure,retry to obtain hot data.
    private void reRequestHotPost(){

        // While retryHot is 0, 1 or 2 the request is repeated; once it reaches 3, the next failure
        // only closes the spinner. The counter is incremented after each decision.
        if(retryHot<RetryTimes){
            getHotPostList();

        }else{
            progressDelay();
        }
        retryHot++;

    }

    private void reRequestNewPost(){

        if(retryNew<RetryTimes){
            getHotPostList();
        }
        retryNew++;
    }

    private int getLastId() {

        // Returns 0 for an empty list, which the request treats as starting from the top.
        return (hotDataList.size() == 0 ? 0 : hotDataList.get(hotDataList.size() - 1).getId());
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    //load more data when user scrolling to the bottom.
    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Loads more when the last row, counting the header, is visible, no refresh is running and
        // at least one page is already present.
        if (absListView.getLastVisiblePosition() == absListView
                .getCount() - 1 && !mPullToRefreshLayout.isRefreshing()
                &&hotDataList.size()!=0) {
            if(hotDataList.size()>lastLoadDataSize) {
                lastLoadDataSize = hotDataList.size();
                getHotPostList();
            }
        }
    }

    // action: 0 remove, 1 refresh, 2 unliked, 3 liked, 4 reply removed, 5 commented, 6 reset counts
    @Override
    public void updateData(PostListItem post,int action) {
        if(action== 1){

            // Action 1 discards the list and reloads it from the first page.
            refreshData();

        }else{
            List<PostListItem> removeList=new ArrayList<PostListItem>();
            for(PostListItem postListItem:hotDataList){
                if(post.getId().equals(postListItem.getId())){
                    removeList.add(postListItem);
                }
            }

            if(action==0){

                // Action 0 removes every copy of the post at once.
                hotDataList.removeAll(removeList);
                newPostListAdapter.notifyDataSetChanged();
            }else{
                for (PostListItem postListItem:removeList){

                    int likedSum=postListItem.getLikeSum();
                    int commentSum=postListItem.getCommentSum();

                    if(action==4){

                        postListItem.setCommentSum(commentSum-1);

                    }else if(action==5){

                        postListItem.setCommentSum(commentSum+1);

                    }else if(action==3){
                        postListItem.setLikeSum(likedSum + 1);

                    } else if(action==2){
                        postListItem.setLikeSum(likedSum - 1);
                    }else if(action==6){

                        // Action 6 subtracts each count from itself, setting it to zero: a comment
                        // sum of 7 becomes 7 - 7 = 0, and the like sum is cleared the same way.
                        postListItem.setCommentSum(commentSum-postListItem.getCommentSum());
                        postListItem.setLikeSum(likedSum-postListItem.getLikeSum());

                    }


                }

                newPostListAdapter.notifyDataSetChanged();

            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared observable, pairing with init, so the observable stops
        // calling this fragment after it is destroyed.
        PostDataChangeUpdateObservable.getInstance().deleteObserver(this);

    }
}
