/*
 * Binds the fragment's VIP card view: the constructor looks up image_vip_card in the source view
 * and sends its debounced clicks to target.onVipCardClick. unbind removes the listener and drops
 * both references; a second call throws IllegalStateException.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View imageVipCard;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the view is absent from source, naming the method that needed it.
    view = Utils.findRequiredView(source, R.id.image_vip_card, "method 'onVipCardClick'");
    imageVipCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVipCardClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    imageVipCard.setOnClickListener(null);
    imageVipCard = null;
  }
}
