/*
 * Serves a ViewPager from a fixed list of views built beforehand. Each page's key object is the
 * view itself: the pager asks instantiateItem to attach the view at a position and destroyItem to
 * detach it, and a parallel title list is read by the same position.
 */
package com.cyravel.android.inpno.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of prebuilt views, each titled for the TabLayout by the title at the same position.
 */
public class ColorSelectPagerAdapter extends PagerAdapter {
    /**
     * The view list's size alone sets the page count; a null list gives zero pages.
     */
    private final List<View> mViews;
    private final List<String> mTitles;

    public ColorSelectPagerAdapter(List<View> views, List<String> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // object.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title list shorter than the view list leaves the later pages with a null title instead
        // of throwing.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so this relies on destroyItem having removed it before
        // the pager asks for the same position again.
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }
}
