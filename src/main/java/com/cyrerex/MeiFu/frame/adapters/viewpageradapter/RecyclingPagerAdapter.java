/*
 * Backs a ViewPager with the page views themselves as its keys. instantiateItem adds a view to the
 * container and returns it, isViewFromObject compares by identity, and destroyItem removes the
 * view and keeps it for the next instantiateItem.
 */
package com.cyrerex.MeiFu.frame.adapters.viewpageradapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose pages are plain views that are recycled like ListView rows: a page view
 * removed from the pager is kept and handed back to getView() as convertView for the next page
 * that is created. Subclasses implement getCount() and getView().
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * One pool for all positions, so every page view a subclass makes must be reusable for any
     * page.
     */
    private final List<View> scrapViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently destroyed view first, or null when the pool is empty.
        View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The page view for position; convertView is a recycled page view or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
