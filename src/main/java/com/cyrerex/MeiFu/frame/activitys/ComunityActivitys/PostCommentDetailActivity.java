/*
 * Shows one comment, either a floor of a part post or a comment under a floor, with its author,
 * text, image, like and reply counts and a paged list of replies. It lets a signed-in user like
 * the comment, reply to it or to one of its replies, and delete their own replies. The JSON passed
 * in the launch intent becomes mainContent, which init reads first and which later steps both read
 * and update. Network calls run on the serial "network" background id, and each posts its result
 * to a @UiThread method that changes replyList or mainContent, refreshes the views and notifies
 * the shared observables. The comment box's tag holds the current reply target, which choosing a
 * target or the soft keyboard closing replaces, while commentsDrafts keeps unsent text per target
 * user.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.MainCommentReplyAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partPosts.MainPostComment;
import com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem;
import com.cyrerex.MeiFu.frame.entity.partPosts.Reply;
import com.cyrerex.MeiFu.frame.entity.partUser.Relation;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.ImageUrlPatternUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentCommentCountUpdateDetector.MainCommentCommentCountUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.mainCommentLikeCountUpdateDetector.MainCommentLikeCountUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostCommentCountUpdateDetector.PartPostCommentCountUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostLikeCountUpdateDetector.PartPostLikeCountUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.postDataChangeDetector.PostDataChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.AddPostComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.AddPostCommentLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.CancelPostCommentLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.DelPostComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.DoLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetPartPostComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetPostCommentReply;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.cyrerex.MeiFu.frame.widget.dialogs.LoadingBlockDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ObservableScrollView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ScrollViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

@EActivity(R.layout.post_comment_detail_activity)
public class PostCommentDetailActivity extends IlikeActivity implements ScrollViewListener {

    /**
     * Holds either scrollView or lostConnectWarning as its only child; its tag records which of
     * the two is currently shown.
     */
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @ViewById(R.id.scrollView)
    ObservableScrollView scrollView;

    @ViewById(R.id.avatar)
    CircleImageView avatar;

    @ViewById(R.id.user_name)
    TextView userName;

    @ViewById(R.id.user_info)
    TextView userInfo;

    @ViewById(R.id.create_time)
    TextView createTime;

    @ViewById(R.id.delete_post)
    TextView deletePost;

    @ViewById(R.id.moments_content)
    TextView commentConent;

    @ViewById(R.id.image_holder)
    ImageView imageHolder;

    @ViewById(R.id.like_image_view)
    ImageView likeIcon;

    @ViewById(R.id.like_text_view)
    TextView likeCount;

    @ViewById(R.id.comment_text_view)
    TextView commentCount;

    @ViewById(R.id.linear_list)
    LinearListView commentList;

    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;

    @ViewById(R.id.comment_area)
    LinearLayout commentArea;

    @ViewById(R.id.load_more_comment)
    TextView loadMoreComment;

    @ViewById(R.id.comment_edit_text)
    EditText commentEditText;

    @ViewById(R.id.sent_button)
    TextView sentButton;

    @ViewById(R.id.like_button)
    LinearLayout likeButton;

    @ViewById(R.id.comment_button)
    LinearLayout commnetButton;

    /**
     * Click handler that opens the login dialog; created in initData.
     */
    private View.OnClickListener actionTipLogin;
    private Relation relationWithAuthor;
    /**
     * 定制actionbar
     */
    private IlikeActionbar ilikeActionbar;
    private View lostConnectWarning;

    /**
     * Set in initData and used to open and close the soft keyboard.
     */
    private InputMethodManager imm;
    /**
     * Tracks keyboard visibility from rootLayout's layout changes; setUpCommentTarget reads its
     * isSoftkeyboardShowing flag.
     */
    private SoftkeyboardListener softkeyboardListener;

    /**
     * Upper bound on automatic re-fetches after an exception in getPartPostComment or getComment.
     */
    private static final int RetryTimes = 3;
    /**
     * Shared by both reply fetchers: counts retries since the last successful page and is reset to
     * 0 on success.
     */
    private int retryMainPostComment = 0;
    private int retryMainPost = 0;

    private MainCommentReplyAdapter replyAdapter;
    /**
     * The same list instance is handed to replyAdapter, so its changes show only after
     * notifyDataSetChanged; its size is the paging offset and its last element's id the paging
     * cursor.
     */
    private List<Reply> replyList = new ArrayList<Reply>();

    /**
     * Blocking dialog shown while a new reply is being sent; created in initViews.
     */
    private LoadingBlockDialog blockingDialog;
    /**
     * Unsent text keyed by the target user's uid, so switching targets restores what was typed for
     * each user; replies to different comments by the same user share one entry.
     */
    private HashMap<Integer, String> commentsDrafts = new HashMap<Integer, String>();

    /**
     * The comment shown at the top, parsed from the launch intent; its reply count, like count and
     * liked flag are updated locally after each successful request.
     */
    private MainPostComment mainContent;

    /**
     * Values of the "type" extra: with TYPE_PART_FLOOR mainContent's id is the floor id; with
     * TYPE_COMMENT its pid is the floor and its id is the comment being replied to.
     */
    public final static int TYPE_PART_FLOOR = 0;
    public final static int TYPE_COMMENT = 1;

    /**
     * Defaults to TYPE_PART_FLOOR; initData overwrites it from the intent.
     */
    private int type = TYPE_PART_FLOOR;
    private int position = 0;

    /**
     * initData must run first, because initViews reads mainContent and registers
     * softkeyboardListener, both created there.
     */
    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // getExtras() must not be null; a missing "type" key yields 0, which is TYPE_PART_FLOOR.
        type = getIntent().getExtras().getInt("type");
        Gson gson = new Gson();
        // The "content" extra must be JSON for MainPostComment, and initViews dereferences its
        // user, content and image, so these must be present.
        mainContent = gson.fromJson(this.getIntent().getExtras().getString("content"), MainPostComment.class);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // rootLayout is already bound here because init runs after the views are injected.
        softkeyboardListener = new SoftkeyboardListener(PostCommentDetailActivity.this, rootLayout);
        actionTipLogin = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil.showLoginDialog(PostCommentDetailActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
            }
        };
    }

    @Override
    public void networkReconnect() {
        // Within this class the tag is set only here and in showDisconnectWarn, so comparing
        // references tells whether the warning view is the one on screen.
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            // Reloads the replies from the start, then puts the scroll view back in place of the
            // warning.
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(scrollView, params);
            mPullToRefreshLayout.setTag(scrollView);
        }
    }

    @Override
    public void networkDisconnect() {

    }

    /**
     * Clearing the list makes the next fetch start at offset 0 with cursor 0; the adapter is
     * redrawn only when the new page arrives, and any exception is just logged.
     */
    public void refreshData() {
        try {
            replyList.clear();
            getComments();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Swaps the content for the disconnect view and tags the layout so networkReconnect knows to
     * restore the scroll view.
     */
    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initViews() {
        // Every child of the layout can start a pull; the indicator is also driven from code
        // through startRefreshing and completeRefresh.
        ActionBarPullToRefresh.from(this).
                allChildrenArePullable().
                setup(mPullToRefreshLayout);
        // Inflated once with no parent so it can be swapped into mPullToRefreshLayout later.
        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(softkeyboardListener);
        scrollView.setScrollViewListener(this);
        // The box starts aimed at mainContent's author and restores that author's draft if one was
        // saved.
        commentEditText.setHint(getString(R.string.comment_area_hint_comment) + mainContent.getUser().getNick() + ":");
        commentEditText.setText(commentsDrafts.get(mainContent.getUser().getUid()));
        // The tag must be set before any listener calls setUpCommentTarget or the send button,
        // both of which cast and read it; for a floor, cid -1 marks a reply to the floor itself.
        if (type == TYPE_COMMENT)
            makeCommentContent(mainContent.getPid(), mainContent.getId(), mainContent.getUser().getUid());
        else
            makeCommentContent(mainContent.getId(), -1, mainContent.getUser().getUid());
        // Focusing the box while signed out opens the login dialog and drops focus, so nothing can
        // be typed.
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !LoginUtil.ifLogin(PostCommentDetailActivity.this)) {
                    LoginUtil.showLoginDialog(PostCommentDetailActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
                    commentEditText.clearFocus();
                }
            }
        });
        blockingDialog = new LoadingBlockDialog(this, R.style.Loading_Block_Dialog, getString(R.string.write_post_dialog_tip));
        userName.setText(mainContent.getUser().getNick());
        // Gender, an age text from BirthYearTransferUtil and skin, separated by two spaces.
        userInfo.setText(mainContent.getUser().getGender() + "  " + BirthYearTransferUtil.transferToPrivateVersion(this, mainContent.getUser().getAge()) + "  " + mainContent.getUser().getSkin());
        createTime.setText(TimeTransferUtil.transferTime(this, mainContent.getCreateTime()));
        ImageLoader.getInstance().displayImage(mainContent.getUser().getHeadface(), avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPeoplesDetail(mainContent.getUser().getUid());
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPeoplesDetail(mainContent.getUser().getUid());
            }
        });
        // Login state is read once here; the click handlers built below keep that choice for the
        // life of the activity.
        if (LoginUtil.ifLogin(this)) {
            if (mainContent.getIsLiked()) {
                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
            } else {
                likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
            }
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice uses mainContent's liked flag, which only a successful response
                    // flips, so after a failed request the next click tries the same action again.
                    if (mainContent.getIsLiked()) {
                        undoPostCommentLike(v, mainContent.getId());
                    } else {
                        doPostCommentLike(v, mainContent.getId());
                    }
                }
            });
            commnetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == TYPE_COMMENT)
                        setUpCommentTarget(mainContent.getPid(), mainContent.getId(), mainContent.getUser().getNick(), mainContent.getUser().getUid());
                    else
                        setUpCommentTarget(mainContent.getId(), -1, mainContent.getUser().getNick(), mainContent.getUser().getUid());
                }
            });
            sentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed by addPostComment on every path, including when there
                    // is no network.
                    showLoadingDialog();
                    // Uses the target most recently set by makeCommentContent; the text is sent as
                    // typed, even when empty.
                    CommentContent content = (CommentContent) commentEditText.getTag();
                    addPostComment(content.getTargetFloor(), content.getTargetCommentId(), commentEditText.getText().toString());
                }
            });
        } else {
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtil.showLoginDialog(PostCommentDetailActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
                }
            });
            commnetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtil.showLoginDialog(PostCommentDetailActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
                }
            });
            sentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtil.showLoginDialog(PostCommentDetailActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
                }
            });
        }
        // A zero count shows the label string instead of "0"; the like-icon updates follow the
        // same rule after an un-like.
        if (mainContent.getLikeCount() > 0)
            likeCount.setText(Integer.toString(mainContent.getLikeCount()));
        else
            likeCount.setText(getString(R.string.post_like));
        if (mainContent.getReplyCount() > 0)
            commentCount.setText(Integer.toString(mainContent.getReplyCount()));
        else
            commentCount.setText(getString(R.string.post_comment));
        String commentContent = mainContent.getContent();
        // getContent() must not be null; empty text hides the view.
        if (!commentContent.equals("")) {
            commentConent.setVisibility(View.VISIBLE);
            commentConent.setText(commentContent);
        } else {
            commentConent.setVisibility(View.GONE);
        }
        System.out.println(mainContent.getImage());
        // For a non-empty URL, getImageWH gives width at index 0 and height at index 1, and the
        // holder's height is set from them before the image is loaded.
        if (mainContent.getImage().length() > 0) {
            String imageUrl = mainContent.getImage();
            List<Integer> wh = ImageUrlPatternUtil.getImageWH(imageUrl);
            int imageHeight = wh.get(1);
            int imageWidth = wh.get(0);
            imageHolder.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageHolder.getLayoutParams();
            params.height = (int) ImageSizeUtil.getCommentFullViewImageHeight(this, imageWidth, imageHeight);
            ImageLoader.getInstance().displayImage(imageUrl, imageHolder);
        } else {
            imageHolder.setVisibility(View.GONE);
        }
        replyAdapter = new MainCommentReplyAdapter(this, replyList);
        commentList.setAdapter(replyAdapter);
        // Loads the first page; replyList is empty here, so offset and cursor are both 0.
        getComments();
    }

    private void setUpActionbar() {
        ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.actionbar_post_comment_detail));
    }

    /**
     * TYPE_COMMENT fetches the replies of the comment, otherwise those of the floor; both append
     * the next page to replyList.
     */
    private void getComments() {
        if (type == TYPE_COMMENT)
            getComment();
        else
            getPartPostComment();
    }

    /**
     * Only builds the dialog and the caller shows it; confirming starts deleteComment in the
     * background, cancelling just closes it.
     */
    public AlertDialog.Builder getDeleteCommentDialog(final int id) {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.post_dialog_if_delete_comment))
                .setPositiveButton(getString(R.string.ilike_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(id);
                    }
                })
                .setNegativeButton(getString(R.string.ilike_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    @UiThread
    void setUpComments() {
        // Example: replyCount 25 with 10 loaded shows the load-more row, and 25 loaded hides it;
        // local sends and deletes change replyCount, so the check follows them.
        int replyCount = mainContent.getReplyCount();
        Log.e("Msg", replyCount + " :" + replyList.size());
        if (replyList.size() < replyCount) {
            loadMoreComment.setVisibility(View.VISIBLE);
            loadMoreComment.setText("查看更多评论");
            loadMoreComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the page starting at offset replyList.size() with the last loaded id
                    // as cursor.
                    getComments();
                }
            });
        } else {
            loadMoreComment.setVisibility(View.GONE);
        }
        // Set again after every page, replacing the previous listener.
        commentList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Tapping someone else's reply aims the box at that reply within the same floor;
                // tapping a reply whose uid equals currentUserId offers deletion instead.
                if (replyList.get(position).getUid() != currentUserId) {
                    if (type == TYPE_COMMENT)
                        setUpCommentTarget(mainContent.getPid(), replyList.get(position).getId(), replyList.get(position).getNick(), replyList.get(position).getUid());
                    else
                        setUpCommentTarget(mainContent.getId(), replyList.get(position).getId(), replyList.get(position).getNick(), replyList.get(position).getUid());
                } else {
                    getDeleteCommentDialog(replyList.get(position).getId()).show();
                }
            }
        });
    }

    /**
     * Saves the current text as the previous target's draft, then, when signed in, loads the new
     * target's draft, retags the box and focuses it; the tag must already be set, which initViews
     * ensures.
     */
    public void setUpCommentTarget(int id, int cid, String targetUser, int targetUid) {
        CommentContent lastContent= (CommentContent) commentEditText.getTag();
        commentsDrafts.put(lastContent.getTargetUserId(), commentEditText.getText().toString());
        Log.e("Msg", "put" + lastContent.getTargetUserId() + " ;" + commentEditText.getText().toString());
        if (LoginUtil.ifLogin(this)) {
            commentEditText.setHint(getString(R.string.comment_area_hint_comment) + targetUser + ":");
            commentEditText.setText(commentsDrafts.get(targetUid));
            makeCommentContent(id, cid, targetUid);
            commentEditText.requestFocus();
            // toggleSoftInput would close an already open keyboard, so it is called only when the
            // listener reports the keyboard closed.
            if (!softkeyboardListener.isSoftkeyboardShowing)
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Stores floor id, comment id (-1 for the floor itself) and target uid as the box's tag;
     * addPostComment receives the first two, and the uid keys commentsDrafts.
     */
    public void makeCommentContent(int id, int cid, int targetuserId) {
        CommentContent commentContent = new CommentContent();
        commentContent.setTargetFloor(id);
        commentContent.setTargetCommentId(cid);
        commentContent.setTargetUserId(targetuserId);
        commentEditText.setTag(commentContent);
    }

    @UiThread
    void dismissLoadingDialog() {
        blockingDialog.dismiss();
    }

    @UiThread
    void showLoadingDialog() {
        blockingDialog.show();
    }

    /**
     * Opens the generated UserDetailActivity_ with the uid in the "uid" extra.
     */
    private void goToPeoplesDetail(int uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        Intent intent = new Intent();
        intent.setClass(this, UserDetailActivity_.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Appends a fetched page, redraws, lets a running pull indicator stop one second later, then
     * rechecks the load-more row against the new size.
     */
    @UiThread
    void setCommentList(List list) {
        replyList.addAll(list);
        replyAdapter.notifyDataSetChanged();
        if (mPullToRefreshLayout.isRefreshing()) {
            progressDelay();
        }
        setUpComments();
    }

    /**
     * AndroidAnnotations runs this one second after the call, off the UI thread; completeRefresh
     * then posts back to the UI thread.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();
    }

    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        // Guarded so that a fetch started by the user's own pull does not restart the indicator.
        if (!mPullToRefreshLayout.isRefreshing())
            mPullToRefreshLayout.setRefreshing(true);
    }

    /**
     * Runs on the serial "network" executor and calls Retrofit synchronously; cid -1 picks the
     * overload without a comment id, replying to the floor itself.
     */
    @Background(id = "network")
    void addPostComment(int id, int cid, String content) {
        Log.e("Msg", type + ";" + id + ";" + cid + ";" + content);
        // Without a connection the dialog is closed here, because the finally below belongs to the
        // else branch only.
        if (!ConnectionUtil.isNetworkConnecting(PostCommentDetailActivity.this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
            dismissLoadingDialog();
        } else {
            try {
                Gson gson = new Gson();
                AddPostComment addPostComment = RetrofitInstance.getRestAdapter().create(AddPostComment.class);
                NetworkResponse networkResponse;
                if (cid == -1)
                    networkResponse = addPostComment.addPostComment(id, currentUserToken, content);
                else
                    networkResponse = addPostComment.addPostComment(id, cid, currentUserToken, content);
                // error_code 0 means success and data holds the new Reply; any other code shows
                // the server message, and an exception is only logged while finally still closes
                // the dialog.
                if (networkResponse.getError_code() == 0) {
                    Reply reply = gson.fromJson(networkResponse.getData(), Reply.class);
                    setNewComment(reply, id, cid);
                } else
                    showToast(networkResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dismissLoadingDialog();
            }
        }
    }

    @UiThread
    void setNewComment(Reply reply, int id, int cid) {
        // The new reply goes to the front, so the last element and the paging cursor stay the same
        // while the offset replyList.size() grows by one.
        replyList.add(0, reply);
        mainContent.setReplyCount(mainContent.getReplyCount() + 1);
        commentCount.setText(Integer.toString(mainContent.getReplyCount()));
        replyAdapter.notifyDataSetChanged();
        // Clearing text and focus and closing an open keyboard lets SoftkeyboardListener aim the
        // box back at mainContent.
        commentEditText.setText("");
        commentEditText.clearFocus();
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        // Floors notify the post-data observable with code 5 and the part-post comment counter
        // with 1; comments notify the main-comment counter with 5.
        if (type == TYPE_PART_FLOOR) {
            PostListItem postListItem = new PostListItem();
            postListItem.setId(mainContent.getId());
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 5);
            PartPostCommentCountUpdateObservable.getInstance().notifyObservers(mainContent.getId(), 1);
        } else {
            MainCommentCommentCountUpdateObservable.getInstance().notifyObservers(mainContent.getId(), 5);
        }
    }

    @Background(id = "network")
    public void deleteComment(int id) {
        if (!ConnectionUtil.isNetworkConnecting(PostCommentDetailActivity.this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                DelPostComment delPostComment = RetrofitInstance.getRestAdapter().create(DelPostComment.class);
                NetworkResponse networkResponse = delPostComment.delPostComment(id, currentUserToken);
                if (networkResponse.getError_code() == 0) {
                    showToast(networkResponse.getMessage());
                    progressDeleteComment(id);
                } else
                    showToast(networkResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    void progressDeleteComment(int id) {
        // Decrements the count shown at the top, for example from 5 to 4.
        mainContent.setReplyCount(mainContent.getReplyCount() - 1);
        commentCount.setText(Integer.toString(mainContent.getReplyCount()));
        // The first reply with the id is collected and removed after the loop, so the list is not
        // changed while it is being iterated.
        List<Reply> removeList = new ArrayList<>();
        for (Reply reply : replyList) {
            if (reply.getId() == id) {
                removeList.add(reply);
                break;
            }
        }
        replyList.removeAll(removeList);
        replyAdapter.notifyDataSetChanged();
        // Same observers as setNewComment, here with codes 4 and 0 for a floor and 4 for a
        // comment.
        if (type == TYPE_PART_FLOOR) {
            PostListItem postListItem = new PostListItem();
            postListItem.setId(mainContent.getId());
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 4);
            PartPostCommentCountUpdateObservable.getInstance().notifyObservers(mainContent.getId(), 0);
        } else {
            Log.d("Msg", "deleteCOmment" + mainContent.getId());
            MainCommentCommentCountUpdateObservable.getInstance().notifyObservers(mainContent.getId(), 4);
        }
    }

    @Background(id = "network")
    public void doMainPostLike(View button, int id, String type) {
        if (!ConnectionUtil.isNetworkConnecting(PostCommentDetailActivity.this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
        } else {
            try {
                DoLike doLike = RetrofitInstance.getRestAdapter().create(DoLike.class);
                NetworkResponse networkResponse = doLike.doLike(id, currentUserToken, type);
                if (networkResponse.getError_code() == 0) {
                    setUpMainPostLikeIcon(button, type);
                    showToast(networkResponse.getMessage());
                } else
                    showToast(networkResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @UiThread
    void setUpMainPostLikeIcon(View button, String type) {
        // Views are looked up inside the given button, so it must contain like_image_view and
        // like_text_view.
        ImageView icon = (ImageView) button.findViewById(R.id.like_image_view);
        TextView text = (TextView) button.findViewById(R.id.like_text_view);
        // Only "del" and "add" change anything; for "del", a count of 1 becomes 0 and the label
        // string is shown in place of 0.
        if (type.equals("del")) {
            mainContent.setIsLiked(false);
            int likeCount = mainContent.getLikeCount() - 1;
            mainContent.setLikeCount(likeCount);
            if (likeCount == 0)
                text.setText(getString(R.string.post_like));
            else
                text.setText(Integer.toString(mainContent.getLikeCount()));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
            PostListItem postListItem = new PostListItem();
            postListItem.setId(mainContent.getId());
            // Code 2 for un-like here and 3 for like below go to both post observables.
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 2);
            PartPostLikeCountUpdateObservable.getInstance().notifyObservers(mainContent.getId(), 2);
        } else if (type.equals("add")) {
            mainContent.setIsLiked(true);
            int likeCount = mainContent.getLikeCount() + 1;
            mainContent.setLikeCount(likeCount);
            text.setText(Integer.toString(mainContent.getLikeCount()));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
            PostListItem postListItem = new PostListItem();
            postListItem.setId(mainContent.getId());
            PostDataChangeUpdateObservable.getInstance().notifyObservers(postListItem, 3);
            PartPostLikeCountUpdateObservable.getInstance().notifyObservers(mainContent.getId(), 3);
        }
    }

    @Background(id = "network")
    public void doPostCommentLike(View button, int id) {
        if (!ConnectionUtil.isNetworkConnecting(PostCommentDetailActivity.this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                AddPostCommentLike addPostCommentLike = RetrofitInstance.getRestAdapter().create(AddPostCommentLike.class);
                NetworkResponse networkResponse = addPostCommentLike.addPostCommentLike(currentUserToken, id);
                if (networkResponse.getError_code() == 0) {
                    setUpPostCommentLikeIcon(button, "add");
                    showToast(networkResponse.getMessage());
                } else
                    showToast(networkResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Background(id = "network")
    public void undoPostCommentLike(View button, int id) {
        if (!ConnectionUtil.isNetworkConnecting(PostCommentDetailActivity.this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
        } else {
            try {
                Gson gson = new Gson();
                CancelPostCommentLike cancelPostCommentLike = RetrofitInstance.getRestAdapter().create(CancelPostCommentLike.class);
                NetworkResponse networkResponse = cancelPostCommentLike.cancelPostCommentLike(currentUserToken, id);
                if (networkResponse.getError_code() == 0) {
                    setUpPostCommentLikeIcon(button, "del");
                    showToast(networkResponse.getMessage());
                } else
                    showToast(networkResponse.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same bookkeeping as setUpMainPostLikeIcon, but only MainCommentLikeCountUpdateObservable is
     * notified, with 6 for un-like and 7 for like.
     */
    @UiThread
    void setUpPostCommentLikeIcon(View button, String type) {
        ImageView icon = (ImageView) button.findViewById(R.id.like_image_view);
        TextView text = (TextView) button.findViewById(R.id.like_text_view);
        if (type.equals("del")) {
            mainContent.setIsLiked(false);
            int likeCount = mainContent.getLikeCount() - 1;
            mainContent.setLikeCount(likeCount);
            if (likeCount == 0)
                text.setText(getString(R.string.post_like));
            else
                text.setText(Integer.toString(mainContent.getLikeCount()));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
            MainCommentLikeCountUpdateObservable.getInstance().notifyObservers(mainContent.getId(), 6);
        } else if (type.equals("add")) {
            mainContent.setIsLiked(true);
            int likeCount = mainContent.getLikeCount() + 1;
            mainContent.setLikeCount(likeCount);
            text.setText(Integer.toString(mainContent.getLikeCount()));
            icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
            MainCommentLikeCountUpdateObservable.getInstance().notifyObservers(mainContent.getId(), 7);
        }
    }

    private void loadMore() {

    }

    @Background(id = "network")
    void getPartPostComment() {
        System.out.println("getDataList");
        // Without a connection nothing is fetched and the indicator is stopped one second later.
        if (!ConnectionUtil.isNetworkConnecting(PostCommentDetailActivity.this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
        } else {
            startRefreshing();
            try {
                Gson gson = new Gson();
                GetPartPostComment getPartPostComment = RetrofitInstance.getRestAdapter().create(GetPartPostComment.class);
                NetworkResponse networkResponse = getPartPostComment.getPartPostComment(mainContent.getId(), replyList.size(), getCommentLastId());
                if (networkResponse.getError_code() == 0) {
                    // The page is read from data.list; setCommentList appends it on the UI thread
                    // and the retry counter goes back to 0.
                    List data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<Reply>>() {
                    }.getType());
                    setCommentList(data);
                    retryMainPostComment = 0;
                } else {
                    showToast(networkResponse.getMessage());
                    if (mPullToRefreshLayout.isRefreshing()) {
                        progressDelay();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                reRequestPartPostComment();
            } finally {
                completeRefresh();
            }
        }
    }

    /**
     * The call only queues a new fetch on the serial executor, so the increment runs first;
     * example: at counts 0, 1 and 2 a fetch is queued and the count ends at 3, after which
     * failures queue nothing.
     */
    private void reRequestPartPostComment() {
        if (retryMainPostComment < RetryTimes)
            getPartPostComment();
        retryMainPostComment++;
    }

    @Background(id = "network")
    void getComment() {
        System.out.println("getDataList");
        if (!ConnectionUtil.isNetworkConnecting(PostCommentDetailActivity.this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
        } else {
            startRefreshing();
            try {
                Gson gson = new Gson();
                GetPostCommentReply getPostCommentReply = RetrofitInstance.getRestAdapter().create(GetPostCommentReply.class);
                NetworkResponse networkResponse = getPostCommentReply.getPostCommentReply(mainContent.getId(), replyList.size(), getCommentLastId());
                if (networkResponse.getError_code() == 0) {
                    List data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<Reply>>() {
                    }.getType());
                    setCommentList(data);
                    retryMainPostComment = 0;
                } else {
                    showToast(networkResponse.getMessage());
                    if (mPullToRefreshLayout.isRefreshing()) {
                        progressDelay();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                reRequestComment();
            } finally {
                completeRefresh();
            }
        }
    }

    /**
     * Shares retryMainPostComment with reRequestPartPostComment, so both fetchers draw on one
     * budget of RetryTimes.
     */
    private void reRequestComment() {
        if (retryMainPostComment < RetryTimes)
            getComment();
        retryMainPostComment++;
    }

    /**
     * Paging cursor: the id of the last loaded reply, or 0 when none are loaded.
     */
    private int getCommentLastId() {
        return replyList.size() == 0 ? 0 : replyList.get(replyList.size() - 1).getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen leaves the foreground.
        if (imm != null)
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0);
    }

    /**
     * Detects the keyboard from rootLayout's height; when it closes, the typed text is saved as
     * the current target's draft and the box is aimed back at mainContent with its author's draft.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Read by setUpCommentTarget to decide whether to toggle the keyboard open.
         */
        public boolean isSoftkeyboardShowing = false;
        /**
         * Estimated keyboard height in pixels from the last time it was seen open.
         */
        public int softkeyboardHeight = 0;

        private View rootView;
        /**
         * Starts at -1 so the first layout pass is always evaluated; later passes with an
         * unchanged difference are skipped.
         */
        private int lastheightDiff = -1;
        private Context context;
        private int statusbarHeight;
        private int actionbarHeight;

        public SoftkeyboardListener(Context context, View rootView) {
            this.context = context;
            this.rootView = rootView;
            // Status bar height from saved preferences, 0 if never stored; the action bar is
            // counted as 50dp converted to pixels.
            this.statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            this.actionbarHeight = DensityUtil.dip2px(context, 50f);
        }

        @Override
        public void onGlobalLayout() {
            // 根布局高度差超过状态栏与actionbar之和时视为软键盘弹出
            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
            // Example: status bar 60 and action bar 150 give a threshold of 210; a difference of
            // 900 marks the keyboard open with height 690, and 210 or less marks it closed.
            if (heightDiff != lastheightDiff) {
                lastheightDiff = heightDiff;
                if (heightDiff > (statusbarHeight + actionbarHeight)) {
                    isSoftkeyboardShowing = true;
                    softkeyboardHeight = heightDiff - statusbarHeight - actionbarHeight;
                } else {
                    isSoftkeyboardShowing = false;
                    // Signed-out users have no draft or target to reset.
                    if (LoginUtil.ifLogin(PostCommentDetailActivity.this)) {
                        CommentContent lastContent= (CommentContent) commentEditText.getTag();
                        // The tag is null only if this runs before initViews has set it, and then
                        // no draft is saved.
                        if(lastContent!=null){
                            commentsDrafts.put(lastContent.getTargetUserId(), commentEditText.getText().toString());
                        Log.e("Msg", "put" + lastContent.getTargetUserId() + " ;" + commentEditText.getText().toString());
                        if(lastContent.getTargetUserId()!=mainContent.getUser().getUid()){
                            commentEditText.setText(commentsDrafts.get(mainContent.getUser().getUid()));
                            Log.e("Msg", "set" + mainContent.getId() + " ;" + commentsDrafts.get(mainContent.getId()));
                        }
                        }
                        // Whatever the previous target was, the box ends aimed at mainContent's
                        // author, showing that author's draft.
                        commentEditText.setHint(getString(R.string.comment_area_hint_comment) + mainContent.getUser().getNick() + ":");
                        commentEditText.setText(commentsDrafts.get(mainContent.getUser().getUid()));
                        if (type == TYPE_COMMENT)
                            makeCommentContent(mainContent.getPid(), mainContent.getId(), mainContent.getUser().getUid());
                        else
                            makeCommentContent(mainContent.getId(), -1, mainContent.getUser().getUid());
                    }
                }
            }
        }
    }

    /**
     * Reply target held as the comment box's tag: floor id, comment id or -1, and the uid that
     * keys commentsDrafts.
     */
    private class CommentContent {
        int targetFloor;
        int targetCommentId;
        int targetUserId;

        public int getTargetFloor() {
            return targetFloor;
        }

        public void setTargetFloor(int targetFloor) {
            this.targetFloor = targetFloor;
        }

        public int getTargetCommentId() {
            return targetCommentId;
        }

        public void setTargetCommentId(int targetCommentId) {
            this.targetCommentId = targetCommentId;
        }

        public int getTargetUserId() {
            return targetUserId;
        }

        public void setTargetUserId(int targetUserId) {
            this.targetUserId = targetUserId;
        }

    }

}
