/*
 * Builds the community screen as a two-page ViewPager: page 0 holds a banner carousel, two top
 * categories, a strip of recommended categories and a feed of posts, votes and sign-ins, and page
 * 1 lists followed categories with unread counts. Lists restore their last server response from
 * ACache backups, then Retrofit callbacks replace adapter contents and rewrite those backups.
 * Pull-to-refresh layouts live in an array indexed by page, so startRefreshing, completeRefresh
 * and onScroll paging key off the same 0/1 value as currentPager. Likes and votes change local
 * state before the server answers; observers registered in initData are removed in onDestroy.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.ImageView;
import carbon.widget.RelativeLayout;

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
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.AddPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.HotCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.RecommentTheme_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.UserMyTheme_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.VoteListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserMessgeActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.MoreQuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerBaseAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.UserNewCount;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityCategory;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityPostComment;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTopCategory;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.entity.partcommunity.ReadToday;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Tag;
import com.cyrerex.MeiFu.frame.entity.partcommunity.TagProduct;
import com.cyrerex.MeiFu.frame.entity.partcommunity.Vote;
import com.cyrerex.MeiFu.frame.entity.partcommunity.VoteItem;
import com.cyrerex.MeiFu.frame.utils.CommentsUtils;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ThreadProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver.AttentionObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver.AttentionUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.redpointObserver.RedPointChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.redpointObserver.RedPointObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.SetMessageRead;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UserMessageNewCount;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.VoteInterfaces;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.DepthPageTransformer;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.BarView;
import com.cyrerex.MeiFu.frame.widget.ExpandableTextView;
import com.cyrerex.MeiFu.frame.widget.HorizontalListView;
import com.cyrerex.MeiFu.frame.widget.MyFlowLayout;
import com.cyrerex.MeiFu.frame.widget.MyTextView;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.Options;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.UnderlinePageIndicator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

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

@EFragment(R.layout.community_fragment)
public class CommunityFragment extends MainPageFragment implements AbsListView.OnScrollListener, SetLikeObserver, AttentionObserver, RedPointObserver {
    private UmengSocialShareDialog umengSocialShareDialog;//友盟分享管理对话框
    /**
     * Result code that onActivityResult reads as a new post coming back, with the post as a
     * serializable extra named "data"; any other result code makes it call refreshData instead.
     * The post editor and followed categories are opened with the literal request code 1, but the
     * request code is not consulted there.
     */
    public static int ADD_POST = 1;

    AutoScrollViewPager autoScrollViewPager;
    CirclePageIndicator circlePageIndicator;
    private List<ReadToday> readTodays;
    private ImagePagerAdapter pagerAdapter;
    private TextView tv_left_category, tv_right_category;
    private SimpleDraweeView iv_left_category, iv_right_category;
    /**
     * Index of the selected ViewPager page, 0 for discovery and 1 for attention, set in
     * onPageSelected. It also indexes pullToRefreshLayouts in onScroll, decides which categories
     * pull-to-refresh and refreshData reload, and is passed as the request code when a category
     * screen is opened.
     */
    private int currentPager;
    @ViewById
    ViewPager vp_communtiy;
    TextView more_category;
    private View view_discovery, view_attention, line;//发现和关注对应的View
    View view_Banners;
    private View headView;//关注的头View
    PullToRefreshLayout pullToRefreshLayout_discovery, pullToRefreshLayout_attention;//下拉刷新
    /**
     * Slot 0 is filled in initDiscovery and slot 1 in initAttention. startRefreshing and
     * completeRefresh check for null, but onScroll reads the current slot directly, so both slots
     * must be set before either list can scroll.
     */
    PullToRefreshLayout[] pullToRefreshLayouts = new PullToRefreshLayout[2];//刷新集
    private ListView list_attention, list_discovery_hot;//关注和发现的主ListView
    HorizontalListView list_community_category;//社区顶部的列表
    private UnderlinePageIndicator tabs;//顶部滑动条
    private TextView tv_discovery, tv_attention,  tv_no_attention;//发现和关注
    private ImageView iv_message;//信息提醒
    private android.widget.ImageView iv_search;
    private List<String> titles;//分享
    private IlikeBaseShareContent weiboShareContent, weiXinShareContent,circleShareContent;//分享
    private String[] listContent;//对话框
    private QuickAdapter<CommunityCategory> communityCategoryQuickAdapter_recommend;//顶部列表适配器
    private QuickAdapter<CommunityCategory> communityCategoryQuickAdapter_attention;//关注
    private List<CommunityCategory> communityCategories_recommend;//顶部分类列表数据
    private List<CommunityCategory> communityCategories_attention;//关注分类
    private CommunityInterfaces communityInterfaces;//主网络请求
    private LinearLayout ll;
    /**
     * LOAD_TYPE_REFRESH and CATEGORY_LIST share the value 1, so passing CATEGORY_LIST as the type
     * argument of getCommunityCategory makes the followed-categories response replace the list
     * rather than append to it. In upDateAttention the same constant is passed as the page
     * argument, where 1 selects only the attention request. All three are constant expressions,
     * which is what lets the switch statements use them as case labels.
     */
    private final int LOAD_TYPE_NORMAL = 0, LOAD_TYPE_REFRESH = 1, CATEGORY_LIST = 1;//网络请求类型

    private List<CommunityTypeItem> communityTypeItems;//发现内容
    private List<CommunityPostComment> communityPostComments;//评论内容
    private MoreQuickAdapter<CommunityTypeItem> communityPostQuickAdapter;//发现主要内容和评论的adapter
    private QuickAdapter<CommunityPostComment> communityPostCommentQuickAdapter;//发现评论的adapter
    private boolean isCurrentActivity;//判断是否是跳转后的activity
    private int padding, padding2;
    /**
     * Adapter sizes at the moment the last page request was made. onScroll asks for another page
     * only when the adapter has grown past this value, so hitting the bottom again before the
     * response arrives, or after a response that added nothing, sends no second request. A post
     * refresh stores its total argument, 0, here; a followed-categories refresh stores the new
     * adapter count.
     */
    private int postTotal, categoryTotal_attention; //请求网络的参数
    /**
     * Row position of the post whose delete option was last offered; together with deleView it
     * tells refreshCommunityPostList which row to animate away and which data entry to remove.
     */
    private int postPosition;
    private RelativeLayout attation_tv;
    private boolean isHotFirst;
    private List<TagProduct> tagProducts;
    /**
     * The single pending like request: the timer that will send it and the post it belongs to,
     * managed by the like handler in initHotAdapter.
     */
    private CountDownTimer clickTimer;
    private CommunityTypeItem clickTimerItem;
    private Vote current_vote;
    private CommunityTopCategory communityTopCategory_left;
    private CommunityTopCategory communityTopCategory_right;
    /**
     * Passed to every row's ExpandableTextView.setText together with that row's adapter position,
     * so the expand state is kept per position rather than per view.
     */
    private SparseBooleanArray mCollapsedStatus;
    private boolean isHaveNew; //是否有更新信息
    /**
     * i counts calls to getCommunityPostList so that isFirst is 1 for the first call in this
     * fragment's life and 0 afterwards. count holds the latest new-message count from
     * isHaveNewCount and is decremented by updateDate; at 0 or below the red point is cleared.
     */
    private int i, count;
    private int isFirst;
    private CountDownTimer redPointTimer;
    private DefaultSliderView defaultSliderView;
    private int margin;
    /**
     * Adapter position of the vote row the user last tapped. userVote sets it before redrawing
     * that row's options so only that row's bars animate smoothly; setUpVote resets it to -1 each
     * time a vote row is bound.
     */
    private int clickPosition;
    /**
     * Set in onAttach by casting the host activity and cleared in onDetach; red-point state is
     * forwarded to it only while it is non-null.
     */
    private MainPageFragment.onGetNewMessageListener listener;

    /**
     * Callback handed to the share dialog so it can call back into this fragment after acting on a
     * post.
     */
    public interface RefreshCommunityPostList {
        void refresh();
    }

    /**
     * Works on deleView and postPosition, which are set only when the share dialog was opened for
     * a post by the logged-in user.
     */
    public RefreshCommunityPostList refreshCommunityPostList = new RefreshCommunityPostList() {
        @Override
        public void refresh() {
            deletAnim(deleView, postPosition);

        }
    };

    /**
     * initData has to run first: initViews starts network requests through communityInterfaces,
     * and row binding reads the padding, margin and mCollapsedStatus values initData prepares.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
    }

    /**
     * Registers this fragment with the three observable singletons, creates the Retrofit
     * interface, restores the red-point flag stored in preferences and converts the tag chip sizes
     * from dp to pixels.
     */
    @Override
    public void initData() {
        super.initData();
        SetLikeUpdateObservable.getInstance().addObserver(this);
        AttentionUpdateObservable.getInstance().addObserver(this);
        RedPointChangeUpdateObservable.getInstance().addObserver(this);
        mCollapsedStatus = new SparseBooleanArray();
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        isHaveNew = userPrefer.getBooleanFromPrefs("isHaveNewMessage_community", false);
        // A one-second countdown whose ticks do nothing; its onFinish asks the server for the
        // new-message count, so start() acts as a one-second delayed call. getActionBarView
        // cancels and restarts it each time the tab bar is built, so rebuilding it quickly yields
        // one request.
        redPointTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isHaveNewCount();
            }
        };

        // Tag chips use padding (5 dp) vertically and padding2 (10 dp) horizontally; margin (10
        // dp) is the right and bottom gap between chips in setUpPost.
        padding = DensityUtil.dip2px(getActivity(), 5);
        padding2 = DensityUtil.dip2px(getActivity(), 10);
        margin = DensityUtil.dip2px(getActivity(), 10);
    }

    @Override
    public void initViews() {
        initDiscovery();
        initAttention();

        // The pager always has exactly two pages backed by the views prebuilt in initDiscovery and
        // initAttention. instantiateItem returns the view itself as the page key, which is why
        // isViewFromObject can compare by identity, and destroyItem removes that same view so it
        // can be added again later.
        vp_communtiy.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = null;
                if (position == 0) {
                    view = view_discovery;
                    container.addView(view_discovery);
                } else if (position == 1) {
                    view = view_attention;
                    container.addView(view_attention);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position == 0) {
                    container.removeView(view_discovery);
                } else if (position == 1) {
                    container.removeView(view_attention);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position + "";
            }
        });

        // With only two pages, an offscreen limit of 1 keeps the other page attached whichever
        // page is showing.
        vp_communtiy.setOffscreenPageLimit(1);
        vp_communtiy.setPageTransformer(true, new DepthPageTransformer());

        // Page -1 requests both the recommended and the followed categories; CATEGORY_LIST as the
        // type makes the followed list replace its contents.
        getCommunityCategory(-1, CATEGORY_LIST, 0);
        getReadToday();
        getCommunityPostList(0, LOAD_TYPE_REFRESH, "0");//首次刷新 total为0 type 为 1 时间戳 为0

    }

    private void initDiscovery() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        view_discovery = layoutInflater.inflate(R.layout.list_community_discovery, null);
        list_discovery_hot = (ListView) view_discovery.findViewById(R.id.list_community_discovery);
        pullToRefreshLayout_discovery = (PullToRefreshLayout) view_discovery.findViewById(R.id.ptr_layout_discovery);

        pullToRefreshLayouts[0] = pullToRefreshLayout_discovery;

        // Pulling the discovery list reloads categories for currentPager, the banner and the first
        // page of posts; while this page is showing currentPager is 0, so only the recommended
        // categories are requested.
        setUpPullToRefresh(pullToRefreshLayout_discovery, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getCommunityCategory(currentPager, CATEGORY_LIST, 0);//此处通过获得网上请求来动态更新推荐分类的内容
                getReadToday();
                getCommunityPostList(0, LOAD_TYPE_REFRESH, "0");
            }
        });

        View view_head = layoutInflater.inflate(R.layout.list_community_category, null);
        carbon.widget.LinearLayout lin_problem_to_slove = (carbon.widget.LinearLayout) view_head.findViewById(R.id.lin_problem_to_slove);
        iv_left_category = (SimpleDraweeView) lin_problem_to_slove.findViewById(R.id.iv_left_category);
        tv_left_category = (TextView) lin_problem_to_slove.findViewById(R.id.tv_left_category);
        carbon.widget.LinearLayout lin_product_to_analyze = (carbon.widget.LinearLayout) view_head.findViewById(R.id.lin_product_to_analyze);
        iv_right_category = (SimpleDraweeView) lin_product_to_analyze.findViewById(R.id.iv_right_category);
        tv_right_category = (TextView) lin_product_to_analyze.findViewById(R.id.tv_right_category);

        lin_problem_to_slove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        // The top categories stay null until the first recommended-categories
                        // response arrives, so a tap before then does nothing.
                        if (communityTopCategory_left == null) return;
                        MobclickAgent.onEventValue(getActivity(), getString(R.string.point_community_top1), UmengUtils.getUmengMap(),1);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CommunityCategoryPostActivity_.class);
                        intent.putExtra("cmcid", communityTopCategory_left.getCmcid());
                        intent.putExtra("categoryName", communityTopCategory_left.getTitle());
                        startActivity(intent);
                    }
                }, 200);

            }
        });
        lin_product_to_analyze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        // Same as the left tile, using the category parsed from top2 of the
                        // response.
                        if (communityTopCategory_right == null) return;
                        MobclickAgent.onEventValue(getActivity(), getString(R.string.point_community_top2), UmengUtils.getUmengMap(), 1);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CommunityCategoryPostActivity_.class);
                        intent.putExtra("cmcid", communityTopCategory_right.getCmcid());
                        intent.putExtra("categoryName", communityTopCategory_right.getTitle());
                        startActivity(intent);
                    }
                }, 200);

            }
        });

        more_category = (TextView) view_head.findViewById(R.id.more_category);

        more_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), RecommentTheme_.class);
                startActivity(intent);
            }
        });
        list_community_category = (HorizontalListView) view_head.findViewById(R.id.list_community_category);

        ViewGroup.LayoutParams lp = list_community_category.getLayoutParams();
        lp.height = DensityUtil.dip2px(getActivity(), 75);
        list_community_category.setLayoutParams(lp);

        view_Banners = layoutInflater.inflate(R.layout.community_viewpager, null);

        autoScrollViewPager = (AutoScrollViewPager) view_Banners.findViewById(R.id.view_pager_community);
        circlePageIndicator = (CirclePageIndicator) view_Banners.findViewById(R.id.indicator_community);

        autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(2, 5, getActivity()));
        // Banners auto-advance every 5000 ms with cycling on; onPause stops the scrolling and
        // onResume restarts it.
        autoScrollViewPager.setInterval(5000);

        autoScrollViewPager.setSlideBorderMode(0);
        autoScrollViewPager.setBorderAnimation(true);
        autoScrollViewPager.setCycle(true);
        autoScrollViewPager.startAutoScroll();

        // Shows the banners saved by the last successful getReadToday before the network answers.
        // A cache entry that fails to parse is ignored, and an empty cached list sets no adapter,
        // so the carousel stays empty until getReadToday supplies one.
        try {
            String json = getBackupData("banner_backup");
            if (json != null) {
                Gson gson = new Gson();
                readTodays = gson.fromJson(json, new TypeToken<List<ReadToday>>() {
                }.getType());

                if (readTodays.size() > 0) {
                    pagerAdapter = new ImagePagerAdapter(getActivity(), readTodays);
                    autoScrollViewPager.setAdapter(pagerAdapter);
                    circlePageIndicator.setViewPager(autoScrollViewPager);
                }
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
        }

        // Restores the recommended categories from cache, falling back to an empty list when
        // parsing fails. The adapter built below starts on this list; the server response swaps it
        // out with replaceAll.
        try {
            String json = getBackupData("categroy_recommend_backup");
            if (json != null) {
                Gson gson = new Gson();
                communityCategories_recommend = gson.fromJson(json, new TypeToken<List<CommunityCategory>>() {
                }.getType());
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            communityCategories_recommend = new ArrayList<>();
        }

        communityCategoryQuickAdapter_recommend = new QuickAdapter<CommunityCategory>(getActivity(), R.layout.list_item_community_category_horizontal, communityCategories_recommend) {

            @Override
            protected void convert(BaseAdapterHelper helper, CommunityCategory item) {
                helper.setImageUrl(R.id.iv_image, item.getImage()).setText(R.id.tv_title, item.getCategoryName());
            }
        };

        list_community_category.setAdapter(communityCategoryQuickAdapter_recommend);

        list_community_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MobclickAgent.onEventValue(getActivity(),getString(R.string.point_community_recommend),UmengUtils.getUmengMap(),1);
                Intent intent = new Intent();
                // The target screen depends on the category type: thread, signin and vote each
                // open their own list activity. All four extras are sent whatever the type, and
                // the request code is currentPager, which onActivityResult does not consult.
                if ("thread".equalsIgnoreCase(communityCategoryQuickAdapter_recommend.getItem(position).getCategoryType())) {
                    intent.setClass(getActivity(), CommunityCategoryPostActivity_.class);
                } else if ("signin".equalsIgnoreCase(communityCategoryQuickAdapter_recommend.getItem(position).getCategoryType())) {
                    intent.setClass(getActivity(), OnePunchCardListActivity_.class);
                } else if ("vote".equalsIgnoreCase(communityCategoryQuickAdapter_recommend.getItem(position).getCategoryType())) {
                    intent.setClass(getActivity(), VoteListActivity_.class);
                }
                intent.putExtra("cmcid", communityCategoryQuickAdapter_recommend.getItem(position).getId());
                intent.putExtra("categoryName", communityCategoryQuickAdapter_recommend.getItem(position).getCategoryName());
                intent.putExtra("categoryType", communityCategoryQuickAdapter_recommend.getItem(position).getCategoryType());
                intent.putExtra("categoryImage", communityCategoryQuickAdapter_recommend.getItem(position).getImage());
                startActivityForResult(intent, currentPager);
            }
        });

        // initHotAdapter must create communityPostQuickAdapter before setAdapter uses it, and both
        // headers are added before setAdapter, so the banner is list position 0, the category
        // header position 1 and the posts start at position 2.
        initHotAdapter();
        list_discovery_hot.addHeaderView(view_Banners);
        list_discovery_hot.addHeaderView(view_head);

        list_discovery_hot.setAdapter(communityPostQuickAdapter);
        list_discovery_hot.setOnScrollListener(this);
    }

    /**
     * Both top categories must be non-null; getCommunityCategory calls this right after parsing
     * top1 and top2 from the recommend response.
     */
    private void setupTopCategory() {
        iv_left_category.setImageURI(Uri.parse(communityTopCategory_left.getIcon()));
        tv_left_category.setText(communityTopCategory_left.getTitle());

        iv_right_category.setImageURI(Uri.parse(communityTopCategory_right.getIcon()));
        tv_right_category.setText(communityTopCategory_right.getTitle());

    }

    private void initAttention() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        view_attention = layoutInflater.inflate(R.layout.list_community_attention, null);
        headView = layoutInflater.inflate(R.layout.item_attention_headview, null);
        pullToRefreshLayout_attention = (PullToRefreshLayout) view_attention.findViewById(R.id.ptr_layout_attention);
        attation_tv = (RelativeLayout) headView.findViewById(R.id.community_category_attention_tv);
        ll = (LinearLayout) headView.findViewById(R.id.community_category_attention_tv_ll);
        line = (View) headView.findViewById(R.id.line);
        attation_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing followed themes needs a login; otherwise the host activity's login
                // dialog is shown.
                if (!LoginUtil.ifLogin(getActivity())) {
                    mainPageActivity.showLoginDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserMyTheme_.class);
                    startActivity(intent);
                }

            }
        });
        pullToRefreshLayouts[1] = pullToRefreshLayout_attention;

        // On this page currentPager is 1, so pulling reloads only the followed categories;
        // CATEGORY_LIST as the type replaces the list and resets categoryTotal_attention to its
        // new size.
        setUpPullToRefresh(pullToRefreshLayout_attention, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getCommunityCategory(currentPager, CATEGORY_LIST, 0);//此处通过获得网上请求来动态更新关注分类的内容
            }
        });

        list_attention = (ListView) view_attention.findViewById(R.id.list_community_category_attention);
        tv_no_attention = (TextView) view_attention.findViewById(R.id.tv_no_attention);
        list_attention.addHeaderView(headView);
        try {
            String json = getBackupData("category_attention_backup");
            if (json != null) {
                Gson gson = new Gson();
                communityCategories_attention = gson.fromJson(json, new TypeToken<List<CommunityCategory>>() {
                }.getType());
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            communityCategories_attention = new ArrayList<>();
        }

        // A logged-out user sees no followed categories even when a backup from an earlier session
        // exists, because the cached list is dropped before the adapter is built.
        if (!LoginUtil.ifLogin(getActivity())) {
            communityCategories_attention = null;
        }

        communityCategoryQuickAdapter_attention = new QuickAdapter<CommunityCategory>(getActivity(), R.layout.list_item_community_category_unread, communityCategories_attention) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final CommunityCategory item) {
                LinearLayout textView = (LinearLayout) helper.getView().findViewById(R.id.community_category_line);
                helper.setText(R.id.tv_community_category_title, item.getCategoryName());

                SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView().findViewById(R.id.iv_community_category);
                draweeView.setImageURI(Uri.parse(item.getImage()));

                // An unread count of 0 clears the badge text instead of showing "0".
                if (item.getUnreadCount() == 0) {
                    helper.setText(R.id.tv_community_category_unread, null);
                } else {
                    helper.setText(R.id.tv_community_category_unread, item.getUnreadCount() + "");
                }

                // The separator line is hidden on the last row only, so the list does not end with
                // a divider.
                if (helper.getPosition() == communityCategoryQuickAdapter_attention.getCount() - 1) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }

                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                if ("thread".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(getActivity(), CommunityCategoryPostActivity_.class);
                                } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(getActivity(), OnePunchCardListActivity_.class);
                                } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(getActivity(), VoteListActivity_.class);
                                }
                                intent.putExtra("cmcid", item.getId());
                                intent.putExtra("categoryName", item.getCategoryName());
                                intent.putExtra("categoryType", item.getCategoryType());
                                intent.putExtra("categoryImage", item.getImage());
                                // After opening the category the badge is cleared both on screen
                                // and on the item, so a later rebind of this row shows no unread
                                // count until the list is reloaded from the server.
                                startActivityForResult(intent, 1);
                                helper.setText(R.id.tv_community_category_unread, null);  //清除关注类别的未读条数
                                item.setUnreadCount(0);
                            }
                        }, 200);

                    }
                });

            }
        };

        list_attention.setAdapter(communityCategoryQuickAdapter_attention);
        list_attention.setOnScrollListener(this);
    }

    //init adapter of discovery list
    private void initHotAdapter() {
        try {
            String json = getBackupData("post_backup");
            if (json != null) {
                Gson gson = new Gson();
                communityTypeItems = gson.fromJson(json, new TypeToken<List<CommunityTypeItem>>() {
                }.getType());
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            communityTypeItems = new ArrayList<>();
        }

        // Row layout per category type; convert handles exactly these three types. It looks up the
        // comment, more, user and category views in every row, and the like views in every
        // non-vote row, so each layout is expected to contain them.
        Map<String, Integer> layoutIds = new HashMap<>();
        layoutIds.put("thread", R.layout.list_item_community_post);
        layoutIds.put("signin", R.layout.list_item_punch_card);
        layoutIds.put("vote", R.layout.list_item_vote);

        communityPostQuickAdapter = new MoreQuickAdapter<CommunityTypeItem>(getActivity(), layoutIds) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final CommunityTypeItem item) {

                final TextView tv_community_collect_num = (TextView) helper.getView().findViewById(R.id.tv_community_collect_num);
                LinearLayout title_line = (LinearLayout) helper.getView().findViewById(R.id.title_line);
                View imageHolder = helper.getView().findViewById(R.id.iv_community_post_image_holder);

                android.widget.ImageView iv_post_user_tag = (android.widget.ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);

                // The user badge depends on the user type: expert and senior each get their own
                // image and a fixed width of 36 dp or 44 dp, and any other type hides the badge.
                // Width is set on every bind because the recycled row may have shown a different
                // user before.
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
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }

                helper.setText(R.id.tv_community_createtime, item.getUser().getSkinText());
                // Sign-in rows skip the images and body text. Other rows show an image pager when
                // the post has images, with the page indicator hidden for a single image, and
                // otherwise show the title line in place of the image holder.
                if (!"signin".equalsIgnoreCase(item.getCategoryType())) {
                    if (item.getImage() != null && item.getImage().size() > 0) {

                        if (item.getImage().size() == 1) {
                            helper.setVisible(R.id.indicator_community, false);
                        } else {
                            helper.setVisible(R.id.indicator_community, true);
                        }

                        imageHolder.setVisibility(View.VISIBLE);
                        title_line.setVisibility(View.GONE);
                        // A new ImagePagerBaseAdapter and page transformer are attached on every
                        // bind, since the recycled pager may still hold another post's images.
                        AutoScrollViewPager autoScrollViewPager = (AutoScrollViewPager) helper.getView(R.id.view_pager_community);
                        ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(getActivity(), item.getImage());
                        autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, getActivity()));
                        autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                        autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

                        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) helper.getView(R.id.indicator_community);
                        circlePageIndicator.setViewPager(autoScrollViewPager);
                    } else {//如果无图片，
                        imageHolder.setVisibility(View.GONE);
                        title_line.setVisibility(View.VISIBLE);
                    }

                    ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
                    // The text is trimmed before display and stored per row position through
                    // mCollapsedStatus; visibility is decided on the untrimmed content, hidden
                    // only when it is exactly empty.
                    expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
                    if (!"".equalsIgnoreCase(item.getContent())) {
                        expandableTextView.setVisibility(View.VISIBLE);
                    } else {
                        expandableTextView.setVisibility(View.GONE);
                    }
                }
                if (!"vote".equalsIgnoreCase(item.getCategoryType())) {
                    final android.widget.ImageView iv_like_right = (android.widget.ImageView) helper.getView().findViewById(R.id.iv_like_right);
                    iv_like_right.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                @Override
                                public void clickButton() {
                                    if (!LoginUtil.ifLogin(getActivity())) {
                                        mainPageActivity.showLoginDialog();
                                    } else {
                                        // The current count is read back from the displayed text
                                        // rather than from the item, then moved by one toward the
                                        // new liked state. For example, a liked post showing 12
                                        // becomes unliked with 11 shown and stored on the item.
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
                                        // Every tap on the same post restarts one shared 400 ms
                                        // timer, so a burst of taps sends a single request after
                                        // the last tap. A tap on another post sends the pending
                                        // request at once. That
                                        // request uses the liked flag at that moment. The icon and
                                        // count change at once, before the server replies.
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
                                                    // Sends whatever liked state the item has when the
                                                    // timer ends, then clears clickTimer so the next tap
                                                    // starts a fresh timer. Two quick taps on one post
                                                    // leave it in its starting state, and one request is
                                                    // still sent with that state.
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
                            },200);

                        }
                    });

                    // Icon and count are set from the item on every bind, so a recycled row does
                    // not keep another post's like state; the click listener above is likewise
                    // replaced for the new item.
                    if (item.isLiked()) {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right_checked);
                    } else {
                        helper.setImageResource(R.id.iv_like_right, R.drawable.ic_community_like_right);
                    }
                    helper.setText(R.id.tv_community_collect_num, item.getLikedCount() + "");

                }
                ImageView iv_comment_right = (ImageView) helper.getView().findViewById(R.id.iv_comment_right);
                iv_comment_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                if (!LoginUtil.ifLogin(getActivity())) {
                                    mainPageActivity.showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CommentCommunityActivity_.class);
                                    intent.putExtra(IlikeActivity.ID, item.getId());
                                    startActivity(intent);
                                }
                            }
                        },200);

                    }
                });

                ImageView iv_more = (ImageView) helper.getView().findViewById(R.id.iv_more);
                TextView tv_community_category_name = (TextView) helper.getView().findViewById(R.id.tv_community_category_name);
                final SimpleDraweeView iv_community_user_header = (SimpleDraweeView) helper.getView(R.id.iv_community_user_header);

                iv_community_user_header.setImageURI(Uri.parse(item.getUser().getHeadface()));
                LinearLayout lin_user_name = (LinearLayout) helper.getView(R.id.lin_user_name);
                lin_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UserDetailActivity_.class);
                        intent.putExtra(IlikeActivity.ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });
                iv_community_user_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), UserDetailActivity_.class);
                        intent.putExtra(IlikeActivity.ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });

                // belong_to 0 marks a hot pick: the category label gets the hot-choice text and
                // the left icon shows. Other rows hide the icon.
                if (item.getBelong_to() == 0) {
                    tv_community_category_name.setText(getString(R.string.hot_choose));
                    tv_community_category_name.setVisibility(View.VISIBLE);
                    helper.setVisible(R.id.iv_left_icon, true);
                } else {
                    helper.setVisible(R.id.iv_left_icon, false);
                }

                helper.getView(R.id.lin_community_category_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Hot picks open the hot list filtered by category type; other rows open
                        // the list activity for their type, as the recommended strip does. Both
                        // branches send the category id and name, log their own analytics event
                        // and use currentPager as the request code.
                        if (item.getBelong_to() == 0) {
                            intent.setClass(getActivity(), HotCommunityActivity_.class);
                            intent.putExtra("categoryType", item.getCategoryType());
                            MobclickAgent.onEventValue(getActivity(), getString(R.string.point_community_discovery_hot), UmengUtils.getUmengMap(), 1);
                        } else {
                            if ("thread".equalsIgnoreCase(item.getCategoryType())) {
                                intent.setClass(getActivity(), CommunityCategoryPostActivity_.class);
                            } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {
                                intent.setClass(getActivity(), OnePunchCardListActivity_.class);
                            } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                                intent.setClass(getActivity(), VoteListActivity_.class);
                            }
                            MobclickAgent.onEventValue(getActivity(), getString(R.string.point_community_discovery_category), UmengUtils.getUmengMap(), 1);
                        }
                        intent.putExtra("cmcid", item.getCmcid());
                        intent.putExtra("categoryName", item.getCategoryName());
                        startActivityForResult(intent,currentPager);
                    }
                });

                // every item's share content is its own
                iv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {

                                // The first image, or null if the post has none, becomes the share
                                // image; the share texts and link must be built before the dialog
                                // opens because showShareDialog reads them from fields.
                                if (item.getImage() == null || item.getImage().size() == 0) {
                                    setUpShareDialog(null, item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                } else {
                                    setUpShareDialog(item.getImage().get(0), item.getId(), item.getCategoryName(), item.getContent(), item.getCategoryType());
                                }

                                // Logged-out users get a dialog whose only option is cancel.
                                // Logged-in users also get delete for their own posts, matched on
                                // the uid stored in preferences with default 0, or report for
                                // other posts.
                                if (!LoginUtil.ifLogin(getActivity())) {
                                    showShareDialog(null, 0);
                                } else {
                                    if (item.getUser().getUid() == userPrefer.getIntFromPrefs("uid", 0)) {
                                        showShareDialog(getString(R.string.post_delete), item.getId());
                                        // Remembers this row for refreshCommunityPostList, which
                                        // animates it away and removes its data when the dialog
                                        // calls back.
                                        postPosition = helper.getPosition();
                                        deleView = helper.getView();
                                    } else {
                                        showShareDialog(getString(R.string.post_report), item.getId());
                                    }
                                }
                            }
                        },200);

                    }
                });
                android.widget.ImageView iv_comment_left = (android.widget.ImageView) helper.getView(R.id.iv_comment_left);
                iv_comment_left.setVisibility(View.VISIBLE);
                TextView tv_community_comment_num = (TextView) helper.getView(R.id.tv_community_comment_num);
                tv_community_comment_num.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_community_user_name, item.getUser().getNick()).setText(R.id.tv_community_comment_num, item.getCommentCount() + "");
                // Only thread rows show inline comments. communityPostComments is overwritten on
                // each thread bind, so it holds the comments of the row bound last.
                if ("thread".equalsIgnoreCase(item.getCategoryType())) {
                    communityPostComments = item.getComments();
                    carbon.widget.LinearLayout linearLayout = (carbon.widget.LinearLayout) helper.getView(R.id.lin_comments);
                    if (communityPostComments == null || communityPostComments.size() == 0) {
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        // More than 3 comments shows a link whose text includes the full count,
                        // e.g. 7; 3 or fewer hides it.
                        if (item.getCommentCount() > 3) {
                            helper.setVisible(R.id.tv_comment_all_count, true);
                            helper.setText(R.id.tv_comment_all_count, "查看全部" + item.getCommentCount() + "条评论");
                        } else {
                            helper.setVisible(R.id.tv_comment_all_count, false);
                        }
                        // A fresh comments adapter is built per bind. Because this ListView sits
                        // inside a list row, its height is then set explicitly from its measured
                        // children right after the data is added.
                        communityPostCommentQuickAdapter = new QuickAdapter<CommunityPostComment>(getActivity(), R.layout.list_item_comments) {
                            @Override
                            protected void convert(BaseAdapterHelper helper, CommunityPostComment item) {
                                SpannableString subText = CommentsUtils.getSubText(getActivity(), item);
                                MyTextView myTextView = (MyTextView) helper.getView().findViewById(R.id.tv_comment);
                                myTextView.setText(subText);
                            }
                        };
                        ListView listView_comments = (ListView) helper.getView().findViewById(R.id.ls_comments);
                        listView_comments.setAdapter(communityPostCommentQuickAdapter);
                        communityPostCommentQuickAdapter.addAll(communityPostComments);
                        setListViewHeightBasedOnChildren_comment(listView_comments);
                        // Tapping a comment, or the comment block around it, opens the full
                        // comment screen for the post rather than for that comment; both need a
                        // login.
                        listView_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                                if (!LoginUtil.ifLogin(getActivity())) {
                                    mainPageActivity.showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), CommentCommunityActivity_.class);
                                    intent.putExtra(IlikeActivity.ID, item.getId());
                                    startActivity(intent);
                                }

                            }
                        });
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                                    @Override
                                    public void clickButton() {
                                        if (!LoginUtil.ifLogin(getActivity())) {
                                            mainPageActivity.showLoginDialog();
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), CommentCommunityActivity_.class);
                                            intent.putExtra(IlikeActivity.ID, item.getId());
                                            startActivity(intent);
                                        }
                                    }
                                }, 200);
                            }
                        });
                    }
                }


                // Type-specific parts come last: threads add product and topic tags, votes add
                // their options, sign-ins need nothing more.
                if ("thread".equalsIgnoreCase(item.getCategoryType())) {  //类型是普通的讨论内容
                    setUpPost(helper, item); //配置其中标签的
                } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {   //类型是打卡
                    //do nothing
                } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {   //类型是投票
                    setUpVote(helper, item);
                }
            }
        };

    }

    //配置
    private void setUpPost(BaseAdapterHelper helper, final CommunityTypeItem item) {

        //设置推荐产品列表
        tagProducts = item.getTags_product();

        // tagProducts is a field overwritten on each thread bind. A post without tagged products
        // hides the product list so a recycled row does not show another post's products.
        if (tagProducts == null || tagProducts.size() == 0) {
            helper.setVisible(R.id.ls_products, false);//如果没有标签产品,隐藏产品列表
        } else {
            final LinearListView linearListView = (LinearListView) helper.getView(R.id.ls_products);
            linearListView.setVisibility(View.VISIBLE);
            // One ThreadProductTagInitor serves all product rows of this post; initTag runs on
            // each product before its tag colour, visibility and text are read from it.
            final ThreadProductTagInitor threadProductTagInitor = new ThreadProductTagInitor(getActivity());//初始化标签处理类
            final QuickAdapter<TagProduct> tagProductQuickAdapter = new QuickAdapter<TagProduct>(getActivity(), R.layout.list_item_post_products) {
                @Override
                protected void convert(BaseAdapterHelper helper, TagProduct item) {

                    threadProductTagInitor.initTag(item);

                    TextView suitTag = (TextView) helper.getView(R.id.tv_tag);
                    // The background is mutated before tinting so the tint applies to this chip's
                    // drawable rather than to state shared with other views; Color.parseColor
                    // throws IllegalArgumentException if the tag colour string cannot be parsed.
                    suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));

                    helper.setImageUrl(R.id.ic_product_image, item.getImage())
                            .setText(R.id.tv_product_name, item.getName())
                            .setVisible(R.id.tv_tag, item.isTagVisible())
                            .setText(R.id.tv_tag, item.getTagText());

                }
            };


            linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {

                    DebugLog.i("click----");

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ProductWebDetailActivity_.class);
                    // Product taps open the product detail page with the tapped product's object
                    // id, looked up by position in the adapter's data.
                    intent.putExtra(MainPageActivity.ID, tagProductQuickAdapter.getData().get(position).getObjectId());
                    startActivity(intent);
                }
            });

            tagProductQuickAdapter.addAll(tagProducts);
            linearListView.setAdapter(tagProductQuickAdapter);
        }

        //设置推荐标签
        final List<Tag> tagses = item.getTags();
        if (tagses == null || tagses.size() == 0) {
            helper.setVisible(R.id.add_tag, false);
        } else {

            MyFlowLayout flowLayout = (MyFlowLayout) helper.getView(R.id.add_tag);
            flowLayout.setVisibility(View.VISIBLE);

            // Recycled rows may still hold chips from another post, so they are cleared before the
            // new ones are added.
            flowLayout.removeAllViews();
            // One layout params object is shared by all chips: wrap-content wide and 25 dp high,
            // with a 10 dp right and bottom gap.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getActivity(), 25));
            lp.rightMargin = margin;
            lp.bottomMargin = margin;

            for (int i = 0; i < tagses.size(); i++) {
                TextView flTextView = new TextView(getActivity());

                flTextView.setSingleLine();
                flTextView.setEllipsize(TextUtils.TruncateAt.END);
                flTextView.setText(tagses.get(i).getName());
                flTextView.setTextColor(getResources().getColor(R.color.crop__button_text));

                flTextView.setTextSize(12);
                flTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_post_tag));
                flTextView.setPadding(padding2, padding, padding2, padding);

                // The loop index is copied to a final local so each chip's listener opens the
                // category of its own tag.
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

        }
    }

    //初始化投票内容
    private void setUpVote(final BaseAdapterHelper helper, final CommunityTypeItem item) {


        ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
        expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
        if (!"".equalsIgnoreCase(item.getContent())) {
            expandableTextView.setVisibility(View.VISIBLE);
        } else {
            expandableTextView.setVisibility(View.GONE);
        }

        // A vote row is expected to carry a non-null vote whose items back the option list.
        final Vote vote = item.getVote();
        final List<VoteItem> voteItems = vote.getVoteItem();

        LinearListView list_vote_options = (LinearListView) helper.getView(R.id.list_vote_options);
        helper.setText(R.id.tv_vote_count, item.getVote().getVoteCount() + "");

        final QuickAdapter<VoteItem> voteItemQuickAdapter = new QuickAdapter<VoteItem>(getActivity(), R.layout.list_item_vote_options) {
            @Override
            protected void convert(BaseAdapterHelper vote_helper, final VoteItem voteItem) {

                // Options are enabled only while the vote is still open. Once voting is closed,
                // each option shows its share of the total with a bar.
                if (vote.isCanVote()) {
                    vote_helper.getView().setEnabled(true);
                } else {
                    vote_helper.getView().setEnabled(false);
                }

                vote_helper.setText(R.id.tv_vote_item, voteItem.getTitle());
                if (!vote.isCanVote()) {
                    final BarView barView = (BarView) vote_helper.getView(R.id.pb_vote_item);

                    int precent = 0;

                    // Percent is count / total × 100 rounded half up, e.g. 1 of 3 votes gives 33
                    // and 2 of 3 gives 67, so the shown values need not add up to 100. With a
                    // total of 0 the percent stays 0 and the percent text is not set.
                    if (item.getVote().getVoteCount() != 0) {
                        precent = new BigDecimal((float) voteItem.getCount() / (float) item.getVote().getVoteCount() * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        vote_helper.setText(R.id.tv_vote_precent, precent + "%");
                    }

                    // The option the user chose gets the selected icon, darker text and the chosen
                    // bar colour; the others use lighter text. In both cases only the row at
                    // clickPosition animates its bar, and the rest jump straight to the value.
                    if (voteItem.isVoted()) {
                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item_select);

                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_darker_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_darker_gray));
                        barView.setProgressColor(getResources().getColor(R.color.vote_item_progress_chose));

                        if (helper.getPosition() == clickPosition) {
                            barView.setProgressPercentSmoothly(precent);
                        } else {
                            barView.setProgressPercent(precent);
                        }

                    } else {

                        vote_helper.setTextColor(R.id.tv_vote_item, getResources().getColor(R.color.ilike_text_lighter_gray));
                        vote_helper.setTextColor(R.id.tv_vote_precent, getResources().getColor(R.color.ilike_text_lighter_gray));
                        barView.setProgressColor(getResources().getColor(R.color.vote_item_progress));
                        vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                        if (helper.getPosition() == clickPosition) {
                            barView.setProgressPercentSmoothly(precent);
                        } else {
                            barView.setProgressPercent(precent);
                        }
                    }
                } else {
                    vote_helper.setImageResource(R.id.iv_vote_item, R.drawable.ic_vote_item);
                }


            }
        };
        // Resets so rows bound from now on draw their bars without animation until userVote marks
        // a row again.
        clickPosition = -1;
        // Only open votes keep their options adapter, keyed by row position, so a tap can redraw
        // it; userVote removes the entry once the server accepts the vote.
        if (voteItemQuickAdapter != null && (item.getVote().isCanVote())) {
            quickAdapters.put(helper.getPosition(), voteItemQuickAdapter);
        }

        voteItemQuickAdapter.addAll(voteItems);

        list_vote_options.setAdapter(voteItemQuickAdapter);
        list_vote_options.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                if (!LoginUtil.ifLogin(getActivity())) {
                    mainPageActivity.showLoginDialog();
                } else {

                    // Logged-in taps pass the tapped option's id, the post id, the row position
                    // and the adapter stored for that position.
                    userVote(voteItems.get(position).getId(), item.getId(), helper.getPosition(), quickAdapters.get(helper.getPosition()), helper);
                }

            }
        });
    }

    /**
     * Options adapters of open vote rows, keyed by adapter position; a later bind of the same
     * position replaces the entry.
     */
    private Map<Integer, QuickAdapter<VoteItem>> quickAdapters = new HashMap<>();

    /**
     * Records a vote on screen first and then on the server. It marks the post's vote as closed,
     * adds one to the total and to the chosen option, flags that option as voted and redraws the
     * options before the request goes out. A rejected or failed request calls undoVote with the
     * option id and redraws the options from the vote; an accepted one shows the server's total.
     * The value returned is current_vote as it stood before this request, because the response
     * arrives later.
     */
    private Vote userVote(int voteId, int cmid, final int position, final QuickAdapter<VoteItem> voteItemQuickAdapter, final BaseAdapterHelper helper) {
        clickPosition = position;
        // communityTypeItems is pointed at the adapter's own list, so the changes below edit the
        // items the adapter renders; position must be the adapter position of the vote row.
        communityTypeItems = communityPostQuickAdapter.getData();
        communityTypeItems.get(position).getVote().setIsCanVote(false);// 标记当前投票已经投过
        communityTypeItems.get(position).getVote().setVoteCount(communityTypeItems.get(position).getVote().getVoteCount() + 1);
        List<VoteItem> voteItems = communityTypeItems.get(position).getVote().getVoteItem();

        // Only the first option with the matching id is counted; e.g. an option with 1 vote in a
        // total of 4 ends at 2 of 5.
        for (VoteItem voteItem : voteItems) {
            if (voteItem.getId() == voteId) {
                voteItem.setCount(voteItem.getCount() + 1);
                voteItem.setIsVoted(true);
                break;
            }
        }
        voteItemQuickAdapter.replaceAll(voteItems);
        // The discovery refresh indicator shows while the vote request is in flight; both
        // callbacks end it through completeRefresh(0).
        startRefreshing(0);
        // Taken back when the server does not record the vote.
        final Vote vote = communityTypeItems.get(position).getVote();
        VoteInterfaces voteInterfaces = RetrofitInstance.getRestAdapter().create(VoteInterfaces.class);
        voteInterfaces.addVoteUser(mainPageActivity.currentUserToken, voteId, cmid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // Error code 0 means the vote was recorded: the total shown comes from the
                // server's vote object rather than the local count.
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

                completeRefresh(0);
            }

            @Override
            public void failure(RetrofitError error) {
                showToast("投票失败");
                vote.undoVote(voteId);
                voteItemQuickAdapter.replaceAll(vote.getVoteItem());
                completeRefresh(0);
            }
        });
        return current_vote;
    }

    /**
     * Result code ADD_POST means a new post came back: it is read from the "data" extra, inserted
     * at the top of the adapter's list, and the discovery list scrolls up to it. Any other result,
     * including a cancelled screen, reloads the current page's data, whatever screen this fragment
     * started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(requestCode+" "+resultCode);
        if(resultCode == ADD_POST){
            userAddCommunityTypeItem = (CommunityTypeItem) data.getSerializableExtra("data");
            DebugLog.i("userAddCommunityTypeItem "+userAddCommunityTypeItem.toString());
            communityTypeItems = communityPostQuickAdapter.getData();
            communityTypeItems.add(0, userAddCommunityTypeItem);
            communityPostQuickAdapter.notifyDataSetChanged();
            list_discovery_hot.smoothScrollToPosition(0);
        }else{
            refreshData();
        }
    }

    private CommunityTypeItem userAddCommunityTypeItem;

    /**
     * On the discovery page this reloads recommended categories and the first page of posts; on
     * the attention page only the followed categories, replacing the list. The banner is not
     * reloaded here.
     */
    @Override
    public void refreshData() {
        if(currentPager == 0) {
            getCommunityCategory(0, CATEGORY_LIST, 0);
            getCommunityPostList(0,LOAD_TYPE_REFRESH,"0");
        }
        if(currentPager == 1){
            getCommunityCategory(currentPager, CATEGORY_LIST, 0);
        }
    }

    /**
     * An empty feed is reloaded. When the feed size equals postTotal, onScroll would not request
     * more, so resetting postTotal to 0 lets the next scroll to the bottom ask again for the page
     * after those items; e.g. 20 items with postTotal 20 send total 20 once more.
     */
    @Override
    public void networkReconnect() throws NullPointerException {
        if(communityPostQuickAdapter.getCount() == 0){
            refreshData();
        }
        if(postTotal == communityPostQuickAdapter.getCount()) postTotal = 0;
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
        mainPageActivity.showToast(getString(R.string.lost_connect_warning));
    }

    //从服务器重新拉取分类、帖子和轮播数据
    @Override
    public void notifyData() throws NullPointerException {
        getCommunityCategory(-1, CATEGORY_LIST, 0);
        getCommunityPostList(0, LOAD_TYPE_REFRESH, "0");
        getReadToday();
    }

    public void setUpActionBar(Context context) {

    }

    /**
     * Builds the community tab bar and wires it to the pager each time it is called. It shows the
     * action bar, redraws the red point from the stored flag, then restarts redPointTimer so a
     * fresh message count is fetched a second later. Tab texts switch pages directly, page changes
     * go through the indicator's listener, and the selected page and tab colour are restored from
     * currentPager at the end. It relies on initData having created redPointTimer.
     */
    @Override
    public View getActionBarView(Activity context) {
        context.getActionBar().show();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_community_tab, null);

        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        tabs = (UnderlinePageIndicator) view.findViewById(R.id.tabs);
        tv_discovery = (TextView) view.findViewById(R.id.tv_discovery);
        tv_attention = (TextView) view.findViewById(R.id.tv_attention);
        ImageView iv_add_post = (ImageView) view.findViewById(R.id.iv_search);

        setupRedPoint();
        redPointTimer.cancel();
        redPointTimer.start();
        //消息的监听
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        if (!LoginUtil.ifLogin(getActivity())) {
                            mainPageActivity.showLoginDialog();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), UserMessgeActivity_.class);
                            startActivity(intent);
                            // Opening the messages screen clears the red point locally at once and
                            // tells the listener with the arguments false, 3 and 0 before
                            // redrawing the icon.
                            isHaveNew = false;
                            if (listener != null) {
                                listener.onGetNewMessage(isHaveNew, 3, 0);//设置底部的消息提醒为false;
                            }
                            setupRedPoint();//消除消息提示
                        }
                    }
                },200);

            }
        });

        // The view with id iv_search serves as the add-post button; the editor opens with cmcid 0
        // and request code 1, and a result of ADD_POST puts the new post at the top of the feed.
        iv_add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddPostActivity_.class);
                intent.putExtra("cmcid", 0);
                startActivityForResult(intent,1);
            }
        });

        tv_discovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vp_communtiy.setCurrentItem(0);
                setCommunityTabColor(0);

            }
        });
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vp_communtiy.setCurrentItem(1);
                setCommunityTabColor(1);
            }
        });

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // currentPager is updated here, and onScroll, pull-to-refresh and refreshData all read
            // it. The first selection of the discovery page reloads posts instead of logging an
            // analytics event; later selections log one event per page.
            @Override
            public void onPageSelected(int position) {
                DebugLog.i("current " + position);
                currentPager = position;

                setCommunityTabColor(position);

                // umeng statistics
                if (currentPager == 0 && !isHotFirst) {
                    getCommunityPostList(0, LOAD_TYPE_REFRESH, "0");
                    isHotFirst = true;
                } else if (currentPager == 1) {
                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_community_attention), UmengUtils.getUmengMap(), 1);
                } else if (currentPager == 0) {
                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_community_discovery), UmengUtils.getUmengMap(), 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected above is registered on the indicator rather than on the pager, and the
        // indicator is bound to the pager after that listener is set.
        tabs.setViewPager(vp_communtiy);

        setCommunityTabColor(currentPager);

        tabs.setCurrentItem(currentPager);
        return view;
    }

    /**
     * The selected tab's text is red and the other uses the default button text colour; values
     * other than 0 and 1 change nothing.
     */
    private void setCommunityTabColor(int postition) {
        if (postition == 0) {
            tv_discovery.setTextColor(getResources().getColor(R.color.ilike_red));
            tv_attention.setTextColor(getResources().getColor(R.color.crop__button_text));
        } else if (postition == 1) {
            tv_discovery.setTextColor(getResources().getColor(R.color.crop__button_text));
            tv_attention.setTextColor(getResources().getColor(R.color.ilike_red));
        }
    }

    @UiThread(delay = 1000)
    public void completeRefresh(int pager) {
        if (pullToRefreshLayouts[pager] != null) {
            pullToRefreshLayouts[pager].setRefreshComplete();
        }
    }

    /**
     * Runs on the main thread and only turns the indicator on when it is not already showing, so
     * overlapping requests do not restart it.
     */
    @UiThread
    void startRefreshing(int pager) {
        if (pullToRefreshLayouts[pager] != null && !pullToRefreshLayouts[pager].isRefreshing()) {
            pullToRefreshLayouts[pager].setRefreshing(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    //对滑动至底部的监听
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bottom counts as reached when the last visible position is the last one the list
        // reports, headers included, and the current page is not refreshing. The branch taken
        // depends on currentPager, not on which of the two lists raised the event.
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !pullToRefreshLayouts[currentPager].isRefreshing()) {
            // Posts page by count and last sort id. Example: 20 posts with postTotal 0 set
            // postTotal to 20 and request total 20 after the last post's sortID; if the response
            // adds nothing the count stays 20, equal to postTotal, so no further request is made.
            if (currentPager == 0 && communityPostQuickAdapter.getCount() != 0
                    && (communityPostQuickAdapter.getCount() > postTotal)) {  //当前的适配器内容多余总数
                postTotal = communityPostQuickAdapter.getCount();
                getCommunityPostList(postTotal, LOAD_TYPE_NORMAL, getCommunityPostLastId());//传入历史的列表.添加到适配器
            }
            // Followed categories page the same way, with the last category id as the cursor.
            if (currentPager == 1 && communityCategoryQuickAdapter_attention.getCount() != 0
                    && (communityCategoryQuickAdapter_attention.getCount() > categoryTotal_attention)) {
                categoryTotal_attention = communityCategoryQuickAdapter_attention.getCount();
                getCommunityCategory(currentPager, LOAD_TYPE_NORMAL, getAttentionCategoryLastId());
            }
        }
    }


    /**
     * Every child of the layout is made pullable, with a scroll distance of 0.3 set through
     * Options; the refresh listener is optional and skipped when null.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        Options.Builder options = new Options.Builder();
        options.scrollDistance(0.3f);

        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .options(options.build());

        if (onRefreshListener != null)
            setupWizard.listener(onRefreshListener);

        setupWizard.setup(mPullToRefreshLayout);
    }

    //获取社区分类,包括用户的关注,推荐,顶部的列表项
    private void getCommunityCategory(int page, final int type, int lastId) {
        // page selects the requests: 0 for recommended, 1 for followed, -1 for both, anything else
        // for none. type and lastId only affect the followed request.
        if (page == 0 || page == -1) {
            communityInterfaces.getCommunityCategory(mainPageActivity.currentUserToken, "recommend", null, 0, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {  //推荐的分类
                        Gson gson = new Gson();
                        communityCategories_recommend = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityCategory>>() {
                        }.getType());
                        // The response carries the strip under list and the two tiles under
                        // top.top1 and top.top2; the tiles are drawn before the strip is replaced,
                        // and only the list part is backed up, under the same key initDiscovery
                        // reads.
                        communityTopCategory_left = gson.fromJson(networkResponse.getData().getAsJsonObject().get("top").getAsJsonObject().get("top1"), CommunityTopCategory.class);
                        communityTopCategory_right = gson.fromJson(networkResponse.getData().getAsJsonObject().get("top").getAsJsonObject().get("top2"), CommunityTopCategory.class);
                        setupTopCategory();
                        saveBackupData("categroy_recommend_backup", networkResponse.getData().getAsJsonObject().get("list").toString());

                        communityCategoryQuickAdapter_recommend.replaceAll(communityCategories_recommend);
                    }

                }

                // A failed request leaves the cached or previous recommended categories and tiles
                // in place.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        }

        if (page == 1 || page == -1) {
            // A string stored in preferences is sent with the followed request, and the attention
            // spinner shows until completeRefresh(1) runs from either callback.
            String code_data = userPrefer.getStringFromPrefs("community_attention_data", "");
            startRefreshing(1);
            communityInterfaces.getCommunityCategory(mainPageActivity.currentUserToken, "attention", lastId, code_data, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) { //关注的分类

                        Gson gson = new Gson();
                        communityCategories_attention = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityCategory>>() {
                        }.getType());

                        DebugLog.i("communityCategories_attention " + communityCategories_attention.size() + " " + communityCategories_attention.toString());

                        saveBackupData("category_attention_backup", networkResponse.getData().getAsJsonObject().get("list").toString());

                        // An empty response shows the no-attention text and hides the header line;
                        // a non-empty one does the reverse.
                        if (communityCategories_attention == null || communityCategories_attention.size() == 0) {
                            tv_no_attention.setVisibility(View.VISIBLE);
                            line.setVisibility(View.GONE);
                        } else {
                            tv_no_attention.setVisibility(View.GONE);
                            line.setVisibility(View.VISIBLE);
                        }

                        // LOAD_TYPE_NORMAL appends a page; LOAD_TYPE_REFRESH replaces the list and
                        // stores its size in categoryTotal_attention, so onScroll waits for the
                        // list to grow beyond that size.
                        switch (type) {
                            case LOAD_TYPE_NORMAL:
                                communityCategoryQuickAdapter_attention.addAll(communityCategories_attention);
                                break;
                            case LOAD_TYPE_REFRESH:
                                communityCategoryQuickAdapter_attention.replaceAll(communityCategories_attention);
                                categoryTotal_attention = communityCategoryQuickAdapter_attention.getCount();
                                break;
                        }
                    }
                    completeRefresh(1);
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh(1);
                }
            });
        }
    }

    //获取底下的社区列表
    private void getCommunityPostList(final int total, final int type, String lastId) {
        // isFirst is 1 for the very first post request of this fragment instance and 0 for all
        // later ones, refreshes included.
        if (i == 0) {
            isFirst = 1;
            i++;
        } else {
            isFirst = 0;
            i++;
        }
        startRefreshing(0);
        // lastId is parsed as an int before the call, so it must be a decimal number string;
        // getCommunityPostLastId supplies "0" for an empty feed or the last post's sortID.
        communityInterfaces.getCommunityList(mainPageActivity.currentUserToken, "recommend", 0, total, Integer.parseInt(lastId), isFirst, new Callback<NetworkResponse>() {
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
                            // A refresh replaces the feed and stores total, which callers pass as
                            // 0, as postTotal. At most the first 20 items are backed up: 35 items
                            // store 20, 12 items store 12.
                            postTotal = total;
                            String backUpData = gson.toJson(communityTypeItems.subList(0, communityTypeItems.size() >= 20 ? 20 : communityTypeItems.size()), new TypeToken<List<CommunityTypeItem>>() {
                            }.getType());
                            saveBackupData("post_backup", backUpData);
                            break;
                    }
                }
                completeRefresh(0);
            }

            @Override
            public void failure(RetrofitError error) {
                completeRefresh(0);
            }
        });
    }

    private void getReadToday() {
        // On success the banner list is backed up and a new ImagePagerAdapter replaces the old
        // one, with the indicator reattached to the pager; on failure the cached banners stay.
        communityInterfaces.getReadToday(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {

                    Gson gson = new Gson();
                    readTodays = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<ReadToday>>() {
                    }.getType());
                    saveBackupData("banner_backup", networkResponse.getData().getAsJsonObject().get("list").toString());
                    pagerAdapter = new ImagePagerAdapter(getActivity(), readTodays);
                    autoScrollViewPager.setAdapter(pagerAdapter);
                    circlePageIndicator.setViewPager(autoScrollViewPager);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private String getCommunityPostLastId() {
        // The paging cursor is the last post's sortID, or "0" when the feed is empty, the same
        // value a refresh sends.
        return (communityPostQuickAdapter.getCount() == 0) ? "0" : communityPostQuickAdapter.getItem(communityPostQuickAdapter.getCount() - 1).getSortID();
    }

    private int getAttentionCategoryLastId() {
        // The followed-categories cursor is the last category id, or 0 for an empty list.
        return (communityCategoryQuickAdapter_attention.getCount() == 0) ? 0 : communityCategoryQuickAdapter_attention.getItem(communityCategoryQuickAdapter_attention.getCount() - 1).getId();
    }

    //讨论点赞设置
    private void setLiked(CommunityTypeItem communityTypeItem) {

        // The liked flag is read when the request is sent, after taps have already toggled it, so
        // the request matches what the screen shows: not liked sends the cancel call, liked sends
        // the add call. On failure only a toast is shown; the local state is left as it is.
        final boolean isLiked = communityTypeItem.isLiked();
        final int cmid = communityTypeItem.getId();

        if (!isLiked) {
            communityInterfaces.cancelmunityThreadLike(mainPageActivity.currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {

                    if (networkResponse.getError_code() == 0) {
                        // isCurrentActivity is set before notifying, so this fragment's own
                        // updateData ignores the broadcast and the count already changed locally
                        // is not changed twice. It stays true until onResume resets it.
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
            communityInterfaces.addCommunityThreadLike(mainPageActivity.currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        isCurrentActivity = true;
                        SetLikeUpdateObservable.getInstance().notifyObservers(cmid, true);

                        Gson gson = new Gson();
                        // A successful like returns a credit value; a non-zero credit is shown in
                        // a toast between two string resources.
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
     * Builds the three share contents from one base: a link made from the post id with a
     * type-dependent path segment, the first image if any, and texts built around the category
     * name. Sign-in posts get a fixed invitation text around the name; other posts add the body
     * text. Content over 100 characters is cut to its first 100 plus "...", so 150 characters
     * become 103.
     */
    private void setUpShareDialog(String imageUrl, int id, String categoryName, String content, String type) {
        if (content.length() > 100) {
            content = content.substring(0, 100);
            content = content + "...";
        }
        // Threads add no extra segment; sign-ins and votes each insert their own short code into
        // the link path, and any other type is treated like a thread.
        String shareType="";
        if("thread".equalsIgnoreCase(type)){
            shareType = "";
        }else if("signin".equalsIgnoreCase(type)){
            shareType = "dk";
        }else if("vote".equalsIgnoreCase(type)){
            shareType = "tp";
        }
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(getActivity());
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl("http://www.share-host.example/sqtz"+shareType+"xqi/?source=share&id="+id);
        ilikeBaseShareContent.setId(id);
        // The base content's type is "thread" whatever the post type; only the link path differs
        // between types.
        ilikeBaseShareContent.setType("thread");
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);

        if ("signin".equalsIgnoreCase(type)) {
            weiboShareContent.setContent("#示例社区#「" + categoryName + "」，你也来参与吧！" + "http://www.share-host.example/sqtz"+shareType+"xqi/?source=share&id="+id + " (来自@示例社区)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent("「" + categoryName + "」" + "，你也来参与吧！");
            circleShareContent.setTitle("「" + categoryName + "」" + "，你也来参与吧！");
            circleShareContent.setContent("「" + categoryName + "」" + "，你也来参与吧！");
        } else {
            weiboShareContent.setContent("「" + categoryName + "」" + content + "http://www.share-host.example/sqtz"+shareType+"xqi/?source=share&id="+id + " (来自@示例社区)");
            weiXinShareContent.setTitle("「" + categoryName + "」");
            weiXinShareContent.setContent(content + " ");
            circleShareContent.setTitle("「" + categoryName + "」" + content);
            circleShareContent.setContent("「" + categoryName + "」" + content);
        }
    }

    /**
     * Builds the option list from the login state: logged in gives str followed by cancel, logged
     * out gives cancel alone, so str may be null then. The share contents must already have been
     * built by setUpShareDialog. The dialog gets the post id and the removal callback, and
     * dismisses itself when a share reports code 200.
     */
    private void showShareDialog(String str, int cmid) {


        if (LoginUtil.ifLogin(getActivity())) {
            listContent = new String[]{str, "取消"};
        } else {
            listContent = new String[]{"取消"};
        }
        titles = Arrays.asList(listContent);




        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);



        umengSocialShareDialog = new UmengSocialShareDialog(getActivity(), titles, shareContents);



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

    //关注的返回
    @Override
    public void upDateAttention() {
        // Called when a follow changes elsewhere; CATEGORY_LIST here is the page argument, so only
        // the followed categories are requested and they replace the list.
        getCommunityCategory(CATEGORY_LIST, LOAD_TYPE_REFRESH, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainPageActivity; any other activity makes this cast throw
        // ClassCastException.
        listener = (MainPageActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void updateDate(int intType, int seed, String type) {
        // A refresh push re-fetches the message count. Any other message marks one item read: for
        // category messages count drops by one and the red point clears once it reaches 0, e.g. a
        // count of 2 needs two such calls. The server is then told the message is read and the red
        // point is redrawn.
        if (type.equalsIgnoreCase("transmission_MessageRefresh")) {
            isHaveNewCount();
        } else {
            if (intType == CATEGORY_LIST) {
                count-=1;
                DebugLog.i("count " + count);
                if (count <= 0) {
                    isHaveNew = false;
                }
            }
            setMessageRead(seed, type);
            setupRedPoint();
        }
    }

    //发起消息已读请求
    private void setMessageRead(int seed, String type) {
        // Fire-and-forget: both callbacks are empty, so the local red point does not depend on
        // whether the server stored the read mark.
        SetMessageRead setMessageRead = RetrofitInstance.getRestAdapter().create(SetMessageRead.class);
        setMessageRead.setMessageRead(mainPageActivity.currentUserToken, seed, type, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Requests the new-message count and, in the callback, sets count and isHaveNew, true for any
     * non-zero count, then redraws the red point. The value returned is isHaveNew as it was before
     * the response, since the call returns before the callback runs. A failed request just redraws
     * the current state.
     */
    public boolean isHaveNewCount() {
        DebugLog.i("request new message count");
        UserMessageNewCount userMessageNewCount = RetrofitInstance.getRestAdapter().create(UserMessageNewCount.class);
        userMessageNewCount.getMessageNewCount(mainPageActivity.currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {

                    Gson gson = new Gson();
                    UserNewCount userNewCount = gson.fromJson(networkResponse.getData(), UserNewCount.class);
                    count = userNewCount.getNewMessageCount();
                    if (count == 0) {
                        isHaveNew = false;
                    } else {
                        DebugLog.i("is have new is true");
                        isHaveNew = true;
                    }
                }
                setupRedPoint();
            }

            @Override
            public void failure(RetrofitError error) {
                setupRedPoint();
            }
        });
        return isHaveNew;
    }

    /**
     * Does nothing for logged-out users. iv_message exists only after getActionBarView, so before
     * that only the listener, if attached, is told the state.
     */
    private void setupRedPoint() {
        if (LoginUtil.ifLogin(getActivity())) {
            if (iv_message != null) {
                if (isHaveNew) {
                    iv_message.setImageResource(R.drawable.new2);
                } else {
                    iv_message.setImageResource(R.drawable.new1);
                }
            }
            if(listener!=null) {
                listener.onGetNewMessage(isHaveNew, 3, 0);
            }
        }

    }

    private View deleView;

    /**
     * Runs on the main thread: notifies comment observers, then slides the row left by its scroll
     * offset plus the screen width while fading it to transparent over 250 ms, and when that ends
     * hands it to performDismiss for another 250 ms collapse.
     */
    @UiThread
    public void deletAnim(final View view, final int position) {
        CommentUpdateUpdateObservable.getInstance().notifyObservers();

        AnimatorSet set = new AnimatorSet();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;

        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", -(view.getScrollX() + w_screen)),
                ObjectAnimator.ofFloat(view, "alpha", 0)
        );
        set.setDuration(250).start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                performDismiss(view, position);
            }
        });

    }

    public void performDismiss(final View dismissView, final int position) {
        // Collapse the dismissed item to zero height, then restore the view and drop its data.

        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        // The height is captured before animating so it can be restored once the row has
        // collapsed.
        final int originalHeight = dismissView.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(250);

        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is put back to full opacity, no offset and its original height before
                // its data is removed, because the ListView hands this same view to another row
                // next.
                ViewHelper.setAlpha(dismissView, 1f);
                ViewHelper.setTranslationX(dismissView, 0);
                ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
                lp.height = originalHeight;
                dismissView.setLayoutParams(lp);
                // Removing from getData() edits the adapter's list directly, so
                // notifyDataSetChanged is needed for the list to redraw; position must still be
                // valid in that list when the animation ends.
                communityPostQuickAdapter.getData().remove(position);
                communityPostQuickAdapter.notifyDataSetChanged();
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the current animated height, from originalHeight down to 0,
                // into the row's layout params.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();


        if (listAdapter != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = DensityUtil.dip2px(getActivity(), listView.getCount() * 55);
            listView.setLayoutParams(params);
        }
    }

    private void setListViewHeightBasedOnChildren_comment(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: three comment rows measuring 40, 60 and 40 px with a 2 px divider give 140
            // + 2 × 2 = 144 px.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Banner auto-scroll is paused while the fragment is not resumed, and analytics page
        // timing brackets the same period.
        autoScrollViewPager.stopAutoScroll();

        MobclickAgent.onPageEnd("CommunityFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityFragment");
        MobclickAgent.onResume(getActivity());

        autoScrollViewPager.startAutoScroll();
        // Clears the flag setLiked raises, so like changes made on other screens are applied to
        // this feed again.
        isCurrentActivity = false;
    }

    /**
     * Backups are plain strings in ACache under fixed keys; getBackupData returns what was stored
     * under the key, and every reader treats null as no backup.
     */
    private void saveBackupData(String key, String data) {
        ACache aCache = ACache.get(getActivity());
        aCache.put(key, data);
    }

    private String getBackupData(String key) {
        ACache aCache = ACache.get(getActivity());
        return aCache.getAsString(key);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCurrentActivity = false;
        // Removes the registrations made in initData so the singletons stop calling into a
        // destroyed fragment.
        SetLikeUpdateObservable.getInstance().deleteObserver(this);
        AttentionUpdateObservable.getInstance().deleteObserver(this);
        RedPointChangeUpdateObservable.getInstance().deleteObserver(this);
    }

    //社区讨论的点赞回调
    @Override
    public void updateData(int cmid, boolean isLiked) {
        // Skipped while isCurrentActivity is set, which setLiked does after its own request
        // succeeds. Otherwise the first post with the matching id gets the new flag and its count
        // moved by one, e.g. 12 becomes 13 on a like, and the list is redrawn even if no post
        // matched.
        if (!isCurrentActivity) {
            communityTypeItems = communityPostQuickAdapter.getData();
            for (CommunityTypeItem communityTypeItem : communityTypeItems) {
                if (communityTypeItem.getId() != cmid)
                    continue;
                communityTypeItem.setLiked(isLiked);
                if (isLiked) {
                    communityTypeItem.setLikedCount(communityTypeItem.getLikedCount() + 1);
                } else {
                    communityTypeItem.setLikedCount(communityTypeItem.getLikedCount() - 1);
                }
                break;

            }
            communityPostQuickAdapter.notifyDataSetChanged();
        }
    }
}
