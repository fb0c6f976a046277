/*
 * Lists the sub-types of one product category, or the effect list when typeId is TYPE_EFFECT, and
 * opens ProductListActivity for the tapped entry. init reads objectName, objectId and typeId from
 * the intent, wires the adapter and click handler, starts the background load and then sets the
 * title. getProductTypeList runs under the background id "network", parses the response's list on
 * success and hands it to setListData on the UI thread. onStop cancels any load still running
 * under that id.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.ProductTypeListItem;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.GetProductType;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductFuncList;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.AbsIlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.product_type_list_activity)
public class ProductTypeListActivity extends IlikeActivity {

    @ViewById(android.R.id.list)
    ListView productTyoeList;

    /**
     * Extra keys; the first three match the keys ProductListActivity.initData reads, and the rest
     * match the filter ids it passes around.
     */
    public static final String OBJECT_NAME = "objectName";
    public static final String OBJECT_ID = "objectId";
    public static final String TYPE_ID = "typeId";
    public static final String PRODUCT_BID = "bid";
    public static final String PRODUCT_FID = "fid";
    public static final String PRODUCT_CID = "cid";
    public static final String PRODUCT_PID = "pid";
    public static final String PRODUCT_RID = "rid";

    /**
     * Filled only by setListData; networkReconnect uses an empty adapter as the signal to load
     * again.
     */
    private QuickAdapter<ProductTypeListItem> adapter;
    private AbsIlikeActionbar ilikeActionbar;

    private String activityTitle;
    private int objectId;
    private int typeId;

    @AfterViews
    public void init() {
        initData();
        initViews();
        setUpActionbar();
    }


    @Override
    public void initData() {
        super.initData();

        // The launching intent must carry extras with these three keys.
        activityTitle = getIntent().getExtras().getString(OBJECT_NAME);
        objectId = getIntent().getExtras().getInt(OBJECT_ID);
        typeId = getIntent().getExtras().getInt(TYPE_ID);
    }

    @Override
    public void initViews() {
        initProductTypeList();
        getProductTypeList();
    }


    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(activityTitle);
    }


    public void initProductTypeList() {
        adapter = new QuickAdapter<ProductTypeListItem>(this, R.layout.product_type_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProductTypeListItem item) {
                helper.setText(R.id.type_name, item.getName());
            }
        };

        productTyoeList.setAdapter(adapter);

        productTyoeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes typeId on unchanged, with the tapped entry's id and name as objectId and
                // objectName, so ProductListActivity fills the matching filter id and uses the
                // name as its title.
                ProductTypeListItem productTypeListItem = (ProductTypeListItem) adapterView.getAdapter().getItem(i);

                Intent intent = new Intent();
                intent.setClass(ProductTypeListActivity.this, ProductListActivity_.class);

                Bundle bundle = new Bundle();
                bundle.putInt(TYPE_ID, typeId);
                bundle.putInt(OBJECT_ID, productTypeListItem.getId());
                bundle.putString(OBJECT_NAME, productTypeListItem.getName());


                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    @Background(id = "network")
    public void getProductTypeList() {
        // Offline: only a toast; networkReconnect retries later while the list is still empty.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
        } else {
            try {
                List tempList = new ArrayList();
                Gson gson = new Gson();
                GetProductType getProductType = RetrofitInstance.getRestAdapter().create(GetProductType.class);
                GetProductFuncList getProductFuncList = RetrofitInstance.getRestAdapter().create(GetProductFuncList.class);

                NetworkResponse networkResponse;
                // The effect type uses the function-list endpoint, which takes no id; every other
                // type fetches the entries under objectId.
                if (typeId == ProductListActivity.TYPE_EFFECT) {
                    networkResponse = getProductFuncList.getProductFuncList();
                } else {
                    networkResponse = getProductType.getProductTypeList(objectId);
                }
                if (networkResponse.getError_code() == 0) {
                    System.out.println(networkResponse.getData());
                    // An empty list shows a toast and the still-empty tempList is passed on,
                    // leaving the adapter unchanged; a non-zero error code does nothing, and
                    // exceptions are only printed.
                    if (networkResponse.getData().getAsJsonObject().get("list").getAsJsonArray().size() != 0) {

                        tempList = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list").toString(),
                                new TypeToken<List<ProductTypeListItem>>() {
                                }.getType());

                    } else {
                        showToast("");
                    }
                    setListData(tempList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @UiThread
    public void setListData(List data) {
        // Appends to what the adapter already holds; nothing here clears it.
        adapter.addAll(data);
    }

    @Override
    public void networkReconnect() throws NullPointerException {
        // Reloads only while nothing has been loaded.
        if (adapter.getCount() == 0) {
            getProductTypeList();
        }
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
    }

    @Override
    public void notifyContent() {

    }

    /**
     * Posting to the UI thread lets getProductTypeList call this from its background thread.
     */
    @UiThread
    @Override
    public void showToast(Object s) {
        Toast.makeText(this, s.toString(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels any getProductTypeList still queued or running under the "network" id, allowing
        // a running one to be interrupted.
        BackgroundExecutor.cancelAll("network", true);
    }

}
