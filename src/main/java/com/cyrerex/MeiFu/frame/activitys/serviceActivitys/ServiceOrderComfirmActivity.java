/*
 * Shows the confirmation screen for buying a service and creates the order. After the views are
 * bound, init reads the ids and data type from the launching intent and asks the server for the
 * confirmation details. The success callback builds seckillDetail_confirm from the JSON and only
 * then calls initViews, so every view-filling step relies on that model already existing. The user
 * picks a payment channel and, when offered, whether to spend fund through a wheel dialog. Tapping
 * pay checks the phone number, then creates the order and passes the channel and order id on to
 * the service detail screen.
 */
package com.cyrerex.MeiFu.frame.activitys.serviceActivitys;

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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MySeckillListActivity_;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.location.BuyerInfo;
import com.cyrerex.MeiFu.frame.entity.partsell.SeckillDetail;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.utils.pay.PriceUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.wheel.OnWheelChangedListener;
import com.cyrerex.MeiFu.frame.widget.wheel.WheelView;
import com.cyrerex.MeiFu.frame.widget.wheel.adapters.ArrayWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 买家确认订单页面
 */
@EActivity(R.layout.activity_service_order_confirm)
public class ServiceOrderComfirmActivity extends IlikeActivity implements OnWheelChangedListener {

	@ViewById
	SimpleDraweeView iv_product;

	@ViewById
	View line_down;

	@ViewById
	View line_down2;

	@ViewById
	LinearLayout lin_alipay;

	@ViewById
	LinearLayout lin_wechat;

	@ViewById
	LinearLayout lin_skin_fund;

	@ViewById
	RelativeLayout rela_location;

	@ViewById
	TextView tv_location;

	@ViewById
	TextView unchoose_location;

	@ViewById
	TextView tv_order_info_title;

	@ViewById
	TextView tv_order_price;

	@ViewById
	TextView tv_order_count;

	@ViewById
	TextView tv_fund_count;

	@ViewById
	TextView tv_total_count;

	@ViewById
	TextView tv_total_count_bottom;

	@ViewById
	TextView tv_user_name;

	@ViewById
	carbon.widget.TextView tv_pay_now;

	@ViewById
	TextView tv_method_pay;

	@ViewById
	ImageView iv_alipay_choose;

	@ViewById
	ImageView iv_wechat_choose;

	@ViewById
	RelativeLayout rela_product_info;

	@ViewById
	TextView tv_line;

	@ViewById
	TextView tv_ship_count;

	@ViewById
	EditText et_mobile;


	@ViewById
	TextView tv_phone_number;

	private boolean isLocationChoose;

	private boolean isHaveId;

	private BuyerInfo buyerInfo;

	//秒杀详情确认页面需要用到的model
	private SeckillDetail seckillDetail_confirm;

	/**
	 * Payment channel sent to the next screen as the "pay" extra. It starts at 1, the alipay row
	 * sets 1 and the wechat row sets 2.
	 */
	private int pay_channel = 1;

	/**
	 * Parsed from the ID extra and sent to both the confirmation request and the order creation
	 * request.
	 */
	private int buyout_id;
	
	/**
	 * Parsed from the "medicineId" extra and used only when creating the order.
	 */
	private int medicine_id;

	/**
	 * Created only inside initViews, and only when the detail reports that a discount is
	 * available.
	 */
	private WheelView wheelView_fund;

	private ArrayWheelAdapter<String> arrayWheelAdapter;

	/**
	 * Holds exactly two entries built by setUpWheelAdapter: index 0 means no fund and index 1
	 * means use maxCount.
	 */
	private List<String> wheelStrings;

	// 最大可使用的基金数
	private int maxCount;

	// 选择使用的基金数
	private int chooseCount;

	/**
	 * Read from the "dataType" extra and passed unchanged to initBuyoutOrder.
	 */
	private String dataType;

	@AfterViews
	void init() {
		// initData must run before confirmOrder, because confirmOrder sends buyout_id, which
		// initData fills.
		initData();
		setupActionBar();
		confirmOrder();
	}

	private void setupActionBar() {
		IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
		ilikeMaterialActionbar.setTitle(getString(R.string.confirm_order_title));
		setUpActionBarView(ilikeMaterialActionbar.getContentView());
	}

	@Override
	public void initData() {
		super.initData();
		// Both id extras must be strings holding integers. A missing or non-numeric value makes
		// Integer.parseInt throw while the screen starts.
		buyout_id=Integer.parseInt(getIntent().getExtras().getString(ID));
		medicine_id=Integer.parseInt(getIntent().getExtras().getString("medicineId"));
		dataType=getIntent().getExtras().getString("dataType");
	}

	/**
	 * Runs from confirmOrder's success callback, again after every reload from onActivityResult.
	 * Each run rebuilds the fund dialog and wheel and re-registers all the click listeners.
	 */
	@Override
	public void initViews() {
			iv_product.setImageURI(Uri.parse(seckillDetail_confirm.getImage()));

			tv_order_info_title.setText(seckillDetail_confirm.getTitle());

			tv_order_price.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getTotal_price()));

			tv_order_count.setText(" x " + seckillDetail_confirm.getQuantity());

			//加载缓存电话号码
			String mobile = userPrefer.getStringFromPrefs("share_user_mobile", "");
			// Prefills the phone number that getOrderId saved under "share_user_mobile", or leaves
			// the field empty if none was saved.
			et_mobile.setText(mobile);

			if(seckillDetail_confirm.isDiscountAvailable()) {
				lin_skin_fund.setVisibility(View.VISIBLE);
				line_down2.setVisibility(View.VISIBLE);
				tv_fund_count.setText("最高可抵扣" + seckillDetail_confirm.getMaxDiscount() + "元");
				tv_fund_count.setTextColor(getResources().getColor(R.color.ilike_text_deleted_color));

				// One dialog per initViews run, reused by every tap on the fund row.
				final Dialog dialog = new AlertDialog.Builder(this).create();

				final View view_wheel = LayoutInflater.from(this).inflate(R.layout.layout_fund_wheel, null);
				wheelView_fund = (WheelView) view_wheel.findViewById(R.id.wheel_fund);

				final TextView tv_cancel = (TextView) view_wheel.findViewById(R.id.tv_cancel);

				final TextView tv_confirm = (TextView) view_wheel.findViewById(R.id.tv_confirm);

				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				tv_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the wheel index. Index 0 keeps the full price, and any other index
						// switches to spending maxCount.
						chooseCount = wheelView_fund.getCurrentItem();
						if(chooseCount==0) {
							tv_fund_count.setText("最高可抵扣" + seckillDetail_confirm.getMaxDiscount() + "元");
							tv_fund_count.setTextColor(getResources().getColor(R.color.ilike_text_deleted_color));
							tv_total_count.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getTotal_price()));
							tv_total_count_bottom.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getTotal_price()));
						} else {
							// Turns the wheel index into the fund amount. Example: total 300 and
							// maxCount 50 give chooseCount 50, a fund text of "-￥50.00" and totals
							// showing the formatted 250. getOrderId later sends chooseCount * 100,
							// which is 5000 here.
							chooseCount = maxCount;
							tv_fund_count.setText("-￥" + maxCount + ".00");
							tv_fund_count.setTextColor(getResources().getColor(R.color.crop__button_text));
							tv_total_count.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getTotal_price() - maxCount));
							tv_total_count_bottom.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getTotal_price() - maxCount));
						}
						dialog.dismiss();
					}
				});

				wheelView_fund.addChangingListener(this);
				wheelView_fund.setVisibleItems(7);
				// Must come after wheelView_fund is assigned, because it sets the wheel's adapter.
				// It also sets the maxCount that the confirm listener reads.
				setUpWheelAdapter();

				lin_skin_fund.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delayClick(new ClickButton() {
							@Override
							public void clickButton() {

								// Records an analytics event with value 1, then shows the dialog
								// and installs the wheel layout as its window content.
								MobclickAgent.onEventValue(ServiceOrderComfirmActivity.this, getString(R.string.point_fund_count), UmengUtils.getUmengMap(), 1);
								dialog.show();
								dialog.getWindow().setContentView(view_wheel);

							}
						}, 200);
					}
				});
			} else {
				// Without a discount, the fund row, its divider and the shipping count are hidden,
				// so nothing on this screen changes chooseCount.
				lin_skin_fund.setVisibility(View.GONE);
				line_down2.setVisibility(View.GONE);
				tv_ship_count.setVisibility(View.GONE);
			}

			// Both totals start at the full price with no fund applied.
			tv_total_count.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getTotal_price()));
			tv_total_count_bottom.setText("￥" + PriceUtil.formatFloatSeckillDetail(seckillDetail_confirm.getTotal_price()));

			lin_alipay.setVisibility(View.VISIBLE);
			lin_wechat.setVisibility(View.VISIBLE);
			tv_pay_now.setVisibility(View.VISIBLE);
			tv_line.setVisibility(View.VISIBLE);
			tv_method_pay.setVisibility(View.VISIBLE);

			// The two payment rows act as a pair: each marks itself selected, marks the other
			// unselected and sets pay_channel.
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

	private void confirmOrder() {
		// Fetches the confirmation details for buyout_id. The failure callback does nothing, so a
		// failed request leaves the screen unfilled.
		Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
		seckill.serviceOrderConfirmation(this.buyout_id, new Callback<NetworkResponse>() {

			@SuppressWarnings("deprecation")
			@Override
			public void success(NetworkResponse networkResponse, Response response) {
				// Reads the raw body into a buffer sized by the body length and parses that text
				// itself. The networkResponse argument is not used. If the read throws an
				// IOException, rslt stays empty.
				Long len = response.getBody().length();
                byte[] buffer = new byte[len.intValue()];
                String rslt = "";
                try {
                    response.getBody().in().read(buffer);
                    rslt = new String(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                JsonElement data = new JsonParser().parse(rslt);
                // get("msg").toString() returns the JSON form of the value, quotes included. That
                // is why it is compared with "\"success\"". Any other msg leaves the model unset
                // and the views unfilled.
                if(data.getAsJsonObject().get("msg").toString().equals("\"success\"")){
					JsonObject detailInfo = data.getAsJsonObject().getAsJsonObject("systemDetails");
					String photo = detailInfo.get("medicinePhoto").getAsString();
					String medicineName = detailInfo.get("medicineName").getAsString();
					String doctorName = detailInfo.get("name").getAsString();
					String hospital = detailInfo.get("hospital").getAsString();
					float medicinePrice = detailInfo.get("medicinePrice").getAsFloat();
					float price = detailInfo.get("price").getAsFloat();
					int id = detailInfo.get("id").getAsInt();
					seckillDetail_confirm = new SeckillDetail();
					// Example: name A, medicinePrice 100.0, hospital H, doctor D and price 20.0
					// give the title "A 价格：￥100.0\r\nH D 注射费：￥20.0" and, further down, a total of
					// 120.0.
					seckillDetail_confirm.setTitle(medicineName+" 价格：￥"+medicinePrice+"\r\n"+hospital+" "+doctorName+" 注射费：￥"+price);
					seckillDetail_confirm.setBuyout_id(id);
					// The image URL is the webPageEndPoint string, then "code", then the photo
					// path from the response.
					seckillDetail_confirm.setImage(getString(R.string.webPageEndPoint)+"code"+photo);
					seckillDetail_confirm.setIndividual_price(medicinePrice);
					seckillDetail_confirm.setQuantity(1);
					seckillDetail_confirm.setTotal_price(medicinePrice+price);
					initViews();
                }
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * 创建秒杀订单，获取订单id
	 */
	private void getOrderId() {
		// The blocking dialog shown here is dismissed at the end of the success callback and in
		// the failure callback.
		Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
		showBlockingDialog();

		// 保存用户的电话号码
		userPrefer.saveStringToPrefs("share_user_mobile", et_mobile.getText().toString());

		// Sends the user token, both ids, the typed phone number, the undiscounted total, the fund
		// as chooseCount * 100 (0 when no fund is used) and dataType.
		seckill.initBuyoutOrder(currentUserToken, buyout_id, medicine_id, et_mobile.getText().toString(),
				seckillDetail_confirm.getTotal_price(), chooseCount * 100, dataType,
				new Callback<EncryptNetworkResponse>() {
					@Override
					public void success(EncryptNetworkResponse networkResponse, Response response) {
						// Error code 0 with a usable order_id opens the service detail screen and
						// finishes this one. Code 46007 shows the insufficient-fund dialog, and
						// any other code shows a retry toast.
						if (networkResponse.getError_code() == 0) {
							JsonElement jsonElement = networkResponse.getData();
							if (null == jsonElement) {
								setUpErrorDialog(getString(R.string.order_error));
								return;
							}

							Gson gson = new Gson();

							String order_id = gson.fromJson(jsonElement.getAsJsonObject().get("order_id"), String.class);

							// A null or empty order_id closes the blocking dialog but keeps the
							// user on this screen with no message.
							if (null != order_id && !"".equalsIgnoreCase(order_id)) {
								DebugLog.d(order_id);
								Intent intent = new Intent();
								intent.setClass(ServiceOrderComfirmActivity.this, ServiceSeckillDetailActivity_.class);
								intent.putExtra(FROM, "order_confirm");
								intent.putExtra("pay", pay_channel);
								intent.putExtra(ID, order_id);
								startActivity(intent);
								finish();
							}
						} else if(networkResponse.getError_code() == 46007) {
							// Calls the int overload, so the message shows the maximum discount
							// times 100.
							setUpDialog(seckillDetail_confirm.getMaxDiscount());
						} else {
							showToast("提交订单失败，请重试");
						}
						dismissBlockingDialog();
					}

					@Override
					public void failure(RetrofitError error) {
						dismissBlockingDialog();
					}
				});
	}

	@Click(R.id.tv_pay_now)
	void confirm() {
		// The only check is that the number is exactly 11 characters long; its content is not
		// checked.
		if(et_mobile.getText().length() != 11) {
			showToast(getString(R.string.mobile_err));
		} else {
			getOrderId();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the confirmation details whatever the request and result codes are.
		confirmOrder();
	}

	/**
	 * The positive button opens the seckill order list, and the negative button only closes the
	 * dialog.
	 */
	private void setUpDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("购买失败");
		builder.setMessage(str);

		builder.setPositiveButton("查看订单" ,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(ServiceOrderComfirmActivity.this, MySeckillListActivity_.class);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	private void setUpDialog(int maxcount) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("基金不足");
		// Example: a maxcount of 50 gives the message "换购该福利需要5000基金".
		builder.setMessage("换购该福利需要" + maxcount * 100 + "基金");

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Both buttons close the dialog and finish this screen.
	 */
	private void setUpErrorDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("购买失败");
		builder.setMessage(str);

		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.show();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	private void setUpWheelAdapter() {
		wheelStrings = new ArrayList<>();
		wheelStrings.add("（不使用基金）");
		// Caps the fund at the smaller of maxDiscount and creditAvailable / 100. Example:
		// maxDiscount 50 with credit 8000 gives 80, so the entry reads 5000 fund and maxCount is
		// 50. With credit 3000 the value is 30, so the entry reads "仅剩3000基金" and maxCount is 30.
		if(seckillDetail_confirm.getMaxDiscount() < seckillDetail_confirm.getCreditAvailable() / 100) {
			wheelStrings.add("使用基金（" + seckillDetail_confirm.getMaxDiscount() * 100 + "基金）");
			maxCount = seckillDetail_confirm.getMaxDiscount();
		} else {
			wheelStrings.add("使用基金（仅剩" + seckillDetail_confirm.getCreditAvailable() / 100 * 100 + "基金）");
			maxCount = (int) (seckillDetail_confirm.getCreditAvailable() / 100);
		}

		// Attaches the two-entry list to the wheel so that getCurrentItem returns 0 or 1.
		arrayWheelAdapter = new ArrayWheelAdapter<String>(this, wheelStrings);
		wheelView_fund.setViewAdapter(arrayWheelAdapter);
	}
}
