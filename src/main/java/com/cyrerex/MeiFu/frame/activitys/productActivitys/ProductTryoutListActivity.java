/*
 * Shows a list of product tryouts in one of two modes chosen by the "from" intent extra: the
 * user's own tryouts ("my_tryout") or the general tryout list. The adapter is first filled from a
 * locally saved JSON backup, then a Retrofit request replaces it with server data. In "my_tryout"
 * mode, scrolling to the bottom appends further pages, using the adapter's count and last item id
 * as the cursor. Every load turns the pull-to-refresh indicator on first and schedules its
 * completion afterwards, and the fields from, total and the adapter are shared by all of these
 * paths.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.Button;
import carbon.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.TryoutProduct;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetTryoutProduct;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * AndroidAnnotations generates the subclass ProductTryoutListActivity_, which is why intents below
 * target that class rather than this one.
 */
@EActivity(R.layout.activity_product_type_list_webview)
public class ProductTryoutListActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById(R.id.JazzlistView)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @ViewById(R.id.lin_no_items)
    LinearLayout lin_no_items;
    @ViewById(R.id.tv_no_items)
    TextView  tv_no_items;

    @ViewById(R.id.tv_into_tryout_list)
    Button tv_into_tryout_list;

    /**
     * Besides rendering rows, the adapter's contents drive paging: its count and its last item's
     * id become the next request's parameters.
     */
    QuickAdapter<TryoutProduct> tryoutProductAdapter;


    /**
     * LOAD_TYPE_NORMAL appends a page to the adapter; LOAD_TYPE_REFRESH replaces the contents,
     * rewrites the backup and resets total.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Adapter count at the moment the last page was requested, so the same page is not requested
     * twice. For example, with 10 items and total 0 a request is sent and total becomes 10; no new
     * request follows until the adapter holds more than 10 items.
     */
    private int total;
    /**
     * Only the value "my_tryout" (case-insensitive) selects the user's list; any other value gives
     * the general list.
     */
    private String from;
    /**
     * Runs on the UI thread one second later, so the indicator stays visible briefly even after a
     * fast or offline response.
     */
    @UiThread(delay = 1000)
    public void completeRefresh(){
        pullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        if (!pullToRefreshLayout.isRefreshing()){
            pullToRefreshLayout.setRefreshing(true);
        }
    }


    /**
     * initData must run first because initViews and setUpActionBar both branch on from.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionBar();

        MobclickAgent.onEventValue(this,getString(R.string.point_trial_list), UmengUtils.getUmengMap(),1);
    }

    @Override
    public void initData() {
        super.initData();
        // Callers must supply extras: if the intent has none, getExtras() returns null and this
        // line throws.
        from = getIntent().getExtras().getString("from");
    }

    @Override
    public void initViews() {
        // The empty-state panel belongs only to the user's list; the general list never shows it.
        if(!"my_tryout".equalsIgnoreCase(from)){
            lin_no_items.setVisibility(View.GONE);
        }

        // Opens a new instance of this screen in general-list mode, so the user can pick a tryout
        // to join.
        tv_into_tryout_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("from","product_list");
                intent.setClass(ProductTryoutListActivity.this,ProductTryoutListActivity_.class);
                startActivity(intent);
            }
        });

        // Pulling down reloads the first page from scratch, replacing whatever pages were
        // appended.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                DebugLog.i("refresh");
                getTryoutProduct(0,0 , LOAD_TYPE_REFRESH);
            }
        });

        // Seeded with the cached backup so rows appear before the network answers.
        tryoutProductAdapter = new QuickAdapter<TryoutProduct>(this, R.layout.product_tryout_list_itm, getBackUpData()) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final TryoutProduct item) {
                TextView tryout_data = (TextView)helper.getView().findViewById(R.id.tryout_data);
                TextView tryout_left_time = (TextView)helper.getView().findViewById(R.id.tryout_left_time);
                View view_body = helper.getView().findViewById(R.id.item_body);
                // Current tryouts get the date on the red background plus the remaining time; the
                // rest differ by mode: past entries in the user's list look muted, while upcoming
                // ones in the general list are styled as previews.
                if (item.isCurrentTryout()){
                    tryout_data.setText(item.getBeginDate());
                    tryout_data.setTextColor(getResources().getColor(R.color.ilike_white));
                    tryout_data.setBackgroundResource(R.drawable.shape_tryout_date_red);
                    tryout_left_time.setText(item.getTimeLeft()+"后结束");
                }else{
                    tryout_left_time.setText("");
                    if("my_tryout".equalsIgnoreCase(from)){
                        tryout_data.setText(item.getBeginDate());
                        tryout_data.setTextColor(getResources().getColor(R.color.ilike_text_normal_gray));
                        tryout_data.setBackgroundResource(R.drawable.shape_tryout_date_current);
                    }else{
                        tryout_data.setText(item.getBeginDate()+"预告");
                        tryout_data.setTextColor(getResources().getColor(R.color.ilike_white));
                        tryout_data.setBackgroundResource(R.drawable.shape_tryout_date_advance);
                    }

                }
                helper.setText(R.id.product_brand_name, item.getBrandName())
                        .setText(R.id.product_name, item.getProductName())
                        .setText(R.id.tryout_numbers,item.getItemCount()+"份免费试用");

                SimpleDraweeView icon = (SimpleDraweeView)helper.getView().findViewById(R.id.product_thumbnail_image);
                icon.setImageURI(Uri.parse(item.getProductImg()));
                // The listener is set again on every bind because row views are recycled and would
                // otherwise keep a stale item.
                view_body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the first row, the current tryout at the top, records this extra
                        // analytics event.
                        if (helper.getPosition()==0){
                            MobclickAgent.onEventValue(ProductTryoutListActivity.this,getString(R.string.point_today_trial),UmengUtils.getUmengMap(),1);
                        }

                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(ProductTryoutListActivity.this, ProductTryoutListDetailActivity_.class);
                                Bundle bundle = new Bundle();
                                // The detail screen receives the whole item as a Serializable plus
                                // a "from" value telling it which list opened it.
                                bundle.putSerializable("tryout_product", item);
                                if ("my_tryout".equalsIgnoreCase(from))
                                    bundle.putString("from", "my_tryout");
                                else
                                    bundle.putString("from", "tryout_list");

                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        },200);
                    }
                });
            }
        };
        // Endless scrolling is wired only for the user's list; the general list request takes no
        // paging parameters.
        if( "my_tryout".equalsIgnoreCase(from)){
            listView.setOnScrollListener(this);
        }

        listView.setAdapter(tryoutProductAdapter);
        DebugLog.i("init");
        // The first load is a refresh so server data replaces the backup contents and the backup
        // is rewritten.
        getTryoutProduct(0,0, LOAD_TYPE_REFRESH);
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
     * Returning to this screen, for example from the detail page, reloads the list so changes made
     * elsewhere appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        startRefreshing();
        DebugLog.i("onRestart");
        getTryoutProduct(0,0, LOAD_TYPE_REFRESH);
    }

    /**
     * Cursor for the next page: the id of the last row, or 0 when the list is empty, matching the
     * value a refresh sends.
     */
    private int getProductsLastId() {
        if (tryoutProductAdapter.getCount() == 0){
            return 0;
        }
        return tryoutProductAdapter.getItem(tryoutProductAdapter.getCount() - 1).getId();
    }

    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(),this);
        if ("my_tryout".equalsIgnoreCase(from)){
            ilikeMaterialActionbar.setTitle(getString(R.string.product_my_tryout_list));
        }else {
            ilikeMaterialActionbar.setTitle(getString(R.string.product_type_list_title));
        }
        setUpActionBarView(ilikeMaterialActionbar.getContentView());

    }

    /**
     * total_num and lastId are only sent in "my_tryout" mode; type decides whether the result is
     * appended or replaces the list.
     */
    private void getTryoutProduct(int total_num,final int lastId,final int type) {
        startRefreshing();
        // When offline, no request is made; the user is warned and the indicator that was just
        // started is scheduled to stop.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {

            Callback<NetworkResponse> iLikeServer = new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // error_code 0 marks success; the rows are parsed from the "list" array inside
                    // data, and any other code shows the server's message instead.
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        List<TryoutProduct> tryoutProduct = gson.fromJson((networkResponse.getData().getAsJsonObject().get("list")), new TypeToken<List<TryoutProduct>>() {
                        }.getType());
                        switch (type){
                            case LOAD_TYPE_NORMAL:
                                tryoutProductAdapter.addAll(tryoutProduct);
                                break;
                            case LOAD_TYPE_REFRESH:
                                tryoutProductAdapter.replaceAll(tryoutProduct);
                                saveBackUpData(tryoutProduct);
                                total = 0;
                                break;
                        }
                        // The list view's count reflects the adapter after the update, so an empty
                        // result hides the list in both modes.
                        if (listView.getCount()==0){
                            listView.setVisibility(View.GONE);
                            if ("my_tryout".equalsIgnoreCase(from)){
                                lin_no_items.setVisibility(View.VISIBLE);
                            }else{
                                lin_no_items.setVisibility(View.GONE);
                            }
                        }else{
                            listView.setVisibility(View.VISIBLE);
                            lin_no_items.setVisibility(View.GONE);
                        }

                    }else {
                        showToast(networkResponse.getMessage());
                    }
                    // Completion is scheduled on every outcome, including failure below, otherwise
                    // the indicator would spin forever and also block onScroll paging.
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            };

            GetTryoutProduct tryoutProductinterface = RetrofitInstance.getRestAdapter().create(GetTryoutProduct.class);
            if ("my_tryout".equalsIgnoreCase(from))
                tryoutProductinterface.getUserTryout(currentUserToken, total_num, lastId, iLikeServer);
            else
                tryoutProductinterface.getProductTryoutList(currentUserToken, iLikeServer);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page only when the last row is visible, no load is in progress and the
        // list is not empty.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && !pullToRefreshLayout.isRefreshing() && tryoutProductAdapter.getCount()!=0) {
            // When the previous page added nothing, the count equals total and paging stops; a
            // refresh resets total to 0 to allow it again.
            if ( tryoutProductAdapter.getCount() > total) {
                total = tryoutProductAdapter.getCount();
                getTryoutProduct(total,getProductsLastId(),LOAD_TYPE_NORMAL);
            }
        }

    }

    /**
     * Every child of the layout starts the pull gesture; the listener is attached only when one is
     * given.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this)
                .allChildrenArePullable();

        if (onRefreshListener != null)
            setupWizard.listener(onRefreshListener);

        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * Returns an empty list when no backup exists or the stored text cannot be parsed, so the
     * adapter always starts with a list.
     */
    private List<TryoutProduct> getBackUpData(){
        List<TryoutProduct> data = new ArrayList<>();
        String backup_date = BackUpDataUtil.getBackUpData(this);
        if (backup_date!=null){
            try{
                Gson gson = new Gson();
                data = gson.fromJson(backup_date, new TypeToken<List<TryoutProduct>>() {}.getType());
            }catch (JsonSyntaxException | IllegalStateException e){
                // unreadable backup: start with an empty list
            }

        }
        return  data;
    }

    private void saveBackUpData(List data){
        Gson gson =  new Gson();

        // Only the first 20 rows are kept: 35 rows save indexes 0 to 19, while 12 rows are saved
        // in full.
        String backUpData = gson.toJson(data.subList(0,data.size()<20?data.size():20),new TypeToken<List<TryoutProduct>>() {}.getType());
        BackUpDataUtil.saveBackUpData(this,backUpData);
    }
}
