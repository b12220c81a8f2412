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
 * Binding for the adapter_course_learning_layout layout; each public field is a view from that layout.
 */
public abstract class AdapterCourseLearningLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemContent;

  @NonNull
  public final TextView itemDate;

  @NonNull
  public final ImageView itemIconMore;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView itemLiveStateIcon;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemWatch;

  @NonNull
  public final TextView tvNoReplay;

  protected AdapterCourseLearningLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView itemContent, TextView itemDate, ImageView itemIconMore, LinearLayout itemLayout, ImageView itemLiveStateIcon, TextView itemTitle, TextView itemWatch, TextView tvNoReplay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContent = itemContent;
    this.itemDate = itemDate;
    this.itemIconMore = itemIconMore;
    this.itemLayout = itemLayout;
    this.itemLiveStateIcon = itemLiveStateIcon;
    this.itemTitle = itemTitle;
    this.itemWatch = itemWatch;
    this.tvNoReplay = tvNoReplay;
  }

  @NonNull
  public static AdapterCourseLearningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterCourseLearningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterCourseLearningLayoutBinding>inflateInternal(inflater, R.layout.adapter_course_learning_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterCourseLearningLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterCourseLearningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterCourseLearningLayoutBinding>inflateInternal(inflater, R.layout.adapter_course_learning_layout, null, false, component);
  }

  public static AdapterCourseLearningLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterCourseLearningLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterCourseLearningLayoutBinding)bind(component, view, R.layout.adapter_course_learning_layout);
  }
}
