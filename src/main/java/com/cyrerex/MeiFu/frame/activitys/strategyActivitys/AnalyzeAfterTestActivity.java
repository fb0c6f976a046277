/*
 * A two-step picker screen. In brand mode it loads hot brands into the grid and lets the user tick
 * up to three of them. The chosen ids are joined with commas and handed to a new instance of the
 * same screen in product mode. Product mode loads products for those brands into a three-column
 * grid that fetches further pages on scroll, and on confirm it posts the chosen product and brand
 * ids and opens the result screen. Selections live in two position-keyed maps that drive the
 * bottom button's enabled state and the skip button's visibility. The grid's height is set
 * explicitly from the item count after each load.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import carbon.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.FirstTestEntity;
import com.cyrerex.MeiFu.frame.utils.ActivityFinishUtils;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.WidgetHeightUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.FirstTest;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_analyze_after_test)
public class AnalyzeAfterTestActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById
    ScrollView scroll_root;
    @ViewById
    GridView gridView;
    @ViewById
    TextView tv_title;
    @ViewById
    Button tv_no_choose;
    @ViewById
    Button tv_bottom;

    /**
     * BRAND and PRODUCT are the accepted values of the "type" extra; setUpActionbar, initViews,
     * the adapter and getLists all branch on it.
     */
    public static final  String  BRAND="brand";
    public static final String  PRODUCT="product";
    private String type="";
    /**
     * In product mode this holds the comma-joined brand ids received from the brand step;
     * sendChoose sends it along with product_id.
     */
    private String brand_id="";
    private String product_id="";
    private QuickAdapter<FirstTestEntity> firstTestEntityQuickAdapter;
    private List<FirstTestEntity> firstTestEntities;
    /**
     * Side lengths in pixels of the square item images, computed once in getWidth and reused by
     * the adapter and by getHeight.
     */
    private int  productWidth;
    private int  brandWidth;
    private int  gridviewHeight;
    /**
     * Adapter count at the last page request, used as the offset of the next one; it only ever
     * grows, so a page is requested at most once per offset.
     */
    private int  postTotal;
    /**
     * Paging gate: set true only after a product page loads and cleared as soon as onScroll starts
     * a request, so at most one page request runs at a time.
     */
    private boolean isCanGet;
    /**
     * Grid position mapped to entity id; keying by position lets a second tap on the same cell
     * remove exactly the entry the first tap added.
     */
    private Map<Integer,Integer> brands=new HashMap<Integer,Integer>();
    private Map<Integer,Integer> products=new HashMap<Integer,Integer>();
    @AfterViews
    void init(){
        // initData must come first, because setUpActionbar and initViews both read type and the
        // image widths that it sets.
        initData();
        //显示actionbar
        setUpActionbar();
        initViews();
        ActivityFinishUtils.addActivity(this);
    }

    /**
     * 设置actionbar的标题
     */
    private void setUpActionbar(){
        IlikeMaterialActionbar ilikeMaterialActionbar=new IlikeMaterialActionbar(getActionBar(),this);
        if(type.equals(BRAND)) {
            ilikeMaterialActionbar.setTitle(getString(R.string.brand_used));
        } else {
            ilikeMaterialActionbar.setTitle(getString(R.string.product_used));
        }
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    /**
     * 初始化传递过来的变量
     */
    @Override
    public void initData() {
        super.initData();
        // brand_id is read only in product mode; in brand mode it stays empty until the bottom
        // button fills it.
        type=getIntent().getExtras().getString("type");
        if(type.equals(PRODUCT)) {
            brand_id=getIntent().getExtras().getString("brand_id");
        }
        // Image sizes must be known before the adapter binds its first cell.
        getWidth();
    }

    /**
     * 初始化控件位置以便显示view
     */
    @Override
    public void initViews() {
        if(type.equals(BRAND)) {
            tv_title.setText(getString(R.string.brand_title));
            tv_no_choose.setText(getString(R.string.brand_bottom));
            tv_bottom.setText(getString(R.string.brand_to_product));
            tv_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            // The string is rebuilt from scratch on every click, so repeated taps
                            // never append ids twice. For example, brands {0→12, 5→40} gives
                            // "12,40," and the substring trims it to "12,40". The order follows
                            // HashMap key iteration, not tap order. The button is only enabled
                            // while the map is non-empty.
                            brand_id="";
                            Set<Integer> keys=brands.keySet();
                            for(int  i:keys){
                                brand_id+=brands.get(i)+",";
                            }
                            brand_id=brand_id.substring(0,brand_id.length()-1);
                            DebugLog.i(brand_id);

                            Intent intent = new Intent();
                            // Opens the annotation-generated subclass of this same screen with
                            // type PRODUCT, carrying the chosen brand ids.
                            intent.setClass(AnalyzeAfterTestActivity.this, AnalyzeAfterTestActivity_.class);
                            intent.putExtra("brand_id",brand_id);
                            intent.putExtra("type", PRODUCT);
                            startActivity(intent);
                        }
                    },200);

                }
            });
        } else {
            tv_title.setText(getString(R.string.product_title));
            tv_no_choose.setText(getString(R.string.product_bottom));
            tv_bottom.setText(getString(R.string.product_to_web));
            tv_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            product_id="";
                            Set<Integer> keys=products.keySet();
                            for(int  i:keys){
                                product_id+=products.get(i)+",";
                            }
                            // Same join-and-trim as the brand step, applied to the product map.
                            product_id=product_id.substring(0,product_id.length()-1);
                            DebugLog.i(product_id);
                            // The analysis post is asynchronous and its result is ignored, so the
                            // result screen opens without waiting for it.
                            sendChoose();
                            Intent intent = new Intent();
                            intent.setClass(AnalyzeAfterTestActivity.this, TestResultActivity_.class);
                            intent.putExtra("type", "suitProduct");
                            startActivity(intent);
                        }
                    },200);

                }
            });
            // Products use three columns, matching the /3 in getWidth and getHeight.
            gridView.setNumColumns(3);
        }
        tv_no_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        setUpDialog();
                    }
                }, 200);
            }
        });
        // The bottom button stays disabled until the first selection enables it.
        tv_bottom.setEnabled(false);
        firstTestEntityQuickAdapter=new QuickAdapter<FirstTestEntity>(this,R.layout.list_item_choose_product_brand) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final FirstTestEntity item) {

                // Falls back to the plain name when the Chinese brand name is null or empty.
                if(item.getBrandChinaName()!=null&&!item.getBrandChinaName().equals("")) {
                    helper.setText(R.id.tv_name, item.getBrandChinaName());
                } else {
                    helper.setText(R.id.tv_name,item.getName());
                }
                // In product mode the label gets a fixed 55dp height and two lines, which is the
                // same 55dp that getHeight adds per product row.
                if(type.equals(PRODUCT)) {
                    TextView tv_name = helper.getView(R.id.tv_name);
                    ViewGroup.LayoutParams layoutParams = tv_name.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(AnalyzeAfterTestActivity.this, 55);
                    tv_name.setLayoutParams(layoutParams);
                    tv_name.setMaxLines(2);
                }
                final SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_image);
                final ImageView imageView = helper.getView(R.id.iv_choose);

                helper.setImageUrl(R.id.iv_image, item.getImage());
                ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
                // The image and its check overlay share one LayoutParams object, so the overlay
                // covers the image exactly.
                layoutParams.height = type.equals(BRAND) ? brandWidth : productWidth;
                layoutParams.width = type.equals(BRAND) ? brandWidth : productWidth;
                simpleDraweeView.setLayoutParams(layoutParams);
                imageView.setLayoutParams(layoutParams);

                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overlay's visibility doubles as the selected flag: gone means
                        // unselected, so a tap selects the item, and otherwise the tap clears it.
                        if (imageView.getVisibility() == View.GONE) {
                            // Brands are capped at three, so a fourth tap is ignored with no
                            // feedback; products have no cap.
                            if(type.equals(BRAND)&&brands.size()==3)
                                return;
                            imageView.setVisibility(View.VISIBLE);
                            if(type.equals(BRAND)) {
                                brands.put(helper.getPosition(), item.getId());
                            } else {
                                products.put(helper.getPosition(), item.getId());
                            }
                        } else {
                            imageView.setVisibility(View.GONE);
                            if(type.equals(BRAND)) {
                                brands.remove(helper.getPosition());
                            } else {
                                products.remove(helper.getPosition());
                            }
                        }
                        // After every toggle, the skip button shows and the bottom button disables
                        // only when the current map is empty.
                        if(type.equals(BRAND)) {
                            if(brands.size()>=1){
                                tv_no_choose.setVisibility(View.GONE);
                                tv_bottom.setEnabled(true);

                            } else {
                                tv_no_choose.setVisibility(View.VISIBLE);
                                tv_bottom.setEnabled(false);
                            }
                        } else {
                            if(products.size()>=1){
                                tv_no_choose.setVisibility(View.GONE);
                                tv_bottom.setEnabled(true);

                            } else {
                                tv_no_choose.setVisibility(View.VISIBLE);
                                tv_bottom.setEnabled(false);
                            }

                        }

                    }
                });

            }
        };
        gridView.setAdapter(firstTestEntityQuickAdapter);
        // The brand list is fetched once with no scroll paging; product mode registers the scroll
        // listener and requests its first page at offset 0.
        if(type.equals(BRAND)) {
            getLists("",0);
        } else {
            gridView.setOnScrollListener(this);
            getLists(brand_id,0);
        }
    }

    /**
     * 显示dialog取消或者跳过分析
     */
    private  void setUpDialog() {
        // The positive button, labelled cancel, has no listener and only closes the dialog; the
        // negative button, labelled confirm, calls finishAllActivity on the list this screen
        // joined in init.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否跳过产品分析？");
        builder.setMessage("您可以在产品库中检索更多的品牌和产品");
        builder.setPositiveButton("取消",null);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityFinishUtils.finishAllActivity();
            }
        });
        builder.show();
    }

    /**
     * 网络断开重新
     * @throws NullPointerException
     */
    @Override
    public void networkReconnect() throws NullPointerException {

    }

    /**
     * 网络断开
     * @throws NullPointerException
     */
    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    /**
     * 获取品牌列表
     */
    private void getLists(String brand_id,int total){
        // A fresh service proxy is created for each request from the shared rest adapter.
        FirstTest firstTest = RetrofitInstance.getRestAdapter().create(FirstTest.class);
        if(type.equals(BRAND)) {
            //进行网络请求
            firstTest.getHotBrandList(false,new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // Only error_code 0 is handled: the "list" array inside data is parsed into
                    // entities. Failures and other codes leave the grid unchanged.
                    if(networkResponse.getError_code()==0) {
                        Gson gson=new Gson();
                        firstTestEntities=gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<FirstTestEntity>>(){}.getType());
                        // addAll appends, so pages accumulate; getHeight then resizes the grid to
                        // fit the new count.
                        firstTestEntityQuickAdapter.addAll(firstTestEntities);
                        getHeight();
                        tv_no_choose.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            firstTest.getHotProductList(brand_id,total,new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if(networkResponse.getError_code()==0) {
                        Gson gson=new Gson();
                        firstTestEntities=gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<FirstTestEntity>>(){}.getType());
                        firstTestEntityQuickAdapter.addAll(firstTestEntities);
                        getHeight();
                        // Re-arms paging only after a successful page, so a failed request leaves
                        // isCanGet false and paging stops.
                        isCanGet=true;
                        tv_no_choose.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * 用户分析选择的品牌或者产品的情况
     */
    private void sendChoose(){
        FirstTest firstTest = RetrofitInstance.getRestAdapter().create(FirstTest.class);
        // The current user id is converted to a string and MD5-hashed twice before being sent with
        // both id lists.
        firstTest.analysisList(Md5Utils.md5(Md5Utils.md5(""+currentUserId)),product_id,brand_id,new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        /**
         * 判断滚动到底部
         */
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1&&isCanGet) {
            isCanGet = false;
            if(firstTestEntityQuickAdapter.getCount()!=0) {
                // A request goes out only if the count grew since the last offset. For example,
                // after a first page of 20 items, postTotal goes from 0 to 20 and offset 20 is
                // requested. If that page comes back empty the count stays at 20, which is not
                // greater than 20, so paging stops.
                if(firstTestEntityQuickAdapter.getCount()>postTotal) {
                    postTotal=firstTestEntityQuickAdapter.getCount();
                    getLists(brand_id, postTotal);
                }

            }
        }
    }

    /**
     * 获得屏幕的宽度用于品牌或者产品图片的长和宽
     */
    private void getWidth(){
        int width=WidgetHeightUtil.getWindowWidth(this);
        // On a 1080px-wide screen where 75dp converts to 225px, brandWidth is (1080-225)/4 = 213
        // with integer division. If 60dp converts to 180px, productWidth is (1080-180)/3 = 300.
        brandWidth=(width-DensityUtil.dip2px(this,75))/4;
        productWidth=(width-DensityUtil.dip2px(this,60))/3;

    }

    /**
     * 获得品牌或者产品的高度
     */
    private void getHeight() {
        if(type.equals(BRAND)) {
            // The number of rows is ceil(count/columns), and each row is the image side plus the
            // label height. For example, 10 brands gives ceil(2.5) = 3 rows; with 40dp as 120px
            // that is 3×(213+120) = 999px.
            gridviewHeight=(brandWidth+DensityUtil.dip2px(this,40))*(int)Math.ceil(firstTestEntityQuickAdapter.getCount()/4.0);
        }else {
            gridviewHeight=(productWidth+DensityUtil.dip2px(this,55))*(int)Math.ceil(firstTestEntityQuickAdapter.getCount()/3.0);
        }
        // The grid's own height is replaced with the computed total, so it shows every row instead
        // of scrolling internally.
        ViewGroup.LayoutParams params=gridView.getLayoutParams();
        params.height=gridviewHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * listview嵌套在scrollview中，需要设置高度
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is inflated fresh and measured with zero specs, meaning unspecified width
            // and height, so it reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count-1 of them. For example, 4 rows of 100px with
        // a 2px divider give 406px.
        params.height = totalHeight +listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

}
