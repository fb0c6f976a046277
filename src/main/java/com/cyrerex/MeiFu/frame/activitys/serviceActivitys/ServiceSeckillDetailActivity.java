/*
 * Shows one order's details and lets the user pay for or cancel it. `initData` reads the intent
 * extras and registers for the WeChat payment-result broadcast. `getBuyoutOrderDetails` then loads
 * the order into `seckillDetail` and `status` and rebuilds the action bar and views from them.
 * When the screen is opened from order confirmation, that first load also starts payment. Cancel
 * and pay both call `checkOrder` first, which overwrites the shared `status` with the server's
 * value, or 10 on failure, before the chosen action runs. The result of a WeChat payment arrives
 * later in `onReceive`.
 */
package com.cyrerex.MeiFu.frame.activitys.serviceActivitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.PayResultActivity_;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partsell.SeckillDetail;
import com.cyrerex.MeiFu.frame.entity.partsell.WeixinPay;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Pay;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.utils.pay.AlipayUtils;
import com.cyrerex.MeiFu.frame.utils.pay.PriceUtil;
import com.cyrerex.MeiFu.frame.utils.pay.WechatUtils;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.timecountview.CountdownView;
import com.umeng.analytics.MobclickAgent;

import java.sql.Timestamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 秒杀
 */
@EActivity(R.layout.activity_service_seckill_detail)
public class ServiceSeckillDetailActivity extends IlikeActivity  implements LocalMessageReceiver {
    /**
     * Payment window in minutes. The countdown uses it as `COUNT_TIME * 60000` ms, and the load
     * callback uses it to turn a still-unpaid order into status -2 once this many minutes have
     * passed.
     */
    private static final int COUNT_TIME = 15;

    @ViewById
    ImageView iv_wechat_choose,iv_alipay_choose,iv_step;
    @ViewById
    LinearLayout lin_wechat,lin_alipay;
    @ViewById
    TextView tv_product_total,tv_fund_count,tv_method_pay,tv_total_count,tv_total_count_bottom,tv_line;
    @ViewById
    CountdownView tv_time_count;
    @ViewById
    ScrollView scroll_root;
    @ViewById
    TextView tv_order_info_title,et_detail_mobile;
    @ViewById
    TextView tv_order_number,tv_order_createtime_number;
    @ViewById
    SimpleDraweeView iv_product;
    @ViewById
    carbon.widget.TextView tv_pay_now;
    @ViewById
    RelativeLayout rela_product_info;
    @ViewById
    TextView tv_status_title,tv_info;
    @ViewById
    android.widget.LinearLayout status_time;

    private IlikeMaterialActionbar ilikeMaterialActionbar;
    private TextView tv_action_right;
    private Seckill seckill;
    private SeckillDetail seckillDetail;
    private String order_id;
    private String from;
    private long currentThreadId;
    private Thread timecount;
    /**
     * Order status as last set by the server, with two local overrides: -2 when an unpaid order is
     * past the payment window, and 10 when `checkOrder` failed. The action bar, the views and the
     * pay and cancel decisions all read this field.
     */
    private int status;
    /**
     * 1 selects Alipay and 2 selects WeChat. It defaults to 1, and the "pay" intent extra replaces
     * it only when the screen comes from order confirmation. Any other value selects neither icon,
     * and `pay()` then starts nothing.
     */
    private int pay_channel = 1;
    /**
     * Limits automatic payment to the first successful load. Later reloads, after a cancel, a
     * countdown end or an activity result, do not launch payment again.
     */
    private boolean isFirst = true;

    @AfterViews
    void init() {
        // Must run before the request below, because it sets `order_id` and the `seckill` service
        // that the request uses.
        initData();

        // Created before the request because `setUpActionbar`, called from the request callback,
        // needs this object.
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(),this,"",true);

        getBuyoutOrderDetails();
        MobclickAgent.onEventValue(this, getString(R.string.point_seckill_detail), UmengUtils.getUmengMap(), 1);
    }

    /**
     * Offers cancelling only for statuses 0, 1 and 2. It is rebuilt after every load, so the
     * button follows the latest status.
     */
    private void setUpActionbar() {
        ilikeMaterialActionbar.setTitle(getString(R.string.order_title_my));
        if (status == 0 || status == 1 || status == 2) {
            ilikeMaterialActionbar.setRightButtonEnable(true);
            ilikeMaterialActionbar.setRightButtonText(getString(R.string.order_cancel));
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
            ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            // Both dialogs act on the status set once the check completes. The value 10 means the
                            // check failed and falls through to the "refresh and retry" dialog.
                            checkOrder(new ClickButton() {
                            @Override
                            public void clickButton() {
                            // Snapshot of the status `checkOrder` just stored. 0 asks for a plain
                            // cancel, and 1 or 2 asks to cancel and request a refund. Any other
                            // value, including 10 or a status that changed on the server, offers
                            // only a reload.
                            int order_status = status;

                            if (order_status == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ServiceSeckillDetailActivity.this);
                                builder.setTitle("取消订单");
                                builder.setMessage("确认要取消订单吗？");
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelOrder();
                                    }
                                });
                                builder.show();
                            } else if (order_status == 1 || order_status == 2) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ServiceSeckillDetailActivity.this);
                                builder.setTitle("取消订单");
                                builder.setMessage("确认要取消订单并申请退款吗？");
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelOrder();
                                    }
                                });
                                builder.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ServiceSeckillDetailActivity.this);
                                builder.setTitle("取消订单");
                                builder.setMessage("订单状态异常，请刷新后重试~");
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Either button in this dialog reloads the order, so the
                                        // screen is refreshed however the dialog is dismissed.
                                        getBuyoutOrderDetails();
                                    }
                                });
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getBuyoutOrderDetails();
                                    }
                                });
                                builder.show();
                            }
                            }
                            });
                        }
                    },200);
                }
            });
        }else{
            // Every status outside 0–2 clears the text and disables the right button, so no cancel
            // action is offered.
            ilikeMaterialActionbar.setRightButtonText("");
            ilikeMaterialActionbar.setRightButtonEnable(false);
        }

        // Runs for every status, so the action bar content is reapplied after each reload.
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        // `getExtras()` returns null when the launching intent carries no extras, and this line
        // then throws a `NullPointerException`. Callers must pass the "from" and `ID` extras.
        from = getIntent().getExtras().getString("from");
        order_id = getIntent().getExtras().getString(ID);
        seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);

        // Listens for the WeChat payment result that `onReceive` handles. The registration is
        // removed in `onDestroy`.
        localReceiverHelper.registerAction("com.cyrerex.weixin.pay.code",this);

        // Only the order-confirmation entry takes the payment channel from the intent and shows
        // the step image. If "pay" is missing, `getInt` returns 0 and neither channel is selected.
        if("order_confirm".equalsIgnoreCase(from)){
            pay_channel = getIntent().getExtras().getInt("pay");
            iv_step.setVisibility(View.VISIBLE);
        }else{
            iv_step.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // Requires `seckillDetail` and `status` to be loaded, so it is called only from the load
        // callback. The two status-0 branches differ only in their title, and both start the
        // countdown from server times.
        if (status == 0) {
            if ("my".equalsIgnoreCase(from)) {
                tv_status_title.setText(getString(R.string.status_wait_to_pay));
                status_time.setVisibility(View.VISIBLE);
                tv_info.setVisibility(View.GONE);
                setUpBannerTimeCount(seckillDetail.getCreateTime(),seckillDetail.getSystemTime());
            }else{
                tv_status_title.setText(getString(R.string.order_congratulation));
                status_time.setVisibility(View.VISIBLE);
                tv_info.setVisibility(View.GONE);
                setUpBannerTimeCount(seckillDetail.getCreateTime(),seckillDetail.getSystemTime());
            }
        } else if (status == 1) {
            tv_status_title.setText(getString(R.string.status_pay_wait_confirm));
            status_time.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
        } else if (status == 2) {
            tv_status_title.setText(getString(R.string.status_pay_wait_ship));
            status_time.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
        } else if (status == 3) {
            tv_status_title.setText(getString(R.string.status_shipped));
            status_time.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
        }  else if (status == 4) {
            tv_status_title.setText(getString(R.string.status_refund));
            status_time.setVisibility(View.GONE);
            tv_info.setVisibility(View.VISIBLE);
            // Refunding (4) and refunded (5) append the matching refund time to the server's
            // display text.
            tv_info.setText(seckillDetail.getDisplay_text()+ " " +seckillDetail.getRefundAcceptTime());
        }else if (status == 5) {
            tv_status_title.setText(getString(R.string.status_refunded));
            status_time.setVisibility(View.GONE);
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText(seckillDetail.getDisplay_text()+ " " +seckillDetail.getRefundCompleteTime());
        } else if (status == -1) {
            tv_status_title.setText(getString(R.string.status_cancel));
            status_time.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
        } else if (status == -2) {
            tv_status_title.setText(getString(R.string.status_cancel));
            status_time.setVisibility(View.GONE);
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText(getString(R.string.seckill_timeout));
        }else if (status == 7) {
            // Status 7 shows `tv_info` without setting its text here, so the view keeps whatever
            // text it already had.
            tv_status_title.setText(getString(R.string.status_complete));
            status_time.setVisibility(View.GONE);
            tv_info.setVisibility(View.VISIBLE);
        }

        tv_order_number.setText(seckillDetail.getOrder_id());
        tv_order_createtime_number.setText(seckillDetail.getCreateTime());
        iv_product.setImageURI(Uri.parse(seckillDetail.getImage()));
        tv_order_info_title.setText(seckillDetail.getTitle());
        et_detail_mobile.setText(seckillDetail.getContactNumber());

        // Line subtotal is unit price × quantity. For example, 99.5 × 2 = 199 is formatted by
        // `PriceUtil` and shown with a "+" sign.
        tv_product_total.setText("+￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail.getIndividual_price()*seckillDetail.getQuantity()));
        // Appends ".00" to the raw discount value, so a discount of 10 displays as "-￥10.00".
        tv_fund_count.setText("-￥" + seckillDetail.getDiscountAmount() + ".00");
        // Total = shipping + unit price × quantity − discount. For example, 5 + 99.5 × 2 − 10 =
        // 194. The bottom bar shows the same value, and `pay()` recomputes this sum to compare it
        // with the server total.
        tv_total_count.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail.getShipping_cost() + seckillDetail.getIndividual_price()*seckillDetail.getQuantity() - seckillDetail.getDiscountAmount()));
        tv_total_count_bottom.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail.getShipping_cost() + seckillDetail.getIndividual_price()*seckillDetail.getQuantity() - seckillDetail.getDiscountAmount()));

        // The cast requires `scroll_root` to sit inside a `FrameLayout`.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scroll_root.getLayoutParams();

        if (status == 0) {
            // Reserves 45dp at the bottom while the payment views below are visible. Every other
            // status resets the margin to 0.
            layoutParams.setMargins(0,0,0, DensityUtil.dip2px(this,45));

            lin_alipay.setVisibility(View.VISIBLE);
            lin_wechat.setVisibility(View.VISIBLE);
            tv_pay_now.setVisibility(View.VISIBLE);
            tv_line.setVisibility(View.VISIBLE);
            tv_method_pay.setVisibility(View.VISIBLE);

            if (pay_channel == 1) {
                iv_alipay_choose.setBackgroundResource(R.drawable.ic_pay_selected);
                iv_wechat_choose.setBackgroundResource(R.drawable.ic_pay_unselecte);
            } else if (pay_channel == 2) {
                iv_wechat_choose.setBackgroundResource(R.drawable.ic_pay_selected);
                iv_alipay_choose.setBackgroundResource(R.drawable.ic_pay_unselecte);
            }
            // These listeners are set again on every reload of an unpaid order. Tapping a row only
            // changes the local `pay_channel` and the icons; nothing is sent to the server until
            // `pay()`.
            lin_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            iv_alipay_choose.setBackgroundResource(R.drawable.ic_pay_selected);
                            iv_wechat_choose.setBackgroundResource(R.drawable.ic_pay_unselecte);
                            pay_channel = 1;
                        }
                    },200);
                }
            });
            lin_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            iv_wechat_choose.setBackgroundResource(R.drawable.ic_pay_selected);
                            iv_alipay_choose.setBackgroundResource(R.drawable.ic_pay_unselecte);
                            pay_channel = 2;
                        }
                    },200);
                }
            });
        }else{
            layoutParams.setMargins(0,0,0,0);
            lin_alipay.setVisibility(View.GONE);
            lin_wechat.setVisibility(View.GONE);
            tv_pay_now.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            tv_method_pay.setVisibility(View.GONE);
        }

        scroll_root.setLayoutParams(layoutParams);
    }

    void setUpBannerTimeCount(String create,String system) {

        // `Timestamp.valueOf` needs the "yyyy-mm-dd hh:mm:ss[.f...]" form and throws
        // `IllegalArgumentException` for any other string.
        Timestamp timestamp = Timestamp.valueOf(create);
        Timestamp timestamp1 = Timestamp.valueOf(system);
        // Remaining time = creation + 15 minutes − server time, using the server clock rather than
        // the device's. For example, created at 10:00:00 with server time 10:05:30 gives 900000 −
        // 330000 = 570000 ms, which is 9.5 minutes.
        long time = timestamp.getTime() + COUNT_TIME * 60000L - timestamp1.getTime();

        if (time <= 0) {
            //倒计时已过,隐藏时间框
            status_time.setVisibility(View.GONE);
        } else {
            status_time.setVisibility(View.VISIBLE);
            tv_time_count.start(time);
            tv_time_count.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    status_time.setVisibility(View.GONE);
                    // On expiry, reloads the order. If it is still unpaid, the 15-minute rule in
                    // the load callback then turns status 0 into -2.
                    getBuyoutOrderDetails();
                }
            });
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts the `timecount` thread only if one was ever assigned.
        if (timecount != null) timecount.interrupt();

        // Drops the payment-result registration made in `initData`, so no broadcasts reach this
        // activity after it is destroyed.
        localReceiverHelper.unRegisterAction();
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

    private void getBuyoutOrderDetails(){
        // The blocking dialog stays up until the callback has finished updating the views, and it
        // is dismissed whatever the outcome.
        showBlockingDialog();
        seckill.getBuyoutOrderDetails(currentUserToken, order_id, new Callback<EncryptNetworkResponse>() {
            @Override
            public void success(EncryptNetworkResponse networkResponse, Response response) {
                    // A non-zero `error_code` leaves `seckillDetail`, `status` and the views
                    // exactly as they were.
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        seckillDetail = gson.fromJson(networkResponse.getData(), SeckillDetail.class);
                        // Minutes between the server time and the creation time, as computed by
                        // `TimeTransferUtil`, cast to int. For example, mins = 15 with status 0
                        // gives -2: the cancel button and payment views are hidden and the timeout
                        // text is shown.
                        int mins = (int)TimeTransferUtil.subtractTimeToMin(seckillDetail.getSystemTime(), seckillDetail.getCreateTime());
                        status = seckillDetail.getStatus();
                        DebugLog.i("mins---"+mins);
                        if(status == 0 && mins >= COUNT_TIME){
                            status = -2;
                        }
                        // Order matters: `status` and `seckillDetail` must be set before the
                        // action bar and views are rebuilt from them.
                        setUpActionbar();
                        initViews();
                        saveShareInfo();
                        // Starts payment automatically only on the first successful load from
                        // order confirmation.
                        if("order_confirm".equalsIgnoreCase(from) && isFirst){
                            pay();
                            isFirst = false;
                        }
                    }

                dismissBlockingDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
            }
        });
    }

    private void checkOrder(final ClickButton onChecked){
        showBlockingDialog();
        // Needs `seckillDetail`, so it can run only after a successful load. Both callback paths
        // call `onChecked` once after dismissing the dialog, so callers always get to read the
        // updated status.
        seckill.checkBuyoutOrderStatus(currentUserToken, seckillDetail.getOrder_id(), new Callback<EncryptNetworkResponse>() {
            @Override
            public void success(EncryptNetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        // Reads only the "status" field of the response data into the shared
                        // field. This replaces any local -2 override with the server's value.
                        status = gson.fromJson(networkResponse.getData().getAsJsonObject().get("status"), int.class);
                    } else {
                        showToast(getString(R.string.lost_connect_warning));
                        // 10 matches none of the statuses `initViews` handles. It marks a failed
                        // check for the pay and cancel callbacks.
                        status = 10;
                    }
                dismissBlockingDialog();
                onChecked.clickButton();
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.lost_connect_warning));
                dismissBlockingDialog();
                status = 10;
                onChecked.clickButton();
            }
        });
    }

    /**
     * On success, reloads the order so the new status rebuilds the action bar and views. On any
     * failure, only a toast is shown.
     */
    private void cancelOrder(){
        showBlockingDialog();
        seckill.cancelBuyoutOrder(currentUserToken, seckillDetail.getOrder_id(), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        getBuyoutOrderDetails();
                    } else {
                        showToast(getString(R.string.lost_connect_warning));
                    }
                dismissBlockingDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.lost_connect_warning));
                dismissBlockingDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for result code 0 (Android's `RESULT_CANCELED`) or 10, whatever the request
        // code. Any other result code is ignored.
        switch (resultCode){
            case 0:
                getBuyoutOrderDetails();
                break;
            case 10:
                getBuyoutOrderDetails();
                break;
        }
    }

    @Click(R.id.tv_pay_now)
    void pay(){
        // Refuses to pay when the locally computed total and the server's `total_price` format
        // differently. For example, 5 + 99.5 × 2 − 10 = 194 must format the same as a
        // `total_price` of 194.
        if (!(PriceUtil.formatFloatSeckillDetail(seckillDetail.getShipping_cost() + seckillDetail.getIndividual_price()*seckillDetail.getQuantity() - seckillDetail.getDiscountAmount()).equalsIgnoreCase(PriceUtil.formatFloatSeckillDetail(seckillDetail.getTotal_price())))) {
            showToast("系统错误，请稍后再试~");
        }else{
            checkOrder(new ClickButton() {
            @Override
            public void clickButton() {
            // Only status 0 proceeds to payment. Status 10 stops quietly because `checkOrder`
            // already showed a toast. Any other status reloads the page so it reflects the new
            // state.
            if(status != 0){
                if(status != 10){
                    getBuyoutOrderDetails();
                }
                return;
            }
            // A `pay_channel` other than 1 or 2 starts no payment.
            if (pay_channel == 1) {
                alipay();
            } else if (pay_channel == 2) {
                wechatPay();
            }
            }
            });
        }

    }

    private void alipay(){
        AlipayUtils alipayUtils = new AlipayUtils(this);
        // Passes the title, the server `total_price` converted to a string, and the order id to
        // `AlipayUtils`.
        alipayUtils.pay(seckillDetail.getTitle(), seckillDetail.getTotal_price() + "", seckillDetail.getOrder_id());
    }

    /**
     * Asks the server for WeChat payment parameters, parses them into `WeixinPay` and hands them
     * to `WechatUtils`. The outcome comes back later as the broadcast handled in `onReceive`. A
     * non-zero `error_code` only closes the dialog.
     */
    private void wechatPay() {
        Pay pay = RetrofitInstance.getRestAdapter().create(Pay.class);
        showBlockingDialog();
        pay.requestWeiXinPay(currentUserToken, seckillDetail.getOrder_id(), new Callback<EncryptNetworkResponse>() {
            @Override
            public void success(EncryptNetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        WeixinPay weixinPay = gson.fromJson(networkResponse.getData(), WeixinPay.class);
                        WechatUtils wechatUtils = new WechatUtils(ServiceSeckillDetailActivity.this);
                        wechatUtils.pay(weixinPay);
                    }
                dismissBlockingDialog();
            }
            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
            }
        });
    }

    /**
     * Overwrites four shared preference entries with this order's image, id, title and description
     * after every successful load. The id is stored as a string.
     */
    private void saveShareInfo(){
        userPrefer.saveStringToPrefs("share_product_image", seckillDetail.getImage());
        userPrefer.saveStringToPrefs("share_product_id", seckillDetail.getBuyout_id()+"");
        userPrefer.saveStringToPrefs("share_product_title", seckillDetail.getTitle());
        userPrefer.saveStringToPrefs("share_product_content", seckillDetail.getDescription());
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        super.onReceive(context, intent);
         // Expects the broadcast to carry extras with a "code" string. "0" opens the payment
         // result screen, "-1" and "-2" show failure dialogs, and any other code shows nothing.
         String code = intent.getExtras().getString("code");
             if("0".equalsIgnoreCase(code)){

                 Intent intent2 = new Intent();
                intent2.setClass(ServiceSeckillDetailActivity.this, PayResultActivity_.class);
                 startActivity(intent2);
             }else if("-1".equalsIgnoreCase(code)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付失败");
                builder.setMessage("支付未成功\n请重新支付订单");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
             }else if("-2".equalsIgnoreCase(code)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("支付失败");
                builder.setMessage("您已取消支付");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
             }
             // Unregisters and then registers the same action again, leaving the receiver
             // registered for the next payment result.
             localReceiverHelper.unRegisterAction();
             localReceiverHelper.registerAction("com.cyrerex.weixin.pay.code",this);
    }
}
