/*
 * Shows the signed-in user's system messages in a pull-to-refresh list, paged from the server with
 * the adapter's current count as the offset. On startup the adapter is filled from a JSON backup
 * of up to 20 messages; getComments(0) then replaces it with the first server page and rewrites
 * that backup. onScroll appends further pages, and lastLoadDataSize keeps the same offset from
 * being requested repeatedly. Tapping a message opens a screen matched to its notificationType and
 * then asks the server to mark it read, which on success rebuilds the views and reloads. The
 * network callbacks swap the list for a disconnect placeholder when nothing is loaded and swap it
 * back on reconnect.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductTryoutListDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.SysMsg;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserSystemMessage;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SetReadIndividualMessage;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.message_activity)
public class SysMessageActivity extends IlikeActivity implements AbsListView.OnScrollListener {
    @ViewById(android.R.id.list)
    ListView commentList;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;
    @ViewById(R.id.comment_area)
    EditText commentArea;
    @ViewById(R.id.sent_button)
    View sentButton;
    @ViewById(R.id.tv_no_comment)
    TextView tv_no_comment;
    /**
     * Input method service, obtained in initData.
     */
    private InputMethodManager imm;
    /**
     * Placeholder inflated in initViews and swapped in for the list when offline with nothing
     * loaded. The refresh layout's tag records which of the two views is currently shown.
     */
    private View lostConnectWarning;
    /**
     * Adapter count at the last paging request. onScroll asks for more only when the count has
     * grown past it, so reaching the bottom once sends one request.
     */
    private int lastLoadDataSize = 0;

    private QuickAdapter<SysMsg> messageQuickAdapter;

    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();
        // Records an analytics event with value 1 for opening this screen.
        MobclickAgent.onEventValue(this, getString(R.string.point_sys_message), UmengUtils.getUmengMap(), 1);
    }

    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void networkReconnect() {
        // Restores the list only while the warning view is showing, as marked by the tag that
        // showDisconnectWarn sets.
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(commentList, params);
            mPullToRefreshLayout.setTag(commentList);
        }

        // If the last paging request added nothing, for example count and lastLoadDataSize both 20
        // after an offline attempt, resetting to 0 makes 20 > 0 true again, so the next scroll to
        // the bottom can retry.
        if (lastLoadDataSize == messageQuickAdapter.getCount()) {
            lastLoadDataSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        // The warning replaces the list only when nothing is shown; loaded or cached messages stay
        // visible offline.
        if (messageQuickAdapter.getCount() == 0) {
            showDisconnectWarn();
        }
    }

    @Override
    public void notifyContent() {

    }

    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void initViews() {
        ActionBarPullToRefresh.from(this).setup(mPullToRefreshLayout);

        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);

        // The adapter starts with the cached messages from getBackUpData, so the list has content
        // before the server replies.
        messageQuickAdapter = new QuickAdapter<SysMsg>(this, R.layout.user_message_list_item, getBackUpData()) {
            @Override
            protected void convert(BaseAdapterHelper helper, final SysMsg systemMessage) {
                helper.setText(R.id.user_name, systemMessage.getUser().getNick())
                        .setText(R.id.create_time, TimeTransferUtil.transferTime(SysMessageActivity.this, systemMessage.getCreateTime()))
                        .setText(R.id.content, systemMessage.getContent())
                        .setImageUrl(R.id.avatar, systemMessage.getUser().getHeadface());

                // Hides the divider under the last row only. Positions are compared with the count
                // at bind time, so a row that stops being last after paging gets its divider back
                // when it is rebound.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.message_item_divider, false);
                } else {
                    helper.setVisible(R.id.message_item_divider, true);
                }

                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row opens a screen chosen by notificationType after a 200 ms delay.
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // product and read pass the object id as an int under ID; tryout
                                // passes it as a string plus FROM "message"; web passes url and
                                // title; communityCategory uses its own keys; feedbackReply passes
                                // nothing. Any other type returns early, so no screen opens and
                                // the message is not marked read.
                                if (systemMessage.getNotificationType().equals("product")) {
                                    DebugLog.d("to product");
                                    intent.setClass(SysMessageActivity.this, ProductWebDetailActivity_.class);
                                    bundle.putInt(ID, systemMessage.getObjectId());
                                } else if (systemMessage.getNotificationType().equals("read")) {
                                    DebugLog.d("to read");
                                    intent.setClass(SysMessageActivity.this, ReadDetailActivity_.class);
                                    bundle.putInt(ID, systemMessage.getObjectId());
                                } else if (systemMessage.getNotificationType().equals("web")) {
                                    DebugLog.d("to web");
                                    intent.setClass(SysMessageActivity.this, WebViewActivity_.class);
                                    bundle.putString(AbsWebViewActivity.URL, systemMessage.getUrl());
                                    bundle.putString(AbsWebViewActivity.TITLE, systemMessage.getObjectTitle());
                                } else if (systemMessage.getNotificationType().equals("tryout")) {
                                    intent.setClass(SysMessageActivity.this, ProductTryoutListDetailActivity_.class);
                                    bundle.putString(FROM, "message");
                                    bundle.putString(ID, Integer.toString(systemMessage.getObjectId()));
                                } else if (systemMessage.getNotificationType().equals("communityCategory")) {
                                    intent.setClass(SysMessageActivity.this, CommunityCategoryPostActivity_.class);
                                    bundle.putInt("cmcid", systemMessage.getObjectId());
                                    bundle.putString("categoryName", systemMessage.getObjectTitle());

                                } else if (systemMessage.getNotificationType().equals("feedbackReply")) {
                                    intent.setClass(SysMessageActivity.this, FeedbackActivity_.class);
                                } else {
                                    return;
                                }
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Marks the message read after navigating; the id is sent as a
                                // string.
                                setMessageRead(systemMessage.getId() + "");
                            }
                        }, 200);
                    }
                });
            }
        };
        commentList.setAdapter(messageQuickAdapter);
        commentList.setDividerHeight(0);
        commentList.setOnScrollListener(this);

        // Loads the first page with offset 0, which replaces the cached items on success.
        getComments(0);
        checkMessage();
    }

    /**
     * Ending the refresh indicator is posted to the UI thread one second later, so even an instant
     * offline result shows the spinner briefly.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    private int getLastId() {
        return messageQuickAdapter.getCount() == 0 ? 0 : messageQuickAdapter.getItem(messageQuickAdapter.getCount() - 1).getId();
    }

    private void setUpActionbar() {
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getResources().getString(R.string.user_message_title));
        ilikeActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                // A double-click on the title scrolls to the top; this is skipped when the list is
                // null or empty.
                if(commentList != null && commentList.getCount() != 0)
                commentList.smoothScrollToPosition(0);
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @UiThread
    void startRefreshing() {
        // Keeps the indicator from being restarted while a refresh is already running.
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * total is the offset the server starts from: 0 for a fresh load, or the adapter's current
     * count when paging.
     */
    private void getComments(final int total) {
        startRefreshing();

        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            final Gson gson = new Gson();

            GetUserSystemMessage getsystemMessage = RetrofitInstance.getRestAdapter().create(GetUserSystemMessage.class);


            getsystemMessage.getUserSystemMessage(currentUserToken, total, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        // The message array is read from the "list" field of the data object.
                        List<SysMsg> list = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<SysMsg>>() {
                        }.getType());

                        // Only a fresh load replaces the list and is backed up. A later page is
                        // appended, and the backup keeps the first page.
                        if (total == 0) {
                            messageQuickAdapter.replaceAll(list);
                            saveBackUpData(list);
                        } else {
                            messageQuickAdapter.addAll(list);
                        }
                    } else {
                        showToast(networkResponse.getMessage());
                    }
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failures only end the refresh animation. lastLoadDataSize keeps its value,
                    // so paging from the same count waits for networkReconnect or a read-mark
                    // reset.
                    completeRefresh();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging fires when the last row is visible and no refresh is running. For example, with
        // 20 messages and lastLoadDataSize 0, 20 becomes the new mark and getComments(20) asks for
        // items after the first 20. If that adds none, 20 > 20 is false and no further request
        // goes out.
        if (view.getLastVisiblePosition() == view.getCount() - 1
                && !mPullToRefreshLayout.isRefreshing()) {

            if (messageQuickAdapter.getCount() != 0 && messageQuickAdapter.getCount() > lastLoadDataSize) {
                lastLoadDataSize = messageQuickAdapter.getCount();
                if (!mPullToRefreshLayout.isRefreshing())
                    getComments(messageQuickAdapter.getCount());
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @UiThread
    public void checkMessage() {
        // Decided from the adapter at the moment this runs, which right after startup holds only
        // cached messages.
        if (messageQuickAdapter.getCount() == 0) {
            tv_no_comment.setText(R.string.no_message);
            tv_no_comment.setVisibility(View.GONE);
        } else {
            tv_no_comment.setVisibility(View.GONE);
        }
    }

    private void setMessageRead(String mid) {
        SetReadIndividualMessage setReadIndividualMessage = RetrofitInstance.getRestAdapter().create(SetReadIndividualMessage.class);

        setReadIndividualMessage.setReadIndividualMessage(currentUserToken, mid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    // A confirmed read mark rebuilds the whole screen through initViews:
                    // pull-to-refresh is set up again, a new adapter is made from the backup, and
                    // the first page reloads. Resetting lastLoadDataSize lets paging start over.
                    lastLoadDataSize = 0;
                    initViews();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Returns an empty list when there is no backup or its JSON cannot be parsed; the parse
     * exceptions are swallowed.
     */
    private List getBackUpData() {
        List data = new ArrayList();
        String backUp = BackUpDataUtil.getBackUpData(this);
        if (backUp != null) {
            try {
                Gson gson = new Gson();
                data = gson.fromJson(backUp, new TypeToken<List<SysMsg>>() {
                }.getType());
            } catch (JsonSyntaxException e) {

            } catch (IllegalStateException e) {

            }
        }
        return data;
    }

    private void saveBackUpData(List list) {
        Gson gson = new Gson();
        // Keeps at most the first 20 messages: a 35-item list stores items 0 to 19, and a 7-item
        // list stores all 7.
        String backUpData = gson.toJson(list.subList(0, list.size() < 20 ? list.size() : 20), new TypeToken<List<SysMsg>>() {
        }.getType());
        BackUpDataUtil.saveBackUpData(this, backUpData);
    }

}
