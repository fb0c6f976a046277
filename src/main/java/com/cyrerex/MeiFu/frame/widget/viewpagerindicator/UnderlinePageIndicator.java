/*
 * Keeps the bound pager, a forwarding listener, and the page and scroll fraction last reported.
 * Each pager callback updates these, invalidates, and then forwards to mListener. onDraw divides
 * the padded width by the adapter's page count and fills one slot at (page + offset) slot widths,
 * from the top padding to the bottom padding. Only the width is split, so the bar's thickness is
 * whatever height the layout gives the view. With no pager or adapter nothing is drawn.
 */
package com.cyrerex.MeiFu.frame.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cyrerex.MeiFu.R;

/**
 * Bar under a row of tabs: the view's width is split into one slot per page of the bound ViewPager
 * and the slot of the current page is filled, sliding along while the pager scrolls.
 * {@link #setViewPager(ViewPager)} makes this view the pager's OnPageChangeListener; page changes
 * are passed on to the listener set with {@link #setOnPageChangeListener}.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPositionOffset;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(context.getResources().getColor(R.color.ilike_red));
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null && mViewPager != viewPager) {
            // Unhooks the old pager so that its scrolling stops moving this bar.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(this);
            mCurrentPage = viewPager.getCurrentItem();
        } else {
            mCurrentPage = 0;
        }
        mPositionOffset = 0f;
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = item;
        // The offset is reset so that the bar lands on the slot at once instead of keeping a
        // part-way offset.
        mPositionOffset = 0f;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        final int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // Clamped to the last page in case the adapter has shrunk since the last callback.
        int page = Math.min(mCurrentPage, count - 1);
        final int paddingLeft = getPaddingLeft();
        // With a content width of 300 px and 3 pages, each slot is 100 px. Page 0 scrolled 0.25
        // toward page 1 puts the bar at 25 to 125 px after the left padding.
        final float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (float) count;
        final float left = paddingLeft + pageWidth * (page + mPositionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stores the left page and the fraction, not the selected page, so the bar follows the
        // finger during a drag.
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page clears the fraction, so the bar rests exactly on that page's slot.
        mCurrentPage = position;
        mPositionOffset = 0f;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
