/*
 * Wires StudyPlanActivity's view fields and click handlers to the views found under a root view,
 * and undoes that wiring on unbind. The constructor looks up each required view by id and assigns
 * it to the matching activity field. For six clickable views it also keeps its own reference and
 * attaches a DebouncingOnClickListener, which filters out rapid repeated clicks, that forwards to
 * an activity method. unbind can succeed once: it drops the target, nulls every assigned field,
 * then detaches each listener through the kept references so the views no longer reach the
 * activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.tiku.view.AdView;
import com.solvito.wantiku.R;

public class StudyPlanActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; set to null by unbind, which is how a second unbind is
     * detected.
     */
    private StudyPlanActivity target;

    /**
     * Views that received a click listener, kept so unbind can clear each one; the two layouts are
     * also stored in activity fields, the four buttons only here.
     */
    private View view7f090b32;
    private View view7f09030b;
    private View view7f090d6b;
    private View view7f090b30;
    private View view7f090d6f;
    private View view7f090d6d;

    public StudyPlanActivity_ViewBinding(StudyPlanActivity target) {
        // Binds against the activity's window decor view, so the content view must already be set
        // and every required id must be present in it.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequired call throws if the id is missing from source, and the typed variant also
     * throws if the view is not of the given class; the quoted text names the field or method in
     * that error. target is final because the anonymous listeners capture it.
     */
    public StudyPlanActivity_ViewBinding(final StudyPlanActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: the same instance is stored for unbind and receives the
        // listener.
        View view;
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mCountDown1 = Utils.findRequiredViewAsType(source, R.id.count_dowm1, "field 'mCountDown1'", TextView.class);
        target.mCountDown2 = Utils.findRequiredViewAsType(source, R.id.count_dowm2, "field 'mCountDown2'", TextView.class);
        target.mCountDown3 = Utils.findRequiredViewAsType(source, R.id.count_dowm3, "field 'mCountDown3'", TextView.class);
        target.mStartDays = Utils.findRequiredViewAsType(source, R.id.StartDays, "field 'mStartDays'", TextView.class);
        target.mStudyDays = Utils.findRequiredViewAsType(source, R.id.StudyDays, "field 'mStudyDays'", TextView.class);
        target.mTotalExerciseNumRightRate = Utils.findRequiredViewAsType(source, R.id.TotalExerciseNum_RightRate, "field 'mTotalExerciseNumRightRate'", TextView.class);
        target.mStudyStartLayout = Utils.findRequiredViewAsType(source, R.id.study_start_layout, "field 'mStudyStartLayout'", LinearLayout.class);
        target.total_people = Utils.findRequiredViewAsType(source, R.id.total_people, "field 'total_people'", TextView.class);
        target.today_people = Utils.findRequiredViewAsType(source, R.id.today_people, "field 'today_people'", TextView.class);
        target.today_rank = Utils.findRequiredViewAsType(source, R.id.today_rank, "field 'today_rank'", TextView.class);
        target.continuity_study_day = Utils.findRequiredViewAsType(source, R.id.continuity_study_day, "field 'continuity_study_day'", TextView.class);
        target.study_day = Utils.findRequiredViewAsType(source, R.id.study_day, "field 'study_day'", TextView.class);
        target.today_rank_img = Utils.findRequiredViewAsType(source, R.id.today_rank_img, "field 'today_rank_img'", ImageView.class);

        // rank_layout is both an activity field and the click source for goToRank2, so it is
        // fetched untyped once, cast for the field, and kept as is for the listener.
        view = Utils.findRequiredView(source, R.id.rank_layout, "field 'rank_layout' and method 'goToRank2'");
        target.rank_layout = Utils.castView(view, R.id.rank_layout, "field 'rank_layout'", LinearLayout.class);
        view7f090b32 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Calls the method on the captured activity rather than on this binding, so it
                // keeps working for as long as the listener stays attached.
                target.goToRank2();
            }
        });

        view = Utils.findRequiredView(source, R.id.continuity_layout, "field 'continuity_layout' and method 'goToRank3'");
        target.continuity_layout = Utils.castView(view, R.id.continuity_layout, "field 'continuity_layout'", LinearLayout.class);
        view7f09030b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goToRank3();
            }
        });

        target.adview = Utils.findRequiredViewAsType(source, R.id.adview, "field 'adview'", AdView.class);
        target.mScrollViewResult = Utils.findRequiredViewAsType(source, R.id.scroll_view_result, "field 'mScrollViewResult'", ScrollView.class);
        target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
        target.mResultName = Utils.findRequiredViewAsType(source, R.id.result_name, "field 'mResultName'", TextView.class);
        target.mBadgePic = Utils.findRequiredViewAsType(source, R.id.BadgePic, "field 'mBadgePic'", ImageView.class);
        target.mHeaderIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'mHeaderIcon'", ImageView.class);

        // The four buttons from here on have no activity field; only the binding's own reference
        // lets unbind remove their listeners.
        view = Utils.findRequiredView(source, R.id.study_plan_setting_btn, "method 'gotoSetting'");
        view7f090d6b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.gotoSetting();
            }
        });

        view = Utils.findRequiredView(source, R.id.rank_btn, "method 'gotoRank'");
        view7f090b30 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.gotoRank();
            }
        });

        view = Utils.findRequiredView(source, R.id.study_start_btn, "method 'startPlan'");
        view7f090d6f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startPlan();
            }
        });

        view = Utils.findRequiredView(source, R.id.study_restart_btn, "method 'restartPlan'");
        view7f090d6d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.restartPlan();
            }
        });
    }

    @Override
    public void unbind() {
        // this.target is copied and then nulled before any other clearing, so a repeated call hits
        // the null check and throws instead of clearing twice.
        StudyPlanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this point the activity must not read any of these fields.
        target.mScrollView = null;
        target.mRecyclerView = null;
        target.mCountDown1 = null;
        target.mCountDown2 = null;
        target.mCountDown3 = null;
        target.mStartDays = null;
        target.mStudyDays = null;
        target.mTotalExerciseNumRightRate = null;
        target.mStudyStartLayout = null;
        target.total_people = null;
        target.today_people = null;
        target.today_rank = null;
        target.continuity_study_day = null;
        target.study_day = null;
        target.today_rank_img = null;
        target.rank_layout = null;
        target.continuity_layout = null;
        target.adview = null;
        target.mScrollViewResult = null;
        target.mResult = null;
        target.mResultName = null;
        target.mBadgePic = null;
        target.mHeaderIcon = null;

        // Removing each listener breaks the link from the view back to the activity through the
        // captured target; the constructor either sets all six references or throws, so none is
        // null here.
        view7f090b32.setOnClickListener(null);
        view7f090b32 = null;
        view7f09030b.setOnClickListener(null);
        view7f09030b = null;
        view7f090d6b.setOnClickListener(null);
        view7f090d6b = null;
        view7f090b30.setOnClickListener(null);
        view7f090b30 = null;
        view7f090d6f.setOnClickListener(null);
        view7f090d6f = null;
        view7f090d6d.setOnClickListener(null);
        view7f090d6d = null;
    }
}
