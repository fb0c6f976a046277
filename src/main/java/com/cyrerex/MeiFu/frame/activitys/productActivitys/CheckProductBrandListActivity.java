/*
 * Loads the full brand list once, when initViews runs. A tapped row closes the screen with that
 * brand's label and id. The same getBrandName builds both the row text and the returned label, so
 * what the user picks is what the caller shows. After a reconnect the load is retried only while
 * the list is still empty.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.Brand;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductShelfLifeBrand;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Picks the brand for the shelf-life lookup from the brands the server can check. The chosen
 * brand goes back with RESULT_OK as "result_brand" (display name) and "result_brand_id".
 */
@EActivity(R.layout.check_product_brand_list_activity)
public class CheckProductBrandListActivity extends IlikeActivity {

    @ViewById(android.R.id.list)
    ListView listView;

    private QuickAdapter<Brand> adapter;

    /**
     * initData runs before the action bar and views, matching the other screens; initViews starts
     * the network load.
     */
    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    private void setUpActionbar() {
        IlikeActionbar actionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        actionbar.setTitle("品牌列表");
    }

    @Override
    public void initViews() {
        adapter = new QuickAdapter<Brand>(this, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseAdapterHelper helper, Brand item) {
                // The row text and the returned "result_brand" come from the same method, so they
                // always agree.
                helper.setText(android.R.id.text1, getBrandName(item));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Brand brand = adapter.getItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result_brand", getBrandName(brand));
                bundle.putInt("result_brand_id", brand.getId());
                intent.putExtras(bundle);
                // RESULT_OK tells the caller a brand was chosen; backing out returns no brand
                // extras.
                finish(Activity.RESULT_OK, intent);
            }
        });
        getBrandList();
    }

    /**
     * "China name English name", or the English name alone when there is no Chinese one.
     */
    private String getBrandName(Brand brand) {
        // Both null and an empty Chinese name fall back to the English name alone. Otherwise
        // Chinese name "X" and English name "Y" give "X Y".
        if (brand.getBrandChinaName() == null || brand.getBrandChinaName().equals("")) {
            return brand.getName();
        }
        return brand.getBrandChinaName() + " " + brand.getName();
    }

    private void getBrandList() {
        showBlockingDialog();
        GetProductShelfLifeBrand getProductShelfLifeBrand = RetrofitInstance.getRestAdapter().create(GetProductShelfLifeBrand.class);
        getProductShelfLifeBrand.getProductShelfLifeBrand(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                dismissBlockingDialog();
                if (networkResponse.getError_code() == 0) {
                    // The brands are read from the "list" member of the response data.
                    List<Brand> brands = new Gson().fromJson(networkResponse.getData().getAsJsonObject().get("list"),
                            new TypeToken<List<Brand>>() {
                            }.getType());
                    adapter.replaceAll(brands);
                } else {
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissBlockingDialog();
                // Any transport failure shows the lost-connection warning and leaves the list as
                // it was, possibly empty.
                showToast(getString(R.string.lost_connect_warning));
            }
        });
    }

    @Override
    public void networkReconnect() throws NullPointerException {
        // adapter is null before initViews has run. An empty adapter means the first load failed
        // or returned nothing, so only then is the list requested again.
        if (adapter != null && adapter.getCount() == 0) {
            getBrandList();
        }
    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }
}
