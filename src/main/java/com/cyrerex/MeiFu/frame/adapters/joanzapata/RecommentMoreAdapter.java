/*
 * Ties RecommentMoreBaseQuickAdapter to BaseAdapterHelper, so subclasses only supply the row
 * binding.
 */
package com.cyrerex.MeiFu.frame.adapters.joanzapata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyrerex.MeiFu.frame.entity.RecommentMoreBean;

import java.util.List;
import java.util.Map;

public abstract class RecommentMoreAdapter<T> extends
		RecommentMoreBaseQuickAdapter<T, BaseAdapterHelper> {

	public RecommentMoreAdapter(Context context,
			Map<String, Integer> layoutResIds) {
		super(context, layoutResIds);
	}

	public RecommentMoreAdapter(Context context,
			Map<String, Integer> layoutResIds, List<RecommentMoreBean> datas) {
		super(context, layoutResIds, datas);
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView,
			ViewGroup parent, String itemTitle) {
		// Passes the layout map, the row's title and its position through to
		// BaseAdapterHelper.get, which supplies the helper for this row.
		return BaseAdapterHelper.get(context, convertView, parent, layoutIds,
				itemTitle, position);
	}
}
