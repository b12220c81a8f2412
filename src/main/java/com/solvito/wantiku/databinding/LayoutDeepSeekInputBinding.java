package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvito.wantiku.R;

/**
 * Binding for the layout_deep_seek_input layout; each public field is a view from that layout.
 */
public abstract class LayoutDeepSeekInputBinding extends ViewDataBinding {
  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ImageView messageSend;

  protected LayoutDeepSeekInputBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText messageInput, ImageView messageSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageInput = messageInput;
    this.messageSend = messageSend;
  }

  @NonNull
  public static LayoutDeepSeekInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeepSeekInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDeepSeekInputBinding>inflateInternal(inflater, R.layout.layout_deep_seek_input, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDeepSeekInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeepSeekInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutDeepSeekInputBinding>inflateInternal(inflater, R.layout.layout_deep_seek_input, null, false, component);
  }

  public static LayoutDeepSeekInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDeepSeekInputBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutDeepSeekInputBinding)bind(component, view, R.layout.layout_deep_seek_input);
  }
}
