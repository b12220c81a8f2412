/*
 * Lets a RecyclerView of exam subjects be reordered by long-press drag in any direction, with
 * swiping disabled. onMove shifts the dragged element through the caller's list one step at a time
 * and then reports the move to the adapter, so the list order and the displayed order change
 * together. onSelectedChanged and clearView restyle a row when its drag starts and ends. The list
 * passed in is reordered in place, so the adapter should be backed by that same list for rows to
 * stay matched.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.graphics.Color;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.adapter.ExamSelectList1Adapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.wantiku.R;

import java.util.Collections;
import java.util.List;

/**
 * 全局拖拽监听器
 */

public class ItemDragCallback extends ItemTouchHelper.Callback {
    private boolean mEdit;
    private Activity mContext;
    private ExamSelectList1Adapter mAdapter;
    /**
     * onMove reorders this list in place, so the reference the caller holds sees the new order.
     */
    private List<ExamSubject> mHeadLists1;

    public ItemDragCallback(Activity context, ExamSelectList1Adapter ExamSelectList1Adapter, List<ExamSubject> headLists1) {
        mContext = context;
        mAdapter = ExamSelectList1Adapter;
        mHeadLists1 = headLists1;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // 四个方向都可拖拽，不可侧滑
        int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        // With zero swipe flags the helper never reports a swipe, which leaves onSwiped empty.
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //使用长按拖拽
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // This is requested again on every move step, so the parent cannot take over the gesture
        // partway through a drag.
        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);//解决滑动冲突
        //得到拖动ViewHolder的position
        int fromPosition = source.getAdapterPosition();
        //得到目标ViewHolder的position
        int toPosition = target.getAdapterPosition();

        // Adjacent swaps shift every element between the two positions by one instead of
        // exchanging the two ends. For example, moving from 1 to 4 in [A,B,C,D,E] gives
        // [A,C,D,E,B].
        if (fromPosition < toPosition) {
            //分别把中间所有的item的位置重新交换
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mHeadLists1, i, i + 1);

            }
        } else {
            // This is the mirror case for an upward move. When the two positions are equal this
            // branch is taken, but its loop body never runs.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mHeadLists1, i, i - 1);

            }
        }
        // The adapter is notified after the list is updated, so it animates a single move that
        // matches the shift already made in the data.
        mAdapter.notifyItemMoved(fromPosition, toPosition);
        //返回true表示执行拖动
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //不处理侧滑
    }

    /**
     * 拖拽时改变条目的背景和文字颜色
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // The helper passes a null holder when returning to idle, so this state check also keeps
        // the cast below from running on null. The cast assumes every row comes from
        // ExamSelectList1Adapter.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            ExamSelectList1Adapter.ViewHolder holder = (ExamSelectList1Adapter.ViewHolder) viewHolder;
            holder.layout.setBackgroundResource(R.drawable.item_exam_select_list3_bg);
            holder.title.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * 拖拽结束后恢复条目的背景和文字颜色
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs when a row's interaction ends, restoring the list1 background and the darker text
        // colour that onSelectedChanged replaced.
        ExamSelectList1Adapter.ViewHolder holder = (ExamSelectList1Adapter.ViewHolder) viewHolder;
        holder.layout.setBackgroundResource(R.drawable.item_exam_select_list1_bg);
        holder.title.setTextColor(Color.parseColor("#333333"));
    }
}
