/*
 * Wires a DescHolder to its layout. The constructor looks up each required view under source,
 * stores it in the matching holder field, and attaches debounced click listeners to the
 * service-flow text and the service layout; these call the holder's showBottomDialog and
 * showBottomDialogLayout. The two clicked views are kept in this object's own fields so that
 * unbind can detach their listeners later. The holder's bound fields are usable only after
 * construction and become null after unbind, which may run only once.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class DetailFragment$DescHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DetailFragment.DescHolder target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View mServiceFlowView;

  private View mLayoutServiceView;

  public DetailFragment$DescHolder_ViewBinding(final DetailFragment.DescHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is absent under
    // source or the view is not of the given class. A layout missing any of these ids therefore
    // fails at bind time rather than later.
    target.mTextSalePrice1 = Utils.findRequiredViewAsType(source, R.id.text_sale_price1, "field 'mTextSalePrice1'", TextView.class);
    target.mLinSalePrice = Utils.findRequiredViewAsType(source, R.id.lin_sale_price, "field 'mLinSalePrice'", LinearLayout.class);
    // This view serves both a field and a click handler, so it is found once as a plain View, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.service_flow, "field 'mServiceFlow' and method 'showBottomDialog'");
    target.mServiceFlow = Utils.castView(view, R.id.service_flow, "field 'mServiceFlow'", TextView.class);
    mServiceFlowView = view;
    // The debouncing listener drops clicks that arrive before its reset, posted to the main
    // thread, has run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottomDialog();
      }
    });
    target.mTextSalePrice = Utils.findRequiredViewAsType(source, R.id.text_sale_price, "field 'mTextSalePrice'", TextView.class);
    target.mTextPriceDecimal = Utils.findRequiredViewAsType(source, R.id.text_sale_price_decimal, "field 'mTextPriceDecimal'", TextView.class);
    target.mTextSalePriceNo = Utils.findRequiredViewAsType(source, R.id.text_sale_price_no, "field 'mTextSalePriceNo'", TextView.class);
    target.mTextPriceDecimalNo = Utils.findRequiredViewAsType(source, R.id.text_sale_price_decimal_no, "field 'mTextPriceDecimalNo'", TextView.class);
    target.mTextOldPrice = Utils.findRequiredViewAsType(source, R.id.text_old_price, "field 'mTextOldPrice'", TextView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_mijuan_name, "field 'mTextName'", TextView.class);
    target.mTextShortName = Utils.findRequiredViewAsType(source, R.id.text_mijuan_short_name, "field 'mTextShortName'", TextView.class);
    target.mTextLimitDay = Utils.findRequiredViewAsType(source, R.id.text_limit_day, "field 'mTextLimitDay'", TextView.class);
    target.mTextLimitHour = Utils.findRequiredViewAsType(source, R.id.text_limit_hour, "field 'mTextLimitHour'", TextView.class);
    target.mTextLimitMinute = Utils.findRequiredViewAsType(source, R.id.text_limit_minute, "field 'mTextLimitMinute'", TextView.class);
    target.mTextLimitSecond = Utils.findRequiredViewAsType(source, R.id.text_limit_second, "field 'mTextLimitSecond'", TextView.class);
    target.mFuWuImage = Utils.findRequiredViewAsType(source, R.id.image_fuwu, "field 'mFuWuImage'", ImageView.class);
    // These two are bound as plain View without a type check, so any widget type under these ids
    // is accepted.
    target.mLayoutLimit = Utils.findRequiredView(source, R.id.layout_xianshicuxiao, "field 'mLayoutLimit'");
    target.mLayoutNoLimit = Utils.findRequiredView(source, R.id.layout_no_sale, "field 'mLayoutNoLimit'");
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", LinearLayout.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", LinearLayout.class);
    target.LastCount = Utils.findRequiredViewAsType(source, R.id.LastCount, "field 'LastCount'", TextView.class);
    target.ProductCount = Utils.findRequiredViewAsType(source, R.id.ProductCount, "field 'ProductCount'", TextView.class);
    // Bound only for its click handler; the holder gets no field for this view.
    view = Utils.findRequiredView(source, R.id.layout_service, "method 'showBottomDialogLayout'");
    mLayoutServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottomDialogLayout();
      }
    });
  }

  @Override
  public void unbind() {
    DetailFragment.DescHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the holder no longer keeps the bound views reachable, even if the
    // holder itself stays alive.
    target.mTextSalePrice1 = null;
    target.mLinSalePrice = null;
    target.mServiceFlow = null;
    target.mTextSalePrice = null;
    target.mTextPriceDecimal = null;
    target.mTextSalePriceNo = null;
    target.mTextPriceDecimalNo = null;
    target.mTextOldPrice = null;
    target.mTextName = null;
    target.mTextShortName = null;
    target.mTextLimitDay = null;
    target.mTextLimitHour = null;
    target.mTextLimitMinute = null;
    target.mTextLimitSecond = null;
    target.mFuWuImage = null;
    target.mLayoutLimit = null;
    target.mLayoutNoLimit = null;
    target.mImg = null;
    target.layout1 = null;
    target.layout2 = null;
    target.LastCount = null;
    target.ProductCount = null;

    // Removing the listeners stops the views from calling back into the holder. Both views are
    // always set once the constructor has returned normally.
    mServiceFlowView.setOnClickListener(null);
    mServiceFlowView = null;
    mLayoutServiceView.setOnClickListener(null);
    mLayoutServiceView = null;
  }
}
