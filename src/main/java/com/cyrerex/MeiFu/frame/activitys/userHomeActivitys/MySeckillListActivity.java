/*
 * Shows the current user's seckill orders in a pull-to-refresh list and opens the matching detail,
 * payment-status or logistics screen from each row. After the views are bound, init sets up the
 * action bar, then initViews builds the adapter and asks for the first page. Pull-to-refresh,
 * notifyContent and onRestart reload from the start with a null last id and replace the list.
 * Scrolling to the bottom asks for the next page, keyed by the last shown order id, and appends
 * it. The refresh spinner also acts as the in-flight flag: onScroll reads it and getMySeckillList
 * sets and clears it.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.serviceActivitys.ServiceSeckillDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.serviceActivitys.ServiceSeckillPayedDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partsell.MySeckillList;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.utils.pay.PriceUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_my_seckill_list)
public class MySeckillListActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById
    ListView ls_my_seckill;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;

    private QuickAdapter<MySeckillList> mySeckillListQuickAdapter;
    /**
     * Holds only the most recent response page; each successful request overwrites it before it is
     * handed to the adapter.
     */
    private List<MySeckillList> mySeckillLists;
    //代约商品的总数
    private int productTotal;
    /**
     * Constant-valued final fields, so they can serve as switch case labels; NORMAL appends a page
     * and REFRESH replaces the whole list.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;

    @AfterViews
    void init() {
        // The action bar is set up before initViews, and the injected views are already bound at
        // this point, so initViews can attach the adapter to ls_my_seckill.
        setUpActionbar();
        initData();
        initViews();
        MobclickAgent.onEventValue(this,getString(R.string.point_my_seckill),UmengUtils.getUmengMap(),1);
    }

    /**
     * Built fresh on every customer-service click, so the right-hand avatar always reflects the
     * currently saved head image URL.
     */
    private YSFOptions options(){
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        UICustomization uiCustomization = new UICustomization();
        uiCustomization.rightAvatar = getHeadImage();
        options.uiCustomization = uiCustomization;
        return options;
    }

    /**
     * Reads key "url" from the private preferences file "URL" and falls back to an empty string
     * when nothing is stored.
     */
    public String getHeadImage(){
        //获取的SP中保存的头像
        return getApplication().getSharedPreferences("URL", 0).getString("url", "");
    }

    /**
     * 初始化Actionbar
     */
    private void setUpActionbar() {
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.customer_service), true);
        ilikeActionbar.setTitle(getString(R.string.my_seckill));
        // The right button is the customer-service entry; it is colored here and gets its click
        // handler below.
        ilikeActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options are pushed before the availability check, so the current avatar applies
                // to the chat screen that opens next.
                Unicorn.updateOptions(options());
                if(!Unicorn.isServiceAvailable()){
                    Toast.makeText(MySeckillListActivity.this,"客服初始化失败",Toast.LENGTH_LONG).show();
                }else{
                    ConsultSource source = new ConsultSource("", "1", null);
                    // No product card is attached, so the chat opens as a general consultation.
                    source.productDetail = null;
                    Unicorn.openServiceActivity(MySeckillListActivity.this,"美小家",source);
                }
            }
        });
        ilikeActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                // Skips the scroll when the view is not bound or the list is empty, so a double
                // click on an empty screen does nothing.
                if(ls_my_seckill!=null && ls_my_seckill.getCount()!=0){
                    ls_my_seckill.smoothScrollToPosition(0);
                }
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @Override
    public void initData() {
        // Adds nothing beyond the superclass; all list setup happens in initViews.
        super.initData();
    }

    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                // A null last id makes the request start from the first page, and total 0 resets
                // productTotal once the refresh succeeds, which lets paging start again.
                getMySeckillList(0, LOAD_TYPE_REFRESH, null);
            }
        });
        mySeckillListQuickAdapter=new QuickAdapter<MySeckillList>(this,R.layout.list_item_my_seckill) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MySeckillList item) {
                // The quantity fills both the header count and the per-unit multiplier, and prices
                // are shown through PriceUtil.formatFloat.
                helper.setText(R.id.tv_myseckill_total_count, "共" + item.getQuantity() + "件商品")
                        .setText(R.id.tv_myseckill_title, item.getTitle())
                        .setText(R.id.tv_myseckill_price, "￥" + PriceUtil.formatFloat(item.getIndividual_price()))
                        .setText(R.id.tv_myseckill_count, " x " + item.getQuantity())
                        .setText(R.id.tv_myseckill_total_price, "￥" + PriceUtil.formatFloat(item.getTotal_price()))
                        .setImageUrl(R.id.iv_my_seckill, item.getImage());
                final TextView tv_myseckill_status=helper.getView(R.id.tv_myseckill_status);
                final TextView tv_into_order_detail=helper.getView(R.id.tv_into_order_detail);
                // Service orders and other orders share the status colors but differ in status 3,
                // the action button and which detail screen a row opens.
                if(item.getDataType().equals("service")){
                    int status = item.getStatus();
                    //系统时间与开单时间之间的分钟数
                    int minute=(int) TimeTransferUtil.subtractTimeToMin(item.getSystemTime(), item.getCreateTime());
                    // An order still unpaid more than 15 minutes after creation is shown as
                    // cancelled; for example, created 10:00 with system time 10:20 gives minute
                    // 20, so status 0 becomes -2. Only the label changes, and the row click below
                    // still reads the raw status.
                    if (status == 0 && minute > 15) {
                        status = -2;
                    }
                    // Row views can be reused, so every branch sets the action button's visibility
                    // explicitly instead of relying on its previous state.
                    if (status == 0) {
                        tv_myseckill_status.setText(getString(R.string.status_wait_to_pay));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.ilike_red));
                        tv_into_order_detail.setVisibility(View.VISIBLE);
                        tv_into_order_detail.setText(getString(R.string.pay_now));
                        // mutate() gives this row its own copy of the background drawable, so
                        // tinting it does not recolor other rows that share the same drawable.
                        tv_into_order_detail.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_into_order_detail.getBackground().mutate(), ColorStateList.valueOf(getResources().getColor(R.color.ilike_red))));
                        // Clears any listener a reused row may carry, so the pay-now button itself
                        // does nothing and payment goes through the row's click.
                        tv_into_order_detail.setOnClickListener(null);
                        tv_into_order_detail.setClickable(false);
                    } else if (status == 1 || status == 2 || status == 3) {
                        tv_myseckill_status.setText(getString(R.string.status_pay));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.status_pay));
                        tv_into_order_detail.setVisibility(View.GONE);
                    } else if (status == 4 || status == 5) {
                        tv_myseckill_status.setText(getString(R.string.status_refund));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.ilike_red));
                        tv_into_order_detail.setVisibility(View.GONE);
                    } else if (status == -1 || status == -2) {
                        tv_myseckill_status.setText(getString(R.string.status_cancel));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.ilike_text_deleted_color));
                        tv_into_order_detail.setVisibility(View.GONE);
                    } else if (status == 7) {
                        tv_myseckill_status.setText(getString(R.string.status_complete));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.ilike_text_deleted_color));
                        tv_into_order_detail.setVisibility(View.GONE);
                    }
                    helper.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // Uses the raw server status, so unpaid and cancelled orders (status 0
                            // or below, including those relabelled as expired) open the unpaid
                            // detail screen and all others open the paid detail screen.
                            if(item.getStatus()<=0){
                                intent.setClass(MySeckillListActivity.this,ServiceSeckillDetailActivity_.class);
                            }else{
                                intent.setClass(MySeckillListActivity.this,ServiceSeckillPayedDetailActivity_.class);
                            }
                            // The detail screen receives "from" = "my" and the order id under the
                            // inherited ID key.
                            intent.putExtra("from","my");
                            intent.putExtra(ID, item.getOrder_id());
                            startActivity(intent);
                        }
                    });
                }else{
                    int status = item.getStatus();
                    //系统时间与开单时间之间的分钟数
                    int minute=(int) TimeTransferUtil.subtractTimeToMin(item.getSystemTime(), item.getCreateTime());
                    if (status == 0 && minute > 15) {
                        status = -2;
                    }
                    if (status == 0) {
                        tv_myseckill_status.setText(getString(R.string.status_wait_to_pay));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.ilike_red));
                        tv_into_order_detail.setVisibility(View.VISIBLE);
                        tv_into_order_detail.setText(getString(R.string.pay_now));
                        tv_into_order_detail.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_into_order_detail.getBackground().mutate(), ColorStateList.valueOf(getResources().getColor(R.color.ilike_red))));
                        tv_into_order_detail.setOnClickListener(null);
                        tv_into_order_detail.setClickable(false);
                    } else  if (status ==3) {
                        tv_myseckill_status.setText(getString(R.string.status_sending));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.status_send));
                        tv_into_order_detail.setVisibility(View.VISIBLE);
                        tv_into_order_detail.setText(getString(R.string.check_send));
                        tv_into_order_detail.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_into_order_detail.getBackground().mutate(), ColorStateList.valueOf(getResources().getColor(R.color.status_send))));
                        tv_into_order_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The page address carries the current user token and the order id
                                // as query parameters.
                                String send_url="https://www.app.example/wlxqm/?token=" + currentUserToken + "&order_id=" + item.getOrder_id();
                                Intent intent=new Intent();
                                intent.setClass(MySeckillListActivity.this,WebViewActivity_.class);
                                intent.putExtra(AbsWebViewActivity.URL,send_url);
                                intent.putExtra(AbsWebViewActivity.TITLE,getString(R.string.check_send));
                                startActivity(intent);
                                // Counts one logistics-view event per tap.
                                MobclickAgent.onEventValue(MySeckillListActivity.this,getString(R.string.point_check_logistics),UmengUtils.getUmengMap(), 1);
                            }
                        });
                    } else if (status == 1 || status == 2) {
                        tv_myseckill_status.setText(getString(R.string.status_pay));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.status_pay));
                        tv_into_order_detail.setVisibility(View.GONE);
                    } else if (status == 4 || status == 5) {
                        tv_myseckill_status.setText(getString(R.string.status_refund));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.ilike_red));
                        tv_into_order_detail.setVisibility(View.GONE);
                    } else if (status == -1 || status == -2) {
                        tv_myseckill_status.setText(getString(R.string.status_cancel));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.ilike_text_deleted_color));
                        tv_into_order_detail.setVisibility(View.GONE);
                    } else if (status == 7) {
                        tv_myseckill_status.setText(getString(R.string.status_complete));
                        tv_myseckill_status.setTextColor(getResources().getColor(R.color.ilike_text_deleted_color));
                        tv_into_order_detail.setVisibility(View.GONE);
                    }
                    helper.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // Non-service orders open the same detail screen whatever their
                            // status.
                            intent.setClass(MySeckillListActivity.this, SeckillDetailActivity_.class);
                            intent.putExtra("from","my");
                            intent.putExtra(ID, item.getOrder_id());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        ls_my_seckill.setAdapter(mySeckillListQuickAdapter);
        // Paging is driven by scroll events from here on.
        ls_my_seckill.setOnScrollListener(this);
        // The adapter is still empty at this point, so getMySeckillLastId returns null and the
        // first page is requested.
        getMySeckillList(0, LOAD_TYPE_NORMAL, getMySeckillLastId());
    }


    /**
     * Connectivity changes do nothing on this screen; reloading happens through refresh,
     * notifyContent and onRestart.
     */
    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {
        // Reloads the first page and replaces the list.
        getMySeckillList(0, LOAD_TYPE_REFRESH, null);
    }

    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the user returns to this screen, so status changes made in the detail
        // or payment screens are shown.
        getMySeckillList(0, LOAD_TYPE_REFRESH, null);
    }

    /**
     * The 1000 ms delay keeps the spinner visible for about a second after the response arrives
     * before it is dismissed.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing() {
        // Only starts the spinner when it is not already running, so repeated requests do not
        // restart the animation.
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        // Every child of the layout can start the pull gesture; the refresh listener is attached
        // only when one is given.
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this).allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * 网络访问服务器获取代约列表数据
     *
     * @param total    代约商品的总数
     * @param type     有刷新和加载更多的区分
     * @param lastorid 最后项的id
     */
    private void getMySeckillList(final int total, final int type, String lastorid) {
        // A new Retrofit service proxy is created for each request.
        Seckill seckillRepository = RetrofitInstance.getRestAdapter().create(Seckill.class);
        // Marks the request as in flight: onScroll checks isRefreshing, so no further page is
        // asked for until completeRefresh runs.
        startRefreshing();
        seckillRepository.getBuyoutOrderList(currentUserToken, lastorid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // A non-zero error code leaves the list untouched, but the spinner is still
                // stopped below.
                if(networkResponse.getError_code() == 0){
                    Gson gson = new Gson();
                    // The orders come from the "list" array inside the response's data object.
                    mySeckillLists = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<MySeckillList>>() {}.getType());

                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            mySeckillListQuickAdapter.addAll(mySeckillLists);
                            break;
                        case LOAD_TYPE_REFRESH:
                            mySeckillListQuickAdapter.replaceAll(mySeckillLists);
                            // Refreshes always pass total 0, so after a refresh productTotal is 0
                            // and the next bottom scroll may ask for the following page.
                            productTotal = total;
                            break;
                    }
                }
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure only stops the spinner; the current list stays as it is.
                completeRefresh();
            }
        });


    }

    private String getMySeckillLastId() {
        // Returns the order id of the last row, which the server uses as the paging cursor, or
        // null when the list is empty so the first page is requested.
        return mySeckillListQuickAdapter.getCount() == 0 ? null : mySeckillListQuickAdapter.getItem(mySeckillListQuickAdapter.getCount()-1).getOrder_id();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires repeatedly while the last row is visible. On an empty list both sides are -1, and
        // the adapter-count check below then stops the request.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            // Skips paging while a request is running, because the spinner is on for the whole
            // time a request is in flight.
            if (!pullToRefreshLayout.isRefreshing()){
                // Asks for a new page only when the list has grown since the last page request.
                // Example: 10 rows with productTotal 0 sets productTotal to 10 and requests more;
                // if 10 more arrive, 20 > 10 allows another request; if the next page is empty,
                // the count stays 10, equal to productTotal, and paging stops.
                if(mySeckillListQuickAdapter.getCount() != 0 && mySeckillListQuickAdapter.getCount() > productTotal){
                    productTotal = mySeckillListQuickAdapter.getCount();
                    getMySeckillList(productTotal,LOAD_TYPE_NORMAL,getMySeckillLastId());
                }
            }
        }
    }
}
