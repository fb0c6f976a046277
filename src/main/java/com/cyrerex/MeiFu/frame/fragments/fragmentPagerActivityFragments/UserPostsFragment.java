/*
 * Shows a paged list of posts fetched for the current user's token, opens a detail screen on tap,
 * and drops a post from the list when a deletion is reported. getDataList runs on a background
 * thread and asks for the next page, using the list size as the offset and the last item's id as
 * the cursor. It passes each page to setPostList on the UI thread, which appends it. The
 * pull-to-refresh layout holds one child at a time (the list, a disconnect warning or an empty
 * tip), and its tag records which one is showing. The fragment registers with the shared
 * post-change observable in init and unregisters in onDestroy; between those calls, updateData
 * receives the change notices.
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
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserPost;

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
public class UserPostsFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener,PostDataChangeObserver {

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
     * List size when the last scroll-triggered load began; onScroll waits until the list grows
     * past it, so the same page is not requested twice.
     */
    private int lastLoadDataSize = 0;

    @ViewById(android.R.id.list)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @AfterViews
    void init(){
        // The singleton keeps a reference to this fragment until onDestroy removes it.
        PostDataChangeUpdateObservable.getInstance().addObserver(this);
        initData();
        // Creates the adapter that refreshData depends on and starts the first load.
        initViews();
    }

    @Override
    public void initData(){
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(getActivity());
    }

    @Override
    public void refreshData(){
        // Clears the paging guard and the list together, so the reload asks for offset 0 and
        // cursor 0.
        lastLoadDataSize = 0;
        dataList.clear();
        postListAdapter.notifyDataSetChanged();
        getDataList();
    }

    @Override
    public void networkReconnect(){
        // Compared by identity with the warning view, which is only on screen when nothing was
        // loaded, so the fragment reloads from scratch and shows the list again.
        if(mPullToRefreshLayout.getTag()!=null && mPullToRefreshLayout.getTag()==lostConnectWarning){
            refreshData();
            showProductList();
        }

        // A scroll load that failed offline leaves the guard equal to the size, for example 20 and
        // 20, which would block onScroll; resetting it to 0 lets the next scroll to the end retry.
        if(lastLoadDataSize == dataList.size()) lastLoadDataSize = 0;
    }

    @Override
    public void networkDisconnect(){
        // With posts already shown the list stays; only an empty screen gets the warning.
        if(dataList.size()==0){
            showDisconnectWarn();
        }
    }

    @UiThread
    public void showDisconnectWarn(){
        // Each show method swaps in one full-size child and stores it as the tag, which
        // networkReconnect reads.
        mPullToRefreshLayout.removeAllViews();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning,params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @UiThread
    public void showNoContentTips(){
        mPullToRefreshLayout.removeAllViews();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(noContentTip,params);
        mPullToRefreshLayout.setTag(noContentTip);
    }

    @UiThread
    public void showProductList(){
        mPullToRefreshLayout.removeAllViews();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(listView,params);
        mPullToRefreshLayout.setTag(listView);
    }

    @Override
    public void initViews() {
        try{
            ActionBarPullToRefresh.from(getActivity())
                    .allChildrenArePullable()
                    .setup(mPullToRefreshLayout);

            // Inflated without a parent so the show methods can attach them later.
            lostConnectWarning = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_content, null);
            noContentTip = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.no_content_view, null);
            noContentTip.setText(getString(R.string.user_moment_no_moments));

            postListAdapter = new MyPostsListAdapter(getActivity(),dataList);
            listView.setAdapter(postListAdapter);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter wraps this same list, so the position indexes dataList directly.
                    PostListItem data = dataList.get(position);

                    Bundle bundle = new Bundle();
                    // The detail screen receives only the post id, under "id".
                    bundle.putInt("id",data.getId());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), PostDetailActivity_.class);
                    fragmentPagerActivity.startActivity(intent);
                }
            });

            getDataList();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @UiThread
    void setPostList(List dataList){
        // The parameter hides the field; this.dataList is the displayed list, and an empty page
        // adds nothing.
        this.dataList.addAll(dataList);
        postListAdapter.notifyDataSetChanged();

        if(mPullToRefreshLayout.isRefreshing()){
            progressDelay();
        }

        // An empty list after appending means nothing was ever loaded, so the empty tip is shown
        // instead.
        if(this.dataList.size()==0){
            showNoContentTips();
        }else{
            showProductList();
        }
    }

    /**
     * Waits one second on a worker thread, then ends the refresh indicator on the UI thread.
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
        if(!mPullToRefreshLayout.isRefreshing()){
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    @Background(id = "network")
    void getDataList(){
        // Offline with no posts shows the warning screen; offline with posts only shows a toast.
        if((dataList.size() == 0) && (!ConnectionUtil.isNetworkConnecting(getActivity()))){
            showDisconnectWarn();
            progressDelay();
        }else if(!ConnectionUtil.isNetworkConnecting(getActivity())){
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            progressDelay();
        }else{
            startRefreshing();
            try {
                Gson gson = new Gson();
                GetUserPost getUserPost = RetrofitInstance.getRestAdapter().create(GetUserPost.class);

                // This is a blocking Retrofit call on the background thread; on the first page
                // both offset and cursor are 0.
                NetworkResponse networkResponse = getUserPost.getUserPost(fragmentPagerActivity.currentUserToken,dataList.size(),getLastId());

                // An error_code of 0 means success; the posts come from the "list" array of the
                // data object.
                if(networkResponse.getError_code() == 0){
                    List data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<PostListItem>>(){}.getType());

                    retry = 0;
                    setPostList(data);
                }else{
                    // Server-reported errors show the message and are not retried.
                    fragmentPagerActivity.showToast(networkResponse.getMessage());

                    if(mPullToRefreshLayout.isRefreshing()){
                        progressDelay();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // Only thrown failures, such as network or parse errors, lead to a retry.
                reRequest();
            }finally {
                // Runs on each path of the online branch, so the indicator clears right away even
                // with a delayed completeRefresh still queued.
                completeRefresh();
            }
        }
    }

    private void reRequest(){
        // getDataList returns at once because the generated subclass moves it to a background
        // thread. So retry 0 starts one more attempt and becomes 1. A second failure finds 1 < 1
        // false and stops, leaving retry at 2.
        if(retry < RetryTimes){
            getDataList();
        }
        retry ++;
    }


    // id of the last loaded post, used as the paging cursor
    private int getLastId(){
        // For loaded ids 31, 27, 12 this returns 12; an empty list gives 0.
        return (dataList.size()==0)?0:dataList.get(dataList.size()-1).getId();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the last item becomes visible
        if(view.getLastVisiblePosition() == (view.getCount() -1)){
            // Loads only when idle, non-empty and grown since the last triggered load; after 20
            // items the guard is 20, so the next trigger needs more than 20.
            if(!mPullToRefreshLayout.isRefreshing() && dataList.size()!=0 && dataList.size() > lastLoadDataSize){
                lastLoadDataSize = dataList.size();
                getDataList();
            }
        }
    }

    // action 0: the post was deleted, drop it from the list
    @Override
    public void updateData(PostListItem data, int action) {
        // Any other action code is ignored.
        if(action == 0){
            // The match is collected first and removed after the loop, because removing from
            // dataList inside the for-each would throw ConcurrentModificationException.
            List<PostListItem> temp = new ArrayList<>();

            for(PostListItem current:this.dataList){
                // Ids are compared with equals, since getId returns an object here, and the search
                // stops at the first match; an unknown id removes nothing.
                if(current.getId().equals(data.getId())){
                    temp.add(current);
                    break;
                }
            }

            this.dataList.removeAll(temp);
            // The adapter is told so the removed post disappears from the list.
            this.postListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops notices reaching a destroyed fragment and drops the singleton's
        // reference to it.
        PostDataChangeUpdateObservable.getInstance().deleteObserver(this);
    }
}
