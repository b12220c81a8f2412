/*
 * Copies views from a source view hierarchy into the view fields of a FindNewFragment, and routes
 * taps on three layouts to fragment methods. The constructor does all lookups and listener wiring
 * in one pass, so the target's fields can be used as soon as it returns. unbind undoes that work:
 * it nulls every field it set and removes the three click listeners. It can run once per binding,
 * because it clears the target reference first and throws on any later call.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class FindNewFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here is how unbind tells that the bindings
   * were already released.
   */
  private FindNewFragment target;

  /**
   * This view is also stored in target.mStudyPlanBigLayout, but it is kept here too so unbind can
   * still detach its listener after that field is nulled.
   */
  private View viewStudyPlanBigLayout;

  /**
   * The fragment has no field for this layout, which is only bound for its click, so this is the
   * only reference unbind can use to remove the listener.
   */
  private View viewSmallDakaLayout;

  /**
   * Click-only like viewSmallDakaLayout: nothing on the target points at this view.
   */
  private View viewSmallStudyPlanLayout;

  /**
   * Each lookup throws if its id is missing from source, and the quoted description names the
   * field or method in that error; fields assigned before the failing lookup stay set. The target
   * must already declare every field assigned here and the three click methods.
   */
  public FindNewFragment_ViewBinding(final FindNewFragment target, View source) {
    this.target = target;

    View view;
    // The big study-plan layout serves as both a field and a click source, so it is looked up once
    // and then cast separately, rather than found twice.
    view = Utils.findRequiredView(source, R.id.study_plan_big_layout, "field 'mStudyPlanBigLayout' and method 'openStudyActivity1'");
    target.mStudyPlanBigLayout = Utils.castView(view, R.id.study_plan_big_layout, "field 'mStudyPlanBigLayout'", RelativeLayout.class);
    viewStudyPlanBigLayout = view;
    // The debouncing listener drops taps that arrive in quick succession before calling doClick,
    // so rapid taps are less likely to run the handler repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openStudyActivity1();
      }
    });
    // findRequiredViewAsType combines the lookup and the cast, so a view whose class differs from
    // the one given fails here rather than later in the fragment.
    target.mDakaStudyLayout = Utils.findRequiredViewAsType(source, R.id.daka_study_layout, "field 'mDakaStudyLayout'", LinearLayout.class);
    target.mTotalDakaNum = Utils.findRequiredViewAsType(source, R.id.total_daka_num, "field 'mTotalDakaNum'", TextView.class);
    target.mTodayDakaNum = Utils.findRequiredViewAsType(source, R.id.today_daka_num, "field 'mTodayDakaNum'", TextView.class);
    target.mTopStudyDays = Utils.findRequiredViewAsType(source, R.id.top_StudyDays, "field 'mTopStudyDays'", TextView.class);
    target.mTopRate = Utils.findRequiredViewAsType(source, R.id.top_rate, "field 'mTopRate'", TextView.class);
    target.mTopBigStudyDays = Utils.findRequiredViewAsType(source, R.id.top_big_study_days, "field 'mTopBigStudyDays'", TextView.class);
    target.mTopBigRate = Utils.findRequiredViewAsType(source, R.id.top_big_rate, "field 'mTopBigRate'", TextView.class);
    target.mTopBigOpenStartPlan = Utils.findRequiredViewAsType(source, R.id.top_big_open_start_plan, "field 'mTopBigOpenStartPlan'", TextView.class);
    target.mTopBigStudyDaysLayout = Utils.findRequiredViewAsType(source, R.id.top_big_study_days_layout, "field 'mTopBigStudyDaysLayout'", LinearLayout.class);
    target.mTopBigRateLayout = Utils.findRequiredViewAsType(source, R.id.top_big_rate_layout, "field 'mTopBigRateLayout'", LinearLayout.class);
    target.mTopOpenStartPlan = Utils.findRequiredViewAsType(source, R.id.top_open_start_plan, "field 'mTopOpenStartPlan'", LinearLayout.class);
    target.mJianChi = Utils.findRequiredViewAsType(source, R.id.jianchi, "field 'mJianChi'", LinearLayout.class);
    target.mRateLayout = Utils.findRequiredViewAsType(source, R.id.rate_layout, "field 'mRateLayout'", LinearLayout.class);
    target.daka_text1 = Utils.findRequiredViewAsType(source, R.id.daka_text1, "field 'daka_text1'", TextView.class);
    target.daka_text2 = Utils.findRequiredViewAsType(source, R.id.daka_text2, "field 'daka_text2'", TextView.class);
    target.lingjiang = Utils.findRequiredViewAsType(source, R.id.lingjiang, "field 'lingjiang'", ImageView.class);
    target.daka_jiaru = Utils.findRequiredViewAsType(source, R.id.daka_jiaru, "field 'daka_jiaru'", ImageView.class);
    target.study_text1 = Utils.findRequiredViewAsType(source, R.id.study_text1, "field 'study_text1'", TextView.class);
    target.study_text2 = Utils.findRequiredViewAsType(source, R.id.study_text2, "field 'study_text2'", TextView.class);
    target.nazheng = Utils.findRequiredViewAsType(source, R.id.nazheng, "field 'nazheng'", ImageView.class);
    target.not_finish_img = Utils.findRequiredViewAsType(source, R.id.not_finish_img, "field 'not_finish_img'", ImageView.class);
    target.study_jiaru = Utils.findRequiredViewAsType(source, R.id.study_jiaru, "field 'study_jiaru'", ImageView.class);
    target.daka_danwei1 = Utils.findRequiredViewAsType(source, R.id.daka_danwei1, "field 'daka_danwei1'", TextView.class);
    target.daka_danwei2 = Utils.findRequiredViewAsType(source, R.id.daka_danwei2, "field 'daka_danwei2'", TextView.class);
    target.study_danwei1 = Utils.findRequiredViewAsType(source, R.id.study_danwei1, "field 'study_danwei1'", TextView.class);
    target.study_danwei2 = Utils.findRequiredViewAsType(source, R.id.study_danwei2, "field 'study_danwei2'", TextView.class);
    target.study_big_text1 = Utils.findRequiredViewAsType(source, R.id.study_big_text1, "field 'study_big_text1'", TextView.class);
    target.study_big_text2 = Utils.findRequiredViewAsType(source, R.id.study_big_text2, "field 'study_big_text2'", TextView.class);
    target.study_big_danwei1 = Utils.findRequiredViewAsType(source, R.id.study_big_danwei1, "field 'study_big_danwei1'", TextView.class);
    target.study_big_danwei2 = Utils.findRequiredViewAsType(source, R.id.study_big_danwei2, "field 'study_big_danwei2'", TextView.class);
    target.countdown_layout = Utils.findRequiredViewAsType(source, R.id.countdown_layout, "field 'countdown_layout'", RelativeLayout.class);
    target.djs1 = Utils.findRequiredViewAsType(source, R.id.djs1, "field 'djs1'", TextView.class);
    target.djs2 = Utils.findRequiredViewAsType(source, R.id.djs2, "field 'djs2'", TextView.class);
    target.djs3 = Utils.findRequiredViewAsType(source, R.id.djs3, "field 'djs3'", TextView.class);
    target.daojishi_logo = Utils.findRequiredViewAsType(source, R.id.daojishi_logo, "field 'daojishi_logo'", ImageView.class);
    // Bound only for its click; the found view is not assigned to any field on the target.
    view = Utils.findRequiredView(source, R.id.small_daka_layout, "method 'dakaMiniProgram'");
    viewSmallDakaLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dakaMiniProgram();
      }
    });
    // This small layout calls openStudyActivity, while the big layout bound above calls the
    // separate method openStudyActivity1.
    view = Utils.findRequiredView(source, R.id.small_study_plan_layout, "method 'openStudyActivity'");
    viewSmallStudyPlanLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openStudyActivity();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is cleared before the views are released, so a second unbind hits the null check
    // and throws instead of running twice.
    FindNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the fragment's references to the views, so the fragment no
    // longer holds them after unbind.
    target.mStudyPlanBigLayout = null;
    target.mDakaStudyLayout = null;
    target.mTotalDakaNum = null;
    target.mTodayDakaNum = null;
    target.mTopStudyDays = null;
    target.mTopRate = null;
    target.mTopBigStudyDays = null;
    target.mTopBigRate = null;
    target.mTopBigOpenStartPlan = null;
    target.mTopBigStudyDaysLayout = null;
    target.mTopBigRateLayout = null;
    target.mTopOpenStartPlan = null;
    target.mJianChi = null;
    target.mRateLayout = null;
    target.daka_text1 = null;
    target.daka_text2 = null;
    target.lingjiang = null;
    target.daka_jiaru = null;
    target.study_text1 = null;
    target.study_text2 = null;
    target.nazheng = null;
    target.not_finish_img = null;
    target.study_jiaru = null;
    target.daka_danwei1 = null;
    target.daka_danwei2 = null;
    target.study_danwei1 = null;
    target.study_danwei2 = null;
    target.study_big_text1 = null;
    target.study_big_text2 = null;
    target.study_big_danwei1 = null;
    target.study_big_danwei2 = null;
    target.countdown_layout = null;
    target.djs1 = null;
    target.djs2 = null;
    target.djs3 = null;
    target.daojishi_logo = null;

    // Listeners are removed so the views can no longer call into the fragment, whose reference
    // this binding has already dropped.
    viewStudyPlanBigLayout.setOnClickListener(null);
    viewStudyPlanBigLayout = null;
    viewSmallDakaLayout.setOnClickListener(null);
    viewSmallDakaLayout = null;
    viewSmallStudyPlanLayout.setOnClickListener(null);
    viewSmallStudyPlanLayout = null;
  }
}
