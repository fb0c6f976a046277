/*
 * Shows one community category's vote posts in a pull-to-refresh list, or a single post when
 * opened with from set to from_message. init runs initData, setUpActionBar and initViews in that
 * order, and initViews ends by calling getCommunityList. That request fills the post adapter, the
 * header, the owner row and the attention button. Votes go through userVote, which updates counts
 * locally, redraws the bars, and calls undoVote if the server rejects the vote. Attention clicks
 * are held by a one-second CountDownTimer before doAttention sends them. The shared state that
 * ties these steps together is clickPosition, quickAdapters, isAttention and postTotal.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerBaseAdapter;
import com.cyrerex.MeiFu.frame.entity.CategoryInfo;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Vote;
import com.cyrerex.MeiFu.frame.entity.partcommunity.VoteItem;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver.AttentionUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.VoteInterfaces;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.BarView;
import com.cyrerex.MeiFu.frame.widget.ExpandableTextView;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.SeckillMessageDialog;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_vote_list)
public class VoteListActivity extends IlikeActivity implements AbsListView.OnScrollListener  {

    private IlikeMaterialActionbar ilikeMaterialActionbar;
    private QuickAdapter<CommunityTypeItem> communityTypeItemQuickAdapter;
    /**
     * Holds the page parsed by the last list response, and is later pointed at the adapter's own
     * data list by userVote and onActivityResult.
     */
    private List<CommunityTypeItem> communityTypeItems;
    /**
     * Assigned only when a list response carries a non-empty category image; the attention click
     * and the manager intent read it.
     */
    private CategoryInfo categoryInfo;
    /**
     * Category owner taken from the response's user object, replaced only when the returned uid is
     * non-zero; the owner row and the manager button depend on it.
     */
    private User currentUser;
    // 分类相关信息
    private String from;
    private String categoryName;
    private String categoryImage;
    private String categoryType;
    /**
     * Post id from the ID extra; used only by the from_message request for a single post.
     */
    private int cmid;
    /**
     * Category id sent with list, attention and new-vote requests and used as the key in the saved
     * attention JSON.
     */
    private int cmcid;
    /**
     * Read-activity id opened by the header banner; setUpHeadView sets it only when the category
     * has an activity title.
     */
    private int rid;
    /**
     * Item count at the last page request; onScroll loads more only when the adapter has grown
     * past it, and a refresh resets it to the total passed in (0).
     */
    private int postTotal;
    /**
     * Adapter position of the user's own post whose menu was opened last; deletItem removes this
     * row after the dialog reports a delete.
     */
    private int postPosition;
    /**
     * Pending attention debounce; null when no request is waiting to be sent.
     */
    private CountDownTimer attentionTimer;
    /**
     * Counts getCommunityList calls; only whether it is still 0 matters, because that decides
     * isFirst.
     */
    private int i;
    private String create_theme;
    private CommunityTypeItem userAddCommunityTypeItem;

    /**
     * Vote object returned by the last successful vote request.
     */
    private Vote current_vote;
    /**
     * Maps a post's adapter position to its option adapter while that post can still be voted on;
     * an entry is removed once the server accepts the vote.
     */
    private Map<Integer,QuickAdapter<VoteItem>> quickAdapters = new HashMap<Integer,QuickAdapter<VoteItem>>();
    /**
     * Both values match the switch cases in getCommunityList: 0 appends a page, 1 replaces the
     * list.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    private boolean isClickVote;
    /**
     * Post position of the latest vote tap; option bars animate only for that row, and every
     * post-row bind resets it to -1.
     */
    private int clickPosition;
    private UmengSocialShareDialog umengSocialShareDialog;
    /**
     * Expand or collapse state per list position, handed to ExpandableTextView so recycled rows
     * keep it.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * 1 for the first list request made by this activity and 0 for later ones; sent to the server
     * as is.
     */
    private int isFirst;
    // CommunityInterfaces
    private CommunityInterfaces communityInterfaces;
    private String[] listContent;
    private List<String> titles;
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent circleShareContent;

    /**
     * Whether the user follows this category; a click flips it at once, before doAttention hears
     * back from the server.
     */
    private boolean isAttention;
    // CatagrayHeadView
    private SimpleDraweeView iv_community_category;
    private LinearLayout lin_owner;
    private TextView tv_attention_count;
    private TextView tv_description;
    private TextView tv_owner;
    private TextView tv_total_count;
    private TextView tv_head_activity;
    private RelativeLayout rela_activity;
    private ImageView iv_owner;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewById
    ListView list_vote;
    @ViewById
    carbon.widget.TextView tv_start_vote;
    @ViewById
    View title_line;


    /**
     * Order matters: initData fills from, categoryName and communityInterfaces, which
     * setUpActionBar and initViews then read.
     */
    @AfterViews
    void init(){
        initData();
        setUpActionBar();
        initViews();
    }

    /**
     * Builds the action bar, whose right button toggles attention. The button is later relabelled
     * by setAttention.
     */
    private void setUpActionBar() {

        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "", true);

        // In from_message mode the title stays empty here; getCommunityList sets it from the
        // fetched post's category.
        if (!"from_message".equalsIgnoreCase(from)) {
            ilikeMaterialActionbar.setTitle(categoryName);
            ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
                @Override
                public void doClick() {
                    if (list_vote != null && list_vote.getCount() != 0) {
                        list_vote.smoothScrollToPosition(0);
                    }
                }
            });
        }
        // Logged-out users get the login dialog. Otherwise the follow state and count text change
        // at once, and only the server call is delayed.
        ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!LoginUtil.ifLogin(VoteListActivity.this)) {
                    showLoginDialog();
                } else {

                    // The count shown moves by one in the same direction, for example 12 becomes
                    // 13 on follow and goes back to 12 on a second click.
                    isAttention = !isAttention;

                    if (categoryInfo != null) {
                        if (isAttention) {
                            categoryInfo.setAttentionCount(categoryInfo.getAttentionCount() + 1);
                            tv_attention_count.setText(categoryInfo.getAttentionCount() + "人关注");
                        } else {
                            categoryInfo.setAttentionCount(categoryInfo.getAttentionCount() - 1);
                            tv_attention_count.setText(categoryInfo.getAttentionCount() + "人关注");
                        }
                    }

                    setAttention(isAttention);

                    // Each click within one second cancels and restarts the timer, so only the
                    // last state is sent. The argument is the state before the change: after one
                    // click from unfollowed, isAttention is true, doAttention(false) sends "add",
                    // and success sets isAttention to !false, which is true.
                    if (attentionTimer == null) {
                        attentionTimer = new CountDownTimer(1000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                doAttention(!isAttention);
                                attentionTimer = null;
                            }
                        };
                        attentionTimer.cancel();
                        attentionTimer.start();
                    } else {
                        attentionTimer.cancel();
                        attentionTimer.start();
                    }
                }
            }
        });

        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }
    @Override
    public void initData() {
        super.initData();
        mCollapsedStatus = new SparseBooleanArray();
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        categoryName = getIntent().getExtras().getString("categoryName");
        categoryImage = getIntent().getExtras().getString("categoryImage");
        categoryType = "vote";
        cmcid = getIntent().getExtras().getInt("cmcid");
        from = getIntent().getExtras().getString(FROM);
        cmid = getIntent().getExtras().getInt(ID);
        create_theme = getIntent().getExtras().getString("CEREATE_THEME");

        // The string comparison ignores case; when it matches, a SeckillMessageDialog is shown
        // once at startup.
        if(null != create_theme && create_theme.equalsIgnoreCase("CREATETHEME")){
            SeckillMessageDialog createtheme_seccuss = new SeckillMessageDialog(this,5);
            createtheme_seccuss.show();
        }
    }
    @Override
    public void initViews() {
        // A refresh reloads from the start: total 0, replace mode, lastId 0.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                // 刷新内容
                getCommunityList(0, LOAD_TYPE_REFRESH, 0);
            }
        });
        // The header is inflated in every mode but only attached to the list in category mode.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_head_categorys, null);
        rela_activity = (RelativeLayout) view.findViewById(R.id.rela_activity);
        rela_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(VoteListActivity.this, ReadDetailActivity_.class);
                intent.putExtra(ID, rid);
                startActivity(intent);
            }
        });

        tv_attention_count = (TextView) view.findViewById(R.id.tv_attention_count);
        tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        tv_head_activity = (TextView) view.findViewById(R.id.tv_head_activity);
        iv_community_category = (SimpleDraweeView) view.findViewById(R.id.iv_community_category);
        lin_owner = (LinearLayout) view.findViewById(R.id.lin_category_owner);
        iv_owner = (ImageView) lin_owner.findViewById(R.id.iv_owner);
        tv_owner = (TextView) lin_owner.findViewById(R.id.tv_owner);
        // delayClick runs the action after 200 ms. currentUser is non-null here because
        // setUpCategroyOwner makes this row visible only in that case.
        lin_owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new VoteListActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(VoteListActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, currentUser.getUid());
                        startActivity(intent);
                    }
                }, 200);
            }
        });

        // 从消息页面中传来时
        if ("from_message".equalsIgnoreCase(from)) {
            // A single post from a message cannot start a vote, so the button and divider are
            // hidden and the list margins are set to zero.
            tv_start_vote.setVisibility(View.GONE);
            title_line.setVisibility(View.GONE);
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) list_vote.getLayoutParams();
            linearParams.setMargins(0, 0, 0, 0);
            list_vote.setLayoutParams(linearParams);
        }
        // Stays disabled until a list response or failure enables it; the single-post branch never
        // enables it, but there the button is hidden.
        tv_start_vote.setEnabled(false);
        communityTypeItemQuickAdapter = new QuickAdapter<CommunityTypeItem>(VoteListActivity.this, R.layout.list_item_vote) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CommunityTypeItem item) {
                // Only the first row shows the top divider; the else branch clears it on recycled
                // views.
                if (helper.getPosition() == 0) {
                    helper.setVisible(R.id.item_top_divider, true);
                } else {
                    helper.setVisible(R.id.item_top_divider, false);
                }
                if ("from_message".equalsIgnoreCase(from)) {
                    // The literal 刚刚 is shown unchanged; any other value goes through
                    // TimeTransferUtil.
                    if ("刚刚".equalsIgnoreCase(item.getCreateTime())) {
                        helper.setText(R.id.tv_community_createtime, item.getCreateTime());
                    } else {
                        helper.setText(R.id.tv_community_createtime, TimeTransferUtil.transferTime(VoteListActivity.this, item.getCreateTime()));
                    }
                } else {
                    helper.setText(R.id.tv_community_createtime, item.getUser().getSkinText());
                }
                // 设置帖子图片
                View imageHolder = helper.getView().findViewById(R.id.iv_community_post_image_holder);
                // One image hides the pager dots; with two or more they track the pager. No image
                // list, or an empty one, hides the whole holder.
                if (item.getImage() != null && item.getImage().size() > 0) {
                    if (item.getImage().size() == 1) {
                        helper.setVisible(R.id.indicator_community, false);
                    } else {
                        helper.setVisible(R.id.indicator_community, true);
                    }
                    imageHolder.setVisibility(View.VISIBLE);
                    // title_line belongs to the activity, not the row, so its visibility follows
                    // whichever row was bound last.
                    title_line.setVisibility(View.GONE);
                    AutoScrollViewPager autoScrollViewPager = helper.getView(R.id.view_pager_community);
                    ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(VoteListActivity.this, item.getImage());
                    autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, VoteListActivity.this));
                    autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                    autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

                    CirclePageIndicator circlePageIndicator = helper.getView(R.id.indicator_community);
                    circlePageIndicator.setViewPager(autoScrollViewPager);
                } else {
                    imageHolder.setVisibility(View.GONE);
                    title_line.setVisibility(View.VISIBLE);
                }
                helper.setImageUrl(R.id.iv_community_user_header, item.getUser().getHeadface()).setText(R.id.tv_community_user_name, item.getUser().getNick())
                        .setText(R.id.tv_community_comment_num, "" + item.getCommentCount());

                ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag); // 用户身份标记
                // Expert and senior users get a tag icon 36 dp or 44 dp wide; any other user type
                // hides it, which also resets recycled rows.
                if ("expert".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams params = iv_post_user_tag.getLayoutParams();
                    params.width = DensityUtil.dip2px(VoteListActivity.this, 36);
                    iv_post_user_tag.setLayoutParams(params);
                } else if ("senior".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = iv_post_user_tag.getLayoutParams();
                    params.width = DensityUtil.dip2px(VoteListActivity.this, 44);
                    iv_post_user_tag.setLayoutParams(params);
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }
                // Sets the time text again for every row, so this value is the one shown in both
                // modes.
                if ("刚刚".equalsIgnoreCase(item.getCreateTime())) {
                    helper.setText(R.id.tv_community_createtime, item.getCreateTime());
                } else {
                    helper.setText(R.id.tv_community_createtime, TimeTransferUtil.transferTime(VoteListActivity.this, item.getCreateTime()));
                }
                carbon.widget.ImageView iv_more = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_more);
                carbon.widget.ImageView iv_comment_right = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_comment_right);
                SimpleDraweeView iv_community_user_header = (SimpleDraweeView) helper.getView(R.id.iv_community_user_header);
                android.widget.LinearLayout userDetail = (android.widget.LinearLayout) helper.getView(R.id.lin_user_name);

                userDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(VoteListActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });

                iv_community_user_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(VoteListActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });

                // The share contents are built first because showShareDialog reads the share
                // fields. The menu offers delete on the user's own post, report on other posts,
                // and only cancel when logged out.
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {

                                // Only the first image is shared; with no images the share has no
                                // image URL.
                                if (item.getImage() != null && item.getImage().size() != 0) {
                                    setUpShareDialog(item.getImage().get(0), item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                } else {
                                    setUpShareDialog(null, item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                }
                                if (LoginUtil.ifLogin(VoteListActivity.this)) {
                                    if (item.getUser().getUid() == currentUserId) {
                                        showShareDialog(getString(R.string.post_delete), item.getId());
                                        // The position is stored so the delete callback,
                                        // refreshCommunityPostList, knows which row to remove.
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

                iv_comment_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                // Commenting requires login; the comment screen gets the post id.
                                if (!LoginUtil.ifLogin(VoteListActivity.this)) {
                                    showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(VoteListActivity.this, CommentCommunityActivity_.class);
                                    intent.putExtra(ID, item.getId());
                                    startActivity(intent);
                                }
                            }
                        }, 200);
                    }
                });
                ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
                expandableTextView.setIsNeedAnimation(false);
                // The content is trimmed for display; the state array is keyed by row position so
                // expansion survives scrolling.
                expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
                if (!"".equalsIgnoreCase(item.getContent())) {
                    expandableTextView.setVisibility(View.VISIBLE);
                } else {
                    expandableTextView.setVisibility(View.GONE);
                }

                // A post's vote must be non-null here, since its option list and count are read
                // without a check.
                final Vote vote = item.getVote();
                final List<VoteItem> voteItems = vote.getVoteItem();
                LinearListView list_vote_options = (LinearListView) helper.getView(R.id.list_vote_options);
                helper.setText(R.id.tv_vote_count, "" + item.getVote().getVoteCount());
                // Builds a fresh option adapter for every bind; its convert reads vote, item and
                // clickPosition when each option is drawn.
                QuickAdapter<VoteItem> voteItemQuickAdapter = new QuickAdapter<VoteItem>(VoteListActivity.this, R.layout.list_item_vote_options) {
                    @Override
                    protected void convert(BaseAdapterHelper vote_helper, VoteItem voteItem) {
                        // Options of a closed vote are disabled so they cannot be tapped again.
                        if (vote.isCanVote()) {
                            vote_helper.getView().setEnabled(true);
                        } else {
                            vote_helper.getView().setEnabled(false);
                        }
                        vote_helper.setText(R.id.tv_vote_item, voteItem.getTitle());
                        DebugLog.i("clickPosition " + clickPosition);
                        DebugLog.i("iscanvote " + vote.isCanVote());
                        int progress = 0;
                        // 表示投过票了
                        if (!vote.isCanVote()) {
                            BarView barView = (BarView) vote_helper.getView(R.id.pb_vote_item);
                            if (item.getVote().getVoteCount() != 0) {
                                progress = new BigDecimal((float) voteItem.getCount() / (float) (item.getVote().getVoteCount()) * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                                vote_helper.setText(R.id.tv_vote_precent, progress + "%"); // 进行百分比
                            }
                            // 表示当前项是用户投的
                            if (voteItem.isVoted()) {
                                vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item_select);
                                vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_darker_gray));
                                vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_darker_gray));
                                barView.setProgressColor(getResources().getColor(R.color.vote_item_progress_chose));
                                // Only the row just voted on animates its bar; any other bind
                                // jumps straight to the value.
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
                            // Open votes show only the unselected icon, with no bar values.
                            vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                        }
                    }
                };
                // Cleared after the adapter is built, so the next time this row is bound its bars
                // draw without animation.
                clickPosition = -1;
                // Only open votes are stored, keyed by post position, so the click handler can
                // find the adapter that userVote will update.
                if (voteItemQuickAdapter != null && item.getVote().isCanVote()) {
                    DebugLog.i("position " + helper.getPosition() + "voteItemQuickAdapter " + voteItemQuickAdapter.toString());
                    quickAdapters.put(helper.getPosition(), voteItemQuickAdapter);
                }
                DebugLog.i(quickAdapters.size() + "+++++size");
                voteItemQuickAdapter.addAll(voteItems);
                list_vote_options.setAdapter(voteItemQuickAdapter);
                // Taps are ignored once the vote is closed; logged-out users get the login dialog
                // instead.
                list_vote_options.setOnItemClickListener(new LinearListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(LinearListView parent, View view, final int position, long id) {
                            if (!LoginUtil.ifLogin(VoteListActivity.this)) {
                                showLoginDialog();
                            } else if (item.getVote().isCanVote()) {
                                // The tapped row's stored adapter is passed in. userVote replaces
                                // its data so the bars redraw. A row whose vote was cast takes no vote.
                                userVote(voteItems.get(position).getId(), item.getId(), helper.getPosition(), quickAdapters.get(helper.getPosition()), helper, parent);
                            }
                    }

                });
            }
        };
        // Header and scroll paging exist only in category mode; the single-post view has neither.
        if (!"from_message".equalsIgnoreCase(from)) {
            list_vote.setOnScrollListener(this);
            list_vote.addHeaderView(view);
        }
        list_vote.setAdapter(communityTypeItemQuickAdapter);

        // The adapter is empty at this point, so lastId is 0.
        getCommunityList(0, LOAD_TYPE_REFRESH, getCommunityPostLastId());
    }
    @Override
    public void networkReconnect() throws NullPointerException {

    }
    @Override
    public void networkDisconnect() throws NullPointerException {

    }
    @Override
    public void notifyContent() {
        getCommunityList(0, LOAD_TYPE_REFRESH, 0);
        if (communityTypeItemQuickAdapter != null) {
            communityTypeItemQuickAdapter.notifyDataSetChanged();
        }
    }
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }
    @UiThread
    void startRefreshing() {
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }

    }
    /**
     * Makes every child of the layout pull-to-refresh capable and attaches the listener when one
     * is given.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh
                .from(this)
                .allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    // 查询分类的帖子列表
    private void getCommunityList(int total, final int type, int lastId) {

        // 标记是否为首次请求
        if (i == 0) {
            // Only the first call in the activity's life sends isFirst as 1.
            isFirst = 1;
            i++;
        } else {
            isFirst = 0;
            i++;
        }
        startRefreshing();

        // 假如是从消息页面中传递过来，那么则进行获取某个热帖
        if ("from_message".equalsIgnoreCase(from)) {
            // Single-post mode: a held item is replaced, otherwise the post is appended. The first
            // load sees count 0 and adds it; a later refresh sees count 1, removes it and adds the
            // new copy.
            communityInterfaces.getCommunityThread(currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        userAddCommunityTypeItem = gson.fromJson(networkResponse.getData(), CommunityTypeItem.class);
                        if (communityTypeItemQuickAdapter.getCount() == 1) {
                            communityTypeItemQuickAdapter.remove(0);
                            communityTypeItemQuickAdapter.add(userAddCommunityTypeItem);
                        } else {
                            communityTypeItemQuickAdapter.add(userAddCommunityTypeItem);
                        }
                        // The title comes from the fetched post, since setUpActionBar skipped it
                        // in this mode.
                        ilikeMaterialActionbar.setTitle(userAddCommunityTypeItem.getCategoryName());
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
        } else {
            // Category mode: the response's data object holds list, isAttention and user, plus the
            // fields read as CategoryInfo.
            communityInterfaces.getCommunityList(currentUserToken, "all", cmcid, total, lastId, isFirst, categoryType, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        communityTypeItems = gson.fromJson(((networkResponse.getData().getAsJsonObject()).get("list")), new TypeToken<List<CommunityTypeItem>>() {
                        }.getType());
                        isAttention = gson.fromJson(((networkResponse.getData().getAsJsonObject()).get("isAttention")), Boolean.class);
                        User user = gson.fromJson((networkResponse.getData().getAsJsonObject()).get("user"), User.class);
                        // A uid of 0 means the response names no owner, so the previous owner is
                        // kept.
                        if (user.getUid() != 0) {
                            currentUser = user;
                        }
                        setAttention(isAttention);
                        // The whole data object is parsed as CategoryInfo, but the header is
                        // refreshed only when it has an image.
                        CategoryInfo categoryInfo1 = gson.fromJson((networkResponse.getData()), CategoryInfo.class);
                        DebugLog.d("" + categoryInfo1);
                        if (!TextUtils.isEmpty(categoryInfo1.getCategoryImage())) {
                            categoryInfo = categoryInfo1;
                            setUpHeadView(categoryInfo);
                        }
                        setUpCategroyOwner();
                        // In append mode postTotal keeps the value onScroll set. Refresh stores
                        // total, which is 0 from both refresh callers, so the next scroll to the
                        // end loads again.
                        switch (type) {
                            // 加载更多
                            case 0:
                                communityTypeItemQuickAdapter.addAll(communityTypeItems);
                                break;
                            // 下拉刷新
                            case 1:
                                communityTypeItemQuickAdapter.replaceAll(communityTypeItems);
                                postTotal = total;
                                break;
                        }
                        // Following categories record their first post id through
                        // saveClickCategory.
                        if (isAttention) {
                            saveClickCategory();
                        }
                    }
                    completeRefresh();
                    // Enabled after any response, including one whose error code is non-zero.
                    tv_start_vote.setEnabled(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();

                    tv_start_vote.setEnabled(true);
                }
            });


        }
    }
    /**
     * Fills the header. The description is hidden when null or empty, and the activity banner
     * shows only with an activity title, which also sets rid.
     */
    private void setUpHeadView(CategoryInfo categoryInfo) {
        if (categoryInfo.getDescription() != null && !"".equalsIgnoreCase(categoryInfo.getDescription())) {
            tv_description.setText(categoryInfo.getDescription());
        } else {
            tv_description.setVisibility(View.GONE);
        }
        tv_total_count.setText(categoryInfo.getTotalCount() + "条内容");
        tv_attention_count.setText(categoryInfo.getAttentionCount() + "人关注");
        iv_community_category.setImageURI(Uri.parse(categoryInfo.getCategoryImage()));
        if (categoryInfo.getActiveTitle() != null && !"".equalsIgnoreCase(categoryInfo.getActiveTitle())) {
            rela_activity.setVisibility(View.VISIBLE);
            rid = categoryInfo.getRid();
            tv_head_activity.setText(categoryInfo.getActiveTitle());
        } else {
            rela_activity.setVisibility(View.GONE);
        }

    }
    /**
     * The owner row appears only when the category has an owner other than the logged-in user.
     */
    private void setUpCategroyOwner() {
        if (currentUser != null && currentUser.getUid() != currentUserId) {
            lin_owner.setVisibility(View.VISIBLE);
            tv_owner.setText(currentUser.getNick());
            iv_owner.setImageURI(Uri.parse(currentUser.getHeadface()));
        } else {
            lin_owner.setVisibility(View.GONE);
        }
    }
    // 用户进行投票的相关操作
    private Vote userVote(int voteId, int cmid, final int position, final QuickAdapter<VoteItem> voteItemQuickAdapter, final BaseAdapterHelper helper, final LinearListView parent) {
        // 当选中后，更新投票的信息
        clickPosition = position;
        isClickVote = true;
        // Edits go to the list returned by the adapter's getData, the same list the row reads its
        // vote from.
        communityTypeItems = communityTypeItemQuickAdapter.getData();
        communityTypeItems.get(position).getVote().setIsCanVote(false);
        communityTypeItems.get(position).getVote().setVoteCount(communityTypeItems.get(position).getVote().getVoteCount() + 1);
        List<VoteItem> voteItems = communityTypeItems.get(position).getVote().getVoteItem();
        // The loop stops at the first option with this id; if none matches, only the total rises.
        for (VoteItem voteItem : voteItems) {
            if (voteItem.getId() == voteId) {
                voteItem.setCount(voteItem.getCount() + 1);
                voteItem.setIsVoted(true);
                break;
            }
        }
        DebugLog.i("quickadapter " + quickAdapters.toString());
        DebugLog.i("voteId " + voteId + "cmid " + cmid + " position " + position + "voteItemQuickAdapter " + voteItemQuickAdapter.toString() + "voteItems " + voteItems.toString());
        voteItemQuickAdapter.replaceAll(voteItems);

        if (clickPosition == 0 || clickPosition == 1 || clickPosition == 2 || clickPosition == 4) {
            parent.setAdapter(voteItemQuickAdapter);
        }
        // 刷新样式
        startRefreshing();

        // Taken back when the server does not record the vote.
        final Vote vote = communityTypeItems.get(position).getVote();
        VoteInterfaces voteInterfaces = RetrofitInstance.getRestAdapter().create(VoteInterfaces.class);
        voteInterfaces.addVoteUser(currentUserToken, voteId, cmid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // On success the server's total replaces the shown count and the adapter leaves
                // the map. On an error code or a failed request the local change is undone through
                // undoVote and the options are redrawn.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    current_vote = gson.fromJson(networkResponse.getData().getAsJsonObject().get("vote"), Vote.class);

                    helper.setText(R.id.tv_vote_count,""+current_vote.getVoteCount());
                    quickAdapters.remove(Integer.valueOf(position));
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
    // 关注分类
    private void doAttention(final boolean attention) {

        ilikeMaterialActionbar.getRightButton().setEnabled(false);

        String type;
        if (attention) {
            type = "sub";
        } else {
            type = "add";
        }
        // 刷新
        // 效果
        startRefreshing();

        communityInterfaces.doAttention(cmcid, currentUserToken, type, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    // Success stores the new state, saves or drops the cached first post id, shows
                    // a toast and notifies attention observers.
                    isAttention = !attention;
                    setAttention(isAttention);
                    saveClickCategory();
                    if (isAttention) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注");
                    }
                    AttentionUpdateObservable.getInstance().notifyObservers();
                } else {
                    // On an error the button is redrawn from isAttention as it currently stands;
                    // the count text is left unchanged.
                    setAttention(isAttention);
                    showToast(networkResponse.getMessage());
                }
                completeRefresh();

                ilikeMaterialActionbar.getRightButton().setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                setAttention(isAttention);
                completeRefresh();
                showToast("请求失败，请检查网络连接");

                ilikeMaterialActionbar.getRightButton().setEnabled(true);
            }
        });
    }
    /**
     * When the logged-in user owns the category, the right button becomes a manager entry and its
     * listener replaces the attention toggle; the argument is unused on that path. Otherwise the
     * argument only chooses the button text and colour.
     */
    private void setAttention(boolean attention) {
        if (LoginUtil.ifLogin(this) && currentUser != null && currentUser.getUid() == currentUserId) {
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
            ilikeMaterialActionbar.setRightButtonText(getString(R.string.category_manager));
            ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            Intent intent = new Intent();
                            intent.setClass(VoteListActivity.this, CategoryManagerActivity_.class);
                            intent.putExtra("cmcid", cmcid);
                            // categoryInfo must have been set by a list response by the time this
                            // is clicked.
                            intent.putExtra("categoryImage", categoryInfo.getCategoryImage());
                            startActivityForResult(intent, 0);
                        }
                    }, 200);
                }
            });
        } else {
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
     * Returns the id of the last post in the adapter, or 0 when it is empty.
     */
    private int getCommunityPostLastId() {
        return communityTypeItemQuickAdapter.getCount() == 0 ? 0 : communityTypeItemQuickAdapter.getItem(communityTypeItemQuickAdapter.getCount() - 1).getId();
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            if (!pullToRefreshLayout.isRefreshing() && communityTypeItemQuickAdapter.getCount() != 0) {
                if (communityTypeItemQuickAdapter.getCount() > postTotal) {
                    postTotal = communityTypeItemQuickAdapter.getCount();
                    getCommunityList(postTotal, LOAD_TYPE_NORMAL, getCommunityPostLastId());
                }
            }
        }
    }
    /**
     * Content longer than 100 characters is cut to its first 100 plus "...", so 150 characters
     * become 103; content must be non-null. Weibo gets the category, text and link, WeChat gets
     * the category as title, and the circle share gets both in its title.
     */
    private void setUpShareDialog(String imageUrl, int id, String categoryName, String content, String type) {
        if (content.length() > 100) {
            content = content.substring(0, 100);
            content += "...";
        }
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl("http://www.share-site.example/sqtztpxqi/?source=share&id=" + id);
        ilikeBaseShareContent.setId(id);
        ilikeBaseShareContent.setType("thread");

        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        weiboShareContent.setContent("「" + categoryName + "」" + content + "http://www.share-site.example/sqtztpxqi/?source=share&id=" + id + " (来自@示例应用)");
        weiXinShareContent.setTitle("「" + categoryName + "」");
        weiXinShareContent.setContent(content + " ");
        circleShareContent.setTitle("「" + categoryName + "」" + content);
        circleShareContent.setContent("「" + categoryName + "」" + content);

    }
    /**
     * Logged-in users see the given action and cancel; others see only cancel. cmid is the post
     * the action applies to, and a result code of 200 closes the dialog.
     */
    private void showShareDialog(String str, int cmid) {
        if (LoginUtil.ifLogin(this)) {
            listContent = new String[]{ str, "取消"};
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
        umengSocialShareDialog.setRefreshCommunityPostList(refreshCommunityPostList);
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
     * Keeps a JSON object in preferences that maps category id to the first post id shown.
     * Following writes the entry and unfollowing removes it; an empty list saves nothing, and a
     * parse error leaves the stored value untouched.
     */
    private void saveClickCategory() {
        // 列表为空时不缓存
        if (communityTypeItemQuickAdapter.getCount() == 0) {
            return;
        }
        String category_ids = userPrefer.getStringFromPrefs("community_attention_data", "");
        try {
            JSONObject jsonObject;
            if ("".equalsIgnoreCase(category_ids)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(category_ids);
            }
            if (isAttention) {
                jsonObject.put("" + cmcid, communityTypeItemQuickAdapter.getItem(0).getId());
            }else{
                jsonObject.remove(""+cmcid);
            }
            DebugLog.i("jsonObjcet++ " + jsonObject.toString());
            userPrefer.saveStringToPrefs("community_attention_data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called by the share dialog after a delete; it removes the post recorded in postPosition.
     */
    public CommunityFragment.RefreshCommunityPostList refreshCommunityPostList = new CommunityFragment.RefreshCommunityPostList() {
        @Override
        public void refresh() {
            deletItem(postPosition);
        }
    };
    @UiThread
    public  void deletItem(int position) {
        communityTypeItemQuickAdapter.getData().remove(position);
        communityTypeItemQuickAdapter.notifyDataSetChanged();
    }
    @Click(R.id.tv_start_vote)
    void start_vote() {
        if (!LoginUtil.ifLogin(VoteListActivity.this)) {
            showLoginDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AddVoteActivity_.class);
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("categoryImage", categoryImage);
            intent.putExtra("cmcid", cmcid);
            startActivityForResult(intent, 0);
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i("resultCode " + resultCode);
        if (resultCode == 1) {
            userAddCommunityTypeItem = (CommunityTypeItem) data.getSerializableExtra("data");
            DebugLog.i("userAddCommunityTypeItem " + userAddCommunityTypeItem.toString());
            communityTypeItems = communityTypeItemQuickAdapter.getData();
            communityTypeItems.add(0,userAddCommunityTypeItem);
            communityTypeItemQuickAdapter.notifyDataSetChanged();
            list_vote.smoothScrollToPosition(0);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
