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
 * Binding for the dialog_poster_success_layout layout; each public field is a view from that layout.
 */
public abstract class DialogPosterSuccessLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnKnow;

  @NonNull
  public final LinearLayout dialogLayout;

  @NonNull
  public final TextView tvContent;

  protected DialogPosterSuccessLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnKnow, LinearLayout dialogLayout, TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnKnow = btnKnow;
    this.dialogLayout = dialogLayout;
    this.tvContent = tvContent;
  }

  @NonNull
  public static DialogPosterSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPosterSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPosterSuccessLayoutBinding>inflateInternal(inflater, R.layout.dialog_poster_success_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPosterSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPosterSuccessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPosterSuccessLayoutBinding>inflateInternal(inflater, R.layout.dialog_poster_success_layout, null, false, component);
  }

  public static DialogPosterSuccessLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPosterSuccessLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogPosterSuccessLayoutBinding)bind(component, view, R.layout.dialog_poster_success_layout);
  }
}
