/*
 * Binds an ImagesHolder's single LinearLayout field from the given view tree and clears it on
 * unbind. A missing or wrongly typed image_list view throws IllegalStateException at construction,
 * and a second unbind throws too.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class DetailFragment$ImagesHolder_ViewBinding implements Unbinder {
  private DetailFragment.ImagesHolder target;

  public DetailFragment$ImagesHolder_ViewBinding(DetailFragment.ImagesHolder target, View source) {
    this.target = target;

    target.mImageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'mImageList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DetailFragment.ImagesHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageList = null;
  }
}
