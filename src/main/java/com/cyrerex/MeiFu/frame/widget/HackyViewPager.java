/*
 * Runs ViewPager's touch handling with two changes. While isLocked is set, both touch hooks return
 * false before ViewPager sees the event, so the pages stay put and the touch reaches the page
 * content. Otherwise an IllegalArgumentException or ArrayIndexOutOfBoundsException thrown inside
 * ViewPager makes that one event count as not handled.
 */
package com.cyrerex.MeiFu.frame.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable photo pages. A pinch inside a page can make ViewPager see a pointer index
 * it no longer tracks, which throws IllegalArgumentException; such events are dropped here. While
 * locked, the pager ignores swipes so a zoomed photo can be panned.
 */
public class HackyViewPager extends ViewPager {

    /**
     * Read at the start of each touch hook, so a change takes effect with the next event that
     * arrives.
     */
    private boolean isLocked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
