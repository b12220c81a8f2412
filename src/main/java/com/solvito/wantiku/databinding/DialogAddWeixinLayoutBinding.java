package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvito.wantiku.R;

/**
 * Binding for the dialog_add_weixin_layout layout; each public field is a view from that layout.
 */
public abstract class DialogAddWeixinLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout childLayout;

  @NonNull
  public final TextView tvTime;

  protected DialogAddWeixinLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout childLayout, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childLayout = childLayout;
    this.tvTime = tvTime;
  }

  @NonNull
  public static DialogAddWeixinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAddWeixinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAddWeixinLayoutBinding>inflateInternal(inflater, R.layout.dialog_add_weixin_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAddWeixinLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAddWeixinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAddWeixinLayoutBinding>inflateInternal(inflater, R.layout.dialog_add_weixin_layout, null, false, component);
  }

  public static DialogAddWeixinLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAddWeixinLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogAddWeixinLayoutBinding)bind(component, view, R.layout.dialog_add_weixin_layout);
  }
}
