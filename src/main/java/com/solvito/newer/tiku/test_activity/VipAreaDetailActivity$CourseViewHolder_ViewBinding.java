/*
 * Binds one course row of the VIP zone detail list: four display views plus the PDF link, found by
 * id under the row's root. The PDF link is wired to checkPdf and the whole card to playVideo.
 * unbind clears the fields and detaches both listeners.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class VipAreaDetailActivity$CourseViewHolder_ViewBinding implements Unbinder {
  private VipAreaDetailActivity.CourseViewHolder target;

  /**
   * These two views are kept only so unbind can remove their click listeners.
   */
  private View viewCheckPdf;

  private View viewCardLayout;

  public VipAreaDetailActivity$CourseViewHolder_ViewBinding(
      final VipAreaDetailActivity.CourseViewHolder target, View source) {
    this.target = target;

    View view;
    target.mCourseTitle = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mCourseTitle'", TextView.class);
    target.mSawCount = Utils.findRequiredViewAsType(source, R.id.text_saw_count, "field 'mSawCount'", TextView.class);
    target.mMasterName = Utils.findRequiredViewAsType(source, R.id.text_master_name, "field 'mMasterName'", TextView.class);
    target.mMasterPortrait = Utils.findRequiredViewAsType(source, R.id.master_portrait, "field 'mMasterPortrait'", ImageView.class);
    // text_check_pdf is both a field and a click target, so it is found once and then cast to
    // TextView.
    view = Utils.findRequiredView(source, R.id.text_check_pdf, "field 'mTextCheckPDF' and method 'checkPdf'");
    target.mTextCheckPDF = Utils.castView(view, R.id.text_check_pdf, "field 'mTextCheckPDF'", TextView.class);
    viewCheckPdf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkPdf();
      }
    });
    // card_layout has no field and is looked up only to attach the playVideo click.
    view = Utils.findRequiredView(source, R.id.card_layout, "method 'playVideo'");
    viewCardLayout = view;
    // The debouncing listener drops a repeat tap before the previous click is handled, so a quick
    // double tap starts playback only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVideo();
      }
    });
  }

  @Override
  public void unbind() {
    VipAreaDetailActivity.CourseViewHolder target = this.target;
    // Throws if unbind has already run, because target is null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseTitle = null;
    target.mSawCount = null;
    target.mMasterName = null;
    target.mMasterPortrait = null;
    target.mTextCheckPDF = null;

    // Detaching the listeners stops the row views from keeping the holder reachable through them.
    viewCheckPdf.setOnClickListener(null);
    viewCheckPdf = null;
    viewCardLayout.setOnClickListener(null);
    viewCardLayout = null;
  }
}
