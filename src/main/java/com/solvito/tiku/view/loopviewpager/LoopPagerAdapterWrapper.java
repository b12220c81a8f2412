package com.solvito.tiku.view.loopviewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Adapter of a LoopViewPager: with two or more real items it has two extra pages, page 0 showing
 * the last real item and page count+1 the first, so the pager can slide past either end. The
 * wrapped adapter gets these pager positions and maps them with getReal (the real item) and
 * getVirtual (the page, e.g. to key its view cache).
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {
    /** Real item count of the adapter whose call is in progress. */
    private static int sRealCount;

    private final PagerAdapter mAdapter;

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        mAdapter = adapter;
    }

    int getRealCount() {
        return mAdapter.getCount();
    }

    boolean isLooping() {
        return getRealCount() > 1;
    }

    /** Real item index shown on pager position. */
    public static int getReal(int position) {
        if (sRealCount <= 1) {
            return 0;
        }
        return ((position - 1) % sRealCount + sRealCount) % sRealCount;
    }

    /** The page, 0 to count+1, of pager position. */
    public static int getVirtual(int position) {
        return Math.max(0, Math.min(position, sRealCount + 1));
    }

    int toInnerPosition(int realPosition) {
        return isLooping() ? realPosition + 1 : realPosition;
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() + 2 : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        sRealCount = getRealCount();
        return mAdapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        sRealCount = getRealCount();
        mAdapter.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        mAdapter.restoreState(state, loader);
    }
}
