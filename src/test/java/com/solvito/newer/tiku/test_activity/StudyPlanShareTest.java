package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvito.newer.tiku.tools.StudyPlanShareDialog;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StudyPlanShareTest {

	@Test
	public void aRunningPlansShareButtonShowsThePosterWithTheStudyDaysAndSavesIt() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		home.findViewById(R.id.home_it_find).performClick();
		StandIn.nextScreen(home, 2);
		home.getWindow().getDecorView().findViewById(R.id.study_plan_big_layout).performClick();
		StudyPlanActivity plan = Robolectric.buildActivity(StudyPlanActivity.class, StandIn.nextScreen(home, 2)).setup().visible().get();
		StandIn.nextScreen(plan, 2);
		click(plan.findViewById(R.id.study_start_btn));
		StudyPlanSettingActivity setting = Robolectric.buildActivity(StudyPlanSettingActivity.class, StandIn.nextScreen(plan, 2)).setup().visible().get();
		click(setting.findViewById(R.id.exam_date));
		click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		click(setting.findViewById(R.id.set_exam_subject));
		AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = subjects.getListView();
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		click(subjects.getButton(DialogInterface.BUTTON_POSITIVE));
		click(setting.findViewById(R.id.submit));
		StandIn.nextScreen(setting, 2);
		Shadows.shadowOf(plan).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
		StandIn.nextScreen(plan, 2);

		click(plan.findViewById(R.id.tv_right));
		Dialog poster = ShadowDialog.getLatestDialog();
		assertTrue(poster instanceof StudyPlanShareDialog && poster.isShowing());
		assertEquals("我已坚持学习0天", ((TextView) poster.findViewById(R.id.info)).getText().toString());
		click(poster.findViewById(R.id.save));
		assertEquals("海报已保存到相册", ShadowToast.getTextOfLatestToast());
	}

	private static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}
}
