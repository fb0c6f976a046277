/*
 * Shows one recommendation category as a pull-to-refresh list of articles, loaded page by page
 * from the server. The caller's intent extras set the category, the title and how a tapped item
 * opens the detail screen. The first page loads once the views are bound. Pulling down reloads the
 * list and replaces it, and scrolling to the bottom requests the next page, keyed by the last
 * item's creation time. The field productTotal is shared by onScroll and the refresh callback to
 * allow one load-more request per page, and the refresh indicator is driven on the UI thread by
 * startRefreshing and completeRefresh.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partHomePage.RecommentSkinItemBean;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.PartUserHomePage.getRecommentCategery;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_home_normal_from)
public class RecommentNormalCatogeryActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById(R.id.morelook_lv)
    ListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @Bean
    UserInfoUtils userInfoutils;

    /**
     * Holds the loaded items in list order; its size drives paging and its last item gives the
     * cursor for the next page.
     */
    private QuickAdapter<RecommentSkinItemBean> RecommentCatogeryAdapter;

    private String ReadCategory;

    private int readCategoryID;

    /**
     * Checked in goToRecommentNormal to decide which extras the detail screen receives.
     */
    private String intype;
    private String data;
    private int id;

    /**
     * Item count at which the last load-more request was sent; 0 means no request has been sent
     * since the list was built or refreshed.
     */
    private int productTotal;

    /**
     * Passed to getCatogeryProduct to choose whether a successful response is appended to the
     * adapter or replaces its contents.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;

    private IlikeMaterialActionbar ilikeMaterialActionbar;

    /**
     * The extras are read first because setUpActionBar and the first request depend on them; the
     * first request sends an empty cursor, the same value getProductsLastId returns for an empty
     * list.
     */
    @AfterViews
    void init() {
        readCategoryID = getIntent().getExtras().getInt("readCategoryID");
        ReadCategory = getIntent().getExtras().getString("readCategory");
        intype = getIntent().getExtras().getString("INTYPE");
        data = getIntent().getExtras().getString("data");
        id = getIntent().getExtras().getInt(ID);
        initViews();
        initData();

        setUpActionBar();

        getCatogeryProduct(readCategoryID, "", LOAD_TYPE_NORMAL);
    }

    private void setUpActionBar() {
        ilikeMaterialActionbar = new IlikeMaterialActionbar(this.getActionBar(), this, true);
        ilikeMaterialActionbar.setTitle(ReadCategory);
        // A double click on the action bar scrolls back to the top; the count check skips an empty
        // list.
        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack(){
            @Override
            public void doClick(){
                if(listView != null && listView.getCount() != 0)
                    listView.smoothScrollToPosition(0);
            }
        });
        super.setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                // Reloads from an empty cursor with the refresh type, so the response replaces the
                // list instead of adding to it.
                getCatogeryProduct(readCategoryID, "", LOAD_TYPE_REFRESH);
            }
        });

        RecommentCatogeryAdapter = new QuickAdapter<RecommentSkinItemBean>(this,R.layout.list_skinuser_recomment_from) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RecommentSkinItemBean item) {
                SimpleDraweeView simpleDraweeView =(SimpleDraweeView) helper.getView().findViewById(R.id.skin_recomment_iv);
                // Fixes each cover at 1.6 times as wide as it is tall, so rows keep one shape
                // before their images arrive.
                simpleDraweeView.setAspectRatio(1.6f);
                helper
                        .setImageUrl(R.id.skin_recomment_iv, item.getCoverImage())
                        .setText(R.id.skin_recomment_content, item.getContent())
                        .setText(R.id.skin_recomment_from, item.getReadCategory())
                        .setText(R.id.skin_recomment_readcount, item.getReadCount()+"人阅读");

                // The listener captures this row's item through the final parameter, so a recycled
                // row opens whichever item it was last bound to.
                helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToRecommentNormal(item);
                    }
                });

                helper.getView().findViewById(R.id.skin_recomment_readLine);
            }
        };

        // The scroll listener is what triggers load-more, so it must be registered for paging to
        // happen.
        listView.setOnScrollListener(this);
        listView.setAdapter(RecommentCatogeryAdapter);
    }

    private void getCatogeryProduct(int categeryID, String lastID, final int type){
        getRecommentCategery getRecommentCategery = RetrofitInstance.getRestAdapter()
                .create(getRecommentCategery.class);
        startRefreshing();
        // The call is asynchronous; its result arrives in the callback below, after
        // getCatogeryProduct has returned.
        getRecommentCategery.getRecommentCategery(categeryID, lastID, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse mResponse, Response response) {
                // A non-zero error_code leaves the list unchanged; the indicator is still cleared
                // by the completeRefresh call at the end of this method.
                if (mResponse.getError_code() == 0) {//请求成功，返回数据

                    Gson gson = new Gson();
                    // The items are read from the "list" array inside the response's data object.
                    List<RecommentSkinItemBean> recommentDataList = gson.fromJson(mResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<RecommentSkinItemBean>>(){}.getType());
                    DebugLog.d(recommentDataList.toString());
                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            RecommentCatogeryAdapter.addAll(recommentDataList);
                            break;

                        case LOAD_TYPE_REFRESH:
                            RecommentCatogeryAdapter.replaceAll(recommentDataList);
                            // After a refresh, the paging baseline is reset to zero. This way the
                            // next scroll to the bottom can load more pages again.
                            productTotal = 0;
                            break;
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                completeRefresh();
            }
        });
        // This runs right after the request is queued, not after it finishes; because
        // completeRefresh waits one second, the indicator hides about a second after the request
        // starts.
        completeRefresh();
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This callback runs on every scroll event, so it only acts when the last row is visible
        // and no refresh is showing.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && (!pullToRefreshLayout.isRefreshing())) {
            // With 10 items and productTotal at 0, productTotal becomes 10 and the next page is
            // requested. If that page adds nothing, the count stays at 10, which is not greater
            // than 10, so scrolling sends no further requests until a refresh resets productTotal.
            if (RecommentCatogeryAdapter.getCount() > 0 && RecommentCatogeryAdapter.getCount() > productTotal) {
                productTotal = RecommentCatogeryAdapter.getCount();
                getCatogeryProduct(readCategoryID, getProductsLastId(), LOAD_TYPE_NORMAL);
            }
        }
    }

    @Override
    public void notifyContent() {

    }

    /**
     * Builds the paging cursor by parsing the last item's createTime with the given pattern and
     * turning it into a timestamp string through TimeTransferUtil.
     */
    private String getProductsLastId() {
        if(RecommentCatogeryAdapter.getCount() == 0)
            return "";
        return TimeTransferUtil.date2TimeStamp(RecommentCatogeryAdapter.getItem(RecommentCatogeryAdapter.getCount() - 1).getCreateTime(), "yyyy-MM-dd HH:mm:ss");
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this)
                .allChildrenArePullable();
        if(onRefreshListener != null)
            setupWizard.listener(onRefreshListener);
        setupWizard.setup(mPullToRefreshLayout);
    }

    public void goToRecommentNormal(RecommentSkinItemBean item) {
        // The comparison ignores case, and any other value, including null, takes the plain branch
        // that passes only the "id" extra.
        if("intype_me".equalsIgnoreCase(intype))
        {
            Intent intent = new Intent();
            Bundle bundle = new  Bundle();
            // In this branch the detail screen gets the item id under ID, plus the item's main
            // fields serialized as UserCollections JSON under "data".
            bundle.putInt(ID, item.getId());
            UserCollections temp = new UserCollections();
            temp.setContent(item.getContent());
            temp.setCoverImage(item.getCoverImage());
            temp.setReadCategory(item.getReadCategory());
            temp.setId(item.getId());
            temp.setReadCategoryID(item.getReadCategoryID());
            Gson gson = new Gson();
            String date = gson.toJson(temp, UserCollections.class);
            bundle.putString("data", date);

            intent.putExtras(bundle);
            intent.setClass(this,ReadDetailActivity_.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(this,ReadDetailActivity_.class);
            intent.putExtra("id",item.getId());
            startActivity(intent);
        }

    }


    /**
     * Posted to the UI thread and run after one second; the null check covers a call made before
     * the views are bound.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if(pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        // Posted to the UI thread, and it only turns the indicator on when it is not already
        // showing.
        if(pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing())
            pullToRefreshLayout.setRefreshing(true);
    }
}
