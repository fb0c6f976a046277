/*
 * Shows the signed-in buyer's saved delivery addresses in a swipeable list. In "my" mode a row
 * opens the editor; in any other mode a row picks the address for the order and closes the screen.
 * The list is fetched from the server with the user token and loaded into a QuickAdapter. A data
 * observer on that adapter keeps a single divider header in place. Adding or editing opens
 * UserLocationDetailActivity_, and its return refetches the list. Deleting calls the server first,
 * then plays a slide, fade and collapse animation and removes the row from the adapter data.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.location.BuyerInfo;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 描述：我的地址和修改地址界面，同时有查看地址并选择地址
 */
@EActivity(R.layout.activity_user_location)
public class UserLocationActivity extends IlikeActivity {

    /**
     * Swipeable list whose row positions, once the header is present, run one ahead of the adapter
     * positions.
     */
    @ViewById
    SwipeMenuListView ls_menu;

    // 填入订单ID
    private String order_id;

    // 判断从哪边过来的
    private String type = "";

    // 地址列表
    private List<BuyerInfo> buyerInfos;

    private BuyerInfo currentBuyerInfo;
    /**
     * listView的HeadView
     */
    private View view_head;

    /**
     * 自定义QuickAdapter
     */
    private QuickAdapter<BuyerInfo> buyerInfoQuickAdapter;

    /**
     * initData must run before initViews, because the row binding and the click handlers read
     * type, and initViews already starts the first fetch.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setupActionBar();
    }

    /**
     * 初始化ActionBar
     */
    private void setupActionBar() {
        // Builds the custom action bar and hands its content view to the base activity.
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, true);
        ilikeMaterialActionbar.setTitle(getString(R.string.choose_location));
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    /**
     * 获取数据
     */
    @Override
    public void initData() {
        super.initData();
        // Expects the launching intent to carry a "type" extra, otherwise this dereference fails;
        // "my" marks the personal-centre entry.
        type = getIntent().getExtras().getString("type");
        // Only the order-selection mode needs an order id, so order_id stays null when the type is
        // "my".
        if (!type.equalsIgnoreCase("my")) {
            order_id = getIntent().getExtras().getString("order_id");
        }
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {

        // 初始化Menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Items are added in order, so swipe index 0 is edit and index 1 is delete, which is
            // what onMenuItemClick switches on.
            @Override
            public void create(SwipeMenu menu) {
                // 修改
                SwipeMenuItem alterItem = new SwipeMenuItem(
                        getApplicationContext());
                alterItem.setBackground(R.color.ilike_text_deleted_color);
                // set item width
                alterItem.setWidth(DensityUtil.dip2px(UserLocationActivity.this, 90));
                // set item title
                alterItem.setTitle("修改");
                // set item title fontsize
                alterItem.setTitleSize(16);
                alterItem.setTitleColor(getResources().getColor(R.color.ilike_white));
                // add to menu
                menu.addMenuItem(alterItem);

                // 删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.ilike_red);
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(UserLocationActivity.this, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(getResources().getColor(R.color.ilike_white));
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };

        // The footer holds the "add address" button and is added once, so it stays visible even
        // when the list is empty.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view_foot = layoutInflater.inflate(R.layout.layout_add_location, null);
        TextView tv_add = (TextView) view_foot.findViewById(R.id.tv_add_location);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserLocationActivity.this, UserLocationDetailActivity_.class);
                intent.putExtra("type", "add");
                // Request code 0 marks an add, and onActivityResult refetches the list for it.
                startActivityForResult(intent, 0);
            }
        });
        // Divider header shown above the rows; the observer below adds and removes it according to
        // the item count.
        view_head = layoutInflater.inflate(R.layout.full_line_divider_more_lighter_15dp, null);
        // Binds name, mobile and full address to each row and sets the selection icon according to
        // the mode.
        buyerInfoQuickAdapter = new QuickAdapter<BuyerInfo>(this, R.layout.list_item_user_location) {
            @Override
            protected void convert(BaseAdapterHelper helper, BuyerInfo item) {
                helper.setText(R.id.tv_user_name_location, item.getName())
                        .setText(R.id.tv_phone_number_location, item.getMobile())
                        .setText(R.id.tv_location, item.getFull_address());
                // The selection tick means nothing in the personal-centre mode, so it is hidden
                // there.
                if (type.equalsIgnoreCase("my")) {
                    helper.setVisible(R.id.iv_location_choose, false);
                } else {
                    if (item.isDefault()) {
                        helper.setImageResource(R.id.iv_location_choose, R.drawable.ic_pay_selected);
                    } else {
                        helper.setImageResource(R.id.iv_location_choose, R.drawable.ic_pay_unselecte);
                    }
                }

            }
        };
        // Here position is used directly as the adapter index, unlike the plain item click below,
        // which subtracts the header.
        ls_menu.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // 修改
                        Intent intent = new Intent();
                        intent.setClass(UserLocationActivity.this, UserLocationDetailActivity_.class);
                        intent.putExtra("type", "alert");
                        Bundle bundle = new Bundle();
                        // The whole BuyerInfo is passed as a Serializable under "data" so the
                        // editor can prefill its fields; request code 1 marks an edit.
                        bundle.putSerializable("data", buyerInfoQuickAdapter.getItem(position));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                        break;
                    case 1:
                        deleteAddress(buyerInfoQuickAdapter.getItem(position).getId(), position);
                        break;
                }

                return false;
            }
        });
        // Row clicks: in "my" mode they open the editor; otherwise they either choose the address
        // or send an unverified one to the editor.
        ls_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果有header，header也会占用position
                DebugLog.i("position--" + position);
                // Position 0 is the header while the list has items, or the footer when it is
                // empty; neither is an address, so it is ignored.
                if (position == 0) {
                    return;
                } else if (buyerInfoQuickAdapter.getItem(position - 1) == null) {
                    return;
                } else {
                    // 个人中心过来的，直接进入修改界面
                    if (type.equalsIgnoreCase("my")) {
                        Intent intent = new Intent();
                        intent.setClass(UserLocationActivity.this, UserLocationDetailActivity_.class);
                        intent.putExtra("type", "alert");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", buyerInfoQuickAdapter.getItem(position - 1));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);

                    } else {
                        // Only an identified address can be chosen. The loop leaves exactly one
                        // row marked as default, so with 3 rows and a click on position 2, only
                        // adapter item 1 becomes true.
                        if (buyerInfoQuickAdapter.getItem(position - 1).isIdentified()) {
                            for (int i = 0; i < buyerInfoQuickAdapter.getCount(); i++) {
                                if (i == (position - 1)) {
                                    buyerInfoQuickAdapter.getItem(i).setIsDefault(true);
                                } else {
                                    buyerInfoQuickAdapter.getItem(i).setIsDefault(false);
                                }
                            }
                            buyerInfoQuickAdapter.notifyDataSetChanged();
                            DebugLog.i(position + "----" + buyerInfoQuickAdapter.getItem(position - 1).toString());
                            // The choice is sent to the server without waiting for its reply, and
                            // the screen closes straight away.
                            setAddress(buyerInfoQuickAdapter.getItem(position - 1).getId());
                            finish();
                        } else {
                            // 还未实名认证的，进入修改界面
                            Intent intent = new Intent();
                            intent.setClass(UserLocationActivity.this, UserLocationDetailActivity_.class);
                            intent.putExtra("type", "alert");
                            // The extra "INTYPE" = "from_detail" tells the editor that it was
                            // opened from the selection flow for an unverified address.
                            intent.putExtra("INTYPE", "from_detail");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", buyerInfoQuickAdapter.getItem(position - 1));
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);

                        }

                    }
                }
            }
        });
        // Runs on every adapter change. Removing the header before adding it ensures there is
        // never more than one copy, and an empty list shows no divider.
        buyerInfoQuickAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (buyerInfoQuickAdapter.getCount() == 0) {
                    ls_menu.removeHeaderView(view_head);
                } else {
                    ls_menu.removeHeaderView(view_head);
                    ls_menu.addHeaderView(view_head);
                }
            }
        });
        ls_menu.addFooterView(view_foot);
        ls_menu.setAdapter(buyerInfoQuickAdapter);
        ls_menu.setMenuCreator(creator);
        // First fetch of the list; it also runs again on each notifyContent and after each return
        // from the editor.
        getLocations();

    }


    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * 更新数据
     */
    @Override
    public void notifyContent() {
        // Refreshes the list by fetching it again from the server.
        getLocations();
    }

    /**
     * 获取买手地址列表
     */
    private void getLocations() {
        // A blocking dialog covers the fetch, and both the success and the failure callbacks
        // dismiss it.
        Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
        showBlockingDialog();
        seckill.getBuyoutBuyerAddress(currentUserToken, new Callback<EncryptNetworkResponse>() {

            @Override
            public void success(EncryptNetworkResponse networkResponse, Response response) {
                // Only error_code 0 is read as success; the addresses are parsed from the "list"
                // array inside the response data.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    buyerInfos = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<BuyerInfo>>() {
                    }.getType());
                    buyerInfoQuickAdapter.replaceAll(buyerInfos);
                    // The first address flagged as default, if any, is reported to the server for
                    // order_id; for example, with flags false, true, true, only item 1 is sent.
                    for (int i = 0; i <= buyerInfos.size() - 1; i++) {
                        if (buyerInfos.get(i).isDefault()) {
                            setAddress(buyerInfos.get(i).getId());
                            break;
                        }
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
     * 选择地址
     *
     * @param id 地址ID
     */
    private void setAddress(int id) {
        // Sends the chosen address id together with order_id and the user token; both callbacks
        // ignore the outcome.
        Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
        seckill.setBuyoutBuyerAddress(currentUserToken, order_id, id, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }


    /**
     * 删除地址
     *
     * @param id       地址ID
     * @param position 位置
     */
    private void deleteAddress(int id, final int position) {
        Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
        showBlockingDialog();
        seckill.delBuyoutBuyerAddress(currentUserToken, id, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    showToast("删除成功");
                    // Converts the adapter position into a child index of the visible rows: with 1
                    // header, first visible position 1 and position 2, child 2 is animated.
                    deletAnim(ls_menu.getChildAt(position + ls_menu.getHeaderViewsCount() - ls_menu.getFirstVisiblePosition()), position);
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
     * Request code 0 (add) and 1 (edit) both refetch the list, whatever the resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                getLocations();
                break;
            case 1:
                getLocations();
                break;
        }
    }


    /**
     * item删除动画
     *
     * @param view 视图
     */
    @UiThread
    public void deletAnim(final View view, final int position) {
        // Notifies the shared observable that the data changed before the delete animation starts.
        CommentUpdateUpdateObservable.getInstance().notifyObservers();
        AnimatorSet set = new AnimatorSet();
        //获取屏幕尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        //iv毁灭移动动画
        ObjectAnimator move = ObjectAnimator.ofFloat(view, "translationX", new float[]{-(view.getScrollX() + w_screen)});
        //iv毁灭透明动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{0});
        // The slide and the fade each run for 250 ms, and when the set ends the row collapses in
        // performDismiss.
        set.playTogether(move, alpha);
        set.setDuration(250).start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                performDismiss(view, position);
            }
        });

    }

    /**
     * item接续缩放动画
     *
     * @param dismissView 手动改变大小的视图
     */
    public void performDismiss(final View dismissView, final int position) {
        // 记录原始高度，用于后续属性动画的还原
        final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
        // The row's original height is saved so it can be restored once the collapse finishes.
        final int originalHeight = dismissView.getHeight();
        // Each animation frame sets the row's layout height, shrinking it from its original value
        // to 0 over 250 ms.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(250);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 还原被删除View的属性
                ViewHelper.setAlpha(dismissView, 1f);
                ViewHelper.setTranslationX(dismissView, 0);
                ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
                lp.height = originalHeight;
                dismissView.setLayoutParams(lp);
                // The item is removed from the adapter data only after the animation ends;
                // notifyDataSetChanged then refreshes the list and lets the header observer drop
                // the divider when the list is empty.
                buyerInfoQuickAdapter.getData().remove(position);
                buyerInfoQuickAdapter.notifyDataSetChanged();
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                dismissView.setLayoutParams(lp);
            }
        });
    }


}
