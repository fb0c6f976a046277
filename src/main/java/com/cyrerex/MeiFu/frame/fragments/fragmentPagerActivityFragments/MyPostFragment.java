/*
 * Shows the current user's own moments in a pull-to-refresh list, pages more of them from the
 * server, and deletes single rows with an animation. init runs initData and then initViews, which
 * starts getDataList on a background thread. Results come back through setMomentsList on the UI
 * thread, which appends to dataList (the list the adapter reads) and swaps ptr_layout's one child
 * between the list, an empty tip and a disconnect warning, recording the choice in the layout's
 * tag. A delete runs deleteMoment in the background, then deleteItem slides the row out, then
 * performDismiss collapses it and removes the item.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.MomentDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.MyMomentsListAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentListItem;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentDataChangeDetector.MomentUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment.DelPost;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserPost;
import com.cyrerex.MeiFu.frame.widget.dialogs.TitlePopup;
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

@EFragment(R.layout.simple_ptr_list)
public class MyPostFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener{

    private SharedPreferencesUtil appConfig;
    private MyMomentsListAdapter momentsListAdapter;
    private View lostConnectWarning;
    private TextView noContentTip;
    /**********************失败重试次数最多重试一次*************************/
    private int retry = 0;
    /**
     * Together with retry, which counts consecutive failed fetches and is reset to 0 on success,
     * this caps automatic re-requests: the first failure is retried once, and later failures are
     * not retried until a fetch succeeds.
     */
    private static final int RetryTimes = 1;
    /**
     * Backing list shared with the adapter; its size also serves as the paging offset sent to the
     * server.
     */
    private ArrayList<MomentListItem> dataList = new ArrayList<>();
    /**
     * Size of dataList when the last scroll-triggered load started; onScroll loads more only once
     * the list has grown past it, so a page that adds nothing stops further end-of-list loads.
     */
    private int lastLoadDataSize = 0;

    @ViewById
    PullToRefreshLayout ptr_layout;
    @ViewById(android.R.id.list)
    ListView listView;
    /**
     * Dismissed by onScroll whenever it is showing.
     */
    public TitlePopup lastShownPop;

    /**
     * Runs after the annotated views are bound, so ptr_layout and listView are non-null when
     * initViews uses them.
     */
    @AfterViews
    void init(){
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(getActivity());
    }

    /**
     *
     * 需要首先重置以下几个变量
     */
    @Override
    public void refreshData() {
        // Clearing first makes getDataList send offset 0 and last id 0, so the first page is
        // fetched again; resetting lastLoadDataSize re-enables end-of-list loading.
        lastLoadDataSize = 0;
        dataList.clear();
        momentsListAdapter.notifyDataSetChanged();
        getDataList();
    }

    @Override
    public void networkReconnect() {
        // The tag names the child currently shown, so this only reloads when the disconnect
        // warning has replaced the list.
        if (ptr_layout.getTag() != null && ptr_layout.getTag() == lostConnectWarning){
            refreshData();
            showProductList();
        }

        // If the last scroll load started at the current size (for example 20 rows, the load
        // failed offline, still 20 rows), the marker is reset so reaching the end triggers a load
        // again.
        if (lastLoadDataSize == dataList.size()){
            lastLoadDataSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        // When rows are already loaded, the list stays visible; the warning only replaces an empty
        // list.
        if(dataList.size() == 0){
            showDisconnectWarn();
        }
    }

    @UiThread
    public void showDisconnectWarn(){
        // ptr_layout holds exactly one content child; each show method swaps it and stores it in
        // the tag, which networkReconnect compares against.
        ptr_layout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ptr_layout.addView(lostConnectWarning, params);
        ptr_layout.setTag(lostConnectWarning);
    }

    @UiThread
    public void showNoContentTips(){
        ptr_layout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ptr_layout.addView(noContentTip, params);
        ptr_layout.setTag(noContentTip);
    }

    @UiThread
    public void showProductList(){
        ptr_layout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ptr_layout.addView(listView, params);
        ptr_layout.setTag(listView);
    }

    @Override
    public void initViews() {
        try {
            // All children are made pullable so whichever content view is swapped in can be
            // pulled.
            ActionBarPullToRefresh.from(getActivity())
                    .allChildrenArePullable()
                    .setup(ptr_layout);
            // Inflated once with no parent and kept, so the show methods can add and remove the
            // same instances repeatedly.
            lostConnectWarning = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_content, null);
            noContentTip = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.no_content_view, null);
            noContentTip.setText(getString(R.string.user_moment_no_moments));
            // The adapter reads dataList directly, so every change to the list is followed by
            // notifyDataSetChanged.
            momentsListAdapter = new MyMomentsListAdapter(getActivity(), dataList, this);
            listView.setAdapter(momentsListAdapter);
            listView.setOnScrollListener(this);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    MomentListItem momentListItem = dataList.get(position);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the moment id under the key pid.
                    bundle.putInt("pid", momentListItem.getId());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), MomentDetailActivity_.class);
                    fragmentPagerActivity.startActivity(intent);
                }
            });

            // First page load; it runs on the background executor and posts its results back
            // through setMomentsList.
            getDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same navigation as a row click, for callers that only have the moment id.
     */
    public void goDetail(int pid){
        Bundle bundle = new Bundle();
        bundle.putInt("pid", pid);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(getActivity(), MomentDetailActivity_.class);
        fragmentPagerActivity.startActivity(intent);
    }

    /**
     * Runs off the UI thread because the delete call returns its response synchronously; position
     * must still index the same item in dataList when the call returns.
     */
    @Background
    public void deleteMoment(View view, int position){
        if(!ConnectionUtil.isNetworkConnecting(getActivity())){
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            // progressDelay ends any refresh indicator after one second.
            progressDelay();
        }else {
            try{
                MomentListItem item = dataList.get(position);
                DelPost delPost = RetrofitInstance.getRestAdapter().create(DelPost.class);
                NetworkResponse networkResponse = delPost.delPost(item.getId(), fragmentPagerActivity.currentUserToken);
                // A non-zero error_code means the delete was refused; the row stays and only the
                // message is shown.
                if (networkResponse.getError_code() != 0){
                    fragmentPagerActivity.showToast(networkResponse.getMessage());
                    if (ptr_layout.isRefreshing()){
                        progressDelay();
                    }
                }else {
                    fragmentPagerActivity.showToast(networkResponse.getMessage());
                    // Only a successful delete starts the row animation; the item itself leaves
                    // dataList at the end of performDismiss.
                    deleteItem(view, position);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @UiThread
    public void deleteItem(View view, int position){
        // Observers are told about the deleted item, passed with 0, before the animation starts.
        MomentUpdateObservable.getInstance().notifyObservers(dataList.get(position), 0);
        final View deleteView = view;
        final int deletePosition = position;

        AnimatorSet set = new AnimatorSet();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        // The row slides left by the screen width plus its own horizontal scroll, e.g. a 1080 px
        // screen with scrollX 0 gives -1080, so it ends fully off screen while fading to alpha 0.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", -(view.getScrollX() + w_screen)),
                ObjectAnimator.ofFloat(view, "alpha", 0));
        set.setDuration(250).start();
        // The listener is added after start but still fires, because the 250 ms animation cannot
        // finish before this line runs on the UI thread.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                performDismiss(deleteView, deletePosition);
            }
        });
    }

    /**
     * Collapses the row's height to 0 over 250 ms, then restores the view and drops the item from
     * the list.
     */
    public void performDismiss(final View dismissView, final int position) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(250);
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ListView reuses row views, so alpha, translation and height are put back before
                // the adapter binds this view to another item.
                ViewHelper.setAlpha(dismissView, 1f);
                ViewHelper.setTranslationX(dismissView, 0);
                ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
                lp.height = originalHeight;
                dismissView.setLayoutParams(lp);
                // position was captured when the delete began; removing by it assumes dataList did
                // not change in between.
                dataList.remove(position);
                momentsListAdapter.notifyDataSetChanged();
                // Deleting the last row switches to the empty tip.
                if (dataList.size() == 0){
                    showNoContentTips();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated height, from originalHeight down to 0, into the
                // row's layout params to shrink it in place.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
    }

    @UiThread
    void setMomentsList(List list){
        // Appends rather than replaces, since refreshData has already cleared the list when a
        // fresh load is wanted.
        dataList.addAll(list);
        momentsListAdapter.notifyDataSetChanged();
        if (ptr_layout.isRefreshing()){
            progressDelay();
        }
        // Checked after appending: an empty first page shows the no-content tip, and anything else
        // shows the list.
        if(dataList.size() == 0){
            showNoContentTips();
        }else {
            showProductList();
        }
    }

    /**
     * Waits one second on a background thread, then ends the refresh indicator on the UI thread,
     * so the indicator stays visible for at least that long.
     */
    @Background(delay = 1000)
    public void progressDelay(){
        completeRefresh();
    }

    @UiThread
    public void completeRefresh(){
        ptr_layout.setRefreshComplete();
    }


    @UiThread
    void startRefreshing() {
        // The guard avoids restarting the indicator when a pull has already started it.
        if (!ptr_layout.isRefreshing()) {
            ptr_layout.setRefreshing(true);
        }
    }


    /**
     * Three outcomes: offline with nothing loaded shows the warning; offline with rows keeps them
     * and shows a toast; online fetches the next page.
     */
    @Background(id = "network")
    void getDataList(){
        if (dataList.size() == 0 && !ConnectionUtil.isNetworkConnecting(getActivity())){
            showDisconnectWarn();
            progressDelay();
        }else {
            if(!ConnectionUtil.isNetworkConnecting(getActivity())){
                fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
                progressDelay();
            }else {
                startRefreshing();
                List list;
                try {
                    Gson gson = new Gson();
                    GetUserPost getUserPost = RetrofitInstance.getRestAdapter().create(GetUserPost.class);
                    // The offset is how many moments are loaded and the cursor is the last one's
                    // id; both are 0 on a fresh load.
                    NetworkResponse networkResponse = getUserPost.getUserPost(fragmentPagerActivity.currentUserToken, dataList.size(), getLastId());
                    if(networkResponse.getError_code() != 0){
                        fragmentPagerActivity.showToast(networkResponse.getMessage());
                        if (ptr_layout.isRefreshing()){
                            progressDelay();
                        }
                    }else {
                        // The response's data is an object whose list array is parsed into
                        // MomentListItem entries.
                        list = gson.fromJson(
                                networkResponse.getData().getAsJsonObject().get("list")
                                , new TypeToken<List<MomentListItem>>(){}.getType()
                        );
                        // A success restores the retry budget for the next failure.
                        retry = 0;
                        setMomentsList(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a parse error or a missing list field, goes through
                    // reRequest.
                    reRequest();
                }finally {
                    // Runs after every online attempt, even when a retry has just been queued.
                    completeRefresh();
                }
            }
        }
    }

    private void reRequest(){
        // getDataList is a background task, so this queues a second attempt instead of recursing;
        // with RetryTimes at 1, retry goes from 0 to 1 with a retry, then from 1 to 2 with none.
        if (retry < RetryTimes) getDataList();
        retry++;
    }

    private int getLastId(){
        // Returns 0 when nothing is loaded, which matches the fresh-load request.
        return dataList.size() == 0 ? 0 : dataList.get(dataList.size() - 1).getId();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {}

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any scroll closes an open popup so it does not stay over moving rows.
        if(lastShownPop != null && lastShownPop.isShowing()){
            lastShownPop.dismiss();
        }
        // Loads more only when the last row is visible, no refresh is running, something is loaded
        // and the list grew since the last trigger; for example, after a trigger at 20 rows, an
        // empty reply leaves the size at 20 and blocks further loads.
        if(absListView.getLastVisiblePosition() == absListView.getCount() - 1
                && !ptr_layout.isRefreshing()
                && dataList.size() != 0
                && dataList.size() > lastLoadDataSize){
            lastLoadDataSize = dataList.size();
            getDataList();
        }
    }
}
