/*
 * Wires a banner holder to its view: the constructor looks up the required banner view in the
 * given root and stores it on the holder. unbind clears that field once and throws if it is called
 * a second time.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;
import com.youth.cust_banner.Banner;

public class DetailFragment$BannerHolder_ViewBinding implements Unbinder {
  private DetailFragment.BannerHolder target;

  public DetailFragment$BannerHolder_ViewBinding(DetailFragment.BannerHolder target, View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
  }

  @Override
  public void unbind() {
    DetailFragment.BannerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
  }
}
