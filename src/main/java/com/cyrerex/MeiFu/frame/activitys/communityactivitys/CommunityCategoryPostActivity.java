/*
 * Shows the posts of one community category, or of one saved collection when a non-zero
 * collectionId arrives in the intent, as a pull-to-refresh list that loads more rows when scrolled
 * to the bottom. The activity first reads the intent extras, then builds the action bar, then
 * wires the list, the row adapter and the category header, and finally asks the server for the
 * first page. Each server response fills the header, the follow state, the category owner and the
 * rows. Follow and like taps change the screen at once, and the network call is sent only after a
 * short timer, so quick repeated taps send one request. Like changes made on other screens arrive
 * through the shared like observable.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;
import carbon.widget.TextView;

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
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerBaseAdapter;
import com.cyrerex.MeiFu.frame.entity.CategoryInfo;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityPostComment;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Tag;
import com.cyrerex.MeiFu.frame.entity.partcommunity.TagProduct;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment;
import com.cyrerex.MeiFu.frame.utils.CommentsUtils;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ThreadProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver.AttentionUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.ExpandableTextView;
import com.cyrerex.MeiFu.frame.widget.MyFlowLayout;
import com.cyrerex.MeiFu.frame.widget.MyTextView;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.SeckillMessageDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity generated through AndroidAnnotations, which injects the views and beans marked below
 * and runs init() once they are bound; it also listens to list scrolling for paging and to the
 * shared like observable for like changes.
 */
@EActivity(R.layout.activity_community_category_post)
public class CommunityCategoryPostActivity extends IlikeActivity implements AbsListView.OnScrollListener, SetLikeObserver {


    /**
     * Wraps the post list, and its refreshing flag doubles as a busy guard: onScroll will not
     * request another page while it is set.
     */
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewById
    ListView list_one_community_category;
    @Bean
    UserInfoUtils userInfoUtils;
    /**
     * 帖子列表适配器
     */
    private QuickAdapter<CommunityTypeItem> communityPostQuickAdapter;
    /**
     * 论坛评论列表适配器
     */
    private QuickAdapter<CommunityPostComment> communityPostCommentQuickAdapter;

    /**
     * Retrofit proxy for the community endpoints, created in initData() and used by every list,
     * like and follow request in this class.
     */
    private CommunityInterfaces communityInterfaces;
    /**
     * Holds the last parsed page, but onActivityResult() and updateData() also point it at the
     * adapter's own backing list so that edits through it reach the adapter.
     */
    private List<CommunityTypeItem> communityTypeItems;
    private List<CommunityPostComment> communityPostComments;

    //下一页的数据类型：1：刷新下一页的时候是干掉所有数据。加载数据的时候是加载下一页数据
    //0：刷新下一页的时候，加载下一页数据，不干掉所有数据。
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Adapter row count at which the last page request was made; onScroll() asks for another page
     * only when the adapter holds more rows than this, so each row count triggers at most one
     * request, and a refresh resets it to 0.
     */
    private int postTotal;
    /**
     * Sent to the server with every list request; it is 1 only for the first request this activity
     * makes and 0 for every later one.
     */
    private int isFirst;
    /**
     * Counts calls to getCommunityPostList(); it is read only to decide isFirst.
     */
    private int i;

    /**
     * Follow state of this category as shown on the right action bar button; the button flips it
     * at once and the server result later sets or restores it.
     */
    private boolean isAttention;

    private String categoryName;
    /**
     * Category id from the intent, sent with list and follow requests and used as the key in the
     * saved follow data.
     */
    private int cmcid;
    /**
     * Optional category type from the intent; it is passed to the list request, and when it equals
     * "product" setAttention() leaves the button text alone.
     */
    private String categoryType;
    //收藏专辑的collectionId
    private int collectionId;

    /**
     * Header data from the last response that carried a category image; it stays null until then,
     * which is why the follow button handler checks it before changing the count.
     */
    private CategoryInfo categoryInfo;
    private SimpleDraweeView iv_community_category;
    private LinearLayout lin_owner;
    private ImageView iv_owner;
    private android.widget.TextView tv_owner;
    private android.widget.TextView tv_description;
    private android.widget.TextView tv_attention_count;
    private android.widget.TextView tv_total_count;
    private android.widget.TextView tv_head_activity;
    private RelativeLayout rela_activity;
    /**
     * Id of the read detail opened from the header activity row, set by setUpHeadView() only when
     * the category has an active title.
     */
    private int rid;

    /**
     * Blank 50dp footer view added under the list; notifyContent() adds or removes it depending on
     * whether it is present.
     */
    private android.widget.TextView tv_foot;
    /**
     * Expanded or collapsed state of each row's text, keyed by row position, so a recycled row
     * shows the state the user left it in.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * Owner user taken from the "user" part of a list response; it is replaced only when that
     * user's uid is non-zero, and the header owner row opens its profile.
     */
    private User currentUser;
    /**
     * 5dp in pixels, the vertical padding of each tag chip; padding2 and margin are both 10dp and
     * give the horizontal padding and the spacing between chips.
     */
    private int padding;
    private int padding2;

    private List<String> titles;
    private String[] listContent;
    /**
     * The three share contents are rebuilt by setUpShareDialog() for the post whose more button
     * was tapped, and then passed to the dialog by showShareDialog().
     */
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent circleShareContent;

    private UmengSocialShareDialog umengSocialShareDialog;
    private IlikeMaterialActionbar ilikeMaterialActionbar;
    private List<TagProduct> tagProducts;

    private int margin;
    /**
     * Category header view, inflated and added to the list only in category mode; it is removed
     * when a response has no category image.
     */
    private android.view.View view;

    //点赞请求由本界面发起时，不再重复更新本界面的数据
    private boolean isCurrentActivity;
    @ViewById
    TextView tv_add_post;
    /**
     * Extra that, when equal to "CREATETHEME" (case ignored), makes initData() show a message
     * dialog as the screen opens.
     */
    private String create_theme;

    /**
     * Pending one-second follow request; while it is non-null, a further tap restarts it instead
     * of making a new one, and onFinish() sets it back to null.
     */
    private CountDownTimer attentionTimer;
    /**
     * Pending 400ms like request for clickTimerItem; only one like request is waiting at any time.
     */
    private CountDownTimer clickTimer;
    /**
     * Post that the pending clickTimer belongs to, so a tap on another post can send this one's
     * request straight away.
     */
    private CommunityTypeItem clickTimerItem;

    @AfterViews
    void init() {
        // The order matters: initData() supplies collectionId and categoryName to
        // setUpActionBar(), and the action bar must exist before initViews() starts the first
        // load, because the response calls setAttention() on it.
        initData();
        setUpActionBar();
        initViews();
    }

    /**
     * 自定义actionbar
     */
    private void setUpActionBar() {
        //根据是否是收藏专辑来选择actionbar的样式
        if (collectionId != 0) {
            // In collection mode, the short constructor is used and no follow button handler is
            // set, since collections have no follow action.
            ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this);

        } else {
            ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "", true);
        }

        ilikeMaterialActionbar.setTitle(categoryName);
        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                // A double tap on the action bar scrolls back to the top, but only when the list
                // view is bound and has at least one row.
                if (list_one_community_category != null && list_one_community_category.getCount() != 0) {
                    list_one_community_category.smoothScrollToPosition(0);
                }
            }
        });
        if (collectionId == 0) {
            // The follow toggle is wired only for categories; a user who is not logged in gets the
            // login dialog and no state changes.
            ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginUtil.ifLogin(CommunityCategoryPostActivity.this)) {
                        showLoginDialog();
                    } else {

                        //点击后马上变成关注或者取消关注
                        isAttention = !isAttention;
                        // The count changes only when header data has arrived; the follow flag
                        // still flips either way.
                        if (categoryInfo == null) {
                            // No header data yet, so there is no count to update.
                        } else if (isAttention) {
                            categoryInfo.setAttentionCount(categoryInfo.getAttentionCount() + 1);
                            tv_attention_count.setText(categoryInfo.getAttentionCount() + "人关注");
                        } else {
                            categoryInfo.setAttentionCount(categoryInfo.getAttentionCount() - 1);
                            tv_attention_count.setText(categoryInfo.getAttentionCount() + "人关注");
                        }
                        // Updates the button text at once from the flipped flag, before anything
                        // is sent to the server.
                        setAttention(isAttention);
                        //过一秒后设置关注或者取消关注
                        if (attentionTimer == null) {
                            // Debounce: each tap restarts a one-second timer, so a burst of taps
                            // sends one request when the taps stop, based on the flag value at
                            // that moment.
                            attentionTimer = (new CountDownTimer(1000, 100) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // doAttention() takes the state before the taps. For example,
                                    // a category that is not followed is tapped once, isAttention
                                    // becomes true, and this calls doAttention(false), which sends
                                    // "add"; on success isAttention is set to true.
                                    doAttention(!isAttention);
                                    attentionTimer = null;
                                }
                            });
                            // Cancelling a timer that has just been built has no effect; start()
                            // then begins the one-second count.
                            attentionTimer.cancel();
                            attentionTimer.start();
                        } else {
                            // A tap during the count restarts the full second instead of queuing a
                            // second request.
                            attentionTimer.cancel();
                            attentionTimer.start();
                        }
                    }
                }
            });

        }

        // Hands the action bar's content view to the base class once all its settings are done.
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        // Registers for like changes made on any screen; onDestroy() removes this observer again.
        SetLikeUpdateObservable.getInstance().addObserver(this);
        mCollapsedStatus = new SparseBooleanArray();
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        // getExtras() must not be null here. Missing string extras give null and missing int
        // extras give 0, and a cmcid or collectionId of 0 is how the rest of the class tells the
        // modes apart.
        categoryName = getIntent().getExtras().getString("categoryName");
        categoryType = getIntent().getExtras().getString("categoryType");
        cmcid = getIntent().getExtras().getInt("cmcid");
        collectionId = getIntent().getExtras().getInt("collectionId");

        create_theme = getIntent().getExtras().getString("CEREATE_THEME");
        // equalsIgnoreCase is called only after the null check, so an intent without this extra
        // shows no dialog.
        if (create_theme != null && create_theme.equalsIgnoreCase("CREATETHEME")) {
            SeckillMessageDialog createtheme_seccuss = new SeckillMessageDialog(CommunityCategoryPostActivity.this, 5);
            createtheme_seccuss.show();
        }

        // The dp values are converted once here so that every row binding can reuse the pixel
        // sizes.
        padding = DensityUtil.dip2px(this, 5);
        padding2 = DensityUtil.dip2px(this, 10);
        margin = DensityUtil.dip2px(this, 10);
    }

    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                // A pull refresh asks from offset 0 with lastId 0 and type 1, so the response
                // replaces the rows instead of adding to them.
                getCommunityPostList(0, 1, 0);
            }
        });
        // Row binder for posts. Rows are recycled, so every branch below sets both the shown and
        // the hidden state of each part, to clear what an earlier post left in the row.
        communityPostQuickAdapter = new QuickAdapter<CommunityTypeItem>(this, R.layout.list_item_community_post) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final CommunityTypeItem item) {
                // The like count text view is looked up once here so that the like handler can
                // read the count currently shown.
                final android.widget.TextView tv_community_collect_num = (android.widget.TextView) helper.getView().findViewById(R.id.tv_community_collect_num);

                View topDivider = helper.getView().findViewById(R.id.item_top_divider);
                // Only the first row shows the top divider.
                if (helper.getPosition() == 0) {
                    topDivider.setVisibility(View.VISIBLE);
                } else {
                    topDivider.setVisibility(View.GONE);
                }

                ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);
                //判断用户的标志
                if ("expert".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    // The expert badge is set to 36dp wide, and the senior badge below to 44dp, to
                    // match the widths of their images.
                    layoutParams.width = DensityUtil.dip2px(CommunityCategoryPostActivity.this, 36);
                    iv_post_user_tag.setLayoutParams(layoutParams);

                } else if ("senior".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(CommunityCategoryPostActivity.this, 44);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else {
                    // Any other user type, or none, hides the badge.
                    iv_post_user_tag.setVisibility(View.GONE);
                }

                final android.widget.LinearLayout title_line = (android.widget.LinearLayout) helper.getView().findViewById(R.id.title_line);
               final View imageHolder = helper.getView().findViewById(R.id.iv_community_post_image_holder);

                // A post with images shows the image pager and hides the plain title line; a post
                // without images does the reverse.
                if (item.getImage() != null && item.getImage().size() > 0) {
                    // The page indicator is shown only when there is more than one image.
                    if (item.getImage().size() == 1) {
                        helper.setVisible(R.id.indicator_community, false);
                    } else {
                        helper.setVisible(R.id.indicator_community, true);
                    }

                    imageHolder.setVisibility(View.VISIBLE);
                    title_line.setVisibility(View.GONE);
                    AutoScrollViewPager autoScrollViewPager = (AutoScrollViewPager) helper.getView(R.id.view_pager_community);
                    ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(CommunityCategoryPostActivity.this, item.getImage());
                    // A new image adapter, layout and transformer are set on every bind, because
                    // the pager may hold another post's images from an earlier use of this row.
                    autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, CommunityCategoryPostActivity.this));
                    autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                    autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                    CirclePageIndicator circlePageIndicator = (CirclePageIndicator) helper.getView(R.id.indicator_community);
                    circlePageIndicator.setViewPager(autoScrollViewPager);
                } else {
                    imageHolder.setVisibility(View.GONE);
                    title_line.setVisibility(View.VISIBLE);
                }

                ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
                // Passing the row position lets the expandable text read and store its expanded
                // state in mCollapsedStatus.
                expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
                // A post whose text is empty hides the text block entirely.
                if (!"".equalsIgnoreCase(item.getContent())) {
                    expandableTextView.setVisibility(View.VISIBLE);

                } else {
                    expandableTextView.setVisibility(View.GONE);
                }

                android.widget.TextView view = (android.widget.TextView) helper.getView().findViewById(R.id.expandable_text);

                carbon.widget.ImageView iv_more = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_more);
                carbon.widget.ImageView iv_comment_right = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_comment_right);
                final ImageView iv_like_right = (ImageView) helper.getView().findViewById(R.id.iv_like_right);
                SimpleDraweeView iv_community_user_header = (SimpleDraweeView) helper.getView(R.id.iv_community_user_header);
                // The avatar and the name row below both open the poster's profile, passing the
                // poster's uid.
                iv_community_user_header.setImageURI(Uri.parse(item.getUser().getHeadface()));

                android.widget.LinearLayout lin_user_name = (android.widget.LinearLayout) helper.getView(R.id.lin_user_name);
                lin_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CommunityCategoryPostActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });

                //进入用户的信息界面
                iv_community_user_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CommunityCategoryPostActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });

                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                   // All button taps in this class run through delayClick with 200ms; its body
                   // runs the code that follows.
                   delayClick(new ClickButton() {
                       @Override
                       public void clickButton() {

                           // The first image, if there is one, becomes the share image; the share
                           // contents are built before the dialog opens.
                           if (item.getImage() == null || item.getImage().size() == 0) {
                               setUpShareDialog(null, item.getId(),item.getCategoryName(), item.getContent());
                           } else {
                               setUpShareDialog(item.getImage().get(0), item.getId(),item.getCategoryName(), item.getContent());
                           }

                           if (LoginUtil.ifLogin(CommunityCategoryPostActivity.this)) {
                               //判断item的userid 和我自己的userid是否一致
                               if (item.getUser().getUid() == currentUserId) {
                                   // postPosition is recorded only for the user's own post, since
                                   // only that dialog offers delete, and the delete callback
                                   // removes the row at this position.
                                   showShareDialog(getString(R.string.post_delete), item.getId());
                                   postPosition = helper.getPosition();
                               } else {
                                   showShareDialog(getString(R.string.post_report), item.getId());
                               }
                           } else {
                               // A user who is not logged in gets a dialog with only the cancel
                               // entry and cmid 0.
                               showShareDialog(null, 0);
                           }
                       }
                   },200);
                    }
                });

                //评论部分
                iv_comment_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                // Commenting requires login; otherwise the comment screen opens
                                // for this post's id.
                                if (!LoginUtil.ifLogin(CommunityCategoryPostActivity.this)) {
                                    showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(CommunityCategoryPostActivity.this, CommentCommunityActivity_.class);
                                    intent.putExtra(ID, item.getId());
                                    startActivity(intent);
                                }
                            }
                        },200);

                    }
                });

                //点赞部分逻辑关系
                iv_like_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                if (!LoginUtil.ifLogin(CommunityCategoryPostActivity.this)) {
                                    showLoginDialog();
                                } else {

                                    // The new count comes from the text now shown, not from the
                                    // item, so repeated taps step from what the user sees; for
                                    // example, "12" on a post that is not liked becomes 13 and the
                                    // item becomes liked.
                                    int like_count = Integer.parseInt(tv_community_collect_num.getText().toString());
                                    //点赞数
                                    if (item.isLiked()) {
                                        // Unliking: the icon, the item and the label all go down
                                        // together, before any request is sent.
                                        iv_like_right.setImageResource(R.drawable.ic_community_like_right);
                                        item.setLiked(false);
                                        item.setLikedCount(like_count - 1);
                                        //点赞数减一
                                        helper.setText(R.id.tv_community_collect_num, (like_count - 1) + "");
                                    } else {
                                        iv_like_right.setImageResource(R.drawable.ic_community_like_right_checked);
                                        item.setLiked(true);
                                        item.setLikedCount(like_count + 1);
                                        //点赞数加一
                                        helper.setText(R.id.tv_community_collect_num, (like_count + 1) + "");
                                    }

                                    // A tap on another post while a like request is still waiting
                                    // cancels that timer and sends the waiting post's request
                                    // straight away, so it is not lost.
                                    if (clickTimer != null && clickTimerItem != item) {
                                        clickTimer.cancel();
                                        clickTimer = null;
                                        setLiked(clickTimerItem);
                                    }
                                    //在400毫秒之后进行接口请求
                                    if (clickTimer == null) {
                                        // The item is remembered together with the new timer, so
                                        // the check above can tell whose request is waiting.
                                        clickTimerItem = item;
                                        clickTimer = (new CountDownTimer(400, 100) {

                                            @Override
                                            public void onTick(long millisUntilFinished) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                // setLiked() reads the item's final liked flag, so
                                                // an even number of quick taps still sends the
                                                // request that matches the flag at that moment.
                                                setLiked(item);
                                                clickTimer = null;
                                            }
                                        });
                                        // As with the follow timer, each further tap on the same
                                        // post restarts the 400ms count.
                                        clickTimer.cancel();
                                        clickTimer.start();
                                    } else {
                                        clickTimer.cancel();
                                        clickTimer.start();
                                    }

                                }
                            }
                        },200);


                    }
                });

                // The text and the count are set after the listeners; the count label set here is
                // what the like handler later parses as a number.
                helper.setText(R.id.tv_community_user_name, item.getUser().getNick())
                        .setText(R.id.expandable_text, item.getContent())
                        .setText(R.id.tv_community_collect_num, item.getLikedCount() + "");

                // The line under the user name shows the user's skin text from the user object.
                helper.setText(R.id.tv_community_createtime, item.getUser().getSkinText());

                // The like icon follows the item's stored flag, so a recycled row does not keep
                // another post's icon.
                if (item.isLiked()) {
                    helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right_checked);
                } else {
                    helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right);
                }

                // The tagProducts field is overwritten on every bind and only holds the list of
                // the row being bound.
                tagProducts = item.getTags_product();
                if (tagProducts != null && tagProducts.size() != 0) {
                    final LinearListView linearListView = (LinearListView) helper.getView(R.id.ls_products);
                    linearListView.setVisibility(View.VISIBLE);
                    // Each row gets its own tag initializer and product adapter; initTag() fills
                    // in the tag fields that convert() reads next.
                    final ThreadProductTagInitor threadProductTagInitor = new ThreadProductTagInitor(CommunityCategoryPostActivity.this);
                    final QuickAdapter<TagProduct> tagProductQuickAdapter = new QuickAdapter<TagProduct>(CommunityCategoryPostActivity.this, R.layout.list_item_post_products) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, final TagProduct item) {
                            threadProductTagInitor.initTag(item);
                            android.widget.TextView suitTag = (android.widget.TextView) helper.getView(R.id.tv_tag);
                            // The tag background is mutated before tinting, so that the color
                            // parsed from the product's tag color does not change the drawable
                            // other views share.
                            suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));
                            helper.setImageUrl(R.id.ic_product_image, item.getImage())
                                    .setText(R.id.tv_product_name, item.getName()).setVisible(R.id.tv_tag, item.isTagVisible()).setText(R.id.tv_tag, item.getTagText());
                        }

                    };
                    linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(LinearListView parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setClass(CommunityCategoryPostActivity.this, ProductWebDetailActivity_.class);
                            // The tapped product's object id is read from the adapter's data at
                            // the same position.
                            intent.putExtra(ID, (tagProductQuickAdapter.getData().get(position).getObjectId()));
                            startActivity(intent);
                        }
                    });
                    // Products are added before the adapter is attached, so the first layout
                    // already has every product.
                    tagProductQuickAdapter.addAll(tagProducts);
                    linearListView.setAdapter(tagProductQuickAdapter);
                } else {
                    // A post without products hides the product list left over from recycling.
                    helper.setVisible(R.id.ls_products, false);
                }


                //添加标签的逻辑处理
                final List<Tag> tagses = item.getTags();
                if (tagses != null && tagses.size() != 0) {
                    MyFlowLayout flowLayout = (MyFlowLayout) helper.getView(R.id.add_tag);
                    flowLayout.setVisibility(View.VISIBLE);
                    // Chips from the previous post in this recycled row are removed before the new
                    // ones are added.
                    flowLayout.removeAllViews();

                    // One layout params object with fixed 25dp height and 10dp right and bottom
                    // margins is shared by every chip in the row.
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            DensityUtil.dip2px(CommunityCategoryPostActivity.this, 25));
                    lp.rightMargin = margin;
                    lp.bottomMargin = margin;

                    // One single-line chip is built per tag, with overflowing text cut off at the
                    // end.
                    for (int i = 0; i < tagses.size(); i++) {
                        android.widget.TextView flTextView = new android.widget.TextView(CommunityCategoryPostActivity.this);
                        flTextView.setSingleLine();
                        //超出部分显示...
                        flTextView.setEllipsize(TextUtils.TruncateAt.END);
                        flTextView.setText(tagses.get(i).getName());
                        flTextView.setTextColor(getResources().getColor(R.color.crop__button_text));
                        flTextView.setTextSize(12);
                        flTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_post_tag));
                        flTextView.setPadding(padding2, padding, padding2, padding);

                        // The loop index is copied to a final variable so that the click listener
                        // can read it.
                        final int finalI = i;
                        //分类标签的点击回调
                        flTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(CommunityCategoryPostActivity.this, CommunityCategoryPostActivity_.class);
                                // A tag opens this same activity for the tag's id and name; no
                                // categoryType or collectionId is passed, so that screen reads
                                // them as null and 0 and runs in category mode.
                                intent.putExtra("cmcid", tagses.get(finalI).getTag_id());
                                intent.putExtra("categoryName", tagses.get(finalI).getName());
                                startActivity(intent);
                            }
                        });
                        flowLayout.addView(flTextView, lp);
                    }


                } else {
                    // No tags hides the chip area.
                    helper.setVisible(R.id.add_tag, false);
                }

                //添加热门评论的逻辑
                communityPostComments = item.getComments();
                // The comment block appears only when the post carries preview comments.
                LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.lin_comments);
                if (communityPostComments != null && communityPostComments.size() != 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    // The "view all" line with the full count is shown only when there are more
                    // than three comments; for example, 5 gives "查看全部5条评论".
                    if (item.getCommentCount() > 3) {
                        helper.setVisible(R.id.tv_comment_all_count, true)
                                .setText(R.id.tv_comment_all_count, "查看全部" + item.getCommentCount() + "条评论");
                    } else {
                        helper.setVisible(R.id.tv_comment_all_count, false);
                    }
                    // A new comment adapter is built per row; the shared field keeps only the
                    // adapter of the row bound last.
                    communityPostCommentQuickAdapter = new QuickAdapter<CommunityPostComment>(CommunityCategoryPostActivity.this, R.layout.list_item_comments) {

                        @Override
                        protected void convert(BaseAdapterHelper helper, CommunityPostComment item) {
                            SpannableString sub = CommentsUtils.getSubText(CommunityCategoryPostActivity.this, item);
                            MyTextView myTextView = (MyTextView) helper.getView().findViewById(R.id.tv_comment);
                            myTextView.setText(sub);
                        }
                    };

                    ListView listView_comments = (ListView) helper.getView().findViewById(R.id.ls_comments);
                    listView_comments.setAdapter(communityPostCommentQuickAdapter);
                    // Adding data after attaching the adapter still shows it, and the height is
                    // measured next from the filled adapter.
                    communityPostCommentQuickAdapter.addAll(communityPostComments);

                    // The inner comment list gets a fixed height equal to all its rows, so that it
                    // does not scroll by itself inside the outer list row.
                    setListViewHeightBasedOnChildren(listView_comments);

                    listView_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                            if (!LoginUtil.ifLogin(CommunityCategoryPostActivity.this)) {
                                showLoginDialog();
                            } else {

                                Intent intent = new Intent();
                                intent.setClass(CommunityCategoryPostActivity.this, CommentCommunityActivity_.class);
                                // Here item is the post being bound, not the tapped comment, so
                                // any comment opens the whole comment screen of its post.
                                intent.putExtra(ID, item.getId());
                                startActivity(intent);
                            }
                        }
                    });


                    // Tapping anywhere on the comment block opens the same comment screen, with
                    // the same login check.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            delayClick(new ClickButton() {
                                @Override
                                public void clickButton() {
                                    if (!LoginUtil.ifLogin(CommunityCategoryPostActivity.this)) {
                                        showLoginDialog();
                                    } else {

                                        Intent intent = new Intent();
                                        intent.setClass(CommunityCategoryPostActivity.this, CommentCommunityActivity_.class);
                                        intent.putExtra(ID, item.getId());
                                        startActivity(intent);
                                    }
                                }
                            },200);

                        }
                    });
                } else {
                    // Rows without comments hide the block that a recycled row may still be
                    // showing.
                    linearLayout.setVisibility(View.GONE);
                }
            }
        };


        // Paging is driven from onScroll().
        list_one_community_category.setOnScrollListener(this);
        tv_foot = new android.widget.TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DensityUtil.dip2px(this, 50);
        tv_foot.setLayoutParams(params);

        // The footer is added only once, even if this code runs again.
        if (list_one_community_category.getFooterViewsCount() == 0) {
            list_one_community_category.addFooterView(tv_foot);
        }

        // Only category mode has a header; the header must be added before setAdapter below.
        if (collectionId == 0) {
            //加载头
            view = LayoutInflater.from(this).inflate(R.layout.layout_head_categorys, null);
            rela_activity = (RelativeLayout) view.findViewById(R.id.rela_activity);
            rela_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            Intent intent = new Intent();
                            intent.setClass(CommunityCategoryPostActivity.this, ReadDetailActivity_.class);
                            // rid is read at tap time, so it is the value set by the latest
                            // setUpHeadView().
                            intent.putExtra(ID, rid);
                            startActivity(intent);
                        }
                    },200);

                }
            });
            tv_attention_count = (android.widget.TextView) view.findViewById(R.id.tv_attention_count);
            tv_total_count = (android.widget.TextView) view.findViewById(R.id.tv_total_count);
            tv_description = (android.widget.TextView) view.findViewById(R.id.tv_description);
            tv_head_activity = (android.widget.TextView) view.findViewById(R.id.tv_head_activity);

            iv_community_category = (SimpleDraweeView) view.findViewById(R.id.iv_community_category);
            // New posting is blocked until the first list response or failure enables it again.
            tv_add_post.setEnabled(false);
            lin_owner = (LinearLayout) view.findViewById(R.id.lin_category_owner);
            iv_owner = (ImageView) lin_owner.findViewById(R.id.iv_owner);
            tv_owner = (android.widget.TextView) lin_owner.findViewById(R.id.tv_owner);
            lin_owner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            Intent intent = new Intent();
                            intent.setClass(CommunityCategoryPostActivity.this, UserDetailActivity_.class);
                            // currentUser is read at tap time and stays null until a response
                            // carries a user with a non-zero uid.
                            intent.putExtra(ID, currentUser.getUid());
                            startActivity(intent);
                        }
                    },200);

                }
            });
            list_one_community_category.addHeaderView(view);
        } else {
            // Collections cannot be posted into, so the button is hidden.
            tv_add_post.setVisibility(View.GONE);
        }

        list_one_community_category.setAdapter(communityPostQuickAdapter);
        // The first page request: at this point postTotal is 0 and the adapter is empty, so
        // getCommunityPostLastId() returns 0 and the type is 0, which adds rows.
        getCommunityPostList(postTotal, LOAD_TYPE_NORMAL, getCommunityPostLastId());
    }

    /**
     * Fills the header from server data; it does nothing in collection mode, where the header
     * views were never inflated.
     */
    private void setUpHeadView(CategoryInfo info) {

        if (collectionId == 0) {
            // A null or empty description hides the description line; a non-empty one is set
            // without making the line visible again.
            if (info.getDescription() == null || "".equalsIgnoreCase(info.getDescription())) {
                tv_description.setVisibility(View.GONE);
            } else {
                tv_description.setText(info.getDescription());
            }
            tv_total_count.setText(info.getTotalCount() + "条内容");
            tv_attention_count.setText(info.getAttentionCount() + "人关注");
            // The category image URI is set from the image string, which the caller has already
            // checked is not empty.
            iv_community_category.setImageURI(Uri.parse(info.getCategoryImage()));

            // The activity row is shown, and rid is stored for its click handler, only when the
            // category has an active title.
            if (info.getActiveTitle() == null || "".equalsIgnoreCase(info.getActiveTitle())) {
                rela_activity.setVisibility(View.GONE);
            } else {
                rela_activity.setVisibility(View.VISIBLE);
                rid = info.getRid();
                tv_head_activity.setText(info.getActiveTitle());
            }
        }

    }

    /**
     * 设置分类的用户信息
     */
    private void setUpCategroyOwner() {
        //如果分类的创建者不是自己，就显示author
        if (currentUser.getUid() != currentUserId) {
            // The owner row is shown only when the category owner is someone other than the
            // logged-in user.
            lin_owner.setVisibility(View.VISIBLE);
            tv_owner.setText(currentUser.getNick());
            iv_owner.setImageURI(Uri.parse(currentUser.getHeadface()));
        } else {
            lin_owner.setVisibility(View.GONE);
        }
    }

    //动态设置数据view的高度
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter there is nothing to measure, and the height is left as it is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its full natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The sum of row heights plus one divider between each pair; for example, three 40px rows
        // with a 1px divider give 120 + 2 = 122px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void networkReconnect() throws NullPointerException {
    }

    //网络断开的时候
    @Override
    public void networkDisconnect() throws NullPointerException {
    }

    @Override
    public void notifyContent() {
        // Reloads the first page and replaces the rows; the notify below only redraws the current
        // data until the response arrives.
        getCommunityPostList(0, LOAD_TYPE_REFRESH, 0);

        if (communityPostQuickAdapter != null) {
            communityPostQuickAdapter.notifyDataSetChanged();
        }
        //没有foot就添加到listview的底部，有就移除
        if (list_one_community_category.getFooterViewsCount() == 0) {
            // Adds the footer when it is missing and removes it when it is present, so each call
            // toggles it.
            list_one_community_category.addFooterView(tv_foot);
        } else {
            list_one_community_category.removeFooterView(tv_foot);
        }
    }

    /**
     * Runs on the UI thread one second after being called, so the refresh indicator stays up for
     * at least that long after a response.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing() {
        // Switches the indicator on only when it is not already running; through @UiThread it is
        // safe to call from any thread.
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 刷新功能的设置
     *
     * @param mPullToRefreshLayout
     * @param onRefreshListener
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        // Every child of the layout can start a pull refresh; the listener is added only when one
        // is given.
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this)
                .allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * 获取帖子列表
     *
     * @param total
     * @param type
     * @param lastId
     */
    private void getCommunityPostList(final int total, final int type, int lastId) {

        // The counter makes isFirst 1 on the first call only.
        if (i == 0) {
            isFirst = 1;
            i++;
        } else {
            isFirst = 0;
            i++;
        }
        // The indicator is turned on before the request, which also blocks onScroll paging until
        // completeRefresh() turns it off.
        startRefreshing();
        // A non-zero collectionId switches the list kind to "threadCollection"; otherwise "all" is
        // used with cmcid. total is the row offset and lastId the id or sort id of the last row
        // shown.
        communityInterfaces.getCommunityList(currentUserToken, collectionId != 0 ? "threadCollection" : "all", cmcid, collectionId, total, lastId, isFirst, categoryType, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // On a non-zero error code, none of the list, header or follow fields change; the
                // button and the indicator are still reset below.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // The data object carries the post list, the follow flag, the header fields
                    // and the owner together; each is read separately from the same JSON.
                    communityTypeItems = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityTypeItem>>() {
                    }.getType());
                    // The follow flag comes from the server on every load, so a pull refresh
                    // undoes any local toggle not yet sent.
                    isAttention = gson.fromJson(networkResponse.getData().getAsJsonObject().get("isAttention"), boolean.class);
                    // The header fields are read from the data object as a whole.
                    CategoryInfo categoryInfo1 = gson.fromJson(networkResponse.getData(), CategoryInfo.class);
                    // A response without a category image removes the header view from the list
                    // instead of filling it.
                    if (!TextUtils.isEmpty(categoryInfo1.getCategoryImage())) {
                        categoryInfo = categoryInfo1;
                        setUpHeadView(categoryInfo);
                    } else {
                        list_one_community_category.removeHeaderView(view);
                    }


                    // The owner is kept only when the uid is non-zero, so a response with an empty
                    // user leaves the earlier owner in place.
                    User user = gson.fromJson(networkResponse.getData().getAsJsonObject().get("user"), User.class);
                    DebugLog.i(user.toString());
                    if (user.getUid() != 0) {
                        currentUser = user;
                    }

                    setAttention(isAttention);
                    // Type 0 appends the page after the current rows; type 1 replaces all rows and
                    // resets postTotal to the requested offset, which is 0 for every refresh in
                    // this class.
                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            communityPostQuickAdapter.addAll(communityTypeItems);
                            break;
                        case LOAD_TYPE_REFRESH:
                            communityPostQuickAdapter.replaceAll(communityTypeItems);
                            postTotal = total;
                            break;
                    }
                    // While following, the id of the current first row is saved for this category.
                    if (isAttention) {
                        saveClickCategory();
                    }
                }

                // Reached after any success reply, whatever its error code, so the post button
                // always comes back and the indicator always stops.
                tv_add_post.setEnabled(true);
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request leaves the rows and the flags unchanged and only resets the
                // button and the indicator.
                tv_add_post.setEnabled(true);
                completeRefresh();
            }
        });
    }

    /**
     * 设置是否已经关注
     * @param attention
     */
    private void setAttention(boolean attention) {
        // The right button text changes only in category mode (no collectionId) and when the
        // category type is not "product". In a collection this call does nothing.
        if (!"product".equalsIgnoreCase(categoryType) && collectionId == 0) {
            // Following shows the cancel text in light gray; not following shows the follow text
            // in red.
            if (attention) {
                ilikeMaterialActionbar.setRightButtonText(getString(R.string.cancelAttention));
                ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));

            } else {
                ilikeMaterialActionbar.setRightButtonText(getString(R.string.addAttention));
                ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
            }
        }
    }


    /**
     * Sends the like or unlike for the item's current flag; the screen has already been changed by
     * the tap, so it is not touched here.
     */
    private void setLiked(final CommunityTypeItem communityTypeItem) {
        DebugLog.i("communityTypeItem " + communityTypeItem.getId());
        boolean isLiked = communityTypeItem.isLiked();
        final int cmid = communityTypeItem.getId();
        // A false flag means the last tap unliked, so the cancel endpoint is called.
        if (!isLiked) {
            communityInterfaces.cancelmunityThreadLike(currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        isCurrentActivity = true;
                        // isCurrentActivity is set before notifying, so this activity's own
                        // updateData() skips the change it has already drawn.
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
                        // Other screens are told about the like first, and then any credit the
                        // server gave is read from the same reply.
                        SetLikeUpdateObservable.getInstance().notifyObservers(cmid, true);

                        Gson gson = new Gson();
                        // A non-zero credit shows a toast made of two string resources with the
                        // number between them.
                        int credit = gson.fromJson(networkResponse.getData().getAsJsonObject().get("credit"), int.class);
                        //如果点赞得到credit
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

    //取出itemlastId
    private int getCommunityPostLastId() {
        // Returns 0 for an empty list, which the server gets as "from the start".
        if (communityPostQuickAdapter.getCount() == 0) {
            return 0;
        } else {
            if (collectionId != 0) {
                // In a collection the rows are paged by their sort id, parsed as an int; in a
                // category they are paged by the post id.
                return Integer.parseInt(communityPostQuickAdapter.getItem(communityPostQuickAdapter.getCount() - 1).getSortID());
            }
            return communityPostQuickAdapter.getItem(communityPostQuickAdapter.getCount() - 1).getId();
        }
    }


    /**
     * 所有的关注的分类
     * 每个分类的数据
     */
    private void saveClickCategory() {
        if (communityPostQuickAdapter.getCount() != 0) {
            // Followed categories are stored as one JSON object string in preferences, read in
            // full and written back in full.
            String category_ids = userPrefer.getStringFromPrefs("community_attention_data", "");
            try {
                JSONObject jsonObject;
                // An empty stored string starts a new object, since an empty string is not valid
                // JSON.
                if ("".equalsIgnoreCase(category_ids)) {
                    jsonObject = new JSONObject();

                } else {
                    jsonObject = new JSONObject(category_ids);
                }

                if (isAttention) {
                    // Maps the category id to its first post id, for example cmcid 12 with a top
                    // post 345 gives {"12":345}; when not following, the key is removed.
                    jsonObject.put("" + cmcid, communityPostQuickAdapter.getItem(0).getId());
                } else {
                    jsonObject.remove("" + cmcid);
                }
                DebugLog.i("jsonObjcet++ " + jsonObject.toString());
                userPrefer.saveStringToPrefs("community_attention_data", jsonObject.toString());

            } catch (JSONException e) {
                // A stored string that cannot be parsed is only logged, and the preference is left
                // unchanged.
                e.printStackTrace();
            }

        }

    }

    /**
     * attention is the state before the taps: true sends "sub" to unfollow and false sends "add"
     * to follow.
     */
    private void doAttention(final boolean attention) {

        // The button stays disabled until the reply or failure, so a second follow request cannot
        // start while one is running.
        ilikeMaterialActionbar.getRightButton().setEnabled(false);
        String type;
        if (attention) {
            type = "sub";
        } else {
            type = "add";
        }
        // The refresh indicator serves as the busy sign for the follow request as well.
        startRefreshing();
        communityInterfaces.doAttention(cmcid, currentUserToken, type, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    // On success the new state is the opposite of the old one.
                    isAttention = !attention;
                    setAttention(isAttention);
                    // Saves or removes this category in the stored follow data to match the new
                    // state; nothing is saved when the list is empty.
                    saveClickCategory();
                    if (isAttention) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注");
                    }

                    // Other screens that watch follow changes are told after the state and the
                    // stored data are updated.
                    AttentionUpdateObservable.getInstance().notifyObservers();
                } else {
                    // On a server error the flag is restored to the state before the taps and
                    // the label is redrawn from it.
                    isAttention = attention;
                    setAttention(isAttention);
                    showToast(networkResponse.getMessage());
                }
                completeRefresh();

                ilikeMaterialActionbar.getRightButton().setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure restores the state before the taps, the same as a server error
                // does.
                isAttention = attention;
                setAttention(isAttention);
                completeRefresh();
                showToast("请求失败，请检查网络连接");
                ilikeMaterialActionbar.getRightButton().setEnabled(true);
            }
        });
    }

    /**
     * 以baseshareContent生成微博、微信、朋友圈的分享内容
     * @param imageUrl
     * @param id
     * @param categoryName
     * @param content
     */
    private void setUpShareDialog(String imageUrl, int id, String categoryName,String content) {

        // Long content is cut to its first 100 characters and given "...", for example 150
        // characters become 103.
        if (content.length() > 100) {
            content = content.substring(0, 100);
            content = content + "...";
        }
        // Empty content is replaced with two spaces, so the share text is not empty.
        if (content.length() == 0) {
            content = "  ";
        }

        // One base content holds the image, link, id and type, and the three platform contents are
        // built from it.
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl("http://app.example/sqtzxqg/?source=share&id=" + id);
        ilikeBaseShareContent.setId(id);
        ilikeBaseShareContent.setType("thread");
        // Each platform gets its own title and text format below, with the category name in 「」
        // brackets.
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);

        weiboShareContent.setContent("「" + categoryName + "」" + content + "http://app.example/sqtzxqg/?source=share&id=" + id + " (来自@示例账号)");
        weiXinShareContent.setTitle("「" + categoryName + "」");
        weiXinShareContent.setContent(content+" ");
        circleShareContent.setTitle("「" + categoryName + "」 " + content);
        circleShareContent.setContent("「" + categoryName + "」 " + content);
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog(String str, int cmid) {

        // A logged-in user sees the given action (delete or report) plus cancel; others see only
        // cancel.
        if (LoginUtil.ifLogin(this)) {
            listContent = new String[]{str, "取消"};
        } else {
            listContent = new String[]{"取消"};
        }
        // The list passed to the dialog is backed by listContent, which is replaced on every call.
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_community));
        umengSocialShareDialog.setCmid(cmid);
        // The dialog calls this callback after deleting the user's own post, and the callback
        // removes the row at postPosition.
        umengSocialShareDialog.setRefreshCommunityPostList(refreshCommunityPostList);

        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {
                // The dialog closes itself only when the share reports code 200.
                if (code == 200) {
                    umengSocialShareDialog.dismiss();
                }
            }
        });
        umengSocialShareDialog.show();
    }

    /**
     * 删除自己的item回调接口
     */
    public CommunityFragment.RefreshCommunityPostList refreshCommunityPostList = new CommunityFragment.RefreshCommunityPostList() {
        @Override
        public void refresh() {
            // postPosition holds the row set when the user last opened the more dialog on a post
            // of their own.
            deletItem(postPosition);
        }
    };

    /**
     * Row index of the user's own post whose more dialog was opened last.
     */
    private int postPosition;

    /**
     * 删除帖子之后的数据变化
     *
     * @param position 当前选择的数据
     */
    @UiThread
    public void deletItem(int position) {
        // Removes the row from the adapter's backing list and redraws; through @UiThread it runs
        // on the UI thread whoever calls it.
        communityPostQuickAdapter.getData().remove(position);
        communityPostQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state is ignored; paging is handled only in onScroll().
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Counts include the header and footer, so this fires when the last view, usually the
        // footer, is on screen and no load is running.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && !pullToRefreshLayout.isRefreshing()) {
            //判断列表数据的有没有小于后台的数据，如果小于就是没有拉到底的数据，舍去
            if (communityPostQuickAdapter.getCount() != 0 && communityPostQuickAdapter.getCount() > postTotal){
                // postTotal is raised to the row count before the request, so later scroll events
                // at the same count do nothing. For example, 20 rows with postTotal 0 send one
                // request from offset 20; if that page is empty the count stays 20 and no further
                // request is made.
                postTotal = communityPostQuickAdapter.getCount();
                getCommunityPostList(postTotal, LOAD_TYPE_NORMAL, getCommunityPostLastId());
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCurrentActivity = false;
        // Balances the addObserver() in initData(), so the shared observable no longer calls this
        // activity.
        SetLikeUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen clears the flag, so like changes made elsewhere update this list
        // again.
        isCurrentActivity = false;
    }

    /**
     * 用户点赞数量更新
     *
     * @param cmid
     * @param isLiked
     */
    @Override
    public void updateData(int cmid, boolean isLiked) {
        // Skipped while isCurrentActivity is set, since this screen changed its own row when it
        // was tapped.
        if (!isCurrentActivity) {
            communityTypeItems = communityPostQuickAdapter.getData();
            // Changes the first post with a matching id and stops there; posts with no match leave
            // the data unchanged, but the list is redrawn anyway.
            for (CommunityTypeItem communityTypeItem : communityTypeItems) {
                if (communityTypeItem.getId() == cmid) {
                    communityTypeItem.setLiked(isLiked);
                    if (isLiked) {
                        communityTypeItem.setLikedCount(communityTypeItem.getLikedCount() + 1);
                    } else {
                        communityTypeItem.setLikedCount(communityTypeItem.getLikedCount() - 1);
                    }
                    // Post ids are expected to be unique in the list, so the search ends at the
                    // first match.
                    break;
                }
            }
            communityPostQuickAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The post returned by the new post screen, kept after it is put at the top of the list.
     */
    private CommunityTypeItem userAddCommunityTypeItem;


    @Click(R.id.tv_add_post)
    void start_post() {
        if (!LoginUtil.ifLogin(this)) {
            showLoginDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AddPostActivity_.class);
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("cmcid", cmcid);
            // Request code 0; onActivityResult() acts only on the result code.
            startActivityForResult(intent, 0);

        }

    }


    //发帖界面返回后
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i("resultCode " + resultCode);
        //add post 的返回码
        if (resultCode == 1) {

            // Result 1 carries the new post as a Serializable extra named "data", so data must not
            // be null here.
            userAddCommunityTypeItem = (CommunityTypeItem) data.getSerializableExtra("data");
            DebugLog.i("userAddCommunityTypeItem " + userAddCommunityTypeItem.toString());

            communityTypeItems = communityPostQuickAdapter.getData();
            // The new post is put at the top of the adapter's own list without a request to the
            // server, and the list scrolls up to show it.
            communityTypeItems.add(0, userAddCommunityTypeItem);
            communityPostQuickAdapter.notifyDataSetChanged();

            list_one_community_category.smoothScrollToPosition(0);
        }else if (resultCode == 2) {

            // Result 2 reloads the first page and replaces all rows.
            getCommunityPostList(0, LOAD_TYPE_REFRESH, 0);
        }

    }
}
