/*
 * Lists brands read from the bundled asset androidBrand.json, sorted by the pinyin of their
 * labels, with a side letter bar for jumping and a text box for filtering. Loading runs in the
 * background: data.list becomes Brand objects, each labelled "Chinese name, space, name" or just
 * the name, wrapped as SortModel with a first letter, sorted, then shown on the UI thread.
 * Filtering also runs in the background, serialized under "filter". Tapping a row maps its label
 * back to a brand id and opens the product list; a layout listener hides the side bar while the
 * keyboard is up.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.entity.partProduct.Brand;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.sortlistview.CharacterParser;
import com.cyrerex.MeiFu.frame.widget.sortlistview.ClearEditText;
import com.cyrerex.MeiFu.frame.widget.sortlistview.PinyinComparator;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SideBar;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortAdapter;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortModel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.product_band_list_activity)
public class ProductBrandListActivity extends IlikeActivity implements AbsListView.OnScrollListener {
    public static final int QUERY_LIFE = 0;
    @ViewById(android.R.id.list)
    ListView sortListView;
    @ViewById(R.id.sidrbar)
    SideBar sideBar;
    @ViewById(R.id.dialog)
    TextView dialog;
    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;
    private SoftkeyboardListener softkeyboardListener;
    private SortAdapter adapter;
    private InputMethodManager imm;
    @ViewById(R.id.filter_edit)
    ClearEditText mClearEditText;
    /**
     * Filled from the asset in initJsonData; brandNameList gets one label per brand in the same
     * order.
     */
    private List<Brand> brandList = new ArrayList<>();
    private List<String> brandNameList = new ArrayList<>();
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * The full sorted list that filterData searches; null until loading finishes.
     */
    private List<SortModel> SourceDateList;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * initData runs before initViews so imm is set before any scroll can try to hide the keyboard.
     */
    @AfterViews
    public void init() {
        setUpActionBar();
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    }

    @Override
    public void initViews() {
        // Registered on the root layout so each layout pass rechecks whether the keyboard is
        // showing.
        softkeyboardListener = new SoftkeyboardListener(this, rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(softkeyboardListener);

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter == null) {
                    // Touches before background loading finishes are ignored because no adapter
                    // exists yet.
                    return;
                }
                // Gives the first row whose section letter is this one; -1 means no such row and
                // the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象

                String brandName = ((SortModel) adapter.getItem(position)).getName();
                // Stays -1 when no brand's label equals the tapped row's name.
                int brandId = -1;
                for (Brand brand : brandList) {

                    String query;
                    // The label is rebuilt exactly as in initNameList so it can equal the row
                    // text; the loop stops at the first match, so duplicate labels all resolve to
                    // the earliest brand.
                    if (brand.getBrandChinaName().equals("")) {
                        query = brand.getName();
                    } else {
                        query = brand.getBrandChinaName() + " " + brand.getName();
                    }

                    if (query.equals(brandName)) {
                        brandId = brand.getId();
                        break;
                    }
                }

                Intent intent = new Intent();
                intent.setClass(ProductBrandListActivity.this, ProductListActivity_.class);
                Bundle bundle = new Bundle();
                // typeId 3 together with objectId and objectName form the extras handed to
                // ProductListActivity_.
                bundle.putInt("typeId", 3);
                bundle.putInt("objectId", brandId);
                bundle.putString("objectName", brandName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        sortListView.setOnScrollListener(this);
        // Starts the background asset load and returns at once; rows appear later through
        // setUpNameList.
        initJsonData();
        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Background
    void initJsonData() {
        Gson gson = new Gson();
        BufferedInputStream reader = null;
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("androidBrand.json");
            reader = new BufferedInputStream(is);
            byte[] buf = new byte[reader.available()];
            int hasRead;

            // Reads until end of stream, appending each chunk decoded as UTF-8.
            while ((hasRead = reader.read(buf)) != -1) {
                sb.append(new String(buf, 0, hasRead, "utf-8"));
            }

            // Parses the text as a JSON object, takes data.list and converts it to List<Brand>
            // through the TypeToken's generic type.
            brandList = gson.fromJson(gson.fromJson(sb.toString(), JsonObject.class).get("data").getAsJsonObject().get("list"), new TypeToken<List<Brand>>() {
            }.getType());
            // Reached only when reading succeeded; after an IOException the list stays empty and
            // no adapter is ever built.
            initNameList();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Still on the background thread: builds labels, wraps them as SortModels and sorts them
     * before switching to the UI thread.
     */
    private void initNameList() {
        for (Brand brand : brandList) {

            if (brand.getBrandChinaName().equals("")) {
                brandNameList.add(brand.getName());
            } else {
                brandNameList.add(brand.getBrandChinaName() + " " + brand.getName());
            }

        }
        SourceDateList = filledData(brandNameList);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        setUpNameList();
    }

    @UiThread
    void setUpNameList() {
        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        // Text typed before loading finished was dropped by filterData while the adapter was null,
        // so it is applied here.
        if (!TextUtils.isEmpty(mClearEditText.getText())) {
            filterData(mClearEditText.getText().toString());
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<String> data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (String name : data) {
            SortModel sortModel = new SortModel();
            sortModel.setName(name);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(name);
            // The first pinyin character, upper-cased, picks the section: a label whose pinyin
            // starts with "l" goes under "L", one starting with a digit goes under "#".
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
     * 根据输入框中的值来过滤数据并更新ListView
     */
    @Background(serial = "filter")
    void filterData(String filterStr) {
        // Does nothing until the adapter exists; setUpNameList reapplies the current text at that
        // point.
        if (adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // Empty text brings back the full source list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row is kept when its label contains the typed text or its pinyin starts with
                // it.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The sorted result is posted to the UI thread for the adapter.
        updateListView(filterDateList);
    }

    @UiThread
    void updateListView(final List<SortModel> filterDateList) {
        adapter.updateListView(filterDateList);
    }

    private void setUpActionBar() {
        IlikeActionbar actionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        actionbar.setTitle("品牌列表");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any drag or fling hides the keyboard opened for the filter box.
        if (scrollState != SCROLL_STATE_IDLE) {
            imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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
     * Infers keyboard visibility from how much shorter the root layout is than the window's root
     * view.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;
        /**
         * Starts at -1 so the first layout pass always counts as a change.
         */
        private int lastheightDiff = -1;
        private Context context;
        private View rootView;
        private int statusbarHeight;
        private int actionbarHeight;


        public SoftkeyboardListener(Context context, View rootView) {
            super();
            this.context = context;
            this.rootView = rootView;
            // Status bar height comes from prefs, 0 when not stored; the action bar is taken as
            // 50dp.
            statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            actionbarHeight = DensityUtil.dip2px(context, 50);
        }

        @Override
        public void onGlobalLayout() {

            // For a 1920px window, an 1100px layout, a 60px status bar and a 150px action bar, the
            // difference 820 exceeds 210, so the keyboard counts as shown with height 610 and the
            // side bar is hidden.
            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
            // Skips all work when the difference is the same as on the last pass.
            if (heightDiff != lastheightDiff) {
                lastheightDiff = heightDiff;
                if (heightDiff > statusbarHeight + actionbarHeight) {
                    isSoftkeyboardShowing = true;
                    softkeyboardHeight = heightDiff - statusbarHeight - actionbarHeight;
                    sideBar.setVisibility(View.INVISIBLE);
                } else {
                    isSoftkeyboardShowing = false;
                    sideBar.setVisibility(View.VISIBLE);

                }
            }


        }

    }



}
