/*
 * Turns off ViewPager's touch paging by making both touch hooks return false.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that cannot be swiped by the user; pages change only through setCurrentItem (tabs,
 * next/previous buttons). Touches go straight to the page content.
 */
public class SlideDisenabledViewPager extends ViewPager {

    public SlideDisenabledViewPager(Context context) {
        super(context);
    }

    public SlideDisenabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the current page's views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that no page view handles are refused too, so a drag never moves the pager.
        return false;
    }
}
