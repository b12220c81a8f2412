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
 * Binding for the item_jp_san_jie_ke_layout layout; each public field is a view from that layout.
 */
public abstract class ItemJpSanJieKeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDate;

  @NonNull
  public final LinearLayout itemDateLayout;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView itemTeacherHead;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView tvBtn;

  @NonNull
  public final TextView zhuboName;

  @NonNull
  public final TextView zhuboZhiChen;

  protected ItemJpSanJieKeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView itemDate, LinearLayout itemDateLayout, LinearLayout itemLayout, ImageView itemTeacherHead, TextView itemTitle, TextView tvBtn, TextView zhuboName, TextView zhuboZhiChen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDate = itemDate;
    this.itemDateLayout = itemDateLayout;
    this.itemLayout = itemLayout;
    this.itemTeacherHead = itemTeacherHead;
    this.itemTitle = itemTitle;
    this.tvBtn = tvBtn;
    this.zhuboName = zhuboName;
    this.zhuboZhiChen = zhuboZhiChen;
  }

  @NonNull
  public static ItemJpSanJieKeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJpSanJieKeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemJpSanJieKeLayoutBinding>inflateInternal(inflater, R.layout.item_jp_san_jie_ke_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemJpSanJieKeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJpSanJieKeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemJpSanJieKeLayoutBinding>inflateInternal(inflater, R.layout.item_jp_san_jie_ke_layout, null, false, component);
  }

  public static ItemJpSanJieKeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemJpSanJieKeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemJpSanJieKeLayoutBinding)bind(component, view, R.layout.item_jp_san_jie_ke_layout);
  }
}
