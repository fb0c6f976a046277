/*
 * Narrows MoreBaseQuickAdapter to RecommentMoreBean rows by overriding only getItemTitle.
 * View-type counting, the fallback to type 0 and helper creation stay in the parent.
 */
package com.cyrerex.MeiFu.frame.adapters.joanzapata;

import android.content.Context;

import com.cyrerex.MeiFu.frame.entity.RecommentMoreBean;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;

import java.util.List;
import java.util.Map;

/**
 * Multi-layout adapter over the skin tab's recommendation rows. A row's layout key is the bean's
 * type when layoutIds has it ("top1", "top2"), otherwise its categoryType ("top1" ... "normal").
 * Every key is its own view type, so ListView only recycles rows of the same layout.
 */
public abstract class RecommentMoreBaseQuickAdapter<T, H extends BaseAdapterHelper> extends MoreBaseQuickAdapter<T, H> {

    public RecommentMoreBaseQuickAdapter(Context context, Map<String, Integer> layoutIds) {
        super(context, layoutIds);
    }

    @SuppressWarnings("unchecked")
    public RecommentMoreBaseQuickAdapter(Context context, Map<String, Integer> layoutIds, List<RecommentMoreBean> data) {
        // An unchecked cast only; each item is cast to RecommentMoreBean when its title is read.
        super(context, layoutIds, (List<CommunityTypeItem>) (List<?>) data);
    }

    @Override
    protected String getItemTitle(int position) {
        RecommentMoreBean bean = (RecommentMoreBean) getItem(position);
        // Example: with keys top1, top2 and normal, a bean of type "top2" gets "top2". One of type
        // null or "banner" falls back to its categoryType, and if that is no key either, the row
        // gets view type 0.
        if (bean.getType() != null && layoutIds.containsKey(bean.getType())) {
            return bean.getType();
        }
        return bean.getCategoryType();
    }
}
