/*
 * Exposes the views of the activity_classroom_materials layout as typed final fields. It also
 * offers static factories that either inflate that layout or attach to a root that is already
 * inflated. Each overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin. That twin passes the
 * layout id to ViewDataBinding, so the caller gets a subclass instance whose fields already point
 * at the matching views.
 */
package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitch;
import com.solvito.wantiku.R;
import com.solvito.wantiku.view.EmptyRecyclerView;
import com.solvito.wantiku.view.EmptyView;

public abstract class ActivityClassroomMaterialsBinding extends ViewDataBinding {
  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final AppCompatTextView notMore;

  @NonNull
  public final EmptyRecyclerView recyclerView;

  @NonNull
  public final TopBarSwitch topBar;

  /**
   * Subclasses pass in the views they located, in field-name order rather than tree order.
   * _localFieldCount tells the base class how many observable fields it must watch; the
   * implementation below passes zero.
   */
  protected ActivityClassroomMaterialsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EmptyView emptyView, AppCompatTextView notMore,
      EmptyRecyclerView recyclerView, TopBarSwitch topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.notMore = notMore;
    this.recyclerView = recyclerView;
    this.topBar = topBar;
  }

  @NonNull
  public static ActivityClassroomMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false, root only
    // supplies layout params for the layout's top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityClassroomMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityClassroomMaterialsBinding>inflateInternal(inflater, R.layout.activity_classroom_materials, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityClassroomMaterialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityClassroomMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag return the layout's top view detached, so its XML
    // layout params are not resolved against any container.
    return ViewDataBinding.<ActivityClassroomMaterialsBinding>inflateInternal(inflater, R.layout.activity_classroom_materials, null, false, component);
  }

  /**
   * Use this when the view tree was inflated elsewhere, for example by setContentView. The view
   * should be the top view of an inflated activity_classroom_materials layout.
   */
  public static ActivityClassroomMaterialsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityClassroomMaterialsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the base binding type, so the cast narrows it to this layout's
    // class.
    return (ActivityClassroomMaterialsBinding)bind(component, view, R.layout.activity_classroom_materials);
  }
}
