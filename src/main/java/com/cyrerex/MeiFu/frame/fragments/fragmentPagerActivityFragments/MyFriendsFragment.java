/*
 * Shows the users the current user follows, as rows of a LinearListView inside an
 * ObservableScrollView wrapped in a pull-to-refresh layout. init builds the adapter, starts
 * loading the first page in the background and then registers with FriendsUpdateObservable;
 * onDestroy unregisters. Further pages load when the scroll view reaches its bottom, and each
 * request uses the current row count as its offset. Follow events (action 0) insert the user at
 * the top of the list and action 1 removes them. Every change swaps the layout's content between
 * the scroll view and a no-content tip.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector.FriendsDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector.FriendsUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserAttentions;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ObservableScrollView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ScrollViewListener;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

@EFragment(R.layout.linear_ptr_list)
public class MyFriendsFragment extends FragmentPagerFragment implements ScrollViewListener, FriendsDataObserver {
    private SharedPreferencesUtil appConfig;
    /**
     * Bound on counted failures before reResponse stops requesting new loads and only closes the
     * indicator.
     */
    private static final int RetryTimes=10;
    /**
     * Failed-load counter; each successful response sets it to 0.
     */
    private int retry=0;

    @ViewById(R.id.scrollView)
    ObservableScrollView scrollView;
    @ViewById(R.id.linear_list)
    LinearListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Holds only the most recently parsed page, which is replaced on each successful load; the
     * rows on screen come from adapter.
     */
    private List dataList=new ArrayList();
    /**
     * Detached tip view, swapped in for scrollView when there are no rows.
     */
    private TextView noContentTip;

    QuickAdapter<User> adapter;
    //创建时回调
    @AfterViews
    void init(){
        // adapter is created in initViews before registration, since updateData uses it.
        initData();
        initViews();

        FriendsUpdateObservable.getInstance().addObserver(this);
    }
    //加载本地用户数据
    @Override
    public void initData(){
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(getActivity());
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void networkReconnect() throws NullPointerException {}

    @Override
    public void networkDisconnect() throws NullPointerException {}

    @UiThread
    public void showFansList(){
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The scroll view holding the list is put back as the layout's content, and the tag
        // records the current child.
        mPullToRefreshLayout.addView(scrollView,  params);
        mPullToRefreshLayout.setTag(scrollView);
    }
    @UiThread
    public void showNoContentTips(){
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(noContentTip,  params);
        mPullToRefreshLayout.setTag(noContentTip);
    }


    @Override
    public void initViews() {
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .setup(mPullToRefreshLayout);

        noContentTip =(TextView)LayoutInflater.from(getActivity()).inflate(R.layout.no_content_view, null);
        noContentTip.setText(getString(R.string.user_friends_no_friend));

        // Rows show the nick, plus gender, age text and skin joined by two spaces. Tapping the
        // name opens the detail screen; a tap elsewhere on the row is handled by the item click
        // listener below.
        adapter=new QuickAdapter<User>(getActivity(), R.layout.my_friends_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, User user) {
                helper.setText(R.id.user_name, user.getNick())
                        .setOnClickListener(R.id.user_name, goToUserDetail(user.getUid()))
                        .setText(R.id.user_info,user.getGender()+"  "+
                                BirthYearTransferUtil.transferToPrivateVersion(getActivity(), user.getAge())+"  "+
                                user.getSkin())
                        .setImageUrl(R.id.avatar,user.getHeadface());
            }
        };
        scrollView.setScrollViewListener(this);
        listView.setAdapter(adapter);
        // The uid is looked up by position in the adapter, so it matches the row data at the
        // moment of the click.
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                Intent i = new Intent ();
                i.setClass(getActivity(), UserDetailActivity_.class);
                Bundle data = new Bundle();
                data.putInt("uid", adapter.getItem(position).getUid());
                i.putExtras(data);
                startActivity(i);
            }
        });
        getDataList();
    }
    //跳转到详细界面
    private View.OnClickListener goToUserDetail(final int uid) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), UserDetailActivity_.class);
                Bundle data = new Bundle();
                data.putInt("uid",uid);
                i.putExtras(data);
                startActivity(i);
            }
        };
    }
    //加点延时
    @Background(delay = 1000)
    public void progressDelay(){
        // Delayed 1000 ms on a background thread so the indicator stays about a second before
        // being closed on the UI thread.
        completeRefresh();
    }
    @UiThread
    void setProductList(List<User> result){
        // Appends the page; whether the tip or the list shows depends on the total row count
        // afterwards.
        adapter.addAll(result);
        if(mPullToRefreshLayout.isRefreshing())
            progressDelay();

        if(adapter.getCount()==0){
            showNoContentTips();
        }else{
            showFansList();
        }
    }
    @UiThread
    public void completeRefresh(){
        mPullToRefreshLayout.setRefreshComplete();
    }
    @UiThread
    void startRefresh(){
        mPullToRefreshLayout.setRefreshing(true);
    }
    @Background(id = "network")
    void getDataList(){
        startRefresh();
        try {
            Gson gson = new Gson();
            GetUserAttentions getUserFriends = RetrofitInstance.getRestAdapter().create(GetUserAttentions.class);
            // The offset is the current row count: with 15 rows loaded, the next page starts at
            // 15. Rows inserted by updateData also count toward it.
            NetworkResponse response = getUserFriends.getUserFriends(fragmentPagerActivity.currentUserToken,adapter.getCount());
            if(response.getError_code()==0){
                retry=0;
                dataList = gson.fromJson(response.getData().getAsJsonObject().get("list"),  new TypeToken<List<User>>(){}.getType());
                setProductList(dataList);
            }else{
                fragmentPagerActivity.showToast(response.getMessage());
                // Server errors are shown in a toast and are not retried.
                if(mPullToRefreshLayout.isRefreshing())
                    progressDelay();
            }
        }catch (Exception e){
            // Any exception, such as a failed call or a data element that is not an object, is
            // counted and may trigger another load.
            reResponse();
        }
    }
    private void reResponse(){
        // Fewer than 10 counted failures requests another load; beyond that, only the indicator is
        // stopped.
        if(retry<RetryTimes)
            getDataList();
        else
            completeRefresh();
        retry++;
    }
    //滑动到底部时自动刷新
    @Override
    public void onScrollChanged(ObservableScrollView scrollView,int x, int y, int oldx, int oldy) {
        // The bottom is reached when the remaining distance is exactly zero. With content 2000 px
        // tall, an 800 px viewport and y = 1200, 2000 - 800 - 1200 = 0, so the next page is
        // requested. The refreshing check stops a second load from starting while one is in
        // progress and scroll events keep arriving.
        int heightScroll=scrollView.getHeight();
        int heightAll=scrollView.getChildAt(0).getMeasuredHeight();
        if((heightAll-heightScroll-y)==0){
            if(!mPullToRefreshLayout.isRefreshing())
                getDataList();
        }
    }
    @Override
    public void updateData(int action, User user) {
        if(action==0){
            // A newly followed user goes to the top. Because the backing list is edited directly,
            // notifyDataSetChanged is needed for the rows to redraw.
            adapter.getData().add(0, user);
            adapter.notifyDataSetChanged();
        }else if(action==1){
            // Collecting matches first avoids removing from the list while iterating it; all rows
            // with the user's uid are removed.
            List<User> removeList=new ArrayList<User>();
            for(User fan:adapter.getData()){
                if(fan.getUid()==user.getUid()){
                    removeList.add(fan);
                }
            }
            for(User fan:removeList){
                adapter.remove(fan);
            }
        }
        // Inserting into an empty list brings back the scroll view, and removing the last row
        // shows the tip.
        if(adapter.getCount()==0){
            showNoContentTips();
        }else{
            showFansList();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared observable from calling updateData after this fragment's
        // views are gone.
        FriendsUpdateObservable.getInstance().deleteObserver(this);
    }

}
