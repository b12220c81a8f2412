/*
 * Binds VIPAreaActivity's two recycler views, its two section containers and its top image, found
 * by id under a root view. The top image is wired to goMemberPage and the toolbar back button to
 * onBack. The one-argument constructor uses the window's decor view as the root, so it works only
 * after the content layout is set. unbind clears the fields and detaches both listeners.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class VIPAreaActivity_ViewBinding implements Unbinder {
  private VIPAreaActivity target;

  /**
   * Kept only so unbind can remove the click listener later.
   */
  private View viewImageTopVip;

  private View viewToolbarBack;

  public VIPAreaActivity_ViewBinding(VIPAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VIPAreaActivity_ViewBinding(final VIPAreaActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerRecent = Utils.findRequiredViewAsType(source, R.id.recycler_recent, "field 'mRecyclerRecent'", RecyclerView.class);
    target.mRecyclerJP = Utils.findRequiredViewAsType(source, R.id.recycler_jingpin, "field 'mRecyclerJP'", RecyclerView.class);
    target.mLayoutRecent = Utils.findRequiredView(source, R.id.layout_recently, "field 'mLayoutRecent'");
    target.mLayoutJinPin = Utils.findRequiredView(source, R.id.layout_jingpin, "field 'mLayoutJinPin'");
    // One view serves as both a field and a click target, so it is looked up once and then cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.image_top_vip, "field 'mImageVip' and method 'goMemberPage'");
    target.mImageVip = Utils.castView(view, R.id.image_top_vip, "field 'mImageVip'", ImageView.class);
    viewImageTopVip = view;
    // ButterKnife's DebouncingOnClickListener ignores a repeat tap that arrives before the
    // previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMemberPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBack'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    VIPAreaActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerRecent = null;
    target.mRecyclerJP = null;
    target.mLayoutRecent = null;
    target.mLayoutJinPin = null;
    target.mImageVip = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    viewImageTopVip.setOnClickListener(null);
    viewImageTopVip = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
