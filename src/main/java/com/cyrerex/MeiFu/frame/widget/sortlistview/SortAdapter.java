/*
 * Shows the given SortModel list and builds each row in code as a letter header above a title. A
 * row shows its header only when it is the first row whose letter matches its own, found by
 * scanning from the top. So every group gets its header only if the list is grouped by letter, as
 * sorting with PinyinComparator gives. updateListView, setBid and setSortListViewClickListener
 * each call notifyDataSetChanged so that visible rows are bound again with the new state.
 * getPositionForSection returns -1 for a letter that no row has, and callers must handle that.
 */
package com.cyrerex.MeiFu.frame.widget.sortlistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity.SortListViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the letter-indexed brand list. The first row of each letter carries that letter as
 * a section title. The row of the brand set with {@link #setBid(int)} is highlighted. With a
 * SortListViewClickListener set, a tap on a row goes to it; otherwise the list's own item click
 * listener gets the tap.
 */
public class SortAdapter extends BaseAdapter {

    private static final int COLOR_TITLE = 0xFF333333;
    private static final int COLOR_CATALOG_TEXT = 0xFF999999;
    private static final int COLOR_CATALOG_BACKGROUND = 0xFFF2F2F2;

    private final Context mContext;
    /**
     * The list is held, not copied, so a change made to it afterwards by the caller shows only
     * after notifyDataSetChanged.
     */
    private List<SortModel> list;
    /**
     * 0 means no highlight, so a brand whose id is 0 is never highlighted.
     */
    private int bid;
    private SortListViewClickListener sortListViewClickListener;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount and getView never see null.
        this.list = list != null ? list : new ArrayList<SortModel>();
    }

    /**
     * Replaces the rows, e.g. with the result of a search filter.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list != null ? list : new ArrayList<SortModel>();
        notifyDataSetChanged();
    }

    /**
     * The id of the brand to highlight; 0 highlights none.
     */
    public void setBid(int bid) {
        this.bid = bid;
        notifyDataSetChanged();
    }

    public void setSortListViewClickListener(SortListViewClickListener sortListViewClickListener) {
        this.sortListViewClickListener = sortListViewClickListener;
        // Rows must be bound again because getView decides for each row whether its title gets a
        // click listener.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled and a reused row carries its ViewHolder in its tag. Every branch below
        // therefore sets visibility, colour and click state, or values from another row would
        // show.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = createRow(viewHolder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final SortModel model = list.get(position);

        // The first row of a letter shows the letter above it.
        int section = getSectionForPosition(position);
        // In rows "A1", "A2", "B1", position 1 has section 'A', whose first position is 0, so its
        // header is hidden. Position 2 is the first 'B' and shows "B".
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(model.getName());
        boolean checked = bid != 0 && model.getId() == bid;
        viewHolder.tvTitle.setTextColor(checked ? mContext.getResources().getColor(R.color.ilike_red) : COLOR_TITLE);

        if (sortListViewClickListener != null) {
            viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, because the listener can be cleared after this
                    // row was bound.
                    if (sortListViewClickListener != null) {
                        sortListViewClickListener.sortListViewClick(model);
                    }
                }
            });
        } else {
            // setOnClickListener marks the view clickable even with null, so setClickable(false)
            // must follow it. Otherwise the title would swallow taps meant for the list's item
            // click listener.
            viewHolder.tvTitle.setOnClickListener(null);
            viewHolder.tvTitle.setClickable(false);
        }
        return view;
    }

    private View createRow(ViewHolder viewHolder) {
        // Sizes are given in dp and multiplied by density, then truncated by the int cast; e.g. 15
        // dp at density 2 is 30 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // AbsListView.LayoutParams, because the parent of the row is the list.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView letter = new TextView(mContext);
        letter.setBackgroundColor(COLOR_CATALOG_BACKGROUND);
        letter.setTextColor(COLOR_CATALOG_TEXT);
        letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        letter.setPadding((int) (15 * density), (int) (4 * density), 0, (int) (4 * density));
        row.addView(letter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(mContext);
        title.setTextColor(COLOR_TITLE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setPadding((int) (15 * density), (int) (12 * density), (int) (15 * density), (int) (12 * density));
        row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        viewHolder.tvLetter = letter;
        viewHolder.tvTitle = title;
        return row;
    }

    /**
     * The index letter (as a char code) of the row at position.
     */
    private int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        // Returns a char code, so "a" and "A" fall in the same section, and a null or empty letter
        // counts as '#'.
        return letters == null || letters.isEmpty() ? '#' : Character.toUpperCase(letters.charAt(0));
    }

    /**
     * The position of the first row filed under the letter section, or -1 if there is none.
     */
    public int getPositionForSection(int section) {
        // The scan runs from the top, so in a sorted list it finds the start of the group. It
        // calls getSectionForPosition for every row until it finds a match.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    private static final class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
