/*
 * Adapts CourseScore items for a RecyclerAdapter. Each item's type picks a title row or a score
 * row, and the layout id returned as the view type is what onCreateViewHolder switches on to build
 * the matching holder from CourseScoreViewHolder. An optional flag limits score-row course names
 * to one ellipsized line.
 */
package com.solvito.newer.tiku.scoreinquire.adapter;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.scoreinquire.CourseScore;
import com.solvito.wantiku.R;

public class CourseScoreAdapter extends RecyclerAdapter<CourseScore> {
    /**
     * Read only when holders are created, so set it before rows are built; title rows ignore it.
     */
    private boolean mSetMaxLine = false;

    public void setSetMaxLine(boolean setMaxLine) {
        mSetMaxLine = setMaxLine;
    }

    public CourseScoreAdapter( Context mContext) {
        super(mContext);
    }

    @Override
    protected int getItemViewType(int position, CourseScore courseScore) {
        // 类型 1 为成绩条目，其余为标题
        if (courseScore.getType() == 1)
            return R.layout.cell_mine_score;
        return R.layout.cell_mine_score_title;
    }


    @Override
    protected CustomViewHolder<CourseScore> onCreateViewHolder(View view, int viewType) {
        CourseScoreViewHolder.CourseScoreBodyViewHolder holder;
        switch (viewType) {
            case R.layout.cell_mine_score:
                holder = new CourseScoreViewHolder.CourseScoreBodyViewHolder(view, mContext);
                if (mSetMaxLine)
                    holder.setTextMaxLine(1);
                return holder;
            case R.layout.cell_mine_score_title:
                return new CourseScoreViewHolder.CourseScoreTitleViewHolder(view, mContext);
        }
        // Any other view type falls back to a score row.
        holder = new CourseScoreViewHolder.CourseScoreBodyViewHolder(view, mContext);
        if (mSetMaxLine)
            holder.setTextMaxLine(1);
        return holder;
    }

}
