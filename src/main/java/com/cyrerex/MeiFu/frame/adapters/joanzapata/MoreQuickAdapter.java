/*
 * Ties the multi-layout MoreBaseQuickAdapter to BaseAdapterHelper, so subclasses only write the
 * binding code.
 */
package com.cyrerex.MeiFu.frame.adapters.joanzapata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;

import java.util.List;
import java.util.Map;

public abstract class MoreQuickAdapter<T> extends MoreBaseQuickAdapter<T, BaseAdapterHelper> {

    public MoreQuickAdapter(Context context, Map<String, Integer> layoutResIds) {
        super(context, layoutResIds);
    }
    public MoreQuickAdapter(Context context, Map<String, Integer> layoutResIds, List<CommunityTypeItem> datas) {
        super(context, layoutResIds, datas);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent,String itemTitle) {
        // Hands the layout map, the row's title and its position to BaseAdapterHelper.get, which
        // returns the helper for this row.
        return BaseAdapterHelper.get(context, convertView, parent, layoutIds, itemTitle, position);
    }
}
