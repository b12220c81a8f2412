package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.dialog.DaKaFutureDialog;
import com.solvito.newer.tiku.test_fragment.DakaZongLXFragment;
import com.solvito.newer.tiku.test_fragment.DakaZongNLFragment;
import com.solvito.newer.tiku.tools.DakaHaiBaoShareDialog;
import com.solvito.newer.tiku.view.ChoicePapersAnswerDakaView;
import com.solvito.tiku.info.DaKaHistoryInfo;
import com.solvito.tiku.view.HintDialog;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DaKaActivityTest {

	@Test
	public void aCheckInOfTodaysCircleIsCountedInItsLog() throws Exception {
		StandIn.pointAppAtServer();
		DaKaActivity daka = Robolectric.buildActivity(DaKaActivity.class).setup().visible().get();
		StandIn.nextScreen(daka, 2);
		RecyclerView today = daka.findViewById(R.id.daka_recyclerView);
		today.getChildAt(0).findViewById(R.id.layout).performClick();
		Intent next = StandIn.nextScreen(daka, 2);
		assertEquals(DaKaYingActivity.class.getName(), next.getComponent().getClassName());
		DaKaYingActivity circle = Robolectric.buildActivity(DaKaYingActivity.class, next).setup().visible().get();
		StandIn.nextScreen(circle, 2);
		int logs = ((ListView) circle.findViewById(R.id.daka_log_list)).getAdapter().getCount();

		circle.findViewById(R.id.lianxi_btn).performClick();
		next = StandIn.nextScreen(circle, 2);
		assertEquals(DaKaPaperActivity.class.getName(), next.getComponent().getClassName());
		DaKaPaperActivity paper = Robolectric.buildActivity(DaKaPaperActivity.class, next).setup().visible().get();
		StandIn.nextScreen(paper, 2);
		answerFirstOptions(paper.findViewById(R.id.pager));
		paper.findViewById(R.id.submit).performClick();
		next = StandIn.nextScreen(paper, 3);
		assertEquals(DaKaReportActivity.class.getName(), next.getComponent().getClassName());
		DaKaReportActivity report = Robolectric.buildActivity(DaKaReportActivity.class, next).setup().visible().get();
		StandIn.nextScreen(report, 2);
		assertEquals("单项选择题", ((TextView) report.findViewById(R.id.question_type)).getText().toString());
		// the report offers the check-in poster with the streak
		assertEquals("已连续打卡1天", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info)).getText().toString());
		StandIn.nextScreen(circle, 1);
		assertEquals("已打卡", ((TextView) circle.findViewById(R.id.submit)).getText().toString());

		// the circle opened again lists the new check-in
		DaKaYingActivity again = Robolectric.buildActivity(DaKaYingActivity.class, circle.getIntent()).setup().visible().get();
		StandIn.nextScreen(again, 2);
		ListView log = again.findViewById(R.id.daka_log_list);
		assertEquals(logs + 1, log.getAdapter().getCount());
		// the new entry is the user's own, with this check-in's questions and rate (the first options are both wrong)
		View mine = log.getAdapter().getView(logs, null, log);
		assertEquals("考生", ((TextView) mine.findViewById(R.id.name)).getText().toString());
		assertEquals("2", ((TextView) mine.findViewById(R.id.ti_num)).getText().toString());
		assertEquals("0", ((TextView) mine.findViewById(R.id.rate)).getText().toString());
	}

	@Test
	public void theOverallRankingsComeBackAfterARotation() throws Exception {
		StandIn.pointAppAtServer();
		ActivityController<DaKaZongRankActivity> controller = Robolectric.buildActivity(DaKaZongRankActivity.class).setup().visible();
		StandIn.nextScreen(controller.get(), 2);
		controller.recreate();
		StandIn.nextScreen(controller.get(), 2);
		// both ranking pages the system rebuilt list their rows again
		int pages = 0;
		for (androidx.fragment.app.Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
			if (page instanceof DakaZongLXFragment || page instanceof DakaZongNLFragment) {
				assertTrue(((ListView) page.getView().findViewById(R.id.listview)).getAdapter().getCount() > 0);
				pages++;
			}
		}
		assertEquals(2, pages);
	}

	@Test
	public void practiceOpensOnlyOnceTheCirclesThemeIsKnown() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DaKaYingActivity.class).putExtra("CircleID", 1);
		ActivityController<DaKaYingActivity> controller = Robolectric.buildActivity(DaKaYingActivity.class, open);
		DaKaYingActivity circle = controller.create().get();
		// before the theme arrives a tap would open the practice of theme -1
		boolean before = circle.findViewById(R.id.lianxi_btn).isEnabled();
		controller.start().resume().visible();
		StandIn.nextScreen(circle, 2);
		assertFalse(before);
		assertTrue(circle.findViewById(R.id.lianxi_btn).isEnabled());
	}

	@Test
	public void aThemeWhoseQuestionsAreNotOutYetOpensAnEmptyPractice() throws Exception {
		StandIn.pointAppAtServer();
		// the stand-in's theme 2 has no questions yet (GetCheckInQuestion_2.json)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DaKaPaperActivity.class)
				.putExtra("CircleID", 1).putExtra("themeId", 2);
		DaKaPaperActivity paper = Robolectric.buildActivity(DaKaPaperActivity.class, open).setup().visible().get();
		StandIn.nextScreen(paper, 2);
		assertFalse(paper.isFinishing());
		assertEquals(0, ((ViewPager) paper.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void allCardsChangeTheListOnlyWhenItIsToldOfThem() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DaKaAllCardActivity.class)
				.putExtra("CircleID", 1).putExtra("themeId", 1);
		CountDownLatch network = StandIn.holdWorkers();
		DaKaAllCardActivity all = Robolectric.buildActivity(DaKaAllCardActivity.class, open).setup().visible().get();
		ListView list = all.findViewById(R.id.list);
		network.countDown();
		// the cards arrive while the screen is busy (its reply waits in the queue)
		for (int ms = 0; ms < 5000 && !all.mHandler.hasMessages(1); ms += 20) {
			Thread.sleep(20);
		}
		assertTrue(all.mHandler.hasMessages(1));
		// the list counts what it was last told; the adapter must not hold more before the reply is handled
		assertEquals(list.getCount(), list.getAdapter().getCount());
		StandIn.nextScreen(all, 1);
		assertEquals(1, list.getCount());
	}

	@Test
	public void aCardWithoutASignDateShowsAsACardStillToCome() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DaKaAllCardActivity.class)
				.putExtra("CircleID", 1).putExtra("themeId", 1);
		DaKaAllCardActivity all = Robolectric.buildActivity(DaKaAllCardActivity.class, open).setup().visible().get();
		StandIn.nextScreen(all, 2);
		// the cards' reply lists a card whose sign date is empty
		DaKaHistoryInfo card = new DaKaHistoryInfo();
		card.Id = 3;
		card.CircleId = 1;
		card.Title = "阅读理解练习";
		card.SignDate = "";
		card.TotalQuestionNum = 2;
		ArrayList<DaKaHistoryInfo> cards = new ArrayList<DaKaHistoryInfo>();
		cards.add(card);
		all.mHandler.obtainMessage(1, cards).sendToTarget();
		StandIn.nextScreen(all, 1);
		ListView list = all.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("", ((TextView) row.findViewById(R.id.date)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.lock).getVisibility());
		row.findViewById(R.id.layout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DaKaFutureDialog);
		assertNull(StandIn.nextScreen(all, 1));
	}

	@Test
	public void leavingThePracticeWhileItsQuestionsLoadShowsNothingOnTheClosedPage() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DaKaPaperActivity.class)
				.putExtra("CircleID", 1).putExtra("themeId", 1);
		CountDownLatch network = StandIn.holdWorkers();
		ActivityController<DaKaPaperActivity> controller = Robolectric.buildActivity(DaKaPaperActivity.class, open);
		DaKaPaperActivity paper = controller.setup().get();
		// the user goes back before the questions are in; they arrive after the page is gone
		paper.finish();
		controller.pause().stop().destroy();
		network.countDown();
		StandIn.nextScreen(paper, 2);
		assertNull(((ViewPager) paper.findViewById(R.id.pager)).getAdapter());
		assertFalse(ShadowDialog.getLatestDialog() instanceof HintDialog);
	}

	@Test
	public void leavingTheReportBeforeItsPosterArrivesShowsNoPoster() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DaKaReportActivity.class)
				.putExtra("CircleID", 1).putExtra("themeId", 1).putExtra("useCard", 2);
		ActivityController<DaKaReportActivity> controller = Robolectric.buildActivity(DaKaReportActivity.class, open);
		DaKaReportActivity report = controller.create().start().resume().get();
		// the user goes back at once, before the poster's card info is in
		report.finish();
		controller.pause().stop().destroy();
		StandIn.nextScreen(report, 2);
		assertFalse(ShadowDialog.getLatestDialog() instanceof DakaHaiBaoShareDialog);
	}

	/** Picks the first option of every question page the pager holds. */
	private static void answerFirstOptions(View v) throws Exception {
		if (v instanceof ChoicePapersAnswerDakaView) {
			v.performClick();
			StandIn.nextScreen((android.app.Activity) v.getContext(), 1);
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = ((ViewGroup) v).getChildAt(i);
				answerFirstOptions(c);
				if (c instanceof ChoicePapersAnswerDakaView) {
					return;
				}
			}
		}
	}
}
