/*
 * Fills a TeacherViewHolder's name, level, portrait and description views from one teacher row's
 * layout, and nulls them again on unbind. Every lookup is required and type-checked, so a row
 * layout that lacks any of the four ids, or holds the wrong widget type, throws
 * IllegalStateException at bind time.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class TeacherFragment$TeacherViewHolder_ViewBinding implements Unbinder {
  private TeacherFragment.TeacherViewHolder target;

  public TeacherFragment$TeacherViewHolder_ViewBinding(TeacherFragment.TeacherViewHolder target,
      View source) {
    this.target = target;

    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.text_teacher_name, "field 'mTeacherName'", TextView.class);
    target.mTeacherLevel = Utils.findRequiredViewAsType(source, R.id.text_teacher_level, "field 'mTeacherLevel'", TextView.class);
    target.mPortrait = Utils.findRequiredViewAsType(source, R.id.image_portrait, "field 'mPortrait'", ImageView.class);
    target.mTeacherDesc = Utils.findRequiredViewAsType(source, R.id.text_teacher_desc, "field 'mTeacherDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    TeacherFragment.TeacherViewHolder target = this.target;
    // Throws on a second call, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeacherName = null;
    target.mTeacherLevel = null;
    target.mPortrait = null;
    target.mTeacherDesc = null;
  }
}
