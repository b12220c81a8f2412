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
 * Binding for the adapter_ai_tip_item layout; each public field is a view from that layout.
 */
public abstract class AdapterAiTipItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView tvTitle;

  protected AdapterAiTipItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout mainLayout, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainLayout = mainLayout;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static AdapterAiTipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterAiTipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterAiTipItemBinding>inflateInternal(inflater, R.layout.adapter_ai_tip_item, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterAiTipItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterAiTipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterAiTipItemBinding>inflateInternal(inflater, R.layout.adapter_ai_tip_item, null, false, component);
  }

  public static AdapterAiTipItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterAiTipItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterAiTipItemBinding)bind(component, view, R.layout.adapter_ai_tip_item);
  }
}
