package com.solvito.tiku.SLcailiao;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a pinned section header: the header of the section at the top stays at the top,
 * and is pushed up by the next section's first row.
 */
public class SLcailiaoListView extends ListView {
    private View mHeaderView;
    private boolean mHeaderVisible;
    private SlcailiaoAdapter mAdapter;

    public SLcailiaoListView(Context context) {
        super(context);
    }

    public SLcailiaoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SLcailiaoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof SlcailiaoAdapter ? (SlcailiaoAdapter) adapter : null;
        setOnScrollListener(mAdapter);
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int height = mHeaderView.getMeasuredHeight();
        switch (mAdapter.getPinnedHeaderState(position)) {
            case SlcailiaoAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, 255);
                mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), height);
                mHeaderVisible = true;
                break;
            case SlcailiaoAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                int bottom = first == null ? height : first.getBottom();
                int y = bottom < height ? bottom - height : 0;
                int alpha = bottom < height ? 255 * (height + y) / height : 255;
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), height + y);
                mHeaderVisible = true;
                break;
            default:
                mHeaderVisible = false;
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
