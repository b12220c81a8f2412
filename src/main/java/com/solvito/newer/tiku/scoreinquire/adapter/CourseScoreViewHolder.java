/*
 * Groups the two holder types that CourseScoreAdapter creates: a title row and a score row, each
 * binding a CourseScore's exam name and score into two text views looked up once at construction.
 * Both use the same view ids, so each layout must contain text_course_name and text_course_score.
 * Only the score row can cap its name's line count.
 */
package com.solvito.newer.tiku.scoreinquire.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.scoreinquire.CourseScore;
import com.solvito.wantiku.R;

public interface CourseScoreViewHolder {

    class CourseScoreTitleViewHolder extends RecyclerAdapter.CustomViewHolder<CourseScore> {
        private Context mContext;

        private TextView mTextCourseName;
        private TextView mTextCourseScore;

        public CourseScoreTitleViewHolder(View itemView, Context mContext) {
            super(itemView);
            this.mContext = mContext;
            mTextCourseName = (TextView) itemView.findViewById(R.id.text_course_name);
            mTextCourseScore = (TextView) itemView.findViewById(R.id.text_course_score);
        }

        @Override
        protected void onBind(CourseScore item) {
            mTextCourseName.setText(item.getExamName());
            // Concatenating with an empty string converts the score to its text form before
            // display.
            mTextCourseScore.setText(item.getScore() + "");
        }
    }

    class CourseScoreBodyViewHolder extends RecyclerAdapter.CustomViewHolder<CourseScore> {

        private Context mContext;

        private TextView mTextCourseName;
        private TextView mTextCourseScore;

        public CourseScoreBodyViewHolder(View itemView, Context mContext) {
            super(itemView);
            this.mContext = mContext;
            mTextCourseName = (TextView) itemView.findViewById(R.id.text_course_name);
            mTextCourseScore = (TextView) itemView.findViewById(R.id.text_course_score);
        }

        @Override
        protected void onBind(CourseScore item) {
            mTextCourseName.setText(item.getExamName());
            mTextCourseScore.setText(item.getScore() + "");
        }

        /**
         * Cuts the name at the given line count and ends it with an ellipsis, e.g. 1 keeps a long
         * name on a single line.
         */
        public void setTextMaxLine(int mMaxLine) {
            mTextCourseName.setMaxLines(mMaxLine);
            mTextCourseName.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
