package com.solvito.newer.tiku.chapter_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.chapter_fragment.PingjiaFragment;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.PastPaperTest;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.ChapterPingjiaAcitvity;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.db.VedioTime;
import com.solvito.tiku.player.HqPlayerHolder;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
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
		// its 练习 tab offers the lesson's exercise point
		assertEquals("第一章 基础知识·考点一", ((TextView) player.get().findViewById(R.id.zhang_jie_dian)).getText().toString());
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

	@Test
	public void aLessonLeftMidwayForTheNextKeepsItsPlaceUnderItsOwnId() throws Exception {
		StandIn.pointAppAtServer();
		StandIn.runServices();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		ListView tree = (ListView) home.findViewById(android.R.id.list);
		row(tree, 2).findViewById(R.id.fram_control).performClick();
		row(tree, 3).findViewById(R.id.btn_practice).performClick();
		ActivityController<CCPlayChapterActivity> player = Robolectric.buildActivity(CCPlayChapterActivity.class, StandIn.nextScreen(home, 1)).setup();
		player.get().findViewById(R.id.wifi_play_btn).performClick();
		for (int i = 0; i < 50 && HqPlayerHolder.getCurrentPosition() <= 0; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		// paused midway, then on to the next lesson
		player.get().findViewById(R.id.ImagePlay).performClick();
		assertTrue(HqPlayerHolder.getCurrentPosition() > 0);
		player.get().findViewById(R.id.im_playNext).performClick();
		DataHelper times = new DataHelper(player.get());
		VedioTime kept = times.getVedioTime("chapter1");
		times.Close();
		assertTrue(kept != null && Long.parseLong(kept.getLen()) > 0);
		player.pause().stop().destroy();
	}

	/** The text of the first TextView whose text starts with that, else null. */
	static String text(View v, String start) {
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) {
			return ((TextView) v).getText().toString();
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			String found = text(((android.view.ViewGroup) v).getChildAt(i), start);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void aLessonsRatingsKeepEachRatersStarsNameAndDayAndTheHeaderAveragesThem() throws Exception {
		StandIn.pointAppAtServer();
		StandIn.runServices();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		ListView tree = (ListView) home.findViewById(android.R.id.list);
		row(tree, 2).findViewById(R.id.fram_control).performClick();
		row(tree, 3).findViewById(R.id.btn_practice).performClick();
		ActivityController<CCPlayChapterActivity> player = Robolectric.buildActivity(CCPlayChapterActivity.class, StandIn.nextScreen(home, 1)).setup().visible();
		player.get().findViewById(R.id.btn_pingjia).performClick();
		StandIn.nextScreen(player.get(), 2);
		PingjiaFragment pingjia = null;
		for (Fragment f : player.get().getSupportFragmentManager().getFragments()) {
			pingjia = f instanceof PingjiaFragment ? (PingjiaFragment) f : pingjia;
		}
		View page = pingjia.getView();
		ListView ratings = ((MyPullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
		// other learners rated this lesson; the next one (1002, as the player turns to it) has none yet: its message (HTML) invites the first
		assertEquals("共4次", ((TextView) ratings.getAdapter().getView(0, null, ratings).findViewById(R.id.tv_comment_number)).getText().toString());
		pingjia.loadData(1002);
		StandIn.nextScreen(player.get(), 2);
		assertEquals("暂无任何评价 ,我要评价", text(page, "暂无任何评价"));

		rate(player.get(), page, 5, 4, 3);
		View head = ratings.getAdapter().getView(0, null, ratings);
		assertEquals("共1次", ((TextView) head.findViewById(R.id.tv_comment_number)).getText().toString());
		assertEquals("5.0分", ((TextView) head.findViewById(R.id.tv_zyNengli_score)).getText().toString());
		View first = ratings.getAdapter().getView(1, null, ratings);
		assertEquals("考生", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
		assertEquals(java.time.LocalDate.now().toString(), ((TextView) first.findViewById(R.id.comment_data)).getText().toString());

		rate(player.get(), page, 1, 2, 3);
		head = ratings.getAdapter().getView(0, null, ratings);
		assertEquals("共2次", ((TextView) head.findViewById(R.id.tv_comment_number)).getText().toString());
		assertEquals("3.0分", ((TextView) head.findViewById(R.id.tv_zyNengli_score)).getText().toString());
		assertEquals("3.0分", ((TextView) head.findViewById(R.id.tv_ktFengCai_score)).getText().toString());
		player.pause().stop().destroy();
	}

	/** Rates the lesson from its ratings page (我要评价) with the three stars and comes back to the page. */
	private static void rate(Activity player, View page, int professional, int style, int information) throws Exception {
		page.findViewById(R.id.btn_pingjia_assess).performClick();
		Intent rate = StandIn.nextScreen(player, 1);
		ChapterPingjiaAcitvity form = Robolectric.buildActivity(ChapterPingjiaAcitvity.class, rate).setup().get();
		((RatingBar) form.findViewById(R.id.rating_zy)).setRating(professional);
		((RatingBar) form.findViewById(R.id.rating_kt)).setRating(style);
		((RatingBar) form.findViewById(R.id.rating_zl)).setRating(information);
		((EditText) form.findViewById(R.id.et_chapter_pingjia)).setText("讲得清楚");
		form.findViewById(R.id.btn_submit_pingjia).performClick();
		StandIn.nextScreen(form, 2);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
		Shadows.shadowOf(player).receiveResult(rate, Activity.RESULT_OK, null);
		StandIn.nextScreen(player, 2);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
