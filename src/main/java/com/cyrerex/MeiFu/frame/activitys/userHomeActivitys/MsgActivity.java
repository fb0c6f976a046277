/*
 * Shows the current user's messages in a pull-to-refresh list, loads pages from the server, and
 * opens a user's detail page on tap. getMsgList appends a page fetched from the current item
 * count, while a pull calls refreshData, which fetches from position 0 and then clears and refills
 * the list. Network work runs on background threads through getDataList, and results return to the
 * UI thread through setMsgList; the refresh spinner is switched on at each fetch and off when it
 * ends. A failed request is retried through getMsgList up to three times, counted in the shared
 * retry field.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.Msg;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.GetUserMessage;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EActivity(R.layout.msg_activity)
public class MsgActivity extends IlikeActivity {
    @ViewById(R.id.linear_list)
    LinearListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    private QuickAdapter<Msg> adapter;
    private Intent intent;
    /**
     * Counts consecutive failed fetches; a successful response sets it back to 0.
     */
    private int retry = 0;
    private final static int RetryTimes = 3;
    /**
     * Offset used by refreshData so that a pull always reloads from the first message.
     */
    private static final int startIndex = 0;
    @AfterViews
    void init(){
        setUpActionbar();
        initData();
        initViews();
    }
    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        // Every child of the layout can start a pull, and each pull triggers refreshData.
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);
        adapter = new QuickAdapter<Msg>(this,R.layout.message_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Msg item) {
                // One listener is shared by the name and the avatar, so both open the sender's
                // detail page with the sender's uid.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("uid",item.getUser().getUid());
                        intent.putExtras(bundle);
                        intent.setClass(MsgActivity.this,UserDetailActivity_.class);
                        startActivity(intent);
                    }
                };

                helper.setText(R.id.user_name, item.getUser().getNick())
                        .setOnClickListener(R.id.user_name,onClickListener)
                        .setText(R.id.user_info, item.getUser().getGender()+"  "+
                                BirthYearTransferUtil.transferToPrivateVersion(MsgActivity.this,item.getUser().getAge())+"  "+
                                item.getUser().getSkin())
                        .setText(R.id.post_title, item.getContent())
                        .setText(R.id.create_time, TimeTransferUtil.transferTime(MsgActivity.this,item.getCreateTime()))
                        .setImageUrl(R.id.avatar, item.getUser().getHeadface())
                        .setOnClickListener(R.id.avatar,onClickListener);

            }
        };

        listView.setAdapter(adapter);
        // The first load runs while adapter.getCount() is 0, so it fetches from the start.
        getMsgList();
        listView.setOnItemClickListener(
                new LinearListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view, int position, long id) {
                        Msg msg = (Msg) parent.getAdapter().getItem(position);
                        Bundle bundle = new Bundle();
                        intent = new Intent();
                        // Only messages whose action is "doAttention" open a page, using objectId
                        // as the uid; other actions ignore the tap.
                        if(msg.getAction().equals("doAttention")){
                            bundle.putInt("uid",msg.getObjectId());
                            intent.putExtras(bundle);
                            intent.setClass(MsgActivity.this, UserDetailActivity_.class);
                            startActivity(intent);
                        }

                    }
                }
        );

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }
    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.actionbar_user_message));
    }

    /**
     * Keeps the spinner visible for one more second after new items are added, and then
     * completeRefresh hides it.
     */
    @Background( delay = 1000)
    public void progressDelay(){
        completeRefresh();
    }

    @Background(id = "network")
    void getMsgList(){
        // The current item count is the offset, so each call asks for the messages after those
        // already shown.
        setMsgList(getDataList(adapter.getCount()));
    }

    @Background
    void refreshData(){
        // Fetching before clearing keeps the old items visible until the new page arrives; if the
        // fetch fails, the empty result leaves the list empty.
        List<Msg> list=getDataList(startIndex);
        clearList();
        setMsgList(list);

    }

    @UiThread
    void setMsgList(List<Msg> list){
        adapter.addAll(list);
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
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


    @UiThread
    void clearList(){
        adapter.clear();
    }
    /**
     * Runs on the calling background thread and returns the "list" array from the response data as
     * Msg objects; a server error or an exception yields an empty list. The finally block hides
     * the spinner on every path.
     */
    private List<Msg> getDataList(int index){
        startRefresh();
        try{
            Gson gson = new Gson();
            GetUserMessage getUserMessage= RetrofitInstance.getRestAdapter().create(GetUserMessage.class);
            NetworkResponse res=getUserMessage.getUserMessage(currentUserToken,index);
            if(res.getError_code()==0) {
                retry = 0;
                return gson.fromJson(res.getData().getAsJsonObject().get("list"), new TypeToken<List<Msg>>() {}.getType());
            }else{
                // The server's message is shown and an empty list is returned, with no retry.
                showToast(res.getMessage());
            }
        }catch(Exception e){
            reResponse();
        }finally{
            completeRefresh();
        }
        return new ArrayList<Msg>();
    }

    /**
     * Trace: the first three failures in a row each start another getMsgList and raise retry to 1,
     * 2 and 3; the fourth failure sees retry at 3 and stops. Retries always fetch from the current
     * item count, even when the failing call came from refreshData.
     */
    private void reResponse() {
        if (retry < RetryTimes)
            getMsgList();
        retry++;
    }
    private int getLastId(){
        // Id of the last message shown, or 0 when the list is empty.
        return adapter.getCount() == 0 ? 0 : adapter.getItem(adapter.getCount()-1).getId();
    }
}
