/*
 * Binds the training book screen: recycler views for papers and videos, the bottom pay layout, and
 * the expiry, discount, last day and price texts. It also sets two click targets: the top image
 * calls jumpToKeDetailPage and the pay button calls pay. The one-argument constructor searches
 * from the window's decor view, so it must run after the activity's layout is in place or the
 * required lookups throw. unbind nulls all nine fields, removes both listeners and throws if
 * repeated.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class TrainBookActivity_ViewBinding implements Unbinder {
  private TrainBookActivity target;

  private View view7f0905f6;

  private View view7f090249;

  public TrainBookActivity_ViewBinding(TrainBookActivity target) {
    // The decor view is the window's root, so every id in the activity's layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public TrainBookActivity_ViewBinding(final TrainBookActivity target, View source) {
    this.target = target;

    View view;
    target.mPaperRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_paper, "field 'mPaperRecycler'", RecyclerView.class);
    target.mVideoRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_video, "field 'mVideoRecycler'", RecyclerView.class);
    // With no type given, the result stays a plain View, which is what mBottomPayLayout is
    // assigned.
    target.mBottomPayLayout = Utils.findRequiredView(source, R.id.layout_bottom_pay, "field 'mBottomPayLayout'");
    target.mTopExpireDate = Utils.findRequiredViewAsType(source, R.id.text_expire_time, "field 'mTopExpireDate'", TextView.class);
    // The image is found once and used both for mTopImage and as the view that gets the
    // jumpToKeDetailPage listener.
    view = Utils.findRequiredView(source, R.id.image_top, "field 'mTopImage' and method 'jumpToKeDetailPage'");
    target.mTopImage = Utils.castView(view, R.id.image_top, "field 'mTopImage'", ImageView.class);
    view7f0905f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToKeDetailPage();
      }
    });
    target.mDiscountText = Utils.findRequiredViewAsType(source, R.id.text_train_discount, "field 'mDiscountText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_pay, "field 'mPayButton' and method 'pay'");
    target.mPayButton = Utils.castView(view, R.id.button_pay, "field 'mPayButton'", Button.class);
    view7f090249 = view;
    // Debouncing keeps a fast double tap on the pay button from calling pay twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay();
      }
    });
    target.mLastDay = Utils.findRequiredViewAsType(source, R.id.text_last_day, "field 'mLastDay'", TextView.class);
    target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    TrainBookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw at the check above instead of running
    // the cleanup again.
    this.target = null;

    target.mPaperRecycler = null;
    target.mVideoRecycler = null;
    target.mBottomPayLayout = null;
    target.mTopExpireDate = null;
    target.mTopImage = null;
    target.mDiscountText = null;
    target.mPayButton = null;
    target.mLastDay = null;
    target.mTextPrice = null;

    // Both stored views keep listeners that capture the activity, so each listener is removed
    // before its view reference is dropped.
    view7f0905f6.setOnClickListener(null);
    view7f0905f6 = null;
    view7f090249.setOnClickListener(null);
    view7f090249 = null;
  }
}
