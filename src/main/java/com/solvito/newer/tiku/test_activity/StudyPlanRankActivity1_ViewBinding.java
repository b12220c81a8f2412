/*
 * Looks up StudyPlanRankActivity1's views under a root view, stores each in the matching activity
 * field, and clears those fields on unbind. No click listeners are set, so binding is lookups
 * only, and unbind can succeed once.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class StudyPlanRankActivity1_ViewBinding implements Unbinder {
  private StudyPlanRankActivity1 target;

  public StudyPlanRankActivity1_ViewBinding(StudyPlanRankActivity1 target) {
    // Uses the window decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has a different class, naming the field in
   * the message.
   */
  public StudyPlanRankActivity1_ViewBinding(StudyPlanRankActivity1 target, View source) {
    this.target = target;

    target.mRankLayout = Utils.findRequiredViewAsType(source, R.id.rank_layout, "field 'mRankLayout'", RelativeLayout.class);
    target.mNullLayout = Utils.findRequiredViewAsType(source, R.id.null_layout, "field 'mNullLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRankIcon = Utils.findRequiredViewAsType(source, R.id.rank_icon, "field 'mRankIcon'", ImageView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", ImageView.class);
    target.mRankNum = Utils.findRequiredViewAsType(source, R.id.rank_num, "field 'mRankNum'", TextView.class);
    // Unlike the other fields, mTitle is looked up with an id from the butterknife library's R
    // class rather than the app's R.
    target.mTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mTitle'", TextView.class);
    target.mAdress = Utils.findRequiredViewAsType(source, R.id.adress, "field 'mAdress'", TextView.class);
    target.mStudyNum = Utils.findRequiredViewAsType(source, R.id.study_num, "field 'mStudyNum'", TextView.class);
    target.mHeart = Utils.findRequiredViewAsType(source, R.id.heart, "field 'mHeart'", ImageView.class);
    target.mHeartNum = Utils.findRequiredViewAsType(source, R.id.heart_num, "field 'mHeartNum'", TextView.class);
  }

  @Override
  public void unbind() {
    // this.target is nulled before the fields are cleared, so a second call fails the null check
    // and throws.
    StudyPlanRankActivity1 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRankLayout = null;
    target.mNullLayout = null;
    target.mRecyclerView = null;
    target.mRankIcon = null;
    target.mHeader = null;
    target.mRankNum = null;
    target.mTitle = null;
    target.mAdress = null;
    target.mStudyNum = null;
    target.mHeart = null;
    target.mHeartNum = null;
  }
}
