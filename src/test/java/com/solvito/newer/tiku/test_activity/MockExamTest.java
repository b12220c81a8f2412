package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.ChoicePapersAnswerView;
import com.solvito.tiku.live.vod.MokaoJiexiFragment;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

	@Test
	public void mockFromHomeShowsItsListSignUpCountdownAndTheReportOfThePastOne() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity match = PastPaperTest.open(home, R.id.g_banner_layout2, MoKaoMatchActivity.class);
		assertEquals("成考语文全国模考大赛", text(match, R.id.tv_mokao_title));
		Activity mine = PastPaperTest.open(match, R.id.tv_right, MoKaoMyActivity.class);
		assertEquals("成考语文全国模考大赛（上期）", text(mine, R.id.paper_name));
		Activity report = PastPaperTest.open(mine, R.id.btn_data_report, DataReportMokaoActivity.class);
		assertEquals("模考试卷：2024年成考语文真题", text(report, R.id.mokao_paper));
		assertEquals("86分", text(report, R.id.forecast_data_fen));
		// the server's mock starts five minutes from now: sign up, then the exam room opens with its countdown
		match.findViewById(R.id.tv_sign_up).performClick();
		StandIn.nextScreen(match, 2);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		Activity countdown = PastPaperTest.open(match, R.id.tv_sign_up, MokaoCountDownActivity.class);
		assertTrue(text(countdown, R.id.tv_time), text(countdown, R.id.tv_time).matches("0[0-4]:[0-5]\\d"));
		// in its last ten seconds (a mock that starts sooner) it sounds the alarm, then opens the paper
		Activity soon = Robolectric.buildActivity(MokaoCountDownActivity.class, new Intent(countdown.getIntent())
				.putExtra("BeginDate", System.currentTimeMillis() / 1000 + 11)).setup().get();
		Intent opened = StandIn.nextScreen(soon, 15);
		assertEquals("考试马上开始", text(soon, R.id.tv_Examination_content));
		assertEquals(DisplayPapersActivity.class.getName(), opened.getComponent().getClassName());

		// the match screen opened anew shows the sign-up the server kept
		ExamApplication.HadEntry = false;
		match = PastPaperTest.open(home, R.id.g_banner_layout2, MoKaoMatchActivity.class);
		assertEquals("进入考场", text(match, R.id.tv_sign_up));
		// the paper as 进入考场 opens it once the mock has begun (the bundle of MoKaoingFragment); its answers are handed in
		Bundle bundle = new Bundle();
		bundle.putInt("SubjectID", ExamApplication.getSubjectID());
		bundle.putString("DisplayTitle", "模考大赛");
		bundle.putInt("PaperId", 1);
		bundle.putInt("ExamType", 37);
		bundle.putString("ParseMark", "PaperResult");
		IntentUtil.startDisplayPapersAcitvity(match, bundle);
		Activity paper = PastPaperTest.open((View) null, match, DisplayPapersActivity.class);
		PastPaperTest.find(paper.getWindow().getDecorView(), ChoicePapersAnswerView.class, "A").performClick();
		Activity cart = PastPaperTest.open(paper, R.id.datika_btn, AnswerCartActivity.class);
		cart.findViewById(R.id.btn_submit).performClick();
		PastPaperTest.open(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive), cart, MoKaoMatchActivity.class);

		// the match screen opened anew (the app started again) keeps the paper handed in: no second entry, the score comes later
		ExamApplication.HadSubmitPager = false;
		match = PastPaperTest.open(home, R.id.g_banner_layout2, MoKaoMatchActivity.class);
		assertEquals("考试结束10分钟后出成绩", text(match, R.id.tv_sign_up));
	}

	@Test
	public void leavingTheMockPapersAsTheyArriveClosesQuietly() throws Exception {
		PastPaperTest.leaveAsThePapersArrive(SimulationPaperActivity.class, SimulationPaperFragment.class);
	}

	@Test
	public void leavingTheMockReportBeforeItsAnalysisArrivesClosesQuietly() throws Exception {
		StandIn.pointAppAtServer();
		// as the user's past mock opens its data report (MoKaoedFragment)
		Bundle bundle = new Bundle();
		bundle.putInt("PaperId", 1);
		bundle.putInt("ExamFightId", 1);
		bundle.putDouble("PaperScore", 150);
		bundle.putDouble("UserScore", 86);
		bundle.putString("PaperName", "2024年成考语文真题");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DataReportMokaoActivity.class).putExtra("bundle", bundle);
		CountDownLatch network = StandIn.holdWorkers();
		ActivityController<DataReportMokaoActivity> controller = Robolectric.buildActivity(DataReportMokaoActivity.class, open).setup().visible();
		DataReportMokaoActivity report = controller.get();
		Fragment analysis = null;
		for (Fragment f : report.getSupportFragmentManager().getFragments()) {
			analysis = f instanceof MokaoJiexiFragment ? f : analysis;
		}
		Field handler = MokaoJiexiFragment.class.getDeclaredField("CaptacityReportHanlder");
		handler.setAccessible(true);
		Handler replies = (Handler) handler.get(analysis);
		network.countDown();
		for (int ms = 0; ms < 5000 && !replies.hasMessages(0x111); ms += 20) {
			Thread.sleep(20);
		}
		assertTrue(replies.hasMessages(0x111)); // the analysis's "Success" (an empty message)
		// the user goes back before the analysis arrives: the closing steps run the queue, so the reply is
		// held back and handed in once the screen has closed, as a slower reply arrives
		replies.removeMessages(0x111);
		report.finish();
		controller.pause().stop().destroy();
		replies.sendEmptyMessage(0x111);
		assertNull(StandIn.nextScreen(report, 1));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.getWindow().getDecorView().findViewById(id)).getText().toString();
	}
}
