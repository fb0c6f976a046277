/*
 * Shows the signed-in user's skin-care plan as a list read from a JSON file in the app's private
 * files directory, keeping only the entries stored under the skin code that UserInfoUtils returns.
 * After views are injected, init builds the pull-to-refresh hook and the adapter, does a first
 * load, and then sets the title bar. A pull reruns the same file load. Each row shows up to two
 * products: tapping a product opens its web detail page, and the more link opens MoreLookActivity_
 * for that plan entry.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.partHomePage.ProtectSkinItemBean;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_hotproduct)
public class UserProtectActivity extends IlikeActivity {

    @ViewById(R.id.listView)
    ListView listView;
    /**
     * Built in initViews, and loadProtectFromLocal calls replaceAll on it, so it must exist before
     * any load.
     */
    private QuickAdapter<ProtectSkinItemBean> protectSkinAdapter;
    /**
     * Holds the list most recently parsed for the current skin code; each reload replaces it
     * whole.
     */
    private List<ProtectSkinItemBean> proList;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @Bean
    UserInfoUtils userInfoutils;

    /**
     * Runs once the injected views are set. initViews has to come before any load, because it
     * creates the adapter the load fills.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionBar();
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void initData() {

        super.initData();
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void initViews() {
        // A pull rereads the local file, not the network; the same load also runs once at the end
        // of initViews for the first display.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                loadProtectFromLocal();
            }
        });

        // Every row is bound through setProtectItem, so all visibility and click rules live there.
        protectSkinAdapter = new QuickAdapter<ProtectSkinItemBean>(UserProtectActivity.this, R.layout.list_item_skinuser_protect) {
            @Override
            protected void convert(BaseAdapterHelper helper, ProtectSkinItemBean item) {
                setProtectItem(helper, item);
            }
        };
        listView.setAdapter(protectSkinAdapter);
        // Runs after setAdapter so the first replaceAll has a list to draw into.
        loadProtectFromLocal();
    }

    /**
     * Parsing is synchronous in the caller. The file must hold an object whose "data" member is an
     * object keyed by skin code, each key mapping to an array of plan items. For example, if
     * getSkinCode returns some code X, only data.X is turned into the list.
     */
    private void loadProtectFromLocal() {
        // Shows the spinner through the UI-thread wrapper; it does nothing if a refresh is already
        // showing.
        startRefreshing();
        String file = getFilesDir() + "/protectskin.json";
        String s = FileUtil.loadFileData(file);
        Gson gson = new Gson();
        JsonObject obj = gson.fromJson(s, JsonObject.class);
        JsonObject datas = obj.get("data").getAsJsonObject();
        DebugLog.d("...............");
        // The anonymous TypeToken keeps the List element type, which Gson cannot read from a plain
        // class object because of erasure.
        proList = gson.fromJson(datas.get(userInfoutils.getSkinCode()),
                new TypeToken<List<ProtectSkinItemBean>>() {
                }.getType());
        // replaceAll swaps the adapter contents, which redraws the rows.
        protectSkinAdapter.replaceAll(proList);
        // Its annotation delays this by 1000 ms, so the spinner stays up about a second even when
        // the file read is instant.
        stopRefreshing();
    }

    /**
     * With no products, the whole block is hidden. With one product, slot 0 is filled,
     * protect_item1 is hidden, and protect_item2 opens product 0. With two or more, slots 0 and 1
     * show products 0 and 1, protect_item1 opens product 1 and protect_item2 opens product 0;
     * products past index 1 are not shown.
     */
    private void setProtectItem(BaseAdapterHelper helper, final ProtectSkinItemBean item) {
        // Made visible on every bind because rows are recycled and an earlier bind may have hidden
        // the block.
        helper.getView().findViewById(R.id.skin_new_protect).setVisibility(View.VISIBLE);
        helper.setText(R.id.skin_protect_item_name, item.getName())
                .setText(R.id.skin_protect_item_des, item.getDescription());
        if (item.getProducts().size() > 0) {

            if (item.getProducts().size() == 1) {

                helper.setText(R.id.skin_protect_item_title0, item.getProducts().get(0).getTitle())
                        .setText(R.id.skin_protect_item_des0, item.getProducts().get(0).getDescription())
                        .setImageUrl(R.id.skin_protect_item_iv0, item.getProducts().get(0).getImage());
                helper.getView().findViewById(R.id.protect_item1).setVisibility(View.GONE);
                helper.getView().findViewById(R.id.protect_item2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToProductDetail1(item, 0);
                    }
                });
            } else {
                // Re-shown for the same recycling reason, since a one-product row may have hidden
                // it before.
                helper.getView().findViewById(R.id.protect_item1).setVisibility(View.VISIBLE);
                helper.setText(R.id.skin_protect_item_title0, item.getProducts().get(0).getTitle())
                        .setText(R.id.skin_protect_item_des0, item.getProducts().get(0).getDescription())
                        .setImageUrl(R.id.skin_protect_item_iv0, item.getProducts().get(0).getImage())
                        .setText(R.id.skin_protect_item_title1, item.getProducts().get(1).getTitle())
                        .setText(R.id.skin_protect_item_des1, item.getProducts().get(1).getDescription())
                        .setImageUrl(R.id.skin_protect_item_iv1, item.getProducts().get(1).getImage());
                helper.getView().findViewById(R.id.protect_item1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToProductDetail1(item, 1);
                    }
                });
                helper.getView().findViewById(R.id.protect_item2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToProductDetail1(item, 0);
                    }
                });
            }
            // The more link gets the whole item so the next screen can receive its id and name.
            helper.getView().findViewById(R.id.tv_morelook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToProtectActivity(item);
                }
            });
        } else {
            // An item with no products shows only its name and description.
            helper.getView().findViewById(R.id.skin_new_protect).setVisibility(View.GONE);
        }
    }

    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
        ilikeMaterialActionbar.setTitle("我的护肤方案");
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    /**
     * Logs an analytics event with value 1, then opens the web product page for the product at
     * index i of the item. It passes that product's pid under MainPageActivity.ID and "list" under
     * "from"; i must be a valid index into getProducts.
     */
    public void goToProductDetail1(ProtectSkinItemBean item, int i) {
        MobclickAgent.onEventValue(this, getString(R.string.point_newskin_gotoprotectdetail), UmengUtils.getUmengMap(), 1);
        Intent intent = new Intent();
        intent.setClass(this, ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MainPageActivity.ID, item.getProducts().get(i).getPid());
        bundle.putString("from", "list");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Logs an analytics event, then opens MoreLookActivity_ with the plan entry's skin-care id and
     * name as extras.
     */
    public void goToProtectActivity(ProtectSkinItemBean item) {
        DebugLog.d(item.getSkinCareID() + "=====================");
        MobclickAgent.onEventValue(this, getString(R.string.point_newskin_gotolookmore), UmengUtils.getUmengMap(), 1);
        Intent intent = new Intent();
        intent.setClass(this, MoreLookActivity_.class);
        intent.putExtra("skincareid", item.getSkinCareID());
        intent.putExtra("skincarename", item.getName());
        startActivity(intent);
    }

    /**
     * The annotation makes AndroidAnnotations run the body on the main thread. The null check
     * covers calls made before the layout is injected.
     */
    @UiThread
    public void startRefreshing() {
        if (pullToRefreshLayout == null)
            return;
        if (!pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * The annotation delays the call by 1000 ms on the main thread, which gives the minimum
     * spinner time noted in loadProtectFromLocal.
     */
    @UiThread(delay = 1000)
    public void stopRefreshing() {
        if (pullToRefreshLayout == null)
            return;
        pullToRefreshLayout.setRefreshComplete();
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        // allChildrenArePullable lets a pull on any child of the layout start a refresh.
        ActionBarPullToRefresh.SetupWizard wizard = ActionBarPullToRefresh.from(this).allChildrenArePullable();
        // A null listener is allowed and just leaves the pull with no action.
        if (onRefreshListener != null)
            wizard.listener(onRefreshListener);
        wizard.setup(mPullToRefreshLayout);
    }
}
