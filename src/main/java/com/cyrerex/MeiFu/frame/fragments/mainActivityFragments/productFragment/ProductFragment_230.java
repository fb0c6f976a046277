/*
 * Runs a product home screen: a header with a category grid, skin-filter entries, a banner, a
 * horizontal hot-brand row and an all-brands button, above a paged list of flash-sale products
 * fetched from the server. init calls initData, initViews and initNameList in that order once
 * views are bound. initViews wires every listener and starts the first list and brand requests,
 * while initNameList builds a pinyin-sorted brand list from a local file on a worker thread.
 * Retrofit callbacks fill the two QuickAdapters, and productTotal tracks the paging offset.
 * Per-row CountDownTimers in countDownTimerMap turn upcoming sales into started ones, and one
 * shared timer batches favorite taps into a single request.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.productFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import carbon.widget.Button;
import carbon.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.BrandFilterActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OneYuanSeckillActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OrderComfirmActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductSearchActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.ChooseBirthdayActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StartTestActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MySeckillListActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerBaseAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.Brand;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductHeadInfo;
import com.cyrerex.MeiFu.frame.entity.partsell.ProductSeckill;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.MainPageFragment;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.hanzi2pinyin.PinyinFormat;
import com.cyrerex.MeiFu.frame.utils.hanzi2pinyin.PinyinHelper;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.DoCollect;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.FirstTest;
import com.cyrerex.MeiFu.frame.utils.pay.PriceUtil;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.HorizontalListView;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.sortlistview.PinyinComparator;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortModel;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * AndroidAnnotations generates a subclass of this fragment that inflates this layout, injects the
 * ViewById fields, calls the AfterViews method and dispatches the Background and UiThread methods
 * to their threads.
 */
@EFragment(R.layout.fragment_product_230)
public class ProductFragment_230 extends MainPageFragment implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Kept as a field so the four-second timer in initViews can re-enable it from onFinish.
     */
    private TextView lin_all_brand;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Row adapter for the flash-sale list; its convert binds every view, listener and timer of a
     * row.
     */
    private QuickAdapter<ProductSeckill> productSeckillQuickAdapter;
    /**
     * Shared debounce timer for favorite taps; null whenever no collect request is pending.
     */
    private CountDownTimer clickTimer;
    /**
     * Item whose collect request the pending clickTimer will send; read when a tap on a different
     * item flushes it early.
     */
    private ProductSeckill clickTimerItem;
    /**
     * Last page parsed by getAllBuyList; replaced on each successful response, not accumulated.
     */
    private List<ProductSeckill> productSeckills;
    /**
     * Null until the first successful list response, so banner taps before then do nothing.
     */
    private ProductHeadInfo productHeadInfo;
    private SimpleDraweeView iv_banner;
    /**
     * Adapter of the horizontal hot-brand row, filled by getBrand.
     */
    private QuickAdapter<Brand> productHeadInfoQuickAdapter;
    private GridView gridView;
    /**
     * The "data" object of the local brand file, set by getData and read right after by
     * initNameList.
     */
    private JsonObject typeData;
    /**
     * Server hot brands; the row's click listener indexes this list by position, so it must hold
     * the same items the adapter shows, which getBrand keeps by passing the same list to
     * replaceAll.
     */
    private List<Brand> brandList;
    /**
     * Item titles handed to the share dialog; showShareDialog sets it to a single cancel entry.
     */
    private List<String> titles;
    private UmengSocialShareDialog umengSocialShareDialog;
    /**
     * The three share contents are built by setUpShareDialog and must exist before showShareDialog
     * puts them in the dialog.
     */
    private IlikeBaseShareContent circleShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent weiboShareContent;
    UserInfoUtils userInfoUtils;
    /**
     * Indexed by grid position in the category adapter, so it needs at least as many entries as
     * R.array.product_category or convert throws an index exception.
     */
    private int[] icons = {R.drawable.ic_product_01, R.drawable.ic_product_02, R.drawable.ic_product_03, R.drawable.ic_product_04,
            R.drawable.ic_product_05, R.drawable.ic_product_06, R.drawable.ic_product_07, R.drawable.ic_product_08};
    /**
     * Category id sent for each grid position, indexed like icons; goToProductLibraryList pairs
     * the last slot, position 7, with the fixed name "分类".
     */
    private int[] ids = {3003, 3016, 3004, 3001, 3002, 3005, 3006, 0
    };
    private String[] listContent;
    /**
     * Stays null until initNameList finishes on its worker thread; the all-brands button passes
     * whatever it holds at click time.
     */
    private ArrayList<SortModel> sourceDateList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * Offset of the last page requested by scrolling; a new page is requested only when the
     * adapter has grown past it, and a refresh resets it to 0.
     */
    private int productTotal;

    /**
     * NORMAL appends the response to the adapter; REFRESH cancels row timers and replaces the
     * adapter contents.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Row timers keyed by adapter position, not by item; cleared only by a REFRESH load.
     */
    private Map<Integer, CountDownTimer> countDownTimerMap = new HashMap<>();

    /*====================================================================================================================
     *  Init
     * ==================================================================================================================*/
    @AfterViews
    void init() {
        // initData must come first because initViews' click handlers use userInfoUtils and
        // initNameList uses pinyinComparator; initNameList returns at once since it runs in the
        // background.
        initData();
        initViews();
        initNameList();
    }

    @Override
    public void initData() {
        super.initData();
        userInfoUtils = new UserInfoUtils(getActivity());
        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void initViews() {
        // A pull reloads the list from offset 0 in REFRESH mode and reloads the hot-brand row as
        // well.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getAllBuyList(LOAD_TYPE_REFRESH, 0);
                getBrand();
            }
        });
        // The header is inflated without a parent and later attached through addHeaderView, so it
        // scrolls with the list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_product_head, null);
        LinearLayout lin_recommend = (LinearLayout) view.findViewById(R.id.lin_recommend);
        LinearLayout lin_suit = (LinearLayout) view.findViewById(R.id.lin_suit);
        LinearLayout lin_caution = (LinearLayout) view.findViewById(R.id.lin_caution);
        Button tv_check_all_product = (Button) view.findViewById(R.id.tv_check_all_product);
        lin_all_brand = (TextView) view.findViewById(R.id.lin_all_brand);

        gridView = (GridView) view.findViewById(R.id.gridView);
        HorizontalListView list_hot_brand = (HorizontalListView) view.findViewById(R.id.list_hot_brand);
        iv_banner = (SimpleDraweeView) view.findViewById(R.id.iv_banner);
        lin_recommend.setOnClickListener(this);
        lin_suit.setOnClickListener(this);
        lin_caution.setOnClickListener(this);
        tv_check_all_product.setOnClickListener(this);
        // Grid titles come from the product_category string array; each cell gets the icon at its
        // own position.
        final QuickAdapter<String> productCategoryAdapter = new QuickAdapter<String>(getActivity(), R.layout.product_category_item, Arrays.asList(getActivity().getResources().getStringArray(R.array.product_category))) {

            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setImageResource(R.id.item_icon, icons[helper.getPosition()]).setText(R.id.item_title, item);
                helper.getView().findViewById(R.id.item_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation is handed to mainPageActivity.delayClick with a 200 ms delay,
                        // the same pattern the other taps on this screen use.
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                // The position is read from helper when the click runs, so a
                                // recycled cell opens the category it currently shows.
                                goToProductLibraryList(helper.getPosition());
                            }
                        }, 200);
                    }
                });
            }
        };
        gridView.setAdapter(productCategoryAdapter);

        // The all-brands button starts disabled; the 4000 ms timer with empty 100 ms ticks only
        // re-enables it in onFinish.
        lin_all_brand.setEnabled(false);
        CountDownTimer countDownTimer = new CountDownTimer(4000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                lin_all_brand.setEnabled(true);
            }
        };
        countDownTimer.start();
        lin_all_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrandFilterActivity_.class);
                // Passes the sorted SortModel list built by initNameList; it is null if that task
                // has not finished yet.
                intent.putExtra("list", sourceDateList);
                startActivity(intent);
            }
        });
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productHeadInfo == null) {
                    return;
                }
                // Sends an analytics count of 1 before opening the sale page with the header's id,
                // category name and data type.
                MobclickAgent.onEventValue(getActivity(), getString(R.string.point_newskin_goToProductTrail), UmengUtils.getUmengMap(), 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), OneYuanSeckillActivity_.class);
                intent.putExtra("cmcid", productHeadInfo.getObjectId());
                intent.putExtra("categoryName", productHeadInfo.getCategoryName());
                intent.putExtra("type", productHeadInfo.getDataType());
                startActivity(intent);
            }
        });
        // The title view is hidden in every cell, yet its text is still set, preferring the
        // Chinese brand name and falling back to the plain name when that is null or empty.
        productHeadInfoQuickAdapter = new QuickAdapter<Brand>(getActivity(), R.layout.list_item_community_category_horizontal) {

            @Override
            protected void convert(BaseAdapterHelper helper, Brand item) {
                helper.setVisible(R.id.iv_over, false);
                helper.setVisible(R.id.tv_title, false);
                helper.setImageUrl(R.id.iv_image, item.getImage());
                if (item.getBrandChinaName() != null && !item.getBrandChinaName().equals("")) {
                    helper.setText(R.id.tv_title, item.getBrandChinaName());
                } else {
                    helper.setText(R.id.tv_title, item.getName());
                }
            }
        };
        list_hot_brand.setAdapter(productHeadInfoQuickAdapter);
        list_hot_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductLibraryListActivity_.class);
                // The horizontal list has no header, so the click position maps straight onto
                // brandList; the brand name uses the same Chinese-first fallback as the cell.
                intent.putExtra("brand_id", brandList.get(position).getId());
                if (brandList.get(position).getBrandChinaName() != null && !brandList.get(position).getBrandChinaName().equalsIgnoreCase("")) {
                    intent.putExtra("brand_name", brandList.get(position).getBrandChinaName());
                } else {
                    intent.putExtra("brand_name", brandList.get(position).getName());
                }
                startActivity(intent);
            }
        });

        // One tag helper is shared by all rows and reapplied on every bind.
        final ProductTagInitor tagInitor = new ProductTagInitor(getActivity());
        productSeckillQuickAdapter = new QuickAdapter<ProductSeckill>(getActivity(), R.layout.list_item_one_yuan_seckill) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final ProductSeckill item) {

                // Runs on each bind, before the row reads the item's tag text, colour and
                // visibility further down.
                tagInitor.initTag(item);
                final ImageView like_tag = helper.getView(R.id.like_tag);
                // The heart shows the item's isCollection state as of this bind.
                if (item.isCollection()) {
                    like_tag.setImageResource(R.drawable.ic_community_like_right_checked);
                } else {
                    like_tag.setImageResource(R.drawable.ic_seckill_like_right);
                }

                like_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                // A logged-out tap only shows the login dialog; nothing is toggled
                                // and no request is queued.
                                if (!LoginUtil.ifLogin(getActivity())) {
                                    mainPageActivity.showLoginDialog();
                                    return;
                                }
                                // The icon and the model flip at once; only the network call waits
                                // for the debounce window.
                                if (item.isCollection()) {
                                    like_tag.setImageResource(R.drawable.ic_seckill_like_right);
                                    item.setIsCollection(false);
                                } else {
                                    like_tag.setImageResource(R.drawable.ic_community_like_right_checked);
                                    item.setIsCollection(true);
                                }
                                // This debounces the collect request. The first tap creates a 400
                                // ms timer. Further taps on the same item within that window cancel
                                // and restart it (a tap on another item first sends the pending
                                // one), so one request goes out 400 ms after the last tap. Because
                                // collectProduct reads isCollection() when it runs, that request
                                // carries the final toggled state. For example, three quick taps
                                // starting from "not collected" end at "collected" and send a
                                // single "add".
                                if (clickTimer != null && clickTimerItem != item) {
                                    clickTimer.cancel();
                                    clickTimer = null;
                                    collectProduct(clickTimerItem);
                                }
                                if (clickTimer == null) {
                                    clickTimerItem = item;
                                    // 400 ms total with 100 ms ticks that do nothing; only
                                    // onFinish matters.
                                    clickTimer = new CountDownTimer(400, 100) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            // Clearing clickTimer after the send lets the next tap
                                            // open a fresh window.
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
                        }, 200);
                    }
                });
                // The free-shipping label shows only when the shipping cost is exactly 0.
                if (item.getShipping_cost() == 0) {
                    helper.setVisible(R.id.tv_free_ship_count, true);
                } else {
                    helper.setVisible(R.id.tv_free_ship_count, false);
                }
                final android.widget.LinearLayout lin_product_info = (android.widget.LinearLayout) helper.getView(R.id.lin_product_info);
                lin_product_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ProductWebDetailActivity_.class);
                                intent.putExtra(MainPageActivity.FROM, "seckill_list");
                                intent.putExtra(MainPageActivity.ID, item.getPid());
                                startActivity(intent);
                            }
                        }, 200);
                    }
                });
                View imageHolder = helper.getView().findViewById(R.id.lin_seckill_image_holder);
                // With no images the whole image area is hidden; with one image the pager shows
                // but the page indicator is hidden.
                if (item.getImage() == null || item.getImage().size() <= 0) {
                    imageHolder.setVisibility(View.GONE);
                } else {
                    if (item.getImage().size() == 1) {
                        helper.setVisible(R.id.indicator_community, false);
                    } else {
                        helper.setVisible(R.id.indicator_community, true);
                    }
                    imageHolder.setVisibility(View.VISIBLE);
                    AutoScrollViewPager autoScrollViewPager = helper.getView(R.id.view_pager_community);
                    // A new pager adapter is built on each bind from the item's image list, and
                    // the indicator is rebound to the pager.
                    final ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(getActivity(), item.getImage());
                    autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, getActivity()));
                    autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
                    autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
                    CirclePageIndicator circlePageIndicator = helper.getView(R.id.indicator_community);
                    circlePageIndicator.setViewPager(autoScrollViewPager);
                }

                helper.getView(R.id.iv_share_product).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the first image when there is one, otherwise no image, then shows
                        // the dialog.
                        if (item.getImage() == null || item.getImage().size() == 0) {
                            setUpShareDialog(null,item.getId(), item.getTitle(),  item.getDescription());
                        } else {
                            setUpShareDialog(item.getImage().get(0),item.getId(), item.getTitle(),  item.getDescription());
                        }
                        showShareDialog();
                    }
                });
                TextView suitTag = ((TextView) helper.getView().findViewById(R.id.suit_tag));
                // The tag background is tinted with the item's tag colour; getTagColor must return
                // a string Color.parseColor accepts, such as "#RRGGBB", or it throws.
                suitTag.setBackgroundDrawable(DrawableTintUtil.tintDrawable(suitTag.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor(item.getTagColor()))));
                // The brand line joins Chinese and English brand names with a space, and both
                // prices are formatted by PriceUtil behind a "￥" sign.
                helper.setText(R.id.tv_product_brand, item.getBrandName() + " " + item.getBrandEnglishName())
                        .setText(R.id.tv_product_name, item.getTitle())
                        .setText(R.id.tv_price_before, "￥" + PriceUtil.formatFloat(item.getPrice_original()))
                        .setText(R.id.tv_price_now, "￥" + PriceUtil.formatFloat(item.getPrice_now()))
                        .setText(R.id.tv_product_description, item.getDescription() == null ? "" : item.getDescription().trim())
                        .setImageUrl(R.id.iv_product_seckill_head, item.getBrandIcon())
                        .setVisible(R.id.suit_tag, item.isTagVisible())
                        .setText(R.id.suit_tag, item.getTagText());
                // A description that is null or only whitespace is hidden rather than shown empty.
                if (item.getDescription() == null || item.getDescription().trim().equalsIgnoreCase("")) {
                    helper.setVisible(R.id.tv_product_description, false);
                } else {
                    helper.setVisible(R.id.tv_product_description, true);
                }
                final TextView tv_price_before = helper.getView(R.id.tv_price_before);
                // Strikes through the original price so it reads as the old price next to the
                // current one.
                tv_price_before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                final TextView tv_seckill = helper.getView(R.id.tv_seckill);

                // 此商品马上开始时倒计时
                if (item.getStatus() == 0 && TimeTransferUtil.subtractTimeToMinByNow(item.getBeginDate())) {
                    // An unstarted item for which subtractTimeToMinByNow returns true on its begin
                    // date is marked started here, so it is drawn in the status 1 branch below.
                    item.setStatus(1);
                }
                final TextView tv_total_count = helper.getView(R.id.tv_total_count);
                // Only statuses 0, 1 and 2 are drawn; any other value leaves the button and count
                // as the recycled row last had them.
                if (item.getStatus() == 0) {
                    //秒杀未开始
                    tv_seckill.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_seckill.getBackground().mutate(), ColorStateList.valueOf(getResources().getColor(R.color.seckill_unstart))));
                    tv_seckill.setTextColor(getResources().getColor(R.color.ilike_white));
                    tv_seckill.setText(getString(R.string.unstarted));
                    tv_seckill.setEnabled(true);
                    tv_seckill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!LoginUtil.ifLogin(getActivity())) {
                                mainPageActivity.showLoginDialog();
                                return;
                            }
                            // The button is disabled while the order-confirm screen is launched
                            // with the item id and data type, then enabled again.
                            tv_seckill.setEnabled(false);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), OrderComfirmActivity_.class);
                            intent.putExtra(MainPageActivity.ID, item.getId());
                            intent.putExtra("dataType", item.getDataType());
                            startActivity(intent);
                            tv_seckill.setEnabled(true);
                        }
                    });
                    // Before the start, the count line shows the begin date text instead of a
                    // purchase count.
                    tv_total_count.setText(item.getBeginDateText());

                    // A timer is created only if this position has none. When it ends, it marks
                    // the item it was created for as started and redraws the list, which moves
                    // the row into the status 1 branch. Its duration comes from
                    // TimeTransferUtil.getTimeToNow for the begin date; the 100 ms ticks do
                    // nothing.
                    CountDownTimer countDownTimer = countDownTimerMap.get(helper.getPosition());
                    if (countDownTimer == null) {
                        CountDownTimer countDownTimer1 = new CountDownTimer(TimeTransferUtil.getTimeToNow(item.getBeginDate()), 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                item.setStatus(1);
                                // Redrawing rebinds the row, and with status now 1 it takes the
                                // started branch.
                                productSeckillQuickAdapter.notifyDataSetChanged();
                            }
                        };
                        // Because the key is the position, an item later bound to a position that
                        // already has a timer gets no timer of its own.
                        countDownTimerMap.put(helper.getPosition(), countDownTimer1);
                        countDownTimer1.start();
                    }
                } else if (item.getStatus() == 1) {
                    //当前正在秒杀
                    tv_seckill.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_seckill.getBackground().mutate(), ColorStateList.valueOf(getResources().getColor(R.color.seckill_start))));
                    tv_seckill.setText(R.string.seckill_now);
                    tv_seckill.setTextColor(getResources().getColor(R.color.ilike_white));
                    tv_seckill.setEnabled(true);
                    // The analytics event fires on each bind of a started row, not on each tap.
                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_seckill_now), UmengUtils.getUmengMap(), 1);
                    tv_seckill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!LoginUtil.ifLogin(getActivity())) {
                                mainPageActivity.showLoginDialog();
                                return;
                            }
                            tv_seckill.setEnabled(false);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), OrderComfirmActivity_.class);
                            intent.putExtra(MainPageActivity.ID, item.getId());
                            intent.putExtra("dataType", item.getDataType());
                            startActivity(intent);
                            tv_seckill.setEnabled(true);
                        }
                    });
                    // Started rows show the purchase count followed by "人已购买".
                    tv_total_count.setText(item.getPurchaseCount() + "人已购买");
                } else if (item.getStatus() == 2) {

                    tv_seckill.setBackgroundDrawable(DrawableTintUtil.tintDrawable(tv_seckill.getBackground().mutate(), ColorStateList.valueOf(getResources().getColor(R.color.seckill_end))));
                    tv_seckill.setText(R.string.seckill_end);
                    tv_seckill.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
                    // Ended rows get no new click listener; the button is disabled, so any
                    // listener left from recycling does nothing.
                    tv_seckill.setEnabled(false);
                    tv_total_count.setText(getString(R.string.adding_product));
                }
            }
        };
        // The header is added before setAdapter, the order ListView requires on older platform
        // levels, and then the first page and hot brands are requested.
        listView.setOnScrollListener(this);
        listView.addHeaderView(view);
        listView.setAdapter(productSeckillQuickAdapter);
        getAllBuyList(LOAD_TYPE_NORMAL, 0);
        getBrand();
    }

    /**
     * Strips everything from the first dot, splits on "-", and reads fields 1 and 2 as width and
     * height; "banner-600-300.jpg" becomes "banner-600-300", then 600 and 300, giving 2.0. Fewer
     * than three fields throws an index exception, and non-numeric fields throw
     * NumberFormatException.
     */
    public float getPicRadio(String picName) {
        DebugLog.d(picName);
        String str = picName;
        if (picName.indexOf(".") != -1) {
            int index = picName.indexOf(".");
            str = picName.substring(0, index);
        }
        String[] split = str.split("-");
        String width = split[1];
        String higth = split[2];
        float radio = Integer.parseInt(width) / Integer.parseInt(higth);
        return radio;
    }

    /**
     * Shows a purchase-failure dialog with the given message; the positive button opens the user's
     * flash-sale order list and the negative one just dismisses it.
     */
    private void setUpDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(getActivity());
        builder.setTitle("购买失败");
        builder.setMessage(str);
        builder.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MySeckillListActivity_.class);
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

    /**
     * Runs on a worker thread and sends "add" when the item is collected and "del" otherwise,
     * reading the state at run time; any exception is printed and the toggled icon is not rolled
     * back.
     */
    @Background
    void collectProduct(ProductSeckill productSeckill) {
        try {
            DoCollect addWantedProduct = RetrofitInstance.getRestAdapter().create(DoCollect.class);
            NetworkResponse networkResponse = new NetworkResponse();
            if (productSeckill.isCollection()) {
                addWantedProduct.doCollect(mainPageActivity.currentUserToken, productSeckill.getPid(), "add");
            } else {
                addWantedProduct.doCollect(mainPageActivity.currentUserToken, productSeckill.getPid(), "del");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*====================================================================================================================
     *  Service代码
     * ==================================================================================================================*/
    private void getAllBuyList(final int type, int total) {
        // Shows the refresh indicator, then requests the page starting at offset total with the
        // current user token.
        Seckill seckill = RetrofitInstance.getRestAdapter().create(Seckill.class);
        startRefreshing();
        seckill.getAllBuyProductList(mainPageActivity.currentUserToken, total, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // Only error code 0 is parsed; any other code, like a failure, just ends the
                // refresh indicator.
                if (networkResponse.getError_code() == 0) {
                    JsonElement jsonElement = networkResponse.getData();
                    Gson gson = new Gson();
                    // The "list" array becomes the page of items, and the same data object is also
                    // parsed as the header info for the banner.
                    productSeckills = gson.fromJson(jsonElement.getAsJsonObject().get("list"), new TypeToken<List<ProductSeckill>>() {
                    }.getType());
                    productHeadInfo = gson.fromJson(jsonElement, ProductHeadInfo.class);
                    DebugLog.i("productinfo-- " + productHeadInfo.toString());
                    // The banner is rebuilt on every successful page, including appended ones.
                    setUpBanner();
                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            // Used both for the first load at offset 0 and for each scroll page,
                            // so rows are appended.
                            productSeckillQuickAdapter.addAll(productSeckills);
                            break;
                        case LOAD_TYPE_REFRESH:
                            // Timers are cancelled and the map cleared before replacing, because
                            // their position keys belong to the old rows.
                            for (CountDownTimer timer : countDownTimerMap.values()) {
                                timer.cancel();
                            }
                            countDownTimerMap.clear();
                            productSeckillQuickAdapter.replaceAll(productSeckills);
                            // total is 0 for every REFRESH call in this class, so scroll paging
                            // restarts from the first page.
                            productTotal = total;
                            break;
                        default:
                            break;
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

    /**
     * Loads the hot-brand row; a failure is ignored and the row keeps what it showed before.
     */
    private void getBrand() {
        FirstTest firstTest = RetrofitInstance.getRestAdapter().create(FirstTest.class);
        firstTest.getHotBrandList(true, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    brandList = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<Brand>>() {
                    }.getType());
                    productHeadInfoQuickAdapter.replaceAll(brandList);

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /*====================================================================================================================
     *  View代码
     * ==================================================================================================================*/

    private void setUpBanner() {
        // The ratio from the banner file name is cast to int for the layout params, so a 2.0 ratio
        // is passed as 2, before the image URL is loaded.
        float radio = getPicRadio(productHeadInfo.getProductBannerImageFilename());
        DebugLog.i("radio--" + radio);
        iv_banner.setLayoutParams(LayoutParamsUtils.setMyLinearParams((int) radio, getActivity()));
        iv_banner.setImageURI(Uri.parse(productHeadInfo.getProductBannerImage()));
    }

    /**
     * Posted to the main thread one second later; the null check covers a layout that is already
     * gone.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing() {
        if (pullToRefreshLayout != null) {
            if (!pullToRefreshLayout.isRefreshing()) {
                pullToRefreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Every child of the layout can start a pull; the listener is attached only when one is given.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout,
                                    OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    /*====================================================================================================================
     *  Abstract方法重写
     * ==================================================================================================================*/

    @Override
    public void refreshData() {

    }

    @Override
    public void notifyData() throws NullPointerException {
        // Reloads the list from offset 0 in REFRESH mode; unlike a pull, the hot-brand row is not
        // reloaded.
        getAllBuyList(LOAD_TYPE_REFRESH, 0);
    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    /**
     * Shows the action bar and returns a search view whose button opens the search screen for a
     * result with request code 10.
     */
    @Override
    public View getActionBarView(Activity activity) {
        activity.getActionBar().show();

        View actionbarView = LayoutInflater.from(activity).inflate(R.layout.product_search_view, null);
        actionbarView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ProductSearchActivity_.class);
                        startActivityForResult(intent, 10);
                    }
                }, 200);
            }
        });

        return actionbarView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful search returns an Intent that is launched directly as the next screen, so
        // data must be non-null and name a target.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            startActivity(data);
        }
    }


    /*====================================================================================================================
     *  ListView监听
     * ==================================================================================================================*/

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Acts only when the last row is visible and no load is running; a page is requested only
        // if the adapter has grown past productTotal. With 10 items and productTotal 0,
        // productTotal becomes 10 and offset 10 is requested; an empty next page leaves the count
        // at 10 and paging stops.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !pullToRefreshLayout.isRefreshing()) {
            if (productSeckillQuickAdapter.getCount() != 0 && productSeckillQuickAdapter.getCount() > productTotal) {
                productTotal = productSeckillQuickAdapter.getCount();
                getAllBuyList(LOAD_TYPE_NORMAL, productTotal);
            }
        }
    }

    /**
     * Builds one base content with image, share link, id and type "buyout", then derives Weibo,
     * WeChat and WeChat-moments contents from it, each with its own title and text.
     */
    private void setUpShareDialog(String imageUrl, final int id, String title, String content) {
        // A null content is treated as empty. Text over 100 characters is cut to 100 and gets "..."
        // appended, so 150 characters become 103. Empty text is replaced by two spaces for the
        // WeChat content.
        if (content == null) {
            content = "";
        }
        if (content.length() > 100) {
            content = content.substring(0, 100);
            content = content + "...";
        }
        final String s = content.length() == 0 ? "  " : content;
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(getActivity());
        ilikeBaseShareContent.setImageUrl(imageUrl);
        ilikeBaseShareContent.setLinkedUrl("http://www.share-host.example/cptmfxp/?source=share&buyout_id=" + id);
        ilikeBaseShareContent.setId(id);
        ilikeBaseShareContent.setType("buyout");
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        // Weibo gets a single text of tag, title, link and source, while moments uses the titled
        // line for both title and text.
        weiboShareContent.setContent("#美肤家福利特卖#「美肤家限时特卖」" + title + "http://www.share-host.example/cptmfxp/?source=share&buyout_id=" + id + " (来自@美肤家)");
        weiXinShareContent.setTitle("「美肤家限时特卖」" + title);
        weiXinShareContent.setContent(s);
        circleShareContent.setTitle("「美肤家限时特卖」" + title);
        circleShareContent.setContent("「美肤家限时特卖」" + title);
    }

    /**
     * Needs setUpShareDialog to run first; a new dialog is built per share with the three contents
     * in Weibo, WeChat, moments order, and a callback code of 200 dismisses it and logs a share
     * event.
     */
    private void showShareDialog() {

        listContent = new String[]{"取消"};
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);
        umengSocialShareDialog = new UmengSocialShareDialog(getActivity(), titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_welfare));
        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int code) {
                if (code==200){
                    umengSocialShareDialog.dismiss();
                    MobclickAgent.onEventValue(getActivity(), getString(R.string.point_share_welfare), UmengUtils.getUmengMap(), 1);
                }
            }
        });
        umengSocialShareDialog.show();
    }

    /**
     * selectType 0, the check-all entry, skips both the login and skin-test checks; any other type
     * needs a login and a finished skin test before the library list opens with that type.
     */
    public void goToFirstSkinTest(int selectType) {
        if (!LoginUtil.ifLogin(getActivity()) && selectType!=0) {
            mainPageActivity.showLoginDialog();
            return;
        }
        if (!userInfoUtils.isSkinTestFinished() && selectType!=0) {
            showSkinTestDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProductLibraryListActivity_.class);
            intent.putExtra("selectType", selectType);
            startActivity(intent);
        }
    }

    private void showSkinTestDialog() {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("请先测试肤质~");
        builder.setPositiveButton("去测试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Opens the start-test screen when haveUnTestSkin is true, otherwise the birthday
                // screen.
                if (userInfoUtils.haveUnTestSkin()) {
                    intent.setClass(getActivity(), StartTestActivity_.class);
                } else {
                    intent.setClass(getActivity(), ChooseBirthdayActivity_.class);
                }
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Maps recommend to 1, suit to 2 and caution to 4; check-all and any other id leave 0.
        int selectType=0;
        switch (v.getId()) {
            case R.id.lin_recommend:
                selectType = 1;
                break;
            case R.id.lin_suit:
                selectType = 2;
                break;
            case R.id.lin_caution:
                selectType = 4;
                break;
            case R.id.tv_check_all_product:
                selectType = 0;
                break;
        }

       goToFirstSkinTest(selectType);
    }

    /*====================================================================================================================
     *  分类列表
     * ==================================================================================================================*/

    @Background
    void initNameList() {
        // Reads the brand list from a local file, builds sort models and sorts them on a
        // background thread. The result is what the all-brands button passes on. brandList is
        // left to the hot-brand row.
        getData();
        // Parses the "list" array of the file data that getData just stored, sorts its models by
        // pinyin, and leaves them in sourceDateList.
        List<Brand> fileBrands = new Gson().fromJson(typeData.get("list"), new TypeToken<List<Brand>>() {
        }.getType());
        sourceDateList = filledData(fileBrands);
        // 根据a-z进行排序源数据
        Collections.sort(sourceDateList, pinyinComparator);
    }

    private void getData() {
        // Loads androidBrand.json from the app's internal files directory and keeps its "data"
        // object.
        String filePath_brand = getActivity().getFilesDir()
                + "/androidBrand.json";
        String data_brand = FileUtil.loadFileData(filePath_brand);
        Gson gson = new Gson();
        typeData = gson.fromJson(data_brand, JsonObject.class).get("data").getAsJsonObject();
    }

    /**
     * 为ListView填充数据
     */
    private ArrayList<SortModel> filledData(List<Brand> data) {
        // Each brand becomes a SortModel with a combined name, its Chinese and English names, its
        // id and a sort letter.
        ArrayList<SortModel> mSortList = new ArrayList<>();

        for (Brand name : data) {
            SortModel sortModel = new SortModel();
            sortModel.setName(name.getBrandChinaName() + " " + name.getName());
            sortModel.setChinaName(name.getBrandChinaName());
            sortModel.setEnName(name.getName());
            sortModel.setId(name.getId());
            String pinyin;
            if (sortModel.getChinaName() == null || "".equalsIgnoreCase(sortModel.getChinaName())) {
                // Without a Chinese name only the English name is converted; otherwise the Chinese
                // name plus a space and the English name, with syllables joined by commas and no
                // tones.
                pinyin = PinyinHelper.convertToPinyinString(name.getName(), ",", PinyinFormat.WITHOUT_TONE);

            } else {
                pinyin = PinyinHelper.convertToPinyinString(name.getBrandChinaName() + " " + name.getName(), ",", PinyinFormat.WITHOUT_TONE);

            }
            // The first character of the pinyin, upper-cased, decides the section; an empty pinyin
            // string would throw here.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {

                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /*====================================================================================================================
     *  点击事件
     * ==================================================================================================================*/

    /**
     * 跳转至产品库列表
     *
     * @param position 根据position判断跳至哪个活动
     */
    public void goToProductLibraryList(int position) {
        // Opens the library list with the category id at this position and the category title,
        // except position 7, which uses "分类".
        Intent intent = new Intent();
        intent.setClass(getActivity(), ProductLibraryListActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(IlikeActivity.ID, ids[position]);
        bundle.putString("name", position != 7 ? getActivity().getResources().getStringArray(R.array.product_category)[position] : "分类");
        intent.putExtras(bundle);
        startActivity(intent);
        // Positions 0 to 7 each map to their own analytics event; any other position leaves res at
        // 0 and sends none.
        int res = 0;
        if (position == 0) {
            res = R.string.point_product_jiemian;
        } else if (position == 1) {
            res = R.string.point_product_ruye;
        } else if (position == 2) {
            res = R.string.point_product_mianshuang;
        } else if (position == 3) {
            res = R.string.point_product_mianmo;
        } else if (position == 4) {
            res = R.string.point_product_fangshai;
        } else if (position == 5) {
            res = R.string.point_product_jinghua;
        } else if (position == 6) {
            res = R.string.point_product_huazhuangshui;
        } else if (position == 7) {
            res = R.string.point_product_more;
        }
        if (res != 0) {
            umengPoint(res);
        }
    }

    private void umengPoint(int res) {
        // Records a count of 1 for the event named by the string resource, with the shared
        // UmengUtils map.
        MobclickAgent.onEventValue(getActivity(), getActivity().getString(res), UmengUtils.getUmengMap(), 1);

    }


}
