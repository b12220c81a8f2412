package com.solvito.newer.tiku.chapter_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.PastPaperTest;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CCPlayChapterActivityTest {

	@Test
	public void theStudyTabsFreeLessonPlaysTheServersVideoAndALockedOneOffersThePurchaseAtItsPrice() throws Exception {
		StandIn.pointAppAtServer();
		StandIn.runServices();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		ListView tree = (ListView) home.findViewById(android.R.id.list);
		row(tree, 2).findViewById(R.id.fram_control).performClick();
		assertEquals("第一节 教育的概念", ((TextView) row(tree, 3).findViewById(R.id.caption)).getText().toString());

		row(tree, 4).findViewById(R.id.btn_practice).performClick();
		Intent buy = StandIn.nextScreen(home, 1);
		assertEquals(SecurePayInfo2Activity.class.getName(), buy.getComponent().getClassName());
		assertEquals(102, buy.getIntExtra("ExamSiteId", 0));
		// it shows the lesson's price (the preselected 12 months), and the home's level-4 membership plans
		SecurePayInfo2Activity pay = Robolectric.buildActivity(SecurePayInfo2Activity.class, buy).setup().get();
		StandIn.nextScreen(pay, 2);
		assertEquals("￥50.00", ((TextView) pay.findViewById(R.id.tv_huaxian_money)).getText().toString());
		assertEquals("98", ((TextView) pay.findViewById(R.id.price1)).getText().toString());

		row(tree, 3).findViewById(R.id.btn_practice).performClick();
		Intent play = StandIn.nextScreen(home, 1);
		ActivityController<CCPlayChapterActivity> player = Robolectric.buildActivity(CCPlayChapterActivity.class, play).setup();
		// the lesson's tabs and their pages get room under the video
		assertTrue(PastPaperTest.laidOut(player.get()).findViewById(R.id.pager).getHeight() > 0);
		player.get().findViewById(R.id.wifi_play_btn).performClick();
		// on mobile data the app says how much the lesson costs (its size carries its unit)
		assertEquals("正使用流量播放, 本视频约0.0K", ShadowToast.getTextOfLatestToast());
		TextView duration = (TextView) player.get().findViewById(R.id.videoDuration);
		for (int i = 0; i < 50 && !"00:02".contentEquals(duration.getText()); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		// the stand-in server's HLS playlist: two one-second segments
		assertEquals("00:02", duration.getText().toString());
		// played to its end, with no further lesson that has a video
		for (int i = 0; i < 50 && !"章节视频无法播放".equals(ShadowToast.getTextOfLatestToast()); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals("章节视频无法播放", ShadowToast.getTextOfLatestToast());
		player.pause().stop().destroy();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
