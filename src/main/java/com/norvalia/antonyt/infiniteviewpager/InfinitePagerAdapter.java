/*
 * Wraps another PagerAdapter so a ViewPager can scroll without end in either direction: it reports
 * Integer.MAX_VALUE pages and maps each virtual position to a real page with modulo. Lifecycle and
 * state calls pass straight to the wrapped adapter.
 */
package com.norvalia.antonyt.infiniteviewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class InfinitePagerAdapter extends PagerAdapter {

    private static final int INFINITE_COUNT = Integer.MAX_VALUE;
    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Example: with 3 real pages, virtual position 7 maps to 7 % 3 = 1; a wrapped adapter with
        // zero pages makes this modulo divide by zero.
        final int realPosition = position % getRealCount();
        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public int getCount() {
        return INFINITE_COUNT;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same modulo as instantiateItem makes the wrapped adapter destroy the page it created
        // for this virtual position.
        final int realPosition =  position % getRealCount();
        adapter.destroyItem(container, realPosition, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }
}
