/*
 * Shows either the signed-in user's own community posts or the posts they liked, chosen by the
 * "from" intent extra ("my" or "liked"), in one pull-to-refresh list. The list first shows a
 * cached copy of the last first page, then reloads it from the server, and appends further pages
 * when it is scrolled to the bottom. Each row is bound by post type: regular and product posts,
 * check-in cards and votes. Likes are debounced and sent through setLiked, and the result is
 * broadcast through SetLikeUpdateObservable so other screens stay in step; updateData applies
 * changes that come from elsewhere. Votes update the row at once and are rolled back if the server
 * rejects them. The per-row more button builds share content and opens a dialog that can also
 * remove the user's own post from the list.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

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
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.ACache;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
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
import com.cyrerex.MeiFu.frame.utils.WidgetHeightUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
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

@EActivity(R.layout.activity_user_community_post)
public class UserCommuntiyPostActivity extends IlikeActivity implements AbsListView.OnScrollListener, SetLikeObserver {

    /**
     * Besides showing the spinner, its isRefreshing() state acts as the busy flag that stops
     * onScroll from starting a second page load while one is in flight.
     */
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Injected by AndroidAnnotations from the view whose id matches the field name, because the
     * annotation gives no id.
     */
    @ViewById
    ListView JazzlistView;
    /**
     * Offset sent to the server as "total" for the next page. It is reset to 0 by a refresh and
     * set to the current row count just before each appended page. onScroll loads only while the
     * count exceeds it. For example, with 20 rows and postTotal 0, reaching the bottom sets
     * postTotal to 20 and asks for more. An empty answer leaves the count at 20, which is not
     * greater than 20, so loading stops.
     */
    private int postTotal;
    private MoreQuickAdapter<CommunityTypeItem> communityPostQuickAdapter;
    /**
     * LOAD_TYPE_NORMAL appends the fetched page to the adapter. LOAD_TYPE_REFRESH replaces the
     * adapter's contents and also rewrites the offline backup.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    private CommunityInterfaces communityInterfaces;
    /**
     * Mode read from the "from" extra. It picks the endpoint, the backup cache key, the action bar
     * title and what the time line of a row shows. getCommunityPostList sends a request only for
     * "my" or "liked".
     */
    private String from;
    /**
     * Shared scratch reference: it holds the last parsed page in getCommunityPostList, and the
     * adapter's own data list in userVote and updateData.
     */
    private List<CommunityTypeItem> communityTypeItems;
    /**
     * Expanded or collapsed state of each row's ExpandableTextView, keyed by list position, so
     * that recycled rows show the right state again.
     */
    private SparseBooleanArray mCollapsedStatus;
    private UmengSocialShareDialog umengSocialShareDialog;
    private IlikeBaseShareContent ilikeBaseShareContent;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private int cmcid;
    private String categoryName;
    private IlikeBaseShareContent circleShareContent;
    private List<String> titles;
    private String[] listContent;
    /**
     * List position of the vote row the user has just voted on. Only that row animates its bars.
     * setUpVote resets it to -1 on every bind, and userVote sets it before redrawing the options.
     */
    private int clickPosition;
    private List<IlikeBaseShareContent> shareContents;
    /**
     * Vote object parsed from the server's answer after a successful vote.
     */
    private Vote current_vote;
    /**
     * Pending debounce timer for like taps, and the post it will send when it finishes. Both are
     * null or stale when no burst is pending.
     */
    private CountDownTimer clickTimer;
    private CommunityTypeItem clickTimerItem;
    /**
     * Position and view of the user's own post whose more menu was opened last. postPosition is
     * the row that deletItem removes when the dialog calls refreshCommunityPostList.
     */
    private int postPosition;
    private View deleView;
    /**
     * Set to true just before this activity broadcasts a like change it caused, so that its own
     * updateData ignores the echo. onPause and onDestroy clear it, so changes broadcast by other
     * screens are applied here.
     */
    private boolean isCurrentActivity;
    private boolean isCannelLiked;
    private int isFirst;
    private int index;
    private List<TagProduct> tagProducts;
    /**
     * Pixel sizes for tag chips, computed once in initData: vertical padding of 5dp, horizontal
     * padding of 10dp, and a 10dp right and bottom margin.
     */
    private int padding;
    private int padding2;
    private int margin;
    boolean flag = true;
    /**
     * Options adapter of each vote row that could still be voted on, keyed by list position.
     * userVote takes the adapter from here, and the entry is removed once the server accepts the
     * vote.
     */
    private Map<Integer, QuickAdapter<VoteItem>> quickAdapters = new HashMap<Integer, QuickAdapter<VoteItem>>();

    /**
     * The order matters. initData sets from and communityInterfaces, and initViews and
     * setUpActionBar both read them.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionBar();
    }

    /**
     * The title depends on the mode, and any other mode keeps the default title. Double-tapping
     * the bar scrolls the list back to the top.
     */
    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        if ("my".equalsIgnoreCase(from)) {
            ilikeMaterialActionbar.setTitle(getString(R.string.my_community_post));
        } else if ("liked".equalsIgnoreCase(from)) {
            ilikeMaterialActionbar.setTitle(getString(R.string.my_community_post_liked));
        }
        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                // Scrolling is skipped while the list is not yet injected or has no rows.
                if (JazzlistView != null && JazzlistView.getCount() != 0) {
                    JazzlistView.smoothScrollToPosition(0);
                }
            }
        });

        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    /**
     * Must run before initViews. getExtras() has to be non-null, so the starting intent must carry
     * the "from" extra.
     */
    @Override
    public void initData() {
        super.initData();
        // Registers for like broadcasts from every screen. onDestroy removes the registration
        // again.
        SetLikeUpdateObservable.getInstance().addObserver(this);
        mCollapsedStatus = new SparseBooleanArray();
        from = getIntent().getExtras().getString("from");
        // Retrofit proxy whose calls deliver their results to Callback objects instead of
        // returning them.
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        ilikeBaseShareContent = new IlikeBaseShareContent(this);
        shareContents = new ArrayList<IlikeBaseShareContent>();
        padding = DensityUtil.dip2px(this, 5);
        padding2 = DensityUtil.dip2px(this, 10);
        margin = DensityUtil.dip2px(this, 10);
    }

    /**
     * Sets up pulling, builds the list adapter, and starts the first load from offset 0.
     */
    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                // A pull always reloads the first page: offset 0, lastId 0, replacing the rows.
                getCommunityPostList(0, LOAD_TYPE_REFRESH, 0);
            }
        });

        // Row layout per category type string, with the same strings that convert dispatches on.
        // Regular and product posts share one layout.
        Map<String, Integer> layoutIds = new HashMap<>();
        layoutIds.put("thread", R.layout.list_item_community_post);
        layoutIds.put("product", R.layout.list_item_community_post);
        layoutIds.put("signin", R.layout.list_item_punch_card);
        layoutIds.put("vote", R.layout.list_item_vote);

        // The adapter starts with the cached copy of the last first page for this mode, so rows
        // appear before the network answers. The key matches the one saveBackUpData writes for the
        // same mode.
        communityPostQuickAdapter = new MoreQuickAdapter<CommunityTypeItem>(this, layoutIds, getBackUpData(from.equalsIgnoreCase("my") ? "send_backup" : "liked_backup")) {
            // Rows are recycled, so every shared view is explicitly shown or hidden and rebound
            // here. The type-specific part is delegated to setUpPost, setUpSignin or setUpVote.
            @Override
            protected void convert(BaseAdapterHelper helper, CommunityTypeItem item) {

                // Only the first row shows the top divider.
                if (helper.getPosition() == 0) {
                    helper.setVisible(R.id.item_top_divider, true);
                } else {
                    helper.setVisible(R.id.item_top_divider, false);
                }

                final TextView tv_community_collect_num = (TextView) helper.getView().findViewById(R.id.tv_community_collect_num);
                LinearLayout title_line = (LinearLayout) helper.getView().findViewById(R.id.title_line);
                View imageHolder = helper.getView().findViewById(R.id.iv_community_post_image_holder);
                ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);
                // Expert and senior authors get a badge, 36dp and 44dp wide respectively. Other
                // authors have the badge hidden.
                if ("expert".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(UserCommuntiyPostActivity.this, 36);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else if ("senior".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(UserCommuntiyPostActivity.this, 44);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }
                // In "my" mode the line shows the relative creation time. In "liked" mode it shows
                // the author's skin text instead.
                if (from.equalsIgnoreCase("my")) {
                    helper.setText(R.id.tv_community_createtime, TimeTransferUtil.transferTime(UserCommuntiyPostActivity.this, item.getCreateTime()));
                } else {
                    helper.setText(R.id.tv_community_createtime, item.getUser().getSkinText());
                }
                // Check-in cards have no image pager or expandable text. Vote rows get their text
                // again in setUpVote.
                if (!"signin".equalsIgnoreCase(item.getCategoryType())) {
                    // When there are images, the pager is shown and title_line is hidden. A single
                    // image hides the page indicator. Without images, the holder is hidden and
                    // title_line is shown.
                    if (item.getImage() != null && item.getImage().size() > 0) {
                        if (item.getImage().size() == 1) {
                            helper.setVisible(R.id.indicator_community, false);
                        } else {
                            helper.setVisible(R.id.indicator_community, true);
                        }
                        imageHolder.setVisibility(View.VISIBLE);
                        title_line.setVisibility(View.GONE);
                        AutoScrollViewPager autoScrollViewPager = (AutoScrollViewPager) helper.getView(R.id.view_pager_community);
                        // A new pager adapter is created on every bind, so a recycled row never
                        // keeps the previous post's images.
                        ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(UserCommuntiyPostActivity.this, item.getImage());
                        autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, UserCommuntiyPostActivity.this));
                        autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                        autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) helper.getView(R.id.indicator_community);
                        circlePageIndicator.setViewPager(autoScrollViewPager);
                    } else {
                        imageHolder.setVisibility(View.GONE);
                        title_line.setVisibility(View.VISIBLE);
                    }
                    ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
                    // The text is trimmed and keyed by position so mCollapsedStatus can restore
                    // its expanded state. Visibility tests the untrimmed content against the empty
                    // string.
                    expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
                    if (!"".equalsIgnoreCase(item.getContent())) {
                        expandableTextView.setVisibility(View.VISIBLE);
                    } else {
                        expandableTextView.setVisibility(View.GONE);
                    }
                }
                // Vote rows carry no like button handling.
                if (!"vote".equalsIgnoreCase(item.getCategoryType())) {
                    final ImageView iv_like_right = (ImageView) helper.getView().findViewById(R.id.iv_like_right);
                    iv_like_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delayClick(new ClickButton() {
                                @Override
                                public void clickButton() {
                                    if (!LoginUtil.ifLogin(UserCommuntiyPostActivity.this)) {
                                        showLoginDialog();
                                    } else {

                                        //clickTimer 避免重复的网络请求 优化
                                        int like_count = Integer.parseInt(tv_community_collect_num.getText().toString());
                                        if (!item.isLiked()) {
                                            iv_like_right.setImageResource(R.drawable.ic_community_like_right_checked);
                                            item.setLiked(true);
                                            item.setLikedCount(like_count + 1);
                                            helper.setText(R.id.tv_community_collect_num, like_count + 1 + "");
                                        } else {
                                            iv_like_right.setImageResource(R.drawable.ic_community_like_right);
                                            item.setLiked(false);
                                            item.setLikedCount(like_count - 1);
                                            helper.setText(R.id.tv_community_collect_num, like_count - 1 + "");
                                        }

                                        // The request is debounced. Each tap on the same post restarts
                                        // a 400 ms timer (a tap on another post sends the pending one
                                        // first), and only when it runs out does setLiked send the
                                        // state the item ended on. Two quick taps (like, then
                                        // unlike) leave liked false and send a single cancel
                                        // request, so the icon changes at once while the server
                                        // gets one call per burst.
                                        if (clickTimer != null && clickTimerItem != item) {
                                            clickTimer.cancel();
                                            clickTimer = null;
                                            setLiked(clickTimerItem);
                                        }
                                        if (clickTimer == null) {
                                            clickTimerItem = item;
                                            clickTimer = new CountDownTimer(400, 100) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    // item is the post captured by this bind, so the
                                                    // state sent is whatever it holds when the 400 ms
                                                    // run out. Clearing clickTimer lets the next tap
                                                    // create a new timer.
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
                    // Syncs the icon and count with the bound item, because a recycled row may
                    // still show the previous post's like state.
                    if (item.isLiked()) {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right_checked);
                    } else {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right);
                    }
                    helper.setText(R.id.tv_community_collect_num, item.getLikedCount() + "");
                }
                // Comment button: users who are not logged in get the login dialog, others open
                // the comment screen with the post id.
                carbon.widget.ImageView iv_comment_right = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_comment_right);
                iv_comment_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                if (!LoginUtil.ifLogin(UserCommuntiyPostActivity.this)) {
                                    showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(UserCommuntiyPostActivity.this, CommentCommunityActivity_.class);
                                    intent.putExtra(ID, item.getId());
                                    startActivity(intent);
                                }
                            }
                        }, 200);
                    }
                });
                carbon.widget.ImageView iv_more = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_more);
                SimpleDraweeView iv_community_user_header = (SimpleDraweeView) helper.getView(R.id.iv_community_user_header);
                iv_community_user_header.setImageURI(Uri.parse(item.getUser().getHeadface()));

                LinearLayout lin_user_name = (LinearLayout) helper.getView(R.id.lin_user_name);
                // Both the name block and the avatar open the author's detail screen with the
                // author's uid.
                lin_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(UserCommuntiyPostActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });
                iv_community_user_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(UserCommuntiyPostActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });
                // setUpShareDialog must come first, because showShareDialog reads the three
                // share-content fields it fills in.
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                if (item.getImage() != null && item.getImage().size() != 0) {
                                    setUpShareDialog(item.getImage().get(0), item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                } else {
                                    setUpShareDialog(null, item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                }
                                if (LoginUtil.ifLogin(UserCommuntiyPostActivity.this)) {
                                    //发帖id==当前id
                                    if (item.getUser().getUid() == userPrefer.getIntFromPrefs("uid", 0)) {
                                        showShareDialog(getString(R.string.post_delete), item.getId());
                                        postPosition = helper.getPosition();
                                        deleView = helper.getView();
                                    } else {
                                        showShareDialog(getString(R.string.post_report), item.getId());
                                    }
                                } else {
                                    showShareDialog(null, 0);
                                }
                            }
                        }, 200);
                    }
                });

                // The comment icon and count are shown for every type, because a recycled layout
                // may have hidden them.
                ImageView iv_comment_left = (ImageView) helper.getView(R.id.iv_comment_left);
                iv_comment_left.setVisibility(View.VISIBLE);
                TextView tv_community_comment_num = ((TextView) helper.getView(R.id.tv_community_comment_num));
                tv_community_comment_num.setVisibility(View.VISIBLE);

                helper.setText(R.id.tv_community_user_name, item.getUser().getNick())
                        .setText(R.id.tv_community_comment_num, item.getCommentCount() + "");

                // Types not listed here get only the common binding above.
                if ("thread".equalsIgnoreCase(item.getCategoryType()) || "product".equalsIgnoreCase(item.getCategoryType())) {
                    setUpPost(helper, item);

                } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {
                    setUpSignin(helper, item);
                } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                    setUpVote(helper, item);
                }
            }
        };
        JazzlistView.setOnScrollListener(this);
        JazzlistView.setAdapter(communityPostQuickAdapter);
        getCommunityPostList(0, LOAD_TYPE_REFRESH, 0);
    }

    /**
     * Binds the linked-product list and the tag chips of a regular or product post. The field
     * tagProducts is overwritten by each bind.
     */
    private void setUpPost(BaseAdapterHelper helper, CommunityTypeItem item) {
        //商品词条
        tagProducts = item.getTags_product();
        if (tagProducts == null || tagProducts.size() == 0) {
            helper.setVisible(R.id.ls_products, false);
        } else {
            LinearListView linearListView = helper.getView(R.id.ls_products);
            linearListView.setVisibility(View.VISIBLE);
            // A new tag initializer and adapter are created per bind. initTag runs on each product
            // before its tag color, text and visibility getters are read.
            final ThreadProductTagInitor threadProductTagInitor = new ThreadProductTagInitor(UserCommuntiyPostActivity.this);
            final QuickAdapter<TagProduct> tagProductQuickAdapter = new QuickAdapter<TagProduct>(UserCommuntiyPostActivity.this,
                    R.layout.list_item_post_products) {
                @Override
                protected void convert(BaseAdapterHelper helper, TagProduct item) {
                    threadProductTagInitor.initTag(item);
                    TextView suitTag = helper.getView(R.id.tv_tag);
                    // mutate() gives this view its own drawable, so tinting it does not recolor
                    // other views that share the same background. Color.parseColor throws
                    // IllegalArgumentException on an unknown color string.
                    suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));

                    helper.setImageUrl(R.id.ic_product_image, item.getImage())
                            .setText(R.id.tv_product_name, item.getName())
                            .setVisible(R.id.tv_tag, item.isTagVisible())
                            .setText(R.id.tv_tag, item.getTagText());
                }
            };
            // A click on a product opens its detail page with the objectId of the product at that
            // position in the adapter's data.
            linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(UserCommuntiyPostActivity.this, ProductWebDetailActivity_.class);
                    intent.putExtra(ID, tagProductQuickAdapter.getData().get(position).getObjectId());
                    startActivity(intent);
                }
            });
            tagProductQuickAdapter.addAll(tagProducts);
            linearListView.setAdapter(tagProductQuickAdapter);
        }
        //tag词条
        final List<Tag> tagses = item.getTags();
        if (tagses == null || tagses.size() == 0) {
            helper.setVisible(R.id.add_tag, false);
        } else {
            // The flow layout is cleared first because recycled rows may still hold the previous
            // post's chips. Each chip is one line high, 25dp tall, ellipsized at the end, and uses
            // the shared padding and margin values.
            final MyFlowLayout flowLayout = (MyFlowLayout) helper.getView(R.id.add_tag);
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    DensityUtil.dip2px(this, 25f));
            lp.rightMargin = margin;
            lp.bottomMargin = margin;
            for (int i = 0; i < tagses.size(); i++) {
                final TextView flTextView = new TextView(this);
                flTextView.setSingleLine();
                flTextView.setEllipsize(TextUtils.TruncateAt.END);
                flTextView.setText(tagses.get(i).getName());
                flTextView.setTextColor(getResources().getColor(R.color.crop__button_text));
                flTextView.setTextSize(12f);
                flTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_post_tag));
                flTextView.setPadding(padding2, padding, padding2, padding);
                // finalI captures this loop index so that each chip opens the category post list
                // with its own tag id and name.
                final int finalI = i;
                flTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(UserCommuntiyPostActivity.this, CommunityCategoryPostActivity_.class);
                        intent.putExtra("cmcid", tagses.get(finalI).getTag_id());
                        intent.putExtra("categoryName", tagses.get(finalI).getName());
                        startActivity(intent);
                    }
                });
                flowLayout.addView(flTextView, lp);
            }
        }
    }

    /**
     * Fills a check-in card: emoji, total check-in count and the date of the post.
     */
    private void setUpSignin(BaseAdapterHelper helper, CommunityTypeItem item) {
        helper.setText(R.id.tv_emj, item.getSignin().getEmoji())
                .setText(R.id.tv_all_count, "共打卡" + item.getSignin().getTotal_count() + "次")
                .setText(R.id.tv_is_punch_card, TimeTransferUtil.getDates(this, item.getCreateTime()) + "已打卡");
        // The progress text appears only when the limit is above 1. For example, signin_count 2
        // with signin_limit 3 shows "2/3". A limit of 1 or less hides it.
        if (item.getSignin().getSignin_limit() > 1) {
            String over_one_count = item.getSignin().getSignin_count() + "/" + item.getSignin().getSignin_limit();
            helper.setVisible(R.id.tv_over_one_count, true);
            helper.setText(R.id.tv_over_one_count, over_one_count);
        } else {
            helper.setVisible(R.id.tv_over_one_count, false);
        }
        // Keys "1" to "7" map to the seven day slots. A value of 1 paints the slot red with the
        // selected icon, and any other value paints it gray. With a null or empty map the slots
        // are left as they are.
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
     * Binds a vote row: its text, the total vote count and one option row per VoteItem. A new
     * options adapter is created on each bind.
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

        QuickAdapter<VoteItem> voteItemQuickAdapter = new QuickAdapter<VoteItem>(this, R.layout.list_item_vote_options) {
            @Override
            protected void convert(BaseAdapterHelper vote_helper, VoteItem voteItem) {

                // Option rows are enabled only while the vote is still open.
                if (vote.isCanVote()) {
                    vote_helper.getView().setEnabled(true);
                } else {
                    vote_helper.getView().setEnabled(false);
                }
                int progress = 0;

                vote_helper.setText(R.id.tv_vote_item, voteItem.getTitle());
                DebugLog.i("clickPosition " + clickPosition);

                // Once voting is closed, each option shows its share of votes rounded half-up. For
                // example, 3 of 8 votes gives 37.5, shown as 38%. With a total of 0 the percent
                // text is not set and the bar gets 0.
                if (!vote.isCanVote()) {
                    BarView barView = (BarView) vote_helper.getView(R.id.pb_vote_item);
                    if (item.getVote().getVoteCount() != 0) {
                        progress = new BigDecimal((float) voteItem.getCount() / item.getVote().getVoteCount() * 100).
                                setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

                        vote_helper.setText(R.id.tv_vote_precent, progress + "%");
                    }
                    // The option the user voted for gets the selected icon, darker text and the
                    // chosen bar color. The other options get lighter text and the plain bar
                    // color.
                    if (voteItem.isVoted()) {
                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item_select);
                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_darker_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_darker_gray));
                        barView.setProgressColor(getResources().getColor(R.color.vote_item_progress_chose));

                        // helper is the outer row. Only the row recorded in clickPosition
                        // animates, while every other bind sets the bar at once.
                        if (helper.getPosition() == clickPosition) {
                            barView.setProgressPercentSmoothly(progress);
                        } else {
                            barView.setProgressPercent(progress);
                        }
                    } else {
                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_lighter_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_lighter_gray));
                        barView.setProgressColor(getResources().getColor(R.color.vote_item_progress));
                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                        if (helper.getPosition() == clickPosition) {
                            barView.setProgressPercentSmoothly(progress);
                        } else {
                            barView.setProgressPercent(progress);
                        }
                    }
                } else {
                    // While voting is open, only the plain icon is set. No bar or percent is
                    // drawn.
                    vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                }
            }
        };
        // Reset before setAdapter binds the options, so a normal bind never animates. Only the
        // redraw started in userVote, after it sets clickPosition, animates.
        clickPosition = -1;
        // Only votes that are still open keep their adapter in quickAdapters, because only those
        // can be clicked to vote.
        if (voteItemQuickAdapter != null && item.getVote().isCanVote()) {
            quickAdapters.put(helper.getPosition(), voteItemQuickAdapter);
        }
        DebugLog.i(quickAdapters.size() + "+++++size");
        voteItemQuickAdapter.addAll(voteItems);
        list_vote_options.setAdapter(voteItemQuickAdapter);
        list_vote_options.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                if (!LoginUtil.ifLogin(UserCommuntiyPostActivity.this)) {
                    showLoginDialog();
                } else {
                    // Passes the clicked option's id, the post id, the row position and that row's
                    // adapter from quickAdapters.
                    userVote(voteItems.get(position).getId(), item.getId(), helper.getPosition(), quickAdapters.get(helper.getPosition()), helper);
                }
            }
        });
    }

    /**
     * Records the vote locally before the request. It closes the vote, adds 1 to the total and to
     * the chosen option, marks that option as voted, and redraws the options with bars animating
     * for this row. For example, a total of 9 with 4 votes for the option becomes 10 and 5, so the
     * bar shows 50%.
     */
    private Vote userVote(int voteId, int cmid, int position, QuickAdapter<VoteItem> voteItemQuickAdapter, final BaseAdapterHelper helper) {
        clickPosition = position;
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
        // error_code 0 means accepted. The row's total then shows the server's count and the
        // adapter is dropped from quickAdapters. Any other code shows the server message. Both
        // that case and a network failure run undoVote on the same Vote object and redraw. The
        // spinner is stopped in every case.
        voteInterfaces.addVoteUser(currentUserToken, voteId, cmid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    current_vote = gson.fromJson(networkResponse.getData().getAsJsonObject().get("vote"), Vote.class);
                    helper.setText(R.id.tv_vote_count, "" + current_vote.getVoteCount());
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
     * total is the offset of rows already shown and lastId is the id of the last one. Both are 0
     * on a refresh. The endpoint is chosen by mode. The "list" array in the response is parsed and
     * appended or swapped in according to type.
     */
    private void getCommunityPostList(int total, final int type, int lastId) {
        startRefreshing();
        if ("my".equalsIgnoreCase(from)) {
            communityInterfaces.getUserCommunityThread(currentUserToken, total, lastId, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {

                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        communityTypeItems = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityTypeItem>>() {
                        }.getType());

                        // A refresh also resets postTotal to 0 (the total passed in) and stores
                        // the new first page as the backup for this mode. A non-zero error_code
                        // leaves the rows unchanged, but the spinner still stops.
                        switch (type) {
                            case LOAD_TYPE_NORMAL:
                                communityPostQuickAdapter.addAll(communityTypeItems);
                                break;
                            case LOAD_TYPE_REFRESH:
                                communityPostQuickAdapter.replaceAll(communityTypeItems);
                                postTotal = total;
                                saveBackUpData("send_backup", communityTypeItems);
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
        } else if ("liked".equalsIgnoreCase(from)) {
            communityInterfaces.getUserCommunityThreadLiked(currentUserToken, total, lastId, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {

                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        communityTypeItems = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityTypeItem>>() {
                        }.getType());

                        switch (type) {
                            case LOAD_TYPE_NORMAL:
                                communityPostQuickAdapter.addAll(communityTypeItems);
                                break;
                            case LOAD_TYPE_REFRESH:
                                communityPostQuickAdapter.replaceAll(communityTypeItems);
                                postTotal = total;
                                saveBackUpData("liked_backup", communityTypeItems);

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
    }

    /**
     * Connectivity changes reported by the base activity trigger nothing here.
     */
    @Override
    public void networkReconnect() throws NullPointerException {
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
    }

    /**
     * Reloads the first page, and in the meantime redraws the current rows from their data.
     */
    @Override
    public void notifyContent() {
        getCommunityPostList(0, LOAD_TYPE_REFRESH, 0);
        if (communityPostQuickAdapter != null) {
            communityPostQuickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * AndroidAnnotations posts this to the main thread one second later, so the spinner stays
     * visible at least that long and the method can be called from network callbacks. The null
     * check covers calls that come before the views are injected.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    /**
     * Posted to the main thread. It does nothing if the spinner is already showing.
     */
    @UiThread
    void startRefreshing() {
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Every child of the layout can start a pull. The listener is attached only when one is given.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout,
                                    OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this)
                .allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard
                    .listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * Sends the post's current state: liked means add a like, not liked means cancel one. On
     * success the flag is set before broadcasting, so this activity's own updateData ignores the
     * change it already applied. A failure shows a toast, and the local state is not reverted.
     */
    private void setLiked(CommunityTypeItem communityTypeItem) {
        DebugLog.i("communityTypeItem " + communityTypeItem.getId());
        final boolean isLiked = communityTypeItem.isLiked();
        final int cmid = communityTypeItem.getId();
        if (!isLiked) {
            communityInterfaces.cancelmunityThreadLike(currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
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
                        // A non-zero credit reward from a new like is shown as a toast between two
                        // message strings.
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
     * Id of the last row, or 0 when the list is empty. It is used as lastId when fetching the next
     * page.
     */
    private int getCommunityPostLastId() {
        return communityPostQuickAdapter.getCount() == 0 ? 0 : communityPostQuickAdapter.getItem(communityPostQuickAdapter.getCount() - 1).getId();
    }

    /**
     * Full-width params whose height is the window width times scale. For example, scale 1 on a
     * 1080 px wide window gives 1080 px.
     */
    private LinearLayout.LayoutParams setMyLinearParams(int scale) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = WidgetHeightUtil.getWindowWidth(this) * scale;
        return layoutParams;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * Loads the next page when the last row is visible, no load is running, the list is not empty
     * and it has grown past postTotal. The offset becomes the row count, or one less when
     * isCannelLiked is set. lastId is the id of the last row.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //当滑到底部时自动加载
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 &&
                !pullToRefreshLayout.isRefreshing()
                && communityPostQuickAdapter.getCount() != 0
                && communityPostQuickAdapter.getCount() > postTotal) {

            //判断是否是取消点赞的情况
            if (!isCannelLiked) {
                postTotal = communityPostQuickAdapter.getCount();
            } else {
                postTotal = communityPostQuickAdapter.getCount() - 1;
            }
            getCommunityPostList(postTotal, LOAD_TYPE_NORMAL, getCommunityPostLastId());
        }
    }

    /**
     * Content longer than 100 characters is cut to its first 100 and gets "..." appended, giving
     * 103. The link path gets a suffix chosen by type: empty for regular posts and any unlisted
     * type, and one of two short codes for check-ins and votes. The base content's type is always
     * set to "thread".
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
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl("http://www.share-site.example/sqtz" + shareType + "xqi/?source=share&id=" + id);
        ilikeBaseShareContent.setId(id);
        ilikeBaseShareContent.setType("thread");

        // Three share targets are derived from the same base content and stored in fields for
        // showShareDialog. Check-ins get a fixed invitation built around the category name, while
        // other types include the trimmed content.
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        if ("signin".equalsIgnoreCase(type)) {
            weiboShareContent.setContent("#示例应用#「" + categoryName + "」，你也来参与吧！http://www.share-site.example/sqtz" + shareType + "xqi/?source=share&id=" + id + " (来自@示例应用)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent("「" + categoryName + "」，你也来参与吧！");
            circleShareContent.setTitle("「" + categoryName + "」，你也来参与吧！");
            circleShareContent.setContent("「" + categoryName + "」，你也来参与吧！");
        } else {
            weiboShareContent.setContent("「" + categoryName + "」" + content + "http://www.share-site.example/sqtz" + shareType + "xqi/?source=share&id=" + id + " (来自@示例应用)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent(content + " ");
            circleShareContent.setTitle("「" + categoryName + "」" + content);
            circleShareContent.setContent("「" + categoryName + "」" + content);
        }
    }

    /**
     * Logged-in users see the given option (delete or report) plus cancel, everyone else only
     * cancel. Share targets are passed in a fixed order: weibo, WeChat, then WeChat circle.
     */
    private void showShareDialog(String optionText, int cmid) {
        if (LoginUtil.ifLogin(this)) {
            listContent = new String[]{optionText, "取消"};
        } else {
            listContent = new String[]{"取消"};
        }
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<IlikeBaseShareContent>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_community));
        umengSocialShareDialog.setCmid(cmid);
        umengSocialShareDialog.setRefreshCommunityPostList(refreshCommunityPostList);
        // A result code of 200 from a share closes the dialog. Other codes leave it open.
        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {
                if (code == 200) {
                    umengSocialShareDialog.dismiss();
                }
            }
        });
        umengSocialShareDialog.show();
    }

    /**
     * Handed to the share dialog. When invoked, it removes the row stored in postPosition, which
     * was recorded when the more menu of one of the user's own posts was opened.
     */
    public CommunityFragment.RefreshCommunityPostList refreshCommunityPostList =
            new CommunityFragment.RefreshCommunityPostList() {
                @Override
                public void refresh() {
                    deletItem(postPosition);
                }
            };

    /**
     * Runs on the main thread. It removes the item from the adapter's own data list and redraws.
     * The position must still be within the list, or remove throws IndexOutOfBoundsException.
     */
    @UiThread
    public void deletItem(int position) {
        communityPostQuickAdapter.getData().remove(position);
        communityPostQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the cached first page stored under key. If nothing is cached, or the JSON fails to
     * parse (both exceptions are swallowed), the empty list created here is returned instead.
     */
    private List getBackUpData(String key) {
        ACache aCache = ACache.get(this);
        List backUpData = new ArrayList();
        String backUp = aCache.getAsString(key);
        if (backUp != null) {
            try {
                Gson gson = new Gson();
                backUpData = gson.fromJson(backUp, new TypeToken<List<CommunityTypeItem>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
            } catch (IllegalStateException e) {
            }
        }
        return backUpData;
    }

    /**
     * Stores at most the first 20 items as JSON under key. For example, 35 items store 20, and 7
     * items store 7.
     */
    private void saveBackUpData(String key, List data) {
        ACache aCache = ACache.get(this);
        Gson gson = new Gson();
        String backUpData = gson.toJson(data.subList(0, (data.size() < 20) ? data.size() : 20),
                new TypeToken<List<CommunityTypeItem>>() {
                }.getType());
        aCache.put(key, backUpData);
    }

    /**
     * Removes the registration made in initData, so the observable stops calling this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isCurrentActivity = false;
        SetLikeUpdateObservable.getInstance().deleteObserver(this);
    }

    /**
     * Clearing the flag here lets updateData apply like changes made on other screens while this
     * one is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        isCurrentActivity = false;
    }

    /**
     * Ignored while the flag is set, which includes the echo of this activity's own request.
     * Otherwise it finds the first row with the matching id, sets its liked state, moves its count
     * by one in that direction and redraws. An id that is not in the list changes nothing but
     * still triggers a redraw.
     */
    @Override
    public void updateData(int cmid, boolean isLiked) {
        if (!isCurrentActivity) {
            communityTypeItems = communityPostQuickAdapter.getData();
            for (CommunityTypeItem communityTypeItem : communityTypeItems) {
                DebugLog.i("getid " + communityTypeItem.getId() + " cmid " + cmid);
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
    }
}
