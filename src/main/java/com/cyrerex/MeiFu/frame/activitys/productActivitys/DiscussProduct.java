/*
 * Shows the community posts attached to one category or product id, loading them page by page from
 * a Retrofit interface into a single list adapter. Pull-to-refresh and the first load replace the
 * list, while scrolling to the bottom appends the next page keyed by the last row. Each row is
 * bound by setMyAdapter, which wires up the image pager, expandable text, tagged products, tag
 * chips, comment preview, a debounced like button and a share/delete/report menu. Like changes go
 * to the server and are broadcast through SetLikeUpdateObservable; this activity also listens to
 * that broadcast and skips it right after its own request. A post created from the add-post screen
 * comes back as an activity result and is put at the top.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.AddPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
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
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver.SetLikeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.ExpandableTextView;
import com.cyrerex.MeiFu.frame.widget.MyFlowLayout;
import com.cyrerex.MeiFu.frame.widget.MyTextView;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity generated through AndroidAnnotations. Views are injected before init runs. It listens
 * to its own list's scrolling for paging and to like broadcasts for keeping counts in sync.
 */
@EActivity(R.layout.activity_discussproduct)
public class DiscussProduct extends IlikeActivity implements AbsListView.OnScrollListener,SetLikeObserver
{
    @ViewById(R.id.listView)
    ListView listView;
    /**
     * Empty-state hint. It is shown when a refresh returns no posts, when the last row is deleted,
     * and in the onActivityResult check; otherwise it is hidden.
     */
    @ViewById(R.id.tv_no_attention)
    android.widget.TextView tv_no_attention;
    @ViewById
    TextView tv_add_post;
    /**
     * Hosts the pull-to-refresh gesture. startRefreshing and completeRefresh null-check it because
     * they run later on the UI thread.
     */
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * The only adapter attached to listView. Paging, refresh, deletion, like sync and new-post
     * insertion all read or change its data.
     */
    private QuickAdapter<CommunityTypeItem> productAdapterByTime;
    /**
     * Read from the "IN" extra. The value "notproduct", in any letter case, selects the
     * getCommunityList endpoint and adds an extra when posting. Any other value, null included,
     * selects getCommunityListProduct.
     */
    private String inType;
    /**
     * Overwritten with the current post's tag products on every row bind, so it only holds the
     * list of the row bound most recently.
     */
    private List<TagProduct> tagProducts;

    /**
     * Counts calls to getCommunityPostList. It is zero only before the first call, which is the
     * one call sent with isFirst set to 1.
     */
    private int i;
    /**
     * Holds the last parsed page. updateData and onActivityResult also point it at the adapter's
     * own data list.
     */
    private List<CommunityTypeItem> communityTypeItems;
    private boolean isAttention;

    private CategoryInfo categoryInfo;

    private UmengSocialShareDialog umengSocialShareDialog;
    private  String[] listContent;
    private List<String> titles;
    private IlikeBaseShareContent weiboShareContent, weiXinShareContent;
    private List<CommunityPostComment> communityPostComments;
    private QuickAdapter<CommunityPostComment> communityPostCommentQuickAdapter;
    private User currentUser;
    /**
     * Request flag sent with every list call: 1 on the very first call, 0 afterwards.
     */
    private int isFirst;
    private String getSortType;
    /**
     * Current sort mode; it decides both the type string from getType and which key onScroll sends
     * for the next page.
     */
    private String listDataSortType;
    private final String SortByLike = "collectionNum";
    private final String SortByTime = "publishTime";
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Category/product id from the ID extra. It is sent with every list request, it is filtered
     * out of each row's tag products, and it is passed to the add-post screen.
     */
    private int cmcid;
    private String product_title;
    /**
     * Adapter count at the moment the last page was requested, which guards against repeat
     * requests. Example: 20 rows at the bottom with this at 0 sets it to 20 and asks for offset
     * 20. Later scroll events see count 20, not above 20, and do nothing. When 10 more rows
     * arrive, count 30 > 20 enables the next request. An empty page leaves it equal to the count,
     * so paging stops until a refresh resets it.
     */
    private int lastLoadProductSize = 0;
    /**
     * Expanded/collapsed state per adapter position, shared by all rows' ExpandableTextView so a
     * recycled row shows the state of the position it now holds.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * Adapter position of the row whose delete option was offered last; the refresh callback below
     * removes that row.
     */
    private int postPosition;
    /**
     * Handed to the share dialog. When the dialog calls refresh, the row stored in postPosition is
     * removed from the list.
     */
    public CommunityFragment.RefreshCommunityPostList refreshCommunityPostList = new CommunityFragment.RefreshCommunityPostList() {
        @Override
        public void refresh() {
            deletItem(postPosition);
        }
    };
    private CommunityTypeItem userAddCommunityTypeItem;
    private IlikeBaseShareContent circleShareContent;
    private CommunityInterfaces communityInterfaces;
    /**
     * Pending like debounce timer; it is null whenever no like request is waiting to be sent.
     */
    private CountDownTimer clickTimer;
    /**
     * The post whose like state the pending timer will send. It is compared by reference to tell a
     * tap on another post apart.
     */
    private CommunityTypeItem clickTimerItem;
    /**
     * Set to true just before this activity broadcasts its own successful like change, so
     * updateData ignores that echo. Cleared on pause and destroy.
     */
    private boolean isCurrentActivity;
    /**
     * Margin, padding and padding2 are dp values (10, 5, 10) converted to pixels once in initData
     * and reused for every tag chip.
     */
    private int margin;
    private int padding;
    private int padding2;

    /**
     * Reads the intent extras before initData and initViews run, because initViews starts the
     * first request that uses cmcid and inType. initData must come before initViews since the
     * request needs communityInterfaces. getExtras() returns null for an intent without extras, so
     * this screen must be started with the ID, TITLE and IN extras.
     */
    @AfterViews
    void init()
    {
        getSortType = SortByTime;
        cmcid = getIntent().getExtras().getInt(ID);
        product_title = getIntent().getExtras().getString("TITLE");
        inType = getIntent().getExtras().getString("IN");
        initData();
        initViews();
        setUpActionbar();
    }

    /**
     * Calls the base setup first, then creates the Retrofit list/like interface and the pixel
     * sizes that row binding needs.
     */
    @Override
    public void initData()
    {
        super.initData();
        mCollapsedStatus = new SparseBooleanArray();
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        padding = DensityUtil.dip2px(this,5);
        padding2 = DensityUtil.dip2px(this,10);
        margin = DensityUtil.dip2px(this,10);

    }

    /**
     * A pull always reloads from offset 0 with last id 0 as a refresh, which replaces the rows.
     * The sort mode is fixed to the value chosen in init, and an empty adapter gets its first page
     * the same way.
     */
    @Override
    public void initViews()
    {
        setUpPullToRefresh(pullToRefreshLayout,new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {

                getCommunityPostList(0,LOAD_TYPE_REFRESH,0,getType());
            }
        });
        productAdapterByTime = getProductAdapterByTime();
        listDataSortType = getSortType;
        lastLoadProductSize = 0;
        listView.setAdapter(productAdapterByTime);

        if(productAdapterByTime.getCount()==0)
        {
            getCommunityPostList(lastLoadProductSize,LOAD_TYPE_REFRESH,0,getType());
        }
        DebugLog.d("--------------");
        listView.setOnScrollListener(this);
    }

    /**
     * Required by OnScrollListener; paging is driven from onScroll only.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    /**
     * Requests the next page when the last row is on screen, no refresh is running, the list is
     * not empty and it has grown since the last request. Sort by like sends the last row's sortID
     * parsed as an int, so a non-numeric sortID throws NumberFormatException. Sort by time sends
     * the last post id.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !pullToRefreshLayout.isRefreshing() && productAdapterByTime.getCount()!=0 && productAdapterByTime.getCount()>lastLoadProductSize)
        {
            lastLoadProductSize = productAdapterByTime.getCount();
            if(listDataSortType.equals(SortByLike))
            {
                getCommunityPostList(lastLoadProductSize,LOAD_TYPE_NORMAL,Integer.parseInt(productAdapterByTime.getItem(productAdapterByTime.getCount() - 1).getSortID()),getType());
            }
            else
            {
                getCommunityPostList(lastLoadProductSize,LOAD_TYPE_NORMAL,getCommunityPostLastId(),getType());
            }

        }
    }
    /**
     * Id of the last post in the adapter, or 0 for an empty list, used as the paging key when
     * sorting by time.
     */
    private int getCommunityPostLastId()
    {
        return productAdapterByTime.getCount() == 0 ? 0 : productAdapterByTime.getItem(productAdapterByTime.getCount() - 1).getId();
    }
    /**
     * Builds a post adapter with the same row layout and the same binding as
     * getProductAdapterByTime.
     */
    private QuickAdapter<CommunityTypeItem> getProductAdapterByLike()
    {
        return  new QuickAdapter<CommunityTypeItem>(this,R.layout.list_item_community_post)
        {
            @Override
            protected void convert(BaseAdapterHelper helper, CommunityTypeItem item) {
                setMyAdapter(helper,item);
            }
        };
    }

    private QuickAdapter<CommunityTypeItem> getProductAdapterByTime()
    {
        return  new QuickAdapter<CommunityTypeItem>(this,R.layout.list_item_community_post)
        {
            @Override
            protected void convert(BaseAdapterHelper helper, CommunityTypeItem item) {
                setMyAdapter(helper,item);
            }
        };
    }
    /**
     * Inflates one of two tab title layouts and puts the name into its tabText view. Index 0 uses
     * skin_top_title; any other index uses skin_top_title1.
     */
    public View getIndicatorView(String name, int index)
    {
        View view =null;
        if(index==0)
        {
            view = getLayoutInflater().inflate(R.layout.skin_top_title, null);
            android.widget.TextView tv = (android.widget.TextView) view.findViewById(R.id.tabText);
            tv.setText(name);
        }
        else
        {
            view = getLayoutInflater().inflate(R.layout.skin_top_title1, null);
            android.widget.TextView tv = (android.widget.TextView) view.findViewById(R.id.tabText);
            tv.setText(name);
        }

        return view;
    }
    /**
     * Maps sort by like to "product" and every other sort mode to "allProduct" for the list
     * request.
     */
    private String getType() {
        return listDataSortType.equals(SortByLike) ? "product" : "allProduct";
    }

        /**
         * Start and end values are fractions of the parent's width because of RELATIVE_TO_PARENT.
         * For example, 0 to 1 slides the view right by one full parent width over 300 ms.
         */
        public void transtion(View view,float startx, float endx){
            //实例化一个相对父容器的位移动画，x 方向从 startx 移动到 endx，y 方向不变。
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startx, Animation.RELATIVE_TO_PARENT, endx,Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
            //setDuration()负责动画播放时长设置，在这里把播放时长设置为300毫秒。
            translateAnimation.setDuration(300);
            //设置动画播放完毕后维持该动画所移动到的位置状态。
            translateAnimation.setFillAfter(true);
            //调用View的startAnimation(translateAnimation)，即可使某个View按照该动画效果进行。
            view.startAnimation(translateAnimation);
        }

    /**
     * Sends one list request with offset total, the paging key lastIds and the type string; inType
     * picks the endpoint. The two callbacks are the same. On error code 0 they parse list,
     * isAttention, the category info and user from the response data, then append (NORMAL) or
     * replace (REFRESH) the adapter rows. completeRefresh runs after success with any error code
     * and after failure, so the spinner always ends.
     */
    private void getCommunityPostList(final int total, final int loadtype, int lastIds,String type)
    {
        // The first call sends isFirst = 1; every later call sends 0. The counter grows either
        // way.
        if(i==0)
        {
            isFirst=1;
            i++;
        }
        else
        {
            isFirst=0;
            i++;
        }
        // Shows the spinner for paging requests too, and onScroll refuses to page while it is
        // showing.
        startRefreshing();
        if(("notproduct").equalsIgnoreCase(inType)){
            communityInterfaces.getCommunityList(currentUserToken,type,cmcid, total, lastIds, isFirst, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0)
                    {
                        Gson gson = new Gson();
                        communityTypeItems = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityTypeItem>>() {
                        }.getType());
                        isAttention = gson.fromJson(networkResponse.getData().getAsJsonObject().get("isAttention"), Boolean.class);
                        categoryInfo = gson.fromJson(networkResponse.getData(),CategoryInfo.class);
                        User user = gson.fromJson(networkResponse.getData().getAsJsonObject().get("user"),User.class);
                        DebugLog.i("" + user.getUid());
                        // A uid of 0 leaves currentUser as it was; any other uid replaces it.
                        if (user.getUid() != 0) {
                            currentUser = user;
                        }


                        switch (loadtype) {
                            case LOAD_TYPE_NORMAL:
                                productAdapterByTime.addAll(communityTypeItems);
                                break;
                            // A refresh replaces all rows and sets lastLoadProductSize to the
                            // offset sent (0 from every refresh call here), which lets onScroll
                            // request the next page again.
                            case LOAD_TYPE_REFRESH:
                                if (communityTypeItems == null || communityTypeItems.size() == 0) {
                                    tv_no_attention.setVisibility(View.VISIBLE);
                                    tv_no_attention.setText("谈谈你的使用心得吧~");
                                }
                                else
                                {
                                    tv_no_attention.setVisibility(View.GONE);
                                }
                                // replaceAll is used for a refresh so stale rows from before the
                                // pull do not remain.
                                productAdapterByTime.replaceAll(communityTypeItems);
                                lastLoadProductSize = total;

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
        else
        {
            // Same parsing and adapter handling as the branch above, but against the product list
            // endpoint.
            communityInterfaces.getCommunityListProduct(currentUserToken,type,cmcid, total, lastIds, isFirst, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0)
                    {
                        Gson gson = new Gson();
                        communityTypeItems = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityTypeItem>>() {
                        }.getType());
                        isAttention = gson.fromJson(networkResponse.getData().getAsJsonObject().get("isAttention"), Boolean.class);
                        categoryInfo = gson.fromJson(networkResponse.getData(),CategoryInfo.class);
                        User user = gson.fromJson(networkResponse.getData().getAsJsonObject().get("user"),User.class);
                        DebugLog.i("" + user.getUid());
                        if (user.getUid() != 0) {
                            currentUser = user;
                        }


                        switch (loadtype) {
                            case LOAD_TYPE_NORMAL:
                                productAdapterByTime.addAll(communityTypeItems);
                                break;
                            case LOAD_TYPE_REFRESH:
                                if (communityTypeItems == null || communityTypeItems.size() == 0) {
                                    tv_no_attention.setVisibility(View.VISIBLE);
                                    tv_no_attention.setText("谈谈你的使用心得吧~");
                                }
                                else
                                {
                                    tv_no_attention.setVisibility(View.GONE);
                                }
                                productAdapterByTime.replaceAll(communityTypeItems);
                                lastLoadProductSize = total;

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
     * AndroidAnnotations runs this on the UI thread 1000 ms after the call, so the spinner stays
     * up for at least a second after a response arrives.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }

    }
    /**
     * Posted to the UI thread because it is also called from paths that may not be on it. It only
     * turns the spinner on when it is not already on.
     */
    @UiThread
    void startRefreshing() {

        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }


    }
    /**
     * Lets every child of the layout start a pull. The listener is optional, and setup commits the
     * configuration to the layout passed in.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout,OnRefreshListener onRefreshListener) {

        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this).
                allChildrenArePullable();

        if (onRefreshListener != null) {

            setupWizard.listener(onRefreshListener);

        }
        // Finally commit the setup to our PullToRefreshLayout
        setupWizard.setup(mPullToRefreshLayout);
    }




    /**
     * Binds one post row each time the adapter converts a view. Rows are recycled, so every
     * optional part sets its visibility in both branches and rebuilds its sub-adapters, listeners
     * and tag chips rather than relying on what the view held before.
     */
    private void setMyAdapter(final BaseAdapterHelper helper, final CommunityTypeItem item) {
        final android.widget.TextView tv_community_collect_num = (android.widget.TextView) helper.getView().findViewById(R.id.tv_community_collect_num);
        View topDivider = helper.getView().findViewById(R.id.item_top_divider);
        // Only the first row shows the top divider.
        if(helper.getPosition()==0)
        {
            topDivider.setVisibility(View.VISIBLE);
        }
        else
        {
            topDivider.setVisibility(View.GONE);
        }
        ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);
        // "expert" and "senior" user types show a badge 36 dp or 44 dp wide; any other type hides
        // it.
        if("expert".equalsIgnoreCase(item.getUser().getUserType()))
        {
            iv_post_user_tag.setVisibility(View.VISIBLE);
            iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
            ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(this,36);
            iv_post_user_tag.setLayoutParams(layoutParams);
        }
        else if("senior".equalsIgnoreCase(item.getUser().getUserType()))
        {
            iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
            iv_post_user_tag.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
            layoutParams.width =  DensityUtil.dip2px(this,44);
            iv_post_user_tag.setLayoutParams(layoutParams);
        }
        else
        {
            iv_post_user_tag.setVisibility(View.GONE);
        }
        final LinearLayout title_line = (LinearLayout) helper.getView().findViewById(R.id.title_line);
        View imageHolder = helper.getView().findViewById(R.id.iv_community_post_image_holder) ;
        // Posts with images show a new pager over the image list and hide the text title line. The
        // page indicator appears only for two or more images. Posts without images hide the pager
        // area and show the title line.
        if(item.getImage()!=null && item.getImage().size()>0)
        {
            if(item.getImage().size()==1)
            {
                helper.setVisible(R.id.indicator_community,false);
            }
            else
            {
                helper.setVisible(R.id.indicator_community,true);
            }
            imageHolder.setVisibility(View.VISIBLE);
            title_line.setVisibility(View.GONE);
            AutoScrollViewPager autoScrollViewPager = helper.getView(R.id.view_pager_community);
            ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(this,item.getImage());

            autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1,1, this));
            autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
            autoScrollViewPager.setPageTransformer(true,new ZoomOutPageTransformer());
            CirclePageIndicator circlePageIndicator = helper.getView(R.id.indicator_community);
            circlePageIndicator.setViewPager(autoScrollViewPager);
        }
        else
        {
            imageHolder.setVisibility(View.GONE);
            title_line.setVisibility(View.VISIBLE);
        }
        ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView().findViewById(R.id.expand_text_view);
        // The text is trimmed and stored with the row position in mCollapsedStatus so the expanded
        // state follows the position.
        expandableTextView.setText(item.getContent().trim().toString(), mCollapsedStatus, helper.getPosition());
        // Visibility tests the untrimmed content, so content of only spaces keeps the view visible
        // while the shown text is empty.
        if(!"".equalsIgnoreCase(item.getContent()))
        {
            expandableTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            expandableTextView.setVisibility(View.GONE);
        }
        android.widget.TextView expandableText = (android.widget.TextView) helper.getView().findViewById(R.id.expandable_text);
        carbon.widget.ImageView iv_more = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_more);
        carbon.widget.ImageView iv_comment_right = (carbon.widget.ImageView) helper.getView().findViewById(R.id.iv_comment_right);
        final ImageView iv_like_right = (ImageView) helper.getView().findViewById(R.id.iv_like_right);
        SimpleDraweeView iv_community_user_header = (SimpleDraweeView) helper.getView(R.id.iv_community_user_header);

        iv_community_user_header.setImageURI(Uri.parse(item.getUser().getHeadface()));
        LinearLayout lin_user_name = helper.getView(R.id.lin_user_name);
        // The name area and the avatar both open the author's detail screen with the author's uid.
        lin_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DiscussProduct.this,UserDetailActivity_.class);
                intent.putExtra(ID,item.getUser().getUid());
                startActivity(intent);
            }
        });
        iv_community_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(DiscussProduct.this,UserDetailActivity_.class);
                intent.putExtra(ID,item.getUser().getUid());
                startActivity(intent);
            }
        });
        // Share content is built before the dialog is shown because showShareDialog reads the
        // share fields it fills. The first image, or null, becomes the share image. A logged-in
        // author gets the delete option and postPosition is recorded for the delete callback.
        // Other logged-in users get the report option, and a logged-out user gets only cancel with
        // id 0.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        if(item.getImage()==null||item.getImage().size()==0)
                        {
                            setUpShareDialog(null, item.getId(),item.getCategoryName(),item.getContent());
                        }
                        else
                        {
                            setUpShareDialog(item.getImage().get(0), item.getId(),item.getCategoryName(),item.getContent());
                        }
                        if(LoginUtil.ifLogin(DiscussProduct.this))
                        {
                            if(item.getUser().getUid()==currentUserId)
                            {
                                showShareDialog(getString(R.string.post_delete), item.getId());
                                postPosition = helper.getPosition();
                            }
                            else
                            {
                                showShareDialog(getString(R.string.post_report), item.getId());
                            }
                        }
                        else
                        {
                            showShareDialog(null, 0);
                        }
                    }
                },200);


            }
        });
        // Logged-out users get the login dialog; otherwise the comments screen opens for this post
        // id.
        iv_comment_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        if (!LoginUtil.ifLogin(DiscussProduct.this)) {
                            showLoginDialog();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(DiscussProduct.this, CommentCommunityActivity_.class);
                            intent.putExtra(ID, item.getId());
                            startActivity(intent);
                        }
                    }
                },200);


            }
        });
        // Updates the row at once and sends the server request later. The current count is read
        // from the displayed text. Example: showing 5 and not liked turns into liked with 6;
        // tapping again turns back to 5 and not liked. The request then goes through the debounce
        // timer below.
        iv_like_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        if(!LoginUtil.ifLogin(DiscussProduct.this))
                        {
                            showLoginDialog();
                        }
                        else
                        {  final int like_count = Integer.parseInt(tv_community_collect_num.getText().toString());
                            if(item.isLiked())
                            {
                                iv_like_right.setImageResource(R.drawable.ic_community_like_right);
                                item.setLiked(false);
                                item.setLikedCount(like_count-1);
                                helper.setText(R.id.tv_community_collect_num,""+(like_count-1));

                            }
                            else
                            {
                                iv_like_right.setImageResource(R.drawable.ic_community_like_right_checked);
                                item.setLiked(true);
                                item.setLikedCount(like_count+1);
                                helper.setText(R.id.tv_community_collect_num,""+(like_count+1));
                            }
                            // A timer still pending for a different post is stopped and that
                            // post's current state is sent right away, so switching posts never
                            // drops a pending change.
                            if (clickTimer != null && clickTimerItem != item) {
                                clickTimer.cancel();
                                clickTimer = null;
                                setLiked(clickTimerItem);
                            }
                            if (clickTimer == null) {
                                clickTimerItem = item;

                                // Debounce for the like button. Every tap on the same post restarts
                                // a 400 ms countdown (a tap on another post sends the pending one
                                // first), so only the state after the last tap reaches the
                                // server. For example, like then unlike within 400 ms sends a
                                // single request for the unliked state.
                                clickTimer = new CountDownTimer(400, 100) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // Sends whatever liked state the post has when the
                                        // countdown ends, then clears the timer so the next tap
                                        // builds a new one.
                                        setLiked(item);
                                        clickTimer = null;

                                    }
                                };
                                // cancel on a freshly built timer changes nothing; start begins
                                // the 400 ms countdown.
                                clickTimer.cancel();
                                clickTimer.start();

                            } else {
                                // Another tap on the same post restarts the countdown from 400 ms.
                                clickTimer.cancel();
                                clickTimer.start();
                            }
                        }
                    }
                },200);

            }
        });
        //标签中的产品
        tagProducts = item.getTags_product();
        // Rows with no tag products hide the product list.
        if( tagProducts==null ||tagProducts.size()==0)
        {
            helper.setVisible(R.id.ls_products,false);
        }
        else
        {
            // Removes the first tag product whose tag id equals this screen's cmcid. The break
            // stops the loop right after removal, which keeps the for-each iterator from throwing
            // ConcurrentModificationException.
            for (TagProduct tagProduct:tagProducts)
            {
                if(tagProduct.getTag_id()== cmcid)
                {
                    tagProducts.remove(tagProduct);
                    break;
                }
            }
            LinearListView linearListView = helper.getView(R.id.ls_products);
            linearListView.setVisibility(View.VISIBLE);
            final ThreadProductTagInitor threadProductTagInitor = new ThreadProductTagInitor(this);
            final QuickAdapter<TagProduct> tagProductQuickAdapter = new QuickAdapter<TagProduct>
                    (this,R.layout.list_item_post_products)
            {


                @Override
                protected void convert(BaseAdapterHelper helper, TagProduct item)
                {
                    // initTag runs first, and the tag color, visibility and text are read only
                    // after it. parseColor throws IllegalArgumentException for a color string it
                    // cannot parse.
                    threadProductTagInitor.initTag(item);
                    android.widget.TextView suitTag = helper.getView(R.id.tv_tag);
                    // mutate() gives this view its own drawable state, so the tint does not spread
                    // to other views sharing the same background.
                    suitTag.setBackgroundDrawable
                            (DrawableTintUtil.
                                    tintDrawable(
                                            suitTag.getBackground().
                                                    mutate(),
                                            ColorStateList.
                                                    valueOf(Color.
                                                            parseColor(item.getTagColor()))));
                    helper.setImageUrl(R.id.ic_product_image,item.getImage()).
                            setText(R.id.tv_product_name,item.getName()).
                            setVisible(R.id.tv_tag,item.isTagVisible()).
                            setText(R.id.tv_tag,item.getTagText());
                }
            };
                    // A tap opens the product detail screen with the objectId of the tapped tag
                    // product.
                    linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(LinearListView parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setClass(DiscussProduct.this, ProductWebDetailActivity_.class);
                            intent.putExtra(ID, tagProductQuickAdapter.getData().get(position).getObjectId());
                            startActivity(intent);
                        }
                    });
            tagProductQuickAdapter.addAll(tagProducts);
            linearListView.setAdapter(tagProductQuickAdapter);
        }
        final List<Tag> tags = item.getTags();
        // Rows without tags hide the chip area. Otherwise old chips are removed first, because a
        // recycled row still holds the chips of the post it showed before.
        if (tags == null || tags.size() == 0) {
            helper.setVisible(R.id.add_tag,false);
        }
        else
        {
            MyFlowLayout flowLayout = helper.getView(R.id.add_tag);
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            // One layout params object is shared by all chips: wrap width, 25 dp high, with 10 dp
            // right and bottom margins.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dip2px(this,25));
            lp.rightMargin = margin;
            lp.bottomMargin = margin;
            for (int i = 0; i < tags.size(); i++) {
                android.widget.TextView flTextView = new android.widget.TextView(this);
                flTextView.setSingleLine();
                flTextView.setEllipsize(TextUtils.TruncateAt.END);
                flTextView.setText(tags.get(i).getName());
                flTextView.setTextColor(getResources().getColor(R.color.crop__button_text));
                // setTextSize(float) takes sp, so chips use 12 sp text, with 10 dp side and 5 dp
                // top/bottom padding.
                flTextView.setTextSize(12);
                flTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_post_tag));
                flTextView.setPadding(padding2, padding, padding2, padding);
                // Final copy of the loop index so the click listener opens the category post list
                // for this tag's id and name.
                final int tagIndex = i;
                flTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(DiscussProduct.this, CommunityCategoryPostActivity_.class);
                        intent.putExtra("cmcid", tags.get(tagIndex).getTag_id());
                        intent.putExtra("categoryName", tags.get(tagIndex).getName());
                        startActivity(intent);
                    }
                });
                flowLayout.addView(flTextView, lp);
            }
        }
        helper.setText(R.id.tv_community_user_name,item.getUser().getNick()).
                setText(R.id.expandable_text,item.getContent()).
                setText(R.id.tv_community_collect_num,""+item.getLikedCount());
        // The literal "刚刚" is shown unchanged; every other time string goes through
        // TimeTransferUtil.
        if("刚刚".equalsIgnoreCase(item.getCreateTime()))
        {
            helper.setText(R.id.tv_community_createtime,item.getCreateTime());
        }
        else
        {
            helper.setText(R.id.tv_community_createtime,TimeTransferUtil.transferTime(this,item.getCreateTime()));
        }
        if(item.isLiked())
        {
            helper.setImageResource(R.id.iv_like_right,R.drawable.ic_community_like_right_checked);

        }
        else
        {
            helper.setImageResource(R.id.iv_like_right,R.drawable.ic_community_like_right);

        }
        communityPostComments = item.getComments();
        final carbon.widget.LinearLayout linearLayout = helper.getView(R.id.lin_comments);
        // The comment preview appears only when the post has comments. The "view all N comments"
        // line appears only when commentCount is above 3, for example 7 gives a line with 7.
        if( communityPostComments!=null&& communityPostComments.size()!=0)
        {
            linearLayout.setVisibility(View.VISIBLE);
            if(item.getCommentCount()>3)
            {
                helper.setVisible(R.id.tv_comment_all_count,true);
                helper.setText(R.id.tv_comment_all_count,"查看全部"+item.getCommentCount()+"条评论");
            }
            else
            {
                helper.setVisible(R.id.tv_comment_all_count,false);
            }
            // A new comment adapter is built for every bind. Its convert shadows helper and item,
            // while the listeners below use the outer post.
            communityPostCommentQuickAdapter = new QuickAdapter<CommunityPostComment>(DiscussProduct.this, R.layout.list_item_comments) {
                                @Override
                                protected void convert(BaseAdapterHelper helper, CommunityPostComment item) {
                                    SpannableString sub = CommentsUtils.getSubText(DiscussProduct.this, item);
                                    MyTextView myTextView = (MyTextView) helper.getView().findViewById(R.id.tv_comment);
                                    myTextView.setText(sub);
                                }
                            };
                            ListView listView_comments = (ListView) helper.getView().findViewById(R.id.ls_comments);
                            listView_comments.setAdapter(communityPostCommentQuickAdapter);
                            communityPostCommentQuickAdapter.addAll(communityPostComments);
                            // The inner ListView sits inside a list row, so its height is fixed to
                            // the sum of its rows after the data is added; otherwise it would not
                            // show all its comments.
                            setListViewHeightBasedOnChildren(listView_comments);
                            listView_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Tapping a single comment opens the comments screen for the
                                    // post, or the login dialog when logged out. Unlike the block
                                    // click below it does not go through delayClick.
                                    if(!LoginUtil.ifLogin(DiscussProduct.this))
                            {
                                showLoginDialog();
                            }
                            else
                            {
                                Intent intent =new Intent();
                                intent.setClass(DiscussProduct.this, CommentCommunityActivity_.class);
                                intent.putExtra(ID,item.getId());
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
                            if(!LoginUtil.ifLogin(DiscussProduct.this))
                            {
                                showLoginDialog();
                            }
                            else
                            {
                                Intent intent =new Intent();
                                intent.setClass(DiscussProduct.this, CommentCommunityActivity_.class);
                                intent.putExtra(ID,item.getId());
                                startActivity(intent);
                            }
                        }
                    },200);

                }
            });
        }

        else
        {
            // Posts without comments hide the whole comment block.
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the three share content fields that showShareDialog later reads. Content longer than
     * 100 chars is cut to its first 100 plus "...", so 150 chars become 103. Empty content becomes
     * two spaces. The bracketed category name prefixes the share text, and the link carries the
     * post id.
     */
    private void setUpShareDialog(String imageUrl, int id,String categoryName,String content) {

        if(content.length()>100)
        {
            content= content.substring(0,100);
            content+="...";
        }
        if(content.length()==0)
        {
            content="  ";
        }
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl("http://www.share.example/sqtzxqi/?source=share&id="+id);
        ilikeBaseShareContent.setId(id);
        ilikeBaseShareContent.setType("thread");
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        weiboShareContent.setContent("「" + categoryName + "」" + content + "http://www.share.example/sqtzxqi/?source=share&id="+id + " (来自@示例应用)");
        weiXinShareContent.setTitle("「" + categoryName + "」");
        weiXinShareContent.setContent(content + " ");
        circleShareContent.setTitle("「" + categoryName + "」" + " " + content);
        circleShareContent.setContent("「" + categoryName + "」" + " " + content);
    }

    /**
     * Logged-in users get the action entry followed by cancel; logged-out users get only cancel.
     * The dialog receives the post id and the delete refresh callback. Callback code 200 dismisses
     * the dialog; any other code leaves it open.
     */
    private void showShareDialog(String actionText, int cmid) {
        if (LoginUtil.ifLogin(this)) {
            listContent = new String[]{actionText, "取消"};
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
        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {
                switch (code) {
                    case 200:
                        umengSocialShareDialog.dismiss();
                        break;
                    case 500:
                        break;
                    case 2010:
                        break;

                }
            }
        });
        umengSocialShareDialog.show();
    }
    /**
     * Runs on the UI thread because the share dialog calls it through the refresh callback. It
     * removes the row straight from the adapter's data and notifies, so position must be a valid
     * index or remove throws IndexOutOfBoundsException. Deleting the last row shows the empty
     * hint.
     */
    @UiThread
    public void deletItem(int position) {
        productAdapterByTime.getData().remove(position);
        productAdapterByTime.notifyDataSetChanged();
        if (productAdapterByTime.getCount() == 0) {
            tv_no_attention.setVisibility(View.VISIBLE);
            tv_no_attention.setText("谈谈你的使用心得吧~");
        } else {
            tv_no_attention.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the post's current local state rather than a toggle. A post that is now not liked
     * sends the cancel request, and a liked one sends the add request. On error code 0 the flag is
     * set before notifying observers so this activity skips its own echo. A successful add also
     * shows a toast when the returned credit is not 0. Failures only show a network toast.
     */
    private void setLiked(final CommunityTypeItem communityTypeItem) {
        DebugLog.i("communityTypeItem "+communityTypeItem.getId());
        boolean isLiked = communityTypeItem.isLiked();
        final int cmid = communityTypeItem.getId();
        if (!isLiked) {//已经赞过了,取消赞
            communityInterfaces.cancelmunityThreadLike(currentUserToken,cmid, new Callback<NetworkResponse>() {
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
        } else {//未点赞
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
     * Each row is measured with measure(0, 0), which is UNSPECIFIED mode, and the heights are
     * summed along with the dividers between rows. Example: 3 rows of 40 px and a 1 px divider
     * give 120 + 2 = 122 px. The only caller passes a non-empty adapter; with zero rows the
     * divider term would be negative.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {

            return;
        }


        int totalHeight = 0;

        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目

            View listItem = listAdapter.getView(i, null, listView);

// 计算子项View 的宽高

            listItem.measure(0, 0);

// 统计所有子项的总高度

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);

// listView.getDividerHeight()获取子项间分隔符占用的高度

// params.height最后得到整个ListView完整显示需要的高度
    }

    /**
     * Required by the base activity; this screen does nothing on network changes or content
     * notifications.
     */
    @Override
    public void networkReconnect() throws NullPointerException{

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    /**
     * Like broadcast from SetLikeUpdateObservable. Unless this activity sent the change itself, it
     * finds the first row with this id, sets its state and moves its count by one, for example 5
     * becomes 6 on a like, then redraws. A row that is not loaded is skipped and the list is still
     * redrawn.
     */
    @Override
    public void updateData(int cmid,boolean isLiked) {
        super.updateData();
        if(!isCurrentActivity) {
            communityTypeItems = productAdapterByTime.getData();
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

            productAdapterByTime.notifyDataSetChanged();
        }
    }

    /**
     * Clears the echo flag so broadcasts reach this list again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isCurrentActivity = false;
    }

    /**
     * Ends the analytics page and clears the echo flag, so like changes made on other screens
     * while this one is in the background update its rows.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscussProduct");
        MobclickAgent.onPause(this);
        isCurrentActivity = false;
    }
    /**
     * Builds the action bar and titles it with the TITLE extra.
     */
    public void setUpActionbar()
    {
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(
                getActionBar(),
                this,
                true
        );
        ilikeActionbar.setTitle(product_title);
        setUpActionBarView(ilikeActionbar.getContentView());
    }


    /**
     * Logged-out users get the login dialog. Otherwise the add-post screen opens with product
     * type, cmcid and, for "notproduct" only, the YYPE_IN extra. Request code 0 is used; the
     * answer is handled in onActivityResult by its result code only.
     */
    @Click(R.id.tv_add_post)
    void start_post() {
        if (!LoginUtil.ifLogin(this)) {
            showLoginDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AddPostActivity_.class);
            intent.putExtra("categoryName", "");
            intent.putExtra("type", "product");
            if(("notproduct").equalsIgnoreCase(inType)){
                intent.putExtra("YYPE_IN", "notproduct");
            }
            intent.putExtra("cmcid", cmcid);
            startActivityForResult(intent,0);
        }

    }
    /**
     * Result code 1 means a new post came back under the "data" extra, so data must be non-null
     * then. The post is inserted at position 0 of the adapter's own list, paging is reset, the
     * adapter is set again, the hint is updated and the list scrolls to the top. Any other result
     * code changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
            super.onActivityResult(requestCode,resultCode,data);
        DebugLog.i("resultCode "+resultCode);
        if(resultCode==1)
        {
            userAddCommunityTypeItem =(CommunityTypeItem) data.getSerializableExtra("data");
            lastLoadProductSize = 0;
            listView.setAdapter(productAdapterByTime);
            communityTypeItems = productAdapterByTime.getData();

            communityTypeItems.add(0,userAddCommunityTypeItem);


            if (communityTypeItems == null || communityTypeItems.size() == 0) {
                tv_no_attention.setVisibility(View.VISIBLE);
                tv_no_attention.setText("谈谈你的使用心得吧~");
            }
            else
            {
                tv_no_attention.setVisibility(View.GONE);
            }
            productAdapterByTime.notifyDataSetChanged();
            listView.smoothScrollToPosition(0);
        }

    }

}
