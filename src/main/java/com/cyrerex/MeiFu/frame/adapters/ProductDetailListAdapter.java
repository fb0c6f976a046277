/*
 * Builds a fixed product-detail page as a 12-row list that alternates content sections with
 * divider titles. The constructor loads the divider titles and then inflates and fills every
 * section view once: info rows, skin-type and age percentage lists, a user avatar grid, an
 * ingredient list and a thumbnail. getView hands back these prebuilt views at even positions and
 * inflates a fresh divider title at each odd position. Each inner ListView gets a fixed height
 * large enough to show every row, is disabled, and so never scrolls on its own inside the outer
 * list.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetailListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;

    View thumbnail;
    View ageList;
    View skintypeList;
    View compositionList;
    View infoList;
    View peopleGrid;

    String[] dividers = null;

    public ProductDetailListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Must be loaded before any getView call, because divider rows index into this array.
        dividers = context.getResources().getStringArray(R.array.product_detail_divider_array);
        initAgeList();
        initCompositionList();
        initInfoList();
        initPeopleGrid();
        initSkintypeList();
        initThumbnail();
    }

    @Override
    public int getCount() {
        // Six sections plus six divider titles; positions 0 to 11.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Even positions hold the content sections, odd positions are divider titles
            switch (position) {
            case 0:
                return thumbnail;
            case 2:
                return infoList;
            case 4:
                return skintypeList;
            case 6:
                return ageList;
            case 8:
                return peopleGrid;
            case 10:
                return compositionList;

            // Reached only at odd positions. position / 2 selects the title, for example position
            // 3 gives dividers[1] and position 11 gives dividers[5], so the array needs at least 6
            // entries. A new view is inflated each time and the recycled view is not reused.
            default:
                contentView = layoutInflater.inflate(R.layout.product_divider_item, null);
                TextView text = (TextView) contentView.findViewById(R.id.divider_title);
                text.setText(dividers[position / 2]);
                return contentView;
            }
    }

    private void initThumbnail() {
        thumbnail = layoutInflater.inflate(R.layout.product_thumbnail, null);
    }

    private void initInfoList() {
        // Five fixed info rows shown through ProductInfoListAdapter.
        String[] persentData = {"兰蔻(Lancome)", "兰蔻(Lancome)精华肌底液", "紧致，保湿，滋润，修护，抗衰老", "适合所有人群", "3年"};
        infoList = layoutInflater.inflate(R.layout.product_persent_list, null);
        ListView persentList = (ListView) infoList.findViewById(android.R.id.list);
        persentList.setAdapter(new ProductInfoListAdapter(context, persentData));
        ViewGroup.LayoutParams params = persentList.getLayoutParams();
        // Fixed height of 26 dp per row, here 5 × 26 = 130 dp, converted to pixels so every row
        // fits without the inner list scrolling.
        params.height = DensityUtil.dip2px(context, persentData.length * 26);
        persentList.setLayoutParams(params);
        persentList.setDivider(null);
        // Disabling the list stops it from taking touches as a list of its own.
        persentList.setEnabled(false);
    }

    private void initSkintypeList() {
        String[] skintypeString = context.getResources().getStringArray(R.array.product_skintype_array);
        // Percentages paired by index with the first four skin-type strings; the resource array
        // must hold at least four entries for the loop below.
        int[] skintypePersent = {40, 10, 30, 20};

        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("title", skintypeString[i]);
            // PersentListAdapter reads each row from the "title" and "persent" keys.
            item.put("persent", skintypePersent[i]);
            data.add(item);
        }
        skintypeList = layoutInflater.inflate(R.layout.product_persent_list, null);
        ListView persentList = (ListView) skintypeList.findViewById(android.R.id.list);
        persentList.setAdapter(new PersentListAdapter(context, data));
        ViewGroup.LayoutParams params = persentList.getLayoutParams();
        // 30 dp per row, so 4 rows give 120 dp.
        params.height = DensityUtil.dip2px(context, data.size() * 30);
        persentList.setLayoutParams(params);
        persentList.setDivider(null);
        persentList.setEnabled(false);
    }

    private void initAgeList() {
        String[] ageString = context.getResources().getStringArray(R.array.product_detail_age_array);
        // Five age-band percentages paired by index with the age string array, which must have at
        // least five entries; 5 rows × 30 dp give 150 dp of height.
        int[] agePersent = {5, 10, 60, 20, 5};

        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("title", ageString[i]);
            item.put("persent", agePersent[i]);
            data.add(item);
        }

        ageList = layoutInflater.inflate(R.layout.product_persent_list, null);
        ListView persentList = (ListView) ageList.findViewById(android.R.id.list);
        persentList.setAdapter(new PersentListAdapter(context, data));
        ViewGroup.LayoutParams params = persentList.getLayoutParams();
        params.height = DensityUtil.dip2px(context, data.size() * 30);
        persentList.setLayoutParams(params);
        persentList.setDivider(null);
        persentList.setEnabled(false);
    }

    private void initPeopleGrid() {
        int[] avatars = {R.drawable.ic_angelababy_i, R.drawable.ic_angelababy_ii,
                R.drawable.ic_angelababy_iii};
        peopleGrid = layoutInflater.inflate(R.layout.product_user_grid, null);
        GridView userGrid = (GridView) peopleGrid.findViewById(R.id.user_grid);
        // UserGridAdapter receives the three drawable ids and draws one avatar per id.
        userGrid.setAdapter(new UserGridAdapter(context, avatars));
    }

    private void initCompositionList() {
        String[] name = {"水", "比菲德氏菌", "甘油，丙三醇", "变性酒精，变性乙醇", "硅灵，地美司康"};
        String[] effect = {"溶剂", "细胞修复", "溶剂，保湿", "溶剂","提升肤感"};

        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        // Each row pairs name[i] with effect[i] under the "name" and "effect" keys, so both arrays
        // must hold at least five entries.
        for (int i = 0; i < 5; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("name", name[i]);
            item.put("effect", effect[i]);
            data.add(item);
        }

        compositionList = layoutInflater.inflate(R.layout.product_composition_list, null);
        ListView effectList = (ListView) compositionList.findViewById(android.R.id.list);
        // The 30 dp left inset starts each divider 30 dp in from the left edge of the row.
        Drawable d = new InsetDrawable(context.getResources().getDrawable(R.drawable.list_divider_color), DensityUtil.dip2px(context, 30), 0, 0, 0);
        effectList.setDivider(d);
        effectList.setDividerHeight((int) context.getResources().getDimension(R.dimen.list_divider_height));
        effectList.setAdapter(new ProductCompositionAdapter(context, data));
        ViewGroup.LayoutParams params = effectList.getLayoutParams();
        // Height is rows × 45 dp plus one divider between each pair of rows: for 5 rows, 225 dp in
        // pixels plus 4 divider heights.
        params.height = DensityUtil.dip2px(context, data.size() * 45) + effectList.getDividerHeight() * (data.size() - 1);
        effectList.setLayoutParams(params);
    }
}
