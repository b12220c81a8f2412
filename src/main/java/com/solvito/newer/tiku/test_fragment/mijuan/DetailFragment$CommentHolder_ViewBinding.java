/*
 * Wires a comment holder to its views. The constructor stores the list and two text views on the
 * holder and attaches debounced click listeners that call the holder's two handlers. It keeps the
 * clicked views so that unbind can detach those listeners later.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class DetailFragment$CommentHolder_ViewBinding implements Unbinder {
  private DetailFragment.CommentHolder target;

  /**
   * Kept only so unbind can remove the listener set on it, because the holder itself has no field
   * for this view.
   */
  private View commentTitleView;

  private View buttonAllCommentView;

  public DetailFragment$CommentHolder_ViewBinding(final DetailFragment.CommentHolder target,
      View source) {
    this.target = target;

    View view;
    target.mCommentRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_comment, "field 'mCommentRecycler'", RecyclerView.class);
    target.mCommentCount = Utils.findRequiredViewAsType(source, R.id.text_comment_count, "field 'mCommentCount'", TextView.class);
    target.mGoodCommentRatio = Utils.findRequiredViewAsType(source, R.id.text_good_ratio, "field 'mGoodCommentRatio'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_all_comment, "method 'checkAllComment'");
    buttonAllCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAllComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_title, "method 'goAllComment'");
    commentTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goAllComment();
      }
    });
  }

  @Override
  public void unbind() {
    DetailFragment.CommentHolder target = this.target;
    // Clearing target first means a second unbind throws here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentRecycler = null;
    target.mCommentCount = null;
    target.mGoodCommentRatio = null;

    // Removing each listener drops its reference to the holder, so a view that outlives the
    // binding no longer calls into it.
    buttonAllCommentView.setOnClickListener(null);
    buttonAllCommentView = null;
    commentTitleView.setOnClickListener(null);
    commentTitleView = null;
  }
}
