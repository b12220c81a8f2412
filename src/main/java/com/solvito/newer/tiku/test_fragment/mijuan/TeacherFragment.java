/*
 * Teacher tab: reads the paper response from its arguments and lists that response's teachers in a
 * vertical RecyclerView with dividers. Each row shows a portrait, name, category and info text.
 * initData relies on initArgs having set mData and on initWidget having bound the RecyclerView, so
 * these hooks must run in that order. The adapter's short-description flag is handed to each row
 * holder when that holder is created.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MiJuanTeacher;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

import java.util.List;

public class TeacherFragment extends MiJuanBaseFragment {
    @BindView(R.id.recycler_teacher)
    RecyclerView mTeacherRecycler;
    TeacherAdapter mTeacherAdapter;

    @Override
    protected void initArgs(Bundle bundle) {
        super.initArgs(bundle);
        // The response must be stored under "PAPER_DATA" as a Serializable; initData dereferences
        // mData, so it must be present.
        mData = (TongGuanMiJuanResponse) bundle.getSerializable("PAPER_DATA");
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Binding must come before the next two lines, which use the bound RecyclerView.
        ButterKnife.bind(this, root);
        mTeacherRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTeacherRecycler.addItemDecoration(new CommentFragment.LineDivider(getContext()));
    }

    @Override
    protected void initData() {
        super.initData();
        // The first call builds the adapter from the current teachers; later calls reuse it and
        // only ask it to redraw.
        if (mTeacherAdapter == null) {
            mTeacherAdapter = new TeacherAdapter(getActivity(), mData.getTeachers());
            mTeacherRecycler.setAdapter(mTeacherAdapter);
        } else {
            mTeacherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_teacher;
    }

    static class TeacherAdapter extends RecyclerAdapter<MiJuanTeacher> {
        /**
         * Read only when a row holder is created, so holders built before a change keep the old
         * value.
         */
        private boolean isSimpleDesc = false;
        public void setSimpleDesc(boolean isSimpleDesc){
            this.isSimpleDesc = isSimpleDesc;
        }

        public TeacherAdapter(Context mContext, List<MiJuanTeacher> list) {
            super(mContext, list);
        }

        @Override
        protected int getItemViewType(int i, MiJuanTeacher test) {
            // Every row returns the same layout id as its view type, so all rows share one kind of
            // holder.
            return R.layout.layout_mijuan_teacher_item;
        }

        @Override
        protected RecyclerAdapter.CustomViewHolder<MiJuanTeacher> onCreateViewHolder(View view,
                                                                                     int type) {
            return new TeacherViewHolder(view, isSimpleDesc);
        }
    }

    static class TeacherViewHolder extends RecyclerAdapter.CustomViewHolder<MiJuanTeacher> {
        @BindView(R.id.text_teacher_name)
        TextView mTeacherName;
        @BindView(R.id.text_teacher_level)
        TextView mTeacherLevel;
        @BindView(R.id.image_portrait)
        ImageView mPortrait;
        @BindView(R.id.text_teacher_desc)
        TextView mTeacherDesc;

        private boolean mIsSimpleDesc;

        public TeacherViewHolder(View itemView, boolean isSimpleDesc) {
            super(itemView);
            mIsSimpleDesc = isSimpleDesc;
        }

        @Override
        protected void onBind(MiJuanTeacher mData) {
            ExamApplication.imageLoader.displayImage(mData.getPicUrl(), mPortrait);
            mTeacherName.setText(mData.getTeacherName());
            mTeacherLevel.setText(mData.getTeacherCategory());
            mTeacherDesc.setText(mData.getTeacherInfo());
            // Only short mode caps the description at two lines. Each holder's flag is fixed at
            // creation, so a reused holder treats every row the same way.
            if(mIsSimpleDesc) {
                mTeacherDesc.setMaxLines(2);
            }
        }
    }
}
