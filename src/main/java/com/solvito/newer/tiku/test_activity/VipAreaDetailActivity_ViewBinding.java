/*
 * Connects a VipAreaDetailActivity to its views. The constructor looks up the course list, the
 * title and the course-count views by id and stores them in the activity's fields, and it routes
 * clicks on the back button to onBack. unbind reverses all of this.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class VipAreaDetailActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind fails at the null check instead of clearing
   * twice.
   */
  private VipAreaDetailActivity target;

  /**
   * Kept only so unbind can detach the click listener from the back button.
   */
  private View viewToolbarBack;

  public VipAreaDetailActivity_ViewBinding(VipAreaDetailActivity target) {
    // The window's decor view is the search root, so each required view must already be in the
    // window when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VipAreaDetailActivity_ViewBinding(final VipAreaDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_course, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitle'", TextView.class);
    target.mCourseCount = Utils.findRequiredViewAsType(source, R.id.text_course_count, "field 'mCourseCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBack'");
    viewToolbarBack = view;
    // DebouncingOnClickListener suppresses rapid repeated taps, so a double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    VipAreaDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call stops at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mTitle = null;
    target.mCourseCount = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
