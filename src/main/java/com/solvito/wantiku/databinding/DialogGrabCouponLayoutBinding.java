package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvito.wantiku.R;

/**
 * Binding for the dialog_grab_coupon_layout layout; each public field is a view from that layout.
 */
public abstract class DialogGrabCouponLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnFailedImmediatelyt;

  @NonNull
  public final TextView btnImmediatelyt;

  @NonNull
  public final TextView btnSuccessImmediatelyt;

  @NonNull
  public final LinearLayout defaultLayout;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout failedLayout;

  @NonNull
  public final TextView successCouponName;

  @NonNull
  public final LinearLayout successLayout;

  @NonNull
  public final TextView successTopTip;

  protected DialogGrabCouponLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnFailedImmediatelyt, TextView btnImmediatelyt, TextView btnSuccessImmediatelyt, LinearLayout defaultLayout, ImageView dialogClose, TextView dialogTitle, LinearLayout failedLayout, TextView successCouponName, LinearLayout successLayout, TextView successTopTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFailedImmediatelyt = btnFailedImmediatelyt;
    this.btnImmediatelyt = btnImmediatelyt;
    this.btnSuccessImmediatelyt = btnSuccessImmediatelyt;
    this.defaultLayout = defaultLayout;
    this.dialogClose = dialogClose;
    this.dialogTitle = dialogTitle;
    this.failedLayout = failedLayout;
    this.successCouponName = successCouponName;
    this.successLayout = successLayout;
    this.successTopTip = successTopTip;
  }

  @NonNull
  public static DialogGrabCouponLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGrabCouponLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogGrabCouponLayoutBinding>inflateInternal(inflater, R.layout.dialog_grab_coupon_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogGrabCouponLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGrabCouponLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogGrabCouponLayoutBinding>inflateInternal(inflater, R.layout.dialog_grab_coupon_layout, null, false, component);
  }

  public static DialogGrabCouponLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogGrabCouponLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogGrabCouponLayoutBinding)bind(component, view, R.layout.dialog_grab_coupon_layout);
  }
}
