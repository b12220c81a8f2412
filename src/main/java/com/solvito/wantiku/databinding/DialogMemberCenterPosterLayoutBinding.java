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
 * Binding for the dialog_member_center_poster_layout layout; each public field is a view from that layout.
 */
public abstract class DialogMemberCenterPosterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSaveAlbum;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final LinearLayout checkBoxLayout;

  @NonNull
  public final LinearLayout erWeiMaLayout;

  @NonNull
  public final ImageView posterErWeiMa;

  @NonNull
  public final ImageView userHead;

  @NonNull
  public final LinearLayout userHeadLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView xieyiBtn;

  protected DialogMemberCenterPosterLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnSaveAlbum, TextView cancel, ImageView checkBox, LinearLayout checkBoxLayout, LinearLayout erWeiMaLayout, ImageView posterErWeiMa, ImageView userHead, LinearLayout userHeadLayout, TextView userName, TextView xieyiBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSaveAlbum = btnSaveAlbum;
    this.cancel = cancel;
    this.checkBox = checkBox;
    this.checkBoxLayout = checkBoxLayout;
    this.erWeiMaLayout = erWeiMaLayout;
    this.posterErWeiMa = posterErWeiMa;
    this.userHead = userHead;
    this.userHeadLayout = userHeadLayout;
    this.userName = userName;
    this.xieyiBtn = xieyiBtn;
  }

  @NonNull
  public static DialogMemberCenterPosterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMemberCenterPosterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogMemberCenterPosterLayoutBinding>inflateInternal(inflater, R.layout.dialog_member_center_poster_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMemberCenterPosterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMemberCenterPosterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogMemberCenterPosterLayoutBinding>inflateInternal(inflater, R.layout.dialog_member_center_poster_layout, null, false, component);
  }

  public static DialogMemberCenterPosterLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMemberCenterPosterLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogMemberCenterPosterLayoutBinding)bind(component, view, R.layout.dialog_member_center_poster_layout);
  }
}
