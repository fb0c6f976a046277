/*
 * Shows a chat-style feedback thread between the current user and the other party, lets the user
 * send new messages, and keeps up to 20 messages on disk for the next launch. On start, init runs
 * initData and then initViews. The list is first filled from the saved backup, then getMessages(0,
 * 0) asks the server for the first page, which replaces both the list and the backup. Pulling down
 * requests older messages, which are put at the front; a sent message is added at the end once the
 * server accepts it. The messages list is shared with the adapter, so every change to it is
 * followed by notifyDataSetChanged on the UI thread.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.FeedbackMessage;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.AddSkinConsultation;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserSkinConsultation;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.feedback_activity)
public class FeedbackActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById(android.R.id.list)
    ListView messageList;

    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;

    @ViewById(R.id.comment_area)
    EditText commentArea;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @ViewById(R.id.sent_button)
    Button sentButton;

    private InputMethodManager imm;

    private int lastLoadDataSize = 0;

    // 第一条记录的时间
    private Timestamp fistTagTime;
    // 最后一条记录的时间
    private Timestamp lastTagTime;

    /**
     * Backing list for the adapter, which holds this same object. Index 0 is the oldest loaded
     * message, because older pages are inserted at the front and sent messages are added at the
     * end.
     */
    private List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>();
    private MyMessageAdapter messageQuickAdapter;

    /**
     * Disconnect layout inflated in initViews. While it is the shown child of the pull-to-refresh
     * layout, that layout's tag points to it, which is how networkReconnect knows to swap the list
     * back.
     */
    private View lostConnectWarning;

    @Override
    public void networkReconnect() {

        // Acts only when the warning is the shown child: the full reload is started, then the list
        // view is put back in its place and the tag is updated to match.
        if (mPullToRefreshLayout.getTag() != null
                && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(messageList, params);
            mPullToRefreshLayout.setTag(messageList);
        }

        if (lastLoadDataSize == messageQuickAdapter.getCount()) {
            lastLoadDataSize = 0;
        }

    }

    @Override
    public void networkDisconnect() {
        // The warning replaces the list only when nothing is loaded, so cached or fetched messages
        // stay visible while offline.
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
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @AfterViews
    void init() {
        // initData must run first, because it creates softkeyboardListener, which initViews
        // registers on the root layout's tree observer.
        initData();
        initViews();
        setUpActionbar();

    }

    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        softkeyboardListener = new SoftkeyboardListener(this,
                rootLayout);
    }

    @Override
    public void initViews() {

        // Every pull requests older messages, passing how many are already loaded and the id of
        // the message at position 0.
        ActionBarPullToRefresh.from(this).allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        getMessages(messageQuickAdapter.getCount(), getLastId());
                    }
                }).setup(mPullToRefreshLayout);

        commentArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                    int arg3) {
                // The send button takes the theme color only when the text has a non-whitespace
                // character; for example "  " leaves it gray.
                String send_content = commentArea.getText().toString();
                if (send_content.trim().length() != 0) {
                    sentButton
                            .setTextColor(getResources().getColor(
                                    R.color.ilike_theme));
                } else {
                    sentButton
                            .setTextColor(getResources().getColor(
                                    R.color.ilike_text_lighter_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lostConnectWarning = LayoutInflater.from(this).inflate(
                R.layout.disconnect_content, null);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(softkeyboardListener);

        messageQuickAdapter = new MyMessageAdapter(messages);
        View viewrPlaceHolder = LayoutInflater.from(this).inflate(
                R.layout.feedback_placeholder, null);

        // Empty placeholder views pad the list at the top and bottom. They are added before
        // setAdapter, and they make the list's own adapter count two more than
        // messageQuickAdapter's.
        messageList.addHeaderView(viewrPlaceHolder);
        View footerPlaceHolder = LayoutInflater.from(this).inflate(
                R.layout.feedback_placeholder, null);
        messageList.addFooterView(footerPlaceHolder);
        messageList.setAdapter(messageQuickAdapter);

        // 获取备份数据
        List<FeedbackMessage> backUpData = getBackUpData();
        // Saved messages are shown at once so the screen is not empty while the first request
        // runs; a successful first page clears and replaces them.
        messages.addAll(backUpData);
        performLoadFinish(messages);

        messageList.setOnScrollListener(this);

        // (0, 0) marks the first load, which getMessages treats as a full replace.
        getMessages(0, 0);
    }

    // *********************************** Sent Comment**************
    @Click(R.id.sent_button)
    void sentComment() {
        // Sends only when there is at least one character; the button stays disabled until the
        // request ends.
        if (commentArea.getText().length() > 0) {
            sentCommnet(commentArea.getText().toString());
        }
    }

    /**
     * Runs one second after being called, so the refresh indicator stays visible briefly even when
     * the result comes back at once.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    private int getLastId() {
        // Position 0 holds the oldest loaded message, so its id is where the next older page
        // starts. An empty list gives 0, the same value used for the first load.
        return messageQuickAdapter.getCount() != 0 ? messageQuickAdapter.getItem(
                0).getId() : 0;
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(
                getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.title_activity_feedback));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @UiThread
    void startRefreshing() {
        // Guard so that a refresh already shown by the pull gesture is not started again.
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * total and lastId go straight into the request; both being 0 means a first load. Without
     * network the call ends with a toast and the indicator is cleared, and no request is sent.
     */
    private void getMessages(final int total, final int lastId) {

        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            // 获取数据
            final Gson gson = new Gson();

            GetUserSkinConsultation getUserSkinConsultation = RetrofitInstance.getRestAdapter()
                    .create(GetUserSkinConsultation.class);
            getUserSkinConsultation.getUserSkinConsultation(currentUserToken,
                    total,
                    lastId, new Callback<NetworkResponse>() {

                        @Override
                        public void success(NetworkResponse networkResponse,
                                Response arg1) {

                            if (networkResponse.getError_code() == 0) {
                                // The page sits under data.list, and Gson maps each element to a
                                // FeedbackMessage.
                                List<FeedbackMessage> data = gson
                                        .fromJson(
                                                networkResponse.getData().getAsJsonObject().get("list"),
                                                new TypeToken<List<FeedbackMessage>>() {
                                                }.getType());
                                // Time flags are computed within this page only, before it is
                                // merged, so the gap to the messages already shown is not checked.
                                configTimeTag(data);
                                if (total == 0 && lastId == 0) {
                                    // On the first load the backup shown at startup is dropped and
                                    // this page becomes the new backup.
                                    messages.clear();
                                    saveBackUpData(data);
                                }
                                // Inserted at the front, so a page has to arrive oldest first to
                                // keep the whole list in time order.
                                messages.addAll(0, data);
                                performLoadFinish(data);
                            } else {
                                // The numeric error code and the server message are joined with no
                                // separator in the toast.
                                showToast(networkResponse.getError_code()
                                        + networkResponse.getMessage());
                            }

                            // The success path and the failure path both end the indicator, so a
                            // pull does not stay stuck.
                            completeRefresh();
                        }

                        @Override
                        public void failure(RetrofitError arg0) {
                            completeRefresh();
                        }
                    });
        }
    }

    @UiThread
    void performLoadFinish(List<FeedbackMessage> messages) {
        // The parameter hides the field of the same name, so the size used below is the size of
        // the list passed in.
        messageQuickAdapter.notifyDataSetChanged();
        messageList.getLastVisiblePosition();

        if (getListViewHeightBasedOnChildren(messageList) > messageList
                .getMeasuredHeight()) {
            // Scrolls only when the summed item heights exceed the list's measured height. After
            // an older page of 10 is prepended, setSelection(10) lands on position 10, which, with
            // the header at position 0, is the last message of that new page.
            messageList.setSelection(messages.size());
        }

        DebugLog.d("height" + messageList.getMeasuredHeight());
        DebugLog.d("height"
                + getListViewHeightBasedOnChildren(messageList));
    }

    // Shows the time of a message when more than five minutes passed since the previous one
    private void configTimeTag(List<FeedbackMessage> messages) {

        // Walks the page from the second-to-last item back to the first. Each step marks item i as
        // shown and sets item i+1 from its gap to item i in minutes, so the first item ends up
        // shown and each later one is shown only after a gap of more than 5 minutes. For times
        // 10:00, 10:03 and 10:10 the gaps are 3 and 7, giving shown, hidden, shown. A page of one
        // item is left unchanged, and createTime must be in a form Timestamp.valueOf accepts, or
        // it throws IllegalArgumentException.
        for (int i = messages.size() - 2; i >= 0; i--) {
            float timeSpend = (Timestamp.valueOf(
                    messages.get(i + 1).getCreateTime()).getTime() - Timestamp
                    .valueOf(messages.get(i).getCreateTime()).getTime()) / 60000.0F;
            DebugLog.d("TimeSpend:" + timeSpend);
            messages.get(i).setIfTimeShow(true);
            if (timeSpend > 5) {
                messages.get(i + 1).setIfTimeShow(true);
            } else {
                messages.get(i + 1).setIfTimeShow(false);
            }
        }
    }

    class MyMessageAdapter extends BaseAdapter {

        /**
         * The constructor replaces this with the list passed in, which is the activity's messages
         * list, so no copy is made.
         */
        List<FeedbackMessage> data = new ArrayList<FeedbackMessage>();

        public MyMessageAdapter(List<FeedbackMessage> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public FeedbackMessage getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * index counts positions without the header, because ListView wraps this adapter and
         * offsets past the placeholder.
         */
        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            FeedbackMessage curMessage = data.get(index);

            ViewHolder holder;
            // Rows are inflated once and then reused; the ViewHolder kept in the tag avoids
            // repeated findViewById calls.
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.feedback_message_list_item, arg2, false);
                holder = new ViewHolder();
                holder.createTime = (TextView) view
                        .findViewById(R.id.create_time);
                holder.textLeft = (TextView) view
                        .findViewById(R.id.message_left);

                holder.textRight = (TextView) view
                        .findViewById(R.id.message_right);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.createTime.setText(curMessage.getCreateTime());

            // Visibility is set in both branches because a recycled row keeps the state of
            // whatever message it showed before.
            if (curMessage.isIfTimeShow()) {
                holder.createTime.setVisibility(View.VISIBLE);
            } else {
                holder.createTime.setVisibility(View.GONE);
            }

            // Messages whose user uid equals the current user's go on the right and all others on
            // the left. The unused side is INVISIBLE rather than GONE, so it still takes up its
            // space.
            if (curMessage.getUser().getUid() == currentUserId) {
                holder.textRight.setText(curMessage.getContent());
                holder.textRight.setVisibility(View.VISIBLE);
                holder.textLeft.setVisibility(View.INVISIBLE);
            } else {
                holder.textLeft.setText(curMessage.getContent());
                holder.textRight.setVisibility(View.INVISIBLE);
                holder.textLeft.setVisibility(View.VISIBLE);
            }

            return view;
        }

        class ViewHolder {
            TextView createTime;
            TextView textLeft;
            TextView textRight;
        }

    }

    private void sentCommnet(final String content) {

        // Disabled first so a second tap cannot send twice; the no-network path, the success path
        // and the failure path each end in sentEnable.
        sentButton.setEnabled(false);

        startRefreshing();

        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
            sentEnable();
        } else {
            new Gson();

            AddSkinConsultation addSkinConsultation = RetrofitInstance.getRestAdapter()
                    .create(AddSkinConsultation.class);
            addSkinConsultation.addSkinConsultation(
                    currentUserToken, content,
                    new Callback<NetworkResponse>() {

                        @Override
                        public void success(NetworkResponse networkResponse,
                                Response arg1) {

                            if (networkResponse.getError_code() == 0) {

                                // The server reply carries no message, so one is built locally
                                // from the sent text, the current time and the current user's id.
                                FeedbackMessage addedMessage = new FeedbackMessage();
                                addedMessage.setContent(content);
                                // Timestamp.valueOf can parse this pattern, and the gap check
                                // below relies on that.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                addedMessage.setCreateTime(sdf.format(new Date(
                                        System.currentTimeMillis())));
                                User user = new User();
                                user.setUid(currentUserId);

                                addedMessage.setUser(user);

                                // Compared with the newest message, which is at the end of the
                                // list. If that one was created at 10:00:00 and this one at
                                // 10:06:00, the gap is 6.0 minutes and the time is shown; at
                                // 10:04:00 it would be hidden. With an empty list the time is
                                // hidden too.
                                if (messageQuickAdapter.getCount() != 0) {
                                    FeedbackMessage lastFeedbackMessage = messageQuickAdapter
                                            .getItem(messageQuickAdapter
                                                    .getCount() - 1);
                                    float timeSpend = (Timestamp
                                            .valueOf(addedMessage
                                                    .getCreateTime()).getTime() - Timestamp
                                            .valueOf(lastFeedbackMessage
                                                    .getCreateTime()).getTime()) / 60000.0F;
                                    if (timeSpend > 5) {
                                        addedMessage.setIfTimeShow(true);
                                    } else {
                                        addedMessage.setIfTimeShow(false);
                                    }
                                } else {
                                    addedMessage.setIfTimeShow(false);
                                }

                                sentSuccess(addedMessage);
                            } else {
                                showToast(networkResponse.getMessage());
                            }

                            completeRefresh();

                            sentEnable();
                        }

                        @Override
                        public void failure(RetrofitError arg0) {
                            completeRefresh();
                            sentEnable();
                        }
                    });

        }
    }

    @UiThread
    void sentSuccess(FeedbackMessage feedbackMessage) {
        // Hides the keyboard and clears the input before the new message is added at the end.
        imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
        commentArea.setText("");
        messages.add(feedbackMessage);
        messageQuickAdapter.notifyDataSetChanged();
        // The whole list is passed in; saveBackUpData keeps only its first 20 entries.
        saveBackUpData(messages);
        DebugLog.e(getListViewHeightBasedOnChildren(messageList) + "");
        DebugLog.e(messageList.getMeasuredHeight() + "");
        if (getListViewHeightBasedOnChildren(messageList) > messageList
                .getMeasuredHeight()) {
            // The count leaves out the header, so this position, with the header at 0, is the
            // newest message.
            messageList.setSelection(messageQuickAdapter.getCount());
        }

    }

    @UiThread
    void sentEnable() {
        sentButton.setEnabled(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Any state other than idle, whether a touch scroll or a fling, hides the keyboard.
        if (scrollState != 0) {
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * Builds a fresh view for every position of the list's wrapping adapter, header and footer
     * included, measures each one with no size limit and sums the heights; dividers and padding
     * are not added. The cost grows with the number of messages, and it runs on each load and each
     * send.
     */
    public int getListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);

            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        return totalHeight;
    }

    public void refreshData() {
        getMessages(0, 0);
    }

    /**
     * Returns an empty list when nothing is stored or when the stored text is not a JSON array of
     * messages; the parse error is caught and dropped.
     */
    private List getBackUpData() {

        List result = new ArrayList();

        String backUpData = BackUpDataUtil
                .getBackUpData(this);

        if (backUpData != null) {

            try {
                Gson gson = new Gson();
                result = gson.fromJson(backUpData, new TypeToken<List<FeedbackMessage>>() {
                }.getType());
            } catch (JsonSyntaxException | IllegalStateException e) {
            }

        }

        return result;

    }

    private void saveBackUpData(List data) {
        Gson gson = new Gson();
        // Writes at most the first 20 entries: 35 messages store indices 0 to 19, 7 messages store
        // all 7, and an empty list stores an empty JSON array.
        String backUpData = gson.toJson(
                data.subList(0, data.size() < 20 ? data.size() : 20),
                new TypeToken<List<FeedbackMessage>>() {
                }.getType());

        BackUpDataUtil.saveBackUpData(this,
                backUpData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private SoftkeyboardListener softkeyboardListener;

    // Tracks whether the soft keyboard is showing and how tall it is
    private class SoftkeyboardListener implements
            ViewTreeObserver.OnGlobalLayoutListener {

        private View rootView;
        private int statusbarHeight;
        private int actionbarHeight;

        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;

        public SoftkeyboardListener(Context mContext, View v) {
            rootView = v;
            // The status bar height is read from saved prefs, with 0 as the default, and the
            // action bar is taken as a fixed 50dp.
            statusbarHeight = ((IlikeActivity) mContext).appConfig.getIntFromPrefs(
                    "statusbar_height", 0);
            actionbarHeight = DensityUtil.dip2px(mContext, 50);
        }

        @Override
        public void onGlobalLayout() {
            // The gap between the window's root view and this layout is the space the keyboard and
            // bars take up. With a 1920px root, a 1000px layout, a 75px status bar and a 150px
            // action bar, the gap is 920, which is above 225, so the keyboard height is 695.
            int heightDiff = rootView.getRootView().getHeight()
                    - rootView.getHeight();
            if (heightDiff > statusbarHeight + actionbarHeight) {
                isSoftkeyboardShowing = true;
                softkeyboardHeight = heightDiff - statusbarHeight - actionbarHeight;
            } else {
                // softkeyboardHeight keeps its last value when the keyboard hides.
                isSoftkeyboardShowing = false;
            }
        }
    }
}
