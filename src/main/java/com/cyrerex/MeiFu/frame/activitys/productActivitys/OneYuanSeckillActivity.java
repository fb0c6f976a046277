/*
 * Shows a paged list of sale items under a category header, for one of two list kinds chosen by
 * the intent's "type" extra. init reads the extras, builds the action bar and then runs initViews,
 * which wires the header and adapter and makes the first request. getSeckills feeds both the first
 * page and later pages (asked for from onScroll) into one shared QuickAdapter, and a
 * pull-to-refresh replaces its contents. Each row's convert binds images, prices, a like toggle
 * and a buy button whose look follows the item's status; per-item countdown timers kept in
 * countDownTimerMap move a row from status 0 to 1. Sharing takes two steps: setUpShareDialog fills
 * three share-content fields, and showShareDialog then reads them.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerBaseAdapter;
import com.cyrerex.MeiFu.frame.entity.CategoryInfo;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partsell.ProductSeckill;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver.AttentionUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.DoCollect;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.pay.PriceUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_one_yuan_seckill)
public class OneYuanSeckillActivity extends IlikeActivity implements AbsListView.OnScrollListener {
    /**
     * Load mode for getSeckills: NORMAL appends the page to the adapter, while REFRESH replaces
     * every row, cancels the row timers and resets productTotal.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * The two accepted values of the "type" extra. BUYCATEGORY lists are fetched by bcid and a
     * numeric offset. BUND lists are fetched by cmcid and the sortID of the last row, and show
     * their prices and labels in the BUND form.
     */
    public final static String BUYCATEGORY = "teMai";
    public final static String BUND = "miaoSha";

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewById
    ListView ls_seckill;

    /**
     * Set once in initData and compared against BUYCATEGORY/BUND throughout binding, action bar
     * setup and loading, so it must be non-null before any of them run.
     */
    private String type;
    private TextView tv_head_activity;
    private TextView tv_description;
    private TextView tv_total_count;
    private LinearLayout lin_total_count;
    private SimpleDraweeView iv_community_category;
    private RelativeLayout rela_activity;
    /**
     * Only one of bcid and cmcid is read from the extras, depending on type; the other stays 0.
     */
    private int bcid;
    private int cmcid;
    private String categoryName = "";
    /**
     * Shared by convert, paging, refresh and saveClickCategory; its count is the number of loaded
     * items, not counting the header view.
     */
    private QuickAdapter<ProductSeckill> productSeckillQuickAdapter;
    private List<ProductSeckill> productSeckills;
    /**
     * Adapter size at the moment the last page request was sent. onScroll asks for more only when
     * the adapter has grown past it, so a page that comes back empty stops further paging.
     */
    private int productTotal;
    /**
     * Null until the first successful load; the header click and the share button both read it.
     */
    private CategoryInfo categoryInfo;
    private IlikeMaterialActionbar ilikeMaterialActionbar;
    /**
     * Debounce state for the like toggle: clickTimer is the pending 400 ms timer and
     * clickTimerItem is the item whose collect request it will send when it finishes.
     */
    private CountDownTimer clickTimer;
    private ProductSeckill clickTimerItem;
    /**
     * Last confirmed follow state; doAttention flips it only after the server answers with error
     * code 0.
     */
    private boolean isAttention;
    /**
     * Item id to countdown timer; a timer fires when that item's begin date is reached.
     */
    private Map<Integer, CountDownTimer> countDownTimerMap = new HashMap<Integer, CountDownTimer>();

    @AfterViews
    void init() {
        initData();
        setUpActionBar();
        initViews();
        MobclickAgent.onEventValue(this, getString(R.string.point_seckill_list), UmengUtils.getUmengMap(),1);
    }

    @Override
    public void initData() {
        super.initData();
        type = getIntent().getExtras().getString("type");
        if (type.equals(BUYCATEGORY)) {
            bcid = getIntent().getExtras().getInt(ID);
        } else {
            cmcid = getIntent().getExtras().getInt("cmcid");
        }
        categoryName = getIntent().getExtras().getString("categoryName");
    }

    @Override
    public void initViews() {

        // A pull asks for the first page again (offset 0, no last id) in REFRESH mode, so the
        // current rows are replaced rather than appended to.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getSeckills(0, LOAD_TYPE_REFRESH, null);
            }
        });

        // The header layout is inflated on its own and its views are looked up here, because it is
        // not part of the activity layout; setUpHeadView fills it later from CategoryInfo.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_head_sell, null);
        rela_activity = (RelativeLayout) view.findViewById(R.id.rela_activity);

        // Opens the category's web page from the loaded CategoryInfo and logs an analytics event.
        rela_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(OneYuanSeckillActivity.this, WebViewActivity_.class);
                DebugLog.d(categoryInfo.getUrl());
                intent.putExtra(AbsWebViewActivity.URL, categoryInfo.getUrl());
                startActivity(intent);
                MobclickAgent.onEventValue(OneYuanSeckillActivity.this,getString(R.string.point_welfare_rule),UmengUtils.getUmengMap(),1);

            }
        });
        tv_head_activity = (TextView) view.findViewById(R.id.tv_head_activity);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        iv_community_category = (SimpleDraweeView) view.findViewById(R.id.iv_category_image);
        tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
        lin_total_count = (LinearLayout) view.findViewById(R.id.lin_total_count);
        final ProductTagInitor tagInitor = new ProductTagInitor(this);
        // convert runs on every bind of a recycled row, so each listener and visibility below is
        // set again for both branches to overwrite whatever the previous item left behind.
        productSeckillQuickAdapter = new QuickAdapter<ProductSeckill>(this, R.layout.list_item_one_yuan_seckill) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ProductSeckill item) {
                tagInitor.initTag(item);

                // The icon first reflects the item's isCollection flag; tapping it flips the flag
                // and icon at once, and the network call is sent later.
                final ImageView like_tag = helper.getView(R.id.like_tag);
                if (item.isCollection()) {
                    like_tag.setImageResource(R.drawable.ic_community_like_right_checked);
                } else {
                    like_tag.setImageResource(R.drawable.ic_seckill_like_right);
                }
                like_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                if (!LoginUtil.ifLogin(OneYuanSeckillActivity.this)) {
                                    showLoginDialog();
                                } else {
                                    // The local flag and icon flip right away; collectProduct
                                    // later reads the flag to choose "add" or "del", so whatever
                                    // state the item is in when the timer fires is what gets sent.
                                    if (item.isCollection()) {
                                        like_tag.setImageResource(R.drawable.ic_seckill_like_right);
                                        item.setIsCollection(false);
                                    } else {
                                        like_tag.setImageResource(R.drawable.ic_community_like_right_checked);
                                        item.setIsCollection(true);
                                    }
                                    // A tap on a different item while a timer is still pending
                                    // stops that timer and sends the earlier item's request at
                                    // once, so its change is not lost when clickTimerItem is
                                    // replaced.
                                    if (clickTimer != null && clickTimerItem != item) {
                                        clickTimer.cancel();
                                        clickTimer = null;
                                        collectProduct(clickTimerItem);
                                    }
                                    // No pending timer: start a 400 ms one for this item. Pending
                                    // for the same item: restart it, so quick repeated taps on one
                                    // row send a single request 400 ms after the last tap,
                                    // carrying the final flag.
                                    if (clickTimer == null) {
                                        clickTimerItem = item;
                                        clickTimer = new CountDownTimer(400, 100) {
                                            @Override
                                            public void onTick(long l) {

                                            }

                                            @Override
                                            public void onFinish() {
                                                // Clearing clickTimer after sending lets the next
                                                // tap start a fresh timer.
                                                collectProduct(item);
                                                clickTimer = null;
                                            }
                                        };
                                        clickTimer.cancel();
                                        clickTimer.start();
                                    } else {
                                        clickTimer.cancel();
                                        clickTimer.start();
                                    }
                                }
                            }
                        },200);

                    }
                });
                // The free-shipping label is set only for BUYCATEGORY lists, shown when the
                // shipping cost is exactly 0; for other types it keeps its layout default.
                if (type.equals(BUYCATEGORY)) {
                    if (item.getShipping_cost() == 0) {
                        helper.setVisible(R.id.tv_free_ship_count, true);
                    } else {
                        helper.setVisible(R.id.tv_free_ship_count, false);
                    }
                }
                // Tapping the product info area opens the product detail page with the item's pid
                // and a "seckill_list" source tag.
                LinearLayout lin_product_info = helper.getView(R.id.lin_product_info);
                lin_product_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(OneYuanSeckillActivity.this, ProductWebDetailActivity_.class);
                                intent.putExtra(FROM, "seckill_list");
                                intent.putExtra(ID, item.getPid());
                                startActivity(intent);
                            }
                        },200);
                    }
                });

                // The image pager is shown only when the item has at least one image. With exactly
                // one image the dot indicator is hidden, and a new ImagePagerBaseAdapter is made
                // on each bind.
                View imageHolder = helper.getView().findViewById(R.id.lin_seckill_image_holder);
                if (item.getImage()!=null && item.getImage().size() > 0)
                {
                    if(item.getImage().size() == 1){
                        helper.setVisible(R.id.indicator_community,false);
                    }else{
                        helper.setVisible(R.id.indicator_community,true);
                    }
                    imageHolder.setVisibility(View.VISIBLE);
                    AutoScrollViewPager autoScrollViewPager = helper.getView(R.id.view_pager_community);
                    ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(OneYuanSeckillActivity.this,item.getImage());
                    autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1,1,OneYuanSeckillActivity.this));
                    autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                    autoScrollViewPager.setPageTransformer(true,new ZoomOutPageTransformer());
                    CirclePageIndicator circlePageIndicator = helper.getView(R.id.indicator_community);
                    circlePageIndicator.setViewPager(autoScrollViewPager);
                }else{
                    imageHolder.setVisibility(View.GONE);
                }

                // Shares the item with its first image, or with no image when the list is null or
                // empty; shareType 1 selects the item form of the share text and link in
                // setUpShareDialog.
                helper.getView(R.id.iv_share_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(item.getImage() == null || item.getImage().size()==0)
                        {
                            setUpShareDialog(null,item.getId(),item.getTitle(),item.getDescription(),1);
                        }else
                        {
                            setUpShareDialog(item.getImage().get(0),item.getId(),item.getTitle(),item.getDescription(),1);
                        }

                        showShareDialog();
                    }
                });

                TextView suitTag = (TextView) helper.getView().findViewById(R.id.suit_tag);
                // mutate() gives this row its own copy of the background state, so tinting it with
                // the item's tag color does not recolor the same drawable in other rows.
                suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));

                // The brand line joins the brand name and the English brand name with a space. A
                // null description is bound as an empty string, and the next block hides the view
                // when the trimmed text is empty.
                helper.setText(R.id.tv_product_brand, item.getBrandName() + " " + item.getBrandEnglishName())
                        .setText(R.id.tv_product_name, item.getTitle())
                        .setText(R.id.tv_product_description, item.getDescription() == null ? "" : item.getDescription().trim())
                        .setImageUrl(R.id.iv_product_seckill_head, item.getBrandIcon())
                        .setVisible(R.id.suit_tag, item.isTagVisible())
                        .setText(R.id.suit_tag, item.getTagText());

                if (item.getDescription() != null && !item.getDescription().trim().equalsIgnoreCase("")){
                    helper.setVisible(R.id.tv_product_description,true);
                }else{
                    helper.setVisible(R.id.tv_product_description,false);
                }

                final TextView tv_seckill = helper.getView(R.id.tv_seckill);
                // BUND rows show the max discount times 100, then the formatted current price, and
                // clear the old-price view (for example a max discount of 3 gives "300基金+...").
                // Other rows show original and current prices, with the original struck through.
                if (type.equals(BUND)) {
                    helper.setText(R.id.tv_price_now,  item.getMaxDiscount() * 100 + "基金+" + PriceUtil.formatFloat(item.getPrice_now()) +"元");
                    helper.setText(R.id.tv_price_before,  "");
                } else {
                    helper.setText(R.id.tv_price_before,  "￥" + PriceUtil.formatFloat(item.getPrice_original()));
                    helper.setText(R.id.tv_price_now,  "￥" + PriceUtil.formatFloat(item.getPrice_now()));

                    TextView tv_price_before = helper.getView(R.id.tv_price_before);
                    tv_price_before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }


                // Before the status branches, an item still marked 0 is moved to 1 when
                // TimeTransferUtil.subtractTimeToMinByNow reports true for its begin date, so it
                // is drawn as active.
                if (item.getStatus() == 0 && TimeTransferUtil.subtractTimeToMinByNow(item.getBeginDate())) {
                    item.setStatus(1);
                }
                TextView tv_total_count = helper.getView(R.id.tv_total_count);
                // Status 0 is drawn with the unstarted color and text, but the button stays
                // enabled and its click runs the same order flow as status 1.
                if (item.getStatus()==0) {
                    tv_seckill.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_seckill.getBackground().mutate(),
                            ColorStateList.valueOf(OneYuanSeckillActivity.this.getResources().getColor(R.color.seckill_unstart))));
                    tv_seckill.setTextColor(OneYuanSeckillActivity.this.getResources().getColor(R.color.ilike_white));
                    tv_seckill.setText(OneYuanSeckillActivity.this.getString(R.string.unstarted));
                    tv_seckill.setEnabled(true);
                    tv_seckill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!LoginUtil.ifLogin(OneYuanSeckillActivity.this)) {
                                showLoginDialog();
                            } else {
                                // The button is disabled while a request is in flight to block
                                // repeat taps; each callback path and the direct path enable it
                                // again.
                                tv_seckill.setEnabled(false);
                                // BUND items first ask the server through checkBuyoutStatus. Error
                                // code 0 opens order confirmation, 46007 shows setUpDialog with
                                // the item's max discount, and any other code just closes the
                                // blocking dialog.
                                if(type!=null && type.equalsIgnoreCase(BUND)){
                                    Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
                                    showBlockingDialog();
                                    seckill.checkBuyoutStatus(currentUserToken, item.getId(), new Callback<NetworkResponse>() {
                                        @Override
                                        public void success(NetworkResponse networkResponse, Response response) {
                                            if(networkResponse.getError_code()==0){
                                                Intent intent = new Intent();
                                                intent.setClass(OneYuanSeckillActivity.this,OrderComfirmActivity_.class);
                                                intent.putExtra(IlikeActivity.ID,item.getId());
                                                intent.putExtra("dataType",item.getDataType());
                                                startActivity(intent);
                                            }else if(networkResponse.getError_code()==46007){
                                                setUpDialog(item.getMaxDiscount());
                                            }
                                            tv_seckill.setEnabled(true);
                                            dismissBlockingDialog();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            dismissBlockingDialog();
                                            tv_seckill.setEnabled(true);
                                        }
                                    });
                                }else
                                {
                                    // Non-BUND items go straight to order confirmation with the
                                    // item id and data type.
                                    Intent intent = new Intent();
                                    intent.setClass(OneYuanSeckillActivity.this,OrderComfirmActivity_.class);
                                    intent.putExtra(IlikeActivity.ID,item.getId());
                                    intent.putExtra("dataType",item.getDataType());
                                    startActivity(intent);
                                    tv_seckill.setEnabled(true);
                                }
                            }
                        }
                    });
                    if (type.equals(BUND)){
                        tv_total_count.setText(item.getBeginDateText() + "换购");
                    }else
                    {
                        tv_total_count.setText(item.getBeginDateText());
                    }
                    // convert runs on every rebind, so timers are kept per item id and
                    // created only once; without the map, each scroll past the row would start
                    // another timer.
                    CountDownTimer countDownTimer = countDownTimerMap.get(item.getId());
                    if(countDownTimer == null)
                    {
                        // The timer runs for getTimeToNow(beginDate) milliseconds, ticking every
                        // 100 ms with nothing to do on ticks; only onFinish matters.
                        countDownTimer = new CountDownTimer(TimeTransferUtil.getTimeToNow(item.getBeginDate()), 100) {
                            @Override
                            public void onTick(long l) {

                            }
                            @Override
                            public void onFinish() {
                                // When the countdown ends, this row's item is set to 1
                                // and the list is redrawn, so the button switches to the active
                                // style without a reload.
                                item.setStatus(1);
                                productSeckillQuickAdapter.notifyDataSetChanged();
                            }
                        };
                        // The timer is stored under the item id before it starts, so later binds
                        // of the same item find it and skip making another.
                        countDownTimerMap.put(item.getId(),countDownTimer);
                        countDownTimer.start();
                    }
                } else if (item.getStatus()==1) {
                    // Status 1 is drawn with the start color and the buy text. An analytics event
                    // is sent on every bind of an active row, not only on a tap.
                    tv_seckill.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_seckill.getBackground().mutate(),
                            ColorStateList.valueOf(OneYuanSeckillActivity.this.getResources().getColor(R.color.seckill_start))));
                    tv_seckill.setText(R.string.seckill_now);
                    tv_seckill.setTextColor(OneYuanSeckillActivity.this.getResources().getColor(R.color.ilike_white));
                    tv_seckill.setEnabled(true);
                    MobclickAgent.onEventValue(OneYuanSeckillActivity.this,getString(R.string.point_seckill_now),UmengUtils.getUmengMap(),1);
                    tv_seckill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!LoginUtil.ifLogin(OneYuanSeckillActivity.this)) {
                                showLoginDialog();
                            } else {
                                tv_seckill.setEnabled(false);
                                if(type!=null && type.equalsIgnoreCase(BUND)){
                                    Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
                                    showBlockingDialog();
                                    seckill.checkBuyoutStatus(currentUserToken, item.getId(), new Callback<NetworkResponse>() {
                                        @Override
                                        public void success(NetworkResponse networkResponse, Response response) {
                                            if(networkResponse.getError_code()==0){
                                                Intent intent = new Intent();
                                                intent.setClass(OneYuanSeckillActivity.this,OrderComfirmActivity_.class);
                                                intent.putExtra(IlikeActivity.ID,item.getId());
                                                intent.putExtra("dataType",item.getDataType());
                                                startActivity(intent);
                                            }else if(networkResponse.getError_code()==46007){
                                                setUpDialog(item.getMaxDiscount());
                                            }
                                            tv_seckill.setEnabled(true);
                                            dismissBlockingDialog();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            dismissBlockingDialog();
                                            tv_seckill.setEnabled(true);
                                        }
                                    });
                                }else
                                {
                                    Intent intent = new Intent();
                                    intent.setClass(OneYuanSeckillActivity.this,OrderComfirmActivity_.class);
                                    intent.putExtra(IlikeActivity.ID,item.getId());
                                    intent.putExtra("dataType",item.getDataType());
                                    startActivity(intent);
                                    tv_seckill.setEnabled(true);
                                }
                            }
                        }
                    });
                    // BUND rows show a fixed string here; other rows show the purchase count
                    // followed by a fixed suffix.
                    if (type.equals(BUND)){
                        tv_total_count.setText(getString(R.string.bund_now));
                    }else
                    {
                        tv_total_count.setText(item.getPurchaseCount() + "人已购买");
                    }

                } else if (item.getStatus()==2) {
                    // Status 2 greys out and disables the button; no click listener is set, so the
                    // disabled state is what stops taps. BUND rows show the stock count in the
                    // label.
                    tv_seckill.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_seckill.getBackground().mutate(),
                            ColorStateList.valueOf(OneYuanSeckillActivity.this.getResources().getColor(R.color.seckill_end))));
                    tv_seckill.setText(R.string.seckill_end);
                    tv_seckill.setTextColor(OneYuanSeckillActivity.this.getResources().getColor(R.color.ilike_text_lighter_gray));
                    tv_seckill.setEnabled(false);
                    if (type.equals(BUND)){

                        tv_total_count.setText("已有"+item.getStock()+"人抢到");
                    }else
                    {
                        tv_total_count.setText(getString(R.string.adding_product));
                    }
                }
            }
        };

        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        ls_seckill.setOnScrollListener(this);
        ls_seckill.addHeaderView(view);
        ls_seckill.setAdapter(productSeckillQuickAdapter);
        // First load: productTotal is 0 and the adapter is empty, so the last id is null and the
        // request starts from the top.
        getSeckills(productTotal, LOAD_TYPE_NORMAL, getProductSeckillLastId());
    }

    private void setUpActionBar() {
        // Only BUYCATEGORY lists get a share button in the action bar. It does nothing until
        // categoryInfo has loaded, then shares the category cover image with bcid and shareType 0.
        if (type.equalsIgnoreCase(BUYCATEGORY)){

            ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this,"分享", true);
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
            ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            if (categoryInfo == null) {
                                return;
                            }
                            setUpShareDialog(categoryInfo.getCategoryCoverImage(), bcid,categoryName,categoryInfo.getDescription(),0);
                            showShareDialog();
                        }
                    },200);
                }
            });
        }else {
            ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        }
        ilikeMaterialActionbar.setTitle(categoryName);
        // A double tap on the action bar scrolls back to the top, skipped when the list has no
        // rows (header included in the count).
        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                if (ls_seckill != null && ls_seckill.getCount() != 0) {
                    ls_seckill.smoothScrollToPosition(0);
                }
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    private void setUpHeadView(final CategoryInfo info) {

        // Each header part is hidden when its text is null or empty. The description, once hidden,
        // is not made visible again by this method, while the activity row is set visible or gone
        // on every call.
        if (info.getDescription() == null || "".equalsIgnoreCase(info.getDescription())) {
            tv_description.setVisibility(View.GONE);
        } else {
            tv_description.setText(info.getDescription());
        }

        if (info.getActiveTitle() == null || "".equalsIgnoreCase(info.getActiveTitle())) {
            rela_activity.setVisibility(View.GONE);
        } else {
            rela_activity.setVisibility(View.VISIBLE);
            tv_head_activity.setText(info.getActiveTitle());
        }
        // The cover image and the "个商品" item count are shown only for BUYCATEGORY lists.
        if(type.equals(BUYCATEGORY)) {

            if (info.getCategoryCoverImage() == null || "".equalsIgnoreCase(info.getCategoryCoverImage())) {
                iv_community_category.setVisibility(View.GONE);
            } else {
                iv_community_category.setVisibility(View.VISIBLE);
                iv_community_category.setVisibility(View.VISIBLE);
                Uri imageUri = Uri.parse(info.getCategoryImage());
                iv_community_category.setImageURI(imageUri);

                // Image margins are set only when an image is shown.
                iv_community_category.setLayoutParams(LayoutParamsUtils.setMyLinearParamsWithMargin(10, 16, 15, 15, 15, 0, this));
            }

            lin_total_count.setVisibility(View.VISIBLE);
            tv_total_count.setText(info.getTotalCount() + "个商品");
        }
    }

    /**
     * Builds a plain alert whose message shows maxCount times 100; its one button only closes it.
     * Called from the BUND buy flow for error code 46007.
     */
    private void setUpDialog(int maxCount){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("基金不足");
        builder.setMessage("换购该福利需要"+maxCount*100+"基金");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Runs off the UI thread through the Background annotation, because doCollect is a blocking
     * call that returns its response directly. The flag was already flipped by the click, so true
     * sends "add" and false sends "del"; exceptions are printed and not shown to the user.
     */
    @Background
    void collectProduct(ProductSeckill productSeckill) {
        try {
            DoCollect addWantedProduct = RetrofitInstance.getRestAdapter().create(DoCollect.class);
            NetworkResponse networkResponse = new NetworkResponse();
            if (productSeckill.isCollection()) {
                networkResponse = addWantedProduct.doCollect(currentUserToken, productSeckill.getPid(), "add");
            } else {
                networkResponse = addWantedProduct.doCollect(currentUserToken, productSeckill.getPid(), "del");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the right action-bar button's text and color in line with a follow state: the cancel
     * text in grey when following, the follow text in red otherwise.
     */
    private void setAttention(boolean attention) {
        if (attention) {
            ilikeMaterialActionbar.setRightButtonText(getString(R.string.cancelAttention));
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
        } else {
            ilikeMaterialActionbar.setRightButtonText(getString(R.string.addAttention));
            ilikeMaterialActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        }
    }

    /**
     * attention is the state before the tap: true sends "sub" and false sends "add". The right
     * button stays disabled until either callback runs, and the local type hides the field of the
     * same name within this method.
     */
    private void doAttention(final boolean attention) {
        ilikeMaterialActionbar.getRightButton().setEnabled(false);
        String type;

        if (attention) {
            type = "sub";
        } else {
            type = "add";
        }
        CommunityInterfaces communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        startRefreshing();
        communityInterfaces.doAttention(cmcid, currentUserToken, type, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // On success the state flips, the label is updated, the stored follow data is
                // written and observers are told. On a server error or network failure the label
                // is redrawn from the unchanged isAttention.
                if (networkResponse.getError_code() == 0) {
                    isAttention = !attention;
                    setAttention(isAttention);
                    saveClickCategory();
                    if (isAttention) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注");
                    }
                    AttentionUpdateObservable.getInstance().notifyObservers();
                } else {
                    setAttention(isAttention);
                    showToast(networkResponse.getMessage());
                }
                completeRefresh();
                ilikeMaterialActionbar.getRightButton().setEnabled(true);

            }

            @Override
            public void failure(RetrofitError error) {
                setAttention(isAttention);
                completeRefresh();
                showToast("请求失败，请检查网络连接");
                ilikeMaterialActionbar.getRightButton().setEnabled(true);
            }
        });
    }

    /**
     * Keeps a JSON object in prefs that maps cmcid (as a string) to the id of the first loaded
     * item while following, and removes that key when not following. It does nothing while the
     * adapter is empty, because it needs item 0.
     */
    private void saveClickCategory() {
        if(productSeckillQuickAdapter.getCount() == 0){
            return;
        }
        String category_ids = userPrefer.getStringFromPrefs("community_attention_data", "");
        try {
            JSONObject jsonObject;
            // An empty stored string starts a fresh object, since new JSONObject("") would throw;
            // a malformed stored value is caught and only printed.
            if ("".equalsIgnoreCase(category_ids)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(category_ids);
            }

            if (isAttention) {
                jsonObject.put(cmcid + "", productSeckillQuickAdapter.getItem(0).getId());
            } else {
                jsonObject.remove(cmcid + "");
            }
            DebugLog.i("jsonObjcet++ " + jsonObject.toString());

            userPrefer.saveStringToPrefs("community_attention_data", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {
        getSeckills(0, LOAD_TYPE_REFRESH, null);
    }

    /**
     * Posted to the UI thread with a 1000 ms delay, so the refresh indicator stays up for at least
     * that long after each response.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing(){
        // Skips the call if a refresh is already showing, for example when a pull started the load
        // itself.
        if(pullToRefreshLayout!=null && !pullToRefreshLayout.isRefreshing()){
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        // Every child of the layout can start a pull; the listener is attached only when one is
        // given.
        ActionBarPullToRefresh.SetupWizard setupWizard
                = ActionBarPullToRefresh.from(this)
                .allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * A refresh brings new item objects, so the old rows' timers are stopped and forgotten, and
     * each new row starts its own.
     */
    private void cancelCountDownTimers() {
        // Run just before replaceAll on refresh; stale timers would otherwise fire onFinish on
        // item objects no longer in the adapter.
        for (CountDownTimer timer : countDownTimerMap.values()) {
            timer.cancel();
        }
        countDownTimerMap.clear();
    }

    /**
     * The parameter named type is the load mode and hides the field, so the list kind is read
     * through this.type. BUND lists page by lastId and cmcid; the others page by the total offset
     * and bcid.
     */
    private void getSeckills(final int total, final int type, String lastId) {

        Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
        startRefreshing();
        if(this.type.equals(BUND)){
            seckill.getBuyoutList(currentUserToken,cmcid,lastId,new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        // The data object holds the item array under "list", and its top-level
                        // fields are parsed into CategoryInfo, so every successful page also
                        // refreshes the header.
                        JsonElement jsonElement = networkResponse.getData();
                        Gson gson = new Gson();
                        productSeckills = gson.fromJson(jsonElement.getAsJsonObject().get("list"), new TypeToken<List<ProductSeckill>>() {
                        }.getType());
                        categoryInfo = gson.fromJson(jsonElement,CategoryInfo.class);
                        setUpHeadView(categoryInfo);
                        switch (type) {
                            case LOAD_TYPE_NORMAL:
                                productSeckillQuickAdapter.addAll(productSeckills);
                                break;
                            case LOAD_TYPE_REFRESH:
                                cancelCountDownTimers();
                                productSeckillQuickAdapter.replaceAll(productSeckills);
                                productTotal = total;
                                break;
                            default:
                                break;
                        }

                        // A reload while following writes the stored first-item id again, since
                        // the first item may have changed.
                        if (isAttention) {
                            saveClickCategory();
                        }
                    }
                    // Called on every success, including a nonzero error code, and on failure, so
                    // the indicator always stops and onScroll can page again.
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            });
        }else
        {
            // Same handling as the BUND branch, but the request passes bcid and the numeric offset
            // total instead of a last id.
            seckill.getBuyProductList( currentUserToken, bcid, total, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        JsonElement jsonElement = networkResponse.getData();
                        Gson gson = new Gson();
                        productSeckills = gson.fromJson(jsonElement.getAsJsonObject().get("list"), new TypeToken<List<ProductSeckill>>() {
                        }.getType());
                        categoryInfo = gson.fromJson(jsonElement,CategoryInfo.class);
                        setUpHeadView(categoryInfo);
                        switch (type) {
                            case LOAD_TYPE_NORMAL:
                                productSeckillQuickAdapter.addAll(productSeckills);
                                break;
                            case LOAD_TYPE_REFRESH:
                                cancelCountDownTimers();
                                productSeckillQuickAdapter.replaceAll(productSeckills);
                                // After a refresh productTotal becomes 0 (the total passed in), so
                                // the next scroll to the bottom pages on from the new rows.
                                productTotal = total;
                                break;
                            default:
                                break;
                        }

                        if (isAttention) {
                            saveClickCategory();
                        }
                    }
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            });
        }
    }

    private String getProductSeckillLastId() {
        // Returns the sortID of the last loaded row, or null for an empty adapter; the BUND
        // endpoint uses it as its paging cursor.
        return productSeckillQuickAdapter.getCount() == 0 ? null : productSeckillQuickAdapter.getItem(productSeckillQuickAdapter.getCount() - 1).getSortID();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Fires while the last list position (the header included) is visible and no refresh is
        // running. For example, with 10 rows and productTotal 0, productTotal becomes 10 and the
        // offset-10 page is asked for; if that page adds nothing, the count stays 10, 10 is not
        // greater than 10, and paging stops.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !pullToRefreshLayout.isRefreshing()) {
            if (productSeckillQuickAdapter.getCount() != 0) {
                if (productSeckillQuickAdapter.getCount() > productTotal) {
                    // productTotal is raised before the request goes out, so repeated onScroll
                    // calls during the same load fail the greater-than test and do not ask for the
                    // page twice.
                    productTotal = productSeckillQuickAdapter.getCount();
                    getSeckills(productTotal, LOAD_TYPE_NORMAL, getProductSeckillLastId());

                }
            }
        }
    }

    private UmengSocialShareDialog umengSocialShareDialog;
    private List<String> titles;
    private String[] listContent;
    private IlikeBaseShareContent weiboShareContent, weiXinShareContent, circleShareContent;

    /**
     * shareType 0 is the category share from the action bar and uses bcid as id; 1 is the item
     * share from a row. For 1, the title prefix and link path depend on whether the list is
     * BUYCATEGORY or not.
     */
    private void setUpShareDialog(String imageUrl, int id, String title, String content,int shareType){

        // Text longer than 100 characters is cut to 100 and "..." is added, giving at most 103
        // characters. A null content is treated as empty.
        if(content == null){
            content = "";
        }
        if(content.length()>100){
            content = content.substring(0,100);
            content = content + "...";
        }
        String shareTitle,url;
        // Empty content is replaced with two spaces, so that the share content never gets an empty
        // string.
        if(content.length() == 0){
            content = "  ";
        }
        if(shareType == 0){
            shareTitle = "「美肤家限时特卖」";
            url = "http://www.shop.example/sytmztp/?source=share&bcid="+id;
        }else
        {
            if(type.equalsIgnoreCase(BUYCATEGORY)) {
                shareTitle = "「美肤家限时特卖」";
                url = "http://www.shop.example/cptmfxp/?source=share&buyout_id="+id;
            }else{
                shareTitle = "「1元换购」";
                url = "http://www.shop.example/cpjjhgp/?source=share&buyout_id="+id;
            }
        }

        // All three platform contents wrap the same base content, which carries the image, link,
        // id and type; only their titles and texts differ below.
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl(url);
        ilikeBaseShareContent.setId(id);
        ilikeBaseShareContent.setType("buyout");

        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);

        // The category form uses the plain title for the WeiXin and circle shares. The item form
        // adds the share-title prefix to them and a hashtag to the Weibo text, which always ends
        // with the link.
        if(shareType == 0){
            weiboShareContent.setContent(shareTitle+ title+ url+" (来自@美肤家)");
            weiXinShareContent.setTitle(title);
            weiXinShareContent.setContent(content);
            circleShareContent.setTitle(title);
            circleShareContent.setContent(title);
        }else
        {
            weiboShareContent.setContent("#美肤家福利抢购#" + shareTitle+  title+ url + " (来自@美肤家)");
            weiXinShareContent.setTitle(shareTitle+title);
            weiXinShareContent.setContent(content);
            circleShareContent.setTitle(shareTitle+title);
            circleShareContent.setContent(shareTitle+title);
        }

    }

    /**
     * Reads the three content fields that setUpShareDialog fills, so it must run after it; calling
     * it first would pass nulls or an older share. The lists are made again on every call and the
     * only option text is "取消".
     */
    private void showShareDialog() {
        listContent = new String[]{"取消"};
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<IlikeBaseShareContent>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
//分享面板
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_welfare));
        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {
                if (code == 200) {
                    umengSocialShareDialog.dismiss();
                    MobclickAgent.onEventValue(OneYuanSeckillActivity.this,getString(R.string.point_share_welfare),UmengUtils.getUmengMap(),1);

                }
            }
        });
        umengSocialShareDialog.show();
    }
}
