/*
 * Two-pane screen for browsing recommended community topics: the left list holds topic genres and
 * the right list the topics of the selected genre, with pull-to-refresh and endless loading.
 * getThemeType loads the genres, prepends an entry with id -1 and loads the first page for it. For
 * id -1, topics are fetched page by page, using the last shown topic's id as the cursor. For other
 * genres, all topic ids are fetched once and getCommunityCategoryByIds consumes them twenty at a
 * time. onScroll drives later pages, and startRefreshing and completeRefresh wrap the requests.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityCategory;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CreateThemeTwoTypeItem;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.getAllRecommendCategoryIdByGenre;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.getCategoryByTitle;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.getCommunityGenreList;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.acitivity_recomment_theme)
public class RecommentTheme extends IlikeActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
    /**
     * Load modes: NORMAL appends a page to the right list, while REFRESH replaces its contents and
     * resets categoryTotal_recently.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    @ViewById(R.id.search_button)
    RelativeLayout search_button;
    private CommunityInterfaces communityInterfaces;
    /**
     * Ids of the selected genre's topics not yet requested; getCommunityCategoryByIds removes ids
     * from the front as it sends them, so this list shrinks with each page.
     */
    private List<Integer> categoryIds;                      //话题ID列表
    /**
     * Adapter size last seen by onScroll; a page load starts only when the adapter grows past it.
     * It is reset to 0 on refresh, so the replaced list triggers the next page.
     */
    private int categoryTotal_recently;                     //话题总数
    /**
     * Last page decoded from a response; both loading paths write it.
     */
    private List<CommunityCategory> communityCategories_recently;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewById(R.id.recomment_theme_tv_nomore)
    TextView recomment_theme_tv_nomore;
    @ViewById(R.id.recomment_theme_lv_left)
    ListView recomment_theme_lv_left;
    @ViewById(R.id.recomment_theme_lv_right)
    ListView recomment_theme_lv_right;
    private QuickAdapter<CreateThemeTwoTypeItem> adapter_left;
    private QuickAdapter<CommunityCategory> adapter_right;
    private List<CreateThemeTwoTypeItem> topicData ;

    /**
     * Index of the selected row in the left list; once genres have loaded, row 0 is the prepended
     * id -1 entry.
     */
    private int mCurrentPositionLeft = 0;
    private getCategoryByTitle getCategoryByTitle;
    private getAllRecommendCategoryIdByGenre getAllRecommendCategoryIdByGenre;

    /**
     * communityInterfaces is created before initViews, because initViews calls getThemeType, whose
     * later steps send requests through it.
     */
    @AfterViews
    void init(){
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        initData();
        initViews();
        setUpActionBar();
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {


    }

    @Override
    public void initData() {
        super.initData();
        mCurrentPositionLeft = 0;
    }

    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                // Before getThemeType has succeeded there is no genre to reload, so the spinner is
                // just stopped.
                if(topicData == null){
                    completeRefresh();
                    return;
                }
                // Both branches reload the selected genre from the start (lastId 0) in replace
                // mode.
                if(mCurrentPositionLeft == 0){
                    getAllCommunityCategoryIdList(LOAD_TYPE_REFRESH,topicData.get(mCurrentPositionLeft).getId(),0);
                }else {
                    getAllCommunityCategoryIdList(LOAD_TYPE_REFRESH,topicData.get(mCurrentPositionLeft).getId(),0);
                }
            }
        });

        adapter_left = new QuickAdapter<CreateThemeTwoTypeItem>(this,R.layout.aciivity_recomment_theme_item_left) {
            @Override
            protected void convert(BaseAdapterHelper helper, CreateThemeTwoTypeItem item) {
                helper.setText(R.id.recomment_theme_item_left_tv, item.getName());
                // Only the selected row's text view is enabled, and the layout styles that state;
                // onItemClick calls notifyDataSetChanged so every row is rebound after the
                // selection changes.
                helper.getView().findViewById(R.id.recomment_theme_item_left_tv).setEnabled(mCurrentPositionLeft == helper.getPosition());
            }
        };
        recomment_theme_lv_left.setAdapter(adapter_left);
        recomment_theme_lv_left.setOnItemClickListener(this);

        getThemeType();



        adapter_right = new QuickAdapter<CommunityCategory>(this,R.layout.aciivity_recomment_theme_item_right) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CommunityCategory item) {
                LinearLayout categoryLine = (LinearLayout) helper.getView().findViewById(R.id.community_category_line);
                helper.setText(R.id.tv_community_category_title, item.getCategoryName())
                        .setText(R.id.tv_community_category_total,item.getTotalCount()+"条内容");

                SimpleDraweeView draweeView = (SimpleDraweeView)helper.getView().findViewById(R.id.iv_community_category);
                draweeView.setImageURI(Uri.parse(item.getImage()));
                // The separator under the last row is hidden; INVISIBLE keeps its space in the
                // layout.
                if(helper.getPosition() == adapter_right.getCount()-1){
                    categoryLine.setVisibility(View.INVISIBLE);
                }else{
                    categoryLine.setVisibility(View.VISIBLE);
                }
                // The listener is set on the row view itself, so taps on topics are handled here;
                // the right list has no item click listener.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                // The topic type, compared ignoring case, picks the list screen to
                                // open; the same four extras are sent in each case.
                                if("thread".equalsIgnoreCase(item.getCategoryType())){
                                    intent.setClass(getApplicationContext(), CommunityCategoryPostActivity_.class);
                                }else if("signin".equalsIgnoreCase(item.getCategoryType())){
                                    intent.setClass(getApplicationContext(), OnePunchCardListActivity_.class);
                                }else if("vote".equalsIgnoreCase(item.getCategoryType())){
                                    intent.setClass(getApplicationContext(), VoteListActivity_.class);
                                }
                                intent.putExtra("cmcid",item.getId());
                                intent.putExtra("categoryName",item.getCategoryName());
                                intent.putExtra("categoryType", item.getCategoryType());
                                intent.putExtra("categoryImage",item.getImage());
                                startActivity(intent);
                            }
                        },200);
                    }
                });

            }
        };
        recomment_theme_lv_right.setAdapter(adapter_right);
        recomment_theme_lv_right.setOnScrollListener(this);


        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(RecommentTheme.this, SearchThemeActivity_.class);
                        startActivity(intent);
                    }
                },200);
            }
        });

    }


    /**
    *@Description  获取话题类型列表
    */
    public void getThemeType(){
        getCommunityGenreList getthemeType = RetrofitInstance.getRestAdapter().create(getCommunityGenreList.class);

        // With error code 0 the genre list is decoded, an id -1 entry is inserted at index 0 and
        // shown, and the right list is loaded for it in replace mode. A non-zero code shows the
        // server message, and a network failure does nothing.
        getthemeType.getCommunityGenreList(new retrofit.Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, retrofit.client.Response response) {

                if(networkResponse.getError_code() == 0){
                    Gson gson = new Gson();
                    topicData = gson.fromJson(networkResponse.getData(),
                            new TypeToken<List<CreateThemeTwoTypeItem>>() {
                            }.getType());
                    CreateThemeTwoTypeItem typeItem = new CreateThemeTwoTypeItem();
                    typeItem.setName("最新");
                    typeItem.setId(-1);
                    // Index 0 must hold the id -1 entry: getAllCommunityCategoryIdList picks the
                    // paged path by gid -1, and onScroll picks it by position 0.
                    topicData.add(0,typeItem);
                    adapter_left.replaceAll(topicData);
                    getAllCommunityCategoryIdList(LOAD_TYPE_REFRESH,topicData.get(0).getId(), 0);

                }else {
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }


    /**
     * gid -1 selects the paged request, where lastId is the id of the last topic already shown (0
     * for the first page). Any other gid fetches the genre's full id list and then the first
     * twenty topics, and lastId is not used.
     */
    private void getAllCommunityCategoryIdList(final int type, int gid, int lastId){
        final Gson gson = new Gson();

        if(gid == -1){
            getCategoryByTitle = RetrofitInstance.getRestAdapter().create(getCategoryByTitle.class);
            startRefreshing();
            getCategoryByTitle.getCategoryByTitle("",lastId,true,new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if(networkResponse.getError_code() == 0){
                        communityCategories_recently = gson.fromJson(networkResponse.getData(),
                                new TypeToken<List<CommunityCategory>>() {
                                }.getType());
                        // A NORMAL page is appended; REFRESH replaces the list and zeroes
                        // categoryTotal_recently, so the next onScroll call requests the following
                        // page.
                        switch (type) {
                            case LOAD_TYPE_NORMAL:
                                adapter_right.addAll(communityCategories_recently);
                                break;
                            case LOAD_TYPE_REFRESH:
                                categoryTotal_recently = 0;
                                adapter_right.replaceAll(communityCategories_recently);
                                break;
                            default:
                                break;
                        }
                        completeRefresh();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            });
            // These run as soon as the request is sent rather than when it answers, so the list is
            // shown even if the page comes back empty.
            recomment_theme_tv_nomore.setVisibility(View.INVISIBLE);
            recomment_theme_lv_right.setVisibility(View.VISIBLE);
        }else{
            getAllRecommendCategoryIdByGenre = RetrofitInstance.getRestAdapter().create(getAllRecommendCategoryIdByGenre.class);
            getAllRecommendCategoryIdByGenre.getAllRecommendCategoryIdByGenre(gid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {

                    if(networkResponse.getError_code() == 0){
                        // Only the "list" field of the data object is read. The whole id list is
                        // replaced, so ids left over from the previous genre are dropped.
                        categoryIds = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"),
                                new TypeToken<List<Integer>>() {
                                }.getType());

                        String str = gson.toJson(categoryIds);
                        // An empty or missing list shows the no-more text in place of the topic
                        // list; getCommunityCategoryByIds then returns without sending a request.
                        if(categoryIds == null || categoryIds.size() ==0){
                            recomment_theme_tv_nomore.setVisibility(View.VISIBLE);
                            recomment_theme_lv_right.setVisibility(View.INVISIBLE);
                        }else{
                            recomment_theme_tv_nomore.setVisibility(View.GONE);
                            recomment_theme_lv_right.setVisibility(View.VISIBLE);
                        }
                        getCommunityCategoryByIds(type,gid);
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

    }



    /**
     * Builds a comma-separated id string from up to twenty ids taken off the front of categoryIds.
     * With ids [5, 8, 13], the loop takes all three, breaks at i = 3, and sends 5,8,13 once the
     * trailing comma is cut. With 45 ids, successive calls send 20, then 20, then 5. If no ids
     * remain at i = 0, it returns before any request, so the spinner is not started.
     */
    private void getCommunityCategoryByIds(final int type,final int gid){
        String cmcids = "";
        for(int i = 0;i < 20;i ++){
            if(categoryIds != null && categoryIds.size() != 0){
                int id = categoryIds.get(0);
                cmcids += (id + ",");
                categoryIds.remove(0);
            }else{
                if(i == 0){
                    return;
                }else{
                    break;
                }
            }
        }
        // Removes the trailing comma; at least one id is present here, because an empty list
        // returns at i = 0.
        cmcids = cmcids.substring(0,cmcids.length() - 1);
        final Gson gson = new Gson();

        startRefreshing();
        DebugLog.d("start------------------");
        // Sends the current user token together with the ids; on this path completeRefresh runs
        // whatever the error code.
        communityInterfaces.getCommunityCategoryByIds(currentUserToken, cmcids, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if(networkResponse.getError_code() == 0){
                    communityCategories_recently = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"),
                            new TypeToken<List<CommunityCategory>>() {
                            }.getType());
                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            adapter_right.addAll(communityCategories_recently);
                            break;
                        case LOAD_TYPE_REFRESH:
                            categoryTotal_recently = 0;
                            adapter_right.replaceAll(communityCategories_recently);
                            DebugLog.d(".................2");
                            break;
                        default:
                            break;
                    }
                }
                completeRefresh();
                DebugLog.d("stop------------------");
            }

            @Override
            public void failure(RetrofitError error) {
                completeRefresh();
            }
        });

    }

    @Override
    public void notifyContent() {

    }

    /**
     * The right button opens topic creation for logged-in users and shows the login dialog
     * otherwise. A logged-in tap is also reported to Umeng as a create-theme event before the
     * screen starts.
     */
    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "创建话题", true);
        ilikeMaterialActionbar.setTitle(getString(R.string.all_community_category_title));
        ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {

                                if(!LoginUtil.ifLogin(getApplicationContext())){
                                    showLoginDialog();
                                }else{
                                    MobclickAgent.onEventValue(RecommentTheme.this,getString(R.string.point_create_theme), UmengUtils.getUmengMap(),1);
                                    Intent intent = new Intent();
                                    intent.setClass(RecommentTheme.this, CreateThemeOne_.class);
                                    startActivity(intent);
                                }

                    }
                },200);

            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Called by the ListView for the right list. Each time the adapter holds more items than last
     * recorded, the new size is stored first, so one list size triggers one load, whatever the
     * scroll position. Loading stops once a response adds nothing. Row 0 asks for the paged page
     * after the last item's id, and other genres take the next twenty ids. For example, a refresh
     * leaves 20 items and a total of 0, so the next call stores 20 and loads another page.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter_right.getCount() != 0) {
            if (adapter_right.getCount() > categoryTotal_recently) {
                categoryTotal_recently = adapter_right.getCount();
                if(mCurrentPositionLeft == 0){

                    getAllCommunityCategoryIdList(LOAD_TYPE_NORMAL,topicData.get(mCurrentPositionLeft).getId(),adapter_right.getItem(adapter_right.getCount() - 1).getId());
                }else{
                    getCommunityCategoryByIds(LOAD_TYPE_NORMAL, 111);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping the selected row does nothing. A new row becomes selected, the left list is
        // rebound to move the highlight, and the right list is reloaded for that genre in replace
        // mode.
        if (mCurrentPositionLeft != position) {
            mCurrentPositionLeft = position;
            adapter_left.notifyDataSetChanged();
            if(position == 0){
                DebugLog.d("////////////////////");
                getAllCommunityCategoryIdList(LOAD_TYPE_REFRESH,topicData.get(position).getId(),0);
            }else{
                getAllCommunityCategoryIdList(LOAD_TYPE_REFRESH,topicData.get(position).getId(),0);
            }
        }
    }

    /**
     * Every child of the layout can start the pull; the listener is attached only when one is
     * given.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this)
                .allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * Posted to the UI thread after a one-second delay, so the spinner stays up at least that long
     * after a response; the null check covers calls made before the layout is injected.
     */
    @UiThread(delay = 1000L)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    /**
     * Turns the spinner on only if it is not already running, so overlapping requests do not set
     * it again.
     */
    @UiThread
    void startRefreshing() {
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Umeng page and session timing start here and end in onPause, so the two calls must stay
     * paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(RecommentTheme.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RecommentTheme.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

}
