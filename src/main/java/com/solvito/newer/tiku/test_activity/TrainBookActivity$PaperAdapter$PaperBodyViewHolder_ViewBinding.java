/*
 * Connects a paper list row's views to its view holder and makes a tap on the row container call
 * the holder's jumpToPaper method. The constructor finds each required view under the given source
 * view and stores it on the holder, then installs a debouncing click listener. unbind later clears
 * those references and the listener. Construct first; unbind may run only once per instance.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class TrainBookActivity$PaperAdapter$PaperBodyViewHolder_ViewBinding implements Unbinder {
  private TrainBookActivity.PaperAdapter.PaperBodyViewHolder target;

  /**
   * Holds the container view so unbind can remove its click listener, which captures the target
   * holder and would otherwise stay attached to the view.
   */
  private View view7f0902f2;

  public TrainBookActivity$PaperAdapter$PaperBodyViewHolder_ViewBinding(final TrainBookActivity.PaperAdapter.PaperBodyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or the view has another type;
    // the quoted text names the field in that error.
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.image_paper_edit, "field 'mEditView'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.text_paper_title, "field 'mName'", TextView.class);
    target.mDifficultText = Utils.findRequiredViewAsType(source, R.id.text_paper_difficult, "field 'mDifficultText'", TextView.class);
    target.mUserCountText = Utils.findRequiredViewAsType(source, R.id.text_paper_user_count, "field 'mUserCountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container, "method 'jumpToPaper'");
    view7f0902f2 = view;
    // The debouncing listener drops a second tap that arrives while the first is still being
    // handled, so a quick double tap does not run jumpToPaper twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToPaper();
      }
    });
  }

  @Override
  public void unbind() {
    TrainBookActivity.PaperAdapter.PaperBodyViewHolder target = this.target;
    // Nulling target before anything else makes a second unbind call fail here rather than clear
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditView = null;
    target.mName = null;
    target.mDifficultText = null;
    target.mUserCountText = null;

    view7f0902f2.setOnClickListener(null);
    view7f0902f2 = null;
  }
}
