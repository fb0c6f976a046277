/*
 * Shows the comments of one community thread, whose id comes from the launching intent, and lets
 * the user post, reply to, copy, delete or report them. Comments load through Retrofit calls into
 * a QuickAdapter: pull-to-refresh replaces the list, while scrolling to the last row appends the
 * next page, keyed by the current count and the last comment's id. The comment box's tag holds the
 * comment being replied to, and its text then starts with an "@nick " prefix that the key
 * listener, resetCommentTarget and sentComment all measure as the nick length plus two. Setup runs
 * initData, then initViews, whose last step issues the first load, so a thread id taken from a
 * message object is already in place by then. The pull-to-refresh layout swaps between the list
 * and a disconnect warning as connectivity changes, using its tag to record which one is shown.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import carbon.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.OneCommunityPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.VoteListActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partRead.BasicComment;
import com.cyrerex.MeiFu.frame.entity.partUser.MessageObject;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;
import com.cyrerex.MeiFu.frame.utils.TextColorUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.AddCommunityThreadComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.DelCommunityUserThreadComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.GetCommunityThreadComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.ReportCommunityThreadComment;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.dialogs.DeleteDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import io.fabric.sdk.android.services.common.SafeToast;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.comment_read_activity)
public class CommentCommunityActivity extends IlikeActivity implements AbsListView.OnScrollListener {
    @ViewById(android.R.id.list)
    ListView commentList;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Its tag holds the BasicComment being replied to, or null for a plain comment; while it is
     * set, the text begins with "@" plus that comment's nick plus a space.
     */
    @ViewById(R.id.comment_area)
    EditText commentArea;

    @ViewById(R.id.sent_button)
    carbon.widget.Button sentButton;

    @ViewById(R.id.tv_no_comment)
    TextView tv_no_comment;

    @ViewById(R.id.thumbnail_icon)
    SimpleDraweeView thumbnailIcon;

    @ViewById(R.id.thumbnail_title)
    TextView thumbnailTitle;

    @ViewById(R.id.thumbnail_bar)
    View thumbnailBar;

    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;

    /**
     * Created in initData and registered as a global layout listener on rootLayout in initViews,
     * so initData must run first.
     */
    private SoftkeyboardListener softkeyboardListener;

    private String title;
    /**
     * Thread id sent with every load and post; read from the ID extra, then replaced by the
     * message's object id when the screen is opened from a message.
     */
    private int id;

    /**
     * Inflated once in initViews and put in place of the list while nothing has loaded and the
     * network is down.
     */
    private View lostConnectWarning;

    /**
     * Values for the operationType argument of getComments: NORMAL appends a page, REFRESH
     * replaces all rows.
     */
    final private int LOAD_TYPE_NORMAL = 0;
    final private int LOAD_TYPE_REFRESH = 1;

    private QuickAdapter<BasicComment> commentQuickAdapter;
    private InputMethodManager imm;

    /**
     * Adapter count at the last page request. onScroll asks for another page only while the count
     * exceeds it, so a page that adds nothing stops paging until a refresh or networkReconnect
     * resets it to 0.
     */
    private int lastLoadDataSize = 0;

    @AfterViews
    void init() {
        // Order matters: initData creates the keyboard listener and input manager that initViews
        // uses, and initViews ends with the first load. The Umeng event is then recorded once per
        // view setup with value 1.
        initData();
        initViews();
        setUpActionbar();
        MobclickAgent.onEventValue(this, getString(R.string.point_community_comment), UmengUtils.getUmengMap(), 1);
    }

    @Override
    public void initData() {
        super.initData();
        // getExtras() is read without a null check, so the launching intent must carry extras.
        id = getIntent().getExtras().getInt(ID);
        title = getIntent().getExtras().getString("CATEGORYNAME");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        softkeyboardListener = new SoftkeyboardListener(this, rootLayout);
    }

    @Override
    public void networkReconnect() {
        // The tag names the child now in the layout; only when it is the warning view is the list
        // put back and reloaded.
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            // -1 is MATCH_PARENT for both width and height.
            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(-1, -1);
            mPullToRefreshLayout.addView(commentList, params);
            mPullToRefreshLayout.setTag(commentList);
        }
        // When the last page request left the count equal to lastLoadDataSize, for example 20 and
        // 20, onScroll would never request again; resetting to 0 lets the next scroll to the end
        // fetch a page.
        if (commentQuickAdapter != null && lastLoadDataSize == commentQuickAdapter.getCount())//之前因没网络重置，有网络了重新开始加载
            lastLoadDataSize = 0;

    }

    @Override
    public void networkDisconnect() {
        // With rows already shown the list stays; the warning replaces it only when nothing has
        // loaded.
        if (commentQuickAdapter != null && commentQuickAdapter.getCount() == 0) {
            showDisconnectWarn();
        }
    }

    @Override
    public void notifyContent() {
    }

    @UiThread
    public void showDisconnectWarn() {
        // Runs on the UI thread; the tag set afterwards is what networkReconnect checks to restore
        // the list.
        mPullToRefreshLayout.removeAllViews();
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(-1, -1);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void initViews() {
        //下拉刷新
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        // Pulling down reloads from the start with total 0 and lastId 0, and
                        // replaces every row.
                        refreshData();
                    }
                })
                .setup(mPullToRefreshLayout);

        setUpThumbnailBar();

        // Inflated with no parent; layout params are supplied when it is added to the
        // pull-to-refresh layout.
        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(softkeyboardListener);

        commentQuickAdapter = new QuickAdapter<BasicComment>(this, R.layout.read_comment_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final BasicComment basicComment) {
                // Fills one row with the user's nick, the create time passed through
                // TimeTransferUtil, and the avatar URL.
                helper.setText(R.id.user_name, basicComment.getUser().getNick())
                        .setText(R.id.create_time, TimeTransferUtil.transferTime(CommentCommunityActivity.this, basicComment.getCreateTime()))
                        .setImageUrl(R.id.avatar, basicComment.getUser().getHeadface());

                // Tapping the avatar opens that user's detail screen, passing the uid under ID.
                SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.avatar);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CommentCommunityActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, basicComment.getUser().getUid());
                        startActivity(intent);
                    }
                });
                ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);
                // Only "expert" and "senior" user types, case ignored, show a badge, 36 dp and 44
                // dp wide; every branch sets visibility, so the badge always matches this
                // comment's user type.
                if ("expert".equalsIgnoreCase(basicComment.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = (int) DensityUtil.dip2px(CommentCommunityActivity.this, 36f);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else if ("senior".equalsIgnoreCase(basicComment.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = (int) DensityUtil.dip2px(CommentCommunityActivity.this, 44f);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }
                // A non-empty onick marks a reply: the text becomes "@onick " plus content, with
                // the range 0 to name.length() passed for coloring; for onick "Bo" that is "@Bo "
                // and 0..4. getOnick must not be null, since equals is called on it.
                if (!basicComment.getOnick().equals("")) {//回复
                    String name = "@" + basicComment.getOnick() + " ";
                    ((TextView) helper.getView(R.id.comments)).setText(TextColorUtil.getColoredText(CommentCommunityActivity.this, name + basicComment.getContent(), 0, name.length()));
                } else {
                    helper.setText(R.id.comments, basicComment.getContent());
                }
            }
        };
        commentList.setAdapter(commentQuickAdapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final BasicComment item = commentQuickAdapter.getItem(position);
                // Own comments, where the uid equals currentUserId, get a dialog where index 0
                // copies the text and 1 deletes it; anyone else's get 0 copy, 1 reply and 2
                // report.
                if (item.getUser().getUid() == currentUserId) {
                    PopListDialog deleteTip = new PopListDialog(CommentCommunityActivity.this, getResources().getStringArray(R.array.pop_list_delete), new PopListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int which) {
                            if (which == 0) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cm.setText(item.getContent());
                                SafeToast.makeText(CommentCommunityActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                            } else if (which == 1) {
                                deleteComment(view, position);
                            }
                        }
                    }, 0);
                    deleteTip.show();
                } else {
                    final String[] optionTitle = getResources().getStringArray(R.array.pop_list_comment);
                    PopListDialog options = new PopListDialog(CommentCommunityActivity.this, optionTitle, new PopListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int which) {
                            if (which == 0) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cm.setText(item.getContent());
                                SafeToast.makeText(CommentCommunityActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                            } else if (which == 1) {
                                // Makes this comment the reply target, swapping any existing @
                                // prefix for the new one.
                                resetCommentTarget(item);
                            } else if (which == 2) {
                                // Passes the comment's id, not the thread id.
                                reportComment(item.getId());
                            }
                        }
                    }, optionTitle.length - 1);
                    options.show();
                }
            }
        });
        commentList.setOnScrollListener(this);
        commentArea.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only while a reply target is set; with no tag every key goes to the normal
                // handler.
                if (keyCode == KeyEvent.KEYCODE_DEL && commentArea.getTag() != null) {
                    User user = ((BasicComment) commentArea.getTag()).getUser();
                    // The prefix is "@" + nick + " ", hence nick length plus two.
                    int length = user.getNick().length() + 2;
                    // A delete with the caret at 1..length (1..5 for "Ann") removes the whole
                    // prefix at once and drops the reply target. Caret 0 or past the prefix falls
                    // through to a normal delete.
                    if (commentArea.getSelectionStart() != 0 &&
                            commentArea.getSelectionStart() <= length) {//位于@xx---之内
                        // With nothing past the prefix the box is cleared outright; otherwise only
                        // the prefix is cut and typed content kept. Returning true consumes the
                        // key so the editor does not delete another character.
                        if (commentArea.getText().length() <= length)
                            commentArea.setText("");
                        else
                            commentArea.getText().replace(0, length, "");
                        commentArea.setTag(null);
                        return true;
                    }
                }
                return false;
            }
        });
        commentArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button takes the theme color for any non-blank text, a bare reply
                // prefix such as "@Ann " included, and gray otherwise.
                if (CommentCommunityActivity.this.commentArea.getText().toString().trim().length() != 0)
                    sentButton.setTextColor(getResources().getColor(R.color.ilike_theme));
                else
                    sentButton.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // First page: total 0, lastId 0 and type LOAD_TYPE_NORMAL, which appends onto the empty
        // adapter. It runs after setUpThumbnailBar, so the thread id it sends is final.
        getComments(0, 0, 0);
    }

    private void setUpThumbnailBar() {
        // Only when FROM is "from_message": shows a bar for the message's object, switches the
        // thread to that object's id and presets a reply to the message's target.
        if (getIntent().getExtras().getString(FROM) != null && getIntent().getExtras().getString(FROM).equals("from_message")) {
            thumbnailBar.setVisibility(View.VISIBLE);
            final MessageObject messageObject = (MessageObject) getIntent().getExtras().getSerializable("data");
            id = messageObject.getObjectId();
            if (messageObject.getObjectImage() != null && !messageObject.getObjectImage().equals(""))
                thumbnailIcon.setImageURI(Uri.parse(messageObject.getObjectImage()));
            else
                thumbnailIcon.setVisibility(View.GONE);
            thumbnailTitle.setText(messageObject.getObjectTitle());
            thumbnailBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            Intent intent = new Intent();
                            // The action string picks the screen the bar opens: check-in actions
                            // go to the punch card list, vote actions to the vote list, anything
                            // else to the single post screen; each gets the object id and FROM set
                            // to "from_message".
                            if (messageObject.getAction().equals("communitySigninReply") || messageObject.getAction().equals("communitySigninCommentReply"))
                                intent.setClass(CommentCommunityActivity.this, OnePunchCardListActivity_.class);//打卡list
                            else if (messageObject.getAction().equals("communityVoteReply") || messageObject.getAction().equals("communityVoteCommentReply"))
                                intent.setClass(CommentCommunityActivity.this, VoteListActivity_.class);//投票list
                            else
                                intent.setClass(CommentCommunityActivity.this, OneCommunityPostActivity_.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt(ID, messageObject.getObjectId());
                            bundle.putString(FROM, "from_message");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }, 200);
                }
            });
            // A stub comment holding only the target nick and id is enough, since
            // resetCommentTarget and sentComment read only its user's nick and its id.
            BasicComment comment = new BasicComment();
            User user = new User();
            user.setNick(messageObject.getTargetName());
            comment.setUser(user);
            comment.setId(messageObject.getTargetId());
            resetCommentTarget(comment);
            sentButton.setTextColor(getResources().getColor(R.color.ilike_theme));
        }
    }

    private void resetCommentTarget(BasicComment comment) {
        String userName = "@" + comment.getUser().getNick() + " ";
        int length = 0;
        if (commentArea.getTag() != null) {
            length = ((BasicComment) commentArea.getTag()).getUser().getNick().length() + 2;
        }
        // An empty box just gets the prefix appended.
        if (commentArea.getText().length() == 0)
            commentArea.append(userName);
        else
            commentArea.getText().replace(0, length, userName);
        commentArea.setTag(comment);
    }

    @Click(R.id.sent_button)
    void sentComment() {
        // Sends the box text stripped of the reply prefix. Example: target nick "Ann" and text
        // "@Ann hello": 10 > 5, so content becomes "hello" and cid is the target's id.
        String content = commentArea.getText().toString();
        int cid = 0;
        if (commentArea.getTag() != null) {
            BasicComment item = (BasicComment) commentArea.getTag();
            cid = item.getId();
            if (content.length() <= item.getUser().getNick().length() + 2)
                content = "";
            else//去除@xx
                content = content.substring(item.getUser().getNick().length() + 2, content.length());
        }
        // Any reply target, cid not 0, is sent even when nothing remains after the prefix; a plain
        // comment needs non-blank text.
        if (cid != 0 || content.trim().length() != 0)
            sentComment(cid, content);

    }


    /**
     * Runs on the UI thread 1000 ms after being called, then stops the spinner and updates the
     * empty-list text.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
        checkComment();
    }


    private int getLastId() {
        // Id of the bottom row, used as the paging cursor; 0 when the list is empty.
        return commentQuickAdapter.getCount() == 0 ? 0 : commentQuickAdapter.getItem(commentQuickAdapter.getCount() - 1).getId();
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getResources().getString(R.string.comment));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @UiThread
    void startRefreshing() {
        // Leaves the indicator alone when a refresh is already shown.
        if (!mPullToRefreshLayout.isRefreshing())
            mPullToRefreshLayout.setRefreshing(true);
    }

    private void getComments(int total, int lastId, final int operationType) {
        startRefreshing();
        // Offline, the request is skipped with a toast, and the spinner still ends through
        // completeRefresh.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            final Gson gson = new Gson();
            GetCommunityThreadComment getCommunityThreadComment = RetrofitInstance.getRestAdapter().create(GetCommunityThreadComment.class);

            Callback<NetworkResponse> callback = new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // Code 0 fills the list; 43016 opens a dialog that closes this screen when
                    // dismissed; any other code shows the server's message.
                    if (networkResponse.getError_code() == 0) {
                        // Rows come from the "list" array inside the response data.
                        List<BasicComment> comments = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<BasicComment>>() {
                        }.getType());
                        switch (operationType) {
                            case LOAD_TYPE_NORMAL://常规上拉刷新
                                commentQuickAdapter.addAll(comments);
                                break;
                            case LOAD_TYPE_REFRESH: //下拉刷新
                                commentQuickAdapter.replaceAll(comments);//替换数据
                                // A fresh list means paging starts over.
                                lastLoadDataSize = 0;
                                break;
                        }
                    } else if (networkResponse.getError_code() == 43016)
                        showDeleteDialog();
                    else
                        showToast(networkResponse.getMessage());
                    // Called for every code, and on failure, so the refresh indicator does not
                    // stay on.
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            };
            // Logged-in users send their token with the request; guests use the overload without
            // it.
            if (LoginUtil.ifLogin(this))
                getCommunityThreadComment.getCommunityThreadComment(id, currentUserToken, total, lastId, callback);
            else
                getCommunityThreadComment.getCommunityThreadComment(id, total, lastId, callback);
        }
    }

    private void showDeleteDialog() {
        DeleteDialog deleteDialog = new DeleteDialog(this);
        // Dismissing the dialog in any way finishes the activity, and touches outside it do not
        // dismiss it.
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CommentCommunityActivity.this.finish();
            }
        });
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }


    private void sentComment(int oid, String content) {
        // The button stays disabled until the request finishes. On the offline path it is
        // re-enabled at once.
        sentButton.setEnabled(false);
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
            sentEnable();
        } else {
            final Gson gson = new Gson();
            AddCommunityThreadComment addCommunityThreadComment = RetrofitInstance.getRestAdapter().create(AddCommunityThreadComment.class);
            // Sends the token, thread id, text and oid, which is the replied-to comment's id or 0
            // for a plain comment.
            addCommunityThreadComment.addCommunityThreadComment(currentUserToken, id, content, oid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        // On code 0 the response data is the new comment itself, which sentSuccess
                        // puts at the top.
                        BasicComment basicComment = gson.fromJson(networkResponse.getData(), BasicComment.class);
                        sentSuccess(basicComment);
                        MobclickAgent.onEventValue(CommentCommunityActivity.this, getString(R.string.point_product_comment), UmengUtils.getUmengMap(), 1);
                    } else
                        showToast(networkResponse.getMessage());
                    completeRefresh();
                    sentEnable();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                    sentEnable();
                }
            });
        }
    }

    /**
     * id here is the comment's id and shadows the thread id field. Only code 0 gives feedback;
     * other codes and failures show nothing.
     */
    private void reportComment(int id) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            ReportCommunityThreadComment reportCommunityThreadComment = RetrofitInstance.getRestAdapter().create(ReportCommunityThreadComment.class);
            reportCommunityThreadComment.reportCommunityThreadComment(id, currentUserToken, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        showToast(getString(R.string.report_tip));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    @UiThread
    void sentSuccess(BasicComment basicComment) {
        // Observers hear that comments changed before local state is reset.
        CommentUpdateUpdateObservable.getInstance().notifyObservers();
        commentArea.setText("");
        // Text is cleared before the tag, so the send button turns gray and the next message
        // starts with no reply target.
        commentArea.setTag(null);
        // The new comment goes to index 0, at the top, without a reload.
        commentQuickAdapter.getData().add(0, basicComment);
        commentQuickAdapter.notifyDataSetChanged();
        checkComment();
    }


    @UiThread
    void sentEnable() {
        sentButton.setEnabled(true);
    }

    /**
     * AndroidAnnotations runs this on a background thread; the UI-thread methods it calls are
     * posted back to the main thread.
     */
    @Background
    public void deleteComment(View view, final int position) {
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            DelCommunityUserThreadComment delCommunityUserThreadComment = RetrofitInstance.getRestAdapter().create(DelCommunityUserThreadComment.class);
            // The comment id is looked up from the adapter by position at call time.
            delCommunityUserThreadComment.delCommunityUserThreadComment(commentQuickAdapter.getItem(position).getId(), currentUserToken, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // Only code 0 removes the row; every outcome ends the refresh indicator.
                    if (networkResponse.getError_code() == 0) {
                        deletItem(position);
                    }
                    completeRefresh();
                    sentEnable();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                    sentEnable();
                }
            });
        }
    }

    /**
     * Removes the row at position and tells observers a comment changed.
     */
    @UiThread
    public void deletItem(int position) {
        commentQuickAdapter.getData().remove(position);
        commentQuickAdapter.notifyDataSetChanged();
        CommentUpdateUpdateObservable.getInstance().notifyObservers();
    }

    /**
     * Wraps the whole string in a NoLineClickSpan drawn in the theme color with no underline; its
     * click handler does nothing, and code is passed to the span as given.
     */
    private SpannableString getClickableText(String string, int code) {
        SpannableString spStr = new SpannableString(string);
        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.ilike_theme));
                ds.setUnderlineText(false);
            }

            @Override
            public void onTextClick(View widget, String text, long ownerCode) {

            }
        }, string, code, this);
        spStr.setSpan(clickSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state, touch scroll or fling, hides the keyboard.
        if (scrollState != SCROLL_STATE_IDLE)//滚动时隐藏键盘
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requests the next page when the last row is visible, no load is running, the list is not
        // empty and it grew since the last request. Example: 20 rows with lastLoadDataSize 0 set
        // it to 20 and request total 20 after row 20's id; 20 more rows give 40 > 20 and allow
        // another page, none give 20 = 20 and stop paging.
        if (view.getLastVisiblePosition() == view.getCount() - 1 &&
                !mPullToRefreshLayout.isRefreshing() &&
                commentQuickAdapter.getCount() != 0 &&
                commentQuickAdapter.getCount() > lastLoadDataSize) {//没全部加载
            // Set before the request so repeated scroll callbacks at the same count do not fire
            // duplicate loads.
            lastLoadDataSize = commentQuickAdapter.getCount();
            if (!mPullToRefreshLayout.isRefreshing())
                getComments(commentQuickAdapter.getCount(), getLastId(), 0);
        }
    }

    private void checkComment() {
        if (commentQuickAdapter.getCount() == 0)
            tv_no_comment.setVisibility(View.VISIBLE);
        else
            tv_no_comment.setVisibility(View.GONE);
    }

    public void refreshData() {
        getComments(0, 0, LOAD_TYPE_REFRESH);
        // This runs at once on the rows still present; completeRefresh checks again after the
        // reply arrives.
        checkComment();
    }

    /**
     * Infers the soft keyboard from how much shorter rootLayout is than the window's root view.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;

        private View rootView;
        private int statusbarHeight;
        private int actionbarHeight;

        public SoftkeyboardListener(Context context, View rootView) {
            this.rootView = rootView;
            // Status bar height comes from stored prefs, 0 if absent; the action bar is taken as
            // 50 dp.
            statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            actionbarHeight = (int) DensityUtil.dip2px(context, 50);
        }

        @Override
        public void onGlobalLayout() {
            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
            // Anything above status bar plus action bar counts as keyboard. Example: root 1920 px,
            // layout 1100 px, status bar 60 and action bar 150 give a difference of 820, over 210,
            // so the keyboard height is 610 px.
            if (heightDiff > statusbarHeight + actionbarHeight) {
                isSoftkeyboardShowing = true;
                softkeyboardHeight = heightDiff - statusbarHeight - actionbarHeight;
            } else {
                isSoftkeyboardShowing = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // imm is assigned in initData, so it is checked before hiding the keyboard.
        if (imm != null)
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
    }
}
