/*
 * Shows one moment (a post) with its author, text, images, like count and a paged list of
 * comments, all fetched from the server using the "pid" extra. After the views are bound, init
 * reads the id and token and registers with the comment observable. initViews then starts two
 * background requests: getMoments fills the header through setDatas on the UI thread, and
 * getDataList appends comment pages through setCommentsList. Both requests start the
 * pull-to-refresh spinner, and progressDelay ends it by waiting one second before completeRefresh.
 * A TitlePopup kept in the comment button's tag offers like or unlike and comment, and
 * LastClickedView tracks the open popup so that taps and scrolls can dismiss it.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.AllMomentCommentsAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partMoment.LikeResult;
import com.cyrerex.MeiFu.frame.entity.partMoment.Moment;
import com.cyrerex.MeiFu.frame.entity.partMoment.MomentCommentListItem;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector.MomentCommentDataObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector.MomentCommentUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment.DoLike;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partMoment.GetNewComments;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partPosts.GetPostDetail;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.BirthYearTransferUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.circleimageview.CircleImageView;
import com.cyrerex.MeiFu.frame.widget.dialogs.ActionItem;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.TitlePopup;
import com.cyrerex.MeiFu.frame.widget.fancybuttons.FancyButton;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ObservableScrollView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ScrollViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;

@EActivity(R.layout.moment_detail_activity)
public class MomentDetailActivity extends IlikeActivity implements ScrollViewListener, MomentCommentDataObserver {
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
    @ViewById(R.id.comment_button)
    FancyButton commentButton;
    @ViewById(R.id.all_text)
    TextView allConent;
    @ViewById(R.id.moments_content)
    TextView momentConent;
    @ViewById(R.id.image_holder)
    LinearLayout imageHolder;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @ViewById(R.id.comment_area)
    LinearLayout commentArea;

    @ViewById(R.id.line)
    View line;
    @ViewById(R.id.linear_list)
    LinearListView commentList;

    @ViewById(R.id.root_view)
    LinearLayout rootView;
    @ViewById(R.id.like_count)
    TextView likeCount;

    /**
     * Popup last shown from the comment button. The root click listener and onScrollChanged check
     * it, so a tap elsewhere or a scroll closes it.
     */
    private TitlePopup LastClickedView;
    private String userToken;
    private AllMomentCommentsAdapter momentCommentsAdapter;
    /**
     * Backing list shared with momentCommentsAdapter. setCommentsList appends pages to it and
     * updateData inserts or removes single items, each followed by notifyDataSetChanged. Its size
     * and last id drive paging in getDataList.
     */
    private List<MomentCommentListItem> comments = new ArrayList<>();
    private int pid;

    /**
     * Upper bound on reResponse retries. retry is never reset, so the bound covers the whole life
     * of the activity, not each page.
     */
    private final static int RetryTimes = 10;
    private int retry = 0;

    /**
     * Order matters: initData sets pid and creates the adapter, and the requests started by
     * initViews and the later setDatas call rely on both.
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
        // Throws if the activity was started without extras. A missing "pid" key yields 0.
        pid = this.getIntent().getExtras().getInt("pid");
        userToken = userPrefer.getStringFromPrefs("userToken", "");
        momentCommentsAdapter = new AllMomentCommentsAdapter(this, comments);
        // Paired with deleteObserver in onDestroy.
        MomentCommentUpdateObservable.getInstance().addObserver(this);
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
        // allChildrenArePullable lets a pull start on any child view. startRefresh sets the
        // spinner state and completeRefresh clears it.
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .setup(mPullToRefreshLayout);
        scrollView.setScrollViewListener(this);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LastClickedView != null && LastClickedView.isShowing()){
                    LastClickedView.dismiss();
                }
            }
        });
        // Both calls return at once and run on background threads. Their results reach the UI
        // through the @UiThread methods setDatas and setCommentsList.
        getMoments();
        getDataList();
    }

    /**
     * Runs on the UI thread because getMoments calls it from a background thread. It fills the
     * header, wires the click handlers, sets the visibility of the like and comment area, and
     * builds image views from moment.getImage().
     */
    @UiThread
    void setDatas(final Moment moment) {
        userName.setText(moment.getUser().getNick());
        // Gender, age text and skin, joined by two spaces each.
        userInfo.setText(moment.getUser().getGender() + "  " + BirthYearTransferUtil.transferToPrivateVersion(this, moment.getUser().getAge()) + "  " + moment.getUser().getSkin());
        createTime.setText(TimeTransferUtil.transferTime(this, moment.getCreateTime()));
        ImageLoader.getInstance().displayImage(moment.getUser().getHeadface(), avatar);

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is read from the tag rather than captured, because likeMoment replaces
                // the tag with a rebuilt popup whose first label matches the new like state.
                TitlePopup titlePopup = (TitlePopup) v.getTag();
                if (titlePopup.isShowing()) {
                    titlePopup.dismiss();
                } else {
                    // Dismisses any other open popup first, so only one is visible.
                    if (null != LastClickedView && LastClickedView.isShowing()) {
                        LastClickedView.dismiss();
                    }
                    titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                    v.setTag(titlePopup);
                    titlePopup.show(v);
                    LastClickedView = titlePopup;
                }
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPeoplesDetail(moment.getUser().getUid());
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPeoplesDetail(moment.getUser().getUid());
            }
        });

        // The tag must be set before the first click, since the click handler casts it to
        // TitlePopup without a null check.
        commentButton.setTag(getPopWindow(commentButton, moment));
        // Throws if the content is null. An empty string hides the text view.
        if (!moment.getContent().equals("")) {
            momentConent.setText(moment.getContent());
            momentConent.setVisibility(View.VISIBLE);
            allConent.setVisibility(View.GONE);
        } else {
            momentConent.setVisibility(View.GONE);
        }

        int likeCountInt = moment.getLikeCount();
        int commentCountInt = moment.getCommentCount();
        // The comment area is shown when either count is nonzero, and the divider line only when
        // both are, separating likes from comments. Example: 3 likes and 0 comments shows the area
        // without the line.
        if (likeCountInt != 0 && commentCountInt != 0) {
            commentArea.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else if (likeCountInt != 0 && commentCountInt == 0) {
            commentArea.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        } else if (likeCountInt == 0 && commentCountInt != 0) {
            commentArea.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        } else if (likeCountInt == 0 && commentCountInt == 0) {
            likeCount.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            commentArea.setVisibility(View.GONE);
        }
        if (likeCountInt != 0) {
            // The tag marks that the count was already appended, so running setDatas again does
            // not add a second count to the existing text.
            if (likeCount.getTag() == null) {
                likeCount.append(moment.getLikeCount() + "个赞");
                likeCount.setTag(moment.getLikeCount() + "个赞");
            }
            likeCount.setVisibility(View.VISIBLE);
        } else {
            likeCount.setVisibility(View.GONE);
        }

        if (commentCountInt != 0) {
            commentList.setVisibility(View.VISIBLE);
            // The adapter is attached only here, so fetched comments appear only when the moment
            // reports a nonzero comment count. Tapping any comment opens the comment screen for
            // this moment, not for the tapped comment.
            commentList.setAdapter(momentCommentsAdapter);
            commentList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {
                    Bundle bnd = new Bundle();
                    bnd.putInt("pid", moment.getId());
                    Intent intent = new Intent();
                    intent.putExtras(bnd);
                    intent.setClass(MomentDetailActivity.this, CommentMomentActivity_.class);
                    startActivity(intent);
                }
            });
        } else {
            commentList.setVisibility(View.GONE);
        }
        if (likeCountInt == 0 && commentCountInt == 0) {
            likeCount.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            commentArea.setVisibility(View.GONE);
        }

        // picList must be non-null, since size() is called on it below.
        final List<String> picList = moment.getImage();

        // One listener is shared by all images. It passes the whole URL list to the gallery
        // without the index of the tapped image.
        View.OnClickListener imageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bnd = new Bundle();
                bnd.putStringArray("image_urls", picList.toArray(new String[picList.size()]));
                Intent intent = new Intent();
                intent.putExtras(bnd);
                intent.setClass(MomentDetailActivity.this, ImageGalleryActivity_.class);
                startActivity(intent);
            }
        };

        if (picList.size() == 0) {
            imageHolder.setVisibility(View.GONE);
        } else if (picList.size() == 1) {
            imageHolder.setVisibility(View.VISIBLE);
            imageHolder.removeAllViews();
            ImageView imageView = new ImageView(this);
            imageView.setOnClickListener(imageOnClickListener);
            imageView.setBackgroundColor(getResources().getColor(R.color.ilike_image_background_gray));
            imageHolder.addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(picList.get(0), imageView);
            LinearLayout.LayoutParams layParas = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layParas.width = (int) ImageSizeUtil.getLargeImageWidth(this);
            layParas.height = (int) ImageSizeUtil.getLargeImageWidth(this);
            imageView.setLayoutParams(layParas);
        } else if (picList.size() > 1) {
            imageHolder.setVisibility(View.VISIBLE);
            imageHolder.removeAllViews();
            // Grid of three images per row, with rows = (n - 1) / 3 + 1. Example: 5 images give
            // rows 0 and 1; row 0 holds indexes 0 to 2, row 1 holds 3 and 4, and index 5 is
            // skipped by the bound check below.
            for (int i = 0; i <= (picList.size() - 1) / 3; i++) {
                LinearLayout childImageHolder = new LinearLayout(this);
                childImageHolder.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
                // Leaves a 2 dp gap below each row. The inner loop adds a 2 dp gap to the right of
                // each image.
                parent.setMargins(0, 0, 0, DensityUtil.dip2px(this, 2));
                imageHolder.addView(childImageHolder, parent);
                for (int j = 0; j < 3; j++) {
                    if (i * 3 + j < picList.size()) {
                        ImageView imageView = new ImageView(this);
                        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_default_placeholder_m));
                        LinearLayout.LayoutParams layParas = new LinearLayout.LayoutParams((int) ImageSizeUtil.getSmallImageWidth(this), (int) ImageSizeUtil.getSmallImageWidth(this), Gravity.LEFT);
                        layParas.setMargins(0, 0, DensityUtil.dip2px(this, 2), 0);
                        childImageHolder.addView(imageView, j, layParas);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageLoader.getInstance().displayImage(picList.get(i * 3 + j), imageView);

                        imageView.setOnClickListener(imageOnClickListener);
                    }
                }
            }
        }

        // Ends the spinner started by getMoments about one second later.
        progressDelay();
    }

    private void setUpActionbar() {
        new IlikeFancyButtonActionbar(getActionBar(), this).setTitle("详情");
    }


    /**
     * Wraps the whole key in a click span drawn in ilike_red without underline. Its text-click
     * callback has an empty body.
     */
    private SpannableString getClickableText(String key, int uid) {
        SpannableString spStr = new SpannableString(key);
        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {
                ds.setColor(MomentDetailActivity.this.getResources().getColor(R.color.ilike_red));
                ds.setUnderlineText(false);
            }

            @Override
            public void onTextClick(View widget, String text, long uid) {

            }
        }, key, uid, this);
        spStr.setSpan(clickSpan, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * Builds a two-action popup: position 0 toggles the like and position 1 opens
     * CommentMomentActivity_ for this moment. The first label shows the unlike text only when the
     * user is logged in and moment.getLiked() is true. A logged-out user who taps either action
     * gets the login dialog instead.
     */
    public TitlePopup getPopWindow(final View view, final Moment moment) {
        TitlePopup titlePopup = new TitlePopup(this, DensityUtil.dip2px(this, 180), DensityUtil.dip2px(this, 40));
        if (LoginUtil.ifLogin(this)) {
            if (!moment.getLiked()) {
                titlePopup.addAction(new ActionItem("赞"));
            } else {
                titlePopup.addAction(new ActionItem("取消赞"));
            }
        } else {
            titlePopup.addAction(new ActionItem("赞"));
        }
        titlePopup.addAction(new ActionItem(""));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                if (LoginUtil.ifLogin(MomentDetailActivity.this)) {
                    if (position == 0) {
                        // The request type comes from the moment's current state: "add" when it is
                        // not liked, "del" when it is.
                        if (!moment.getLiked()) {
                            likeMoment(view, moment, "add");
                        } else {
                            likeMoment(view, moment, "del");
                        }
                    } else {
                        Bundle bnd = new Bundle();
                        bnd.putInt("pid", moment.getId());
                        Intent intent = new Intent();
                        intent.putExtras(bnd);
                        intent.setClass(MomentDetailActivity.this, CommentMomentActivity_.class);
                        startActivity(intent);
                    }
                } else {
                    LoginUtil.showLoginDialog(MomentDetailActivity.this, umSocialService, TipLoginDialog.TYPE_LOGIN);
                }
            }
        });

        return titlePopup;
    }

    private void goToPeoplesDetail(int uid) {
        Bundle bnd = new Bundle();
        bnd.putInt("uid", uid);
        Intent intent = new Intent();
        intent.setClass(MomentDetailActivity.this, UserDetailActivity_.class);
        intent.putExtras(bnd);
        startActivity(intent);
    }

    /**
     * Runs on a background thread. On success it sets the liked flag from the server's doLike
     * value rather than from the requested type, then stores a fresh popup in the view's tag. Any
     * exception is only printed, which leaves the flag and popup unchanged.
     */
    @Background(id = "network")
    void likeMoment(View view, Moment moment, String type) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast("当前网络不可用，请检查你的网络设置");
            progressDelay();
        } else {
            Gson gson = new Gson();
            try {
                DoLike doLike = RetrofitInstance.getRestAdapter().create(DoLike.class);
                // Sends currentUserToken, not the userToken field read in initData.
                NetworkResponse networkResponse = doLike.doLike(moment.getId(), currentUserToken, type);

                if (networkResponse.getError_code() == 0) {
                    if (!networkResponse.getData().isJsonNull()) {
                        LikeResult likeResult = gson.fromJson(networkResponse.getData(), LikeResult.class);
                        if (likeResult.getDoLike().equals("add")) {
                            showToast("点赞成功");
                            moment.setLiked(true);
                            view.setTag(getPopWindow(view, moment));
                        } else {
                            showToast("取消成功");
                            moment.setLiked(false);
                            view.setTag(getPopWindow(view, moment));
                        }
                    }
                } else {
                    showToast(networkResponse.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Fetches the moment on a background thread, sending the token only when logged in, and hands
     * the result to setDatas. On an error code or an exception this method does not call
     * progressDelay, so the spinner is cleared only by another path such as the comment load.
     */
    @Background(id = "network")
    void getMoments() {
        startRefresh();
        Gson gson = new Gson();
        try {
            GetPostDetail getPostDetail = RetrofitInstance.getRestAdapter().create(GetPostDetail.class);
            NetworkResponse networkResponse;
            if (LoginUtil.ifLogin(MomentDetailActivity.this)) {
                networkResponse = getPostDetail.getPostDetail(userToken, pid);
            } else {
                networkResponse = getPostDetail.getPostDetail(pid);
            }
            if (networkResponse.getError_code() == 0) {
                if (!networkResponse.getData().isJsonNull()){
                    Moment moment = gson.fromJson(networkResponse.getData(), Moment.class);
                    setDatas(moment);
                }
            } else {
                showToast(networkResponse.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delay keeps the spinner visible for about one second before completeRefresh posts
     * setRefreshComplete to the UI thread.
     */
    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();
    }

    /**
     * Appends a page to the shared list and, if the spinner is showing, schedules its end.
     */
    @UiThread
    void setCommentsList(List list) {
        comments.addAll(list);
        momentCommentsAdapter.notifyDataSetChanged();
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
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Loads the next page of comments, sending the count already held and the last held id.
     * Example: with 20 comments whose last has id 512, it requests (pid, 20, 512). A null list or
     * an exception goes to reResponse, and an error code toasts the message and ends the spinner.
     */
    @Background(id = "network")
    void getDataList() {
        startRefresh();
        try {
            Gson gson = new Gson();
            GetNewComments getNewComment = RetrofitInstance.getRestAdapter().create(GetNewComments.class);
            NetworkResponse networkResponse = getNewComment.getNewComments(pid, comments.size(), getLastId());
            if (networkResponse.getError_code() == 0) {
                // get("list") returns null when the key is absent, and Gson then returns null,
                // which leads to a retry. Data that is not a JSON object throws, which also leads
                // to a retry.
                ArrayList<MomentCommentListItem> list = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<MomentCommentListItem>>() {
                }.getType());

                if (list == null) {
                    reResponse();
                } else {
                    setCommentsList(list);
                }
            } else {
                showToast(networkResponse.getMessage());
                if (mPullToRefreshLayout.isRefreshing()) {
                    progressDelay();
                }
            }
        } catch (Exception e) {
            reResponse();
        }
    }

    /**
     * Requests the page again while retry is under RetryTimes. Because getDataList is a background
     * method, the call queues a new task and returns at once. The counter then grows by one
     * whether or not a retry was sent.
     */
    private void reResponse() {
        if (retry < RetryTimes) {
            getDataList();
        }
        retry++;
    }

    /**
     * Returns 0 for an empty list, otherwise the id of the last comment. The value is sent with
     * the page request alongside the count.
     */
    private int getLastId() {
        return comments.size() == 0 ? 0 : comments.get(comments.size() - 1).getId();
    }

    /**
     * Any scroll closes the open popup.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (LastClickedView != null && LastClickedView.isShowing()) {
            LastClickedView.dismiss();
        }
        // Load more comments once scrolled to the bottom
        int height = scrollView.getHeight();
        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
        int mScrollY = y;
        // Loads more only when the bottom of the content is exactly at the bottom of the viewport
        // and no refresh is in progress. Example: content of 2000 px, a view of 800 px and scrollY
        // 1200 give 0 and trigger a load; scrollY 1199 does not.
        if (scrollViewMeasuredHeight - height - mScrollY == 0 && !mPullToRefreshLayout.isRefreshing()) {
            getDataList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MomentCommentUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void updateData(int momentId, int action, MomentCommentListItem momentCommentListItem, List<MomentCommentListItem> momentCommentListItems) {
        if (momentId == pid) {
            if (action == 1) {
                this.comments.add(0, momentCommentListItem);
                momentCommentsAdapter.notifyDataSetChanged();
            } else if (action == 0) {
                Iterator<MomentCommentListItem> iter = comments.iterator();
                // Matches are gathered first and removed after the loop, so the list is not
                // changed while it is being iterated.
                List<MomentCommentListItem> removeList = new ArrayList<>();
                while (iter.hasNext()) {
                    MomentCommentListItem momentCommentListItem1 = iter.next();
                    if (momentCommentListItem1.getId().equals(momentCommentListItem.getId())) {
                        removeList.add(momentCommentListItem1);
                    }
                }
                comments.removeAll(removeList);
                momentCommentsAdapter.notifyDataSetChanged();
            }
        }
    }
}
