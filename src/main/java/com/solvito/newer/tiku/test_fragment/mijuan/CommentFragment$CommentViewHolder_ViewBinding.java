/*
 * Looks up the five views of one comment row in the source view by resource id and stores them in
 * the holder's fields; unbind releases them again.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class CommentFragment$CommentViewHolder_ViewBinding implements Unbinder {
  private CommentFragment.CommentViewHolder target;

  public CommentFragment$CommentViewHolder_ViewBinding(CommentFragment.CommentViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is the label the ButterKnife helper reports when a required view
    // cannot be found or cast to the given type.
    target.mPortrait = Utils.findRequiredViewAsType(source, R.id.image_portrait, "field 'mPortrait'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.text_user_name, "field 'mUserName'", TextView.class);
    target.mTextDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'mTextDate'", TextView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_comment_content, "field 'mTextContent'", TextView.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.rating_score, "field 'mScore'", RatingBar.class);
  }

  @Override
  public void unbind() {
    CommentFragment.CommentViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPortrait = null;
    target.mUserName = null;
    target.mTextDate = null;
    target.mTextContent = null;
    target.mScore = null;
  }
}
