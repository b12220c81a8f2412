package com.solvito.tiku.SLcailiao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter of a SLcailiaoListView: rows grouped in sections, the first row of a section shows the
 * section header, and the list's pinned header follows the section at the top.
 */
public abstract class SlcailiaoAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private int mPage = 1;
    private int mRequestedAtCount = -1;

    /** Called once each time the last row is shown, with the next page number. */
    protected abstract void onNextPageRequested(int page);

    /** Shows or hides the section header inside a row. */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /** Fills the pinned header for the section of position, drawn with alpha (0 to 255). */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
        if (nextSectionPosition > position && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        if (position == getCount() - 1 && mRequestedAtCount != getCount()) {
            mRequestedAtCount = getCount();
            onNextPageRequested(++mPage);
        }
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof SLcailiaoListView) {
            ((SLcailiaoListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
