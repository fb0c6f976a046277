/*
 * Keeps the cell click listener in step across the adapter and the pages already built. Its bulk
 * calls reach only the CalendarCard children the ViewPager holds at that moment. Measuring in a
 * non-exact height mode sizes the pager to its pages. setCardPagerAdapter and setOnCellItemClick
 * may be called in either order.
 */
package com.cyrerex.MeiFu.frame.widget.calendarcard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Month-by-month pager of CalendarCard pages built by a CardPagerAdapter.
 *
 * CELL_ARRAYS holds, per page position, the cells of that page's month in day order (entry i is
 * day i + 1). Each CalendarCard fills its entry when it lays out its month and reads it back from
 * its background period lookup, so the map is safe for use from several threads.
 *
 * With a wrap_content height the pager takes the height of its tallest page.
 */
public class CalendarCardPager extends ViewPager {

    /**
     * Static, so every pager in the process shares it and uses the same position keys.
     */
    public static final Map<Integer, List<CheckableLayout>> CELL_ARRAYS =
            new ConcurrentHashMap<Integer, List<CheckableLayout>>();

    private CardPagerAdapter mCardPagerAdapter;
    private OnCellItemClick mOnCellItemClick;

    public CalendarCardPager(Context context) {
        super(context);
    }

    public CalendarCardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardPagerAdapter(CardPagerAdapter adapter) {
        mCardPagerAdapter = adapter;
        // The listener goes to the adapter before setAdapter, so the first pages built already
        // carry it.
        if (adapter != null && mOnCellItemClick != null) {
            adapter.setDefaultOnCellItemClick(mOnCellItemClick);
        }
        setAdapter(adapter);
    }

    /**
     * The listener goes to every page: pages built later get it from the adapter, pages already
     * built get it directly.
     */
    public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
        mOnCellItemClick = onCellItemClick;
        if (mCardPagerAdapter != null) {
            mCardPagerAdapter.setDefaultOnCellItemClick(onCellItemClick);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarCard) {
                ((CalendarCard) child).setOnCellItemClick(onCellItemClick);
            }
        }
    }

    /** Unchecks the checked day on every built page. */
    public void setClearCheckedState() {
        // Pages not built at this moment are not touched.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarCard) {
                ((CalendarCard) child).clearCheckedState();
            }
        }
    }

    /**
     * Redraws every built page with the checked date (yyyy-MM-dd) and fresh period info.
     */
    public void notifyViews(String checkedDate) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarCard) {
                CalendarCard card = (CalendarCard) child;
                card.setInitialCheckedDate(checkedDate);
                card.notifyChanges(checkedDate);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only for wrap_content or unbounded heights; an exact height goes straight to
        // ViewPager.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
            // Width is forced to the pager's inner width and height is left UNSPECIFIED, so each
            // page reports its natural height.
            int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, childHeightSpec);
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            // Example: pages of 280 and 320 px with 10 px padding top and bottom give 340. Under
            // an AT_MOST of 300 that becomes 300, which is then passed on as an exact height.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // With no pages and no padding the height stays 0 and the original spec is kept.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
