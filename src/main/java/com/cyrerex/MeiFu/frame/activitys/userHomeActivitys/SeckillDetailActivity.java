/*
 * Shows one seckill (buyout) order, lets the buyer pick a delivery address and a payment channel,
 * and pays for or cancels the order. On startup, initData reads the intent extras and registers
 * for the WeChat payment broadcast. getBuyoutOrderDetails then loads the order and fills the
 * fields status and seckillDetail, which setUpActionbar, initViews, saveShareInfo and the pay,
 * cancel and address actions all read. Before paying or cancelling, checkOrder fetches a fresh
 * status from the server and only then runs the pending action. WeChat payment results come back
 * later through onReceive.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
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
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.location.BuyerInfo;
import com.cyrerex.MeiFu.frame.entity.partsell.SeckillDetail;
import com.cyrerex.MeiFu.frame.entity.partsell.WeixinPay;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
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
 * Screen bound to activity_seckill_detail; the injected views are only usable from init onward.
 */
@EActivity(R.layout.activity_seckill_detail)
public class SeckillDetailActivity extends IlikeActivity implements
		LocalMessageReceiver {
	/**
	 * Minutes an unpaid order stays payable; getBuyoutOrderDetails shows a status-0 order as -2
	 * (timed out) once this limit is reached. setUpBannerTimeCount uses its own 15-minute literal,
	 * so both must change together.
	 */
	private final static int COUNT_TIME = 15;

	private IlikeMaterialActionbar ilikeMaterialActionbar;
	private TextView tv_action_right;

	@ViewById
	CountdownView tv_time_count;

	@ViewById
	TextView tv_user_name, tv_phone_number, tv_location, tv_order_info_title,
			tv_order_price, tv_order_count, tv_ship_count, tv_product_total,
			tv_fund_count, tv_total_count, tv_order_number,
			tv_order_createtime_number, tv_status_title, tv_total_count_bottom,
			tv_info, tv_method_pay, tv_line, unchoose_location;
	@ViewById
	carbon.widget.TextView tv_pay_now;

	@ViewById
	SimpleDraweeView iv_product;

	@ViewById
	android.widget.LinearLayout status_time;

	@ViewById
	carbon.widget.RelativeLayout rela_location, rela_product_info;

	@ViewById
	LinearLayout lin_wechat, lin_alipay;

	@ViewById
	ImageView iv_arrow, iv_wechat_choose, iv_alipay_choose;

	@ViewById
	ScrollView scroll_root;

	private String order_id;
	/**
	 * Server order status, overwritten locally with -2 when an unpaid order has timed out and with
	 * 10 when checkOrder could not get a status.
	 */
	private int status;
	/**
	 * 1 selects Alipay and 2 selects WeChat; defaults to Alipay unless the "pay" extra from order
	 * confirmation overrides it.
	 */
	private int pay_channel = 1;
	private long currentThreadId;
	private Thread timecount;
	private Seckill seckill;
	private SeckillDetail seckillDetail;
	private String from;
	/**
	 * Set true in initData when arriving from order confirmation, then recomputed in initViews
	 * from the buyer info; pay refuses to proceed while it is false.
	 */
	private boolean isLocationChoose;
	/**
	 * Makes the automatic payment after order confirmation run only on the first successful load,
	 * not on later reloads.
	 */
	private boolean isFirst = true;

	@ViewById
		 EditText et_id;
	/**
	 * initData must run first because getBuyoutOrderDetails needs seckill and order_id, and the
	 * action bar must exist before the load callback calls setUpActionbar.
	 */
	@AfterViews
	void init() {
		initData();
		ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(),
				this, "", true);
		getBuyoutOrderDetails();
		MobclickAgent.onEventValue(this, getString(R.string.point_seckill_detail),
				UmengUtils.getUmengMap(), 1);
	}

	/**
	 * Only statuses 0, 1 and 2 get a cancel button. A click re-checks the status on the server and
	 * then picks a dialog from the fresh value: a plain cancel for 0, a cancel with refund for 1
	 * or 2, otherwise an error dialog.
	 */
	private void setUpActionbar() {
		ilikeMaterialActionbar.setTitle(getString(R.string.order_title_my));
		if (status == 0 || status == 1 || status == 2) {
			ilikeMaterialActionbar.setRightButtonEnable(true);
			ilikeMaterialActionbar
					.setRightButtonText(getString(R.string.order_cancel));
			ilikeMaterialActionbar.setRightButtonTextColor(this.getResources()
					.getColor(R.color.ilike_red));
			ilikeMaterialActionbar.getRightButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							delayClick(new ClickButton() {
								@Override
								public void clickButton() {
									checkOrder(new ClickButton() {
									@Override
									public void clickButton() {
									// Read inside the checkOrder callback, so it holds the status
									// just returned by the server, or 10 if the check failed.
									final int order_status = status;
									if (order_status == 0) {
										AlertDialog.Builder builder = new Builder(
												SeckillDetailActivity.this);
										builder.setTitle("取消订单");
										builder.setMessage("确认要取消订单吗？");
										builder.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												});
										builder.setPositiveButton("确认",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														cancelOrder();
													}
												});
										builder.show();
									} else if (order_status == 1
											|| order_status == 2) {
										AlertDialog.Builder builder = new Builder(
												SeckillDetailActivity.this);
										builder.setTitle("取消订单");
										builder.setMessage("确认要取消订单并申请退款吗？");
										builder.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												});
										builder.setPositiveButton("确认",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														cancelOrder();
													}
												});
										builder.show();
									} else {
										AlertDialog.Builder builder = new Builder(
												SeckillDetailActivity.this);
										builder.setTitle("取消订单");
										builder.setMessage("订单状态异常，请刷新后重试~");
										builder.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														getBuyoutOrderDetails();
													}
												});
										builder.setPositiveButton("确认",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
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
			// Other statuses leave the right button blank and disabled; this method runs again
			// after every reload, so the button follows the latest status.
			ilikeMaterialActionbar.setRightButtonText("");
			ilikeMaterialActionbar.setRightButtonEnable(false);
		}

		setUpActionBarView(ilikeMaterialActionbar.getContentView());
	}

	@Override
	public void initData() {
		super.initData();

		// getExtras() is dereferenced without a check, so callers must pass extras. "from"
		// controls the title text in initViews and whether a payment starts automatically.
		from = getIntent().getExtras().getString("from");
		order_id = getIntent().getExtras().getString(ID);
		seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
		// The WeChat result broadcast is handled in onReceive and unregistered in onDestroy.
		localReceiverHelper.registerAction("com.cyrerex.weixin.pay.code", this);
		if ("order_confirm".equalsIgnoreCase(from)) {
			pay_channel = getIntent().getExtras().getInt("pay");
			isLocationChoose = true;
		}
	}

	@Override
	public void notifyContent() {

	}

	@Override
	public void initViews() {
		// Needs seckillDetail to be loaded. Maps the status to the header text and decides whether
		// the countdown and the extra info line are visible; for example, a status 0 order 20
		// minutes old arrives here as -2 and shows the timeout text.
		if (status == 0) {
			// The "my" entry and the other entries differ only in the title; both start the
			// payment countdown.
			if ("my".equalsIgnoreCase(from)) {
				tv_status_title.setText(getString(R.string.status_wait_to_pay));
				status_time.setVisibility(View.VISIBLE);
				tv_info.setVisibility(View.GONE);
				setUpBannerTimeCount(seckillDetail.getCreateTime(),
						seckillDetail.getSystemTime());
			} else {
				tv_status_title
						.setText(getString(R.string.order_congratulation));
				status_time.setVisibility(View.VISIBLE);
				tv_info.setVisibility(View.GONE);
				setUpBannerTimeCount(seckillDetail.getCreateTime(),
						seckillDetail.getSystemTime());
			}
		} else if (status == 1) {
			tv_status_title
					.setText(getString(R.string.status_pay_wait_confirm));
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
		} else if (status == 4) {
			tv_status_title.setText(getString(R.string.status_refund));
			status_time.setVisibility(View.GONE);
			tv_info.setVisibility(View.VISIBLE);
			// Refund states append the server's display text and the matching refund time.
			tv_info.setText(seckillDetail.getDisplay_text() + " "
					+ seckillDetail.getRefundAcceptTime());
		} else if (status == 5) {
			tv_status_title.setText(getString(R.string.status_refunded));
			status_time.setVisibility(View.GONE);
			tv_info.setVisibility(View.VISIBLE);
			tv_info.setText(seckillDetail.getDisplay_text() + " "
					+ seckillDetail.getRefundCompleteTime());
		} else if (status == -1) {
			tv_status_title.setText(getString(R.string.status_cancel));
			status_time.setVisibility(View.GONE);
			tv_info.setVisibility(View.GONE);
		} else if (status == -2) {
			tv_status_title.setText(getString(R.string.status_cancel));
			status_time.setVisibility(View.GONE);
			tv_info.setVisibility(View.VISIBLE);
			tv_info.setText(getString(R.string.seckill_timeout));
		} else if (status == 7) {
			tv_status_title.setText(getString(R.string.status_complete));
			status_time.setVisibility(View.GONE);
			tv_info.setVisibility(View.VISIBLE);
		}
		tv_order_number.setText(seckillDetail.getOrder_id());
		tv_order_createtime_number.setText(seckillDetail.getCreateTime());

		BuyerInfo buyerInfo = seckillDetail.getBuyerInfo();
		// The address is shown only when name, mobile and full address are all non-null and
		// non-empty; otherwise the placeholder appears and isLocationChoose becomes false, which
		// blocks payment.
		if (buyerInfo != null && buyerInfo.getName() != null
				&& !"".equalsIgnoreCase(buyerInfo.getName())
				&& buyerInfo.getMobile() != null
				&& !"".equalsIgnoreCase(buyerInfo.getMobile())
				&& buyerInfo.getFull_address() != null
				&& !"".equalsIgnoreCase(buyerInfo.getFull_address())) {
			tv_user_name.setVisibility(View.VISIBLE);
			tv_phone_number.setVisibility(View.VISIBLE);
			tv_location.setVisibility(View.VISIBLE);
			tv_user_name.setText(buyerInfo.getName());
			tv_phone_number.setText(buyerInfo.getMobile());
			tv_location.setText(buyerInfo.getFull_address());
			unchoose_location.setVisibility(View.GONE);
			isLocationChoose = true;
		} else {
			tv_user_name.setVisibility(View.GONE);
			tv_phone_number.setVisibility(View.GONE);
			tv_location.setVisibility(View.GONE);
			unchoose_location.setVisibility(View.VISIBLE);
			isLocationChoose = false;
		}
		// The address can only be changed while the order is unpaid; the picker reports back
		// through onActivityResult, which reloads the order.
		if (status == 0) {
			rela_location.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delayClick(new ClickButton() {
						@Override
						public void clickButton() {
							Intent intent = new Intent();
							intent.setClass(SeckillDetailActivity.this,
									UserLocationActivity_.class);
							intent.putExtra("order_id",
									seckillDetail.getOrder_id());
							intent.putExtra("type", "order");
							startActivityForResult(intent, 0);
						}
					}, 200);
				}
			});
			iv_arrow.setVisibility(View.VISIBLE);
		} else {
			// Later statuses disable the row, which also blocks a listener attached by an earlier
			// load while the status was 0.
			rela_location.setEnabled(false);
			iv_arrow.setVisibility(View.GONE);
		}
		iv_product.setImageURI(Uri.parse(seckillDetail.getImage()));
		tv_order_info_title.setText(seckillDetail.getTitle());
		tv_order_price.setText("￥"
				+ PriceUtil.formatFloatSeckillDetail(seckillDetail
						.getIndividual_price()));

		tv_order_count.setText(" x " + seckillDetail.getQuantity());

		// A shipping cost of zero shows the free-shipping label in the neutral color instead of an
		// amount.
		if (seckillDetail.getShipping_cost() == 0) {
			tv_ship_count.setText("包邮");
			tv_ship_count.setTextColor(this.getResources().getColor(
					R.color.crop__button_text));
		} else {
			tv_ship_count.setText("+￥"
					+ PriceUtil.formatFloatSeckillDetail(seckillDetail
							.getShipping_cost()));
			tv_ship_count.setTextColor(this.getResources().getColor(
					R.color.ilike_red));
		}

		// Product subtotal is unit price times quantity, for example 9.9 × 2 = 19.8 before
		// formatting.
		tv_product_total.setText("+￥"
				+ PriceUtil.formatFloatSeckillDetail(seckillDetail
						.getIndividual_price() * seckillDetail.getQuantity()));
		tv_fund_count.setText("-￥" + seckillDetail.getDiscountAmount() + ".00");
		// Payable total is shipping + price × quantity − discount, for example 10 + 9.9 × 2 − 5 =
		// 34.8. pay() recomputes the same expression and compares it with the server total.
		tv_total_count.setText("￥"
				+ PriceUtil.formatFloatSeckillDetail(seckillDetail
						.getShipping_cost()
						+ seckillDetail.getIndividual_price()
						* seckillDetail.getQuantity()
						- seckillDetail.getDiscountAmount()));
		tv_total_count_bottom.setText("￥"
				+ PriceUtil.formatFloatSeckillDetail(seckillDetail
						.getShipping_cost()
						+ seckillDetail.getIndividual_price()
						* seckillDetail.getQuantity()
						- seckillDetail.getDiscountAmount()));
		rela_product_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delayClick(new ClickButton() {
					@Override
					public void clickButton() {
						Intent intent = new Intent();
						intent.setClass(SeckillDetailActivity.this,
								ProductWebDetailActivity_.class);
						intent.putExtra(FROM, "seckill_detail");
						intent.putExtra(ID, seckillDetail.getPid());
						startActivity(intent);
					}
				}, 200);
			}
		});
		// The cast assumes the scroll view sits in a FrameLayout. A 45dp bottom margin is reserved
		// only while the pay bar is visible so it does not cover the end of the content.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scroll_root
				.getLayoutParams();
		if (status == 0) {
			layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 45));
			lin_alipay.setVisibility(View.VISIBLE);
			lin_wechat.setVisibility(View.VISIBLE);
			tv_pay_now.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
			tv_method_pay.setVisibility(View.VISIBLE);
			// Marks the current channel; a channel other than 1 or 2 leaves both icons as set in
			// the layout.
			if (pay_channel == 1) {
				iv_alipay_choose
						.setBackgroundResource(R.drawable.ic_pay_selected);
				iv_wechat_choose
						.setBackgroundResource(R.drawable.ic_pay_unselecte);
			} else if (pay_channel == 2) {
				iv_wechat_choose
						.setBackgroundResource(R.drawable.ic_pay_selected);
				iv_alipay_choose
						.setBackgroundResource(R.drawable.ic_pay_unselecte);
			}
			// Each row switches the highlighted icon and sets pay_channel, which pay() reads once
			// the status check has finished.
			lin_alipay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delayClick(new ClickButton() {

						@Override
						public void clickButton() {
							iv_alipay_choose
									.setBackgroundResource(R.drawable.ic_pay_selected);
							iv_wechat_choose
									.setBackgroundResource(R.drawable.ic_pay_unselecte);
							pay_channel = 1;
						}
					}, 200);
				}
			});

			lin_wechat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delayClick(new ClickButton() {

						@Override
						public void clickButton() {
							iv_wechat_choose
									.setBackgroundResource(R.drawable.ic_pay_selected);
							iv_alipay_choose
									.setBackgroundResource(R.drawable.ic_pay_unselecte);
							pay_channel = 2;
						}
					}, 200);
				}
			});
		} else {
			layoutParams.setMargins(0, 0, 0, 0);
			lin_alipay.setVisibility(View.GONE);
			lin_wechat.setVisibility(View.GONE);
			tv_pay_now.setVisibility(View.GONE);
			tv_line.setVisibility(View.GONE);
			tv_method_pay.setVisibility(View.GONE);
		}
		scroll_root.setLayoutParams(layoutParams);
	}

	/**
	 * Both strings go through Timestamp.valueOf, which accepts only the yyyy-mm-dd hh:mm:ss[.f]
	 * form and throws IllegalArgumentException on any other input. The remaining time is measured
	 * against server time, not the device clock: created 10:00:00 with server time 10:12:30 gives
	 * 900000 − 750000 = 150000 ms, which is 2:30.
	 */
	void setUpBannerTimeCount(String orderCreateTime, String systemTime) {
		/** 出现未付款，倒计时开始 */
		Timestamp orderTime = Timestamp.valueOf(orderCreateTime);
		Timestamp systemTimestamp = Timestamp.valueOf(systemTime);

		/** 计算未付款订单剩余时间 */
		long remainTime = orderTime.getTime() + 15 * 60 * 1000
				- systemTimestamp.getTime();
		// An order already past the window hides the countdown instead of starting it with a
		// non-positive time.
		if (remainTime <= 0) {
			status_time.setVisibility(View.GONE);
		} else {
			status_time.setVisibility(View.VISIBLE);
			tv_time_count.start(remainTime);
			tv_time_count.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

				@Override
				public void onEnd(CountdownView cv) {
					// When the countdown ends, the order is reloaded, and the minutes check there
					// turns status 0 into -2.
					status_time.setVisibility(View.GONE);
					getBuyoutOrderDetails();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timecount != null) {
			timecount.interrupt();
		}
		// Stops WeChat result broadcasts from reaching this screen once it is destroyed.
		localReceiverHelper.unRegisterAction();
	}

	@Override
	public void networkReconnect() throws NullPointerException {

	}

	@Override
	public void networkDisconnect() throws NullPointerException {

	}

	/**
	 * Loads the order, decodes the data into SeckillDetail and rebuilds every part of the screen.
	 * A non-zero error code or a network failure leaves the earlier state and views unchanged, and
	 * the blocking dialog is dismissed on every path.
	 */
	private void getBuyoutOrderDetails() {
		showBlockingDialog();
		seckill.getBuyoutOrderDetails(currentUserToken, order_id,
				new Callback<EncryptNetworkResponse>() {
					@Override
					public void success(EncryptNetworkResponse networkResponse,
							Response response) {

						if (networkResponse.getError_code() == 0) {
							Gson gson = new Gson();
							seckillDetail = gson.fromJson(
									networkResponse.getData(),
									SeckillDetail.class);
							// This minute difference is compared with COUNT_TIME to decide whether
							// an unpaid order has timed out.
							int mins = (int) TimeTransferUtil
									.subtractTimeToMin(
											seckillDetail.getSystemTime(),
											seckillDetail.getCreateTime());
							status = seckillDetail.getStatus();
							DebugLog.i("mins---" + mins);
							// For example, status 0 with mins 16 becomes -2, so no cancel button,
							// pay bar or countdown is shown.
							if (status == 0 && mins >= COUNT_TIME) {
								status = -2;
							}
							setUpActionbar();
							initViews();
							saveShareInfo();
							// Arriving from order confirmation, payment starts right after the
							// first load, using the channel passed in the extras.
							if ("order_confirm"
									.equalsIgnoreCase(from) && isFirst) {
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

	/**
	 * Fetches only the status field. On an error code or a network failure it shows a warning and
	 * sets status 10 but still runs the callback, so every caller must treat 10 as unknown. The
	 * value stored is the raw server status, without the -2 timeout adjustment.
	 */
	private void checkOrder(final ClickButton onChecked) {
		showBlockingDialog();
		seckill.checkBuyoutOrderStatus(currentUserToken,
				seckillDetail.getOrder_id(),
				new Callback<EncryptNetworkResponse>() {
					@Override
					public void success(EncryptNetworkResponse networkResponse,
							Response response) {
						if (networkResponse.getError_code() == 0) {
							Gson gson = new Gson();
							status = gson.fromJson(networkResponse.getData()
									.getAsJsonObject().get("status"), int.class);
						} else {
							showToast(getString(R.string.lost_connect_warning));
							status = 10;
						}
						dismissBlockingDialog();
						// The callback runs only after the dialog is dismissed, so it can open its
						// own dialog or start another request.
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
	 * On success the whole order is reloaded, which rebuilds the action bar and the views for the
	 * new status; on failure only a warning is shown.
	 */
	private void cancelOrder() {
		showBlockingDialog();
		seckill.cancelBuyoutOrder(currentUserToken,
				seckillDetail.getOrder_id(),
				new Callback<NetworkResponse>() {
					@Override
					public void success(NetworkResponse networkResponse,
							Response response) {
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

	/**
	 * Reloads on result codes 0 and 10 whatever the request code; 0 equals RESULT_CANCELED, so
	 * leaving the address picker without a choice also reloads. Other result codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
	 * Three checks run in order. The local total must match the server total_price once both are
	 * formatted, so float noise below the shown precision does not matter. An address must be
	 * chosen. The fresh server status must still be 0. Status 10 does nothing more because
	 * checkOrder already showed a warning; any other status reloads the order.
	 */
	@Click(R.id.tv_pay_now)
	void pay() {
		if (!PriceUtil
				.formatFloatSeckillDetail(
						seckillDetail.getShipping_cost()
								+ seckillDetail.getIndividual_price()
								* seckillDetail.getQuantity()
								- seckillDetail.getDiscountAmount())
				.equalsIgnoreCase(
						PriceUtil.formatFloatSeckillDetail(seckillDetail
								.getTotal_price()))) {
			showToast("系统错误，请稍后再试~");
		} else if (!isLocationChoose) {
			showToast(getString(R.string.unchoose_location));
		} else {
			checkOrder(new ClickButton() {
			@Override
			public void clickButton() {
			if (status == 0) {
				if (pay_channel == 1) {
					alipay();
				} else if (pay_channel == 2) {
					wechatPay();
				}
			} else if (status != 10) {
				getBuyoutOrderDetails();
			}
			}
			});
		}
	}

	/**
	 * Charges the server's total_price rather than the locally computed total, which pay() has
	 * already checked against it.
	 */
	private void alipay() {
		AlipayUtils alipayUtils = new AlipayUtils(this);
		alipayUtils.pay(seckillDetail.getTitle(),
				seckillDetail.getTotal_price() + "",
				seckillDetail.getOrder_id());
	}

	/**
	 * Asks the server for the WeChat payment parameters, decodes them into WeixinPay and hands
	 * them to WechatUtils; the outcome arrives later as a broadcast in onReceive. A non-zero error
	 * code skips payment without a message.
	 */
	private void wechatPay() {
		Pay pay = RetrofitInstance.getRestAdapter().create(Pay.class);
		showBlockingDialog();
		pay.requestWeiXinPay(currentUserToken, seckillDetail.getOrder_id(),
				new Callback<EncryptNetworkResponse>() {
					@Override
					public void success(EncryptNetworkResponse networkResponse,
							Response response) {
						if (networkResponse.getError_code() == 0) {
							Gson gson = new Gson();
							WeixinPay weixinPay = gson.fromJson(
									networkResponse.getData(), WeixinPay.class);

							WechatUtils wechatUtils = new WechatUtils(
									SeckillDetailActivity.this);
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
	 * Overwrites the share_* preferences on every successful load so they always describe the
	 * order shown last; buyout_id is concatenated with "" to turn it into a string.
	 */
	private void saveShareInfo() {
		userPrefer.saveStringToPrefs("share_product_image",
				seckillDetail.getImage());
		userPrefer.saveStringToPrefs("share_product_id",
				"" + seckillDetail.getBuyout_id());
		userPrefer.saveStringToPrefs("share_product_title",
				seckillDetail.getTitle());
		userPrefer.saveStringToPrefs("share_product_content",
				seckillDetail.getDescription());
	}

	/**
	 * Codes "0" (opens the result screen), "-1" (payment failed) and "-2" (cancelled) are handled;
	 * any other code shows nothing. getExtras() is dereferenced without a check.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String code = intent.getExtras().getString("code");
		if ("0".equalsIgnoreCase(code)) {
			Intent intent2 = new Intent();
			intent2.setClass(SeckillDetailActivity.this,
					PayResultActivity_.class);
			startActivity(intent2);
		}else if ("-1".equalsIgnoreCase(code)) {
			Builder builder = new Builder(SeckillDetailActivity.this);
			builder.setTitle("支付失败");
			builder.setMessage("支付未成功\n请重新支付订单");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}else if ("-2".equalsIgnoreCase(code)) {
			Builder builder = new Builder(SeckillDetailActivity.this);
			builder.setTitle("支付失败");
			builder.setMessage("您已取消支付");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
		// Unregisters and registers the same action again, so the screen keeps receiving results
		// for the next payment attempt.
		localReceiverHelper.unRegisterAction();
		localReceiverHelper.registerAction("com.cyrerex.weixin.pay.code", this);
	}
}
