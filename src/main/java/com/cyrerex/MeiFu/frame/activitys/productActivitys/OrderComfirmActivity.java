/*
 * Loads an order confirmation for a buyout item, shows the buyer's address, the product and price,
 * an optional fund deduction and a payment channel, then places the order. The flow is init
 * reading the intent extras, then confirmOrder fetching a SeckillDetail, which in turn calls
 * initViews to bind every view and listener. Tapping the pay button runs confirm, which validates
 * and calls getOrderId; on success it opens SeckillDetailActivity_ and finishes. Coming back from
 * the address screen re-runs confirmOrder, which rebuilds the views. seckillDetail_confirm,
 * buyerInfo, maxCount, chooseCount and pay_channel carry state between these steps.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import carbon.widget.LinearLayout;
import carbon.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MySeckillListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SeckillDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserLocationActivity_;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.location.BuyerInfo;
import com.cyrerex.MeiFu.frame.entity.partsell.SeckillDetail;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.utils.pay.PriceUtil;
import com.cyrerex.MeiFu.frame.widget.dialogs.SeckillMessageDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.wheel.OnWheelChangedListener;
import com.cyrerex.MeiFu.frame.widget.wheel.WheelView;
import com.cyrerex.MeiFu.frame.widget.wheel.adapters.ArrayWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_order_confirm)
public class OrderComfirmActivity extends IlikeActivity implements OnWheelChangedListener {

    /**
     * Read from the intent extra ID and sent unchanged in both the confirmation request and the
     * order request.
     */
    private int buyout_id;
    /**
     * 1 after tapping the lin_alipay row, 2 after tapping lin_wechat, 1 if neither is tapped;
     * forwarded as the "pay" extra once the order is placed.
     */
    private int pay_channel = 1;
    /**
     * True only when buyerInfo is non-null and its name, mobile and full address are all
     * non-empty; confirm refuses to order while it is false.
     */
    private boolean isLocationChoose;
    /**
     * Replaced from each confirmation response; may be null, in which case isLocationChoose is
     * false.
     */
    private BuyerInfo buyerInfo;
    /**
     * Smaller of the item's max discount and the available credit divided by 100 with integer
     * division. Example: max discount 20 and credit 1550 give min(20, 15) = 15.
     */
    private int maxCount;
    /**
     * Either 0 or maxCount, in yuan. It is set by the wheel's confirm button and reset to 0 when
     * the views are rebuilt.
     */
    private int chooseCount;
    private boolean isHaveId;

    @ViewById
    SimpleDraweeView iv_product;
    @ViewById
    RelativeLayout rela_product_info, rela_location;
    @ViewById
    TextView tv_order_info_title, tv_order_price, tv_order_count, tv_product_total, tv_ship_count, tv_total_count, tv_total_count_bottom, tv_method_pay,
            tv_fund_count, tv_user_name, tv_phone_number, tv_location, unchoose_location, tv_id;
    @ViewById
    carbon.widget.TextView tv_pay_now;
    @ViewById
    LinearLayout lin_skin_fund, lin_alipay, lin_wechat;
    @ViewById
    ImageView iv_wechat_choose, iv_alipay_choose;
    @ViewById
    View line_down2;
    @ViewById
    TextView tv_line;

    @ViewById
    EditText et_id;

    /**
     * Null until the first successful confirmation response; initViews and every click handler it
     * installs read from it.
     */
    private SeckillDetail seckillDetail_confirm;
    /**
     * Taken from the "dataType" extra and passed through to both server calls.
     */
    private String dataType;

    // 滚轮
    private WheelView wheelView_fund;
    /**
     * Holds exactly two labels: index 0 means no fund, index 1 means use the fund; the confirm
     * button maps any non-zero index to maxCount.
     */
    private ArrayWheelAdapter<String> arrayWheelAdapter;
    private List<String> wheelStrings;

    /**
     * initData must run before confirmOrder because buyout_id and dataType come from the extras;
     * the views are only filled once the response arrives.
     */
    @AfterViews
    void init() {
        initData();
        setupActionBar();
        confirmOrder();
    }

    // 初始化actionbar
    private void setupActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
        ilikeMaterialActionbar.setTitle(getString(R.string.confirm_order_title));
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        // Requires the intent to carry extras; getExtras() returns null otherwise and this line
        // would throw.
        buyout_id = getIntent().getExtras().getInt(ID);
        dataType = getIntent().getExtras().getString("dataType");
    }

    @Override
    public void initViews() {
        buyerInfo = seckillDetail_confirm.getBuyerInfo();
        // Any null or empty name, mobile or address shows the placeholder row and blocks ordering.
        if (buyerInfo == null || buyerInfo.getName() == null || "".equalsIgnoreCase(buyerInfo.getName()) ||
                buyerInfo.getMobile() == null || "".equalsIgnoreCase(buyerInfo.getMobile()) ||
                buyerInfo.getFull_address() == null || "".equalsIgnoreCase(buyerInfo.getFull_address())) {
            tv_user_name.setVisibility(View.GONE);
            tv_phone_number.setVisibility(View.GONE);
            tv_location.setVisibility(View.GONE);
            unchoose_location.setVisibility(View.VISIBLE);
            isLocationChoose = false;
        } else {
            tv_user_name.setVisibility(View.VISIBLE);
            tv_phone_number.setVisibility(View.VISIBLE);
            tv_location.setVisibility(View.VISIBLE);
            tv_user_name.setText(buyerInfo.getName());
            tv_phone_number.setText(buyerInfo.getMobile());
            tv_location.setText(buyerInfo.getFull_address());
            unchoose_location.setVisibility(View.GONE);
            isLocationChoose = true;
        }

        // && binds tighter than ||, so the ID input is hidden when the buyer is identified, or
        // when they are unidentified with an empty name. It is shown when buyerInfo is null or
        // when an unidentified buyer has a name.
        if (buyerInfo != null && buyerInfo.isIdentified() || (buyerInfo != null && !buyerInfo.isIdentified() && "".equalsIgnoreCase(buyerInfo.getName()))) {
            tv_id.setVisibility(View.GONE);
            et_id.setVisibility(View.GONE);
        } else {
            tv_id.setVisibility(View.VISIBLE);
            et_id.setVisibility(View.VISIBLE);
        }

        // Opens the address screen with request code 0; onActivityResult reloads the order
        // whatever the result.
        rela_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(OrderComfirmActivity.this, UserLocationActivity_.class);
                        intent.putExtra("order_id", seckillDetail_confirm.getOrder_id());
                        intent.putExtra("type", "order");
                        startActivityForResult(intent, 0);
                    }
                }, 200);
            }
        });

        iv_product.setImageURI(Uri.parse(seckillDetail_confirm.getImage()));
        tv_order_info_title.setText(seckillDetail_confirm.getTitle());
        tv_order_price.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getIndividual_price()));
        tv_order_count.setText(" x " + seckillDetail_confirm.getQuantity());
        // Subtotal is unit price times quantity; quantity was forced to 1 in confirmOrder, so it
        // equals the unit price.
        tv_product_total.setText("+￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getIndividual_price() * seckillDetail_confirm.getQuantity()));
        // Exact comparison with zero picks the free-shipping label; any other cost is shown as a
        // surcharge.
        if (seckillDetail_confirm.getShipping_cost() == 0) {
            tv_ship_count.setText("包邮");
        } else {
            tv_ship_count.setText("+￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getShipping_cost()));
        }

        rela_product_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(OrderComfirmActivity.this, ProductWebDetailActivity_.class);
                        intent.putExtra(FROM, "seckill_detail");
                        intent.putExtra(ID, seckillDetail_confirm.getPid());
                        startActivity(intent);
                    }
                }, 200);
            }
        });

        // The fund row, its dialog and its wheel are only built when a discount is available, and
        // they are rebuilt on every initViews call.
        if (seckillDetail_confirm.isDiscountAvailable()) {
            lin_skin_fund.setVisibility(View.VISIBLE);
            line_down2.setVisibility(View.VISIBLE);
            tv_fund_count.setText("最高可抵扣" + seckillDetail_confirm.getMaxDiscount() + "元");
            tv_fund_count.setTextColor(getResources().getColor(R.color.ilike_text_deleted_color));
            // The dialog's content view is set only after show() at the click handler, which
            // replaces the empty layout the AlertDialog installs while it is first shown.
            final Dialog dialog = new AlertDialog.Builder(this).create();
            final View view_wheel = LayoutInflater.from(this).inflate(R.layout.layout_fund_wheel, null);
            wheelView_fund = (WheelView) view_wheel.findViewById(R.id.wheel_fund);
            TextView tv_cancel = (TextView) view_wheel.findViewById(R.id.tv_cancel);
            TextView tv_confirm = (TextView) view_wheel.findViewById(R.id.tv_confirm);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only index 0 keeps the value 0; any other index is replaced by maxCount, so
                    // the deduction is all or nothing.
                    chooseCount = wheelView_fund.getCurrentItem();
                    if (chooseCount == 0) {
                        tv_fund_count.setText("最高可抵扣" + seckillDetail_confirm.getMaxDiscount() + "元");
                        tv_fund_count.setTextColor(getResources().getColor(R.color.ilike_text_deleted_color));
                        // Undiscounted total = shipping + unit price × quantity.
                        tv_total_count.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getShipping_cost() + seckillDetail_confirm.getIndividual_price() * seckillDetail_confirm.getQuantity()));
                        tv_total_count_bottom.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getShipping_cost() + seckillDetail_confirm.getIndividual_price() * seckillDetail_confirm.getQuantity()));
                    } else {
                        chooseCount = maxCount;
                        // maxCount is a whole number, so ".00" is appended by hand rather than
                        // formatted.
                        tv_fund_count.setText("-￥" + maxCount + ".00");
                        tv_fund_count.setTextColor(getResources().getColor(R.color.crop__button_text));
                        // Example: unit price 99, shipping 10 and maxCount 15 show 99 + 10 − 15 =
                        // 94.
                        tv_total_count.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getShipping_cost() + seckillDetail_confirm.getIndividual_price() * seckillDetail_confirm.getQuantity() - maxCount));
                        tv_total_count_bottom.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getShipping_cost() + seckillDetail_confirm.getIndividual_price() * seckillDetail_confirm.getQuantity() - maxCount));
                    }


                    dialog.dismiss();
                }
            });
            // onChanged is empty, so the wheel's position is only read when the confirm button is
            // pressed.
            wheelView_fund.addChangingListener(this);
            wheelView_fund.setVisibleItems(7);
            setUpWheelAdapter();

            lin_skin_fund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            // Records an analytics event each time the fund picker is opened.
                            MobclickAgent.onEventValue(OrderComfirmActivity.this, getString(R.string.point_fund_count), UmengUtils.getUmengMap(), 1);
                            dialog.show();
                            dialog.getWindow().setContentView(view_wheel);
                        }
                    }, 200);
                }
            });
        } else {
            lin_skin_fund.setVisibility(View.GONE);
            line_down2.setVisibility(View.GONE);
        }

        // Resets any earlier deduction: after a reload, such as an address change, the totals show
        // the full price and the fund must be chosen again.
        chooseCount = 0;
        tv_total_count.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getShipping_cost() + seckillDetail_confirm.getIndividual_price() * seckillDetail_confirm.getQuantity()));
        tv_total_count_bottom.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getShipping_cost() + seckillDetail_confirm.getIndividual_price() * seckillDetail_confirm.getQuantity()));

        // The payment section is made visible only once order data has been bound.
        lin_alipay.setVisibility(View.VISIBLE);
        lin_wechat.setVisibility(View.VISIBLE);
        tv_pay_now.setVisibility(View.VISIBLE);
        tv_line.setVisibility(View.VISIBLE);
        tv_method_pay.setVisibility(View.VISIBLE);
        // Swaps the two selection icons and records channel 1; the wechat row below does the
        // mirror with channel 2.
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
                }, 200);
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
                }, 200);

            }
        });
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

    // 确认订单
    private void confirmOrder() {
        // A new service proxy is created on every call, so repeated reloads each build their own.
        Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
        seckill.orderConfirmation(currentUserToken, buyout_id, dataType, new Callback<EncryptNetworkResponse>() {
            @Override
            public void success(EncryptNetworkResponse encryptNetworkResponse, Response response) {
                // Only error code 0 is acted on; other codes and network failures leave the screen
                // as it was.
                if (encryptNetworkResponse.getError_code() == 0) {
                    JsonElement jsonElement = encryptNetworkResponse.getData();
                    if (jsonElement == null) {
                        // Both buttons of the error dialog finish the activity, so the screen
                        // closes when no data is returned.
                        setUpErrorDialog(getString(R.string.order_error));
                    } else {
                        Gson gson = new Gson();
                        seckillDetail_confirm = gson.fromJson(jsonElement, SeckillDetail.class);
                        // Quantity is fixed at 1 whatever the server sent; every price line and
                        // total depends on this.
                        seckillDetail_confirm.setQuantity(1);
                        DebugLog.i("discount --- " + seckillDetail_confirm.getMaxDiscount() + " " + seckillDetail_confirm.getCreditAvailable() / 100);
                        // Computed before initViews so both the fund label and the confirm handler
                        // see the same cap.
                        maxCount = seckillDetail_confirm.getMaxDiscount() < (seckillDetail_confirm.getCreditAvailable() / 100) ? seckillDetail_confirm.getMaxDiscount() : (seckillDetail_confirm.getCreditAvailable() / 100);
                        DebugLog.i("max---" + maxCount);
                        initViews();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    // 点击提交订单，获取订单id
    private void getOrderId() {
        Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
        // The blocking dialog stays up until the request's success or failure callback dismisses
        // it.
        showBlockingDialog();
        // The deduction is sent multiplied by 100, mirroring the division in confirmOrder: a
        // chosen 15 is sent as 1500. The ID field's text is sent even when that field is hidden.
        seckill.placeBuyoutOrder(currentUserToken, buyout_id, chooseCount * 100, dataType, et_id.getText().toString(), new Callback<EncryptNetworkResponse>() {
            @Override
            public void success(EncryptNetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    JsonElement jsonElement = networkResponse.getData();
                    if (jsonElement == null) {
                        setUpErrorDialog(getString(R.string.order_error));
                        return;
                    }
                    Gson gson = new Gson();
                    // Reads the "order_id" member of the data object as a string.
                    String order_id = gson.fromJson(jsonElement.getAsJsonObject().get("order_id"), String.class);
                    // Only a non-empty order id moves on; an empty one just falls through to
                    // dismissing the blocking dialog.
                    if (order_id != null && !"".equalsIgnoreCase(order_id)) {
                        DebugLog.d(order_id);

                        Intent intent = new Intent();
                        intent.setClass(OrderComfirmActivity.this, SeckillDetailActivity_.class);
                        intent.putExtra(FROM, "order_confirm");
                        intent.putExtra("pay", pay_channel);
                        intent.putExtra(ID, order_id);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the order detail does
                        // not return here.
                        finish();
                    }
                } else if (networkResponse.getError_code() == 46004) {
                    // Codes 46004 and 46005 show SeckillMessageDialog in modes 2 and 1; 46003
                    // shows the server message; 46007 shows the fund dialog; 46009 asks for the ID
                    // number.
                    SeckillMessageDialog seckillMessageDialog_failure = new SeckillMessageDialog(OrderComfirmActivity.this, 2);
                    seckillMessageDialog_failure.show();
                } else if (networkResponse.getError_code() == 46003) {
                    setUpDialog(networkResponse.getMessage());
                } else if (networkResponse.getError_code() == 46005) {
                    SeckillMessageDialog seckillMessageDialog_unstart = new SeckillMessageDialog(OrderComfirmActivity.this, 1);
                    seckillMessageDialog_unstart.show();
                } else if (networkResponse.getError_code() == 46007) {
                    // Passes the item's max discount, not maxCount; setUpDialog(int) scales it by
                    // 100 for display.
                    setUpDialog(seckillDetail_confirm.getMaxDiscount());
                } else if (networkResponse.getError_code() == 46009) {
                    showToast("请填写正确的收件人身份证号");
                } else {
                    showToast("提交订单失败，请重试");
                }
                // Reached by every success branch except null data, after any new screen has been
                // started.
                dismissBlockingDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
            }
        });

    }

    //立即支付
    @Click(R.id.tv_pay_now)
    void confirm() {
        // Address is checked first; because isLocationChoose true implies buyerInfo is non-null,
        // the next condition can dereference it safely.
        if (!isLocationChoose) {
            showToast(getString(R.string.unchoose_location));
        } else if (!buyerInfo.isIdentified() && et_id.getText().length() != 15 && et_id.getText().length() != 18) {
            showToast("请填写正确的收件人身份证号");
        } else {
            getOrderId();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Always reloads, including on cancel, which rebuilds all views and resets chooseCount to
        // 0.
        confirmOrder();
    }

    /**
     * 购买失败Dialog
     *
     * @param message
     */
    private void setUpDialog(String message) {
        // Failure dialog for a declined order: the positive button opens the order list without
        // finishing this screen, the negative one only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("购买失败");
        builder.setMessage(message);
        builder.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setClass(OrderComfirmActivity.this, MySeckillListActivity_.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * 基金不足Dialog
     *
     * @param maxcount
     */
    private void setUpDialog(int maxcount) {
        // Example: a max discount of 20 is shown as 2000 in the message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("基金不足");
        builder.setMessage("换购该福利需要" + maxcount * 100 + "基金");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * 确认订单错误Dialog
     *
     * @param message
     */
    private void setUpErrorDialog(String message) {
        // Both buttons dismiss and finish, since the screen cannot work without confirmation data.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("购买失败");
        builder.setMessage(message);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                OrderComfirmActivity.this.finish();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                OrderComfirmActivity.this.finish();
            }
        });

        builder.show();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    /**
     * The second label shows the max discount × 100 when it is strictly below credit/100,
     * otherwise the floored credit × 100. Example: credit 1550 with a max discount of 20 gives 15
     * × 100 = 1500. This is the same limit as maxCount, scaled by 100.
     */
    private void setUpWheelAdapter() {
        wheelStrings = new ArrayList<>();
        wheelStrings.add("（不使用基金）");
        if (seckillDetail_confirm.getMaxDiscount() < (seckillDetail_confirm.getCreditAvailable() / 100)) {
            wheelStrings.add("使用基金（" + seckillDetail_confirm.getMaxDiscount() * 100 + "基金）");
        } else {
            wheelStrings.add("使用基金（仅剩" + (seckillDetail_confirm.getCreditAvailable() / 100) * 100 + "基金）");
        }
        arrayWheelAdapter = new ArrayWheelAdapter<String>(this, wheelStrings);
        wheelView_fund.setViewAdapter(arrayWheelAdapter);
    }
}
