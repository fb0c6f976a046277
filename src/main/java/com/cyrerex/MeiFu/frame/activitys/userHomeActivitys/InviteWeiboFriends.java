/*
 * Shows the user's Weibo friends in a pull-to-refresh list and lets the user post an invite that
 * mentions each one through the social share service. init sets the title, reads the token and
 * builds the adapter, then calls getDataList. getDataList runs on the "network" background thread:
 * it starts the spinner, requests the list with the token and parses its "list" array into
 * WeiboFriends objects. setMsgList appends those objects on the UI thread and stops the spinner
 * one second later through progressDelay. Error 41001 opens the login dialog, other errors show a
 * toast, and exceptions re-run the whole fetch up to RetryTimes times.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.WeiboFriends;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetWeiboFriends;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

@EActivity(R.layout.simple_ptr_list)
public class InviteWeiboFriends extends IlikeActivity implements
        AbsListView.OnScrollListener {

    /**
     * Maximum extra attempts per fetch. retryCount is reset to 0 after any server reply or after
     * giving up, so ten exceptions in a row mean eleven attempts before the spinner stops.
     */
    private static final int RetryTimes = 10;
    @ViewById(android.R.id.list)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    QuickAdapter<WeiboFriends> adapter;
    private int lastMeasuredHeight;
    /**
     * Replaced by each successful parse; the adapter keeps its own copy of the rows.
     */
    private List dataList = new ArrayList();
    private SharedPreferencesUtil appConfig;
    private String userToken;
    private int retryCount;

    @AfterViews
    void init() {
        setUpActionbar();
        initData();
        initViews();
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(),
                this);
        ilikeActionbar.setTitle(getString(R.string.weibo_friends));
    }

    @Override
    public void initData() {
        super.initData();
        appConfig = SharedPreferencesUtil
                .openAppFile(this);
        // The token is read once; every fetch and the 41001 check depend on it.
        userToken = userPrefer.getStringFromPrefs("userToken", "");
    }

    @Override
    public void networkReconnect() {

    }

    @Override
    public void networkDisconnect() {

    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initViews() {
        // Every child of the layout can start a pull.
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .setup(mPullToRefreshLayout);

        // Each row shows the friend's name and avatar. Its invite button sets share text of "@"
        // plus the screen name plus the invite text, then posts it straight to Sina.
        adapter = new QuickAdapter<WeiboFriends>(this,
                R.layout.invite_weibo_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final WeiboFriends item) {
                helper.setText(R.id.user_name,item.getScreenName()).
                        setOnClickListener(R.id.invite, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                umSocialService.setShareContent(
                                        "@" + item.getScreenName() + getString(R.string.weibo_invite_content));
                                umSocialService.directShare(InviteWeiboFriends.this
                                        , SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {

                                    }
                                });
                            }
                        }).setImageUrl(R.id.avatar, item.getProfileImageUrl());
            }
        };


        listView.setAdapter(adapter);
        getDataList();

    }


    /**
     * The one-second delay keeps the spinner visible briefly before completeRefresh hides it.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();

    }

    @UiThread
    void setMsgList(List list) {
        // Rows are appended, not replaced, so each new successful fetch adds its friends after the
        // existing ones.
        adapter.addAll(list);

        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
    }

    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefresh() {
        mPullToRefreshLayout.setRefreshing(true);

    }

    @Background(id = "network")
    void getDataList() {
        // The spinner is started through a UI-thread post because this method runs in the
        // background.
        startRefresh();
        try {
            Gson gson = new Gson();
            GetWeiboFriends getWeiboFriends = RetrofitInstance.getRestAdapter().create(
                    GetWeiboFriends.class);

            NetworkResponse networkResponse = getWeiboFriends.getWeiboFriends(userToken);

            if (networkResponse.getError_code() == 0) {
                // Only the "list" member of data is parsed; Gson needs the TypeToken to build
                // typed WeiboFriends elements.
                dataList = gson
                        .fromJson(
                                networkResponse.getData().getAsJsonObject().get("list"),
                                new TypeToken<List<WeiboFriends>>() {
                                }.getType());
                setMsgList(dataList);
            } else if (networkResponse.getError_code() == 41001) {
                // token expired: ask the user to log in again
                showToast(networkResponse.getMessage());
                LoginUtil.showLoginDialog(this, umSocialService, TipLoginDialog.TYPE_UPDATE_TOKEN);
            } else {
                showToast(networkResponse.getMessage());
                if (mPullToRefreshLayout.isRefreshing()) {
                    progressDelay();
                }
            }
            // Reached after any server reply, so a later exception starts counting retries from
            // zero.
            retryCount = 0;

        } catch (Exception e) {
            // On any exception the whole fetch runs again from the start on this background
            // thread, up to RetryTimes times, which also restarts the spinner.
            if (retryCount < RetryTimes) {
                retryCount++;
                getDataList();
            } else {
                retryCount = 0;
                completeRefresh();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }


}
