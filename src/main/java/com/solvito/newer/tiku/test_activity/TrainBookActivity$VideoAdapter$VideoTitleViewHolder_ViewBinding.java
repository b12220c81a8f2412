package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

/**
 * Gives the video section header holder its arrow image and title text, and clears them on unbind.
 * With no click listener here, unbind has only the two fields to null, and a repeated call throws
 * IllegalStateException.
 */
public class TrainBookActivity$VideoAdapter$VideoTitleViewHolder_ViewBinding implements Unbinder {
  private TrainBookActivity.VideoAdapter.VideoTitleViewHolder target;

  public TrainBookActivity$VideoAdapter$VideoTitleViewHolder_ViewBinding(TrainBookActivity.VideoAdapter.VideoTitleViewHolder target,
      View source) {
    this.target = target;

    // Either lookup throws if its view is missing under source or has another type.
    target.mImageUnfold = Utils.findRequiredViewAsType(source, R.id.image_arrow, "field 'mImageUnfold'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_train_cell_title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TrainBookActivity.VideoAdapter.VideoTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageUnfold = null;
    target.mTitle = null;
  }
}
