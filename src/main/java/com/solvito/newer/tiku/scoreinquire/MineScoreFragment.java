/*
 * Shows a list of CourseScore rows in a vertical RecyclerView that the host activity fills.
 * initWidget builds the list, its divider and its adapter once the layout is inflated. refreshData
 * then hands each new list to the adapter's replace, so refreshData depends on initWidget having
 * run first.
 */
package com.solvito.newer.tiku.scoreinquire;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.scoreinquire.adapter.CourseScoreAdapter;
import com.solvito.newer.tiku.scoreinquire.adapter.LineItemDivider;
import com.solvito.wantiku.R;

import java.util.List;

public class MineScoreFragment extends BaseFragment {

    private RecyclerView mScoreRecycler;
    private CourseScoreAdapter mCourseAdapter;


    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mScoreRecycler = (RecyclerView) view.findViewById(R.id.score_inquire_recycler);

        // Divider between rows only, with no line after the last row and no left inset.
        RecyclerView.ItemDecoration itemDecoration = new LineItemDivider(getContext(), LinearLayoutManager.VERTICAL);
        ((LineItemDivider) itemDecoration).setHasBottomLine(false);
        ((LineItemDivider) itemDecoration).setLinePaddingLeft(0);
        mScoreRecycler.addItemDecoration(itemDecoration);
        mScoreRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mCourseAdapter = new CourseScoreAdapter(getContext());
        mScoreRecycler.setItemAnimator(new DefaultItemAnimator());
        mScoreRecycler.setAdapter(mCourseAdapter);
        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring; nested scrolling with the parent is turned off on the next line.
        mScoreRecycler.setHasFixedSize(true);
        mScoreRecycler.setNestedScrollingEnabled(false);

    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_mine_score;
    }

    /**
     * Called by the activity on each successful query; the list arrives with its header row
     * already at index 0.
     */
    public void refreshData(List<CourseScore> list) {
        mCourseAdapter.replace(list);
    }

}
