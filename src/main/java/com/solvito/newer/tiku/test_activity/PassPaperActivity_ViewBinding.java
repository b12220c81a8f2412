package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;

/**
 * Binds the pass-paper screen's views and its two back buttons and buy button.
 */
public class PassPaperActivity_ViewBinding implements Unbinder {
  private PassPaperActivity target;

  private View viewBack;
  private View viewBackS;
  private View viewBuy;

  public PassPaperActivity_ViewBinding(final PassPaperActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navigation_back, "field 'mNavigationBack' and method 'onBackNormal'");
    target.mNavigationBack = Utils.castView(view, R.id.navigation_back, "field 'mNavigationBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackNormal();
      }
    });
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTab'", SmartTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mVipToastView = Utils.findRequiredViewAsType(source, R.id.vip_toast_new_view, "field 'mVipToastView'", VipToastMewView.class);
    view = Utils.findRequiredView(source, R.id.button_buy, "field 'mButtonBuy' and method 'buyNow'");
    target.mButtonBuy = Utils.castView(view, R.id.button_buy, "field 'mButtonBuy'", TextView.class);
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyNow();
      }
    });
    target.mToolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.btn_duihuan = Utils.findRequiredViewAsType(source, R.id.btn_duihuan, "field 'btn_duihuan'", TextView.class);
    target.duihuan_num = Utils.findRequiredViewAsType(source, R.id.duihuan_num, "field 'duihuan_num'", TextView.class);
    target.duihuan_layout = Utils.findRequiredViewAsType(source, R.id.duihuan_layout, "field 'duihuan_layout'", LinearLayout.class);
    target.btn_test_buy2 = Utils.findRequiredViewAsType(source, R.id.btn_test_buy2, "field 'btn_test_buy2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navigation_back_s, "method 'onBackS'");
    viewBackS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackS();
      }
    });
  }

  @Override
  public void unbind() {
    PassPaperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigationBack = null;
    target.mTab = null;
    target.mViewPager = null;
    target.mVipToastView = null;
    target.mButtonBuy = null;
    target.mToolbar = null;
    target.btn_duihuan = null;
    target.duihuan_num = null;
    target.duihuan_layout = null;
    target.btn_test_buy2 = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewBackS.setOnClickListener(null);
    viewBackS = null;
  }
}
