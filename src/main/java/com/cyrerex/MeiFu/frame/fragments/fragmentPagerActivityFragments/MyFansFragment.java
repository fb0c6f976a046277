/*
 * Shows the current user's followers in a pull-to-refresh list, loads them from the server page by
 * page, and lets the user follow one back. init builds the adapter, starts the first load and then
 * registers with the shared FriendsUpdateObservable; onDestroy unregisters. Network calls run on
 * background threads and pass results to @UiThread methods. Those methods append rows to the
 * adapter and swap the layout's content between the list and a no-content tip. A successful follow
 * is broadcast as action 0, which this fragment answers by dropping that user from its own list;
 * action 1 reloads the whole list.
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
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.AttentionResult;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector.FriendsDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector.FriendsUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.DoAttention;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserFans;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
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

//粉丝界面fragment  添加观察者
@EFragment(R.layout.simple_ptr_list)
public class MyFansFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener,FriendsDataObserver {
    private SharedPreferencesUtil appConfig;
    /**
     * Upper bound on counted failures: once retry reaches 10, a failed load only stops the refresh
     * indicator and does not request another load.
     */
    private static final int RetryTimes=10;
    /**
     * Counts failed loads since the last successful response; getDataList resets it to 0 on
     * success and reResponse increments it.
     */
    private int retry = 0;



    @ViewById(android.R.id.list)
    ListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    //公用内容布局
    QuickAdapter<User> adapter;
    /**
     * Inflated without a parent in initViews and swapped into mPullToRefreshLayout in place of
     * listView whenever the adapter is empty.
     */
    private TextView noContentTip;

    //主界面加载
    @AfterViews
    void init(){
        // initData runs first so appConfig exists. initViews must create adapter before the
        // observer is registered, because updateData reads it.
        initData();
        initViews();

        FriendsUpdateObservable.getInstance().addObserver(this);
    }

    //获取本地账号信息
    @Override
    public void initData(){
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(getActivity());
    }

    //清空列表并重新加载
    @Override
    public void refreshData() {
        // Clearing first makes adapter.getCount() zero, so getDataList requests from offset 0 and
        // rebuilds the list from the first page instead of appending.
        adapter.clear();
        getDataList();
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    //显示粉丝列表
    @UiThread
    public void showFansList(){
        // The layout is used as a slot for one content view: removing all views before adding
        // listView keeps the tip and the list from showing together, and the tag records which
        // child is current.
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(listView,  params);
        mPullToRefreshLayout.setTag(listView);
    }
    //列表为空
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
        //下拉刷新框架加载
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .setup(mPullToRefreshLayout);

        //无内容提示view
        noContentTip =(TextView)LayoutInflater.from(getActivity()).inflate(R.layout.no_content_view, null);
        noContentTip.setText(getString(R.string.user_friends_no_fans));

        // Each row shows the nick, then gender, the age text from BirthYearTransferUtil and skin
        // joined by two spaces. Name and avatar open the user's detail screen, and the attention
        // button follows the user.
        adapter=new QuickAdapter<User>(getActivity(), R.layout.my_fans_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final User user) {
                helper.setText(R.id.user_name, user.getNick())
                        .setText(R.id.user_info,user.getGender()+"  "+
                                BirthYearTransferUtil.transferToPrivateVersion(getActivity(), user.getAge())+"  "+
                                user.getSkin())
                        .setOnClickListener(R.id.user_name, goToUserDetail(user.getUid()))
                        .setOnClickListener(R.id.avatar, goToUserDetail(user.getUid()))
                        .setImageUrl(R.id.avatar,user.getHeadface())
                        .setOnClickListener(R.id.attention,new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                followPeople(user);
                            }
                        });
            }
        };
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        // The first page is requested only after adapter exists, since getDataList uses its count
        // as the offset.
        getDataList();

    }

    //关注和取消关注
    @Background(id = "network")
    void followPeople(User user){
        Gson gson = new Gson();
        try {
            DoAttention doAttention = RetrofitInstance.getRestAdapter().create(DoAttention.class);
            // Always sends the "add" action for the row's uid with the activity's current token;
            // the server's reply decides which toast is shown.
            NetworkResponse response = doAttention.doAttention(user.getUid(),fragmentPagerActivity.currentUserToken,"add");
            // Only a zero error code with a non-null data element is parsed. Any other outcome,
            // and any exception, ends with nothing more than the printed stack trace.
            if (response.getError_code() == 0 && !response.getData().isJsonNull()) {
                AttentionResult attentionResult = gson.fromJson(response.getData(), AttentionResult.class);
                if(attentionResult.getDoAttention().equals("add")){
                    fragmentPagerActivity.showToast("关注成功");
                    // The notification goes through attentionSuccess so that observers change
                    // their adapters on the UI thread.
                    attentionSuccess(user);
                }else{
                    fragmentPagerActivity.showToast("取消成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //成功关注
    @UiThread
    void attentionSuccess(User user){
        // Action 0 reaches every registered observer, including this fragment, whose updateData
        // then removes the user from the fans list.
        FriendsUpdateObservable.getInstance().notifyObservers(0, user);
    }


    //跳转到用户概览界面
    private View.OnClickListener goToUserDetail(final int uid) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity receives the target user as the int extra "uid".
                Intent i = new Intent();
                i.setClass(getActivity(), UserDetailActivity_.class);
                Bundle data = new Bundle();
                data.putInt("uid",uid);
                i.putExtras(data);
                startActivity(i);
            }
        };
    }
    //文字显示增加一点延时
    @Background(delay = 1000)
    public void progressDelay(){
        // Runs after a 1000 ms background delay, so the refresh indicator stays visible about a
        // second after data arrives before completeRefresh is posted to the UI thread.
        completeRefresh();
    }
    @UiThread
    void setProductList(List<User> result){
        // Results are appended after the rows already shown. The tip or the list is then chosen
        // from the total count, not from this page's size.
        adapter.addAll(result);
        if(mPullToRefreshLayout.isRefreshing())
            progressDelay();

        if(adapter.getCount()==0){
            showNoContentTips();
        }else{
            showFansList();
        }
    }
    //完成下拉刷新
    @UiThread
    public void completeRefresh(){
        mPullToRefreshLayout.setRefreshComplete();
    }
    //开始下拉刷新
    @UiThread
    void startRefresh(){
        mPullToRefreshLayout.setRefreshing(true);
    }
    //获取列表内容
    @Background(id = "network")
    void getDataList(){
        // startRefresh is posted to the UI thread, so the indicator shows while this thread waits
        // on the blocking call.
        startRefresh();
        try {
            Gson gson=new Gson();
            GetUserFans getUserFans = RetrofitInstance.getRestAdapter().create(GetUserFans.class);
            // The offset is the number of rows already loaded. With 20 fans shown, the next
            // request starts at 20; after refreshData clears the adapter, it starts at 0.
            NetworkResponse response=getUserFans.getUserFans(fragmentPagerActivity.currentUserToken,adapter.getCount());
            if(response.getError_code()==0){
                retry=0;
                // The user array is read from the "list" member of the data object; a data element
                // that is not an object throws and goes to reResponse.
                List<User> list=gson.fromJson(response.getData().getAsJsonObject().get("list"),new TypeToken<List<User>>(){}.getType());
                setProductList(list);
            }else{
                fragmentPagerActivity.showToast(response.getMessage());
                // A server-side error is not retried: the message is shown and the indicator is
                // closed after the delay.
                if(mPullToRefreshLayout.isRefreshing())
                    progressDelay();
            }
        }catch (Exception e){
            // Exceptions, such as a failed connection or unparseable JSON, go through the retry
            // counter.
            reResponse();
        }
    }
    //重新尝试获取数据
    private void reResponse(){
        // While fewer than RetryTimes failures are counted, another load is requested. After that
        // the indicator is simply stopped, and the count keeps growing until a success resets it.
        if(retry<RetryTimes)
            getDataList();
        else
            completeRefresh();
        retry++;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void updateData(int action, User user) {
        //重新加载列表
        if(action==1){
            // Action 1 discards everything and reloads from the first page.
            refreshData();
        }else if(action==0){
            //关注后从粉丝列表移除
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
        // Runs for every action, so removing the last fan switches to the no-content tip. After
        // action 1 the cleared adapter shows the tip until the reload arrives.
        if(adapter.getCount()==0){
            showNoContentTips();
        }else{
            showFansList();
        }
    }
    //销毁时
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared observable from calling updateData on this destroyed
        // fragment.
        FriendsUpdateObservable.getInstance().deleteObserver(this);
    }

}
