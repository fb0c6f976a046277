/*
 * Chooses a row layout per item. getItemTitle reads the item's key, getItemViewType turns it into
 * an index into a snapshot of layoutIds' keys, and getAdapterHelper hands the key on to the
 * four-argument form. Unless getItemTitle is overridden, every item must be a CommunityTypeItem,
 * because it is cast to one.
 */
package com.cyrerex.MeiFu.frame.adapters.joanzapata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Multi-layout adapter over community posts. Each row's layout is the one layoutIds maps the
 * post's categoryType to ("thread", "signin", "vote" ...); every key is its own view type, so
 * ListView only recycles rows of the same layout.
 */
public abstract class MoreBaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseQuickAdapter<T, H> {

    protected final Map<String, Integer> layoutIds;

    /**
     * Copied once, so each key keeps one index for the adapter's life; the order is whatever
     * layoutIds' key set gives.
     */
    private final List<String> itemTitles;

    public MoreBaseQuickAdapter(Context context, Map<String, Integer> layoutIds) {
        this(context, layoutIds, null);
    }

    @SuppressWarnings("unchecked")
    public MoreBaseQuickAdapter(Context context, Map<String, Integer> layoutIds, List<CommunityTypeItem> data) {
        // 0 as layoutResId, since layouts come from layoutIds; the double cast checks nothing
        // until items are cast when read.
        super(context, 0, (List<T>) (List<?>) data);
        this.layoutIds = layoutIds;
        this.itemTitles = new ArrayList<String>(layoutIds.keySet());
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, even when layoutIds is empty.
        return Math.max(1, itemTitles.size());
    }

    @Override
    public int getItemViewType(int position) {
        int type = itemTitles.indexOf(getItemTitle(position));
        // A key missing from layoutIds falls back to type 0 and shares recycled rows with the
        // first key.
        return type < 0 ? 0 : type;
    }

    @Override
    protected H getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return getAdapterHelper(position, convertView, parent, getItemTitle(position));
    }

    /** The layoutIds key of the row at position. */
    protected String getItemTitle(int position) {
        return ((CommunityTypeItem) getItem(position)).getCategoryType();
    }

    /**
     * The helper of the row at position, whose layout is layoutIds.get(itemTitle).
     */
    protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent, String itemTitle);
}
