/*
 * Finds the three views of a VIP zone grid cell inside the given root view and stores them in the
 * ZoneViewHolder's fields. unbind clears those fields again.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class VIPAreaActivity$ZoneViewHolder_ViewBinding implements Unbinder {
  private VIPAreaActivity.ZoneViewHolder target;

  public VIPAreaActivity$ZoneViewHolder_ViewBinding(VIPAreaActivity.ZoneViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws an error that names the field if the id is
    // missing from the layout or the view has a different type.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image_vip_top, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text_course_title, "field 'mTitle'", TextView.class);
    target.mCourseCount = Utils.findRequiredViewAsType(source, R.id.text_course_count, "field 'mCourseCount'", TextView.class);
  }

  @Override
  public void unbind() {
    VIPAreaActivity.ZoneViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so a binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;
    target.mCourseCount = null;
  }
}
