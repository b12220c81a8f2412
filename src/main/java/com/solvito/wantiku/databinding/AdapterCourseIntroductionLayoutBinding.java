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
 * Binding for the adapter_course_introduction_layout layout; each public field is a view from that layout.
 */
public abstract class AdapterCourseIntroductionLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDate;

  @NonNull
  public final View itemLine;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final View spaceView;

  protected AdapterCourseIntroductionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView itemDate, View itemLine, TextView itemTitle, View spaceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDate = itemDate;
    this.itemLine = itemLine;
    this.itemTitle = itemTitle;
    this.spaceView = spaceView;
  }

  @NonNull
  public static AdapterCourseIntroductionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterCourseIntroductionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterCourseIntroductionLayoutBinding>inflateInternal(inflater, R.layout.adapter_course_introduction_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterCourseIntroductionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterCourseIntroductionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterCourseIntroductionLayoutBinding>inflateInternal(inflater, R.layout.adapter_course_introduction_layout, null, false, component);
  }

  public static AdapterCourseIntroductionLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterCourseIntroductionLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterCourseIntroductionLayoutBinding)bind(component, view, R.layout.adapter_course_introduction_layout);
  }
}
