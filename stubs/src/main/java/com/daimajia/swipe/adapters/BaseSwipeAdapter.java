// Stand-in for com.daimajia.swipe.adapters.BaseSwipeAdapter of daimajia's AndroidSwipeLayout
// library (not served by any Maven registry): a list adapter whose rows hold a SwipeLayout; a row
// is built once by generateView and bound by fillValues, and open rows are tracked by position.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    /** Id of the SwipeLayout inside the row built for position. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** Builds a new row view; data is bound afterwards by fillValues. */
    public abstract View generateView(int position, ViewGroup parent);

    /** Binds the data of position to a row view (new or recycled). */
    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            mItemManger.initialize(v, position);
        } else {
            mItemManger.updateConvertView(v, position);
        }
        fillValues(position, v);
        return v;
    }

    /**
     * Only these item-manager calls are offered here; the library's adapter also has openItem,
     * getOpenItems and getOpenLayouts.
     */
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);
    }

    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }
}
