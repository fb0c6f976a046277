/*
 * Shows the comment thread of one moment, whose id comes from the "pid" intent extra, in a
 * pull-to-refresh swipe list. It lets the user post a top-level comment or a reply to another
 * user, and deletes comments with a slide-then-collapse animation. Loading is paged: getData runs
 * in the background with the count of server-loaded items and the id of the last item, then
 * setCommentList appends the page on the UI thread. Scrolling to the bottom loads the next page,
 * and pulling down clears the list and reloads it. Comments posted here are put at the front of
 * dataList and recorded in offlineList so that paging counts leave them out. After a post or a
 * delete, the first five items are sent to MomentCommentUpdateObservable, and a keyboard listener
 * leaves reply mode when the soft keyboard hides.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.MomentCommentListAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentCommentListItem;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector.MomentCommentDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector.MomentCommentUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment.AddPostComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment.DelPostComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment.GetNewComments;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EActivity(R.layout.comment_moment_activity)
public class CommentMomentActivity extends IlikeActivity implements AbsListView.OnScrollListener, MomentCommentDataObserver {

    /**
     * Either this list or lostConnectWarning is the single child of mPullToRefreshLayout, and the
     * layout's tag records which one is showing.
     */
    @ViewById(android.R.id.list)
    ListView commentList;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(R.id.recomment_area)
    EditText recommentArea;
    @ViewById(R.id.sent_button)
    Button sentButton;
    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;

    /**
     * Built over the same dataList instance, so every change to dataList must be followed by
     * notifyDataSetChanged.
     */
    private MomentCommentListAdapter swipeListViewAdapter;
    /**
     * Counts failed requests for the activity's lifetime; reResponse retries only while this is
     * below RetryTimes.
     */
    private int retry = 0;
    private final static int RetryTimes = 10;
    private String userToken;
    private int uid;
    private int pid;
    private SoftkeyboardListener softkeyboardListener;
    private InputMethodManager imm;
    //用户发布的评论
    private List<MomentCommentListItem> offlineList;
    /**
     * 0 means the edit box posts a top-level comment; any other value is the uid of the user being
     * replied to.
     */
    private int targetUid = 0;
    private String targetuserName = "";
    private String userName;
    private String userGender;
    private String userAge;
    private String skinType;
    private String userAvatar;
    //disconnect warning view
    private View lostConnectWarning;
    private List<MomentCommentListItem> dataList;
    /**
     * dataList size at which the last scroll-triggered load began; onScroll loads again only after
     * the list has grown past it, so resting at the bottom does not repeat the same request.
     */
    private int lastLoadDataSize = 0;
    /**
     * Unsent drafts: the top-level draft is stored under pid, and each reply draft under the
     * target user's uid.
     */
    private HashMap<Integer, String> recomments = new HashMap<Integer, String>();

    @Override
    public void initData() {
        super.initData();
        this.dataList = new ArrayList<MomentCommentListItem>();
        this.userToken = userPrefer.getStringFromPrefs("userToken", "");
        uid = userPrefer.getIntFromPrefs("uid", 0);
        pid = getIntent().getExtras().getInt("pid");
        this.imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        softkeyboardListener = new SoftkeyboardListener(this, this.rootLayout);
        offlineList = new ArrayList<MomentCommentListItem>();
        userName = userPrefer.getStringFromPrefs("nick", "");
        userGender = userPrefer.getStringFromPrefs("gender", "");
        userAge = userPrefer.getStringFromPrefs("age", "");
        skinType = userPrefer.getStringFromPrefs("skin", "");
        userAvatar = userPrefer.getStringFromPrefs("headface", "");
    }

    @Override
    public void networkReconnect() {
        // Only when the warning view is showing is the list reloaded and swapped back in;
        // otherwise the visible list is left alone.
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(commentList, params);
            mPullToRefreshLayout.setTag(commentList);
        }

        // If nothing was added since the last bottom-triggered load (for example it failed while
        // offline), this reset lets the next scroll to the bottom try again.
        if(lastLoadDataSize == dataList.size()) {
            lastLoadDataSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        // The warning replaces the list only when nothing has been loaded, so already loaded
        // comments stay visible while offline.
        if (dataList.size() == 0) showDisconnectWarn();
    }

    @Override
    public void notifyContent() {

    }

    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();
        MomentCommentUpdateObservable.getInstance().addObserver(this);
    }

    @Override
    public void initViews() {

        // A pull gesture calls refreshData, which empties the list and reloads it from the first
        // page.
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {

                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);
        // Inflated once without a parent and reused each time the warning is shown.
        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(softkeyboardListener);
        swipeListViewAdapter = new MomentCommentListAdapter(this, dataList);
        // Single mode keeps at most one swiped row open at a time.
        swipeListViewAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
        commentList.setAdapter(swipeListViewAdapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps on the user's own comments are ignored. For other users' comments, a tap
                // while the keyboard is up only hides it; otherwise it enters reply mode for that
                // author and forces the keyboard open.
                if (dataList.get(position).getUser().getUid() != currentUserId) {
                    if (softkeyboardListener.isSoftkeyboardShowing) {
                        imm.hideSoftInputFromWindow(recommentArea.getWindowToken(), 0);
                    } else {
                        commentComment(dataList.get(position));
                        imm.showSoftInput(recommentArea, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });
        commentList.setOnScrollListener(this);
        // Starts the first page load; with an empty list it sends count 0 and last id 0.
        getData();
    }

    @Click(R.id.sent_button)
    void sentComment() {
        // Passes the current reply target as the cid, or 0 for a top-level comment.
        sentCommnet(recommentArea.getText().toString(), targetUid, targetuserName);
    }

    //网络连接失败处理
    private void reResponse() {
        // Requests the comment page again, up to RetryTimes times. retry keeps growing past the
        // limit, so later failures do nothing. A failed send also lands here and reloads comments
        // rather than resending.
        if (retry < RetryTimes) {
            getData();
        }
        retry++;
    }

    //主线程结束刷新状态
    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Waits one second on a background thread before ending the refresh indicator. It is called
     * from every exit path of the network methods.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();
    }

    private int getLastId() {
        // Returns the id of the last item in the list, or 0 when the list is empty, which marks a
        // first-page request.
        return dataList.size() == 0 ? 0 : dataList.get(dataList.size() - 1).getId();
    }

    private int getCurrentCount() {
        // Example: 20 fetched comments plus 2 posted here give size 22 with 2 offline items, so
        // the server offset is 20.
        return dataList.size() - offlineList.size();
    }

    private void setUpActionbar() {
        IlikeActionbar bar = new IlikeFancyButtonActionbar(getActionBar(), this);
        bar.setTitle("评论");
    }

    @UiThread
    void startRefreshing() {
        if (!mPullToRefreshLayout.isRefreshing())
            mPullToRefreshLayout.setRefreshing(true);
    }

    @Background(id="network")
    void getData() {
        // Offline handling depends on what is shown: an empty list switches to the warning view,
        // and a non-empty list just shows a toast. Both cases end the refresh.
        if (dataList.size() == 0 && !ConnectionUtil.isNetworkConnecting(this)) {
            showDisconnectWarn();
            progressDelay();
            return;
        } else if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
            return;
        } else {
            startRefreshing();
        }
        try {
            Gson gson = new Gson();
            GetNewComments getNewComment = RetrofitInstance.getRestAdapter().create(GetNewComments.class);
            //TODO 这里假设了dataList是时间按照允许的大顺序,如果不是,就会有lastid 比实际大的bug
            NetworkResponse networkResponse = getNewComment.getNewComments(pid, getCurrentCount(), getLastId());
            if (networkResponse.getError_code() == 0) {
                // The items are read from the "list" field of data. Any failure in the request or
                // the parsing falls to the catch block and reResponse.
                List<MomentCommentListItem> tempList = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"),
                        new TypeToken<List<MomentCommentListItem>>() {
                        }.getType());
                setCommentList(tempList);
            } else {
                showToast(networkResponse.getMessage());
                if (mPullToRefreshLayout.isRefreshing())
                    progressDelay();
            }

        } catch (Exception e) {
            reResponse();
        } finally {
            // Runs after success, after an error code and after an exception, so the refresh
            // indicator always gets a completion call.
            progressDelay();
        }
    }

    //发送评论
    @Background(id="network")
    void sentCommnet(String content, int cid, String targetuserName) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
            return;
        } else {
            startRefreshing();
        }
        try {
            Gson gson = new Gson();
            AddPostComment addPostComment = RetrofitInstance.getRestAdapter().create(AddPostComment.class);
            NetworkResponse networkResponse;
            // The choice between a top-level post and a reply is made on the targetUid field, not
            // on cid. A top-level post reads its text from the edit box again instead of using
            // content.
            if (targetUid == 0) {
                networkResponse = addPostComment.sentPostComment(pid, userToken, recommentArea.getText().toString());
            } else {
                networkResponse = addPostComment.sentPostComment(pid, userToken, cid, content);
            }
            if (networkResponse.getError_code() == 0) {
                // The new comment is built locally from the cached profile preferences and the
                // device clock, formatted as yyyy-MM-dd HH:mm:ss, so no reload is needed.
                MomentCommentListItem momentCommentListItem = new MomentCommentListItem();
                momentCommentListItem.setContent(content);
                momentCommentListItem.setOuid(targetUid);
                momentCommentListItem.setOnick(targetuserName);
                momentCommentListItem.setUid(uid);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                momentCommentListItem.setCommentTime(simpleDateFormat.format(System.currentTimeMillis()));
                User user = new User();
                user.setAge(userAge);
                user.setGender(userGender);
                user.setUid(uid);
                user.setHeadface(userAvatar);
                user.setNick(userName);
                user.setSkin(skinType);
                momentCommentListItem.setUser(user);
                sentSuccess(momentCommentListItem);
                showToast(networkResponse.getMessage());
            } else {
                showToast(networkResponse.getMessage());
                if (mPullToRefreshLayout.isRefreshing())
                    progressDelay();
            }

        } catch (Exception e) {
            e.printStackTrace();
            reResponse();
        } finally {
            progressDelay();
        }
    }

    @UiThread
    void sentSuccess(MomentCommentListItem momentCommentListItem) {
        recommentArea.setText("");
        // The newest comment goes first. It is also kept in offlineList so the next page request
        // skips it when computing the offset.
        dataList.add(0, momentCommentListItem);
        offlineList.add(momentCommentListItem);
        swipeListViewAdapter.notifyDataSetChanged();
        // Observers get action code 1 with the new item and at most the first five comments, a
        // live subList view when the list has more than five.
        if (dataList.size() > 5) {
            MomentCommentUpdateObservable.getInstance().notifyObservers(pid, 1, momentCommentListItem, dataList.subList(0, 5));
        } else {
            MomentCommentUpdateObservable.getInstance().notifyObservers(pid, 1, momentCommentListItem, dataList);
        }
    }

    @UiThread
    void setCommentList(List<MomentCommentListItem> tempList) {
        // Each fetched page is appended after the items already loaded, followed by another
        // delayed end of the refresh.
        dataList.addAll(tempList);
        swipeListViewAdapter.notifyDataSetChanged();
        progressDelay();
    }

    //删除评论
    @Background
    public void deleteComment(View view, int position) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
        } else {
            try {
                DelPostComment delPostComment = RetrofitInstance.getRestAdapter().create(DelPostComment.class);
                NetworkResponse networkResponse = delPostComment.delPostComment(dataList.get(position).getId(), currentUserToken);
                if (networkResponse.getError_code() == 0) {
                    showToast("删除成功");
                    deletAnim(view, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    public void deletAnim(final View view, final int position) {
        // The row slides left by its scroll offset plus the screen width while fading out, for 250
        // ms; performDismiss then collapses it.
        AnimatorSet set = new AnimatorSet();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", -(view.getScrollX() + screenWidth)),
                ObjectAnimator.ofFloat(view, "alpha", 0)
        );
        set.setDuration(250).start();
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                performDismiss(view, position);
            }
        });
    }


    /**
     * Shrinks the row's height to 0 over 250 ms. Afterwards it restores alpha, translation and the
     * original height, because ListView reuses row views. Only then is the item removed from
     * dataList and the adapter notified, sending action code 0 with the first five items.
     */
    public void performDismiss(final View dismissView, final int position) {
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(250);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                ViewHelper.setAlpha(dismissView, 1f);
                ViewHelper.setTranslationX(dismissView, 0);
                ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
                lp.height = originalHeight;
                dismissView.setLayoutParams(lp);
                MomentCommentListItem removedItem = dataList.get(position);
                dataList.remove(position);
                // At most the first five remaining items are sent, as a view over dataList when it
                // is longer.
                List<MomentCommentListItem> subList = dataList.size() > 5 ? dataList.subList(0, 5) : dataList;
                if (dataList.size() > 5) {
                    MomentCommentUpdateObservable.getInstance().notifyObservers(pid, 0, removedItem, subList);
                } else {
                    MomentCommentUpdateObservable.getInstance().notifyObservers(pid, 0, removedItem, subList);
                }
                swipeListViewAdapter.notifyDataSetChanged();
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //还原未提交的评论
        if (targetUid != 0) {
            commentOriginal();
        }

        imm.hideSoftInputFromWindow(recommentArea.getWindowToken(), 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible. A new page is requested only if no refresh is
        // running, the list is not empty, and it has grown since the last such request.
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            if (!mPullToRefreshLayout.isRefreshing() && dataList.size() != 0 && dataList.size() > lastLoadDataSize) {
                lastLoadDataSize = dataList.size();
                if (!mPullToRefreshLayout.isRefreshing()) {
                    getData();
                }
            }
        }
    }

    @Override
    public void updateData(int momentId, int action, MomentCommentListItem momentCommentListItem, List<MomentCommentListItem> momentCommentListItems) {

    }

    /**
     * Saves the reply draft under the target uid and restores the top-level draft stored under
     * pid. Example: replying to uid 42 with text "hi" stores 42 -> "hi", then the edit box shows
     * recomments.get(pid), or empty if none was saved.
     */
    private void commentOriginal() {
        recomments.put(targetUid, recommentArea.getText().toString());
        recommentArea.setText(recomments.get(pid));
        recommentArea.setHint("写评论");
        targetUid = 0;
    }

    /**
     * The reverse of commentOriginal: saves the top-level draft under pid, then loads any draft
     * earlier saved for this author's uid and focuses the edit box.
     */
    private void commentComment(MomentCommentListItem momentCommentListItem) {
        recomments.put(pid, recommentArea.getText().toString());
        targetUid = momentCommentListItem.getUser().getUid();
        targetuserName = momentCommentListItem.getUser().getNick();
        recommentArea.setText(recomments.get(targetUid));
        recommentArea.setHint("回复" + targetuserName);
        recommentArea.requestFocus();
    }

    //刷新,data重新摆放
    public void refreshData() {
        // Clearing both lists and lastLoadDataSize resets paging, so getData asks for offset 0 and
        // last id 0.
        lastLoadDataSize = 0;
        dataList.clear();
        offlineList.clear();
        swipeListViewAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the singleton observable so it is no longer notified after it
        // is destroyed.
        MomentCommentUpdateObservable.getInstance().deleteObserver(this);
    }

    /**
     * Detects the soft keyboard by how far the root layout is shorter than the window's root view,
     * minus the status bar and action bar heights.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private Context context;
        private View rootView;
        private int statusbarHeight;
        private int actionbarHeight;
        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;

        public SoftkeyboardListener(Context context, View rootView) {
            this.context = context;
            this.rootView = rootView;
            // The status bar height comes from app preferences and falls back to 0. The action bar
            // is assumed to be 50 dp tall.
            this.statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            this.actionbarHeight = DensityUtil.dip2px(context, 50);
        }

        @Override
        public void onGlobalLayout() {
            // Example: window root 1920 px, layout 1100 px, status bar 75, action bar 150 gives a
            // difference of 820, which is more than 225, so the keyboard is showing with a height
            // of 595.
            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
            if (heightDiff > statusbarHeight + actionbarHeight) {
                isSoftkeyboardShowing = true;
                softkeyboardHeight = heightDiff - statusbarHeight - actionbarHeight;
            } else {
                // When the keyboard closes, any reply draft is saved and the box goes back to
                // top-level commenting.
                isSoftkeyboardShowing = false;
                //还原未提交的评论
                if (targetUid != 0) {
                    commentOriginal();
                }
                recommentArea.setHint("写评论");
                targetUid = 0;
            }
        }
    }
}
