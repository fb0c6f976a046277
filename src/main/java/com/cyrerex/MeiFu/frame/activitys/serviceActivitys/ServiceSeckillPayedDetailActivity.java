/*
 * Shows the details of one order fetched from the server and lets the user cancel it while it is
 * still cancellable. On start, initData reads the order id from the launching intent and builds
 * the Retrofit service, then getBuyoutOrderDetails loads the order, decodes it with Gson and
 * derives the status. From that status, setUpActionbar configures the cancel button and initViews
 * fills the views. Pressing cancel first re-checks the status with the server, then shows a dialog
 * chosen by the fresh status, and a confirmed cancel reloads the details. Both the load and the
 * check write the shared status field, which every display and dialog decision reads.
 */
package com.cyrerex.MeiFu.frame.activitys.serviceActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partsell.SeckillDetail;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.utils.pay.PriceUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_service_seckill_payed)
public class ServiceSeckillPayedDetailActivity extends IlikeActivity implements LocalMessageReceiver {

    @ViewById
    SimpleDraweeView iv_product;
    @ViewById
    TextView tv_order_status, tv_order_info_title, tv_order_number, tv_order_createtime_number, tv_total_count, tv_over_date, tv_service_code, tv_mobile, tv_product_total, tv_fund_count
            , tv_hospital_name, tv_hospital_tel, tv_hospital_addr;
    private IlikeMaterialActionbar ilikeMaterialActionbar;
    /**
     * Order status from the server, except that getBuyoutOrderDetails turns an overdue unpaid
     * order into -2 and checkOrder sets 10 when the check fails.
     */
    private int status;
    private String order_id;
    private Seckill seckill;
    private SeckillDetail seckillDetail;

    /**
     * Minutes an unpaid order may stay open. Once that many minutes have passed since creation,
     * the order is shown as cancelled.
     */
    private static final int COUNT_TIME = 15;
    private long currentThreadId;
    private String from;
    private
    Thread timecount;
    private boolean isFirst = true;

    /**
     * Order matters here: initData must supply order_id and the service before
     * getBuyoutOrderDetails uses them. The action bar object must also exist before the
     * asynchronous load reaches setUpActionbar.
     */
    @AfterViews
    void init() {

        initData();
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, "", true);


        getBuyoutOrderDetails();

        // Records a view of this screen as an analytics event with value 1.
        MobclickAgent.onEventValue(this, this.getString(R.string.point_seckill_detail), UmengUtils.getUmengMap(), 1);

    }

    /**
     * Runs after each successful load, so the button follows the latest status. Statuses 0, 1 and
     * 2 get a red cancel button. Every other status, including the overdue -2, gets a blank,
     * disabled one.
     */
    private void setUpActionbar() {
        ilikeMaterialActionbar.setTitle(getString(R.string.order_title_my));
        if (status == 0 || status == 1 || status == 2) {
            ilikeMaterialActionbar.setRightButtonEnable(true);
            ilikeMaterialActionbar.setRightButtonText(getString(R.string.order_cancel));
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
            ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click is delayed 200 ms. The status is then re-checked on the server
                    // before any dialog appears, so the dialog reflects the server's current state
                    // rather than the state from the last load.
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {

                            checkOrder(new ClickButton() {
                            @Override
                            public void clickButton() {
                            // Here status holds the value just written by checkOrder, or 10 if
                            // that check failed.
                            int order_status = status;
                            // Status 0 asks for a plain cancel. Statuses 1 and 2 ask to cancel and
                            // request a refund. Both confirmations call cancelOrder, and the
                            // dismiss button does nothing.
                            if (order_status == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ServiceSeckillPayedDetailActivity.this);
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
                                AlertDialog.Builder builder = new AlertDialog.Builder(ServiceSeckillPayedDetailActivity.this);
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
                                // Any other value, such as 10 after a failed check, shows a
                                // "status abnormal, refresh" message. Both buttons reload the
                                // details instead of cancelling.
                                AlertDialog.Builder builder = new AlertDialog.Builder(ServiceSeckillPayedDetailActivity.this);
                                builder.setTitle("取消订单");
                                builder.setMessage("订单状态异常，请刷新后重试~");
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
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
                    }, 200);
                }
            });

        } else {
            ilikeMaterialActionbar.setRightButtonText("");
            ilikeMaterialActionbar.setRightButtonEnable(false);
        }
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }


    @Override
    public void initData() {
        super.initData();
        // getExtras() must not be null, so the launching intent has to carry extras holding the
        // order id under the ID key.
        from = getIntent().getExtras().getString("from");
        order_id = getIntent().getExtras().getString(ID);
        seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
        // Registers this activity for one local broadcast action. onDestroy unregisters it.
        localReceiverHelper.registerAction("com.cyrerex.weixin.pay.code", this);
    }

    /**
     * Needs seckillDetail to be set, so it is only called after a successful load. Statuses 1, 2
     * and 3 share one label, and so do -1 and -2. A status with no branch, such as 10, leaves the
     * previous label in place.
     */
    @Override
    public void initViews() {
        if (status == 0) {
            tv_order_status.setText(getString(R.string.status_wait_to_pay));
        } else if (status == 1 || status == 2 || status == 3) {
            tv_order_status.setText(getString(R.string.status_pay_wait_confirm));
        } else if (status == 4) {
            tv_order_status.setText(getString(R.string.status_refund));
        } else if (status == 5) {
            tv_order_status.setText(getString(R.string.status_refunded));
        } else if (status == -1) {
            tv_order_status.setText(getString(R.string.status_cancel));
        } else if (status == -2) {
            tv_order_status.setText(getString(R.string.status_cancel));
        } else if (status == 7) {
            tv_order_status.setText(getString(R.string.status_complete));
        }
        tv_order_number.setText(seckillDetail.getOrder_id());
        tv_order_createtime_number.setText(seckillDetail.getCreateTime());
        iv_product.setImageURI(Uri.parse(seckillDetail.getImage()));
        tv_order_info_title.setText(seckillDetail.getTitle());

        tv_mobile.setText(seckillDetail.getContactNumber());
        // Product subtotal is unit price times quantity, so a price of 99.5 with quantity 2 shows
        // +￥ followed by the formatted 199.
        tv_product_total.setText("+￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail.getIndividual_price() * seckillDetail.getQuantity()));
        tv_fund_count.setText("-￥" + seckillDetail.getDiscountAmount() + ".00");
        // Total is shipping plus subtotal minus discount. With shipping 0, price 99.5, quantity 2
        // and discount 10, the value formatted is 189.
        tv_total_count.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail.getShipping_cost() + seckillDetail.getIndividual_price() * seckillDetail.getQuantity() - seckillDetail.getDiscountAmount()));
        tv_over_date.setText(seckillDetail.getExpireDate());
        tv_service_code.setText(seckillDetail.getServiceTag());
        tv_hospital_name.setText(seckillDetail.getOrganizationName());
        tv_hospital_tel.setText(seckillDetail.getOrganizationTelephone());
        tv_hospital_addr.setText(seckillDetail.getOrganizationAddress());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the counting thread if one was started, so it does not outlive the screen.
        if (timecount != null) timecount.interrupt();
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


    /**
     * 支付后查询订单详情
     */
    private void getBuyoutOrderDetails() {
        showBlockingDialog();
        seckill.getBuyoutOrderDetails(currentUserToken, order_id, new Callback<EncryptNetworkResponse>() {
            @Override
            public void success(EncryptNetworkResponse encryptNetworkResponse, Response response) {
                if (encryptNetworkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    seckillDetail = gson.fromJson(encryptNetworkResponse.getData(), SeckillDetail.class);
                    //下单至今的分钟数
                    int mins = (int) TimeTransferUtil.subtractTimeToMin(seckillDetail.getSystemTime(), seckillDetail.getCreateTime());

                    status = seckillDetail.getStatus();
                    DebugLog.i("mins---" + mins);
                    // Example: an order created at 10:00 and read at 10:20 gives mins = 20, which
                    // is at least 15. If it is still unpaid (status 0), it is treated as -2,
                    // labelled cancelled and offered no cancel button.
                    if (status == 0 && mins >= COUNT_TIME) { //已超时
                        status = -2;
                    }
                    // Rebuilt on every load, so a reload after cancelling removes or changes the
                    // cancel button.
                    setUpActionbar();
                    initViews();

                    // Runs only when the load succeeds, so the stored share data always matches
                    // the last order shown.
                    saveShareInfo();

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
     * 检测当前订单状态
     */
    private void checkOrder(final ClickButton onChecked) {
        showBlockingDialog();
        seckill.checkBuyoutOrderStatus(currentUserToken, seckillDetail.getOrder_id(), new Callback<EncryptNetworkResponse>() {
            @Override
            public void success(EncryptNetworkResponse encryptNetworkResponse, Response response) {
                if (encryptNetworkResponse.getError_code() == 0) { //success
                    Gson gson = new Gson();
                    // Reads only the status field from the response data object and decodes it as
                    // an int.
                    status = gson.fromJson(encryptNetworkResponse.getData().getAsJsonObject().get("status"), int.class);
                } else { //failure
                    showToast(getString(R.string.lost_connect_warning));
                    // 10 matches no cancellable status, so the follow-up dialog becomes the
                    // "refresh and retry" message instead of offering a cancel.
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
     * Sends the cancel request for the loaded order. On success it reloads the details, so the
     * status label and the cancel button update. On an error code or a network failure it only
     * shows a toast.
     */
    private void cancelOrder() {
        showBlockingDialog();
        seckill.cancelBuyoutOrder(currentUserToken, seckillDetail.getOrder_id(), new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) { //success
                    getBuyoutOrderDetails();
                } else { //failure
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
        // Branches on the result code, not the request code. Codes 0 and 10 both reload the order,
        // and any other result leaves the screen as it is.
        switch (resultCode) {
            case 0:
                getBuyoutOrderDetails();
                break;
            case 10:
                getBuyoutOrderDetails();
                break;

        }
    }

    /**
     * 保存产品sharedpreferences，用于分享
     */
    private void saveShareInfo() {
        userPrefer.saveStringToPrefs("share_product_image", seckillDetail.getImage());
        // The numeric id is turned into a string by concatenating it with an empty string before
        // it is stored.
        userPrefer.saveStringToPrefs("share_product_id", seckillDetail.getBuyout_id() + "");
        userPrefer.saveStringToPrefs("share_product_title", seckillDetail.getTitle());
        userPrefer.saveStringToPrefs("share_product_content", seckillDetail.getDescription());
    }



}
