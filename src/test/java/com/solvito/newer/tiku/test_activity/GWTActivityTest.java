package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_fragment.GWTRank1Fragment;
import com.solvito.newer.tiku.test_fragment.GWTRank2Fragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.live.vod.GWTPDF1Activity;
import com.solvito.wantiku.R;
import com.example.pdflibrary.PDFView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GWTActivityTest {

	@Test
	public void specialTrainingTaskFromHomeStaysClosedWhenItsOrderIsNotPaid() throws Exception {
		Activity gwt = HomeGrid.open(HomeGrid.home(), "跟我特训", GWTActivity.class);
		AdapterView<?> list = gwt.findViewById(R.id.listview);
		assertEquals("语文闯关特训  30天冲刺  128人参加", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		Activity intro = PastPaperTest.open(null, gwt, GwtPingjiaActivity.class);
		assertEquals("99.0元加入", HomeGrid.text(intro.getWindow().getDecorView(), R.id.bottom_btn));
		Activity pay = PastPaperTest.open(intro, R.id.bottom_btn, SecurePayInfoActivity.class);
		pay.findViewById(R.id.btn_submit).performClick();
		assertNull(StandIn.nextScreen(pay, 3));
		assertEquals("未支付：支付未开通", ShadowToast.getTextOfLatestToast());
		// the task is still not bought: its row opens the introduction again, not the levels
		list.performItemClick(null, 0, 0);
		PastPaperTest.open(null, gwt, GwtPingjiaActivity.class);
	}

	@Test
	public void rewardLevelStepsChangeTheListOnlyWhenItIsToldOfThem() throws Exception {
		StandIn.pointAppAtServer();
		// as the task's level list opens its first level when that level is a reward level
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GWTGuanKa2Activity.class)
				.putExtra("status", 0).putExtra("TaskLevelId", 2).putExtra("GK_title_num", 1)
				.putExtra("position", 0).putExtra("title", "奖励关卡").putExtra("isPreComplete", true);
		CountDownLatch network = StandIn.holdWorkers();
		GWTGuanKa2Activity level = Robolectric.buildActivity(GWTGuanKa2Activity.class, open).setup().visible().get();
		ListView list = level.findViewById(R.id.listview);
		network.countDown();
		// the steps arrive while the screen is busy (their reply waits in the queue)
		watch(list);
		// the list counts what it was last told; the adapter must not hold more before the reply is handled
		assertEquals(list.getCount(), list.getAdapter().getCount());
		StandIn.nextScreen(level, 1);
		assertEquals(2, list.getCount());
	}

	@Test
	public void bothRankingTabsChangeTheirListsOnlyWhenTheyAreToldOfThem() throws Exception {
		StandIn.pointAppAtServer();
		// as a finished task's result level opens its ranking
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GWTRankActivity.class).putExtra("TaskId", 1);
		CountDownLatch network = StandIn.holdWorkers();
		GWTRankActivity rank = Robolectric.buildActivity(GWTRankActivity.class, open).setup().visible().get();
		ListView score = null, answers = null;
		for (Object f : rank.getSupportFragmentManager().getFragments()) {
			if (f instanceof GWTRank1Fragment) {
				score = ((GWTRank1Fragment) f).mListView;
			} else if (f instanceof GWTRank2Fragment) {
				answers = ((GWTRank2Fragment) f).mListView;
			}
		}
		network.countDown();
		// the rankings arrive while the screen is busy (their replies wait in the queue)
		watch(score, answers);
		// each list counts what it was last told; its adapter must not hold more before the reply is handled
		assertEquals(score.getCount(), score.getAdapter().getCount());
		assertEquals(answers.getCount(), answers.getAdapter().getCount());
		StandIn.nextScreen(rank, 1);
		assertEquals(2, score.getCount());
		assertEquals(3, answers.getCount());
	}

	@Test
	public void aVideoPlayedAgainAfterLeavingFullscreenAndABackgroundTripPlays() throws Exception {
		StandIn.pointAppAtServer();
		// a reward level whose one step is a video (the stand-in's level 3)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GWTGuanKa2Activity.class)
				.putExtra("status", 0).putExtra("TaskLevelId", 3).putExtra("GK_title_num", 1)
				.putExtra("position", 0).putExtra("title", "奖励关卡").putExtra("isPreComplete", true);
		ActivityController<GWTGuanKa2Activity> controller = Robolectric.buildActivity(GWTGuanKa2Activity.class, open).setup().visible();
		GWTGuanKa2Activity level = controller.get();
		StandIn.nextScreen(level, 2);
		ListView list = level.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("播放", ((TextView) row.findViewById(R.id.study)).getText().toString());
		row.findViewById(R.id.study).performClick();
		StandIn.nextScreen(level, 2);
		// back from fullscreen, then the app goes to the background and comes back
		level.findViewById(R.id.play_back).performClick();
		controller.pause().stop();
		StandIn.nextScreen(level, 1);
		controller.restart().start().resume();
		StandIn.nextScreen(level, 1);
		row.findViewById(R.id.study).performClick();
		StandIn.nextScreen(level, 4);
		assertNotEquals("00:00", ((TextView) level.findViewById(R.id.playDuration)).getText().toString());
	}

	@Test
	public void aRewardLevelsHandoutIsHandedToItsViewerOnTheMainThread() throws Exception {
		Intent handout = openRewardLevelsHandout();
		ActivityController<GWTPDF1Activity> pdf = Robolectric.buildActivity(GWTPDF1Activity.class, handout);
		Thread[] viewer = watchPdfViewer(pdf.get());
		pdf.setup().visible();
		StandIn.nextScreen(pdf.get(), 2);
		assertEquals(Looper.getMainLooper().getThread(), viewer[0]);
	}

	@Test
	public void aHandoutWhoseTeacherLookupFindsNoTeacherSaysSo() throws Exception {
		Intent handout = openRewardLevelsHandout();
		HttpServer noTeacher = noTeacherServer();
		try {
			GWTPDF1Activity pdf = Robolectric.buildActivity(GWTPDF1Activity.class, handout).setup().visible().get();
			StandIn.nextScreen(pdf, 2);
			assertEquals("暂无老师信息", HomeGrid.text(pdf.getWindow().getDecorView(), R.id.teacher));
			pdf.findViewById(R.id.btn).performClick();
			assertEquals("暂无老师信息", ShadowToast.getTextOfLatestToast());
		} finally {
			noTeacher.stop(0);
			StandIn.pointAppAtServer();
		}
	}

	/** The stand-in's reward level 2 as its level list opens it, and the intent its handout step (终极密押讲义) starts. */
	private static Intent openRewardLevelsHandout() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GWTGuanKa2Activity.class)
				.putExtra("status", 0).putExtra("TaskLevelId", 2).putExtra("GK_title_num", 1)
				.putExtra("position", 0).putExtra("title", "奖励关卡").putExtra("isPreComplete", true);
		GWTGuanKa2Activity level = Robolectric.buildActivity(GWTGuanKa2Activity.class, open).setup().visible().get();
		StandIn.nextScreen(level, 2);
		ListView list = level.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("查看", ((TextView) row.findViewById(R.id.study)).getText().toString());
		row.findViewById(R.id.study).performClick();
		Intent handout = StandIn.nextScreen(level, 2);
		assertEquals(GWTPDF1Activity.class.getName(), handout.getComponent().getClassName());
		return handout;
	}

	/** Before the screen is created: its layout's PDF view records the thread that hands it the document. */
	static Thread[] watchPdfViewer(Activity screen) {
		Thread[] viewer = new Thread[1];
		LayoutInflater.from(screen).setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				return !PDFView.class.getName().equals(name) ? null : new PDFView(context, attrs) {
					@Override
					public Configurator fromStream(InputStream stream) {
						viewer[0] = Thread.currentThread();
						return super.fromStream(stream);
					}
				};
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				return onCreateView(null, name, context, attrs);
			}
		});
		return viewer;
	}

	/** Points the app's api host at a server that answers every call as one without a teacher for the screen does. */
	static HttpServer noTeacherServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"MsgCode\":\"0\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		ExamApplication.url_api566 = "http://127.0.0.1:" + server.getAddress().getPort();
		return server;
	}

	/** Gives the app's threads time (at most 3 s) to answer, without running the main looper; ends early when a list's adapter holds other than the list was told. */
	private static void watch(ListView... lists) throws InterruptedException {
		for (int ms = 0; ms < 3000; ms += 20) {
			for (ListView list : lists) {
				if (list.getCount() != list.getAdapter().getCount()) {
					return;
				}
			}
			Thread.sleep(20);
		}
	}
}
