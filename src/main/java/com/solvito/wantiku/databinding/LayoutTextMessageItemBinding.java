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
 * Binding for the layout_text_message_item layout; each public field is a view from that layout.
 */
public abstract class LayoutTextMessageItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout messageCopyLayout;

  @NonNull
  public final LinearLayout textMessageLayout;

  @NonNull
  public final TextView tvMessage;

  protected LayoutTextMessageItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout messageCopyLayout, LinearLayout textMessageLayout, TextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageCopyLayout = messageCopyLayout;
    this.textMessageLayout = textMessageLayout;
    this.tvMessage = tvMessage;
  }

  @NonNull
  public static LayoutTextMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTextMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutTextMessageItemBinding>inflateInternal(inflater, R.layout.layout_text_message_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTextMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTextMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutTextMessageItemBinding>inflateInternal(inflater, R.layout.layout_text_message_item, null, false, component);
  }

  public static LayoutTextMessageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTextMessageItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutTextMessageItemBinding)bind(component, view, R.layout.layout_text_message_item);
  }
}
