/*
 * Shows the brands available in ProductFilterActivity as a pinyin-sorted list with a letter side
 * bar, and lets the user check one brand or clear it again. initViews wires the side bar and click
 * listeners, then initJsonData reads and parses a bundled JSON asset on a background thread.
 * initNameList keeps the brands whose id is in the activity's brandIdList and builds sorted
 * SortModel rows, and setUpNameList attaches the adapter on the UI thread. The chosen brand lives
 * in the activity as its id, with 0 meaning none, so the check mark can be restored whenever this
 * page is rebuilt.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductFilterActivity;
import com.cyrerex.MeiFu.frame.entity.partProduct.Brand;
import com.cyrerex.MeiFu.frame.widget.sortlistview.CharacterParser;
import com.cyrerex.MeiFu.frame.widget.sortlistview.PinyinComparator;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SideBar;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortAdapter;
import com.cyrerex.MeiFu.frame.widget.sortlistview.SortModel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @description: Brands product Filter fragment.
 */
@EFragment(R.layout.product_band_list_fragment)
public class ProductBrandCheckerFragment extends FragmentPagerFragment {

    /**
     * Const Key
     */
    public static final String REQUEST_CODE = "request_code";
    public static final String RESULT_BRAND = "result_brand";
    public static final String RESULT_BRAND_ID = "result_brand_id";

    /**
     * Const Value
     */
    public static final int QUERY_PRODUCT_LIFE = 1001;

    /**
    * R.id
     */
    @ViewById(R.id.dialog)
    TextView dialog;
    @ViewById(R.id.sidrbar)
    SideBar sideBar;
    @ViewById(android.R.id.list)
    ListView sortListView;

    private SortAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Sorted rows backing the adapter; filled on the background thread in initNameList and read on
     * the UI thread in setUpNameList afterwards.
     */
    private List<SortModel> SourceDateList;

    /**
     * This comparator compares strings according to china pinyin.
     */
    private PinyinComparator pinyinComparator;
    /**
     * Pairs each shown brand id with its display name, so filledData can recover the id of a row
     * from its name.
     */
    private List<FullNameBrand> brandFullNameList = new ArrayList<>(); // brands with full display name
    /**
     * Maps a brand id to its row position in the sorted list, used to re-check the activity's
     * current brand.
     */
    private HashMap<Integer, Integer> brandFullNameOrder = new HashMap<>();
    private List<Brand> brandList = new ArrayList<>(); // Brand get from JSON
    private List<String> brandNameList = new ArrayList<>(); // Brand name ( for show)

    @AfterViews
    public void init() {
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews() {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar.setTextView(dialog);

        // Jump to the first item of the touched letter
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row starts with that letter, and the list
                // then keeps its scroll position.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the brand that is already chosen acts as a toggle: single choice mode
                // has just checked the row, so it is unchecked by hand, the activity's brand is
                // reset to 0 and the tab loses its checked state; any other brand replaces the
                // choice.
                int brandId = ((SortModel)adapter.getItem(position)).getId();
                int checkedBrand = ((ProductFilterActivity) getActivity()).getCheckedBrand();
                if (brandId == checkedBrand) {
                    sortListView.setItemChecked(position, false);
                    ((ProductFilterActivity) getActivity()).setCheckedBrand(0);
                    ((ProductFilterActivity) getActivity()).setCurrentTabUnChecked();
                } else {
                    ((ProductFilterActivity) getActivity()).setCheckedBrand(brandId);
                    ((ProductFilterActivity) getActivity()).setCurrentTabChecked();
                }
            }
        });

        // Loading runs on a background thread, so the adapter is set later by setUpNameList. Until
        // then the list is empty, and the side bar listener ignores touches until the adapter
        // exists.
        initJsonData();
    }

    /**
     * Reads the bundled brand asset, parses its data.list as a List<Brand> with Gson and builds
     * the name list. An IOException is only printed, and initNameList is then not called.
     */
    @Background
    void initJsonData() {
        Gson gson = new Gson();
        BufferedInputStream bis = null;
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = getActivity().getAssets().open("androidBrand.json");
            bis = new BufferedInputStream(is);

            byte[] buf = new byte[bis.available()];
            int count = -1;

            // Reads until read returns -1, decoding each chunk as UTF-8 and appending it, so the
            // whole asset ends up in sb before parsing.
            while (true){
                count = bis.read(buf);
                if (count == -1) break;
                String strRead = new String(buf, 0, count, "utf-8");
                sb.append(strRead);
            }

            brandList = gson.fromJson(gson.fromJson(sb.toString(), JsonObject.class).get("data").getAsJsonObject().get("list"), new TypeToken<List<Brand>>(){}.getType());
            initNameList();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether parsing succeeds, fails with an
            // IOException, or throws anything else.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the background thread from initJsonData. The display name is the Chinese name, a
     * space and the name, or the name alone when the Chinese name is empty; e.g. Chinese name "A"
     * and name "B" give "A B", while "" and "B" give "B".
     */
    private void initNameList() {
        List<Integer> idList = ((ProductFilterActivity) getActivity()).brandIdList;
        brandNameList.clear();
        brandFullNameList.clear();
        brandFullNameOrder.clear();
        // Only brands whose id is in brandIdList are kept; contains compares the boxed id with
        // equals, so matching is by value, not by object.
        for (Brand brand : brandList) {
            // 遍历Brand的所有id,如果在ids里面,就展示
            if (idList.contains(new Integer(brand.getId()))) {
                if (brand.getBrandChinaName().equals("")) {
                    brandNameList.add(brand.getName());
                } else {
                    brandNameList.add(brand.getBrandChinaName() + " " + brand.getName());
                }
                FullNameBrand fullNameBrand = new FullNameBrand();
                fullNameBrand.setId(brand.getId());
                // The name just appended is reused so this entry matches the row text exactly,
                // which the name lookup in filledData relies on.
                fullNameBrand.setName(brandNameList.get(brandNameList.size() - 1));
                brandFullNameList.add(fullNameBrand);
            }
        }

        SourceDateList = filledData(brandNameList);
        // Sorting happens before positions are recorded, so brandFullNameOrder holds post-sort
        // indices; e.g. a brand sorted to the top maps to 0 whatever its place in the asset.
        Collections.sort(SourceDateList, pinyinComparator);

        // save name position
        for (int i = 0; i < SourceDateList.size(); i ++) {
            brandFullNameOrder.put(SourceDateList.get(i).getId(), i);
        }

        // setUpNameList is a UiThread method, so this call hands the adapter setup over to the
        // main thread.
        setUpNameList();
    }

    @UiThread
    void setUpNameList() {
        adapter = new SortAdapter(getActivity(), SourceDateList);
        sortListView.setAdapter(adapter);

        int currentId = ((ProductFilterActivity) getActivity()).getCheckedBrand();
        // 0 means no brand chosen; otherwise the saved position of that id is looked up and its
        // row checked again.
        if (currentId != 0) {
            int position = brandFullNameOrder.get(currentId);
            sortListView.setItemChecked(position, true);
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<String> data) {
        List<SortModel> mSortList = new ArrayList<>();

        for (String name : data) {
            SortModel sortModel = new SortModel();
            sortModel.setName(name);
            // The id is found by comparing display names and taking the first match, so two brands
            // with the same display name both get the first one's id.
            for (FullNameBrand fullNameBrand : brandFullNameList) {
                if (fullNameBrand.getName().equals(name)) {
                    sortModel.setId(fullNameBrand.getId());
                    break;
                }
            }

            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(name);
            // Only the first pinyin character decides the section: e.g. a pinyin starting with "m"
            // gives "M", while a digit or symbol at the start puts the row under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式,判断首字母是否是字母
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
     * Holds a brand id together with the display name built for it in initNameList.
     */
    private class FullNameBrand {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Connectivity changes need no handling here, since the brand list comes from a bundled asset.
     */
    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }
}
