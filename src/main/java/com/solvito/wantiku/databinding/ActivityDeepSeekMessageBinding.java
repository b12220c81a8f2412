package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitch;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.AiTipView;
import com.solvito.wantiku.view.DeepSeekInputView;

/**
 * Binding for the activity_deep_seek_message layout; each public field is a view from that layout.
 */
public abstract class ActivityDeepSeekMessageBinding extends ViewDataBinding {
  @NonNull
  public final AiTipView aiTipView;

  @NonNull
  public final DeepSeekInputView inputView;

  @NonNull
  public final RecyclerView recyclerMessage;

  @NonNull
  public final TopBarSwitch topBar;

  protected ActivityDeepSeekMessageBinding(Object _bindingComponent, View _root, int _localFieldCount, AiTipView aiTipView, DeepSeekInputView inputView, RecyclerView recyclerMessage, TopBarSwitch topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aiTipView = aiTipView;
    this.inputView = inputView;
    this.recyclerMessage = recyclerMessage;
    this.topBar = topBar;
  }

  @NonNull
  public static ActivityDeepSeekMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeepSeekMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeepSeekMessageBinding>inflateInternal(inflater, R.layout.activity_deep_seek_message, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeepSeekMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeepSeekMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeepSeekMessageBinding>inflateInternal(inflater, R.layout.activity_deep_seek_message, null, false, component);
  }

  public static ActivityDeepSeekMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeepSeekMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityDeepSeekMessageBinding)bind(component, view, R.layout.activity_deep_seek_message);
  }
}
