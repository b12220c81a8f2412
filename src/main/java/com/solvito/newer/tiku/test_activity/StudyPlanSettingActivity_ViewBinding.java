/*
 * Connects StudyPlanSettingActivity's fields and click handlers to the views under a root view,
 * and reverses this on unbind. Seven clickable views are also activity fields. Each one is found
 * once, cast into its field, kept by this binding, and given a DebouncingOnClickListener that
 * calls an activity method. The switch, plan info text, list and time text are plain fields with
 * no listener. unbind nulls the target, then the fields, then removes all seven listeners.
 */
package com.solvito.newer.tiku.test_activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.SwitchButton;

public class StudyPlanSettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set to null by unbind so a repeated unbind can be detected.
     */
    private StudyPlanSettingActivity target;

    /**
     * One reference per view with a listener, kept only so unbind can detach it.
     */
    private View view7f090437;
    private View view7f090cb5;
    private View view7f090431;
    private View view7f090cb4;
    private View view7f09042d;
    private View view7f090cb7;
    private View view7f090d7f;

    public StudyPlanSettingActivity_ViewBinding(StudyPlanSettingActivity target) {
        // Binds against the decor view, so the content view must already be set and hold every
        // required id.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because each anonymous listener below captures it.
     */
    public StudyPlanSettingActivity_ViewBinding(final StudyPlanSettingActivity target, View source) {
        this.target = target;

        target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'mSwitchButton'", SwitchButton.class);

        // Each clickable view is fetched untyped once, so the same instance fills the field and
        // receives the listener; the quoted text names both field and method for the error raised
        // when the id is missing.
        View view = Utils.findRequiredView(source, R.id.exam_time, "field 'mExamTime' and method 'setExamTime1'");
        target.mExamTime = Utils.castView(view, R.id.exam_time, "field 'mExamTime'", TextView.class);
        view7f090437 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setExamTime1();
            }
        });

        // Date and address each have two clickable views with separate handlers, a set_ view and a
        // plain one, for example set_exam_date calls setExamdate and exam_date calls setExamdate1;
        // time and subject have one view each.
        view = Utils.findRequiredView(source, R.id.set_exam_date, "field 'mSetExamDate' and method 'setExamdate'");
        target.mSetExamDate = Utils.castView(view, R.id.set_exam_date, "field 'mSetExamDate'", TextView.class);
        view7f090cb5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setExamdate();
            }
        });

        view = Utils.findRequiredView(source, R.id.exam_date, "field 'mExamDate' and method 'setExamdate1'");
        target.mExamDate = Utils.castView(view, R.id.exam_date, "field 'mExamDate'", TextView.class);
        view7f090431 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setExamdate1();
            }
        });

        view = Utils.findRequiredView(source, R.id.set_exam_adress, "field 'mSetExamAdress' and method 'setExamAdress'");
        target.mSetExamAdress = Utils.castView(view, R.id.set_exam_adress, "field 'mSetExamAdress'", TextView.class);
        view7f090cb4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setExamAdress();
            }
        });

        view = Utils.findRequiredView(source, R.id.exam_adress, "field 'mExamAdress' and method 'setExamAdress1'");
        target.mExamAdress = Utils.castView(view, R.id.exam_adress, "field 'mExamAdress'", TextView.class);
        view7f09042d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setExamAdress1();
            }
        });

        view = Utils.findRequiredView(source, R.id.set_exam_subject, "field 'mSetExamSubject' and method 'setExamSubject'");
        target.mSetExamSubject = Utils.castView(view, R.id.set_exam_subject, "field 'mSetExamSubject'", TextView.class);
        view7f090cb7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setExamSubject();
            }
        });

        // mPlaninfo is display only here and gets no listener.
        target.mPlaninfo = Utils.findRequiredViewAsType(source, R.id.planinfo, "field 'mPlaninfo'", TextView.class);

        // Rapid repeated taps on submit are filtered by the debouncing listener before they reach
        // the activity's submit.
        view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'submit'");
        target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", TextView.class);
        view7f090d7f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.submit();
            }
        });

        // The id recycler fills mRecyclerView; a view of another class under that id makes the
        // typed lookup throw.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.set_time_text = Utils.findRequiredViewAsType(source, R.id.set_time_text, "field 'set_time_text'", TextView.class);
    }

    @Override
    public void unbind() {
        // this.target is copied and nulled first, so a repeated call throws at the check instead
        // of clearing again.
        StudyPlanSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSwitchButton = null;
        target.mExamTime = null;
        target.mSetExamDate = null;
        target.mExamDate = null;
        target.mSetExamAdress = null;
        target.mExamAdress = null;
        target.mSetExamSubject = null;
        target.mPlaninfo = null;
        target.mSubmit = null;
        target.mRecyclerView = null;
        target.set_time_text = null;

        // Removing each listener drops the view's path back to the activity through the captured
        // target; the constructor either set all seven references or threw, so none is null here.
        view7f090437.setOnClickListener(null);
        view7f090437 = null;
        view7f090cb5.setOnClickListener(null);
        view7f090cb5 = null;
        view7f090431.setOnClickListener(null);
        view7f090431 = null;
        view7f090cb4.setOnClickListener(null);
        view7f090cb4 = null;
        view7f09042d.setOnClickListener(null);
        view7f09042d = null;
        view7f090cb7.setOnClickListener(null);
        view7f090cb7 = null;
        view7f090d7f.setOnClickListener(null);
        view7f090d7f = null;
    }
}
