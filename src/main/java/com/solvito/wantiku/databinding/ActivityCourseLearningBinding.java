/*
 * Exposes the views of the activity_course_learning layout as 26 typed final fields and offers
 * static factories to inflate that layout or attach to an existing inflated root. The views
 * include tab items, a RecyclerView, a NestedScrollView and several text and image views.
 * Overloads without a component argument add DataBindingUtil.getDefaultComponent() and call
 * deprecated overloads, which hand the layout id to ViewDataBinding. ViewDataBinding then returns
 * a concrete subclass whose constructor has filled each field. The fields are assigned once in the
 * constructor and are final, so a binding keeps the same view references for its whole life.
 */
package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitch;
import com.solvito.wantiku.R;

public abstract class ActivityCourseLearningBinding extends ViewDataBinding {
  /**
   * Marked NonNull, like every field here, so callers can use it without a null check once they
   * hold a binding.
   */
  @NonNull
  public final RelativeLayout addWeChatLayout;

  @NonNull
  public final AppCompatTextView btnReturnsState;

  @NonNull
  public final AppCompatImageView chatIcon;

  @NonNull
  public final LinearLayout classBreLayout;

  @NonNull
  public final AppCompatImageView endTabIcon;

  @NonNull
  public final LinearLayout endTabItem;

  @NonNull
  public final AppCompatTextView endTabName;

  /**
   * Declared as a LinearLayout, so it can be used as one without a cast.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatImageView retract;

  @NonNull
  public final RelativeLayout retractLayout;

  @NonNull
  public final AppCompatTextView returnsContent;

  @NonNull
  public final RelativeLayout returnsLayout;

  @NonNull
  public final AppCompatTextView returnsTitle;

  /**
   * A NestedScrollView, so callers can scroll it by code or listen to its scroll position without
   * casting.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatImageView startTabIcon;

  @NonNull
  public final LinearLayout startTabItem;

  @NonNull
  public final AppCompatTextView startTabName;

  @NonNull
  public final AppCompatTextView startTingKeJinDu;

  @NonNull
  public final AppCompatTextView startTingKeTime;

  @NonNull
  public final LinearLayout teacherLayout;

  /**
   * Typed as TopBarSwitch from the lyyCustom view package, matching the top bar fields of the
   * other layouts in this package.
   */
  @NonNull
  public final TopBarSwitch topBar;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvWeixinName;

  @NonNull
  public final AppCompatTextView viewLearningReport;

  /**
   * Arguments arrive in the alphabetical order of the field names, and each is stored unchanged. A
   * subclass must keep this order, because views of the same type, such as the many
   * AppCompatTextView parameters, would otherwise be assigned to the wrong fields with no cast
   * error.
   */
  protected ActivityCourseLearningBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout addWeChatLayout, AppCompatTextView btnReturnsState,
      AppCompatImageView chatIcon, LinearLayout classBreLayout, AppCompatImageView endTabIcon,
      LinearLayout endTabItem, AppCompatTextView endTabName, LinearLayout main,
      RecyclerView recyclerView, AppCompatImageView retract, RelativeLayout retractLayout,
      AppCompatTextView returnsContent, RelativeLayout returnsLayout,
      AppCompatTextView returnsTitle, NestedScrollView scrollView, AppCompatImageView startTabIcon,
      LinearLayout startTabItem, AppCompatTextView startTabName,
      AppCompatTextView startTingKeJinDu, AppCompatTextView startTingKeTime,
      LinearLayout teacherLayout, TopBarSwitch topBar, AppCompatTextView tvDate,
      AppCompatTextView tvTitle, AppCompatTextView tvWeixinName,
      AppCompatTextView viewLearningReport) {
    // The base class first records the root, the binding component and the count of observable
    // fields to watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.addWeChatLayout = addWeChatLayout;
    this.btnReturnsState = btnReturnsState;
    this.chatIcon = chatIcon;
    this.classBreLayout = classBreLayout;
    this.endTabIcon = endTabIcon;
    this.endTabItem = endTabItem;
    this.endTabName = endTabName;
    this.main = main;
    this.recyclerView = recyclerView;
    this.retract = retract;
    this.retractLayout = retractLayout;
    this.returnsContent = returnsContent;
    this.returnsLayout = returnsLayout;
    this.returnsTitle = returnsTitle;
    this.scrollView = scrollView;
    this.startTabIcon = startTabIcon;
    this.startTabItem = startTabItem;
    this.startTabName = startTabName;
    this.startTingKeJinDu = startTingKeJinDu;
    this.startTingKeTime = startTingKeTime;
    this.teacherLayout = teacherLayout;
    this.topBar = topBar;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.tvWeixinName = tvWeixinName;
    this.viewLearningReport = viewLearningReport;
  }

  @NonNull
  public static ActivityCourseLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree joins root. When it is false, root only
    // provides layout params for the top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCourseLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overload takes the binding component as a plain Object and passes it to
    // ViewDataBinding together with the layout id.
    return ViewDataBinding.<ActivityCourseLearningBinding>inflateInternal(inflater, R.layout.activity_course_learning, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCourseLearningBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the tree comes back detached and the top view's XML layout params are not
    // resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCourseLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCourseLearningBinding>inflateInternal(inflater, R.layout.activity_course_learning, null, false, component);
  }

  /**
   * For a tree that is already inflated; the view given should be the top view of an
   * activity_course_learning layout.
   */
  public static ActivityCourseLearningBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCourseLearningBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the base binding type, so the cast narrows it to this layout's
    // class.
    return (ActivityCourseLearningBinding)bind(component, view, R.layout.activity_course_learning);
  }
}
