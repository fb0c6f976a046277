/*
 * QuickAdapter that shows two entries of each map item, name and effect, as text in one row.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ingredient rows of the product detail page: each item carries a "name" and its "effect".
 */
public class ProductCompositionAdapter extends QuickAdapter<HashMap<String, Object>> {

    public ProductCompositionAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        super(context, R.layout.product_composition_list_item, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, HashMap<String, Object> item) {
        // String.valueOf shows a missing key as "null" instead of throwing, and shows values of
        // any type through toString.
        helper.setText(R.id.tv_composition_name, String.valueOf(item.get("name")))
                .setText(R.id.tv_composition_effect, String.valueOf(item.get("effect")));
    }
}
