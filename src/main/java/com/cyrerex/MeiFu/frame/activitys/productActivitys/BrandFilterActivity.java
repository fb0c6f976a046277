/*
 * Shows a brand list with an alphabet side bar for picking a brand to filter products by. The list
 * data arrives ready-built as an ArrayList of SortModel under the "list" intent extra. init calls
 * initData first, so sourceDateList is set before initViews builds the adapter from it. Touching a
 * letter on the side bar jumps the list to that letter's first entry. Tapping a brand opens
 * ProductLibraryListActivity_ with that brand's id and display name, and this picker then
 * finishes.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.UiThread;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.partProduct.Brand;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SideBar;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortAdapter;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.popup_brand)
public class BrandFilterActivity extends IlikeActivity{

    /**
     * 标识符
     */
    public static final String PRODUCT_BID = "bid";
    public static final String EN_NAME = "en_name";
    public static final String CHINA_NAME = "china_name";

    @ViewById
    SideBar sidebar;

    @ViewById
    TextView dialog;

    @ViewById(R.id.list)
    ListView sortListView;

    private CountDownTimer countDownTimer;

    private SortAdapter adapter;

    TextView tv_all_brand;

    /**
     * 品牌名称数据源
     */
    private List<Brand> brandList;
    /**
     * 用户选择品牌 id
     * */
    int choosedBrandId = 0 ;
    /**
     * 品牌名称筛选数据源
     *
     * */
    private ArrayList<SortModel> sourceDateList;

    @AfterViews
    void init(){
        // The order matters: setUpNameList, reached from initViews, hands sourceDateList to the
        // adapter, so the extra must already be read.
        initData();
        initViews();
        setUpActionbar();
    }


    /**
     *
     * 初始化控件
     *
     * */
    @Override
    public void initViews() {

        // The side bar is given the dialog TextView for showing the touched letter.
        sidebar.setTextView(dialog);

        // 设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    sortListView.setSelection(position);
                }

            }
        });

        setUpNameList();
    }

    @Override
    public void initData() {
        super.initData();
        // An unchecked cast: the sender must put an ArrayList<SortModel> under "list".
        sourceDateList =  (ArrayList<SortModel>) getIntent().getSerializableExtra("list");

    }

    public void setUpActionbar(){
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(),this);
        ilikeActionbar.setTitle(getString(R.string.title_activity_brand_filter));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    /**
     * 初始化ListView
     * <p/>
     * */
    @UiThread
    void setUpNameList() {
        // The adapter receives the same list object that came from the intent, so its contents and
        // order are the ones the launcher supplied.
        adapter = new SortAdapter(this, sourceDateList);
        adapter.setSortListViewClickListener(sortListViewClickListener);
        sortListView.setAdapter(adapter);
    }

    /**
     * 数据listview的监听事件
     */
    private ProductLibraryListActivity.SortListViewClickListener sortListViewClickListener = new ProductLibraryListActivity.SortListViewClickListener() {
        @Override
        public void sortListViewClick(SortModel sortModel) {

            Intent intent = new Intent();
            intent.setClass(BrandFilterActivity.this, ProductLibraryListActivity_.class);
            intent.putExtra("brand_id",sortModel.getId());

            // The Chinese name is preferred as the display name; a null or empty Chinese name
            // falls back to getName(). For example, an entry with an empty Chinese name and name
            // "ABC" sends "ABC".
            if(sortModel.getChinaName() != null && !sortModel.getChinaName().equalsIgnoreCase("")){

                intent.putExtra("brand_name",sortModel.getChinaName());
            }else{

                intent.putExtra("brand_name",sortModel.getName());
            }

            startActivity(intent);
            // Finishing removes the picker, so pressing back from the product list skips past it.
            finish();
        }
    };

    @Override
    public void notifyContent() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }


}
