/*
 * Exposes the views of the activity_course_introduction layout as 29 typed final fields, and
 * provides static factories that inflate the layout or attach to a root already inflated. The
 * views include a Banner, a TabLayout, a RecyclerView and a NestedScrollView. Overloads without a
 * component fill in DataBindingUtil.getDefaultComponent() and forward to deprecated overloads,
 * which pass the layout id to ViewDataBinding. The concrete subclass then fills every field from
 * one walk of the view tree. Only the constructor writes these fields, and they are final, so each
 * one refers to the same view for the life of the binding.
 */
package com.solvito.wantiku.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.lyyCustom.view.topbarswich.TopBarSwitch;
import com.solvito.wantiku.R;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

public abstract class ActivityCourseIntroductionBinding extends ViewDataBinding {
  /**
   * Filled from slot 27 of the subclass's bindings array; that slot holds the view whose id the
   * subclass mapped to 27.
   */
  @NonNull
  public final AppCompatImageView backTop;

  @NonNull
  public final AppCompatTextView bannerPageIndex;

  /**
   * Typed as the Banner widget from the youth banner library, so callers can use its API directly
   * without casting.
   */
  @NonNull
  public final Banner bannerView;

  @NonNull
  public final LinearLayout bottomListLayout;

  @NonNull
  public final AppCompatTextView btnRegisterNow;

  @NonNull
  public final LinearLayout classBigLayout;

  @NonNull
  public final AppCompatTextView classInfo;

  @NonNull
  public final LinearLayout imagesLayout;

  /**
   * This is the layout's root. The subclass fills it from slot 0, which mapBindings reserves for
   * the root rather than for a view mapped by id, and it clears this view's plain tag.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final AppCompatTextView oneFreeClassNumber;

  @NonNull
  public final LinearLayout oneFreeLayout;

  @NonNull
  public final AppCompatTextView oneFreeTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Declared as a plain View, so only View methods are available on it without a cast. It comes
   * from slot 28.
   */
  @NonNull
  public final View stackView;

  /**
   * Material Components TabLayout, filled from slot 26.
   */
  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final TopBarSwitch topBar;

  @NonNull
  public final ConstraintLayout treeLayout;

  @NonNull
  public final AppCompatTextView treeTeacherContent;

  @NonNull
  public final AppCompatImageView treeTeacherHand;

  @NonNull
  public final AppCompatTextView treeTeacherName;

  @NonNull
  public final AppCompatTextView treeTeacherPosition;

  @NonNull
  public final AppCompatTextView treeTitle;

  @NonNull
  public final AppCompatTextView twoContent;

  @NonNull
  public final ConstraintLayout twoLayout;

  @NonNull
  public final AppCompatTextView twoNameOrDate;

  @NonNull
  public final AppCompatImageView twoTeacherHand;

  @NonNull
  public final AppCompatTextView twoTitle;

  @NonNull
  public final AppCompatTextView twoYuYueBtn;

  /**
   * Parameters follow the alphabetical order of the field names, not the slot order. The subclass
   * therefore picks each view from its bindings array by index; backTop, for example, comes from
   * slot 27 and bannerPageIndex from slot 5. Adding a view to the layout changes this signature
   * and the subclass call must follow.
   */
  protected ActivityCourseIntroductionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView backTop, AppCompatTextView bannerPageIndex,
      Banner bannerView, LinearLayout bottomListLayout, AppCompatTextView btnRegisterNow,
      LinearLayout classBigLayout, AppCompatTextView classInfo, LinearLayout imagesLayout,
      LinearLayout mainLayout, AppCompatTextView oneFreeClassNumber, LinearLayout oneFreeLayout,
      AppCompatTextView oneFreeTitle, RecyclerView recyclerView, NestedScrollView scrollView,
      View stackView, TabLayout tablayout, TopBarSwitch topBar, ConstraintLayout treeLayout,
      AppCompatTextView treeTeacherContent, AppCompatImageView treeTeacherHand,
      AppCompatTextView treeTeacherName, AppCompatTextView treeTeacherPosition,
      AppCompatTextView treeTitle, AppCompatTextView twoContent, ConstraintLayout twoLayout,
      AppCompatTextView twoNameOrDate, AppCompatImageView twoTeacherHand,
      AppCompatTextView twoTitle, AppCompatTextView twoYuYueBtn) {
    // The base class is set up first so it holds the root and the binding component before the
    // view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backTop = backTop;
    this.bannerPageIndex = bannerPageIndex;
    this.bannerView = bannerView;
    this.bottomListLayout = bottomListLayout;
    this.btnRegisterNow = btnRegisterNow;
    this.classBigLayout = classBigLayout;
    this.classInfo = classInfo;
    this.imagesLayout = imagesLayout;
    this.mainLayout = mainLayout;
    this.oneFreeClassNumber = oneFreeClassNumber;
    this.oneFreeLayout = oneFreeLayout;
    this.oneFreeTitle = oneFreeTitle;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.stackView = stackView;
    this.tablayout = tablayout;
    this.topBar = topBar;
    this.treeLayout = treeLayout;
    this.treeTeacherContent = treeTeacherContent;
    this.treeTeacherHand = treeTeacherHand;
    this.treeTeacherName = treeTeacherName;
    this.treeTeacherPosition = treeTeacherPosition;
    this.treeTitle = treeTitle;
    this.twoContent = twoContent;
    this.twoLayout = twoLayout;
    this.twoNameOrDate = twoNameOrDate;
    this.twoTeacherHand = twoTeacherHand;
    this.twoTitle = twoTitle;
    this.twoYuYueBtn = twoYuYueBtn;
  }

  @NonNull
  public static ActivityCourseIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only sizes the
    // layout params of the top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCourseIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component parameter is kept for callers that supply their own binding component. The
    // non-deprecated overloads pass the default one instead.
    return ViewDataBinding.<ActivityCourseIntroductionBinding>inflateInternal(inflater, R.layout.activity_course_introduction, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCourseIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCourseIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach return the tree detached, with the top view's XML layout
    // params not resolved against any container.
    return ViewDataBinding.<ActivityCourseIntroductionBinding>inflateInternal(inflater, R.layout.activity_course_introduction, null, false, component);
  }

  /**
   * For a tree inflated elsewhere; the view passed in should be the top view of an
   * activity_course_introduction layout.
   */
  public static ActivityCourseIntroductionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCourseIntroductionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind returns the base type, so the result is cast to this layout's class.
    return (ActivityCourseIntroductionBinding)bind(component, view, R.layout.activity_course_introduction);
  }
}
