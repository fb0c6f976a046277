/*
 * Shows one community user's profile: a header view with avatar, nickname, badge, title or
 * skin-type alias and total likes, above a paged list of that user's posts, check-ins, votes and
 * product posts. init runs initData first (registers as a like observer, reads the uid, starts the
 * profile request, loads the local skin JSON), then the action bar, then initViews, which builds
 * the multi-layout adapter, attaches the header and requests the first page. Later pages load when
 * the list is scrolled to its end, using the last item's id as cursor. Like taps change the row
 * and header at once and send a debounced request whose success is broadcast through
 * SetLikeUpdateObservable, while vote taps update counts locally and are rolled back when the
 * server refuses. The isCurrentActivity flag lets updateData skip broadcasts this screen caused
 * itself.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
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
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.SkinDataItem;
import com.cyrerex.MeiFu.frame.entity.partUser.UserBasicInfo;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityPostComment;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Tag;
import com.cyrerex.MeiFu.frame.entity.partcommunity.TagProduct;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Vote;
import com.cyrerex.MeiFu.frame.entity.partcommunity.VoteItem;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ThreadProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UserDetail;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.VoteInterfaces;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.BarView;
import com.cyrerex.MeiFu.frame.widget.ExpandableTextView;
import com.cyrerex.MeiFu.frame.widget.MyFlowLayout;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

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
 * @todo 用户详情
 */
@EActivity(R.layout.activity_user_detail)
public class UserDetailActivity extends IlikeActivity implements SetLikeObserver, AbsListView.OnScrollListener {

    /**
     * Main list; the profile header is added as its first row, so ListView counts include that
     * header while adapter positions from the helpers do not.
     */
    @ViewById
    ListView ls_user_detail;

    /**
     * Shown only when a page reply leaves the adapter still empty; reloadData hides it again.
     */
    @ViewById
    TextView tv_user_detail_no_items;

    /**
     * Id of the shown user, read from the launching intent and replaced by reloadData; both the
     * profile request and the page requests send it.
     */
    private int uid;

    private SimpleDraweeView iv_user_detail_head;

    private TextView tv_user_detail_title;

    private TextView tv_user_detail_liked;

    private TextView tv_user_detail_line;

    private TextView tv_user_detail_content;
    private ImageView iv_tag_meifujia;

    /**
     * Set by the profile callback and null until it arrives, which the like handler checks before
     * changing the header total.
     */
    private UserBasicInfo userBasicInfo;

    private QuickAdapter<CommunityPostComment> communityPostCommentQuickAdapter;

    /**
     * Multi-layout adapter of the list; its data list is what the like, vote and delete code
     * change in place.
     */
    private MoreQuickAdapter<CommunityTypeItem> communityPostQuickAdapter;

    private List<CommunityPostComment> communityPostComments;

    /**
     * Reused as a scratch reference: the last parsed page in getUserCommunity, and the adapter's
     * data in userVote and updateData.
     */
    private List<CommunityTypeItem> communityTypeItems;

    private LinearLayout lin_head;

    /**
     * Action bar wrapper; setUpHead puts the nickname in its title and its double tap scrolls the
     * list to the top.
     */
    private IlikeMaterialActionbar ilikeMaterialActionbar;

    private boolean isUser;

    private SkinDataItem currentSkinData;

    /**
     * The "data" object from the local skin JSON file, keyed by skin code; setUpHead looks the
     * profile's code up here.
     */
    private JsonObject skinData;

    private CommunityInterfaces communityInterfaces;
    /**
     * Pending like-request timer and the item it will send; the timer is cleared when it fires or
     * when a tap on another item sends it early.
     */
    private CountDownTimer clickTimer;
    private CommunityTypeItem clickTimerItem;
    /**
     * Share contents for three platforms, rebuilt by setUpShareDialog each time a row menu opens
     * and handed to the dialog by showShareDialog.
     */
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent circleShareContent;
    private UmengSocialShareDialog umengSocialShareDialog;
    private List<String> titles;
    private String[] listContent;
    /**
     * Expanded or collapsed state of each row's ExpandableTextView keyed by adapter position, so
     * the state survives row recycling.
     */
    private SparseBooleanArray mCollapsedStatus;
    private Vote current_vote;
    /**
     * True from a successful like request until onPause or onDestroy; while true, updateData
     * ignores broadcasts, because this screen has already changed its own counts.
     */
    private boolean isCurrentActivity;

    /**
     * Adapter count at the time the last page request was sent; onScroll asks for more only once
     * the count has grown past it.
     */
    private int postTotal;
    /**
     * Adapter position of the vote row last tapped, used to animate only that row's bars;
     * setUpVote sets it back to -1 each time it binds a vote row.
     */
    private int clickPosition;
    private List<TagProduct> tagProducts;
    private String userType;

    /**
     * Option adapters of vote rows still open for voting, keyed by adapter position; the option
     * click handler takes its adapter from here and a successful vote removes the entry.
     */
    private Map<Integer, QuickAdapter<VoteItem>> quickAdapters = new HashMap<>();
    /**
     * Adapter position of the post whose menu its owner opened last; the delete callback removes
     * this row.
     */
    private int postPosition;

    @AfterViews
    void init() {
        initData();
        setUpActionBar();
        initViews();
        // Records an analytics event named by the point_other_user_detail string, with value 1 and
        // the common parameter map.
        MobclickAgent.onEventValue(UserDetailActivity.this, getString(R.string.point_other_user_detail), UmengUtils.getUmengMap(), 1);

    }

    private void setUpActionBar() {
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), UserDetailActivity.this);
        // A double tap on the action bar scrolls the list back to its top; the null and count
        // check skips this before the list is ready.
        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                if (ls_user_detail != null && ls_user_detail.getCount() != 0) {
                    ls_user_detail.smoothScrollToPosition(0);
                }
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        // Registers for like broadcasts; onDestroy removes the same observer.
        SetLikeUpdateObservable.getInstance().addObserver(UserDetailActivity.this);
        // getExtras() is read directly, so the launching intent has to carry the ID extra.
        uid = getIntent().getExtras().getInt(ID);
        mCollapsedStatus = new SparseBooleanArray();
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        // Tag chip padding (5 dp vertical, 10 dp horizontal) and margin (10 dp), converted to
        // pixels once here and reused by setUpPost for every row.
        padding = DensityUtil.dip2px(UserDetailActivity.this, 5);
        padding2 = DensityUtil.dip2px(UserDetailActivity.this, 10);
        margin = DensityUtil.dip2px(UserDetailActivity.this, 10);
        // The profile request starts before the skin JSON is parsed; its callback cannot run until
        // this main-thread call returns, so skinData is ready when setUpHead reads it.
        getUserBasicInfo();
        initSkinJsonData();
    }

    @Override
    public void initViews() {
        // The header layout is inflated without a parent; its views are kept in fields so
        // setUpHead and the like handler can update them later.
        lin_head = (LinearLayout) LayoutInflater.from(UserDetailActivity.this).inflate(R.layout.activity_user_detail_head, null);
        iv_user_detail_head = (SimpleDraweeView) lin_head.findViewById(R.id.iv_user_detail_head);
        tv_user_detail_title = (TextView) lin_head.findViewById(R.id.tv_user_detail_title);
        tv_user_detail_liked = (TextView) lin_head.findViewById(R.id.tv_user_detail_liked);
        tv_user_detail_line = (TextView) lin_head.findViewById(R.id.tv_user_detail_line);
        tv_user_detail_content = (TextView) lin_head.findViewById(R.id.tv_user_detail_content);
        iv_tag_meifujia = (ImageView) lin_head.findViewById(R.id.iv_tag_meifujia);


        // Maps each item's category type to its row layout; "product" reuses the post layout and
        // is bound by setUpPost just like "thread".
        Map<String, Integer> layoutIds = new HashMap<>();
        layoutIds.put("thread", R.layout.list_item_community_post);
        layoutIds.put("signin", R.layout.list_item_punch_card);
        layoutIds.put("vote", R.layout.list_item_vote);
        layoutIds.put("product", R.layout.list_item_community_post);
        communityPostQuickAdapter = new MoreQuickAdapter<CommunityTypeItem>(UserDetailActivity.this, layoutIds) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CommunityTypeItem item) {
                final TextView tv_community_collect_num = (TextView) helper.getView().findViewById(R.id.tv_community_collect_num);
                final LinearLayout title_line = (LinearLayout) helper.getView().findViewById(R.id.title_line);
                final ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);
                final View imageHolder = (View) helper.getView().findViewById(R.id.iv_community_post_image_holder);
                // Badge width depends on the type: 36 dp for expert, 44 dp for senior; any other
                // type hides the badge.
                if ("expert".equalsIgnoreCase(item.getUser().getUserType())) {//判断是否是认证的达人
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(UserDetailActivity.this, 36);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else if ("senior".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(UserDetailActivity.this, 44);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }
                // Check-in rows have no image pager or expandable text, so this block is skipped
                // for them.
                if (!"signin".equalsIgnoreCase(item.getCategoryType())) {
                    if (item.getImage() != null && item.getImage().size() > 0) {
                        // The page indicator is hidden for a single image and shown for two or
                        // more.
                        if (item.getImage().size() == 1) {
                            helper.setVisible(R.id.indicator_community, false);
                        } else {
                            helper.setVisible(R.id.indicator_community, true);
                        }
                        // With images the pager replaces the title line; without them the title
                        // line is shown instead.
                        imageHolder.setVisibility(View.VISIBLE);
                        title_line.setVisibility(View.GONE);
                        AutoScrollViewPager autoScrollViewPager = helper.getView(R.id.view_pager_community);
                        ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(UserDetailActivity.this, item.getImage());
                        autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, UserDetailActivity.this));
                        // A new pager adapter is built on every bind, so a recycled row always
                        // shows this item's images.
                        autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                        autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                        CirclePageIndicator circlePageIndicator = helper.getView(R.id.indicator_community);
                        circlePageIndicator.setViewPager(autoScrollViewPager);
                    } else {
                        imageHolder.setVisibility(View.GONE);
                        title_line.setVisibility(View.VISIBLE);
                    }
                    ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
                    // Passing mCollapsedStatus and the adapter position lets the view restore
                    // whether this row was expanded. The text is trimmed, but the empty check
                    // below tests the untrimmed content.
                    expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
                    if (!"".equalsIgnoreCase(item.getContent())) {
                        expandableTextView.setVisibility(View.VISIBLE);
                    } else {
                        expandableTextView.setVisibility(View.GONE);
                    }
                }
                // Vote rows have no like button; every other type gets the like handler and state
                // below.
                if (!"vote".equalsIgnoreCase(item.getCategoryType())) {
                    final ImageView iv_like_right = (ImageView) helper.getView().findViewById(R.id.iv_like_right);
                    iv_like_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delayClick(new ClickButton() {
                                @Override
                                public void clickButton() {
                                    if (!LoginUtil.ifLogin(UserDetailActivity.this)) {
                                        showLoginDialog();
                                    } else {
                                        // The new count is derived from the number shown, not from
                                        // the item: e.g. 12 shown on an unliked post becomes 13
                                        // and the item is marked liked, and the header total moves
                                        // by the same one.
                                        int like_count = Integer.parseInt(tv_community_collect_num.getText().toString());
                                        int user_like_count = userBasicInfo == null ? 0 : userBasicInfo.getLikeSum();
                                        if (item.isLiked()) {
                                            iv_like_right.setImageResource(R.drawable.ic_community_like_right);
                                            item.setLiked(false);
                                            item.setLikedCount(like_count - 1);
                                            helper.setText(R.id.tv_community_collect_num, "" + (like_count - 1));
                                            if (userBasicInfo != null) {
                                                tv_user_detail_liked.setText("被赞" + (user_like_count - 1) + "次");
                                                userBasicInfo.setLikeSum((user_like_count - 1));
                                            }
                                        } else {
                                            iv_like_right.setImageResource(R.drawable.ic_community_like_right_checked);
                                            item.setLiked(true);
                                            item.setLikedCount(like_count + 1);
                                            helper.setText(R.id.tv_community_collect_num, "" + (like_count + 1));
                                            if (userBasicInfo != null) {
                                                tv_user_detail_liked.setText("被赞" + (user_like_count + 1) + "次");
                                                userBasicInfo.setLikeSum((user_like_count + 1));
                                            }
                                        }
                                        if (clickTimer != null && clickTimerItem != item) {
                                            clickTimer.cancel();
                                            clickTimer = null;
                                            setLiked(clickTimerItem);
                                        }
                                        if (clickTimer == null) {
                                            clickTimerItem = item;
                                            // Debounce for the like request: each tap on the same
                                            // post restarts this 400 ms timer (a tap on another
                                            // post sends the pending one first), and setLiked runs
                                            // only once taps stop for 400 ms. setLiked sends whatever state the
                                            // item holds by then, so two quick taps leave the item
                                            // back in its first state.
                                            clickTimer = new CountDownTimer(400, 100) {
                                                @Override
                                                public void onTick(long l) {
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
                                    }
                                }
                            }, 200);

                        }
                    });
                    // The like icon and count are set on every bind so a recycled row never keeps
                    // the previous item's state.
                    if (item.isLiked()) {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right_checked);
                    } else {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right);
                    }

                    helper.setText(R.id.tv_community_collect_num, "" + item.getLikedCount());
                }

                carbon.widget.ImageView iv_comment_right = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_comment_right);
                iv_comment_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                // Commenting needs a login, otherwise the login dialog opens; the
                                // comment screen gets the item id under ID.
                                if (!LoginUtil.ifLogin(UserDetailActivity.this)) {
                                    showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(UserDetailActivity.this, CommentCommunityActivity_.class);
                                    intent.putExtra(ID, item.getId());
                                    startActivity(intent);
                                }
                            }
                        }, 200);
                    }
                });
                carbon.widget.ImageView iv_more = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_more);
                final SimpleDraweeView iv_community_user_header = helper.getView(R.id.iv_community_user_header);
                iv_community_user_header.setImageURI(Uri.parse(item.getUser().getHeadface()));
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                // The share content is built before the dialog because
                                // showShareDialog reads the three share fields it fills; the first
                                // image, if any, becomes the share image.
                                if (item.getImage() == null || item.getImage().size() == 0) {
                                    setUpShareDialog(null, item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                } else {
                                    setUpShareDialog(item.getImage().get(0), item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                }
                                // The menu entry depends on who asks: the post owner (item uid
                                // equal to the saved uid, default 0) gets delete and the row
                                // position is kept for the delete callback, another logged-in user
                                // gets report, and a logged-out user gets only cancel with cmid 0.
                                if (LoginUtil.ifLogin(UserDetailActivity.this)) {
                                    if (item.getUser().getUid() == userPrefer.getIntFromPrefs("uid", 0)) {
                                        showShareDialog(getString(R.string.post_delete), item.getId());
                                        postPosition = helper.getPosition();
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
                ImageView iv_comment_left = (ImageView) helper.getView(R.id.iv_comment_left);
                iv_comment_left.setVisibility(View.VISIBLE);
                final TextView tv_community_comment_num = (TextView) helper.getView(R.id.tv_community_comment_num);
                tv_community_comment_num.setVisibility(View.VISIBLE);
                // Name, relative creation time and comment count are set for every type.
                helper.setText(R.id.tv_community_user_name, item.getUser().getNick()).
                        setText(R.id.tv_community_createtime, TimeTransferUtil.transferTime(UserDetailActivity.this, item.getCreateTime()))
                        .setText(R.id.tv_community_comment_num, "" + item.getCommentCount());

                // Types other than these four are bound only with the shared parts above.
                if ("thread".equalsIgnoreCase(item.getCategoryType()) || ("product".equalsIgnoreCase(item.getCategoryType()))) {//帖子或商品推荐
                    setUpPost(helper, item);
                } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {
                    setUpSignin(helper, item);
                } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                    setUpVote(helper, item);
                }
            }
        };
        // The header is added before setAdapter, which older ListView versions require; the first
        // page request goes out only after the adapter exists, since its callback appends to it.
        ls_user_detail.addHeaderView(lin_head);
        ls_user_detail.setAdapter(communityPostQuickAdapter);
        ls_user_detail.setOnScrollListener(this);
        getUserCommunity();
    }

    /**
     * Set in initData before initViews and read by setUpPost for each tag chip.
     */
    private int padding;
    private int padding2;
    private int margin;

    /**
     * Binds the product list and the tag chips of a post or product row; each part is hidden when
     * its list is null or empty.
     */
    private void setUpPost(BaseAdapterHelper helper, final CommunityTypeItem item) {
        tagProducts = item.getTags_product();
        if (tagProducts == null || tagProducts.size() == 0) {
            helper.setVisible(R.id.ls_products, false);
        } else {
            LinearListView linearListView = (LinearListView) helper.getView(R.id.ls_products);
            linearListView.setVisibility(View.VISIBLE);
            // Each row gets a new product adapter; initTag is called on each product before its
            // tag color, text and visibility are read below.
            final ThreadProductTagInitor threadProductTagInitor = new ThreadProductTagInitor(UserDetailActivity.this);
            final QuickAdapter<TagProduct> tagProductQuickAdapter = new QuickAdapter<TagProduct>(UserDetailActivity.this, R.layout.list_item_post_products) {
                @Override
                protected void convert(BaseAdapterHelper helper, final TagProduct item) {
                    threadProductTagInitor.initTag(item);
                    TextView suitTag = (TextView) helper.getView(R.id.tv_tag);
                    // The tag background is mutated before tinting so the color does not spread to
                    // other views sharing the same drawable.
                    suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));
                    helper.setImageUrl(R.id.ic_product_image, item.getImage())
                            .setText(R.id.tv_product_name, item.getName())
                            .setVisible(R.id.tv_tag, item.isTagVisible())
                            .setText(R.id.tv_tag, item.getTagText());
                }
            };
            linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView linearListView, View view, int i, long l) {
                    DebugLog.i("click----");
                    Intent intent = new Intent();
                    intent.setClass(UserDetailActivity.this, ProductWebDetailActivity_.class);
                    // A click opens the product detail screen with the object id of the product at
                    // the clicked index.
                    intent.putExtra(ID, tagProductQuickAdapter.getData().get(i).getObjectId());
                    startActivity(intent);
                }
            });
            tagProductQuickAdapter.addAll(tagProducts);
            linearListView.setAdapter(tagProductQuickAdapter);
        }
        final List<Tag> tagses;
        tagses = item.getTags();
        if (tagses == null || tagses.size() == 0) {
            helper.setVisible(R.id.add_tag, false);
        } else {
            MyFlowLayout flowLayout = helper.getView(R.id.add_tag);
            flowLayout.setVisibility(View.VISIBLE);
            // Old chips are removed first because the flow layout belongs to a recycled row.
            flowLayout.removeAllViews();
            // One layout params object, 25 dp high with 10 dp right and bottom margins, is shared
            // by all chips of the row.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, DensityUtil.dip2px(UserDetailActivity.this, 25));
            lp.rightMargin = margin;
            lp.bottomMargin = margin;
            for (int i = 0; i < tagses.size(); i++) {
                TextView flTextView = new TextView(UserDetailActivity.this);
                flTextView.setSingleLine();
                flTextView.setEllipsize(TextUtils.TruncateAt.END);
                flTextView.setText(tagses.get(i).getName());
                flTextView.setTextColor(getResources().getColor(R.color.crop__button_text));
                flTextView.setTextSize(12);
                flTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_post_tag));
                flTextView.setPadding(padding2, padding, padding2, padding);
                // The loop index is copied to a final local so the click handler opens the
                // category list for this chip's tag id and name.
                final int finalI = i;
                flTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(UserDetailActivity.this, CommunityCategoryPostActivity_.class);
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
     * Fills a check-in row: emoji, total check-ins, the date checked in, an optional count/limit
     * counter, and seven marks from the log.
     */
    private void setUpSignin(BaseAdapterHelper helper, CommunityTypeItem item) {
        helper.setText(R.id.tv_emj, item.getSignin().getEmoji()).
                setText(R.id.tv_all_count, "共打卡" + item.getSignin().getTotal_count() + "次").
                setText(R.id.tv_is_punch_card, TimeTransferUtil.getDates(UserDetailActivity.this, item.getCreateTime()) + "已打卡");
        // The counter appears only when the limit is above 1: e.g. count 2 and limit 3 show "2/3",
        // while a limit of 1 hides it.
        if (item.getSignin().getSignin_limit() > 1) {
            String over_one_count = item.getSignin().getSignin_count() + "/" + item.getSignin().getSignin_limit();
            helper.setVisible(R.id.tv_over_one_count, true);
            helper.setText(R.id.tv_over_one_count, over_one_count);
        } else {
            helper.setVisible(R.id.tv_over_one_count, false);
        }
        // Log keys "1" to "7" drive the marks tv_one to tv_seven: a value of 1 draws that mark red
        // with the selected icon, any other value gray. With a null or empty log no mark is set.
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
     * Binds a vote row: text, total votes, and an option list whose adapter draws plain choices
     * while voting is open and result bars once it is closed.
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
        final LinearListView list_vote_options = (LinearListView) helper.getView(R.id.list_vote_options);
        helper.setText(R.id.tv_vote_count, "" + item.getVote().getVoteCount());
        final QuickAdapter<VoteItem> voteItemQuickAdapter = new QuickAdapter<VoteItem>(UserDetailActivity.this, R.layout.list_item_vote_options) {
            @Override
            protected void convert(BaseAdapterHelper vote_helper, VoteItem voteItem) {
                // Options can be tapped only while the vote is open.
                if (vote.isCanVote()) {
                    vote_helper.getView().setEnabled(true);
                } else {
                    vote_helper.getView().setEnabled(false);
                }
                int progress = 0;
                vote_helper.setText(R.id.tv_vote_item, voteItem.getTitle());
                DebugLog.i("clickPosition " + clickPosition);
                if (!vote.isCanVote()) {
                    BarView barView = vote_helper.getView(R.id.pb_vote_item);
                    if (item.getVote().getVoteCount() != 0) {
                        // The percentage is rounded half up from count / total × 100: e.g. 1 of 3
                        // gives 33.33 → 33 and 2 of 3 gives 66.67 → 67. With a total of 0 the
                        // division is skipped, progress stays 0 and the percent text is not set.
                        progress = (new BigDecimal(((float) voteItem.getCount() / (float) item.getVote().getVoteCount()) * 100F)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        vote_helper.setText(R.id.tv_vote_precent, progress + "%");
                    }
                    // The option this user chose is drawn darker with the chosen bar color; the
                    // others are drawn lighter.
                    if (voteItem.isVoted()) {
                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item_select);
                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_darker_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_darker_gray));
                        barView.setProgressColor(getResources().getColor(R.color.vote_item_progress_chose));
                        // Only the row just voted on animates its bars; other rows set theirs
                        // instantly.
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
                    vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                }
            }
        };
        // Reset on each bind of a vote row, so later rebinds draw bars without animation until
        // userVote sets it again.
        clickPosition = -1;
        // Only adapters of open votes are kept for the click handler.
        if (voteItemQuickAdapter != null && item.getVote().isCanVote()) {
            quickAdapters.put(helper.getPosition(), voteItemQuickAdapter);
        }
        DebugLog.i(quickAdapters.size() + "+++++size");
        voteItemQuickAdapter.addAll(voteItems);
        list_vote_options.setAdapter(voteItemQuickAdapter);
        list_vote_options.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView linearListView, View view, int i, long l) {
                if (!LoginUtil.ifLogin(UserDetailActivity.this)) {
                    showLoginDialog();
                } else {
                    userVote(voteItems.get(i).getId(), item.getId(), helper.getPosition(), quickAdapters.get(helper.getPosition()), helper, linearListView);
                }
            }
        });
    }

    /**
     * Records the vote locally first (vote closed, total +1, chosen option count +1 and marked
     * voted), redraws the options, then sends it; a refused or failed request shows a toast and
     * undoes the local change. The returned value is what current_vote held when the request was
     * sent, as the server's vote arrives later in the callback.
     */
    private Vote userVote(int voteId, int cmid, final int position, final QuickAdapter<VoteItem> voteItemQuickAdapter, final BaseAdapterHelper helper, LinearListView parent) {
        clickPosition = position;
        communityTypeItems = communityPostQuickAdapter.getData();
        communityTypeItems.get(position).getVote().setIsCanVote(false);
        communityTypeItems.get(position).getVote().setVoteCount(communityTypeItems.get(position).getVote().getVoteCount() + 1);
        List<VoteItem> voteItems = communityTypeItems.get(position).getVote().getVoteItem();
        // Only the first option with a matching id is changed.
        for (VoteItem voteItem : voteItems) {
            if (voteItem.getId() == voteId) {
                voteItem.setCount(voteItem.getCount() + 1);
                voteItem.setIsVoted(true);
                break;
            }
        }
        voteItemQuickAdapter.replaceAll(voteItems);

        if (clickPosition == 0 || clickPosition == 1 || clickPosition == 2
                || clickPosition == 4) {
            parent.setAdapter(voteItemQuickAdapter);
        }
        // Taken back when the server does not record the vote.
        final Vote vote = communityTypeItems.get(position).getVote();
        VoteInterfaces voteInterfaces = RetrofitInstance.getRestAdapter().create(VoteInterfaces.class);
        voteInterfaces.addVoteUser(currentUserToken, voteId, cmid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // On success the total shown comes from the vote the server returns, and the
                // open-vote adapter entry for this position is dropped.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    current_vote = gson.fromJson(networkResponse.getData().getAsJsonObject().get("vote"), Vote.class);
                    helper.setText(R.id.tv_vote_count, current_vote.getVoteCount() + "");
                    quickAdapters.remove(position);
                } else {
                    showToast(networkResponse.getMessage());
                    vote.undoVote(voteId);
                    voteItemQuickAdapter.replaceAll(vote.getVoteItem());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showToast("投票失败");
                vote.undoVote(voteId);
                voteItemQuickAdapter.replaceAll(vote.getVoteItem());
            }
        });


        return current_vote;
    }

    /**
     * Fills the header from userBasicInfo and runs on the UI thread because it is called from the
     * profile callback. Experts show their title and intro text; other users show their skin-type
     * alias or a placeholder.
     */
    @UiThread
    void setUpHead() {
        if (userBasicInfo != null) {
            ilikeMaterialActionbar.setTitle(userBasicInfo.getNick());
        }

        // The expert badge is 44 dp wide here and the senior badge 52 dp, wider than the 36 and 44
        // dp used in list rows.
        if ("expert".equalsIgnoreCase(userBasicInfo.getUserType())) {
            iv_tag_meifujia.setVisibility(View.VISIBLE);
            iv_tag_meifujia.setImageResource(R.drawable.ic_tag_meifujia_noside);
            ViewGroup.LayoutParams layoutParams = iv_tag_meifujia.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(UserDetailActivity.this, 44);
            iv_tag_meifujia.setLayoutParams(layoutParams);
            tv_user_detail_line.setVisibility(View.VISIBLE);
            tv_user_detail_content.setVisibility(View.VISIBLE);
            tv_user_detail_title.setText(userBasicInfo.getTitle());
            tv_user_detail_content.setText(userBasicInfo.getUserInfo());
        } else {
            if ("senior".equalsIgnoreCase(userBasicInfo.getUserType())) {
                iv_tag_meifujia.setImageResource(R.drawable.ic_senior_noside);
                iv_tag_meifujia.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = iv_tag_meifujia.getLayoutParams();
                layoutParams.width = DensityUtil.dip2px(UserDetailActivity.this, 52);
                iv_tag_meifujia.setLayoutParams(layoutParams);
            } else {
                iv_tag_meifujia.setVisibility(View.GONE);
            }
            tv_user_detail_line.setVisibility(View.GONE);
            tv_user_detail_content.setVisibility(View.GONE);
            Gson gson = new Gson();
            // getskinCode returns null for a code containing '-', which shows the placeholder;
            // otherwise the code is looked up in skinData and its alias shown, with the
            // placeholder again when the alias is null.
            String skinCode = userBasicInfo.getSkinCode();
            skinCode = getskinCode(skinCode);
            DebugLog.i("skinCode " + skinCode);
            if (skinCode == null) {
                skinCode = "未测试肤质";
                if (tv_user_detail_title != null) {
                    tv_user_detail_title.setText(skinCode);
                }
            } else {
                currentSkinData = gson.fromJson(skinData.get(skinCode), SkinDataItem.class);
                skinCode = currentSkinData.getAlias();
                DebugLog.i("skinCode " + skinCode);
                DebugLog.i("tv_user_detail_title " + tv_user_detail_title);
                if (tv_user_detail_title != null) {
                    skinCode = skinCode == null ? "未测试肤质" : skinCode;
                    tv_user_detail_title.setText(skinCode);
                }
            }
        }
        // Avatar and like total are set for every user type; the like handler later rewrites the
        // same total text.
        iv_user_detail_head.setImageURI(Uri.parse(userBasicInfo.getHeadface()));
        tv_user_detail_liked.setText("被赞" + userBasicInfo.getLikeSum() + "次");
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {
        showToast(getString(R.string.lost_connect_warning));
    }

    @Override
    public void notifyContent() {
        getUserCommunity();
        if (communityPostQuickAdapter != null)
            communityPostQuickAdapter.notifyDataSetChanged();
    }

    void initSkinJsonData() {
        // Reads skin_data.json from the app's internal files directory on the calling thread and
        // keeps only its "data" object.
        String filePath = this.getFilesDir() + "/skin_data.json";
        String data = FileUtil.loadFileData(filePath);
        Gson gson = new Gson();
        skinData = gson.fromJson(data, JsonObject.class).get("data").getAsJsonObject();
    }


    /**
     * Returns null when the code contains a '-' anywhere, else the code unchanged, checking one
     * character at a time: e.g. "AB" is returned and "A-" gives null.
     */
    private String getskinCode(String skinCode) {
        for (int i = 0; i < skinCode.length(); i++) {
            String en = skinCode.substring(i, i + 1);
            if ("-".equalsIgnoreCase(en)) {
                skinCode = null;
                break;
            }
        }
        return skinCode;
    }

    /**
     * Fetches the profile for uid; only error code 0 stores the parsed info and updates the
     * header, while other codes and failures leave the header as it was.
     */
    private void getUserBasicInfo() {
        UserDetail userDetail = RetrofitInstance.getRestAdapter().create(UserDetail.class);
        userDetail.getUserBasicInfo(uid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    userBasicInfo = gson.fromJson(networkResponse.getData(), UserBasicInfo.class);
                    isUser = "user".equalsIgnoreCase(userBasicInfo.getUserType());
                    setUpHead();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    /**
     * Requests one page of the user's items after the cursor from getCommunityPostLastId (0 for
     * the first page) and appends it; the empty label is shown when the list is still empty after
     * the reply. Failures add nothing.
     */
    private void getUserCommunity() {
        UserDetail userDetail = RetrofitInstance.getRestAdapter().create(UserDetail.class);
        userDetail.getUserCommunityThread(currentUserToken, uid, getCommunityPostLastId(), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    communityTypeItems = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"),
                            new TypeToken<List<CommunityTypeItem>>() {
                            }.getType());
                    communityPostQuickAdapter.addAll(communityTypeItems);
                    if (communityPostQuickAdapter.getCount() == 0) {
                        tv_user_detail_no_items.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Shows another user's page in this screen (a name tapped in a comment or timeline row): the
     * head and the post list are loaded again for that uid.
     */
    public void reloadData(int uid) {
        this.uid = uid;
        tv_user_detail_no_items.setVisibility(View.GONE);
        // Clearing the adapter makes the next request start at cursor 0, and resetting postTotal
        // lets onScroll page again.
        communityPostQuickAdapter.clear();
        postTotal = 0;
        getUserBasicInfo();
        getUserCommunity();
    }

    /**
     * Paging cursor: 0 when nothing is loaded, else the id of the last item, e.g. with ids 90, 85,
     * 80 loaded it returns 80.
     */
    private int getCommunityPostLastId() {
        if (communityPostQuickAdapter == null || communityPostQuickAdapter.getCount() == 0) {
            return 0;
        } else {
            int lastPosition = communityPostQuickAdapter.getCount() - 1;
            return communityPostQuickAdapter.getItem(lastPosition).getId();
        }
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                DebugLog.i("setListViewHeightBasedOnChildren i " + i + " totalHeight " + totalHeight);
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Sends the item's liked state at the time the timer fires: add when liked, cancel when not.
     * On success the flag is set before broadcasting so this screen's own updateData skips the
     * change it already shows, while other observers adjust their counts.
     */
    private void setLiked(CommunityTypeItem communityTypeItem) {
        DebugLog.i("communityTypeItem " + communityTypeItem.getId());
        boolean isLiked = communityTypeItem.isLiked();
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
                        // The add response carries a credit amount; a non-zero value is shown in a
                        // toast between two string resources.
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
     * Fills the three share-content fields that showShareDialog hands to the dialog, so it has to
     * run before that call.
     */
    private void setUpShareDialog(String imageUrl, int id, String categoryName, String content, String type) {
        // Content longer than 100 characters is cut to its first 100 and "..." appended, e.g. 130
        // characters become 103.
        if (content.length() > 100) {
            content = content.substring(0, 100);
            content += "...";
        }
        // The type picks a code placed into the share link; thread, product and any other type
        // leave it empty.
        String shareType = "";
        if ("thread".equalsIgnoreCase(type)) {
            shareType = "";
        } else if ("signin".equalsIgnoreCase(type)) {
            shareType = "dk";
        } else if ("vote".equalsIgnoreCase(type)) {
            shareType = "tp";
        }
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(UserDetailActivity.this);
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl("http://www.share-host.example/sqtz" + shareType + "xqi/?source=share&id=" + id);
        ilikeBaseShareContent.setId(id);
        ilikeBaseShareContent.setType("thread");


        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);

        // Check-in shares use an invitation text with the category name only; other types add the
        // possibly shortened content.
        if ("signin".equalsIgnoreCase(type)) {
            weiboShareContent.setContent("#示例社区#「" + categoryName + "」，你也来参与吧！" + "http://www.share-host.example/sqtz" + shareType + "xqi/?source=share&id=" + id + " (来自@示例社区)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent("「" + categoryName + "」，你也来参与吧！");

            circleShareContent.setTitle("「" + categoryName + "」，你也来参与吧！");
            circleShareContent.setContent("「" + categoryName + "」，你也来参与吧！");

        } else {
            weiboShareContent.setContent("「" + categoryName + "」" + content + "http://www.share-host.example/sqtz" + shareType + "xqi/?source=share&id=" + id + " (来自@示例社区)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent(content + " ");
            circleShareContent.setTitle("「" + categoryName + "」" + content);
            circleShareContent.setContent("「" + categoryName + "」" + content);
        }


    }


    /**
     * Logged-in users get the given action plus cancel, logged-out ones only cancel. The dialog
     * receives the three share contents, the post id and the delete callback, and closes itself
     * when a share reports code 200.
     */
    private void showShareDialog(String str, int cmid) {
        if (LoginUtil.ifLogin(UserDetailActivity.this)) {
            listContent = new String[]{str, "取消"};
        } else {
            listContent = new String[]{"取消"};
        }
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(UserDetailActivity.this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_community));
        umengSocialShareDialog.setCmid(cmid);
        umengSocialShareDialog.setRefreshCommunityPostList(refreshCommunityPostList);
        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(final String umengShareMedia, final int code) {
                if (code == 200) {
                    umengSocialShareDialog.dismiss();
                }
            }
        });
        umengSocialShareDialog.show();
    }

    /**
     * Called by the share dialog after a delete; it removes the row saved in postPosition.
     */
    public CommunityFragment.RefreshCommunityPostList refreshCommunityPostList = new CommunityFragment.RefreshCommunityPostList() {
        @Override
        public void refresh() {
            deletItem(postPosition);
        }
    };

    @UiThread
    public void deletItem(int position) {
        communityPostQuickAdapter.getData().remove(position);
        communityPostQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters from like broadcasts, matching the registration in initData.
        super.onDestroy();
        isCurrentActivity = false;
        SetLikeUpdateObservable.getInstance().deleteObserver(UserDetailActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen clears the flag, so broadcasts from other screens update this list
        // while it is in the background.
        isCurrentActivity = false;
    }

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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page once the last row is visible (the ListView count includes the
        // header), the adapter is not empty, and it holds more items than when the last request
        // was sent: e.g. 10 items with postTotal 0 request a page and set postTotal to 10; if that
        // page adds none, 10 is not above 10 and paging stops.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && communityPostQuickAdapter.getCount() != 0 && communityPostQuickAdapter.getCount() > postTotal) {
            postTotal = communityPostQuickAdapter.getCount();
            getUserCommunity();
        }
    }
}
