package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvito.wantiku.R;

/**
 * Binding for the adapter_classroom_materials layout; each public field is a view from that layout.
 */
public abstract class AdapterClassroomMaterialsBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final View lineView;

  @NonNull
  public final TextView tvDateOrSize;

  protected AdapterClassroomMaterialsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView itemTitle, View lineView, TextView tvDateOrSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemTitle = itemTitle;
    this.lineView = lineView;
    this.tvDateOrSize = tvDateOrSize;
  }

  @NonNull
  public static AdapterClassroomMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterClassroomMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterClassroomMaterialsBinding>inflateInternal(inflater, R.layout.adapter_classroom_materials, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterClassroomMaterialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterClassroomMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterClassroomMaterialsBinding>inflateInternal(inflater, R.layout.adapter_classroom_materials, null, false, component);
  }

  public static AdapterClassroomMaterialsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterClassroomMaterialsBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterClassroomMaterialsBinding)bind(component, view, R.layout.adapter_classroom_materials);
  }
}
