/*
 * Draws sectioned headers for a RecyclerView whose adapter is a NewsFlashAdapter2, and does
 * nothing for any other adapter. getItemOffsets reserves a band of mItemHeaderHeight above every
 * item the adapter marks as a group start, and onDraw paints the white band and group name into
 * that gap. onDrawOver paints a pinned copy of the current group's header at the top, pushed up
 * when the next group's header arrives. The top header also carries an exam countdown built from
 * ExamApplication.ExamDateRemind and laid out right to left. All measuring reuses the Rect and
 * Paint fields created once in the constructor.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;

//继承RecyclerView.ItemDecoration，并且在内部实现绘制头部的方法

public class NewsFlashItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Height in pixels of each header band, 32dp converted through Utils.dip2px; it is also the
     * gap getItemOffsets reserves, so the painted band and the reserved space always match.
     */
    private int mItemHeaderHeight;
    private Paint mItemHeaderPaint;
    private Paint mTextPaint;
    /**
     * Left inset of the group name, also reused as the right inset of the countdown text.
     */
    private int mTextPaddingLeft;
    /**
     * Scratch bounds for measuring the group name, overwritten on every draw.
     */
    private Rect mTextRect;

    /**
     * Paints for the three countdown pieces: the lead-in label, the day number in bold orange, and
     * the trailing unit. Each piece has its own bounds rect because the x of one piece depends on
     * the widths of the pieces to its right.
     */
    private Paint mCountDownPaint1;
    private Paint mCountDownPaint2;
    private Paint mCountDownPaint3;
    private Rect mCountDownTextRect1;
    private Rect mCountDownTextRect2;
    private Rect mCountDownTextRect3;
    private Paint mLinePaint;

    public NewsFlashItemDecoration(Context context) {
        mItemHeaderHeight = Utils.dip2px(context, 32);
        mTextPaddingLeft = Utils.dip2px(context, 14.4f);
        mTextRect = new Rect();
        mCountDownTextRect1 = new Rect();
        mCountDownTextRect2 = new Rect();
        mCountDownTextRect3 = new Rect();
        // Paints are built once here so the draw callbacks, which run on every frame while
        // scrolling, create no Paint objects.
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(Color.WHITE);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(Utils.sp2px(context, 12.5f));
        mTextPaint.setColor(Color.parseColor("#333333"));


        mCountDownPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCountDownPaint1.setTextSize(Utils.sp2px(context, 11.5f));
        mCountDownPaint1.setColor(Color.parseColor("#999999"));

        mCountDownPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCountDownPaint2.setTypeface(Typeface.DEFAULT_BOLD);
        mCountDownPaint2.setTextSize(Utils.sp2px(context, 11.5f));
        mCountDownPaint2.setColor(Color.parseColor("#FF7E00"));

        mCountDownPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCountDownPaint3.setTextSize(Utils.sp2px(context, 11.5f));
        mCountDownPaint3.setColor(Color.parseColor("#999999"));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.GRAY);


    }

    /**
     * 先调用，绘制到item的下层
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Both draw callbacks and getItemOffsets return early for any other adapter, since they
        // need isItemHeader and getGroupName.
        if (!(parent.getAdapter() instanceof NewsFlashAdapter2)) {
            return;
        }
        NewsFlashAdapter2 adapter = (NewsFlashAdapter2) parent.getAdapter();
        final int count = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            // Children are walked in layout order, and their adapter positions decide which ones
            // start a group.
            final int adapterPos = parent.getChildLayoutPosition(child);

            if (adapter.isItemHeader(adapterPos)) {
                // The band fills the offset getItemOffsets left above this child, running from the
                // child's top minus the header height down to the child's top.
                canvas.drawRect(0, child.getTop() - mItemHeaderHeight, parent.getWidth(), child.getTop(), mItemHeaderPaint);
                mTextPaint.getTextBounds(adapter.getGroupName(adapterPos), 0, adapter.getGroupName(adapterPos).length(), mTextRect);
                // The baseline is the band top plus half the band plus half the text height, which
                // roughly centres the text; e.g. a 64px band and 24px text give a baseline 44px
                // below the band top.
                canvas.drawText(adapter.getGroupName(adapterPos), mTextPaddingLeft, child.getTop() - mItemHeaderHeight + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
                // Only the very first item gets the countdown, and its y ignores the child's top,
                // so it sits in the band at the top of the canvas.
                if (adapterPos == 0) {
                    // Order matters: the unit is measured first because the number's x subtracts
                    // its width, and the number is measured before the label for the same reason.
                    mCountDownPaint3.getTextBounds("天", 0, "天".length(), mCountDownTextRect3);
                    canvas.drawText("天", UiUtil.getScreenWidth() - mCountDownTextRect3.width() - mTextPaddingLeft,
                            mItemHeaderHeight / 2 + mCountDownTextRect3.height() / 2, mCountDownPaint3);

                    mCountDownPaint2.getTextBounds("" + ExamApplication.ExamDateRemind, 0, ("" + ExamApplication.ExamDateRemind).length(), mCountDownTextRect2);
                    // The number sits left of the unit with a 2dp gap, and its baseline is 3px
                    // lower than centred.
                    canvas.drawText("" + ExamApplication.ExamDateRemind, UiUtil.getScreenWidth() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                                    - mTextPaddingLeft - Utils.dip2px(ExamApplication.getInstance(), 2f),
                            mItemHeaderHeight / 2 + mCountDownTextRect2.height() / 2 + 3, mCountDownPaint2);

                    mCountDownPaint1.getTextBounds("距考试", 0, "距考试".length(), mCountDownTextRect1);
                    // The label's 5dp offset, less the number's 2dp, leaves a 3dp gap between
                    // label and number; x is taken from the screen width rather than the
                    // RecyclerView width.
                    canvas.drawText("距考试", UiUtil.getScreenWidth() - mCountDownTextRect1.width() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                                    - mTextPaddingLeft - Utils.dip2px(ExamApplication.getInstance(), 5f),
                            mItemHeaderHeight / 2 + mCountDownTextRect1.height() / 2, mCountDownPaint1);
                }
            }
        }
    }

    /**
     * 后调用，绘制到item的上层
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter2)) {
            return;
        }
        // The layout manager must be a LinearLayoutManager, as the next line casts to it without a
        // check.
        NewsFlashAdapter2 adapter = (NewsFlashAdapter2) parent.getAdapter();
        //获得第一个可见view的位置
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // NO_POSITION (-1) means nothing is laid out, so there is no header to pin.
        if (position < 0) {
            return;
        }
        // child is the first visible item, and its bottom drives the push-up effect below.
        View child = parent.findViewHolderForAdapterPosition(position).itemView;
        // When the item after the first visible one starts a new group, the incoming header pushes
        // the pinned one up.
        if (adapter.isItemHeader(position + 1)) {
            // Clamped to the band height: e.g. with a 64px band and the first child's bottom at
            // 40px, headerBottom is 40, so the band ends 24px short.
            int headerBottom = Math.min(mItemHeaderHeight, child.getBottom());

            //画矩形和文字
            canvas.drawRect(0, child.getTop() - mItemHeaderHeight, parent.getWidth(), headerBottom, mItemHeaderPaint);
            mTextPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length(), mTextRect);
            // The name's baseline is raised by the same 64 - 40 = 24px so it rides up with the
            // band; the countdown below keeps its fixed y.
            canvas.drawText(adapter.getGroupName(position), mTextPaddingLeft, mItemHeaderHeight / 2 + mTextRect.height() / 2 - (mItemHeaderHeight - headerBottom), mTextPaint);


            mCountDownPaint3.getTextBounds("天", 0, "天".length(), mCountDownTextRect3);
            canvas.drawText("天", UiUtil.getScreenWidth() - mCountDownTextRect3.width() - mTextPaddingLeft,
                    mItemHeaderHeight / 2 + mCountDownTextRect3.height() / 2, mCountDownPaint3);

            mCountDownPaint2.getTextBounds("" + ExamApplication.ExamDateRemind, 0, ("" + ExamApplication.ExamDateRemind).length(), mCountDownTextRect2);
            canvas.drawText("" + ExamApplication.ExamDateRemind, UiUtil.getScreenWidth() - mCountDownTextRect2.width() - mCountDownTextRect3.width() - mTextPaddingLeft - Utils.dip2px(ExamApplication.getInstance(), 2f),
                    mItemHeaderHeight / 2 + mCountDownTextRect2.height() / 2 + 3, mCountDownPaint2);

            mCountDownPaint1.getTextBounds("距考试", 0, "距考试".length(), mCountDownTextRect1);
            canvas.drawText("距考试", UiUtil.getScreenWidth() - mCountDownTextRect1.width() - mCountDownTextRect2.width() - mCountDownTextRect3.width() - mTextPaddingLeft - Utils.dip2px(ExamApplication.getInstance(), 5f),
                    mItemHeaderHeight / 2 + mCountDownTextRect1.height() / 2, mCountDownPaint1);
        } else {
            // Otherwise the first visible item's group is pinned as a full band at the top of the
            // list.
            canvas.drawRect(0, 0, parent.getWidth(), mItemHeaderHeight, mItemHeaderPaint);
            mTextPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length(), mTextRect);
            canvas.drawText(adapter.getGroupName(position), mTextPaddingLeft, mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);


            mCountDownPaint3.getTextBounds("天", 0, "天".length(), mCountDownTextRect3);
            canvas.drawText("天", UiUtil.getScreenWidth() - mCountDownTextRect3.width() - mTextPaddingLeft,
                    mItemHeaderHeight / 2 + mCountDownTextRect3.height() / 2, mCountDownPaint3);

            mCountDownPaint2.getTextBounds("" + ExamApplication.ExamDateRemind, 0, ("" + ExamApplication.ExamDateRemind).length(), mCountDownTextRect2);
            canvas.drawText("" + ExamApplication.ExamDateRemind, UiUtil.getScreenWidth() - mCountDownTextRect2.width() - mCountDownTextRect3.width() - mTextPaddingLeft - Utils.dip2px(ExamApplication.getInstance(), 2f),
                    mItemHeaderHeight / 2 + mCountDownTextRect2.height() / 2 + 3, mCountDownPaint2);

            mCountDownPaint1.getTextBounds("距考试", 0, "距考试".length(), mCountDownTextRect1);
            canvas.drawText("距考试", UiUtil.getScreenWidth() - mCountDownTextRect1.width() - mCountDownTextRect2.width() - mCountDownTextRect3.width()
                            - mTextPaddingLeft - Utils.dip2px(ExamApplication.getInstance(), 5f),
                    mItemHeaderHeight / 2 + mCountDownTextRect1.height() / 2, mCountDownPaint1);
        }
    }

    /**
     * Reserves the header gap so onDraw has room to paint into; non-header items get no top
     * offset.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NewsFlashAdapter2)) {
            return;
        }
        NewsFlashAdapter2 adapter = (NewsFlashAdapter2) parent.getAdapter();
        // 获得ItemView的偏移量
        int position = parent.getChildLayoutPosition(view);
        // A view not yet bound to a layout position gets no offset.
        if (position < 0) {
            return;
        }
        //头部item上方留出一个头部高度的距离
        if (adapter.isItemHeader(position)) {
            outRect.top = mItemHeaderHeight;
        } else {
            outRect.top = 0;
        }
    }

}
