package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import carbon.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.DensityUtil;
import com.cyrilin.commonUtils.utils.DrawableTintUtil;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.ChooseBirthdayActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StartTestActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.Brand;
import com.cyrerex.MeiFu.frame.entity.partProduct.Classity;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductLibrary;
import com.cyrerex.MeiFu.frame.entity.partProduct.productDetail.ProductLabel;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.hanzi2pinyin.PinyinFormat;
import com.cyrerex.MeiFu.frame.utils.hanzi2pinyin.PinyinHelper;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.ProductLibraryList;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.sortlistview.PinyinComparator;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SideBar;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortAdapter;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 产品库列表页
 */
@EActivity(R.layout.activity_productlibrartlist)
public class ProductLibraryListActivity extends IlikeActivity implements AbsListView.OnScrollListener, LocalMessageReceiver {
    /**
     * 分类
     */
    @ViewById
    Button tv_type;
    /**
     * 功效
     */
    @ViewById
    Button tv_func;
    /**
     * 品牌
     */
    @ViewById
    Button tv_brand;
    /**
     * 价格
     */
    @ViewById
    Button tv_price;

    /**
     * 筛选条件栏，弹出框在其下方显示
     */
    @ViewById
    LinearLayout lin_category;
    /**
     * 商品信息列表
     */
    @ViewById(R.id.JazzlistView)
    ListView listView;
    /**
     * 下拉刷新布局
     */
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * 分类所在gridview的弹出框
     */
    private PopupWindow myPopu_type;
    /**
     * 功效所在gridview的弹出框
     */
    private PopupWindow myPopu_func;

    /**
     * 品牌弹出框
     */
    private PopupWindow myPopu_brand;

    /**
     * 价格弹出框
     */
    private PopupWindow myPopu_price;

    /**
     * Brand popup parts taken from view_grid_brand in initViews: the sorted brand list, the letter
     * index bar beside it, and the TextView the bar uses to show the touched letter.
     */
    ListView sortListView;
    SideBar sideBar;
    TextView dialog;
    /**
     * Created in setUpNameList the first time the brand popup opens; the side bar, the brand click
     * listener and the "all brands" header use it to find letter positions and to mark the
     * selected bid.
     */
    private SortAdapter adapter;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Built in setUpActionBar; onActivityResult later replaces its title with the searched
     * keyword.
     */
    private IlikeMaterialActionbar actionbar;
    /**
     * 根据拼音排列的品牌列表
     */
    private List<SortModel> SourceDateList;

    /**
     * 上一次加载的产品数量，过滤重复网络访问
     */
    private int lastLoadProductSize = 0;

    /**
     * 上次打开的popu
     */
    private int lastPopu = 0;
    /**
     * popu的类型：分类
     */
    private final int POPU_TYPE = 1;
    /**
     * popu的类型：功效
     */
    private final int POPU_FUNC = 2;
    /**
     * popu的类型：品牌
     */
    private final int POPU_BRAND = 3;
    /**
     * popu的类型：价格
     */
    private final int POPU_PRICE = 4;

    /**
     * 功效id
     */
    private int fid;
    /**
     * 功效名称
     */
    private String fid_name;
    /**
     * 分类id
     */
    private int cid;
    /**
     * 分类名称
     */
    private String cid_name;
    /**
     * 肤质id
     */
    private int eid;
    /**
     * 品牌id
     */
    private int bid;
    /**
     * 品牌名字
     */
    private String bid_name;
    /**
     * 品牌名称
     */
    private String brand_name;
    /**
     * 价格id
     */
    private int price_id;
    /**
     * 价格name
     */
    private String price_id_name;
    /**
     * 分类的gridview
     */
    private GridView gridView_type;
    /**
     * 加载类型：正常加载
     */
    private final int LOAD_TYPE_NORMAL = 0;
    /**
     * 加载类型：刷新
     */
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Mirror which of the three header toggles is active; each click handler on them leaves at
     * most one true, and the active one decides whether the next tap selects or clears.
     */
    private boolean isSuit;
    private boolean isRecommend;
    private boolean isCaution;
    @ViewById
    TextView product_library_no_items;
    /**
     * api接口选择类别，0:全部 1:推荐 2:合适 4:需要注意，再加上孕期筛选标记
     */
    private int selectType;
    /**
     * 推荐、合适、需要注意的选择
     */
    private int radioType;
    /**
     * 搜索关键字
     */
    private String keyword;
    /**
     * Read from the "type" extra and passed unchanged as the last query argument of each product
     * request.
     */
    private String type;
    /**
     * 读取的分类等数据
     */
    private JsonObject typeData;
    /**
     * 功效的gridview
     */
    private GridView gridView_func;
    /**
     * 弹出框列表数据适配器
     */
    private QuickAdapter<Classity> classityQuickAdapter;
    private QuickAdapter<Brand> brandQuickAdapter;
    /**
     * 推荐、合适、需要注意控件
     */
    private LinearLayout radioGroup;
    /**
     * Header toggles found in lin_head; their highlight, red text on a stroked background, is set
     * by hand in the click handlers and reset by clearChoose.
     */
    private TextView rd_recommend;
    private TextView rd_suit;
    private TextView rd_caution;
    /**
     * inflate view
     */
    private LayoutInflater layoutInflater;
    /**
     * 产品列表的数据适配器
     */
    private QuickAdapter<ProductLibrary> productLibraryQuickAdapter;
    /**
     * 分类列表
     */
    private List<Classity> typeList;
    /**
     * 功效：
     */
    private List<Classity> funcList;
    /**
     * 价格区间
     */
    private List<Classity> priceList;
    /**
     * 品牌列表
     */
    private List<Brand> brandList;

    /**
     * Popup contents inflated once in initViews. The category grid is looked up inside
     * view_grid_func and the function grid inside view_grid_type, and each popup is built on the
     * view that holds its grid, so these view names do not match the popup that shows them.
     */
    private GridView gridView_price;
    private View view_grid_type;
    private View view_grid_func;
    private View view_grid_price;
    private View view_grid_brand;

    /**
     * Supplies the skin code sent with each product request and read by isSkinTestFinished, plus
     * haveUnTestSkin for the skin test dialog.
     */
    @Bean
    UserInfoUtils userInfoUtils;
    /**
     * 页面来源
     */
    private String from;
    /**
     * the head view in listview
     */
    private View lin_head;

    /**
     * 品牌名字列表
     */
    private List<String> brandNameList = new ArrayList<>();

    /**
     * 筛选切换后的延时加载计时器
     */
    private CountDownTimer countDownTimer;

    /**
     * 孕期筛选标记
     */
    private int pregnancyType;
    /**
     * Pregnancy toggle in the list header; its state lives in pregnancyType as 0 or 8.
     */
    private TextView tv_pregnancy;
    String isSuitable = "0";


    /**
     * 页面初始化
     */
    @AfterViews
    void init() {
        // initData must run before initViews, because the header highlight in initViews reads
        // selectType from the intent and the first product request there reads the filter ids.
        initData();
        initViews();

        // The action bar title depends on from and keyword, which initData has just read.
        setUpActionBar();

        // getClassitys fills brandList synchronously, and initNameList reads it on a background
        // thread, so these two calls must stay in this order.
        getClassitys();

        /**
         * 初始化品牌
         */
        initNameList();

        // Records one analytics event for opening the product library.
        MobclickAgent.onEventValue(this, getString(R.string.point_product_lib), UmengUtils.getUmengMap(), 1);
    }

    /**
     * set action bar title
     */
    private void setUpActionBar() {
        actionbar = new IlikeMaterialActionbar(getActionBar(), this, R.drawable.bg_search_button, true);
        // When the "from" extra equals "main" ignoring case, the title comes from the "title"
        // extra; otherwise the search keyword is the title, falling back to the fixed library
        // title when the keyword is null or empty.
        if (from == null || "".equalsIgnoreCase(from) || !"main".equalsIgnoreCase(from)) {
            if (keyword == null || "".equalsIgnoreCase(keyword)) {
                actionbar.setTitle("产品库");
            } else {
                actionbar.setTitle(keyword);
            }
        } else {
            actionbar.setTitle(getIntent().getExtras().getString("title"));
        }
        // A double tap on the action bar smooth-scrolls the list back to the top; with a null or
        // empty list it does nothing.
        actionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                if (listView == null || listView.getCount() == 0) {
                } else {
                    listView.smoothScrollToPosition(0);
                }
            }
        });
        actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens after a 200 ms delay through delayClick, with request
                // code 10 so onActivityResult can pick up the keyword it returns.
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        Intent intent = new Intent();
                        intent.setClass(ProductLibraryListActivity.this, ProductSearchActivity_.class);
                        startActivityForResult(intent, 10);
                    }
                }, 200);

            }
        });

        setUpActionBarView(actionbar.getContentView());
    }

    /**
     * 获得从其他页面传到此页面的参数
     */
    @Override
    public void initData() {
        super.initData();
        // Registers for the user-info-change broadcast; onReceive then reloads the first page, and
        // onDestroy unregisters.
        localReceiverHelper.registerAction("com.ilikelabapp.Meifu.on_user_info_change", this);
        pinyinComparator = new PinyinComparator();
        // Each read goes through getIntent().getExtras(), so the launching intent must carry a
        // Bundle. Absent int extras come back as 0, which the rest of the class treats as no
        // filter for that id.
        from = getIntent().getExtras().getString("from");
        keyword = getIntent().getExtras().getString("data");
        type = getIntent().getExtras().getString("type");
        /**分类id*/
        cid = getIntent().getExtras().getInt(ID);
        /**功效id*/
        fid = getIntent().getExtras().getInt("fid");
        fid_name = getIntent().getExtras().getString("fid_name");
        /**价格*/
        price_id = getIntent().getExtras().getInt("price_id");
        price_id_name = getIntent().getExtras().getString("price_id_name");
        /**品牌*/
        bid = getIntent().getExtras().getInt("brand_id");
        brand_name = getIntent().getExtras().getString("brand_name");

        /**设置控件中显示的条件名字*/
        if (getIntent().getExtras().getString("name") != null) {
            tv_type.setText(getIntent().getExtras().getString("name"));
        }
        //功效
        if (fid_name != null && !"".equalsIgnoreCase(fid_name)) {
            tv_func.setText(fid_name);
        }
        //价格
        if (price_id_name != null && !"".equalsIgnoreCase(price_id_name)) {
            tv_price.setText(price_id_name);
        }
        //品牌
        if (brand_name != null && !"".equalsIgnoreCase(brand_name)) {
            tv_brand.setText(brand_name);
        }

        //皮肤类型的选择
        String eidText = getIntent().getExtras().getString("eid");
        // The skin-type id arrives as a string and goes through Integer.parseInt, so a non-numeric
        // value throws NumberFormatException; null or empty leaves eid at 0.
        if (eidText != null && !"".equalsIgnoreCase(eidText)) {
            eid = Integer.parseInt(eidText);
        }
        /**selectType*/
        selectType = getIntent().getExtras().getInt("selectType");
        /**延时加载*/
        countDownTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The fields are read when the timer finishes, not when it was started, so the
                // request carries the latest toggle state.
                getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
            }
        };
    }

    @Override
    public void initViews() {
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because it is attached to the list later as a header view.
        lin_head = layoutInflater.inflate(R.layout.layout_product_library_head, null);

        /**推荐、合适、需要注意控件*/
        radioGroup = (LinearLayout) lin_head.findViewById(R.id.rd_groups);
        rd_recommend = (TextView) lin_head.findViewById(R.id.rd_recommend);
        rd_suit = (TextView) lin_head.findViewById(R.id.rd_suit);
        rd_caution = (TextView) lin_head.findViewById(R.id.rd_caution);
        tv_pregnancy = (TextView) lin_head.findViewById(R.id.tv_pregnancy);

        /**设置标题的初始化选择*/
        if (selectType == 1) {
            rd_recommend.setTextColor(getResources().getColor(R.color.ilike_red));
            rd_recommend.setBackgroundResource(R.drawable.shage_bg_white_stroke);
            isRecommend = true;
            radioType = 1;
        } else if (selectType == 2) {
            rd_suit.setTextColor(getResources().getColor(R.color.ilike_red));
            rd_suit.setBackgroundResource(R.drawable.shage_bg_white_stroke);
            isSuit = true;
            radioType = 2;
        } else if (selectType == 4) {
            rd_caution.setTextColor(getResources().getColor(R.color.ilike_red));
            rd_caution.setBackgroundResource(R.drawable.shage_bg_white_stroke);
            isCaution = true;
            radioType = 4;
        }
        if (brand_name != null && !"".equalsIgnoreCase(brand_name)) {
            tv_brand.setText(brand_name);
        }

        /**推荐点击*/
        rd_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is disabled while its handler runs and re-enabled on each path
                // through it.
                rd_recommend.setEnabled(false);
                // Login is checked first, then isSkinTestFinished; either gate shows a dialog and
                // leaves the filter state untouched.
                if (!LoginUtil.ifLogin(ProductLibraryListActivity.this)) {
                    showLoginDialog();
                    rd_recommend.setEnabled(true);
                } else if (isSkinTestFinished()) {
                    showSkinTestDialog();
                    rd_recommend.setEnabled(true);
                } else {
                    // Tapping the active toggle clears all three back to radioType 0; tapping an
                    // inactive one selects it and resets the other two, so at most one stays
                    // highlighted.
                    if (isRecommend) {
                        isRecommend = false;
                        isSuit = false;
                        isCaution = false;
                        radioType=0;
                        rd_recommend.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_recommend.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_suit.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_suit.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_caution.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_caution.setBackgroundResource(R.drawable.shage_bg_white);
                    } else {
                        radioType=1;
                        rd_recommend.setTextColor(getResources().getColor(R.color.ilike_red));
                        rd_recommend.setBackgroundResource(R.drawable.shage_bg_white_stroke);

                        rd_suit.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_suit.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_caution.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_caution.setBackgroundResource(R.drawable.shage_bg_white);

                        isRecommend = true;
                        isSuit = false;
                        isCaution = false;
                    }
                    // selectType is the toggle code plus the pregnancy flag: recommend (1) with
                    // pregnancy on (8) gives 9, caution alone gives 4, nothing selected gives 0.
                    selectType = radioType+pregnancyType;
                    // Cancelling before starting restarts the full second, so only the last of
                    // several rapid taps triggers a request.
                    countDownTimer.cancel();
                    countDownTimer.start();
                    // The list is emptied at once so old results are not shown during the
                    // one-second wait.
                    productLibraryQuickAdapter.clear();
                    rd_recommend.setEnabled(true);
                }
            }
        });
        /**合适点击*/
        rd_suit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_suit.setEnabled(false);
                if (!LoginUtil.ifLogin(ProductLibraryListActivity.this)) {
                    showLoginDialog();
                    rd_suit.setEnabled(true);
                } else if (isSkinTestFinished()) {
                    showSkinTestDialog();
                    rd_suit.setEnabled(true);
                } else {
                    // Same toggle rule as recommend, with code 2 for suit.
                    if (isSuit) {
                        isSuit = false;
                        isRecommend = false;
                        isCaution = false;
                        radioType=0;
                        rd_recommend.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_recommend.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_suit.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_suit.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_caution.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_caution.setBackgroundResource(R.drawable.shage_bg_white);
                    } else {
                        isSuit = true;
                        isRecommend = false;
                        isCaution = false;

                        radioType=2;

                        rd_recommend.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_recommend.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_suit.setTextColor(getResources().getColor(R.color.ilike_red));
                        rd_suit.setBackgroundResource(R.drawable.shage_bg_white_stroke);

                        rd_caution.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_caution.setBackgroundResource(R.drawable.shage_bg_white);
                    }
                    // For example suit (2) with the pregnancy flag off gives selectType 2.
                    selectType = radioType+pregnancyType;
                    countDownTimer.cancel();
                    countDownTimer.start();
                    productLibraryQuickAdapter.clear();
                    rd_suit.setEnabled(true);
                }
            }
        });
        /**需要注意点击*/
        rd_caution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_caution.setEnabled(false);
                if (!LoginUtil.ifLogin(ProductLibraryListActivity.this)) {
                    showLoginDialog();
                    rd_caution.setEnabled(true);
                } else if (isSkinTestFinished()) {
                    showSkinTestDialog();
                    rd_caution.setEnabled(true);
                } else {
                    // Same toggle rule again, with code 4 for caution.
                    if (isCaution) {
                        isCaution = false;

                        isRecommend = false;
                        isSuit = false;
                        radioType=0;
                        rd_recommend.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_recommend.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_suit.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_suit.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_caution.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_caution.setBackgroundResource(R.drawable.shage_bg_white);
                    } else {
                        isCaution = true;
                        isRecommend = false;
                        isSuit = false;

                        radioType=4;
                        rd_recommend.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_recommend.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_suit.setTextColor(getResources().getColor(R.color.product_library_head));
                        rd_suit.setBackgroundResource(R.drawable.shage_bg_white);

                        rd_caution.setTextColor(getResources().getColor(R.color.ilike_red));
                        rd_caution.setBackgroundResource(R.drawable.shage_bg_white_stroke);
                    }
                    // Caution (4) with pregnancy on (8) gives selectType 12.
                    selectType = radioType+pregnancyType;
                    countDownTimer.cancel();
                    countDownTimer.start();
                    productLibraryQuickAdapter.clear();
                    rd_caution.setEnabled(true);
                }
            }
        });
        tv_pregnancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips pregnancyType between 0 and 8. Unlike the three toggles above, this
                // handler has no login or skin-test gate and leaves the current list in place
                // until the debounced refresh replaces it.
                if (pregnancyType==0) {
                    pregnancyType=8;
                    tv_pregnancy.setBackgroundResource(R.drawable.shage_bg_white_stroke);
                    tv_pregnancy.setTextColor(getResources().getColor(R.color.ilike_red));
                }else{
                    pregnancyType=0;
                    tv_pregnancy.setBackgroundResource(R.drawable.shage_bg_white);
                    tv_pregnancy.setTextColor(getResources().getColor(R.color.product_library_head));
                }
                // Recombines with the current radioType, so switching pregnancy on while suit is
                // active moves selectType from 2 to 10.
                selectType=radioType+pregnancyType;
                countDownTimer.cancel();
                countDownTimer.start();
            }
        });

        /**加载弹出框的view*/
        view_grid_func = layoutInflater.inflate(R.layout.popupwindow_gridview, null);
        view_grid_type = layoutInflater.inflate(R.layout.popupwindow_gridview, null);
        view_grid_price = layoutInflater.inflate(R.layout.popupwindow_gridview, null);
        view_grid_brand = layoutInflater.inflate(R.layout.popup_brand, null);
        gridView_type = (GridView) view_grid_func.findViewById(R.id.gv_popup);
        gridView_func = (GridView) view_grid_type.findViewById(R.id.gv_popup);
        gridView_price = (GridView) view_grid_price.findViewById(R.id.gv_popup);
        sortListView = (ListView) view_grid_brand.findViewById(R.id.list);
        sideBar = (SideBar) view_grid_brand.findViewById(R.id.sidebar);
        dialog = (TextView) view_grid_brand.findViewById(R.id.dialog);
        /**加载header的view*/
        View view = LayoutInflater.from(this).inflate(R.layout.popup_all_brand, null);
        tv_all_brand = (TextView) view.findViewById(R.id.tv_all_brand);
        tv_all_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the button label and colours; a request is sent only when a brand was
                // set, so choosing "all brands" twice does not refetch.
                myPopu_brand.dismiss();
                tv_brand.setText("品牌");
                tv_brand.setTextColor(getResources().getColor(R.color.ilike_text_darker_gray));
                tv_all_brand.setTextColor(getResources().getColor(R.color.hideable_text_color));
                if (bid != 0) {
                    bid = 0;
                    productLibraryQuickAdapter.clear();
                    getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
                }
                // Keeps the brand adapter's marked row in line with bid, which is 0 here.
                adapter.setBid(bid);
            }
        });
        sortListView.addHeaderView(view);

        // A pull-down reloads the first page with the current filters.
        setUpPullToRefresh(pullToRefreshLayout,new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
            }
        });

        /**设置滚动监听*/
        listView.setOnScrollListener(this);

        // Fills the tag colour, text and visibility of each item before binding, since convert
        // reads getTagColor, getTagText and isTagVisible right after initTag.
        ProductTagInitor productTagInitor=new ProductTagInitor(this);

        // Starts from the cached first page written by saveBackUpData, so the list has content
        // before the first request returns; getBackUpData gives an empty list when nothing usable
        // is stored.
        productLibraryQuickAdapter = new QuickAdapter<ProductLibrary>(this, R.layout.product_library_list_item, getBackUpData()) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final ProductLibrary item) {
                productTagInitor.initTag(item);
                // The Chinese and English brand names are joined with no separator.
                helper.setText(R.id.tv_brand_name, item.getBrandChinaName() + item.getBrandEnName())
                        .setText(R.id.tv_product_name, item.getName())
                        .setBackgroundColor(R.id.tv_product_suit, Color.parseColor(item.getTagColor()))
                        .setVisible(R.id.tv_product_suit, item.isTagVisible())
                        .setText(R.id.tv_product_suit, item.getTagText())
                        .setImageUrl(R.id.iv_product_library_img, item.getPic());

                /**价格*/
                String price_ml = "￥" + item.getPrice() + "/" + item.getSpecification();
                // For a price of 199 and a specification of "50ml" the row shows "￥199/50ml".
                helper.setText(R.id.tv_price_ml, price_ml);

                /**喜欢的人数*/
                String comment = item.getLikedCount() + "人喜欢";
                helper.setText(R.id.tv_count_num, comment);
                View item_body = helper.getView(R.id.item_body);
                item_body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail page after a 200 ms delay with the product id and
                        // from="list", then logs an analytics event.
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(ProductLibraryListActivity.this, ProductWebDetailActivity_.class);
                                intent.putExtra(ID, item.getId());
                                intent.putExtra("from","list");
                                startActivity(intent);
                                MobclickAgent.onEventValue(ProductLibraryListActivity.this, getString(R.string.point_product_library_to_detail), UmengUtils.getUmengMap(), 1);

                            }
                        }, 200);
                    }
                });
                /**设置标签*/
                LinearLayout labelHolder = (LinearLayout) helper.getView().findViewById(R.id.tag_holder);
                // Row views are recycled, so the previous item's labels are removed first;
                // otherwise they would pile up on each rebind.
                labelHolder.removeAllViews();

                for (ProductLabel label : item.getLabel()) {
                    TextView textView = null;
                    // Label type 0 or 1 picks the tag layout; other types inflate nothing and are
                    // skipped by the null check.
                    switch (label.getType()) {
                        case 0:
                            textView = (TextView) LayoutInflater.from(ProductLibraryListActivity.this).inflate(R.layout.product_tag0, null);
                            break;
                        case 1:
                            textView = (TextView) LayoutInflater.from(ProductLibraryListActivity.this).inflate(R.layout.product_tag1, null);
                            break;
                    }
                    if(textView!=null) {
                        textView.setText(label.getName());
                        // mutate() gives this tag its own drawable state, so tinting it light gray
                        // does not alter other views that share the same background.
                        textView.setBackgroundDrawable(DrawableTintUtil.tintDrawable(textView.getBackground().mutate(), ColorStateList.valueOf(Color.parseColor("#f2f2f2"))));

                        labelHolder.addView(textView);

                        /**多个标签时设置右边距*/
                        if (item.getLabel().size() > 1) {
                            // The params are read after addView because a view inflated with a
                            // null root gets default LinearLayout params only when the parent adds
                            // it. With two or more labels, every tag, the last one included, gets
                            // a 10 dp right margin.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                            params.rightMargin = DensityUtil.dip2px(ProductLibraryListActivity.this, 10);
                            textView.setLayoutParams(params);
                        }
                    }
                }
            }
        };
        // The header is added before setAdapter, and it also counts in listView.getCount, which
        // the end-of-list check in onScrollStateChanged relies on.
        listView.addHeaderView(lin_head);
        listView.setAdapter(productLibraryQuickAdapter);

        // First load, using the filters taken from the intent.
        getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
    }

    @Override
    public void networkReconnect() throws NullPointerException {
        // After reconnecting, an empty list is reloaded from offset 0.
        if (productLibraryQuickAdapter.getCount() == 0) {
            getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
        }
        // When the marker equals the current count, a page was requested at this size, possibly
        // while offline where getProduct only shows a toast; resetting it lets the next scroll to
        // the end request that page again.
        if (lastLoadProductSize == productLibraryQuickAdapter.getCount()) {
            lastLoadProductSize = 0;
        }
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
        showToast(getString(R.string.lost_connect_warning));
    }


    @Override
    public void notifyContent() {
        // Guarded because the adapter exists only once initViews has run.
        if (productLibraryQuickAdapter != null) {
            productLibraryQuickAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Runs on scroll-state changes, not every frame; it acts when the last row, header
        // included in getCount, is visible and no refresh is running.
        if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && !pullToRefreshLayout.isRefreshing()) {
            /**没有东西*/
            if (productLibraryQuickAdapter.getCount() == 0) {

            }/**如果完全刷新后的数据和之前的一样，就不刷新了*/
            else if (productLibraryQuickAdapter.getCount() <= lastLoadProductSize) {
            } else {
                // The marker is set before the request, so further scroll events while it is in
                // flight do not repeat it.
                lastLoadProductSize = productLibraryQuickAdapter.getCount();
                getProduct(fid, bid, cid, price_id, selectType, productLibraryQuickAdapter.getCount(), LOAD_TYPE_NORMAL);
            }

        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout
            ,OnRefreshListener onRefreshListener){
        // allChildrenArePullable lets a pull on any child of the layout start a refresh; the
        // listener is attached only when one is passed.
        ActionBarPullToRefresh.SetupWizard setupWizard=ActionBarPullToRefresh.from(this)
                .allChildrenArePullable();
        if(onRefreshListener!=null)
            setupWizard.listener(onRefreshListener);
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * 延时1s停止下拉动画
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            // Runs on the UI thread one second after being called, so the refresh indicator stays
            // up for that second after a result or failure.
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing() {
        // Posted to the UI thread and skipped when a refresh is already showing, so repeated
        // getProduct calls do not restart the indicator.
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 点击“分类”按钮
     */
    @Click(R.id.tv_type)
    void click_type() {
        // The else-if chain dismisses only the first non-null popup among function, price and
        // brand, in that order.
        if (myPopu_func != null) {
            myPopu_func.dismiss();
        } else if (myPopu_price != null) {
            myPopu_price.dismiss();
        } else if (myPopu_brand != null) {
            myPopu_brand.dismiss();
        }
        // The theme colour marks the open filter; the popup's dismiss listener sets it back to
        // dark gray.
        tv_type.setTextColor(getResources().getColor(R.color.ilike_theme));
        showPopu_type();
    }

    /**
     * 点击“功效”按钮
     */
    @Click(R.id.tv_func)
    void click_func() {
        if (myPopu_type != null) {
            myPopu_type.dismiss();
        } else if (myPopu_price != null) {
            myPopu_price.dismiss();
        } else if (myPopu_brand != null) {
            myPopu_brand.dismiss();
        }
        tv_func.setTextColor(getResources().getColor(R.color.ilike_theme));
        showPopu_func();
    }

    /**
     * 点击“品牌”按钮
     */
    @Click(R.id.tv_brand)
    void click_brand() {
        if (myPopu_func != null) {
            myPopu_func.dismiss();
        } else if (myPopu_type != null) {
            myPopu_type.dismiss();
        } else if (myPopu_price != null) {
            myPopu_price.dismiss();
        }
        // The brand list is built in the background by initNameList; until it holds entries, a tap
        // here changes nothing beyond the popup dismissal above.
        if (SourceDateList == null || SourceDateList.size() == 0) {

        } else {
            tv_brand.setTextColor(getResources().getColor(R.color.ilike_theme));
            /**
             * 显示弹出框
             */
            showPopu_brand();
        }
    }

    /**
     * 点击“价格”按钮
     */
    @Click(R.id.tv_price)
    void click_price() {
        if (myPopu_func != null) {
            myPopu_func.dismiss();
        } else if (myPopu_type != null) {
            myPopu_type.dismiss();
        } else if (myPopu_brand != null) {
            myPopu_brand.dismiss();
        }
        tv_price.setTextColor(getResources().getColor(R.color.ilike_theme));
        showPopu_price();
    }

    /**
     * 根据分类id、功效id、价格、品牌  获取对应产品，并显示在列表中
     */
    private void getProduct(int fid, int bid, final int cid, int price_id, int selectType, final int total, final int operationType) {

        // The parameters shadow the fields of the same names. total is the offset of the page to
        // fetch, 0 to restart, and operationType picks append (LOAD_TYPE_NORMAL) or replace
        // (LOAD_TYPE_REFRESH); eid, keyword, type and the skin code come from fields.
        startRefreshing();

        // Offline: a toast and the delayed stop of the indicator, with no request and no change to
        // the list.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {

            final Gson gson = new Gson();
            retrofit.Callback<NetworkResponse> callback_product = new retrofit.Callback<NetworkResponse>() {
                @Override
                public void success(final NetworkResponse networkResponse, Response response) {
                    // error_code 0 marks success, and the product array is read from the list
                    // member of data.
                    if (networkResponse.getError_code() == 0) {
                        List<ProductLibrary> data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<ProductLibrary>>() {
                        }.getType());
                        switch (operationType) {
                            // A null list in either mode returns at once, so the indicator is not
                            // stopped from here and the empty-state view is not updated.
                            case LOAD_TYPE_NORMAL:
                                if (data != null) {
                                    productLibraryQuickAdapter.addAll(data);
                                    break;
                                }
                                return;
                            case LOAD_TYPE_REFRESH:
                                if (data != null) {
                                 /*如果fid,bid ,cid ,price_id 全是0， 备份数据*/
                                    if (fid == 0 && bid == 0 && cid == 0 && price_id == 0) {
                                        saveBackUpData(data);
                                    }
                                    productLibraryQuickAdapter.replaceAll(data);
                                    // Resets the paging marker to the request offset, which is 0
                                    // for the refresh calls made in this class.
                                    lastLoadProductSize = total;
                                    break;
                                }
                                return;

                        }
                    } else {
                        // On a non-zero error code the list is kept, and the code is shown
                        // followed by the server message.
                        showToast(networkResponse.getError_code() + networkResponse.getMessage());
                    }
                    completeRefresh();
                    // The empty-state text shows whenever the adapter ends up with no rows.
                    if (productLibraryQuickAdapter.getCount() == 0) {
                        product_library_no_items.setVisibility(View.VISIBLE);
                    } else {
                        product_library_no_items.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network failure leaves the list as it was and shows no toast.
                    if (productLibraryQuickAdapter.getCount() == 0) {
                        product_library_no_items.setVisibility(View.VISIBLE);
                    } else {
                        product_library_no_items.setVisibility(View.GONE);
                    }
                    completeRefresh();
                }
            };
            // A new service proxy is created for each call from the shared rest adapter.
            ProductLibraryList productLibraryList = RetrofitInstance.getRestAdapter().create(ProductLibraryList.class);
            // The request carries the four filter ids, the skin-type id, selectType, the keyword,
            // the page offset, the user's skin code and token, and the type extra.
            productLibraryList.getProductLibraryList(fid, bid, cid, price_id, eid, selectType, keyword, total, userInfoUtils.getSkinCode(), currentUserToken, type, callback_product);

        }
    }


    /**
     * 弹出分类的gridView
     */
    private void showPopu_type() {

        // Built on the first open and reused; later opens show the same popup and adapter again.
        if (myPopu_type == null) {
            // classityQuickAdapter is reassigned by each of the three grid popups; each grid keeps
            // its own adapter through setAdapter, so the field refers to whichever was built last.
            classityQuickAdapter = new QuickAdapter<Classity>(this, R.layout.product_library_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, final Classity item) {
                    final TextView textView = (TextView) helper.getView().findViewById(R.id.tv_product_library_category_item);

                    //首次进来 的选择
                    if (item.getId() == cid) {
                        gridView_type.setItemChecked(helper.getPosition(), true);
                    } else {
                        gridView_type.setItemChecked(helper.getPosition(), false);
                    }

                    textView.setText(item.getName());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // id -1 is the blank padding cell, which ignores taps.
                            if (item.getId() != -1) {
                                // The "all categories" entry (id 0) puts back the default button
                                // label.
                                if (item.getId() == 0) {
                                    tv_type.setText("分类");
                                } else {
                                    tv_type.setText(item.getName());
                                }
                                // A request is sent only when the category changed; choosing the
                                // current one just closes the popup.
                                if (cid != item.getId()) {
                                    cid = item.getId();
                                    DebugLog.i("click cid : " + cid);
                                    productLibraryQuickAdapter.clear();
                                    getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
                                }
                                if (myPopu_type != null) {
                                    myPopu_type.dismiss();
                                }
                            }

                        }
                    });
                }
            };
            // An "all categories" entry with id 0 goes first, so choosing it clears the category
            // filter.
            Classity classity = new Classity();
            classity.setId(0);
            classity.setName("全部分类");
            classityQuickAdapter.add(classity);
            classityQuickAdapter.addAll(typeList);

            /**数量为奇数时补一个空项*/
            if (classityQuickAdapter.getCount() % 2 == 1) {
                DebugLog.i("%2 == 1");
                Classity classity1 = new Classity();
                classity1.setId(-1);
                classity1.setName("");

                classityQuickAdapter.add(classity1);
            }

            // Single-choice mode lets setItemChecked in convert mark one cell at a time.
            gridView_type.setChoiceMode(GridView.CHOICE_MODE_SINGLE);


            gridView_type.setAdapter(classityQuickAdapter);

            // The popup fills the width and height so its dimmed backdrop covers the rest of the
            // screen.
            myPopu_type = new PopupWindow(view_grid_func, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            myPopu_type.setOutsideTouchable(true);
            // A background drawable is set so that setOutsideTouchable takes effect and a touch
            // outside dismisses the popup.
            myPopu_type.setBackgroundDrawable(new BitmapDrawable());
            myPopu_type.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The button is disabled here, and message 1 re-enables it through myHandler
                    // 200 ms later, so it does not react in the moment after the popup closes.
                    tv_type.setClickable(false);
                    tv_type.setTextColor(getResources().getColor(R.color.ilike_text_darker_gray));
                    Message message = myHandler.obtainMessage();
                    message.what = 1;
                    myHandler.sendMessageDelayed(message, 200);
                }
            });
            // Anchored just below the filter bar lin_category.
            myPopu_type.showAsDropDown(lin_category);
            lastPopu = POPU_TYPE;

            /**popu阴影背景*/
            TextView popup_background_alph = (TextView) view_grid_func.findViewById(R.id.popup_background_alph);
            popup_background_alph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myPopu_type.dismiss();
                }
            });
        } else {
            // Reopens the existing popup; its grid rebinds with the current cid.
            myPopu_type.showAsDropDown(lin_category);
        }
    }

    /**
     * 弹出功效的gridView
     */
    private void showPopu_func() {

        // Same structure as the category popup, keyed by fid, labelled "功效" by default and using
        // message 2.
        if (myPopu_func == null) {
            classityQuickAdapter = new QuickAdapter<Classity>(this, R.layout.product_library_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, final Classity item) {
                    final TextView textView = (TextView) helper.getView().findViewById(R.id.tv_product_library_category_item);

                    //首次进来 的选择
                    if (item.getId() == fid) {
                        // Marks the current function, including one passed in through the "fid"
                        // extra.
                        gridView_func.setItemChecked(helper.getPosition(), true);
                    } else {
                        gridView_func.setItemChecked(helper.getPosition(), false);
                    }

                    helper.setText(R.id.tv_product_library_category_item, item.getName());

                    textView.setText(item.getName());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getId() != -1) {
                                if (item.getId() == 0) {
                                    tv_func.setText("功效");
                                } else {
                                    tv_func.setText(item.getName());
                                }
                                // Refetches only when the function changed.
                                if (fid != item.getId()) {
                                    fid = item.getId();
                                    DebugLog.i("click fid : " + fid);
                                    productLibraryQuickAdapter.clear();
                                    getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
                                }

                                if (myPopu_func != null) {
                                    myPopu_func.dismiss();
                                }
                            }
                        }
                    });
                }
            };
            Classity classity = new Classity();
            classity.setId(0);
            classity.setName("全部功效");
            classityQuickAdapter.add(classity);
            classityQuickAdapter.addAll(funcList);

            // The same padding rule as the category grid, so the function grid also ends up with
            // an even count.
            if (classityQuickAdapter.getCount() % 2 == 1) {
                DebugLog.i("% 2 == 1   2");
                Classity classity1 = new Classity();
                classity1.setId(-1);
                classity1.setName("");
                classityQuickAdapter.add(classity1);
            }

            gridView_func.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            gridView_func.setAdapter(classityQuickAdapter);

            myPopu_func = new PopupWindow(view_grid_type, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            myPopu_func.setOutsideTouchable(true);
            myPopu_func.setBackgroundDrawable(new BitmapDrawable());
            myPopu_func.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tv_func.setClickable(false);
                    tv_func.setTextColor(getResources().getColor(R.color.ilike_text_darker_gray));
                    Message message = myHandler.obtainMessage();
                    message.what = 2;
                    myHandler.sendMessageDelayed(message, 200);
                }
            });
            myPopu_func.showAsDropDown(lin_category);
            lastPopu = POPU_FUNC;

            /**popu阴影背景*/
            TextView popup_background_alph = (TextView) view_grid_type.findViewById(R.id.popup_background_alph);
            popup_background_alph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myPopu_func.dismiss();
                }
            });
        } else {
            myPopu_func.showAsDropDown(lin_category);
        }
    }

    /**
     * 显示品牌列表
     */
    private void showPopu_brand() {
        // Built on the first open; the adapter comes from the sorted SourceDateList.
        if (myPopu_brand == null) {
            sideBar.setTextView(dialog);
            /**设置右侧触摸监听*/
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                @Override
                public void onTouchingLetterChanged(String s) {
                    //该字母首次出现的位置
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }

                }
            });
            // Builds the SortAdapter on the UI thread and attaches the brand click listener.
            setUpNameList();

            myPopu_brand = new PopupWindow(view_grid_brand, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            myPopu_brand.setOutsideTouchable(true);
            myPopu_brand.setBackgroundDrawable(new BitmapDrawable());
            myPopu_brand.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tv_brand.setClickable(false);
                    tv_brand.setTextColor(getResources().getColor(R.color.ilike_text_darker_gray));

                    // Message 3 re-enables the brand button after 200 ms.
                    Message message = myHandler.obtainMessage();
                    message.what = 3;
                    myHandler.sendMessageDelayed(message, 200);
                }
            });
            myPopu_brand.showAsDropDown(lin_category);

        } else {
            myPopu_brand.showAsDropDown(lin_category);
        }
    }

    /**
     * 显示价格的gridview
     */
    private void showPopu_price() {

        // Same structure as the other grids, but without a padding cell, so the tap handler needs
        // no -1 check; it uses message 4.
        if (myPopu_price == null) {
            classityQuickAdapter = new QuickAdapter<Classity>(this, R.layout.product_library_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, final Classity item) {
                    final TextView textView = (TextView) helper.getView().findViewById(R.id.tv_product_library_category_item);

                    //首次进来 的选择
                    if (item.getId() == price_id) {
                        gridView_price.setItemChecked(helper.getPosition(), true);
                    } else {
                        gridView_price.setItemChecked(helper.getPosition(), false);
                    }

                    textView.setText(item.getName());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            if (item.getId() == 0) {
                                tv_price.setText("价格");
                            } else {
                                tv_price.setText(item.getName());
                            }
                            if (price_id != item.getId()) {
                                price_id = item.getId();
                                DebugLog.i("click fid : " + price_id);
                                productLibraryQuickAdapter.clear();
                                getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
                            }
                            if (myPopu_price != null) {
                                myPopu_price.dismiss();
                            }
                        }
                    });
                }
            };
            Classity classity = new Classity();
            classity.setId(0);
            classity.setName("全部价格");
            classityQuickAdapter.add(classity);
            classityQuickAdapter.addAll(priceList);

            gridView_price.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            // One column, so each price range takes a full row.
            gridView_price.setNumColumns(1);
            gridView_price.setAdapter(classityQuickAdapter);

            myPopu_price = new PopupWindow(view_grid_price, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            myPopu_price.setOutsideTouchable(true);
            myPopu_price.setBackgroundDrawable(new BitmapDrawable());
            myPopu_price.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tv_price.setClickable(false);
                    tv_price.setTextColor(getResources().getColor(R.color.ilike_text_darker_gray));

                    Message message = myHandler.obtainMessage();
                    message.what = 4;
                    myHandler.sendMessageDelayed(message, 200);

                }
            });
            myPopu_price.showAsDropDown(lin_category);
            lastPopu = POPU_PRICE;

            /**popu阴影背景*/
            TextView popup_background_alph = (TextView) view_grid_price.findViewById(R.id.popup_background_alph);
            popup_background_alph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myPopu_price.dismiss();
                }
            });
        } else {
            myPopu_price.showAsDropDown(lin_category);
        }

    }


    /**
     * 获得分类等数据data
     */
    private void getClassitys() {
        // Reads four cached JSON files from the app's files directory on the calling thread; each
        // must contain a data object with a list array, or parsing fails here.
        String filePath_type = getFilesDir() + "/product_type_list";
        String filePath_func = getFilesDir() + "/funclist.json";
        String filePath_price = getFilesDir() + "/pricelist.json";
        String filePath_brand = getFilesDir() + "/androidBrand.json";
        String data_type = FileUtil.loadFileData(filePath_type);
        String data_func = FileUtil.loadFileData(filePath_func);
        String data_price = FileUtil.loadFileData(filePath_price);
        String data_brand = FileUtil.loadFileData(filePath_brand);
        Gson gson = new Gson();
        // typeData is reused as scratch for each file; after this method it holds the brand file's
        // data object.
        typeData = gson.fromJson(data_type, JsonObject.class).get("data").getAsJsonObject();
        typeList = gson.fromJson(typeData.get("list"), new TypeToken<List<Classity>>() {
        }.getType());

        typeData = gson.fromJson(data_func, JsonObject.class).get("data").getAsJsonObject();
        funcList = gson.fromJson(typeData.get("list"), new TypeToken<List<Classity>>() {
        }.getType());

        typeData = gson.fromJson(data_price, JsonObject.class).get("data").getAsJsonObject();
        priceList = gson.fromJson(typeData.get("list"), new TypeToken<List<Classity>>() {
        }.getType());

        typeData = gson.fromJson(data_brand, JsonObject.class).get("data").getAsJsonObject();
        brandList = gson.fromJson(typeData.get("list"), new TypeToken<List<Brand>>() {
        }.getType());
    }

    TextView tv_all_brand;

    @Background
    void initNameList() {
        // Runs on a background thread and converts brandList, so it must follow getClassitys;
        // click_brand shows the popup only after this list has entries.
        SourceDateList = filledData(brandList);
        // PinyinComparator orders the models by their pinyin sort letters for the letter index.
        Collections.sort(SourceDateList, pinyinComparator);
    }

    @UiThread
    void setUpNameList() {

        // Called from showPopu_brand; the adapter reports row taps to sortListViewClickListener.
        adapter = new SortAdapter(this, SourceDateList);
        adapter.setSortListViewClickListener(sortListViewClickListener);

        sortListView.setAdapter(adapter);

    }

    private SortListViewClickListener sortListViewClickListener = new SortListViewClickListener() {
        @Override
        public void sortListViewClick(SortModel sortModel) {
            // id 0 restores the "品牌" label; otherwise the Chinese name is shown when non-empty,
            // else the English name.
            if (sortModel.getId() == 0) {
                tv_brand.setText("品牌");
            } else if (sortModel.getChinaName() != null && !"".equalsIgnoreCase(sortModel.getChinaName())) {
                tv_brand.setText(sortModel.getChinaName());
            } else {
                tv_brand.setText(sortModel.getEnName());
            }
            // Takes the highlight off the "all brands" header once a specific row is chosen.
            tv_all_brand.setTextColor(getResources().getColor(R.color.ilike_text_darker_gray));
            // Refetches only when the brand changed, then syncs the adapter's marked row with bid.
            if (bid != sortModel.getId()) {
                bid = sortModel.getId();
                productLibraryQuickAdapter.clear();
                getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
            }
            adapter.setBid(bid);
            if (myPopu_brand != null) {
                myPopu_brand.dismiss();
            }
        }
    };

    /**
     * Callback from SortAdapter rows back into this activity.
     */
    public interface SortListViewClickListener {
        public void sortListViewClick(SortModel sortModel);
    }

    /**
     * 将品牌列表转换为带拼音首字母的排序数据
     */
    private List<SortModel> filledData(List<Brand> data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (Brand name : data) {
            SortModel sortModel = new SortModel();
            // The display name is the Chinese name, a space, then the English name.
            sortModel.setName(name.getBrandChinaName() + " " + name.getName());
            sortModel.setChinaName(name.getBrandChinaName());
            sortModel.setEnName(name.getName());
            sortModel.setId(name.getId());
            //汉字转换成拼音
            String pinyin = "";
            if (sortModel.getChinaName() != null && !"".equalsIgnoreCase(sortModel.getChinaName())) {
                // Conversion uses "," as separator and drops tone marks; with a Chinese name the
                // combined name is converted, otherwise the English name alone.
                pinyin = PinyinHelper.convertToPinyinString(name.getBrandChinaName() + " " + name.getName(), ",", PinyinFormat.WITHOUT_TONE);
            } else {
                pinyin = PinyinHelper.convertToPinyinString(name.getName(), ",", PinyinFormat.WITHOUT_TONE);
            }
            // Only the first character sets the section: an English-only name such as "lancome"
            // gives "L", while one starting with a digit such as "3ce" gives "3", which fails the
            // A-Z test and is filed under "#".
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

    /**
     * Returns an empty list when no backup is stored or its JSON cannot be parsed; both parse
     * exceptions are swallowed.
     */
    private List getBackUpData() {
        List<ProductLibrary> data = new ArrayList<>();
        String json = BackUpDataUtil.getBackUpData(this);
        if (json != null) {
            try {
                Gson gson = new Gson();
                data = gson.fromJson(json, new TypeToken<List<ProductLibrary>>() {
                }.getType());
            } catch (JsonSyntaxException e) {

            } catch (IllegalStateException e) {
            }

        }
        return data;
    }

    private void saveBackUpData(List data) {
        Gson gson = new Gson();
        // Keeps at most the first 20 items: 35 fetched give 20 cached, 12 give 12.
        String json = gson.toJson(data.subList(0, data.size() < 20 ? data.size() : 20), new TypeToken<List<ProductLibrary>>() {
        }.getType());
        BackUpDataUtil.saveBackUpData(this, json);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the search screen opened from the action bar's right button.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            keyword = data.getExtras().getString("data");
            actionbar.setTitle(keyword);
            // A new search resets the header toggles and pregnancy flag, so selectType is 0, but
            // keeps the category, function, brand and price filters.
            clearChoose();
            getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
        }
    }

    /**
     * 清除推荐、合适、需要注意和孕期的选择
     */
    private void clearChoose() {
        // Restores the header toggles and the pregnancy tag to their plain look and zeroes
        // radioType, pregnancyType and selectType.
        rd_recommend.setTextColor(getResources().getColor(R.color.product_library_head));
        rd_recommend.setBackgroundResource(R.drawable.shage_bg_white);

        rd_suit.setTextColor(getResources().getColor(R.color.product_library_head));
        rd_suit.setBackgroundResource(R.drawable.shage_bg_white);

        rd_caution.setTextColor(getResources().getColor(R.color.product_library_head));
        rd_caution.setBackgroundResource(R.drawable.shage_bg_white);

        tv_pregnancy.setBackgroundResource(R.drawable.shage_bg_white);
        tv_pregnancy.setTextColor(getResources().getColor(R.color.product_library_head));
        radioType=0;
        pregnancyType=0;
        selectType=0;
    }

    public boolean isSkinTestFinished() {
        // Splits the skin code with StringUtil.stringToArray and returns true when the result
        // contains "-"; the header toggles show showSkinTestDialog instead of filtering when it is
        // true.
        boolean isFinished = StringUtil
                .stringToArray(userInfoUtils.getSkinCode()).contains("-");
        return isFinished;
    }

    private void showSkinTestDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请先测试肤质~");
        builder.setPositiveButton("去测试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        Intent intent = new Intent();
                        // haveUnTestSkin decides the target: StartTestActivity_ when true,
                        // ChooseBirthdayActivity_ otherwise.
                        if (userInfoUtils.haveUnTestSkin()) {
                            intent.setClass(
                                    ProductLibraryListActivity.this,
                                    StartTestActivity_.class);
                        } else {
                            intent.setClass(
                                    ProductLibraryListActivity.this,
                                    ChooseBirthdayActivity_.class);
                        }
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {

                    }
                });
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerAction in initData.
        localReceiverHelper.unRegisterAction();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A user-info broadcast reloads the first page with the current filters, sending the new
        // skin code.
        super.onReceive(context, intent);
        /**用户信息变化后重新加载*/
        getProduct(fid, bid, cid, price_id, selectType, 0, LOAD_TYPE_REFRESH);
    }


    /**
     * 弹出框关闭后延时恢复对应按钮可点击
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what values 1 to 4 come from the dismiss listeners of the category, function,
            // brand and price popups, each restoring its own button.
            switch (msg.what) {
                case 1:
                    tv_type.setClickable(true);
                    break;
                case 2:
                    tv_func.setClickable(true);
                    break;
                case 3:
                    tv_brand.setClickable(true);
                    break;
                case 4:
                    tv_price.setClickable(true);
                    break;
            }
        }
    };
}
