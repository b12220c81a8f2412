package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.tiku.util.Utils;

/**
 * Date group headers for NewsFlashAdapter4 (saved news): a header above the first row of each
 * date, and the current date pinned at the top, pushed up by the next group's header.
 */
public class NewsFlashItemDecoration4 extends RecyclerView.ItemDecoration {
    private int mItemHeaderHeight;
    private int mTextPaddingLeft;
    private Paint mItemHeaderPaint;
    private Paint mTextPaint;
    private Rect mTextRect = new Rect();

    public NewsFlashItemDecoration4(Context context) {
        mItemHeaderHeight = Utils.dip2px(context, 32);
        mTextPaddingLeft = Utils.dip2px(context, 14.4f);
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(Color.WHITE);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(Utils.sp2px(context, 12.5f));
        mTextPaint.setColor(Color.parseColor("#333333"));
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, String name, int bottom) {
        canvas.drawRect(0, bottom - mItemHeaderHeight, parent.getWidth(), bottom, mItemHeaderPaint);
        mTextPaint.getTextBounds(name, 0, name.length(), mTextRect);
        canvas.drawText(name, mTextPaddingLeft, bottom - mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter4)) {
            return;
        }
        NewsFlashAdapter4 adapter = (NewsFlashAdapter4) parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            if (adapter.isItemHeader(position)) {
                drawHeader(canvas, parent, adapter.getGroupName(position), child.getTop());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter4)) {
            return;
        }
        NewsFlashAdapter4 adapter = (NewsFlashAdapter4) parent.getAdapter();
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
        if (position < 0 || holder == null) {
            return;
        }
        int bottom = mItemHeaderHeight;
        if (adapter.isItemHeader(position + 1)) {
            bottom = Math.min(mItemHeaderHeight, holder.itemView.getBottom());
        }
        drawHeader(canvas, parent, adapter.getGroupName(position), bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter4)) {
            return;
        }
        int position = parent.getChildLayoutPosition(view);
        outRect.top = position >= 0 && ((NewsFlashAdapter4) parent.getAdapter()).isItemHeader(position) ? mItemHeaderHeight : 0;
    }
}
