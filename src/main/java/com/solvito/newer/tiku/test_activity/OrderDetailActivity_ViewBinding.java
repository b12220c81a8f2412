/*
 * Looks up each of OrderDetailActivity's bound views by id under a root view, which defaults to
 * the window's decor view, and clears them all on unbind.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.newer.tiku.view.MyListView;
import com.solvito.wantiku.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType call fails, naming the field, if the layout lacks that id or the
   * view has another type, so the layout must provide all thirteen ids.
   */
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.OrderNo = Utils.findRequiredViewAsType(source, R.id.OrderNo, "field 'OrderNo'", TextView.class);
    target.OrderDate = Utils.findRequiredViewAsType(source, R.id.OrderDate, "field 'OrderDate'", TextView.class);
    target.TotalPrice = Utils.findRequiredViewAsType(source, R.id.TotalPrice, "field 'TotalPrice'", TextView.class);
    // This view must be a MyListView, not just any list view, to pass the type check.
    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", MyListView.class);
    target.ItemCount = Utils.findRequiredViewAsType(source, R.id.ItemCount, "field 'ItemCount'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.dacu_layout = Utils.findRequiredViewAsType(source, R.id.dacu_layout, "field 'dacu_layout'", RelativeLayout.class);
    target.dacu = Utils.findRequiredViewAsType(source, R.id.dacu, "field 'dacu'", TextView.class);
    target.coupon_layout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'coupon_layout'", RelativeLayout.class);
    target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", TextView.class);
    target.zhifu_money = Utils.findRequiredViewAsType(source, R.id.zhifu_money, "field 'zhifu_money'", TextView.class);
    target.mNullLayout = Utils.findRequiredViewAsType(source, R.id.null_layout, "field 'mNullLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // unbind may run only once: the target reference is cleared before the fields, so a repeat
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null drops the activity's references to the view tree.
    target.mScrollView = null;
    target.OrderNo = null;
    target.OrderDate = null;
    target.TotalPrice = null;
    target.items = null;
    target.ItemCount = null;
    target.price = null;
    target.dacu_layout = null;
    target.dacu = null;
    target.coupon_layout = null;
    target.coupon = null;
    target.zhifu_money = null;
    target.mNullLayout = null;
  }
}
