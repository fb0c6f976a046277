/*
 * Shows a pull-to-refresh list of community posts, either the hot list or the reported list for
 * one category, and lets the user like, comment on, vote in, share or delete them.
 * getCommunityPostList fetches pages through Retrofit, parses them with Gson, and either appends
 * them to or replaces the data of one multi-layout adapter, whose convert method binds each row by
 * its category type. Likes and votes change the row model first and then call the server; a like
 * is sent after a short timer, and its result is broadcast through a shared observable that this
 * activity also listens to. Scrolling to the bottom requests the next page, using the last post id
 * as a cursor.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.MoreQuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerBaseAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityPostComment;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Vote;
import com.cyrerex.MeiFu.frame.entity.partcommunity.VoteItem;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment;
import com.cyrerex.MeiFu.frame.utils.CommentsUtils;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.VoteInterfaces;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.BarView;
import com.cyrerex.MeiFu.frame.widget.ExpandableTextView;
import com.cyrerex.MeiFu.frame.widget.MyTextView;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * AndroidAnnotations generates a subclass of this activity (the name with a trailing underscore)
 * that inflates the layout, injects the ViewById fields and then calls init. This class listens to
 * the feed's scrolling for paging and to like changes made on other screens.
 */
@EActivity(R.layout.activity_hot_community)
public class HotCommunityActivity extends IlikeActivity implements AbsListView.OnScrollListener, SetLikeObserver {


    /**
     * Doubles as a busy flag: onScroll reads isRefreshing() and does not page while a load or a
     * vote request has the spinner showing.
     */
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * The feed list. Its rows come from communityPostQuickAdapter, and this activity is its scroll
     * listener.
     */
    @ViewById
    ListView list_hot_community;

    /**
     * Its data list is the live model behind the feed. The like, vote and delete code reaches that
     * list through getData() and changes the row objects in place.
     */
    private MoreQuickAdapter<CommunityTypeItem> communityPostQuickAdapter;
    /**
     * Reassigned each time a thread row with comments is bound, so it only ever refers to the most
     * recently bound row's comment adapter.
     */
    private QuickAdapter<CommunityPostComment> communityPostCommentQuickAdapter;
    private CommunityInterfaces communityInterfaces;
    /**
     * Holds either the last parsed page or a reference to the adapter's data list, depending on
     * which method assigned it last. Each user assigns it again before reading.
     */
    private List<CommunityTypeItem> communityTypeItems;
    /**
     * Menu entries handed to the share dialog; rebuilt from listContent each time the dialog
     * opens.
     */
    private List<String> titles;
    private List<CommunityPostComment> communityPostComments;
    private UmengSocialShareDialog umengSocialShareDialog;
    private String[] listContent;
    private View deleView;
    /**
     * True when the category name equals a fixed label. It switches the action bar title and makes
     * the list request ask for "reported" instead of "hot".
     */
    private boolean isReported;
    /**
     * Set to true just before this activity broadcasts its own like result, so its own updateData
     * ignores that broadcast. onPause and onDestroy clear it again.
     */
    private boolean isCurrentActivity;
    /**
     * Collapsed or expanded state of each row's expandable text, keyed by adapter position so the
     * state survives view recycling.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * postTotal is the item count at which the last page request was made and guards against
     * requesting the same page twice. postPosition is the row whose more menu was opened last.
     * cmcid is the category id read from the intent.
     */
    private int postTotal, postPosition, cmcid;
    private String categoryName;
    private String categoryType;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent circleShareContent;
    /**
     * Load types for getCommunityPostList: NORMAL appends the page, REFRESH replaces the list and
     * resets paging.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Pending like request: clickTimer runs for 400 ms after the last tap on clickItem, and when
     * it finishes it sends that item's like state.
     */
    private CountDownTimer clickTimer;
    private CommunityTypeItem clickItem;
    /**
     * Written from the server's reply to a vote request, on a later callback.
     */
    private Vote current_vote;
    /**
     * Option adapters of vote rows that were still open for voting when bound, keyed by row
     * position. The option click handler looks an adapter up here, and a successful vote removes
     * its entry.
     */
    private Map<Integer,QuickAdapter<VoteItem>> quickAdapters = new HashMap<>();

    /**
     * Row position whose vote bars should animate. userVote sets it to the voted row, and
     * setUpVote resets it to -1, so rows that are simply being bound draw their bars at once.
     */
    private int clickPosition;


    /**
     * Order matters: initData reads the intent and sets isReported, which setUpActionBar needs for
     * the title, and it creates communityInterfaces, which initViews needs for the first load.
     */
    @AfterViews
    void init() {
        initData();
        setUpActionBar();
        initViews();
    }

    /**
     * The title depends on isReported, so this must run after initData.
     */
    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        if (isReported) {
            ilikeMaterialActionbar.setTitle(getString(R.string.category_report_title));
        } else {
            ilikeMaterialActionbar.setTitle(getString(R.string.hot_choose_title));
        }
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        SetLikeUpdateObservable.getInstance().addObserver(this);
        mCollapsedStatus = new SparseBooleanArray();
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        cmcid = getIntent().getExtras().getInt("cmcid");
        categoryName = getIntent().getExtras().getString("categoryName");
        categoryType = getIntent().getExtras().getString("categoryType");

        // Only an exact match with this fixed category name switches the screen into reported
        // mode.
        if (categoryName.equals("被举报的帖子")) {
            isReported = true;
        } else {
            isReported = false;
        }
    }

    @Override
    public void initViews() {
        // Pull-to-refresh reloads from the start, with total 0 and lastId 0, and replaces the
        // whole list.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getCommunityPostList(0, LOAD_TYPE_REFRESH, 0);
            }
        });
        // The adapter must exist before it is attached, and the first request is made only after
        // attaching, so the addAll in the callback lands in the visible list.
        initHotAdapter();
        list_hot_community.setAdapter(communityPostQuickAdapter);
        list_hot_community.setOnScrollListener(this);
        getCommunityPostList(0, LOAD_TYPE_NORMAL, 0);
    }

    /**
     * Chooses a row layout from each item's category type; "thread" and "product" share the post
     * layout. The convert body runs on every bind, so a recycled view gets all of its listeners
     * and visibility set again each time.
     */
    private void initHotAdapter() {
        Map<String, Integer> layoutIds = new HashMap<>();
        layoutIds.put("thread", R.layout.list_item_community_post);
        layoutIds.put("product", R.layout.list_item_community_post);
        layoutIds.put("signin", R.layout.list_item_punch_card);
        layoutIds.put("vote", R.layout.list_item_vote);

        communityPostQuickAdapter = new MoreQuickAdapter<CommunityTypeItem>(this, layoutIds) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CommunityTypeItem item) {
                final TextView tv_community_collect_num = (TextView) helper.getView().findViewById(R.id.tv_community_collect_num);
                LinearLayout title_line = (LinearLayout) helper.getView().findViewById(R.id.title_line);
                View imageHolder = helper.getView().findViewById(R.id.iv_community_post_image_holder);
                ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);


                // Badge for special users: "expert" gets a 36 dp wide tag and "senior" a 44 dp
                // wide one, while any other type hides the tag. Width must be set in both branches
                // because the view may be recycled from the other kind of row.
                if ("expert".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(HotCommunityActivity.this, 36);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else if ("senior".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(HotCommunityActivity.this, 44);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }
                // Every category except "signin" gets the image pager and the expandable text.
                // Vote rows pass through here and set their text again in setUpVote.
                if (!"signin".equalsIgnoreCase(item.getCategoryType())) {
                    if (item.getImage() != null && item.getImage().size() > 0) {
                        // One image needs no page indicator, for example a list of size 1 hides
                        // it, while size 3 shows three dots.
                        if (item.getImage().size() == 1) {
                            helper.setVisible(R.id.indicator_community, false);
                        } else {
                            helper.setVisible(R.id.indicator_community, true);
                        }
                        // With images, the pager replaces the title line; without images the title
                        // line shows instead. A new pager adapter is built on every bind.
                        imageHolder.setVisibility(View.VISIBLE);
                        title_line.setVisibility(View.GONE);
                        AutoScrollViewPager autoScrollViewPager = helper.getView(R.id.view_pager_community);
                        ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(HotCommunityActivity.this, item.getImage());
                        autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, HotCommunityActivity.this));
                        autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                        autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                        CirclePageIndicator circlePageIndicator = helper.getView(R.id.indicator_community);
                        circlePageIndicator.setViewPager(autoScrollViewPager);
                    } else {
                        imageHolder.setVisibility(View.GONE);
                        title_line.setVisibility(View.VISIBLE);
                    }

                    ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
                    // Passing the position lets the view restore its collapsed state from
                    // mCollapsedStatus. The visibility test below uses the untrimmed content, so
                    // only an exactly empty string hides the view, and content of only spaces
                    // shows an empty text.
                    expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
                    if (!"".equalsIgnoreCase(item.getContent())) {
                        expandableTextView.setVisibility(View.VISIBLE);
                    } else {
                        expandableTextView.setVisibility(View.GONE);
                    }
                }

                // Vote rows have no like button; all other rows get the like handler and show the
                // model's like state and count.
                if (!"vote".equalsIgnoreCase(item.getCategoryType())) {
                    ImageView iv_like_right = (ImageView) helper.getView().findViewById(R.id.iv_like_right);
                    iv_like_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delayClick(new ClickButton() {
                                @Override
                                public void clickButton() {
                                    // Logged-out users get the login dialog, and nothing changes.
                                    if (!LoginUtil.ifLogin(HotCommunityActivity.this)) {
                                        showLoginDialog();
                                    } else {
                                        // The new count is worked out from the number on screen,
                                        // not the model. For example, "12" on an unliked post
                                        // becomes 13 and the post becomes liked, and tapping again
                                        // gives 12 and unliked. The model and the view change at
                                        // once, before any request.
                                        int like_count = Integer.parseInt(tv_community_collect_num.getText().toString());
                                        if (item.isLiked()) {
                                            iv_like_right.setImageResource(R.drawable.ic_community_like_right);
                                            item.setLiked(false);
                                            item.setLikedCount(like_count - 1);
                                            helper.setText(R.id.tv_community_collect_num, (like_count - 1) + "");
                                        } else {
                                            iv_like_right.setImageResource(R.drawable.ic_community_like_right_checked);
                                            item.setLiked(true);
                                            item.setLikedCount(like_count + 1);
                                            helper.setText(R.id.tv_community_collect_num, (like_count + 1) + "");
                                        }
                                        // Debounce repeated taps: only the final like state is sent to the server
                                        if (clickTimer != null && clickItem != item) {
                                            clickTimer.cancel();
                                            clickTimer = null;
                                            setLiked(clickItem);
                                        }
                                        // First tap on this post: record it and start a 400 ms
                                        // one-shot timer whose ticks do nothing. A repeat tap on
                                        // the same post only restarts the timer, so the request
                                        // goes out 400 ms after the last tap.
                                        if (clickTimer == null) {
                                            clickItem = item;
                                            clickTimer = new CountDownTimer(400, 100) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    // setLiked reads item.isLiked() when the timer
                                                    // fires, so the request carries the state after the
                                                    // last toggle. Two quick taps still send one
                                                    // request, carrying the original state.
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
                                    }

                                }
                            }, 200);
                        }
                    });
                    // The icon and count come from the model here; the click handler above changes
                    // them later.
                    if (item.isLiked()) {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right_checked);
                    } else {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right);
                    }
                    helper.setText(R.id.tv_community_collect_num, item.getLikedCount() + "");
                }

                // Comment button: needs login, then opens the comment screen for this post's id.
                carbon.widget.ImageView iv_comment_right = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_comment_right);
                iv_comment_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                if (!LoginUtil.ifLogin(HotCommunityActivity.this)) {
                                    showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(HotCommunityActivity.this, CommentCommunityActivity_.class);
                                    intent.putExtra(ID, item.getId());
                                    startActivity(intent);
                                }

                            }
                        }, 200);
                    }
                });

                carbon.widget.ImageView iv_more = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_more);

                SimpleDraweeView iv_community_user_header = helper.getView(R.id.iv_community_user_header);
                // Avatar and user name both open the user detail screen for the post's author.
                iv_community_user_header.setImageURI(Uri.parse(item.getUser().getHeadface()));
                LinearLayout lin_user_name = helper.getView(R.id.lin_user_name);
                lin_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(HotCommunityActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });
                iv_community_user_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(HotCommunityActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });

                // Chooses the category screen by type. For "product" or an unknown type no class
                // is set, so getComponent() stays null and nothing starts. The extras use the same
                // keys initData reads.
                helper.getView(R.id.lin_community_category_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        if ("thread".equalsIgnoreCase(item.getCategoryType())) {
                            intent.setClass(HotCommunityActivity.this, CommunityCategoryPostActivity_.class);
                        } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {
                            intent.setClass(HotCommunityActivity.this, OnePunchCardListActivity_.class);
                        } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                            intent.setClass(HotCommunityActivity.this, VoteListActivity_.class);
                        }
                        intent.putExtra("cmcid", item.getCmcid());
                        intent.putExtra("categoryName", item.getCategoryName());
                        if (intent.getComponent() != null) {
                            startActivity(intent);
                        }
                    }
                });
                // More menu: share content is built first, from the first image or none. A
                // logged-in user also gets a delete entry for this post id, and postPosition
                // records the row so that refreshCommunityPostList can remove it.
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                if (item.getImage() == null || item.getImage().size() == 0) {
                                    setUpShareDialog(null, item.getId(), item.getCategoryName(), item.getContent(),item.getCategoryType());
                                } else {
                                    setUpShareDialog(item.getImage().get(0), item.getId(), item.getCategoryName(), item.getContent(),item.getCategoryType());
                                }
                                if (LoginUtil.ifLogin(HotCommunityActivity.this)) {
                                    showShareDialog(HotCommunityActivity.this.getString(R.string.post_delete), item.getId());
                                    postPosition = helper.getPosition();
                                } else {
                                    showShareDialog(null, 0);
                                }
                            }
                        }, 200);

                    }
                });

                // Comment icon and count are forced visible on every bind because the layout is
                // shared between categories.
                ImageView iv_comment_left = (ImageView) helper.getView(R.id.iv_comment_left);
                iv_comment_left.setVisibility(View.VISIBLE);
                TextView tv_community_comment_num = (TextView) helper.getView(R.id.tv_community_comment_num);
                tv_community_comment_num.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_community_user_name, item.getUser().getNick())
                        .setText(R.id.tv_community_createtime, TimeTransferUtil.transferTime(HotCommunityActivity.this, item.getCreateTime()))
                        .setText(R.id.tv_community_comment_num, item.getCommentCount() + "");

                // Only thread rows show inline comments. A row with no comments hides the whole
                // block.
                if ("thread".equalsIgnoreCase(item.getCategoryType())) {
                    communityPostComments = item.getComments();
                    carbon.widget.LinearLayout linearLayout = (carbon.widget.LinearLayout) helper.getView(R.id.lin_comments);
                    if (communityPostComments != null && communityPostComments.size() != 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                        // The "view all" label appears only when the post has more than three
                        // comments, for example 5 gives the label with 5, while 3 hides it.
                        if (item.getCommentCount() > 3) {
                            helper.setVisible(R.id.tv_comment_all_count, true);
                            helper.setText(R.id.tv_comment_all_count, "查看全部" + item.getCommentCount() + "条评论");
                        } else {
                            helper.setVisible(R.id.tv_comment_all_count, false);
                        }
                        // A new comment adapter is built for every bind; each comment renders as
                        // one span produced by CommentsUtils.
                        communityPostCommentQuickAdapter = new QuickAdapter<CommunityPostComment>(HotCommunityActivity.this, R.layout.list_item_comments) {
                            @Override
                            protected void convert(BaseAdapterHelper commentHelper, CommunityPostComment comment) {
                                SpannableString sub = CommentsUtils.getSubText(HotCommunityActivity.this, comment);
                                MyTextView myTextView = (MyTextView) commentHelper.getView().findViewById(R.id.tv_comment);
                                myTextView.setText(sub);
                            }
                        };
                        ListView listView_comments = (ListView) helper.getView().findViewById(R.id.ls_comments);
                        listView_comments.setAdapter(communityPostCommentQuickAdapter);
                        communityPostCommentQuickAdapter.addAll(communityPostComments);
                        // A ListView inside a list row does not size to its content, so its height
                        // is fixed to the sum of its children after the data is added.
                        setListViewHeightBasedOnChildren_comment(listView_comments);
                        // Tapping a comment, or the comment block, opens the same comment screen
                        // as the comment button, after the login check.
                        listView_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                if (!LoginUtil.ifLogin(HotCommunityActivity.this)) {
                                    showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(HotCommunityActivity.this, CommentCommunityActivity_.class);
                                    intent.putExtra(ID, item.getId());
                                    startActivity(intent);
                                }
                            }
                        });
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                delayClick(new ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (!LoginUtil.ifLogin(HotCommunityActivity.this)) {
                                            showLoginDialog();
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(HotCommunityActivity.this, CommentCommunityActivity_.class);
                                            intent.putExtra(ID, item.getId());
                                            startActivity(intent);
                                        }
                                    }
                                }, 200);
                            }
                        });
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
                // Vote rows bind their options in a separate method.
                if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                    setUpVote(helper,item);
                }

            }
        };
    }

    private void setUpPost(BaseAdapterHelper helper, CommunityTypeItem item){

    }

    /**
     * Binds a vote row: content text, total vote count and the option list. The options adapter
     * reads the vote object captured here, so after userVote changes that object, a replaceAll on
     * the adapter redraws the options in their voted state.
     */
    private void setUpVote(BaseAdapterHelper helper, final CommunityTypeItem item) {
        ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
        expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
        if (!"".equalsIgnoreCase(item.getContent())) {
            expandableTextView.setVisibility(View.VISIBLE);
        } else {
            expandableTextView.setVisibility(View.GONE);
        }

        final Vote vote = item.getVote();
        final List<VoteItem> voteItems = vote.getVoteItem();


        final LinearListView list_vote_options = (LinearListView) helper.getView(R.id.list_vote_options);

        helper.setText(R.id.tv_vote_count, item.getVote().getVoteCount() + "");



        // While the vote is open, options are enabled and show only a plain icon. Once it is
        // closed, each option shows its percentage bar, and the user's own choice is highlighted.
        final QuickAdapter<VoteItem> voteItemQuickAdapter = new QuickAdapter<VoteItem>(HotCommunityActivity.this, R.layout.list_item_vote_options) {
            @Override
            protected void convert(BaseAdapterHelper vote_helper, VoteItem voteItem) {
                if (vote.isCanVote()) {
                    vote_helper.getView().setEnabled(true);
                } else {
                    vote_helper.getView().setEnabled(false);
                }
                vote_helper.setText(R.id.tv_vote_item, voteItem.getTitle());
                if (!vote.isCanVote()) {
                    BarView barView = (BarView) vote_helper.getView(R.id.pb_vote_item);
                    int progress = 0;
                    if (item.getVote().getVoteCount() != 0) {
                        // Percent is count over total, times 100, rounded half up, for example 3
                        // of 7 votes gives 42.857, which is 43. When the total is zero, progress
                        // stays 0 and the percent text is not written.
                        progress = new BigDecimal((float) voteItem.getCount() / item.getVote().getVoteCount() * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        vote_helper.setText(R.id.tv_vote_precent, progress + "%");
                    }

                    if (voteItem.isVoted()) {
                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item_select);
                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_darker_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_darker_gray));
                        barView.setProgressColor(getResources().getColor(R.color
                                .vote_item_progress_chose));
                        // Only the row just voted in animates its bars; every other row sets them
                        // at once.
                        if (helper.getPosition() == clickPosition) {
                            barView.setProgressPercentSmoothly(progress);
                        } else {
                            barView.setProgressPercent(progress);
                        }
                    } else {
                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_lighter_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_lighter_gray));
                        barView.setProgressColor(getResources().getColor(R.color
                                .vote_item_progress));
                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                        if (helper.getPosition() == clickPosition) {
                            barView.setProgressPercentSmoothly(progress);
                        } else {
                            barView.setProgressPercent(progress);
                        }
                    }
                } else {
                    vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                }

            }
        };
        // Reset before the adapter is attached, so that options drawn for this bind take the
        // instant path.
        clickPosition = -1;

        // Only open votes register their adapter, keyed by the outer row position, for the click
        // handler to find.
        if (voteItemQuickAdapter != null&&item.getVote().isCanVote()) {
            quickAdapters.put(helper.getPosition(), voteItemQuickAdapter);
        }
        voteItemQuickAdapter.addAll(voteItems);
        list_vote_options.setAdapter(voteItemQuickAdapter);
        // Voting needs login. The click passes the option id, the post id, the row position and
        // that row's stored adapter.
        list_vote_options.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                if (!LoginUtil.ifLogin(HotCommunityActivity.this)) {
                    showLoginDialog();
                } else {
                    userVote(voteItems.get(position).getId(), item.getId(), helper.getPosition(), quickAdapters.get(helper.getPosition()),helper);
                }
            }
        });

    }

    /**
     * Optimistic vote: closes the vote, adds 1 to the total and to the first option with a
     * matching id, and marks that option as chosen. It then redraws the options and sends the
     * request. Example: total 7 and option count 3 become 8 and 4 before the server answers. The
     * callback assigns current_vote later, so the value returned is the one held before this
     * request.
     */
    private Vote userVote(int voteId, int cmid, final int position, QuickAdapter<VoteItem> voteItemQuickAdapter,final BaseAdapterHelper helper) {
        clickPosition = position;
        // The adapter's own data list, so the changes below apply directly to the displayed model.
        communityTypeItems = communityPostQuickAdapter.getData();
        communityTypeItems.get(position).getVote().setIsCanVote(false);
        communityTypeItems.get(position).getVote().setVoteCount(communityTypeItems.get(position).getVote().getVoteCount() + 1);
        List<VoteItem> voteItems = communityTypeItems.get(position).getVote().getVoteItem();
        for (VoteItem voteItem : voteItems) {
            if (voteItem.getId() == voteId) {
                voteItem.setCount(voteItem.getCount() + 1);
                voteItem.setIsVoted(true);
                break;
            }
        }
        voteItemQuickAdapter.replaceAll(voteItems);
        startRefreshing();
        // Taken back when the server does not record the vote.
        final Vote vote = communityTypeItems.get(position).getVote();
        VoteInterfaces voteInterfaces = RetrofitInstance.getRestAdapter().create(VoteInterfaces.class);
        // On success the total is replaced by the server's count and the row's adapter entry is
        // dropped. On an error code or a network failure the vote is undone on the same captured
        // object and the options are redrawn. Every path stops the spinner.
        voteInterfaces.addVoteUser(currentUserToken, voteId, cmid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    current_vote = gson.fromJson(networkResponse.getData().getAsJsonObject().get("vote"), Vote.class);
                    helper.setText(R.id.tv_vote_count,current_vote.getVoteCount()+"");
                    quickAdapters.remove(position);

                } else {
                    showToast(networkResponse.getMessage());
                    vote.undoVote(voteId);
                    voteItemQuickAdapter.replaceAll(vote.getVoteItem());
                }
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                showToast("投票失败");
                vote.undoVote(voteId);
                voteItemQuickAdapter.replaceAll(vote.getVoteItem());
                completeRefresh();
            }


        });

        return current_vote;
    }

    /**
     * The AndroidAnnotations UiThread delay hides the spinner about one second after a request
     * finishes. The null check covers calls made after the views are gone.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Posted to the UI thread. It starts the spinner only when it is not already showing, so
     * overlapping requests do not restart it.
     */
    @UiThread
    void startRefreshing() {
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Every child view can start the pull gesture. The listener is attached only when one is
     * given.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this).allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * Measures each child with unspecified size and sums the heights, then adds one divider
     * between each pair. Example: 3 rows of 40 px with 1 px dividers gives 120 + 2 = 122 px.
     */
    private void setListViewHeightBasedOnChildren_comment(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // 列表项之间间隔
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    /**
     * Requests one page for this category. The list type is "reported" or "hot", total is the item
     * count already shown, lastId is the paging cursor, and the fixed 0 is passed as sent. Only
     * error code 0 changes the list; any reply or failure stops the spinner.
     */
    private void getCommunityPostList(int total, final int type, final int lastId) {
        startRefreshing();
        String types;
        if (isReported) {
            types = "reported";
        } else {
            types = "hot";
        }
        communityInterfaces.getCommunityList(currentUserToken, types, cmcid, total, lastId, 0, categoryType, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // The "list" array is parsed into a new list, so this field now refers to the
                    // fresh page and not to the adapter's data.
                    communityTypeItems = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityTypeItem>>() {
                    }.getType());
                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            communityPostQuickAdapter.addAll(communityTypeItems);
                            break;
                        case LOAD_TYPE_REFRESH:
                            communityPostQuickAdapter.replaceAll(communityTypeItems);
                            // A refresh sets postTotal to the requested total, 0 for
                            // pull-to-refresh, so paging starts again from the new first page.
                            postTotal = total;
                            break;
                    }

                }
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                completeRefresh();
            }
        });
    }

    /**
     * Sends whatever like state the item holds now: unliked calls the cancel endpoint, liked calls
     * the add endpoint. On success it broadcasts the change to every registered observer. The add
     * reply's "credit" value, when non-zero, is shown as a reward toast.
     */
    private void setLiked(final CommunityTypeItem communityTypeItem) {
        DebugLog.i("communityTypeItem " + communityTypeItem.getId());
        boolean isLiked = communityTypeItem.isLiked();
        final int cmid = communityTypeItem.getId();
        if (!isLiked) {
            communityInterfaces.cancelmunityThreadLike(currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        // Set before notifying, so this activity's own updateData returns early
                        // and does not count the like a second time on top of the optimistic
                        // update.
                        isCurrentActivity = true;
                        SetLikeUpdateObservable.getInstance().notifyObservers(cmid, false);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showToast("请求失败，检查网络连接");
                }
            });
        } else {
            communityInterfaces.addCommunityThreadLike(currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        isCurrentActivity = true;
                        SetLikeUpdateObservable.getInstance().notifyObservers(cmid, true);
                        Gson gson = new Gson();
                        int credit = gson.fromJson(networkResponse.getData().getAsJsonObject().get("credit"), int.class);
                        if (credit != 0) {
                            showToast(getString(R.string.add_fund_message_left) + credit + getString(R.string.add_fund_message_right));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showToast("请求失败，检查网络连接");
                }
            });
        }
    }

    /**
     * Paging cursor: the id of the last loaded item, or 0 when the list is empty.
     */
    private int getCommunityPostLastId() {
        return communityPostQuickAdapter.getCount() == 0 ? 0 : communityPostQuickAdapter.getItem(communityPostQuickAdapter.getCount() - 1).getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCurrentActivity = false;
        // Unregisters from the shared observable that initData registered with.
        SetLikeUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that like changes broadcast by other screens while this one is in the
        // background are applied here.
        isCurrentActivity = false;
    }

    @Override
    public void updateData(int cmid, boolean isLiked) {
        if (isCurrentActivity) {
            return;
        }
        communityTypeItems = communityPostQuickAdapter.getData();
        for (CommunityTypeItem communityTypeItem : communityTypeItems) {
            if (communityTypeItem.getId() == cmid) {
                communityTypeItem.setLiked(isLiked);
                if (isLiked) {
                    communityTypeItem.setLikedCount(communityTypeItem.getLikedCount() + 1);
                } else {
                    communityTypeItem.setLikedCount(communityTypeItem.getLikedCount() - 1);
                }
                break;
            }
        }
        communityPostQuickAdapter.notifyDataSetChanged();

    }

    /**
     * Content longer than 100 characters is cut to 100 and "..." is added, for example 150
     * characters become 103. The link path gets a short segment by type: "dk" for signin, "tp" for
     * vote, and none for thread or any other type. The three share targets are built from one base
     * object, whose type is always "thread".
     */
    private void setUpShareDialog(String imageUrl, int id, String categoryName, String content,String type) {
        if (content.length() > 100) {
            content = content.substring(0, 100);
            content = content + "...";
        }
        String shareType ="";
        if ("thread".equalsIgnoreCase(type)) {
            shareType = "";
        } else if ("signin".equalsIgnoreCase(type)) {
            shareType = "dk";
        } else if ("vote".equalsIgnoreCase(type)) {
            shareType = "tp";
        }
        IlikeBaseShareContent base = new IlikeBaseShareContent(this);
        base.setImageUrl(imageUrl);
        base.setLinkedUrl("http://www.share-host.example/sqtz" + shareType + "xqi/?source=share&id=" + id);
        base.setId(id);
        base.setType("thread");
        weiboShareContent = new WeiboShareContent(base);
        weiXinShareContent = new WeiXinShareContent(base);
        circleShareContent = new WeiXinCircleShareContent(base);
        // Sign-in posts share a fixed invitation that uses only the category name, while other
        // posts include the truncated content.
        if ("signin".equalsIgnoreCase(type)){
            weiboShareContent.setContent("#示例社区#「" + categoryName + "」，你也来参与吧！" + "http://www.share-host.example/sqtz" + shareType + "xqi/?source=share&id=" + id + " (来自@示例社区)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent("「" + categoryName + "」，你也来参与吧！");
            circleShareContent.setTitle("「" + categoryName + "」，你也来参与吧！");
            circleShareContent.setContent("「" + categoryName + "」，你也来参与吧！");
        }else {
            weiboShareContent.setContent("「" + categoryName + "」" + content + "http://www.share-host.example/sqtz" + shareType + "xqi/?source=share&id=" + id + " (来自@示例社区)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent(content + " ");
            circleShareContent.setTitle("「" + categoryName + "」" + content);
            circleShareContent.setContent("「" + categoryName + "」" + content);
        }

    }

    /**
     * Logged in: the menu has the given entry plus cancel; logged out: only cancel, and str is not
     * used. setUpShareDialog must run first, because this reads the three share-content fields it
     * fills.
     */
    private void showShareDialog(String str, int cmid) {
        if (LoginUtil.ifLogin(this)) {
            listContent = new String[]{str, "取消"};
        } else {
            listContent = new String[]{"取消"};
        }
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();

        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_community));
        umengSocialShareDialog.setCmid(cmid);
        // The dialog calls this callback after the post is deleted; the callback removes the row
        // recorded in postPosition.
        umengSocialShareDialog.setRefreshCommunityPostList(refreshCommunityPostList);

        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {
                // Closes the dialog only when the share callback reports code 200.
                if (code == 200) {
                    umengSocialShareDialog.dismiss();
                }
            }
        });
        umengSocialShareDialog.show();
    }

    /**
     * Removes the row at the given position from the adapter's data and redraws, on the UI thread.
     */
    @UiThread
    public void deletItem(int position){
        communityPostQuickAdapter.getData().remove(position);
        communityPostQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Handed to the share dialog. It removes the row at postPosition, which the more button sets
     * when it opens the menu.
     */
    public CommunityFragment.RefreshCommunityPostList refreshCommunityPostList = new CommunityFragment.RefreshCommunityPostList() {
        @Override
        public void refresh() {
            deletItem(postPosition);
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Loads the next page when the last row is visible, no load is in progress, the list is not
     * empty, and more items are shown than at the previous request. Example: the first page gives
     * 20 items while postTotal is 0, so postTotal becomes 20 and the request uses total 20 and the
     * 20th item's id. If that page comes back empty, the count stays 20, which is not greater than
     * 20, so paging stops until a refresh resets postTotal.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
            if (!pullToRefreshLayout.isRefreshing() && communityPostQuickAdapter.getCount() != 0) {
                if (communityPostQuickAdapter.getCount() > postTotal) {
                    postTotal = communityPostQuickAdapter.getCount();
                    getCommunityPostList(postTotal, LOAD_TYPE_NORMAL, getCommunityPostLastId());
                }
            }
        }
    }
}
