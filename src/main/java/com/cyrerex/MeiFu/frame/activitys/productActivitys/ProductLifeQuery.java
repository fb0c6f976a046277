/*
 * Looks up a product's shelf life from a brand and a batch code, and opens the result as a web
 * page. The chosen brand name and id are kept in preferences, restored in initData and saved again
 * when a brand list screen returns one. The action bar button shows a blocking dialog and sends
 * the brand id and the typed code to the server. On success it builds a result URL and opens it in
 * the web view screen; the dialog is dismissed on the UI thread for every outcome.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductShelfLife;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductShelfLife;
import com.cyrerex.MeiFu.frame.widget.dialogs.LoadingBlockDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.product_life_query)
public class ProductLifeQuery extends IlikeActivity {

	// edit text field for searcher
	@ViewById(R.id.product_id)
	EditText editText;

	// title to show which brand
	@ViewById(R.id.item_title)
	TextView itemTitle;

	/**
	 * Stays -1 until a brand has been chosen, and is sent to the server unchanged, including -1.
	 */
	private int proudctBrandId;

	/**
	 * Empty when no brand is stored, in which case the layout's own title text stays in place.
	 */
	private String proudctBrand;

	/**
	 * Created in initViews, so init must run initViews before setUpActionbar wires the button that
	 * shows it.
	 */
	private LoadingBlockDialog blockingDialog;

	@AfterViews
	void init() {
		initData();
		initViews();
		setUpActionbar();
	}

	@Override
	public void initData() {
		super.initData();

		proudctBrand = appConfig.getStringFromPrefs("product_life_selected_brand","");
		proudctBrandId = appConfig.getIntFromPrefs("product_life_selected_brand_id",-1);
	}

	@Override
	public void initViews() {
		// Shows the remembered brand only if one was saved; the default read from preferences is
		// "".
		if (!proudctBrand.equals("")) {
			itemTitle.setText(proudctBrand);
		}

		blockingDialog = new LoadingBlockDialog(this,
				R.style.Loading_Block_Dialog, "正在查询...");

	}

	private void setUpActionbar() {

		IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(
				getActionBar(), this, "查询", true);

		ilikeActionbar.setTitle("查保质期");

		ilikeActionbar.getRightButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Shown before the request starts; every callback path below calls
						// dialogDismiss to close it.
						blockingDialog.show();

						GetProductShelfLife getProductShelfLife = RetrofitInstance
								.getRestAdapter().create(
										GetProductShelfLife.class);

						final Gson gson = new Gson();

						// Sends the field's text as it is at the moment of the click.
						getProductShelfLife.getProductShelfLife(proudctBrandId,
								editText.getText().toString(),
								new Callback<NetworkResponse>() {
									@Override
									public void success(
											NetworkResponse networkResponse,
											Response response) {
										// Error code 0 is success, 101 and 102 get their own
										// toasts, and any other code closes the dialog with no
										// message.
										if (networkResponse.getError_code() == 0) {
											Log.e("Msg", networkResponse
													.toString());
											ProductShelfLife productShelfLife = gson
													.fromJson(networkResponse
															.getData(),
															ProductShelfLife.class);
											String token = getString(R.string.webPageEndPoint);
											// get
											// the
											// shelf
											// life
											// information
											String validFrom = productShelfLife
													.getValidFrom();
											String validDuration = productShelfLife
													.getValidDuration();
											int monthLeft = productShelfLife
													.getMonthLeft();
											// The code is read again when the response arrives, so
											// the URL carries whatever the field holds at that
											// moment.
											String code = editText.getText().toString();

											// For example, monthLeft 3 gives an endpoint followed
											// by
											// "zb/index.html?validFrom=…&validDuration=…&monthLeft=3&code=…",
											// with the values appended exactly as received.
											showResult(token + "zb/index.html?validFrom=" + validFrom +"&validDuration="+ validDuration +"&monthLeft="+ monthLeft + "&code="+ code);

										} else if (networkResponse
												.getError_code() == 101) {
											showToast("产品批号错误");
										} else if (networkResponse
												.getError_code() == 102) {
											showToast("未查询到该产品");
										}
										dialogDismiss();
									}

									@Override
									public void failure(RetrofitError error) {
										// A transport failure only closes the dialog, with no
										// message to the user.
										dialogDismiss();
									}
								});
					}
				});
	}

	/**
	 * The annotation runs this on the UI thread, so it can be called from the network callback.
	 */
	@UiThread
	void showResult(String token) {
		Intent intent = new Intent();
		intent.setClass(ProductLifeQuery.this,
				WebViewActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putString(WebViewActivity.URL, token);
		bundle.putString(WebViewActivity.TITLE, "查询结果");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@UiThread
	void dialogDismiss(){
		blockingDialog.dismiss();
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
	 * Opens a fixed help page under the same web endpoint as the query result.
	 */
	@Click(R.id.tv_batch_location)
	void whereIsId(){
		Intent intent = new Intent();
		intent.setClass(this,
				WebViewActivity_.class);
		Bundle bundle = new Bundle();
		String token = getString(R.string.webPageEndPoint);
		bundle.putString(WebViewActivity.URL, token + "tjsm/index.html");
		bundle.putString(WebViewActivity.TITLE, "产品批号在哪");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Click(R.id.linearlayout_1)
	void chooseBrand(){
		Intent intent = new Intent();
		intent.setClass(this,
				CheckProductBrandListActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putInt("request_code", 1001);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        Log.e("Msg","result" + requestCode +"---"+resultCode);

        // Only a successful pick with code 1001 is used; both values are saved so initData
        // restores them the next time the screen opens.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
				proudctBrand = data.getExtras().getString("result_brand");
				proudctBrandId = data.getExtras().getInt("result_brand_id");
				appConfig.saveStringToPrefs("product_life_selected_brand", proudctBrand);
				appConfig.saveIntToPrefs("product_life_selected_brand_id", proudctBrandId);
				itemTitle.setText(proudctBrand);

            }
        }
	}
}
