package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StudyPlanActivityTest {

	@Test
	public void aPlanSetFromTheFindTabShowsItsTasksAndItsRanking() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		home.findViewById(R.id.home_it_find).performClick();
		StandIn.nextScreen(home, 2);
		home.getWindow().getDecorView().findViewById(R.id.study_plan_big_layout).performClick();
		Intent next = StandIn.nextScreen(home, 2);
		assertEquals(StudyPlanActivity.class.getName(), next.getComponent().getClassName());
		StudyPlanActivity plan = Robolectric.buildActivity(StudyPlanActivity.class, next).setup().visible().get();
		StandIn.nextScreen(plan, 2);
		View root = plan.getWindow().getDecorView();
		assertEquals(View.VISIBLE, root.findViewById(R.id.study_start_layout).getVisibility());

		click(root.findViewById(R.id.study_start_btn));
		next = StandIn.nextScreen(plan, 2);
		assertEquals(StudyPlanSettingActivity.class.getName(), next.getComponent().getClassName());
		StudyPlanSettingActivity setting = Robolectric.buildActivity(StudyPlanSettingActivity.class, next).setup().visible().get();
		View form = setting.getWindow().getDecorView();
		// saving without a date and subjects is refused
		click(form.findViewById(R.id.submit));
		assertEquals("请设置考试时间和科目", ShadowToast.getTextOfLatestToast());
		click(form.findViewById(R.id.exam_date));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2027, 9, 23);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2027-10-23", ((TextView) form.findViewById(R.id.exam_date)).getText().toString());
		click(form.findViewById(R.id.set_exam_subject));
		AlertDialog subjects = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = subjects.getListView();
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		click(subjects.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, ((RecyclerView) form.findViewById(R.id.recycler)).getAdapter().getItemCount());
		click(form.findViewById(R.id.submit));
		StandIn.nextScreen(setting, 2);
		assertTrue(setting.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(setting).getResultCode());

		// back on the plan: the saved plan is running and its ranking opens
		Shadows.shadowOf(plan).receiveResult(setting.getIntent(), Activity.RESULT_OK, null);
		StandIn.nextScreen(plan, 2);
		assertEquals(View.VISIBLE, root.findViewById(R.id.scroll_view).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.study_start_layout).getVisibility());
		// its countdown counts the days to the exam date
		String left = "";
		for (int id : new int[] {R.id.count_dowm1, R.id.count_dowm2, R.id.count_dowm3}) {
			TextView digit = root.findViewById(id);
			left += digit.getVisibility() == View.VISIBLE ? digit.getText() : "";
		}
		assertEquals(String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.of(2027, 10, 23))), left);
		// 修改目标 shows the saved subject; a second one saved there shows next time
		StudyPlanSettingActivity goal = goal(plan);
		assertEquals("共1科", info(goal).replaceAll(".*，", ""));
		click(goal.getWindow().getDecorView().findViewById(R.id.set_exam_subject));
		subjects = (AlertDialog) ShadowDialog.getLatestDialog();
		items = subjects.getListView();
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		click(subjects.getButton(DialogInterface.BUTTON_POSITIVE));
		click(goal.getWindow().getDecorView().findViewById(R.id.submit));
		StandIn.nextScreen(goal, 2);
		assertTrue(goal.isFinishing());
		assertEquals("共2科", info(goal(plan)).replaceAll(".*，", ""));
		// its share button shows the poster (the picture that is saved or shared) with the days studied
		click(root.findViewById(R.id.tv_right));
		Dialog poster = ShadowDialog.getLatestDialog();
		assertEquals("我已坚持学习0天", ((TextView) poster.findViewById(R.id.info)).getText().toString());
		assertTrue(poster.findViewById(R.id.poster).getHeight() > 0);
		click(poster.findViewById(R.id.close));
		click(root.findViewById(R.id.rank_layout));
		next = StandIn.nextScreen(plan, 2);
		assertNotNull(next);
		assertEquals(StudyPlanRankActivity.class.getName(), next.getComponent().getClassName());
		StudyPlanRankActivity rank = Robolectric.buildActivity(StudyPlanRankActivity.class, next).setup().visible().get();
		StandIn.nextScreen(rank, 2);
		RecyclerView list = rank.getWindow().getDecorView().findViewById(R.id.recycler_view);
		assertTrue(list.getAdapter().getItemCount() > 0);
	}

	@Test
	public void aLikeTappedJustBeforeLeavingTheRankingEndsQuietly() throws Exception {
		StandIn.pointAppAtServer();
		for (int tab : new int[] {R.id.btn_first, R.id.btn_second}) {
			ActivityController<StudyPlanRankActivity> rank = Robolectric.buildActivity(StudyPlanRankActivity.class,
					new Intent().putExtra("PlanId", 1)).setup().visible();
			click(rank.get().findViewById(tab));
			StandIn.nextScreen(rank.get(), 2);
			RecyclerView list = null;
			for (Fragment f : rank.get().getSupportFragmentManager().getFragments()) {
				if (f.isResumed() && f.getUserVisibleHint()) {
					list = f.getView().findViewById(R.id.recycler_view);
				}
			}
			// the like is sent; its answer comes once the user has left the ranking
			list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.heart).performClick();
			Thread.sleep(1000);
			rank.pause().stop().destroy();
			ShadowLooper.idleMainLooper();
		}
	}

	/** 修改目标 as the plan opens it, once the saved plan has loaded into it. */
	private static StudyPlanSettingActivity goal(StudyPlanActivity plan) throws Exception {
		click(plan.getWindow().getDecorView().findViewById(R.id.study_plan_setting_btn));
		StudyPlanSettingActivity goal = Robolectric.buildActivity(StudyPlanSettingActivity.class, StandIn.nextScreen(plan, 1)).setup().visible().get();
		StandIn.nextScreen(goal, 2);
		return goal;
	}

	private static String info(StudyPlanSettingActivity goal) {
		return ((TextView) goal.getWindow().getDecorView().findViewById(R.id.planinfo)).getText().toString();
	}

	/** A click, then the main looper runs (ButterKnife's listeners take one click per looper turn). */
	private static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}
}
