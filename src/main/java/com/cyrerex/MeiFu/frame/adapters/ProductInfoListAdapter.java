/*
 * QuickAdapter over an array of strings, one single-text row per element.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.Arrays;

/**
 * Basic information rows of the product detail page, one line of text each.
 */
public class ProductInfoListAdapter extends QuickAdapter<String> {

    public ProductInfoListAdapter(Context context, String[] data) {
        // Arrays.asList wraps the array without copying, so the list has the array's fixed size
        // and reflects later writes to the array.
        super(context, R.layout.product_info_list_item, Arrays.asList(data));
    }

    @Override
    protected void convert(BaseAdapterHelper helper, String item) {
        helper.setText(R.id.tv_product_info, item);
    }
}
