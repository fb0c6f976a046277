package com.cyrerex.MeiFu.frame.adapters.joanzapata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyrerex.MeiFu.frame.entity.RecommentMoreBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Multi-layout adapter over the skin tab's recommendation rows. A row's layout key is the bean's
 * type when layoutIds has it ("top1", "top2"), otherwise its categoryType ("top1" ... "normal").
 * Every key is its own view type, so ListView only recycles rows of the same layout.
 */
public abstract class RecommentMoreBaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseQuickAdapter<T, H> {

    protected final Map<String, Integer> layoutIds;

    private final List<String> itemTitles;

    public RecommentMoreBaseQuickAdapter(Context context, Map<String, Integer> layoutIds) {
        this(context, layoutIds, null);
    }

    @SuppressWarnings("unchecked")
    public RecommentMoreBaseQuickAdapter(Context context, Map<String, Integer> layoutIds, List<RecommentMoreBean> data) {
        super(context, 0, (List<T>) (List<?>) data);
        this.layoutIds = layoutIds;
        this.itemTitles = new ArrayList<String>(layoutIds.keySet());
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, itemTitles.size());
    }

    @Override
    public int getItemViewType(int position) {
        int type = itemTitles.indexOf(getItemTitle(position));
        return type < 0 ? 0 : type;
    }

    @Override
    protected H getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return getAdapterHelper(position, convertView, parent, getItemTitle(position));
    }

    private String getItemTitle(int position) {
        RecommentMoreBean bean = (RecommentMoreBean) getItem(position);
        if (bean.getType() != null && layoutIds.containsKey(bean.getType())) {
            return bean.getType();
        }
        return bean.getCategoryType();
    }

    /**
     * The helper of the row at position, whose layout is layoutIds.get(itemTitle).
     */
    protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent, String itemTitle);
}
