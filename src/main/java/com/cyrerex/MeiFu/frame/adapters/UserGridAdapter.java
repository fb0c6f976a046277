/*
 * QuickAdapter that turns an int array of drawable ids into a boxed list and sets each id as one
 * grid cell's image.
 */
package com.cyrerex.MeiFu.frame.adapters;

import android.content.Context;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of user avatars on the product detail page, each given as a drawable resource id.
 */
public class UserGridAdapter extends QuickAdapter<Integer> {

    public UserGridAdapter(Context context, int[] avatars) {
        super(context, R.layout.product_user_grid_item, toList(avatars));
    }

    private static List<Integer> toList(int[] avatars) {
        // Boxing is needed because the adapter is typed on Integer; the capacity matches the array
        // so the list never regrows.
        List<Integer> list = new ArrayList<Integer>(avatars.length);
        for (int avatar : avatars) {
            list.add(avatar);
        }
        return list;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Integer item) {
        // Unboxed to the int resource id.
        helper.setImageResource(R.id.iv_user_avatar, item);
    }
}
