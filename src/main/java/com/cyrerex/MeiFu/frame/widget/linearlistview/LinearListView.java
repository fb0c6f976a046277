/*
 * Builds the children from the adapter in setupChildren. That runs on setAdapter and on every
 * change or invalidation reported to the registered observer. Each rebuild asks the adapter for a
 * new view with no convertView and keeps the views in mItemViews by position. It then attaches
 * click listeners that report the position and item id to the OnItemClickListener.
 */
package com.cyrerex.MeiFu.frame.widget.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout that shows every item of a ListAdapter as a child, without scrolling or view
 * recycling, for short lists placed inside a scrolling parent. The children are rebuilt whenever
 * the adapter's data changes. Vertical unless the layout sets android:orientation.
 */
public class LinearListView extends LinearLayout {

    /**
     * Namespace used to read android:orientation straight from the layout tag.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Called when an item view built from the adapter is clicked.
     */
    public interface OnItemClickListener {
        /**
         * @param parent   the LinearListView where the click happened
         * @param view     the clicked item view
         * @param position the item's position in the adapter
         * @param id       the item's row id
         */
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mListAdapter;
    /** The views built from the adapter, by position; views added by hand are not among them. */
    private final List<View> mItemViews = new ArrayList<View>();
    private OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies only when the tag has no android:orientation, so a layout asking for horizontal
        // keeps it.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public ListAdapter getAdapter() {
        return mListAdapter;
    }

    /**
     * Replaces all children with one view per adapter item.
     */
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this view. Setting
        // the same adapter again unregisters it and then registers it anew, so its observable
        // never sees a duplicate registration, which it would refuse.
        if (mListAdapter != null) {
            mListAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mListAdapter = adapter;
        if (mListAdapter != null) {
            mListAdapter.registerDataSetObserver(mDataObserver);
        }
        // A null adapter leaves the view empty.
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        applyItemClickListeners();
    }

    private void setupChildren() {
        // Also drops any child added by hand, not only the item views.
        removeAllViews();
        mItemViews.clear();
        if (mListAdapter != null) {
            for (int i = 0, count = mListAdapter.getCount(); i < count; i++) {
                // With no convertView, every rebuild creates fresh views, so the cost grows with
                // the number of items.
                View child = mListAdapter.getView(i, null, this);
                mItemViews.add(child);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // addViewInLayout with preventRequestLayout true avoids a layout request per
                // child; the single requestLayout after the loop covers them all.
                addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        applyItemClickListeners();
        requestLayout();
        invalidate();
    }

    /**
     * Item views get a click listener only while an OnItemClickListener is set, so without one
     * they leave clicks to their parent.
     */
    private void applyItemClickListeners() {
        // Returns without touching the views, so setting a null listener leaves earlier click
        // listeners attached; their null check then makes those clicks do nothing.
        if (mListAdapter == null || mOnItemClickListener == null) {
            return;
        }
        for (int i = 0, count = mItemViews.size(); i < count; i++) {
            // Positions the adapter reports as disabled get no click listener.
            if (mListAdapter.isEnabled(i)) {
                mItemViews.get(i).setOnClickListener(new InternalOnClickListener(i));
            }
        }
    }

    private class InternalOnClickListener implements OnClickListener {

        /**
         * Fixed when the view is built. It stays correct because every data change rebuilds all
         * views and their listeners.
         */
        private final int mPosition;

        InternalOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null && mListAdapter != null) {
                // The item id is read from the adapter at click time.
                mOnItemClickListener.onItemClick(LinearListView.this, v, mPosition,
                        mListAdapter.getItemId(mPosition));
            }
        }
    }
}
