/*
 * QuickAdapter that binds each map item's title and percentage to a text pair and a progress bar.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;
import android.widget.ProgressBar;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Share rows of the product detail page: each item carries a "title" (String) and a "persent"
 * (Integer, 0-100), shown as a bar and a percentage.
 */
public class PersentListAdapter extends QuickAdapter<HashMap<String, Object>> {

    public PersentListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        super(context, R.layout.product_persent_list_item, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, HashMap<String, Object> item) {
        // A missing "persent" entry makes this unboxing throw NullPointerException.
        int persent = (Integer) item.get("persent");
        // String.valueOf turns a missing title into the text "null" instead of throwing.
        helper.setText(R.id.tv_persent_title, String.valueOf(item.get("title")))
                .setText(R.id.tv_persent_value, persent + "%");
        ProgressBar bar = helper.getView(R.id.pb_persent);
        // A maximum of 100 makes progress equal to the percent, so 37 fills 37% of the bar.
        bar.setMax(100);
        bar.setProgress(persent);
    }
}
