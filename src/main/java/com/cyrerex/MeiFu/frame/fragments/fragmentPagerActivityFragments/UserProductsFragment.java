/*
 * Shows a paged list of community posts fetched for the current user token, with pull-to-refresh,
 * load-more when the last row is visible, and row layouts chosen by category type (thread,
 * product, signin, vote). Each row is bound in the list adapter's convert, which draws the shared
 * header and footer and then calls setUpPost, setUpSignin or setUpVote. Like taps update the row
 * at once and reach the server through a debounced timer in setLiked; votes are applied locally in
 * userVote and undone if the server refuses. The more-menu builds share content with
 * setUpShareDialog before showShareDialog reads it. Deleting an own post goes back through
 * refreshCommunityPostList, which removes the row saved in postPosition.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.MoreQuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerBaseAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Tag;
import com.cyrerex.MeiFu.frame.entity.partcommunity.TagProduct;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Vote;
import com.cyrerex.MeiFu.frame.entity.partcommunity.VoteItem;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ThreadProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.VoteInterfaces;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.BarView;
import com.cyrerex.MeiFu.frame.widget.ExpandableTextView;
import com.cyrerex.MeiFu.frame.widget.MyFlowLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.activity_user_community_post)
public class UserProductsFragment extends FragmentPagerFragment {


    /**
     * With no id given, the view is bound by the field name, so the layout needs a view whose id
     * is JazzlistView.
     */
    @ViewById
    ListView JazzlistView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set in initData by casting the host activity. Rows use it for delayClick, the login dialog,
     * toasts and the user token sent with every request.
     */
    public IlikeActivity fragmentPagerActivity;
    /**
     * Its data list holds the rows on screen. userVote and deletItem change that list in place
     * through getData(), so it is the only record of each post's like and vote state.
     */
    private MoreQuickAdapter<CommunityTypeItem> communityPostQuickAdapter;
    /**
     * Holds the last page parsed from the server. userVote reassigns it to the adapter's own list
     * before changing it.
     */
    private List<CommunityTypeItem> communityTypeItems;
    //关闭展开  防止view的复用
    private SparseBooleanArray mCollapsedStatus;

    /**
     * When true, the load-more offset is one less than the adapter count.
     */
    private boolean isCannelLiked;
    /**
     * Row position of the post whose own-post menu was opened last. deletItem removes this row
     * when the dialog reports a delete.
     */
    private int postPosition;

    /**
     * Offset already requested. The scroll listener requests more only while the adapter count is
     * above it, so repeated scroll events send one request per page. A refresh resets it to 0.
     */
    private int postTotal;
    private CommunityInterfaces communityInterfaces;
    /**
     * The dialog and the three platform share contents are rebuilt on every more-menu tap.
     * setUpShareDialog must fill the contents before showShareDialog reads them.
     */
    private UmengSocialShareDialog umengSocialShareDialog;
    private String[] listContent;
    private List<String> titles;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent circleShareContent;
    /**
     * Set to true after the server accepts a like or unlike.
     */
    private boolean isCurrentActivity;
    /**
     * The pending like timer and the post it will send. Both are cleared once the request is sent.
     */
    private CountDownTimer clickTimer;
    private CommunityTypeItem clickTimerItem;
    /**
     * Overwritten each time a post row is bound, so it only holds the products of the row bound
     * last.
     */
    private List<TagProduct> tagProducts;
    /**
     * Row view of the post whose own-post menu was opened last.
     */
    private View deleView;
    /**
     * Pixel sizes converted from dp in initData and used for the tag chips: 10dp gaps, 5dp
     * vertical and 10dp horizontal padding.
     */
    private int margin;
    private int padding;
    private int padding2;
    /**
     * These match the type argument of getCommunityPostList: 0 appends a page and 1 replaces the
     * list.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Vote option adapters keyed by list row position. An entry is stored only while that vote can
     * still be cast. The option click listener reads it from here, and a vote the server accepts
     * removes it.
     */
    private Map<Integer, QuickAdapter<VoteItem>> quickAdapters = new HashMap<>();
    /**
     * Row position whose vote was just cast, so only that row's bars animate. setUpVote resets it
     * to -1 when binding a vote row.
     */
    private int clickPosition;

    /**
     * initData must run first: the first load started in initViews uses communityInterfaces and
     * the token on fragmentPagerActivity, and both are set in initData.
     */
    @AfterViews
    void init() {
        initData();
        initViews();

    }

    // -- initialization

    @Override
    public void initData() {
        super.initData();
        // One Retrofit interface shared by the list requests and the like and unlike calls.
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        mCollapsedStatus = new SparseBooleanArray();
        fragmentPagerActivity = (IlikeActivity) getActivity();
        padding = DensityUtil.dip2px(getActivity(), 5);
        padding2 = DensityUtil.dip2px(getActivity(), 10);
        margin = DensityUtil.dip2px(getActivity(), 10);

    }

    @Override
    public void initViews() {

        // A pull asks for offset 0 with last id 0 and type 1, so the list is replaced and
        // postTotal goes back to 0.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getCommunityPostList(0, 1, 0);
            }
        });
        // Row layouts keyed by the category type strings that convert branches on. Threads and
        // products share one layout.
        Map<String, Integer> layoutIds = new HashMap<>();
        layoutIds.put("thread", R.layout.list_item_community_post);
        layoutIds.put("signin", R.layout.list_item_punch_card);
        layoutIds.put("vote", R.layout.list_item_vote);
        layoutIds.put("product", R.layout.list_item_community_post);

        // Binds one row. It draws the parts every type shares (badge, images, text, like, comment,
        // avatar, more-menu and counts), then calls the type-specific setup. Rows are recycled, so
        // each view is set in both branches.
        communityPostQuickAdapter = new MoreQuickAdapter<CommunityTypeItem>(getActivity(), layoutIds) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CommunityTypeItem item) {
                // Only the first row shows the top divider. Hiding it elsewhere clears the state
                // left by a recycled first row.
                if (helper.getPosition() == 0) {
                    helper.setVisible(R.id.item_top_divider, true);
                } else {
                    helper.setVisible(R.id.item_top_divider, false);
                }
                final TextView tv_community_collect_num = (TextView) helper.getView().findViewById(R.id.tv_community_collect_num);
                final LinearLayout title_line = (LinearLayout) helper.getView().findViewById(R.id.title_line);
                final View imageHolder = helper.getView().findViewById(R.id.iv_community_post_image_holder);

                final ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);

                // Expert users get a 36dp badge and senior users a 44dp one, using different
                // images. Any other type hides the badge. The width is set every time because a
                // recycled view keeps the last width it was given.
                if ("expert".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(getActivity(), 36);
                    iv_post_user_tag.setLayoutParams(layoutParams);

                } else if ("senior".equalsIgnoreCase(item.getUser().getUserType())) {

                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(getActivity(), 44);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                }
                else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }

                // Sign-in rows have their own layout, so the image pager and expandable text are
                // bound only for the other types.
                if (!"signin".equalsIgnoreCase(item.getCategoryType())) {
                    // With images, the pager and indicator show and title_line hides. The
                    // indicator hides for a single image, since one page needs no dots. Without
                    // images, the holder hides and title_line shows.
                    if (item.getImage() != null && item.getImage().size() > 0) {
                        if (item.getImage().size() == 1) {
                            helper.setVisible(R.id.indicator_community, false);
                        } else {
                            helper.setVisible(R.id.indicator_community, true);
                        }
                        imageHolder.setVisibility(View.VISIBLE);
                        title_line.setVisibility(View.GONE);
                        AutoScrollViewPager autoScrollViewPager = (AutoScrollViewPager) helper.getView(R.id.view_pager_community);
                        // A new pager adapter is built for each bind, so a recycled pager never
                        // shows the previous post's images.
                        ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(getActivity(), item.getImage());
                        autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, getActivity()));
                        autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                        autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) helper.getView(R.id.indicator_community);
                        circlePageIndicator.setViewPager(autoScrollViewPager);

                    } else {
                        imageHolder.setVisibility(View.GONE);
                        title_line.setVisibility(View.VISIBLE);
                    }

                    ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
                    // The text view gets mCollapsedStatus and the row position, so a post's
                    // expanded or collapsed state stays with its position when views are recycled.
                    expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
                    if (!"".equalsIgnoreCase(item.getContent())) {
                        expandableTextView.setVisibility(View.VISIBLE);
                    } else {
                        expandableTextView.setVisibility(View.GONE);
                    }

                }


                //判断是否喜欢
                if (!"vote".equalsIgnoreCase(item.getCategoryType())) {

                    // Vote rows skip the like button. For the other types the listener is set on
                    // every bind, so it always captures the item currently in the row.
                    final ImageView iv_like_right = (ImageView) helper.getView().findViewById(R.id.iv_like_right);
                    iv_like_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragmentPagerActivity.delayClick(new IlikeActivity.ClickButton() {
                                @Override
                                public void clickButton() {

                                    if (LoginUtil.ifLogin(getActivity())) {
                                        // The new count comes from the number displayed, not from
                                        // the item. For example, if "12" is shown on a liked post,
                                        // a tap shows 11 and stores 11 with liked false. Text that
                                        // is not a number would make parseInt throw.
                                        int like_count = Integer.parseInt(tv_community_collect_num.getText().toString());

                                        // The row changes at once. The server only sees the state
                                        // held when the timer below finishes.
                                        if (item.isLiked()) {
                                            iv_like_right.setImageResource(R.drawable.ic_community_like_right);
                                            item.setLiked(false);
                                            item.setLikedCount(like_count - 1);
                                            helper.setText(R.id.tv_community_collect_num, like_count - 1 + "");
                                        } else {
                                            iv_like_right.setImageResource(R.drawable.ic_community_like_right_checked);
                                            item.setLiked(true);
                                            item.setLikedCount(like_count + 1);
                                            helper.setText(R.id.tv_community_collect_num, like_count + 1 + "");
                                        }
                                        // Like taps are debounced. The first tap creates a 400 ms
                                        // timer and every later tap on the same post restarts it
                                        // (a tap on another post sends the pending one first), so one request
                                        // goes out after taps stop, carrying the state at that
                                        // moment. For example, like then unlike within 400 ms
                                        // sends a single cancel request.
                                        if (clickTimer != null && clickTimerItem != item) {
                                            clickTimer.cancel();
                                            setLiked(clickTimerItem);
                                            clickTimer = null;
                                        }
                                        if (clickTimer == null) {
                                            clickTimerItem = item;
                                            // The timer runs for 400 ms, ticking every 100 ms.
                                            // onTick does nothing. onFinish calls setLiked with
                                            // the captured item, which then holds the latest
                                            // toggled state.
                                            clickTimer = new CountDownTimer(400, 100) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    setLiked(item);
                                                    clickTimer = null;
                                                }
                                            };
                                            clickTimer.cancel();
                                            clickTimer.start();
                                        } else {
                                            clickTimer.cancel();
                                            clickTimer.start();
                                        }


                                    } else {
                                        // A logged-out tap changes nothing and opens the login
                                        // dialog.
                                        fragmentPagerActivity.showLoginDialog();
                                    }
                                }
                            }, 200);


                        }
                    });

                    //判断是否喜欢
                    if (item.isLiked()) {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right_checked);
                    } else {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right);
                    }

                    // The count is drawn from the item, which the like handler keeps equal to the
                    // number on screen.
                    helper.setText(R.id.tv_community_collect_num, item.getLikedCount() + "");
                }

                // Comments require login. The post id is passed so the comment screen knows which
                // post to load.
                carbon.widget.ImageView iv_comment_right = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_comment_right);
                iv_comment_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragmentPagerActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {

                                if (LoginUtil.ifLogin(getActivity())) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CommentCommunityActivity_.class);
                                    intent.putExtra(MainPageActivity.ID, item.getId());
                                    startActivity(intent);
                                } else {
                                    fragmentPagerActivity.showLoginDialog();
                                }
                            }
                        }, 200);


                    }
                });


                final carbon.widget.ImageView iv_more = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_more);

                SimpleDraweeView iv_community_user_header = (SimpleDraweeView) helper.getView(R.id.iv_community_user_header);

                iv_community_user_header.setImageURI(Uri.parse(item.getUser().getHeadface()));

                //用户昵称可以点击 跳转页面
                LinearLayout lin_user_name = (LinearLayout) helper.getView(R.id.lin_user_name);
                // The name area and the avatar both open the author's detail screen with the
                // author's uid.
                lin_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UserDetailActivity_.class);
                        intent.putExtra(MainPageActivity.ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });

                iv_community_user_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UserDetailActivity_.class);
                        intent.putExtra(MainPageActivity.ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });

                // Share content is built first because showShareDialog reads the three share
                // fields. The first image is used as the share image, or null when the post has
                // none.
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragmentPagerActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {

                                if (item.getImage() != null && item.getImage().size() != 0) {
                                    setUpShareDialog(item.getImage().get(0), item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());

                                } else {
                                    setUpShareDialog(null, item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                }


                                if (LoginUtil.ifLogin(getActivity())) {
                                    // The author's uid is compared with the "uid" stored in
                                    // preferences, which defaults to 0. An own post gets the
                                    // delete label, and its position and view are saved for
                                    // refreshCommunityPostList. Any other post gets the report
                                    // label.
                                    if (item.getUser().getUid() == userPrefer.getIntFromPrefs("uid", 0)) { //显示删除
                                        showShareDialog(getString(R.string.post_delete), item.getId());
                                        postPosition = helper.getPosition();
                                        deleView = helper.getView();

                                    } else {  //非本人帖子 举报帖子
                                        showShareDialog(getString(R.string.post_report), item.getId());
                                    }
                                } else {
                                    // Logged out, showShareDialog ignores the label and offers
                                    // only the cancel entry.
                                    showShareDialog(null, 0);
                                }

                            }
                        }, 200);


                    }
                });

                // The comment icon and count are made visible on every bind, whatever the layout's
                // default.
                ImageView iv_message = (ImageView) helper.getView(R.id.iv_comment_left);
                iv_message.setVisibility(View.VISIBLE);
                TextView tv_community_comment_num = (TextView) helper.getView(R.id.tv_community_comment_num);
                tv_community_comment_num.setVisibility(View.VISIBLE);

                helper.setText(R.id.tv_community_user_name, item.getUser().getNick())
                        .setText(R.id.tv_community_createtime, TimeTransferUtil.transferTime(getActivity(), item.getCreateTime()))
                        .setText(R.id.tv_community_comment_num, item.getCommentCount() + "");

                // Thread and product rows use the same setup. A category type that matches none of
                // these gets only the shared parts above.
                if ("thread".equalsIgnoreCase(item.getCategoryType()) || "product".equalsIgnoreCase(item.getCategoryType())) {
                    setUpPost(helper, item);
                } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {
                    setUpSignin(helper, item);
                } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                    setUpVote(helper, item);
                }
            }
        };

        // Loads the next page when the last row is visible and no refresh is running.
        JazzlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times per scroll. The postTotal check below stops a second
                // request for the same offset.
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !pullToRefreshLayout.isRefreshing()) {
                    if (communityPostQuickAdapter.getCount() != 0) {
                        if (communityPostQuickAdapter.getCount() > postTotal) {   //解决出现重复请求的问题  (maybe bug新加入了一条数据)
                            // Example: 20 rows shown and postTotal 10. postTotal becomes 20 and
                            // offset 20 is requested along with the last row's id. Later scroll
                            // events see 20 > 20 fail until the new rows arrive.
                            if (!isCannelLiked) {
                                postTotal = communityPostQuickAdapter.getCount();
                            } else {
                                postTotal = communityPostQuickAdapter.getCount() - 1;
                            }
                            getCommunityPostList(postTotal, 0, getCommunityPostLastId());
                        }
                    }
                }
            }
        });

        JazzlistView.setAdapter(communityPostQuickAdapter);
        // The first load replaces the empty list, starting at offset 0.
        getCommunityPostList(0, 1, 0);

    }

    /**
     * 获取用户喜欢的帖子列表
     */
    private void getCommunityPostList(final int total, final int type, int last_id) {
        // Sends the token, offset and last id, then parses the "list" array from the response data
        // with Gson. A non-zero error code or a failed request leaves the list unchanged. A type
        // other than 0 or 1 is ignored. Both paths end the refresh indicator.
        communityInterfaces.getUserCommunityThreadLiked(fragmentPagerActivity.currentUserToken, total, last_id, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    communityTypeItems = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityTypeItem>>() {
                    }.getType());
                    switch (type) {
                        // Appending leaves postTotal alone, because the scroll listener already
                        // raised it before the request.
                        case 0:    // add 上拉加载
                            communityPostQuickAdapter.addAll(communityTypeItems);
                            break;
                        case 1:   //replace
                            // Replacing sets postTotal to the requested offset, which is 0 for
                            // refreshes. The next time the bottom is reached, the following page
                            // loads.
                            communityPostQuickAdapter.replaceAll(communityTypeItems);
                            postTotal = total;
                            break;
                    }
                }
                // completeRefresh runs one second later on the UI thread.
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                completeRefresh();
            }
        });
    }

    /**
     * Fills the linked product list and the tag chips of a post row. Each part is hidden when its
     * list is null or empty, so a recycled row does not keep another post's products or tags.
     */
    private void setUpPost(BaseAdapterHelper helper, CommunityTypeItem item) {
        tagProducts = item.getTags_product();
        final List<Tag> tagses = item.getTags();
        //有关联的商品
        if (tagProducts != null && tagProducts.size() != 0) {
            final LinearListView linearListView = helper.getView(R.id.ls_products);
            linearListView.setVisibility(View.VISIBLE);
            // initTag is called on each product before its tag color, visibility and text are
            // read.
            final ThreadProductTagInitor threadProductTagInitor = new ThreadProductTagInitor(getActivity());

            final QuickAdapter<TagProduct> tagProductQuickAdapter = new QuickAdapter<TagProduct>(getActivity(), R.layout.list_item_post_products) {
                @Override
                protected void convert(BaseAdapterHelper helper, TagProduct item) {
                    threadProductTagInitor.initTag(item);
                    TextView suitTag = (TextView) helper.getView(R.id.tv_tag);
                    // mutate() gives this chip's background its own drawable state, so the tint
                    // does not spread to other views that share the resource. Color.parseColor
                    // throws on a string it cannot parse.
                    suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));

                    helper.setImageUrl(R.id.ic_product_image, item.getImage())
                            .setText(R.id.tv_product_name, item.getName())
                            .setVisible(R.id.tv_tag, item.isTagVisible())
                            .setText(R.id.tv_tag, item.getTagText());
                }
            };

            // A tap opens the product detail screen with the objectId of the product at that
            // position in the adapter's data.
            linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductWebDetailActivity_.class);
                    intent.putExtra("id", tagProductQuickAdapter.getData().get(position).getObjectId());
                    startActivity(intent);
                }
            });


            // Items are added before the adapter is attached, so the list is laid out once with
            // all products.
            tagProductQuickAdapter.addAll(tagProducts);
            linearListView.setAdapter(tagProductQuickAdapter);
        } else {

            helper.setVisible(R.id.ls_products, false);
        }

        //相关标签的处理
        if (tagses != null && tagses.size() != 0) {
            final MyFlowLayout flowLayout = helper.getView(R.id.add_tag);
            flowLayout.setVisibility(View.VISIBLE);
            // The flow layout may come from a recycled row, so its old chips are removed before
            // this post's tags are added.
            flowLayout.removeAllViews();

            TextView flTextView;
            // Each chip is 25dp high with wrap-content width and 10dp right and bottom margins.
            // One params object serves all chips.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getActivity(), 25));

            lp.rightMargin = margin;
            lp.bottomMargin = margin;

            for (int i = 0; i < tagses.size(); i++) {

                flTextView = new TextView(getActivity());
                flTextView.setSingleLine();
                flTextView.setEllipsize(TextUtils.TruncateAt.END);
                flTextView.setText(tagses.get(i).getName());
                flTextView.setTextColor(getResources().getColor(R.color.crop__button_text));
                flTextView.setTextSize(12);
                flTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_post_tag));
                flTextView.setPadding(padding2, padding, padding2, padding);

                // The loop index is copied into a final local, so each click reads its own tag's
                // id and name.
                final int finalI = i;
                flTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CommunityCategoryPostActivity_.class);
                        intent.putExtra("cmcid", tagses.get(finalI).getTag_id());
                        intent.putExtra("categoryName", tagses.get(finalI).getName());
                        startActivity(intent);
                    }
                });
                flowLayout.addView(flTextView, lp);
            }
        } else {
            helper.setVisible(R.id.add_tag, false);
        }
    }

    private void setUpSignin(BaseAdapterHelper helper, CommunityTypeItem item) {

        // Sets the emoji, the total sign-in count and the date of the sign-in from the post's
        // create time.
        helper.setText(R.id.tv_emj, item.getSignin().getEmoji())
                .setText(R.id.tv_all_count, "共打卡" + item.getSignin().getTotal_count() + "次")
                .setText(R.id.tv_is_punch_card, TimeTransferUtil.getDates(getActivity(), item.getCreateTime()) + "已打卡");

        // A limit above 1 shows progress as count/limit, for example 2/3. A limit of 1 or less
        // hides that label.
        if (item.getSignin().getSignin_limit() > 1) {
            String over_one_count = item.getSignin().getSignin_count() + "/" + item.getSignin().getSignin_limit();
            helper.setVisible(R.id.tv_over_one_count, true);
            helper.setText(R.id.tv_over_one_count, over_one_count);
        } else {
            helper.setVisible(R.id.tv_over_one_count, false);
        }


        // The log maps day keys "1" to "7" to a value. A value of 1 draws that slot in red with
        // the selected icon, and any other value draws it grey. Each key must be present, because
        // the comparison unboxes the map value.
        Map<String, Integer> logs = item.getSignin().getLog();

        if (logs != null && logs.size() != 0) {

            if (logs.get("1") == 1) {
                helper.setTextColor(R.id.tv_one, getResources().getColor(R.color.ilike_red));
                helper.setImageResource(R.id.iv_one, R.drawable.ic_punch_card_select);
            } else {
                helper.setTextColor(R.id.tv_one, getResources().getColor(R.color.ilike_button_disabled_gray));
                helper.setImageResource(R.id.iv_one, R.drawable.ic_punch_card);
            }


            if (logs.get("2") == 1) {
                helper.setTextColor(R.id.tv_two, getResources().getColor(R.color.ilike_red));
                helper.setImageResource(R.id.iv_two, R.drawable.ic_punch_card_select);
            } else {
                helper.setTextColor(R.id.tv_two, getResources().getColor(R.color.ilike_button_disabled_gray));
                helper.setImageResource(R.id.iv_two, R.drawable.ic_punch_card);
            }

            if (logs.get("3") == 1) {
                helper.setTextColor(R.id.tv_three, getResources().getColor(R.color.ilike_red));
                helper.setImageResource(R.id.iv_three, R.drawable.ic_punch_card_select);
            } else {
                helper.setTextColor(R.id.tv_three, getResources().getColor(R.color.ilike_button_disabled_gray));
                helper.setImageResource(R.id.iv_three, R.drawable.ic_punch_card);
            }

            if (logs.get("4") == 1) {
                helper.setTextColor(R.id.tv_four, getResources().getColor(R.color.ilike_red));
                helper.setImageResource(R.id.iv_four, R.drawable.ic_punch_card_select);
            } else {
                helper.setTextColor(R.id.tv_four, getResources().getColor(R.color.ilike_button_disabled_gray));
                helper.setImageResource(R.id.iv_four, R.drawable.ic_punch_card);
            }

            if (logs.get("5") == 1) {
                helper.setTextColor(R.id.tv_five, getResources().getColor(R.color.ilike_red));
                helper.setImageResource(R.id.iv_five, R.drawable.ic_punch_card_select);
            } else {
                helper.setTextColor(R.id.tv_five, getResources().getColor(R.color.ilike_button_disabled_gray));
                helper.setImageResource(R.id.iv_five, R.drawable.ic_punch_card);
            }

            if (logs.get("6") == 1) {
                helper.setTextColor(R.id.tv_six, getResources().getColor(R.color.ilike_red));
                helper.setImageResource(R.id.iv_six, R.drawable.ic_punch_card_select);
            } else {
                helper.setTextColor(R.id.tv_six, getResources().getColor(R.color.ilike_button_disabled_gray));
                helper.setImageResource(R.id.iv_six, R.drawable.ic_punch_card);
            }

            if (logs.get("7") == 1) {
                helper.setTextColor(R.id.tv_seven, getResources().getColor(R.color.ilike_red));
                helper.setImageResource(R.id.iv_seven, R.drawable.ic_punch_card_select);
            } else {
                helper.setTextColor(R.id.tv_seven, getResources().getColor(R.color.ilike_button_disabled_gray));
                helper.setImageResource(R.id.iv_seven, R.drawable.ic_punch_card);
            }

        }

    }

    /**
     * Binds a vote row. It sets the content text and total count, builds an option adapter that
     * draws either plain options or result bars, and wires option taps to userVote.
     */
    private void setUpVote(final BaseAdapterHelper helper, final CommunityTypeItem item) {
        ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
        expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
        if (!"".equalsIgnoreCase(item.getContent())) {
            expandableTextView.setVisibility(View.VISIBLE);
        } else {
            expandableTextView.setVisibility(View.GONE);
        }

        final Vote vote = item.getVote();
        final List<VoteItem> voteItems = vote.getVoteItem();
        LinearListView list_vote_options = (LinearListView) helper.getView(R.id.list_vote_options);
        helper.setText(R.id.tv_vote_count, "" + item.getVote().getVoteCount());

        final QuickAdapter<VoteItem> voteItemQuickAdapter = new QuickAdapter<VoteItem>(getActivity(), R.layout.list_item_vote_options) {
            @Override
            protected void convert(BaseAdapterHelper vote_helper, VoteItem voteItem) {
                // Option views are enabled only while the vote can still be cast.
                if (vote.isCanVote()) {
                    vote_helper.getView().setEnabled(true);
                } else {
                    vote_helper.getView().setEnabled(false);
                }

                int progress = 0;
                vote_helper.setText(R.id.tv_vote_item, voteItem.getTitle());

                // Percentages and bars are drawn only once the vote is closed to this user.
                // progress = round-half-up(count / total × 100). For example, 3 of 7 gives 42.857,
                // which is shown as 43%. With a total of 0 the percent text is left as it was and
                // the bar gets 0.
                if (!vote.isCanVote()) {
                    BarView barView = (BarView) vote_helper.getView(R.id.pb_vote_item);

                    if (item.getVote().getVoteCount() != 0) {
                        progress =  (new BigDecimal((float) voteItem.getCount() / item.getVote().getVoteCount() * 100.0f).setScale(0, BigDecimal.ROUND_HALF_UP)).intValue();
                        vote_helper.setText(R.id.tv_vote_precent, progress + "%");

                    }

                    // The chosen option gets darker text and the chosen bar color. The others get
                    // lighter text and the plain bar color.
                    if (voteItem.isVoted()) {
                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item_select);
                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_darker_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_darker_gray));
                        barView.setProgressColor(getResources().getColor(R.color.vote_item_progress_chose));

                        // Only the row just voted on animates its bars. Every other row sets the
                        // value directly.
                        if(helper.getPosition() == clickPosition){
                            barView.setProgressPercentSmoothly(progress);  //增加动画效果
                        }else {
                            barView.setProgressPercent(progress);
                        }

                    } else {
                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_lighter_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_lighter_gray));

                        barView.setProgressColor(getResources().getColor(R.color.vote_item_progress));

                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);


                        if(helper.getPosition() == clickPosition){
                            barView.setProgressPercentSmoothly(progress);  //增加动画效果
                        }else {
                            barView.setProgressPercent(progress);
                        }
                    }

                } else {
                    // While voting is open, only the plain option icon is set.
                    vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                }
            }
        };
        clickPosition = -1;

        // Only a row that can still be voted on keeps its adapter in quickAdapters, keyed by row
        // position, where the click listener finds it.
        if (voteItemQuickAdapter != null && item.getVote().isCanVote()) {
            quickAdapters.put(helper.getPosition(), voteItemQuickAdapter);
        }

        DebugLog.i(quickAdapters.size() + "+++++size");

        voteItemQuickAdapter.addAll(voteItems);
        list_vote_options.setAdapter(voteItemQuickAdapter);

        // A tap passes the chosen option id, the post id, the row position and the stored adapter
        // to userVote. Logged-out users get the login dialog instead.
        list_vote_options.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, final int position, long id) {
                if (LoginUtil.ifLogin(getActivity())) {
                    userVote(voteItems.get(position).getId(), item.getId(), helper.getPosition(), quickAdapters.get(helper.getPosition()), helper);
                } else {
                    fragmentPagerActivity.showLoginDialog();
                }

            }
        });
    }

    /**
     * Holds the vote parsed from the last accepted vote response.
     */
    private Vote current_vote;

    //用户投票
    private Vote userVote(int voteId, int cmid, final int position, QuickAdapter<VoteItem> voteItemQuickAdapter, final BaseAdapterHelper helper) {
        // Applies the vote locally first. The row is closed to voting, the total and the chosen
        // option's count go up by one, and the option is marked voted. Then the request is sent.
        // The return value is current_vote as it was before this call, because the callback runs
        // later.
        clickPosition = position;
        // Working on the adapter's own list makes the local changes show up in the displayed row.
        communityTypeItems = communityPostQuickAdapter.getData();

        // Example: a total of 7 and an option at 3 become 8 and 4, so that option then shows 50%.
        communityTypeItems.get(position).getVote().setIsCanVote(false);
        communityTypeItems.get(position).getVote().setVoteCount(communityTypeItems.get(position).getVote().getVoteCount() + 1);
        List<VoteItem> voteItems = communityTypeItems.get(position).getVote().getVoteItem();
        // Only the first option with the matching id is changed. If no id matches, only the total
        // goes up.
        for (VoteItem voteItem : voteItems) {
            if (voteItem.getId() == voteId) {
                voteItem.setCount(voteItem.getCount() + 1);
                voteItem.setIsVoted(true);
                break;
            }
        }

        voteItemQuickAdapter.replaceAll(voteItems);  //乐观刷新界面

        // The refresh indicator stays on until completeRefresh runs in the callback.
        startRefreshing();
        // Taken back when the server does not record the vote.
        final Vote vote = communityTypeItems.get(position).getVote();
        final VoteInterfaces voteInterfaces = RetrofitInstance.getRestAdapter().create(VoteInterfaces.class);
        voteInterfaces.addVoteUser(fragmentPagerActivity.currentUserToken, voteId, cmid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // Only the server's total vote count is displayed. The option counts stay as
                    // set locally.
                    current_vote = gson.fromJson(networkResponse.getData().getAsJsonObject().get("vote"), Vote.class);
                    helper.setText(R.id.tv_vote_count, "" + current_vote.getVoteCount());
                    // Removes the row's adapter by its boxed position key, since that row can no
                    // longer vote.
                    quickAdapters.remove(position);
                } else {
                    fragmentPagerActivity.showToast(networkResponse.getMessage());
                    // On a refused vote, undoVote is called on the same Vote object the local step
                    // changed, and the options are redrawn from it.
                    vote.undoVote(voteId);
                    voteItemQuickAdapter.replaceAll(vote.getVoteItem());
                }
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                fragmentPagerActivity.showToast("投票失败");
                vote.undoVote(voteId);
                voteItemQuickAdapter.replaceAll(vote.getVoteItem());
                completeRefresh();
            }
        });
        return current_vote;
    }


    /**
     * 设置喜欢
     */
    private void setLiked(CommunityTypeItem communityTypeItem) {
        // Sends the item's current liked state: false sends an unlike and true sends a like. The
        // row on screen is not reverted if the request fails.
        DebugLog.i("communityTypeItem " + communityTypeItem.getId());
        boolean isLiked = communityTypeItem.isLiked();
        final int cmid = communityTypeItem.getId();
        if (!isLiked) {
            communityInterfaces.cancelmunityThreadLike(fragmentPagerActivity.currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {

                        isCurrentActivity = true;
                        //更新全局变量CommunityTypeItem
                        SetLikeUpdateObservable.getInstance().notifyObservers(cmid, false);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    fragmentPagerActivity.showToast("请求失败，检查网络连接");
                }
            });
        } else {
            communityInterfaces.addCommunityThreadLike(fragmentPagerActivity.currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        isCurrentActivity = true;
                        //更新全局变量CommunityTypeItem
                        SetLikeUpdateObservable.getInstance().notifyObservers(cmid, true);
                        Gson gson = new Gson();
                        // The like response also carries a credit amount, and a non-zero amount is
                        // shown in a toast.
                        int credit = gson.fromJson(networkResponse.getData().getAsJsonObject().get("credit"), int.class);

                        if (credit != 0) {
                            fragmentPagerActivity.showToast(getString(R.string.add_fund_message_left) + credit + getString(R.string.add_fund_message_right));
                        }

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    fragmentPagerActivity.showToast("请求失败，检查网络连接");
                }
            });
        }
    }

    /**
     * Builds the Weibo, WeChat and WeChat-circle share contents from one base content. The link
     * inserts a short code for sign-in and vote posts, and an empty string for any other type.
     * Content longer than 100 characters is cut to 100 and "..." is added, 103 characters in all.
     */
    private void setUpShareDialog(String imageUrl, int id, String categoryName, String content, String type) {
        if (content.length() > 100) {
            content = content.substring(0, 100);

            content = content + "...";
        }
        String shareType = "";
        if ("thread".equalsIgnoreCase(type)) {
            shareType = "";
        } else if ("signin".equalsIgnoreCase(type)) {
            shareType = "dk";
        } else if ("vote".equalsIgnoreCase(type)) {
            shareType = "tp";
        }

        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(getActivity());
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl("http://www.app.example/sqtz" + shareType + "xqi/?source=share&id=" + id);
        ilikeBaseShareContent.setId(id);
        // The base content's type is "thread" for every category.
        ilikeBaseShareContent.setType("thread");

        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);

        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);


        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);

        // Sign-in shares use only the category name in their text. Other types append the post
        // content.
        if ("signin".equalsIgnoreCase(type)) {
            weiboShareContent.setContent("#示例应用#「" + categoryName + "」，你也来参与吧！" + "http://www.app.example/sqtz" + shareType + "xqi/?source=share&id=" + id + " (来自@示例应用)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent("「" + categoryName + "」，你也来参与吧！");
            circleShareContent.setTitle("「" + categoryName + "」，你也来参与吧！");
            circleShareContent.setContent("「" + categoryName + "」，你也来参与吧！");

        } else {
            weiboShareContent.setContent("「" + categoryName + "」" + content + "http://www.app.example/sqtz" + shareType + "xqi/?source=share&id=" + id + " (来自@示例应用)");

            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent(content + " ");

            circleShareContent.setTitle("「" + categoryName + "」" + content);
            circleShareContent.setContent("「" + categoryName + "」" + content);
        }
    }


    //分享对话框
    private void showShareDialog(String menuLabel, final int cmid) {

        // Logged-in users get the given label plus cancel. Logged-out users get only cancel, so
        // the label is not shown.
        if (LoginUtil.ifLogin(getActivity())) {
            listContent = new String[]{menuLabel, "取消"};
        } else {
            listContent = new String[]{"取消"};
        }
        // Arrays.asList returns a fixed-size list backed by listContent.
        titles = Arrays.asList(listContent);


        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);

        umengSocialShareDialog = new UmengSocialShareDialog(getActivity(), titles, shareContents);

        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_community));
        umengSocialShareDialog.setCmid(cmid);
        // Gives the dialog the callback that removes the row saved in postPosition.
        umengSocialShareDialog.setRefreshCommunityPostList(refreshCommunityPostList);


        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {

                // Only code 200 closes the dialog. Any other code leaves it open.
                if (code == 200) {
                    umengSocialShareDialog.dismiss();
                }
            }
        });
        umengSocialShareDialog.show();
    }


    // -- implement

    @Override
    public void refreshData() {
    }

    /**
     * Network changes trigger nothing here. The list reloads only through pull-to-refresh or
     * scrolling to the end.
     */
    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }


    // -- method

    /**
     * 延时一秒 显示刷新进度
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        // The null check skips the call when the layout field has not been set.
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing() {
        if (pullToRefreshLayout != null) {
            // The indicator is switched on only when it is not already showing.
            if (!pullToRefreshLayout.isRefreshing()) {
                pullToRefreshLayout.setRefreshing(true);
            }
        }
    }

    @UiThread
    public void deletItem(int position) {
        // Removes the row from the adapter's own list and redraws. The position must be in range,
        // or the remove throws.
        communityPostQuickAdapter.getData().remove(position);
        communityPostQuickAdapter.notifyDataSetChanged();
        // 更新items
    }


    /**
     * 设置下拉刷新
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout,
                                    OnRefreshListener onRefreshListener) {

        // Every child of the layout can start a pull. The listener is attached only when one is
        // given.
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh
                .from(getActivity()).allChildrenArePullable();

        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * 刷新帖子列表
     */
    public CommunityFragment.RefreshCommunityPostList refreshCommunityPostList = new CommunityFragment.RefreshCommunityPostList() {
        @Override
        public void refresh() {
            deletItem(postPosition);
        }
    };


    private int getCommunityPostLastId() {

        // Gives the id of the last loaded row as the paging cursor, or 0 when the list is empty.
        return communityPostQuickAdapter.getCount() == 0 ? 0 : communityPostQuickAdapter.getItem(communityPostQuickAdapter.getCount() - 1).getId();
    }

}
