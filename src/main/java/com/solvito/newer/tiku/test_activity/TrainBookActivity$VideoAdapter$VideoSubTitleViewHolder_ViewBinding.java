/*
 * Binds a video sub-header: the download container becomes both the holder's mDownloadView field
 * and the trigger for downloadVideo, and the count text goes into mVideoNum. unbind clears both
 * fields, removes the listener and throws on a second call.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class TrainBookActivity$VideoAdapter$VideoSubTitleViewHolder_ViewBinding implements Unbinder {
  private TrainBookActivity.VideoAdapter.VideoSubTitleViewHolder target;

  private View view7f0902f6;

  public TrainBookActivity$VideoAdapter$VideoSubTitleViewHolder_ViewBinding(final TrainBookActivity.VideoAdapter.VideoSubTitleViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The found View is stored as is, with no cast, because mDownloadView is assigned a plain
    // View.
    view = Utils.findRequiredView(source, R.id.container_download, "field 'mDownloadView' and method 'downloadVideo'");
    target.mDownloadView = view;
    view7f0902f6 = view;
    // A quick double tap on the download area is debounced, so downloadVideo is not started twice
    // from it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadVideo();
      }
    });
    target.mVideoNum = Utils.findRequiredViewAsType(source, R.id.tv_train_video_num_title, "field 'mVideoNum'", TextView.class);
  }

  @Override
  public void unbind() {
    TrainBookActivity.VideoAdapter.VideoSubTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDownloadView = null;
    target.mVideoNum = null;

    view7f0902f6.setOnClickListener(null);
    view7f0902f6 = null;
  }
}
