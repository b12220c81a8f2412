/*
 * Binds a live video row's section name, section time and state image onto its holder, and makes a
 * tap on the row container call jumpWatchOnlineVideo. unbind nulls the three holder fields,
 * removes the container's listener and throws IllegalStateException if called again. The container
 * itself is not a holder field, so this class keeps it for the later cleanup.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class TrainBookActivity$VideoAdapter$VideoLiveViewHolder_ViewBinding implements Unbinder {
  private TrainBookActivity.VideoAdapter.VideoLiveViewHolder target;

  private View view7f0902f2;

  public TrainBookActivity$VideoAdapter$VideoLiveViewHolder_ViewBinding(final TrainBookActivity.VideoAdapter.VideoLiveViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTextSectionName = Utils.findRequiredViewAsType(source, R.id.Teacher_Section, "field 'mTextSectionName'", TextView.class);
    target.mSectionTime = Utils.findRequiredViewAsType(source, R.id.tv_Section_Time, "field 'mSectionTime'", TextView.class);
    target.mImageState = Utils.findRequiredViewAsType(source, R.id.im_state, "field 'mImageState'", ImageView.class);
    // A missing container makes this lookup throw, naming the click method it was meant for.
    view = Utils.findRequiredView(source, R.id.container, "method 'jumpWatchOnlineVideo'");
    view7f0902f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpWatchOnlineVideo();
      }
    });
  }

  @Override
  public void unbind() {
    TrainBookActivity.VideoAdapter.VideoLiveViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any later unbind call hit the check above.
    this.target = null;

    target.mTextSectionName = null;
    target.mSectionTime = null;
    target.mImageState = null;

    // Removing the listener breaks its reference to the holder held through the container view.
    view7f0902f2.setOnClickListener(null);
    view7f0902f2 = null;
  }
}
