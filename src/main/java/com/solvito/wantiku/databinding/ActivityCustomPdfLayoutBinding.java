package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.pdflibrary.PDFView;
import com.solvito.lyyCustom.view.topbarswich.TopBarSwitch;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.EmptyView;

/**
 * Binding for the activity_custom_pdf_layout layout; each public field is a view from that layout.
 */
public abstract class ActivityCustomPdfLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView dayin;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final TopBarSwitch topBar;

  protected ActivityCustomPdfLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView dayin, EmptyView emptyView, PDFView pdfView, TopBarSwitch topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayin = dayin;
    this.emptyView = emptyView;
    this.pdfView = pdfView;
    this.topBar = topBar;
  }

  @NonNull
  public static ActivityCustomPdfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomPdfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCustomPdfLayoutBinding>inflateInternal(inflater, R.layout.activity_custom_pdf_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCustomPdfLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomPdfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCustomPdfLayoutBinding>inflateInternal(inflater, R.layout.activity_custom_pdf_layout, null, false, component);
  }

  public static ActivityCustomPdfLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustomPdfLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCustomPdfLayoutBinding)bind(component, view, R.layout.activity_custom_pdf_layout);
  }
}
