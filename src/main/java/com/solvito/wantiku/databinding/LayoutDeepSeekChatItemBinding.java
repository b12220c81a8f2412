package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvito.wantiku.R;

/**
 * Binding for the layout_deep_seek_chat_item layout; each public field is a view from that layout.
 */
public abstract class LayoutDeepSeekChatItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout endChatLayout;

  @NonNull
  public final ImageView endHead;

  @NonNull
  public final RelativeLayout endMessageContentLayout;

  @NonNull
  public final ImageView endMessageStatus;

  @NonNull
  public final LinearLayout startChatLayout;

  @NonNull
  public final RelativeLayout startMessageContentLayout;

  @NonNull
  public final ImageView startMessageStatus;

  protected LayoutDeepSeekChatItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout endChatLayout, ImageView endHead, RelativeLayout endMessageContentLayout, ImageView endMessageStatus, LinearLayout startChatLayout, RelativeLayout startMessageContentLayout, ImageView startMessageStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endChatLayout = endChatLayout;
    this.endHead = endHead;
    this.endMessageContentLayout = endMessageContentLayout;
    this.endMessageStatus = endMessageStatus;
    this.startChatLayout = startChatLayout;
    this.startMessageContentLayout = startMessageContentLayout;
    this.startMessageStatus = startMessageStatus;
  }

  @NonNull
  public static LayoutDeepSeekChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeepSeekChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDeepSeekChatItemBinding>inflateInternal(inflater, R.layout.layout_deep_seek_chat_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDeepSeekChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDeepSeekChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutDeepSeekChatItemBinding>inflateInternal(inflater, R.layout.layout_deep_seek_chat_item, null, false, component);
  }

  public static LayoutDeepSeekChatItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDeepSeekChatItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutDeepSeekChatItemBinding)bind(component, view, R.layout.layout_deep_seek_chat_item);
  }
}
