/*
 * Shows the signed-in user's notifications (likes, comments, replies and votes on their posts,
 * votes and check-ins) as a pull-to-refresh list, with a header row that links to system messages.
 * After the views are bound, init sets up the adapter, seeds it from a locally saved JSON copy,
 * and requests the first page with getMsgs(0). Scrolling to the bottom asks for the next page,
 * using the last item's id as the cursor; lastLoadDataSize keeps the same count from being
 * requested twice. Network callbacks swap the list for a disconnect view and back, and the
 * layout's tag records which one is showing. Tapping a row opens a screen chosen by the message's
 * action string.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.CommentReadActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.VoteListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.CommentProductActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.MessageObject;
import com.cyrerex.MeiFu.frame.entity.partUser.UserMsg;
import com.cyrerex.MeiFu.frame.entity.partUser.UserMsgCollection;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserMessage;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.message_activity)
public class UserMessgeActivity extends IlikeActivity implements
        AbsListView.OnScrollListener {
    /**
     * Inflated in initViews and shown in place of the list only while offline with nothing loaded;
     * the layout's tag holding this view is how networkReconnect knows it is showing.
     */
    private View lostConnectWarning;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(R.id.comment_area)
    EditText commentArea;
    @ViewById(R.id.sent_button)
    View sentButton;
    @ViewById(android.R.id.list)
    ListView commentList;
    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;
    @Bean
    UserInfoUtils userInfoUtils;
    @ViewById(R.id.tv_no_comment)
    TextView tv_no_comment;
    private TextView systemMessageCount;
    private QuickAdapter<UserMsg> messageQuickAdapter;
    /**
     * Adapter count at the time of the last page request. onScroll only asks for more once the
     * count has grown past it, so an empty page stops further requests at that size.
     */
    private int lastLoadDataSize = 0;
    private InputMethodManager imm;
    /**
     * These action strings are compared with UserMsg.getAction() in two places: to pick the row's
     * label text, and to pick the screen a tap opens.
     */
    private final String DoLike = "doLikeCommunity"; //别人对你的贴子的赞
    private final String CommunityReply = "communityReply";//社区的评论
    private final String CommunityCommentReply = "communityCommentReply";//对你的评论的回复
    private final String ReadCommentReply = "readCommentReply";//导读评论的被回复
    private final String ProductCommentReply = "productCommentReply";//产品评论的被回复
    private final String DoVoteCommunity = "doVoteCommunity";//你的投票被投了
    private final String CommunityVoteReply = "communityVoteReply";//投票被评论
    private final String DoLikeCommunityVote = "doLikeCommunityVote";//投票被点赞
    private final String DoLikeCommunitySignin = "doLikeCommunitySignin";//打卡被点赞
    private final String CommunitySigninReply = "communitySigninReply";//打卡被评论
    private final String CommunityVoteCommentReply = "communityVoteCommentReply";//投票评论被回复
    private final String CommunitySigninCommentReply = "communitySigninCommentReply";//打卡评论被回复

    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();

        // Records one analytics event, with value 1, each time this screen is set up.
        MobclickAgent.onEventValue(this, getString(R.string.point_user_message), UmengUtils.getUmengMap(), 1);

    }

    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Puts the list back only if the warning is what the layout currently holds; the check is by
     * object identity with the tag.
     */
    @Override
    public void networkReconnect() {
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams loadingParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(commentList, loadingParams);
            mPullToRefreshLayout.setTag(commentList);

        }
        // Lets a page that failed offline be retried. With 20 items and lastLoadDataSize 20, it
        // resets to 0, so the next scroll to the bottom passes 20 > 0 and requests again.
        if (lastLoadDataSize == messageQuickAdapter.getCount()) {
            lastLoadDataSize = 0;
        }
    }

    /**
     * Items restored from backup count too, so the warning appears only when neither cached nor
     * downloaded messages exist.
     */
    @Override
    public void networkDisconnect() {
        //判断页面加载过内容
        if (messageQuickAdapter.getCount() == 0) {
            showDisconnectWarn();
        }
    }

    @Override
    public void notifyContent() {

    }

    /**
     * Runs on the main thread because network callbacks may call it from elsewhere; the tag set at
     * the end is what networkReconnect checks.
     */
    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams warnParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, warnParams);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void initViews() {
        ActionBarPullToRefresh.from(this).setup(mPullToRefreshLayout);
        View listHeader = LayoutInflater.from(this).inflate(R.layout.user_message_header,null);
        View headerButton = listHeader.findViewById(R.id.header_button);
        headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activity = new Intent();
                activity.setClass(UserMessgeActivity.this,SysMessageActivity_.class);
                startActivity(activity);
                // Clears the unread system-message badge as soon as the system message screen is
                // opened.
                setSystemMessageCount("");
            }
        });
        systemMessageCount = (TextView) listHeader.findViewById(R.id.sys_message_count);
        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);
        // Seeded with the saved backup so earlier messages show before the network answers.
        messageQuickAdapter = new QuickAdapter<UserMsg>(this, R.layout.user_message_list_item, getBackUpData()) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserMsg userMessage) {
                // Collects the fields the target screen needs; the target name is the nick of the
                // user who acted, not the current user.
                final MessageObject messageObject = new MessageObject();
                messageObject.setObjectId(userMessage.getObjectId());
                messageObject.setObjectImage(userMessage.getObjectImage());
                messageObject.setObjectTitle(userMessage.getObjectTitle());
                messageObject.setTargetId(userMessage.getTargetId());
                messageObject.setTargetName(userMessage.getUser().getNick());
                messageObject.setAction(userMessage.getAction());
                final ImageView iv_post_user_tag = (ImageView)helper.getView().findViewById(R.id.iv_post_user_tag);

                // The badge is chosen by user type, compared case-insensitively: "expert" is 36dp
                // wide, "senior" is 44dp, and any other type hides it. Every branch sets
                // visibility, because rows are recycled and would otherwise keep an earlier badge.
                if ("expert".equalsIgnoreCase(userMessage.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(UserMessgeActivity.this,36f);
                    iv_post_user_tag.setLayoutParams(layoutParams);

                } else if ("senior".equalsIgnoreCase(userMessage.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(UserMessgeActivity.this,44f);
                    iv_post_user_tag.setLayoutParams(layoutParams);

                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }

                // Fills the common fields first; the content text set here may be overwritten
                // below by action-specific wording.
                helper.setText(R.id.user_name, userMessage.getUser().getNick())
                        .setText(R.id.content, userMessage.getContent())
                        .setText(R.id.create_time, TimeTransferUtil.transferTime(UserMessgeActivity.this, userMessage.getCreateTime()))
                        .setImageUrl(R.id.avatar, userMessage.getUser().getHeadface())
                        .setOnClickListener(R.id.avatar, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(UserMessgeActivity.this, UserDetailActivity_.class);
                                intent.putExtra(ID, userMessage.getUser().getUid());
                                startActivity(intent);
                            }
                        });
                ImageView messageIcon = (ImageView) helper.getView().findViewById(R.id.user_message_icon);
                // The object thumbnail is shown only when its URL is non-null and non-empty.
                if (userMessage.getObjectImage() != null && !userMessage.getObjectImage().equals("")) {
                    messageIcon.setVisibility(View.VISIBLE);
                    helper.setImageUrl(R.id.user_message_icon, userMessage.getObjectImage());
                } else {
                    messageIcon.setVisibility(View.GONE);
                }
                //设置非最后item可见分割线
                if (helper.getPosition() == getCount() - 1) {
                    // The last row hides its own divider and every other row shows it. Both cases
                    // are set because recycled rows carry the old state.
                    helper.setVisible(R.id.message_item_divider, false);
                } else {
                    helper.setVisible(R.id.message_item_divider, true);
                }
                // For a post like, the content field is treated as the post title and wrapped as
                // "你在「title」的帖子". For a vote, the chosen option goes in the label and the object
                // title goes in the body.
                if (userMessage.getAction().equals(DoLike)) {
                    helper.setText(R.id.message_type, "赞了");
                    helper.setText(R.id.content, "你在「" + userMessage.getContent() + "」的帖子");
                } else if (userMessage.getAction().equals(CommunityReply) || userMessage.getAction().equals(CommunitySigninReply) || userMessage.getAction().equals(CommunityVoteReply)) {
                    helper.setText(R.id.message_type, "评论");
                } else if (userMessage.getAction().equals(ReadCommentReply) || userMessage.getAction().equals(ProductCommentReply)
                        || userMessage.getAction().equals(CommunityCommentReply) || userMessage.getAction().equals(CommunitySigninCommentReply)
                        || userMessage.getAction().equals(CommunityVoteCommentReply)) {
                    helper.setText(R.id.message_type, "回复");
                    // A reply with an empty body shows "@" plus the signed-in user's nick from
                    // userInfoUtils.
                    if (userMessage.getContent().length() == 0) {
                        helper.setText(R.id.content, "@" + userInfoUtils.getNick());
                    }
                } else if (userMessage.getAction().equals(DoVoteCommunity)) {
                    helper.setText(R.id.message_type, "投了[" + userMessage.getContent() + "]");
                    helper.setText(R.id.content, "你在「" + userMessage.getObjectTitle() + "」的投票");
                } else if (userMessage.getAction().equals(DoLikeCommunitySignin)) {
                    helper.setText(R.id.message_type, "赞了");
                    helper.setText(R.id.content, "你在「" + userMessage.getContent() + "」的打卡");
                }
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                // Every target gets the same extras: the "from_message" marker
                                // under FROM, the object id under ID, the content under
                                // "CATEGORYNAME", and the MessageObject under "data".
                                Intent activity = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString(FROM, "from_message");
                                bundle.putInt(ID, userMessage.getObjectId());
                                bundle.putString("CATEGORYNAME", userMessage.getContent());
                                bundle.putSerializable("data", messageObject);

                                // Post likes open the post; all six community reply actions open
                                // community comments; read and product replies open their own
                                // comment screens; vote and vote-like actions open the vote list;
                                // check-in likes open the check-in list.
                                if (userMessage.getAction().equals(DoLike)) {
                                    activity.setClass(UserMessgeActivity.this, OneCommunityPostActivity_.class);
                                } else if (userMessage.getAction().equals(CommunityReply) || userMessage.getAction().equals(CommunityCommentReply)
                                        || userMessage.getAction().equals(CommunityVoteReply) || userMessage.getAction().equals(CommunitySigninReply)
                                        || userMessage.getAction().equals(CommunitySigninCommentReply) || userMessage.getAction().equals(CommunityVoteCommentReply)) {
                                    activity.setClass(UserMessgeActivity.this, CommentCommunityActivity_.class);
                                } else if (userMessage.getAction().equals(ReadCommentReply)) {
                                    activity.setClass(UserMessgeActivity.this, CommentReadActivity_.class);
                                } else if (userMessage.getAction().equals(ProductCommentReply)) {
                                    activity.setClass(UserMessgeActivity.this, CommentProductActivity_.class);
                                } else if (userMessage.getAction().equals(DoVoteCommunity) || userMessage.getAction().equals(DoLikeCommunityVote)) {
                                    activity.setClass(UserMessgeActivity.this, VoteListActivity_.class);
                                } else if (userMessage.getAction().equals(DoLikeCommunitySignin)) {
                                    activity.setClass(UserMessgeActivity.this, OnePunchCardListActivity_.class);
                                }
                                activity.putExtras(bundle);
                                startActivity(activity);
                            }
                        }, 200);

                    }
                });
            }
        };
        // Row spacing comes from the divider view inside each item, so the list's own divider is
        // set to zero height.
        commentList.setDividerHeight(0);
        // The header is added before setAdapter, which older Android versions require. It also
        // counts in ListView.getCount(), which onScroll relies on.
        commentList.addHeaderView(listHeader);
        commentList.setAdapter(messageQuickAdapter);
        commentList.setOnScrollListener(this);
        // checkMessage runs right after the request starts, so it sees only the backup-seeded
        // count, not the response.
        getMsgs(0);
        checkMessage();
    }

    /**
     * The one-second delay keeps the refresh indicator visible briefly after a fast response. This
     * is called from both Retrofit callbacks and from the offline path.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Paging cursor: the id of the last loaded message, or 0 when empty. getMsgs treats 0 as a
     * full reload.
     */
    private int getLastId() {
        return messageQuickAdapter.getCount() == 0 ? 0 : messageQuickAdapter.getItem(messageQuickAdapter.getCount() - 1).getId();

    }

    private void setUpActionbar() {
        // The right button is labelled "通知设置" and opens message settings. A double tap on the bar
        // scrolls the list back to the top.
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, "通知设置", true);
        ilikeActionbar.setTitle(getResources().getString(R.string.user_message_title));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserMessgeActivity.this, MessageSettingActivity_.class);
                startActivity(intent);
            }
        });
        ilikeActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                //处理双击滚动到顶部
                if (commentList != null && commentList.getCount() != 0) {
                    commentList.smoothScrollToPosition(0);
                }
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @UiThread
    void startRefreshing() {
        // Guarded so a second request does not restart an animation that is already running.
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * An offline check comes first: it shows a toast and ends the refresh without a request. A
     * lastId of 0 replaces the list and saves the backup; any other id appends the page. A nonzero
     * error_code shows the server's message instead, and a transport failure only ends the
     * refresh.
     */
    private void getMsgs(final int lastId) {
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            final Gson gson = new Gson();
            GetUserMessage getUserMessage = RetrofitInstance.getRestAdapter().create(GetUserMessage.class);
            getUserMessage.getUserMessage(currentUserToken, lastId, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        // The response's data payload is parsed again with Gson into
                        // UserMsgCollection.
                        UserMsgCollection userMsgCollection = gson.fromJson(networkResponse.getData(), UserMsgCollection.class);
                        if (lastId == 0) {
                            messageQuickAdapter.replaceAll(userMsgCollection.getList());
                            saveBackUpData(messageQuickAdapter.getData());

                        } else {
                            messageQuickAdapter.addAll(userMsgCollection.getList());
                        }
                        // A zero count leaves the badge as it is, so it is cleared only by the
                        // header click.
                        if (userMsgCollection.getSystemMessageCount() != 0) {
                            setSystemMessageCount(userMsgCollection.getSystemMessageCount());
                        }
                    } else {
                        showToast(networkResponse.getMessage());
                    }
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            });
        }
    }

    /**
     * Takes Object so both the server's numeric count and the empty string from the header click
     * can be shown through toString().
     */
    @UiThread
    void setSystemMessageCount(Object count) {
        systemMessageCount.setText(count.toString());
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * getCount() includes the header row, so with a header and 20 messages the count is 21 and
     * this fires when position 20, the last message, is visible. The first time, lastLoadDataSize
     * goes from 0 to 20 and the request uses item 19's id. If that page adds nothing, 20 > 20
     * fails and no further requests follow.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //滑动到底部
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
            if (!mPullToRefreshLayout.isRefreshing() && messageQuickAdapter.getCount() != 0 && messageQuickAdapter.getCount() > lastLoadDataSize) {
                lastLoadDataSize = messageQuickAdapter.getCount();
                if (!mPullToRefreshLayout.isRefreshing()) {
                    getMsgs(getLastId());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the empty-list text when the adapter has no items; in both branches the label's
     * visibility is set to GONE.
     */
    @UiThread
    public void checkMessage() {
        if (messageQuickAdapter.getCount() == 0) {
            tv_no_comment.setText(R.string.no_message);
            tv_no_comment.setVisibility(View.GONE);
        } else {
            tv_no_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty list when no backup exists or Gson throws on it. Otherwise it returns the
     * stored messages, parsed as a List of UserMsg.
     */
    private List getBackUpData() {
        List list = new ArrayList();
        String backupData = BackUpDataUtil.getBackUpData(this);
        if (backupData != null) {
            try {
                Gson gson = new Gson();
                list = gson.fromJson(backupData, new TypeToken<List<UserMsg>>() {
                }.getType());
            } catch (JsonSyntaxException | IllegalStateException e) {
                //解析异常
            }
        }
        return list;
    }

    /**
     * Called only after a full reload, so the saved copy is the head of the newest page.
     */
    private void saveBackUpData(List tempList) {
        Gson gson = new Gson();
        // Keeps at most the first 20 items: 35 messages save 20, and 12 save all 12. The subList
        // view is serialized immediately.
        List list = tempList.subList(0, tempList.size() < 20 ? tempList.size() : 20);
        String data = gson.toJson(list, new TypeToken<List<UserMsg>>() {
        }.getType());
        BackUpDataUtil.saveBackUpData(this, data);
    }
}
