/*
 * Binds TeacherFragment's teacher RecyclerView from the fragment's root view and nulls it on
 * unbind. A missing or wrongly typed recycler_teacher view throws IllegalStateException at bind
 * time, and unbinding twice throws as well.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class TeacherFragment_ViewBinding implements Unbinder {
  private TeacherFragment target;

  public TeacherFragment_ViewBinding(TeacherFragment target, View source) {
    this.target = target;

    target.mTeacherRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_teacher, "field 'mTeacherRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TeacherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeacherRecycler = null;
  }
}
