/*
 * Gives the paper list's section header holder its arrow image and title text, then clears both on
 * unbind. No click listener is set, so unbind only nulls the two fields, and a repeated call
 * throws IllegalStateException.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class TrainBookActivity$PaperAdapter$PaperTitleViewHolder_ViewBinding implements Unbinder {
  private TrainBookActivity.PaperAdapter.PaperTitleViewHolder target;

  public TrainBookActivity$PaperAdapter$PaperTitleViewHolder_ViewBinding(TrainBookActivity.PaperAdapter.PaperTitleViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the view is missing under source or is not of the named type.
    target.mImageUnfold = Utils.findRequiredViewAsType(source, R.id.image_arrow, "field 'mImageUnfold'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_train_cell_title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TrainBookActivity.PaperAdapter.PaperTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageUnfold = null;
    target.mTitle = null;
  }
}
