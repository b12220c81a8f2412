/*
 * Binds a downloadable video row to its holder: seven display fields plus two click targets. The
 * handout text calls jumpCheckPDF and the row container calls jumpWatchVideo. Each clickable view
 * is also kept in a field of this class so that unbind can detach its listener after nulling the
 * holder's fields. A second unbind call throws.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class TrainBookActivity$VideoAdapter$VideoDownloadViewHolder_ViewBinding implements Unbinder {
  private TrainBookActivity.VideoAdapter.VideoDownloadViewHolder target;

  private View view7f090fa4;

  private View view7f0902f2;

  public TrainBookActivity$VideoAdapter$VideoDownloadViewHolder_ViewBinding(final TrainBookActivity.VideoAdapter.VideoDownloadViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTextSectionName = Utils.findRequiredViewAsType(source, R.id.Teacher_Section, "field 'mTextSectionName'", TextView.class);
    // One lookup serves both the mCheckPDF field and its click handler, and the description names
    // both uses so a missing view reports them together.
    view = Utils.findRequiredView(source, R.id.tv_jiangyi, "field 'mCheckPDF' and method 'jumpCheckPDF'");
    // castView only checks the type of the view already found instead of searching source again.
    target.mCheckPDF = Utils.castView(view, R.id.tv_jiangyi, "field 'mCheckPDF'", TextView.class);
    view7f090fa4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpCheckPDF();
      }
    });
    target.mStarValue = Utils.findRequiredViewAsType(source, R.id.StarValue, "field 'mStarValue'", TextView.class);
    target.mPeopleNumber = Utils.findRequiredViewAsType(source, R.id.tv_people_number, "field 'mPeopleNumber'", TextView.class);
    target.mSectionTime = Utils.findRequiredViewAsType(source, R.id.tv_Section_Time, "field 'mSectionTime'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_course_teacher, "field 'mRatingBar'", RatingBar.class);
    target.mImageState = Utils.findRequiredViewAsType(source, R.id.im_state, "field 'mImageState'", ImageView.class);
    // The description names only the method because the container is not stored on the holder,
    // just kept here for unbind.
    view = Utils.findRequiredView(source, R.id.container, "method 'jumpWatchVideo'");
    view7f0902f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpWatchVideo();
      }
    });
  }

  @Override
  public void unbind() {
    TrainBookActivity.VideoAdapter.VideoDownloadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextSectionName = null;
    target.mCheckPDF = null;
    target.mStarValue = null;
    target.mPeopleNumber = null;
    target.mSectionTime = null;
    target.mRatingBar = null;
    target.mImageState = null;

    // Both listeners capture the target holder, so both are removed before the view references are
    // dropped.
    view7f090fa4.setOnClickListener(null);
    view7f090fa4 = null;
    view7f0902f2.setOnClickListener(null);
    view7f0902f2 = null;
  }
}
