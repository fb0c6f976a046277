/*
 * Shows a pull-to-refresh list of strategies: the user's collected ones when logged in, otherwise
 * a default set fetched once. Loads run on background threads through Retrofit calls, then
 * setStrategyData posts the parsed entries to the UI thread, appends them to dataList and swaps
 * the layout's single child between the list, a no-content tip and a disconnect warning. dataList
 * is shared with StrategyListAdapter, so each change to it is followed by notifyDataSetChanged.
 * Scrolling to the end pages in more collected strategies. Changes reported by
 * StrategyUpdateObservable are merged in, and swipe-deleted rows are removed on the server and
 * then animated out.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StrategyDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.StrategyListAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.CollectedStrategy;
import com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail.StrategyDetail;
import com.cyrerex.MeiFu.frame.utils.GetDeviceUniqueId;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector.StrategyDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyDataChangeDetector.StrategyUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.DeleteMyUseStrategy;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetDefaultStrategy;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.GetMyUseStrategy;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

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

@EFragment(R.layout.simple_ptr_list)
public class StrategyFragment extends MainPageFragment implements AbsListView.OnScrollListener,StrategyDataObserver {

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @ViewById(android.R.id.list)
    ListView listView;

    private View lostConnectWarning;                      //当前无网络时显示

    private TextView noContentTip;                        //当策略列表无数据时显示此告示

    /**
     * Size of dataList when the last end-of-list page request was fired; onScroll only requests
     * again once the list has grown past it, so one bottom position does not trigger repeated
     * loads.
     */
    private int lastLoadDataSize=0;

    private StrategyListAdapter strategyListAdapter;

    private String uniqueId;

    private SharedPreferencesUtil AppConfigUtil;

    private Gson gson;

    private Intent intent;

    /**
     * Backing list handed to the adapter, so the adapter reads this same list; the
     * collected-strategy request also uses its size as the paging offset.
     */
    private List<CollectedStrategy> dataList = new ArrayList<>();

    /**
     * Upper bound on automatic re-requests after a failed call, shared by the collected and
     * default loads, each with its own counter below.
     */
    private static final int RetryTimes=3;

    private int defaultRetry=0;

    private int retry=0;
    /************************生命周期回调方法**********************************/
    @AfterViews
    public void init(){
        // initData must run first because initViews starts the first request, which needs uniqueId
        // and gson.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        AppConfigUtil = SharedPreferencesUtil.openAppFile(getActivity());
        // Device id sent with every request in this class.
        uniqueId = GetDeviceUniqueId.getId(getActivity());
        gson = new Gson();
    }

    @Override
    public void refreshData() {
        // Clearing before the request resets paging: getStrategyList then sends offset 0 and
        // getLastId returns 0.
        dataList.clear();
        strategyListAdapter.notifyDataSetChanged();
        // Reset so the end-of-list check in onScroll can fire again for the new list.
        lastLoadDataSize=0;
        if(LoginUtil.ifLogin(getActivity())){
            getStrategys();
        }else {
            getDefaultStrategys();
        }
    }

    @Override
    public void networkReconnect() {
        // The tag records which child show* last installed; a reference match to
        // lostConnectWarning means the warning is on screen and the data has to be fetched again.
        if(mPullToRefreshLayout.getTag()!=null){
            if(mPullToRefreshLayout.getTag()==lostConnectWarning) {
                refreshData();
                showStrategyList();
            }
        }
        // If a scroll-triggered page request failed while offline, lastLoadDataSize equals the
        // list size and blocks paging; e.g. 10 rows loaded, scroll set it to 10, the load failed,
        // so resetting it to 0 lets the next scroll to the bottom pass 10 > 0 and request again.
        if(lastLoadDataSize==dataList.size()){
            lastLoadDataSize=0;
        }
    }

    @Override
    public void networkDisconnect() {
        // With rows already shown the list is kept; the warning only replaces an empty list.
        if(dataList.size()==0) {
            showDisconnectWarn();
        }
    }

    @Override
    public void notifyData() throws NullPointerException {

    }

    // MainPageActivity now asks each page for its bar view; the old set-up builds it on the
    // activity's ActionBar, so its custom view is what is handed back.
    @Override
    public View getActionBarView(Activity activity) {
        setUpActionBar();
        return activity.getActionBar().getCustomView();
    }

    public void setUpActionBar() {

    }

    @UiThread
    public void showDisconnectWarn(){
        // Each show* method leaves exactly one child in the refresh layout and stores it in the
        // tag, which networkReconnect compares against.
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning,params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @UiThread
    public void showNoContentTips(){
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(noContentTip,params);
        mPullToRefreshLayout.setTag(noContentTip);

    }

    @UiThread
    public void showStrategyList(){
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(listView,params);
        mPullToRefreshLayout.setTag(listView);

    }

    @Override
    public void initViews() {
        /**
         * Set up the PullToRefreshLayout
         */
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);

        // Inflated with no parent because the view is attached later by showDisconnectWarn with
        // MATCH_PARENT params.
        lostConnectWarning= LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_content,null);

        noContentTip= (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.no_content_view,null);
        noContentTip.setText(getString(R.string.no_strategy_tips));

        strategyListAdapter = new StrategyListAdapter(getActivity(),dataList,this);

        /**
         * Set only one item can be expand each time
         */
        strategyListAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(strategyListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping a row whose swipe menu is open only closes that menu; a closed row opens
                // the detail screen with the strategy's title, author nick, image and id.
                if(strategyListAdapter.isOpen(position)){
                    strategyListAdapter.closeItem(position);
                }else {
                    intent = new Intent();
                    Bundle bundle = new Bundle();
                    CollectedStrategy collectedStrategy= (CollectedStrategy) (adapterView.getAdapter().getItem(position));
                    bundle.putString("title", collectedStrategy.getTitle());
                    bundle.putString("author", collectedStrategy.getNick());
                    bundle.putString("image", collectedStrategy.getImage());
                    bundle.putInt("strategyId", collectedStrategy.getStrategyId());
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), StrategyDetailActivity_.class);
                    strategyListAdapter.closeAllExcept(null);
                    mainPageActivity.startActivity(intent);
                }
            }
        });

        // Scrolling drives end-of-list paging through onScroll.
        listView.setOnScrollListener(this);

        /**
         * 如果登录则获取用户收藏的策略列表，若未登录则获取默认的策略列表
         */
        if(LoginUtil.ifLogin(getActivity())){
            getStrategys();
        }else {
            getDefaultStrategys();
        }

        /**
         * 自己注册策略数据观察者
         */
        StrategyUpdateObservable.getInstance().addObserver(this);
    }


    /**
     * Runs on the UI thread because deleteStrategy calls it from a background thread after the
     * server confirms.
     */
    @UiThread
    public void startDeleteStrategy(final View view,final int position){
        AnimatorSet set=new AnimatorSet();
        DisplayMetrics dm =getResources().getDisplayMetrics();
        int w_screen=dm.widthPixels;
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", -(view.getScrollX()+w_screen))
                ,ObjectAnimator.ofFloat(view,"alpha",0)
        );
        set.setDuration(250).start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                performDismiss(view, position);
            }
        });
    }

    /**
     * Shrinks the dismissed view's height to zero, then restores the view
     * and removes the item from the list.
     */
    public void performDismiss(final View dismissView, final int dismissPosition) {

        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        // Animates the row height from its measured height down to 0 over 250 ms; each update
        // writes the value into the captured LayoutParams.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(250);

        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha, translation and height are restored before removal so that, if the
                // ListView reuses this row view for another item, it does not appear faded,
                // shifted or collapsed.
                ViewHelper.setAlpha(dismissView, 1f);
                ViewHelper.setTranslationX(dismissView, 0);
                ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
                lp.height = originalHeight;
                dismissView.setLayoutParams(lp);
                // The position was captured before the server call and the animations, so it
                // assumes dataList was not reordered in between.
                dataList.remove(dismissPosition);
                strategyListAdapter.notifyDataSetChanged();
                if(dataList.size()==0){
                    showNoContentTips();
                }else {
                    showStrategyList();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Waits about one second on a background thread, then ends the refresh indicator only if it is
     * still showing, so a quick load still leaves the spinner visible briefly.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        if(mPullToRefreshLayout.isRefreshing()) {
            completeRefresh();
        }
    }

    @UiThread
    public void completeRefresh(){
        mPullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        // Turns the indicator on for loads not started by a pull, such as the first load and
        // end-of-list paging.
        if (!mPullToRefreshLayout.isRefreshing()){
            mPullToRefreshLayout.setRefreshing(true);
        }
    }


    /******************************网络响应回调方法**********************/

    @Background(id="network")
    public void getStrategys(){
        // Three cases: offline with nothing shown replaces the list with the disconnect warning;
        // offline with rows shown keeps them and only shows a toast; online fetches and hands the
        // result to the UI thread.
        if(dataList.size()==0&&!ConnectionUtil.isNetworkConnecting(getActivity()))
        {
            showDisconnectWarn();
            progressDelay();
        }else if(!ConnectionUtil.isNetworkConnecting(getActivity()))
            {
                mainPageActivity.showToast(getString(R.string.lost_connect_warning));
                progressDelay();
        }else {
            List<CollectedStrategy> list=getStrategyList();
            setStrategyData(list);
        }

    }

    @Background(id="network")
    public void getDefaultStrategys(){
        // Same three-way branching as getStrategys, but for the default list used when not logged
        // in.
        if(dataList.size()==0&&!ConnectionUtil.isNetworkConnecting(getActivity()))
        {
            showDisconnectWarn();
            progressDelay();
        }else if(!ConnectionUtil.isNetworkConnecting(getActivity()))
            {
                mainPageActivity.showToast(getString(R.string.lost_connect_warning));
                progressDelay();
            }else {
                List<CollectedStrategy> list=getDefaultStrategyList();
                setStrategyData(list);
            }

    }

    @UiThread
    public void setStrategyData(List strategyList){
        // Appends rather than replaces, so paged results accumulate; an empty result leaves the
        // list as it was and still ends the refresh indicator.
        dataList.addAll(strategyList);
        strategyListAdapter.notifyDataSetChanged();
        if(dataList.size()==0){
            showNoContentTips();
        }else {
            showStrategyList();
        }
        progressDelay();
    }

    private List<CollectedStrategy> getStrategyList() {
        List<CollectedStrategy> list;
        startRefreshing();
        try {
            GetMyUseStrategy getMyUseStrategy = RetrofitInstance.getRestAdapter().create(GetMyUseStrategy.class);
            // Pages by offset and id: with 20 rows loaded whose last strategy id is 57, it sends
            // offset 20 and last id 57; with none, 0 and 0.
            NetworkResponse networkResponse = getMyUseStrategy.getMyStrategy(uniqueId, mainPageActivity.userToken, dataList.size(), getLastId());
            if (networkResponse.getError_code() == 0) {
                System.out.println(networkResponse.getData());
                // A JSON null "list" returns an empty list without resetting the retry counter;
                // only a non-null list resets it.
                if (!networkResponse.getData().getAsJsonObject().get("list").isJsonNull()) {
                    retry=0;
                    list = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString()
                            , new TypeToken<List<CollectedStrategy>>() {
                            }.getType());
                    return list;
                } else {
                    System.out.println("json null");
                }
            } else {
                // A non-zero error code shows the server message and returns an empty list without
                // retrying.
                mainPageActivity.showToast(networkResponse.getMessage());
                progressDelay();
            }
        }catch (Exception error){
            // Only an exception triggers a retry, which is scheduled on a background thread while
            // this call still returns an empty list to setStrategyData.
            reRequestStrategy();
        }
        return new ArrayList<>();
    }

    private void reRequestStrategy(){
        // The counter goes up after every failure, so from 0 the fourth consecutive failure (retry
        // 3) is the first not re-requested; a successful parse puts it back to 0.
        if(retry<RetryTimes){
            getStrategys();
        }
        retry++;
    }

    private List<CollectedStrategy> getDefaultStrategyList(){
        List<CollectedStrategy> list;
        startRefreshing();
        try{
            GetDefaultStrategy getDefaultStrategy=RetrofitInstance.getRestAdapter().create(GetDefaultStrategy.class);
            // The default list is requested with the device id only, with no offset or last id, so
            // it is fetched whole.
            NetworkResponse networkResponse=getDefaultStrategy.getDefaultStrategy(uniqueId);
            if(networkResponse.getError_code()==0){
                System.out.println(networkResponse.getData());
                // Reset as soon as the server reports error code 0, before the list is parsed.
                defaultRetry=0;
                list=gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString()
                        ,new TypeToken<List<CollectedStrategy>>(){}.getType());
                return list;
            }else {
                mainPageActivity.showToast(networkResponse.getMessage());
                progressDelay();
            }
        } catch (Exception error) {
                reRequestDefaultStrategy();
        }
        return new ArrayList<>();
    }

    private void reRequestDefaultStrategy(){
        // Same bound as reRequestStrategy but counted in defaultRetry, so failures of one load do
        // not use up the other's retries.
        if(defaultRetry<RetryTimes){
            getDefaultStrategys();
        }
        defaultRetry++;
    }

    private int getLastId(){
        // Strategy id of the last row, or 0 for an empty list, sent as the paging cursor.
        return dataList.size()==0?0:dataList.get(dataList.size()-1).getStrategyId();
    }

    @Background(id="network")
    public void deleteStrategy(int position,View deleteView){
        try{
            DeleteMyUseStrategy deleteMyUseStrategy=RetrofitInstance.getRestAdapter().create(DeleteMyUseStrategy.class);
            // The row is taken out of dataList only after the server returns error code 0, through
            // the animation chain; on failure the row stays and the code plus message is shown.
            NetworkResponse networkResponse=deleteMyUseStrategy.deleteStrategy(uniqueId,mainPageActivity.userToken,dataList.get(position).getStrategyId());
            if(networkResponse.getError_code()==0){
                mainPageActivity.showToast(networkResponse.getMessage());
                startDeleteStrategy(deleteView,position);
            }else {
                mainPageActivity.showToast(networkResponse.getError_code()+networkResponse.getMessage());
            }
        }catch (Exception e){
            mainPageActivity.showToast(e.getMessage());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Fires when the last row is visible, no refresh is running, the list is non-empty and has
        // grown since the last page request; only logged-in users page, since the default list
        // comes in one response.
        if(absListView.getLastVisiblePosition()==absListView.getCount()-1&&!mPullToRefreshLayout.isRefreshing()
                        &&dataList.size()!=0&&dataList.size()>lastLoadDataSize){
            lastLoadDataSize=dataList.size();
            if(LoginUtil.ifLogin(getActivity())){
                getStrategys();
            }
        }
    }

    /**
     * receive data from StrategyDetail
     */
    @Override
    public void updateData(StrategyDetail strategyDetail) {
        gson=new Gson();
        CollectedStrategy collectedStrategy=new CollectedStrategy();
        collectedStrategy.setStrategyId(strategyDetail.getId());
        collectedStrategy.setImage(strategyDetail.getImage());
        collectedStrategy.setTitle(strategyDetail.getTitle());
        collectedStrategy.setNick(strategyDetail.getNick());
        // An added strategy is put at the top; otherwise every row with the same strategy id is
        // removed.
        if(strategyDetail.getAdded()) {
            dataList.add(0, collectedStrategy);
        }else {
            // Matches are gathered first and removed afterwards, because removing from dataList
            // inside its own for-each loop would throw ConcurrentModificationException.
            List<CollectedStrategy> list=new ArrayList<>();
            for(CollectedStrategy c:dataList){
                // equals is used because getStrategyId is compared as an object, not with ==.
                if(collectedStrategy.getStrategyId().equals(c.getStrategyId())){
                    list.add(c);
                }
            }
            dataList.removeAll(list);
        }
        strategyListAdapter.notifyDataSetChanged();
        if(dataList.size()==0){
            showNoContentTips();
        }else {
            showStrategyList();
        }
    }

    /**
     * Fragment destroy,delete the observer
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the addObserver in initViews so the shared observable stops calling this
        // fragment after it is destroyed.
        StrategyUpdateObservable.getInstance().deleteObserver(this);
    }
}
