/*
 * Binds a TeacherHolder: it stores the required teacher RecyclerView in the holder and makes the
 * teacher title row call goTeacherLayout on a debounced click. The title row is kept locally only
 * so unbind can detach its listener; unbind nulls the holder field and throws if called twice.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class DetailFragment$TeacherHolder_ViewBinding implements Unbinder {
  private DetailFragment.TeacherHolder target;

  private View mRlTeacherTitleView;

  public DetailFragment$TeacherHolder_ViewBinding(final DetailFragment.TeacherHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTeacherRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'mTeacherRecycler'", RecyclerView.class);
    // Only the click handler needs this view, so it is looked up without a type check.
    view = Utils.findRequiredView(source, R.id.rl_teacher_title, "method 'goTeacherLayout'");
    mRlTeacherTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTeacherLayout();
      }
    });
  }

  @Override
  public void unbind() {
    DetailFragment.TeacherHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeacherRecycler = null;

    mRlTeacherTitleView.setOnClickListener(null);
    mRlTeacherTitleView = null;
  }
}
