/*
 * Shows a paged feed of moments in a pull-to-refresh list, fetching pages on a background thread
 * through Retrofit and appending them on the UI thread. Each page is requested by the current list
 * size and the id of the last loaded item. A pull clears the list and starts again from offset
 * zero, while scrolling to the bottom asks for the next page. When there is no network and nothing
 * is loaded, the list inside the refresh layout is swapped for a warning view, and the layout's
 * tag records which of the two is showing so a reconnect can swap back. Two singleton observables
 * push moment and comment changes into the loaded items, and the like action posts to the server
 * and rebuilds that item's popup.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.MomentsListAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partMoment.LikeResult;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentComent;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentCommentListItem;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentListItem;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector.MomentCommentDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector.MomentCommentUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentDataChangeDetector.MomentDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentDataChangeDetector.MomentUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment.DoLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetNewPost;
import com.cyrerex.MeiFu.frame.widget.dialogs.TitlePopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EFragment(R.layout.simple_ptr_list)
public class MomentsFragment extends MainPageFragment implements AbsListView.OnScrollListener ,MomentDataObserver,MomentCommentDataObserver{

    /**
     * Upper bound on the retries reRequest makes after a failed page load; retry counts failures
     * and is only ever incremented.
     */
    private static final int RetryTimes = 3;
    /**
     * Popup currently on screen, if any; scrolling and clickToDismissPop close it.
     */
    public TitlePopup lastShownPop;
    @ViewById(android.R.id.list)
    ListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    private MomentsListAdapter momentsListAdapter;

    private int retry = 0;
    // MainPageActivity now asks each page for its bar view; the old set-up builds it on the
    // activity's ActionBar, so its custom view is what is handed back.
    @Override
    public View getActionBarView(Activity activity) {
        setUpActionBar();
        return activity.getActionBar().getCustomView();
    }

    public void setUpActionBar() {

    }
    /**
     * Backing list of loaded moments, handed to the adapter in initViews; each change to it here
     * is followed by notifyDataSetChanged. Its size doubles as the paging offset.
     */
    private ArrayList<MomentListItem> dataList = new ArrayList<MomentListItem>();

    /**
     * Size of dataList when the last scroll-triggered load began. onScroll only loads again once
     * the list has grown past it, so a page that comes back empty stops further bottom-of-list
     * requests.
     */
    private int lastLoadDataSize = 0;

    /**
     * Inflated in initViews and swapped into the refresh layout in place of listView while offline
     * with no data.
     */
    private View lostConnectWarning;
    @AfterViews
    void init() {
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void refreshData()
    {
        try {
            System.out.println("refresh_data");
            // Resetting the scroll marker and clearing the list before fetching makes getDataList
            // send offset 0 and last id 0, that is the first page; the adapter is notified first
            // so it stops drawing the removed rows.
            lastLoadDataSize = 0;
            dataList.clear();
            momentsListAdapter.notifyDataSetChanged();
            getDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyData() throws NullPointerException {
    }

    @Override
    public void networkReconnect() {

        // The tag is compared by reference to learn whether the warning view is what the layout
        // currently holds; only then is the feed reloaded and the list put back, and the tag is
        // reset to listView so this branch does not run again.
        if(mPullToRefreshLayout.getTag()!=null && mPullToRefreshLayout.getTag() == lostConnectWarning){
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(listView, lp);
            mPullToRefreshLayout.setTag(listView);
        }
        // If the last scroll-triggered load left the list size unchanged, for example because it
        // ran offline, clearing the marker lets the next scroll to the bottom try again.
        if(lastLoadDataSize==dataList.size())
            lastLoadDataSize = 0;
    }

    @Override
    public void networkDisconnect() {
        // Loaded content stays visible when the connection drops; the warning replaces the list
        // only when there is nothing to show.
        if(dataList.size()==0)
            showDisconnectWarn();
    }

    @UiThread
    public void showDisconnectWarn() {
        // Runs on the UI thread because background loaders call it. The tag set here is what
        // networkReconnect checks.
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, lp);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void initViews() {
        // Every pull calls refreshData, which restarts from the first page.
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

        // The adapter and the warning view must exist before getDataList below, since its results
        // notify the adapter or add the warning view.
        momentsListAdapter = new MomentsListAdapter(getActivity(),dataList,this);
        listView.setAdapter(momentsListAdapter);


        listView.setOnScrollListener(this);
        // Registers with both singleton observables; onDestroy removes the fragment again.
        MomentUpdateObservable.getInstance().addObserver(this);
        MomentCommentUpdateObservable.getInstance().addObserver(this);
        getDataList();
    }

    public void clickToDismissPop(){
        if(lastShownPop != null && lastShownPop.isShowing()){
            lastShownPop.dismiss();
        }
    }


        /**
         * Sends a like or unlike for momentListItem on a background thread, under the same
         * background id as getDataList, after the same offline checks. With error_code 0 and
         * non-null data, a returned doLike of add marks the item liked and anything else marks it
         * unliked; either way the adapter builds a new popup for the item and it is stored as v's
         * tag. A non-zero error_code shows the server message, and exceptions are only printed.
         */
        @Background(id="network")
    public void followPeople(View v,MomentListItem momentListItem, String type){
        //check network
        if(dataList.size()==0 && !ConnectionUtil.isNetworkConnecting(getActivity())){
            showDisconnectWarn();
            progressDelay();
            return;
        }
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            mainPageActivity.showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
            return;
        }

        Gson gson = new Gson();
        try {
            DoLike doLike = RetrofitInstance.getRestAdapter().create(DoLike.class);
            NetworkResponse responseStr;
            responseStr = doLike.doLike(momentListItem.getId(),
                    mainPageActivity.userToken, type);


            if(responseStr.getError_code()==0){
                LikeResult likeResult;
                if (!responseStr.getData().isJsonNull()) {
                    likeResult = gson.fromJson(responseStr.getData(), LikeResult.class);
                    if (likeResult.getDoLike().equals("add")) {
                        ((IlikeActivity) getActivity()).showToast("点赞成功");
                        momentListItem.setLiked(true);

                        v.setTag(momentsListAdapter.getPopWindow(v, momentListItem));
                    } else {
                        ((IlikeActivity) getActivity()).showToast("取消成功");
                        momentListItem.setLiked(false);

                        v.setTag(momentsListAdapter.getPopWindow(v, momentListItem));
                    }
                }

            }else{
                ((IlikeActivity) getActivity()).showToast(responseStr.getMessage());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends a fetched page on the UI thread. If the refresh indicator is still on, progressDelay
     * closes it one second later.
     */
    @UiThread
    void setMomentsList(List list)
    {
        dataList.addAll(list);
        momentsListAdapter.notifyDataSetChanged();
        if(mPullToRefreshLayout.isRefreshing())
            progressDelay();
    }

    /**
     * Waits one second on a background thread and then hands completion to the UI thread, so the
     * indicator stays visible briefly.
     */
    @Background(delay=1000)
    public void progressDelay(){
        completeRefresh();
    }

    @UiThread
    public void completeRefresh(){
        mPullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Checks first so an indicator already shown by a pull is left as it is.
     */
    @UiThread
    void startRefreshing(){
        if(!mPullToRefreshLayout.isRefreshing())
            mPullToRefreshLayout.setRefreshing(true);
    }

    /**
     * Loads the next page: the offset is dataList.size() and the last id comes from getLastId, so
     * with 20 items loaded and the last id 57 it requests offset 20 after id 57. Offline with an
     * empty list shows the warning, offline with data only shows a toast; both close the indicator
     * and return without a request.
     */
    @Background(id = "network")
    void getDataList() {
        System.out.println("getDataList");

        //check network
        if(dataList.size()==0 && !ConnectionUtil.isNetworkConnecting(getActivity())){
            showDisconnectWarn();
            progressDelay();
            return;
        }
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            mainPageActivity.showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
            return;
        }

        startRefreshing();


        try {
            Gson gson = new Gson();
            GetNewPost getNewPost = RetrofitInstance.getRestAdapter().create(GetNewPost.class);
            NetworkResponse responseStr;



            // Logged-in users send their token along with the paging values.
            if (LoginUtil.ifLogin(getActivity())) {
                responseStr = getNewPost.getNewPost(mainPageActivity.userToken, dataList.size(), getLastId());
            } else {
                responseStr = getNewPost.getNewPost(dataList.size(), getLastId());
            }

            // Only the list member of data is parsed, as MomentListItem entries, and handed to
            // setMomentsList on the UI thread.
            if(responseStr.getError_code()==0)
            {
                JsonObject data = responseStr.getData().getAsJsonObject();
                List list = gson.fromJson(data.get("list"),
                        new TypeToken<List<MomentListItem>>() {}.getType());
                setMomentsList(list);
            }
            else{
                mainPageActivity.showToast(responseStr.getMessage());
                if(mPullToRefreshLayout.isRefreshing())
                    progressDelay();
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null data or a missing list member, goes to reRequest.
            reRequest();
        }finally {
            // Runs after success, server error and failure alike, posting a refresh-complete to
            // the UI thread.
            completeRefresh();
        }

    }

    private void reRequest() {
        // With RetryTimes 3, the first three failures each start another load and later ones are
        // only logged.
        if (retry < RetryTimes) {
            getDataList();
        }
        retry++;
    }

    private int getLastId() {
        // 0 stands for an empty list; otherwise the id of the last loaded item.
        return dataList.size() == 0 ? 0 : dataList.get(dataList.size() - 1).getId();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Any scroll closes the open popup.
        if(lastShownPop != null && lastShownPop.isShowing()){
            lastShownPop.dismiss();
        }
        // Loads more when the last row is visible, no refresh is running, something is already
        // loaded, and the list has grown since the previous scroll-triggered load.
        if(view.getLastVisiblePosition() == view.getCount()-1
                &&(!mPullToRefreshLayout.isRefreshing())
                && dataList.size() != 0
                && dataList.size()>lastLoadDataSize)
        {
            lastLoadDataSize = dataList.size();
            getDataList();
        }
    }

    @Override
    public void updateData(MomentListItem moment, int needNotify) {
        System.out.println("needNotify"+needNotify);
        if(needNotify == 1){
            refreshData();
        }else if(needNotify == 0){
            // Matches are collected first and removed afterwards, so the list is not changed while
            // it is being iterated.
            List<MomentListItem> removeList = new ArrayList<MomentListItem>();
            Iterator<MomentListItem> iter = dataList.iterator();
            while(iter.hasNext()) {
                MomentListItem item = iter.next();
                if(moment.getId().equals(item.getId()))
                    removeList.add(item);
            }
            dataList.removeAll(removeList);
            momentsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Without this the singleton observables would keep a reference to the destroyed fragment
        // and keep calling into it.
        MomentUpdateObservable.getInstance().deleteObserver(this);
        MomentCommentUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void updateData(int momentId, int needNotify, MomentCommentListItem momentCommentListItem, List<MomentCommentListItem> momentCommentListItems) {

        List<MomentListItem>  updatedList = new ArrayList<MomentListItem>();

        Iterator<MomentListItem> iter = dataList.iterator();
        while(iter.hasNext()) {
            MomentListItem item = iter.next();
            if(momentId == item.getId()){
                updatedList.add(item);
            }
        }
        List<MomentComent> momentComents = new ArrayList<MomentComent>();
        Iterator<MomentCommentListItem> iterator = momentCommentListItems.iterator();
        while(iterator.hasNext()){
            MomentCommentListItem mcli = iterator.next();
            MomentComent momentComent = new MomentComent();
            // Each entry's getUser() must be non-null, or building its comment throws.
            momentComent.setNick(mcli.getUser().getNick());
            momentComent.setCommentTime(mcli.getCommentTime());
            momentComent.setContent(mcli.getContent());
            momentComent.setId(mcli.getId());
            momentComent.setOid(mcli.getOid());
            momentComent.setOnick(mcli.getOnick());
            momentComent.setOuid(mcli.getOuid());
            momentComent.setUid(mcli.getUid());
            momentComents.add(momentComent);
        }
        if(needNotify == 1){
            for(MomentListItem momentListItem:updatedList){
                momentListItem.setComment(momentComents);
                momentListItem.setCommentCount(momentListItem.getCommentCount()+1);
            }
        }else if(needNotify == 0){
            for(MomentListItem momentListItem:updatedList) {
                momentListItem.setComment(momentComents);
                momentListItem.setCommentCount(momentListItem.getCommentCount()-1);            }
        }
        momentsListAdapter.notifyDataSetChanged();


    }
}
