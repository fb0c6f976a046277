/*
 * Shows the comment list for one item whose int id comes from the launching intent, and lets the
 * user post, reply to, copy, delete and report comments. Pages are fetched through GetReadComment:
 * the first page loads at startup, pull-to-refresh replaces the list, and scrolling to the bottom
 * appends the next page using the current count and last comment id as a cursor. The reply target
 * is kept as the EditText's tag, and its "@nick " prefix is stripped before AddReadComment is
 * called. The pull-to-refresh layout's tag records whether the list or the disconnect warning is
 * showing, and lastLoadDataSize stops the same bottom-of-list page from being requested twice.
 */
package com.cyrerex.MeiFu.frame.activitys.ReadActivitys;

import android.content.ClipboardManager;
import android.content.Context;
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
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partRead.BasicComment;
import com.cyrerex.MeiFu.frame.entity.partUser.MessageObject;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;
import com.cyrerex.MeiFu.frame.utils.TextColorUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead.AddReadComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead.DelReadComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead.GetReadComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead.ReportReadComment;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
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

/**
 * The activity is its own list scroll listener, which both hides the keyboard on scroll and
 * triggers paging.
 */
@EActivity(R.layout.comment_read_activity)
public class CommentReadActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;
    @ViewById(R.id.comment_area)
    EditText commentArea;
    @ViewById(android.R.id.list)
    ListView commentList;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(R.id.sent_button)
    Button sentButton;

    private InputMethodManager imm;
    /**
     * Watches global layout changes on rootLayout to estimate whether the soft keyboard is open
     * and how tall it is.
     */
    private SoftkeyboardListener softkeyboardListener;
    /**
     * Inflated in initViews and swapped in place of the list while offline with nothing loaded;
     * networkReconnect finds it by comparing it with the layout's tag by identity.
     */
    private View lostConnectWarning;

    // Thumbnail
    @ViewById(R.id.thumbnail_bar)
    View thumbnailBar;
    @ViewById(R.id.thumbnail_icon)
    SimpleDraweeView thumbnailIcon;
    @ViewById(R.id.thumbnail_title)
    TextView thumbnailTitle;
    @ViewById(R.id.tv_no_comment)
    TextView tv_no_comment;

    /**
     * Holds every loaded comment in display order; sent comments are inserted at index 0 and
     * deleted ones removed by position.
     */
    private QuickAdapter<BasicComment> commentQuickAdapter;

    /**
     * Item whose comments are shown; read from the intent, but setUpThumbnailBar replaces it with
     * the message's object id when opened from a message.
     */
    private int id;
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Adapter count at the moment the last bottom-of-list load was started; onScroll only pages
     * while the count exceeds it. For example, with 20 items the bottom sets it to 20, and if that
     * page returns nothing the count stays 20, so no further request fires until a refresh resets
     * it to 0.
     */
    private int lastLoadDataSize = 0;

    /**
     * Order matters: initData must run first because initViews registers softkeyboardListener and
     * its final getComments call uses id.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();
        MobclickAgent.onEventValue(this, getString(R.string.point_article_comment), UmengUtils.getUmengMap(), 1);
    }

    @Override
    public void initData() {

        super.initData();

        // The extras bundle must be present; if the ID key is missing, getInt yields 0.
        id = getIntent().getExtras().getInt(ID);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Views are injected before @AfterViews methods run, so rootLayout is already set here.
        softkeyboardListener = new SoftkeyboardListener(this, rootLayout);
    }

    @Override
    public void networkReconnect() {
        // Only when the warning is the child currently showing: reload from scratch, then put the
        // list back in its place and record it in the tag.
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(commentList, layoutParams);
            mPullToRefreshLayout.setTag(commentList);
        }

        // If the last bottom-of-list request added nothing, perhaps because the connection
        // dropped, clearing the marker lets the next scroll to the bottom retry it. For example,
        // 20 items with the marker at 20 becomes 0, so 20 > 0 passes again in onScroll.
        if (lastLoadDataSize == commentQuickAdapter.getCount()) {
            lastLoadDataSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        // With comments already loaded the list stays visible; the warning replaces it only when
        // there is nothing to show.
        if (commentQuickAdapter.getCount() == 0) {
            showDisconnectWarn();
        }
    }

    @Override
    public void notifyContent() {
    }

    /**
     * Runs on the UI thread because it changes the view tree. It removes every child, including
     * the list, so networkReconnect has to add commentList back.
     */
    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, layoutParams);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void initViews() {

        // Any child can start a pull; a completed pull replaces the whole list through
        // refreshData.
        ActionBarPullToRefresh.from(this).allChildrenArePullable().listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                refreshData();
            }
        }).setup(mPullToRefreshLayout);

        // Runs before the text watcher is added and before the first getComments call, because it
        // may overwrite id and prefill a reply prefix.
        setUpThumbnailBar();

        // lost connect warning view
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so layout params are supplied each time it is added to the
        // refresh layout.
        lostConnectWarning = inflater.inflate(R.layout.disconnect_content, null);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(softkeyboardListener);


        // Binds one row: name, relative time, avatar that opens that user's profile, an optional
        // badge by user type, and the comment text.
        commentQuickAdapter = new QuickAdapter<BasicComment>(this, R.layout.read_comment_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, BasicComment basicComment) {
                helper.setText(R.id.user_name, basicComment.getUser().getNick())
                        .setText(R.id.create_time, TimeTransferUtil.transferTime(CommentReadActivity.this, basicComment.getCreateTime()))
                        .setImageUrl(R.id.avatar, basicComment.getUser().getHeadface());
                //点击头像跳转到用户详情界面
                SimpleDraweeView avatar = helper.getView(R.id.avatar);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_user_detail = new Intent();
                        intent_user_detail.setClass(CommentReadActivity.this, UserDetailActivity_.class);
                        // The profile screen receives the commenter's uid under the same ID key
                        // this activity reads.
                        intent_user_detail.putExtra(ID, basicComment.getUser().getUid());
                        CommentReadActivity.this.startActivity(intent_user_detail);

                    }
                });
                ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);
                // Badge widths differ per type: 36dp for "expert" and 44dp for "senior". The GONE
                // branch is needed because recycled rows may still show a badge from an earlier
                // item.
                if ("expert".equalsIgnoreCase(basicComment.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(CommentReadActivity.this, 36);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else if ("senior".equalsIgnoreCase(basicComment.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(CommentReadActivity.this, 44);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }
                // A nonzero oid marks a reply, so the target's nick is shown first in color. For
                // example, onick "amy" gives "@amy " of length 5, and characters 0 to 4 are
                // colored.
                if(basicComment.getOid()!=0){
                    String nicknameTag = "@"+basicComment.getOnick()+" ";
                    TextView contentTV = helper.getView(R.id.comments);
                    contentTV.setText(TextColorUtil.getColoredText(CommentReadActivity.this,nicknameTag
                            +basicComment.getContent(),0,nicknameTag.length()));
                }else {
                    helper.setText(R.id.comments, basicComment.getContent());
                }
            }
        };

        commentList.setAdapter(commentQuickAdapter);

        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // currentUserId comes from the base activity; the user's own comments offer copy
                // and delete, while others' comments offer copy, reply and report.
                final BasicComment item = commentQuickAdapter.getItem(position);
                // own comment: copy or delete
                if (item.getUser().getUid() == currentUserId) {
                    PopListDialog deleteTip = new PopListDialog(CommentReadActivity.this, getResources().getStringArray(R.array.pop_list_delete), new PopListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int index) {
                            if (index == 0) {
                                // copy
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                clipboardManager.setText(item.getContent());
                                SafeToast.makeText(CommentReadActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                            }else if(index == 1){
                                // delete
                                deleteComment(view, position);
                            }
                        }
                    }, 0);
                    deleteTip.show();
                } else {
                    String[] optionTitle = getResources().getStringArray(R.array.pop_list_comment);
                    PopListDialog options = new PopListDialog(CommentReadActivity.this, optionTitle, new PopListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int index) {
                            if (index == 0) {
                                // copy
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                clipboardManager.setText(item.getContent());
                                SafeToast.makeText(CommentReadActivity.this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                            }else if(index == 1){
                                // Reply: puts "@nick " at the start of the input and remembers the
                                // comment as the target.
                                resetCommentTarget(item);
                            } else if (index == 2) {
                                // report
                                reportComment(item.getId());
                            }

                        }
                    }, optionTitle.length-1);
                    options.show();
                }

            }
        });
        commentList.setOnScrollListener(this);

        commentArea.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (commentArea.getTag() != null) {
                        BasicComment basicComment = (BasicComment) commentArea.getTag();
                        User user = basicComment.getUser();
                        // The prefix is "@" + nick + " ", so its length is the nick plus 2; for
                        // nick "bob" that gives 5.
                        int tagLen = user.getNick().length() + 2;
                        // Only when the cursor sits inside or right after the tag, from position 1
                        // up to tagLen, does backspace remove the whole tag in one step. Returning true
                        // consumes the key, so no extra character is deleted afterwards.
                        if (commentArea.getSelectionStart() != 0 && commentArea.getSelectionStart() <= tagLen) {
                            // cancel tag
                            if (commentArea.getText().length() <= tagLen) {
                                // If the text is no longer than the prefix, clear it all;
                                // otherwise only the first tagLen characters go and the typed body
                                // is kept.
                                commentArea.setText("");
                            } else {
                                commentArea.getText().replace(0, tagLen, "");
                            }
                            commentArea.setTag(null);
                            return true;
                        }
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
                // Only the send button's color changes; it stays clickable. A bare "@nick " prefix
                // counts as non-blank text.
                if (commentArea.getText().toString().trim().length() != 0) {
                    sentButton.setTextColor(getResources().getColor(R.color.ilike_theme));
                } else {
                    sentButton.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // First page: total 0 and lastId 0, appended to the empty adapter.
        getComments(0, 0, LOAD_TYPE_NORMAL);
    }

    private void resetCommentTarget(BasicComment basicComment) {
        String nickName = "@" + basicComment.getUser().getNick() + " ";

        int nickNameLength=0;
        if(commentArea.getTag()!=null){
            nickNameLength = ((BasicComment) commentArea.getTag()).getUser().getNick().length()+2;
        }

        if (commentArea.getText().length() == 0) {
            commentArea.append(nickName);
        } else {
            commentArea.getText().replace(0,nickNameLength, nickName);
        }
        commentArea.setTag(basicComment);
    }

    @Click(R.id.sent_button)
    void sentComment() {
        String message = commentArea.getText().toString();

        int cid = 0;

        if (commentArea.getTag() != null) {
            BasicComment basicComment = (BasicComment) commentArea.getTag();
            cid = basicComment.getId();
            // The text is taken to start with the "@nick " prefix of the tagged comment, which is
            // stripped before sending. If no more than the prefix length remains, the message becomes empty.
            if (message.length() <= basicComment.getUser().getNick().length() + 2) {
                message = "";
            } else {
                // For example, nick "bob" and text "@bob hi" give substring(5), which is "hi".
                message = message.substring(basicComment.getUser().getNick().length() + 2, message.length());
            }
        }

        // A top-level comment must have non-blank text, but a reply is sent even with an empty
        // body.
        if (!(cid == 0 && message.trim().length() == 0)) {
            sentComment(cid, message);
        }
    }

    private void setUpThumbnailBar() {
        // Only a FROM extra equal to "from_message" changes anything, and then the "data" extra
        // must hold a MessageObject.
        if (getIntent().getExtras().getString(FROM) != null) {
            if (getIntent().getExtras().getString(FROM).equals("from_message")) {
                thumbnailBar.setVisibility(View.VISIBLE);
                final MessageObject messageObject = ((MessageObject) getIntent().getExtras().getSerializable("data"));
                id = messageObject.getObjectId();
                thumbnailIcon.setImageURI(Uri.parse((messageObject).getObjectImage()));
                thumbnailTitle.setText((messageObject).getObjectTitle());
                thumbnailBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the item's detail screen through delayClick with a 200 ms delay.
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(CommentReadActivity.this, ReadDetailActivity_.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt(ID, messageObject.getObjectId());
                                intent.putExtras(bundle);
                                CommentReadActivity.this.startActivity(intent);
                            }
                        }, 200);
                    }
                });

                // Builds a stand-alone target from the message's target name and id, so the reply
                // prefix and cid work as if the user had chosen "reply" on that comment.
                BasicComment basicComment = new BasicComment();
                User user = new User();
                user.setNick(messageObject.getTargetName());
                basicComment.setUser(user);
                basicComment.setId(messageObject.getTargetId());
                resetCommentTarget(basicComment);
                // Set by hand because the text watcher that normally sets this color is only added
                // later in initViews, so the prefilled prefix does not trigger it.
                sentButton.setTextColor(getResources().getColor(R.color.ilike_theme));
            }
        }
    }

    /**
     * Every network path ends here; the 1000 ms delay keeps the refresh indicator visible briefly
     * before it stops and the empty-comments label is updated.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
        checkComment();
    }

    /**
     * Paging cursor: the id of the last loaded comment, or 0 when nothing is loaded.
     */
    private int getLastId() {
        if (commentQuickAdapter.getCount() == 0) {
            return 0;
        }
        return commentQuickAdapter.getItem(commentQuickAdapter.getCount() - 1).getId();
    }

    private void setUpActionbar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), CommentReadActivity.this);
        ilikeMaterialActionbar.setTitle(getResources().getString(R.string.comment));
        // Double-tapping the action bar scrolls the list back to the top if it has rows.
        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                if (commentList != null && commentList.getCount() != 0) {
                    commentList.smoothScrollToPosition(0);
                }
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @UiThread
    void startRefreshing() {
        // Checked so a running refresh is not restarted; the refreshing state also blocks onScroll
        // from paging while a request is in flight.
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * total and lastId form the paging cursor, with (0, 0) meaning the first page; operationType
     * decides whether results are appended or replace the list.
     */
    private void getComments(final int total, int lastId, final int operationType) {
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            final Gson gson = new Gson();

            GetReadComment getReadComment = RetrofitInstance.getRestAdapter().create(GetReadComment.class);
            getReadComment.getReadComment(id, total, lastId, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {

                        // The response data must be an object whose "list" member is an array of
                        // comments.
                        List<BasicComment> basicComments = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"),
                                new TypeToken<List<BasicComment>>() {
                                }.getType());

                        switch (operationType) {
                            case LOAD_TYPE_NORMAL:
                                commentQuickAdapter.addAll(basicComments);
                                break;
                            case LOAD_TYPE_REFRESH:
                                commentQuickAdapter.replaceAll(basicComments);
                                // A full reload resets the paging marker so scrolling to the
                                // bottom can load the next page again.
                                lastLoadDataSize = 0;
                                break;
                        }

                    } else {
                        // The error code is concatenated directly with the server message.
                        showToast(networkResponse.getError_code() + networkResponse.getMessage());
                    }

                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // network error

                    completeRefresh();
                }
            });
        }
    }

    private void sentComment(int cid, String message) {
        // Disabled to block duplicate sends; every path below re-enables it through sentEnable.
        sentButton.setEnabled(false);
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
            sentEnable();
        } else {
            final Gson gson = new Gson();

            AddReadComment addReadComment = RetrofitInstance.getRestAdapter().create(AddReadComment.class);
            addReadComment.addReadComment(currentUserToken, id, cid, message,
                    new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse readCommentReturn, Response response) {
                            if (readCommentReturn.getError_code() == 0) {
                                // On success the data holds the single created comment, which is
                                // put at the top of the list.
                                BasicComment basicComment = gson.fromJson(readCommentReturn.getData(), BasicComment.class);
                                sentSuccess(basicComment);
                            } else {
                                showToast(readCommentReturn.getMessage());
                            }

                            completeRefresh();
                            sentEnable();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // network error

                            completeRefresh();
                            sentEnable();
                        }
                    });
        }

    }

    /**
     * Reports a comment by its id with the user's token; only a successful result shows a message,
     * and failures are silent.
     */
    private void reportComment(int id) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            ReportReadComment reportReadComment = RetrofitInstance.getRestAdapter().create(ReportReadComment.class);
            reportReadComment.reportReadComment(id, currentUserToken, new Callback<NetworkResponse>() {

                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        showToast(getString(R.string.report_tip));
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        }

    }

    @UiThread
    void sentSuccess(BasicComment basicComment) {
        // Observers elsewhere are told that comments changed; the input and its tag are then
        // cleared so the next send is a top-level comment.
        CommentUpdateUpdateObservable.getInstance().notifyObservers();
        commentArea.setText("");
        commentArea.setTag(null);
        // Inserted into the adapter's backing list directly, so notifyDataSetChanged is needed to
        // redraw.
        commentQuickAdapter.getData().add(0, basicComment);
        commentQuickAdapter.notifyDataSetChanged();

        checkComment();
    }

    @UiThread
    void sentEnable() {
        sentButton.setEnabled(true);
    }

    @Background
    public void deleteComment (View view,int position){
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            DelReadComment delReadComment = RetrofitInstance.getRestAdapter().create(DelReadComment.class);
            delReadComment.delReadComment(currentUserToken, commentQuickAdapter.getItem(position).getId(), new Callback<NetworkResponse>() {

                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        deletItem(position);
                    } else {
                        showToast(networkResponse.getError_code() + networkResponse.getMessage());
                    }
                    completeRefresh();
                    sentEnable();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // network error

                    completeRefresh();
                    sentEnable();

                }
            });
        }
    }


    @UiThread
    public void deletItem ( final int position){
        // Removes by index from the backing list, then redraws.
        commentQuickAdapter.getData().remove(position);
        commentQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the whole text in one NoLineClickSpan drawn in the theme color without underline; its
     * click callback does nothing.
     */
    private SpannableString getClickableText(String text,int position){
        SpannableString ss = new SpannableString(text);
        NoLineClickSpan noLineClickStyleSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.ilike_theme));
                ds.setUnderlineText(false);
            }

            @Override
            public void onTextClick(View v, String spannedString, long id) {
            }
        }, text, position, this);
        ss.setSpan(noLineClickStyleSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state other than idle (0) hides the soft keyboard.
        if (scrollState != 0) {
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages only when the last row is visible, nothing is loading, the list is non-empty and
        // it has grown since the last page request. The marker is set before the request, so
        // repeated onScroll calls at the bottom cannot send a second request for the same page.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            if (!mPullToRefreshLayout.isRefreshing() && commentQuickAdapter.getCount() != 0 && commentQuickAdapter.getCount() > lastLoadDataSize) {
                lastLoadDataSize = commentQuickAdapter.getCount();
                if (!mPullToRefreshLayout.isRefreshing()) {
                    getComments(commentQuickAdapter.getCount(), getLastId(), LOAD_TYPE_NORMAL);
                }
            }
        }
    }

    /**
     * Shows the "no comments" label exactly when the adapter is empty.
     */
    private void checkComment() {
        if (commentQuickAdapter.getCount() == 0) {
            tv_no_comment.setVisibility(View.VISIBLE);
        } else {
            tv_no_comment.setVisibility(View.GONE);
        }
    }

    public void refreshData() {
        getComments(0, 0, LOAD_TYPE_REFRESH);
        // Reflects the adapter before the response arrives; completeRefresh checks again after it.
        checkComment();
    }


    /**
     * Treats a gap between the window root and the layout larger than the status bar plus a 50dp
     * action bar as an open keyboard. For example, root 1920, layout 1000, status bar 60 and
     * action bar 150 give a gap of 920, which is more than 210, so the keyboard is open with a
     * height of 710.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;

        private View rootView;
        private int statusbarHeight;
        private int actionbarHeight;

        public SoftkeyboardListener(Context context, View rootView) {
            this.rootView = rootView;
            // The context must be an IlikeActivity; the status bar height is read from saved
            // preferences and defaults to 0.
            this.statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            this.actionbarHeight = DensityUtil.dip2px(context, 50);
        }

        @Override
        public void onGlobalLayout() {
            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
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
        // imm is null if initData never ran, so the check avoids a crash on early pause.
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
        }
    }
}
