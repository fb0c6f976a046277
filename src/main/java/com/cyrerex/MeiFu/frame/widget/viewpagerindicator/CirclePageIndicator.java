/*
 * Becomes the single OnPageChangeListener of the bound pager and forwards each callback to
 * mListener. Other code that wants page events must therefore register here and not on the pager.
 * onPageScrolled stores the left page and the fraction toward the next. onDraw puts the filled
 * circle at (page + offset) spacings, so it slides between the outline circles. The page count is
 * read from the pager's adapter at measure and draw time, and with no pager or adapter nothing is
 * drawn.
 */
package com.cyrerex.MeiFu.frame.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of small circles under a ViewPager, one per page; the filled circle follows the current page
 * as the pager scrolls. {@link #setViewPager(ViewPager)} makes this view the pager's
 * OnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * The circle radius is 3 dp. Centres are 3 radii apart, which leaves one radius of space
     * between neighbouring circles.
     */
    private final float mRadius;
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(0xFFDDDDDD);
        mPaintStroke.setStrokeWidth(1 * density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager != null && mViewPager != view) {
            // Unhooks the old pager so that it no longer calls this view.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        if (view != null) {
            view.setOnPageChangeListener(this);
            mCurrentPage = view.getCurrentItem();
        } else {
            mCurrentPage = 0;
        }
        mPageOffset = 0f;
        // requestLayout is needed because the measured width depends on the new pager's page
        // count.
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Set here as well, so the dot moves even when no pager is bound.
        mCurrentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getPageCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Clamped so that a page index left over from a larger adapter never puts the dot past the
        // last circle.
        final int page = Math.min(mCurrentPage, count - 1);
        final float threeRadius = mRadius * 3;
        final float longPadding = getPaddingLeft();
        final float longSize = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example for longOffset: with 3 pages, radius 6 and content width 100, the row spans 3*12
        // + 2*6 = 48. The first centre is then at left padding + 6 + (100 - 48)/2 = left padding +
        // 32.
        final float shortOffset = getPaddingTop() + mRadius;
        // Centred along the row.
        final float longOffset = longPadding + mRadius
                + (longSize - (count * 2 * mRadius + (count - 1) * mRadius)) / 2.0f;

        float pageFillRadius = mRadius;
        if (mPaintStroke.getStrokeWidth() > 0) {
            // The fill shrinks by half the stroke width because the stroke is centred on the
            // mRadius circle, so the fill sits inside the outline.
            pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
        }
        for (int i = 0; i < count; i++) {
            float cx = longOffset + i * threeRadius;
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(cx, shortOffset, pageFillRadius, mPaintPageFill);
            }
            // The outline is drawn only when the fill was shrunk, that is, when a stroke width is
            // set.
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(cx, shortOffset, mRadius, mPaintStroke);
            }
        }
        // On page 1 with offset 0.5 and radius 6, cx = longOffset + 1.5 * 18 = longOffset + 27,
        // halfway between circles 1 and 2.
        float cx = longOffset + (page + mPageOffset) * threeRadius;
        canvas.drawCircle(cx, shortOffset, mRadius, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Counts circles of diameter 2r, count-1 gaps of r, padding, and 1 px against truncation.
        // For example, 4 pages at r = 6 gives 48 + 18 + 1 = 67 px plus padding. With no pages the
        // gap term clamps to 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mRadius + 1);
        int height = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the scroll and positionOffset the fraction toward the next
        // page, so during a drag the dot is drawn between them.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPageOffset = 0f;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
