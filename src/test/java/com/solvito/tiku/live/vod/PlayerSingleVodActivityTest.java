package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.test_fragment.LiveTab;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.wantiku.R;
import com.gensee.entity.ChatMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayerSingleVodActivityTest {

	@Test
	public void aRecordedCourseOpensItsRecordingInTheVodPlayerAndPlaysIt() throws Exception {
		Intent vod = LiveTab.clickInRow(LiveTab.open(), 4, R.id.Im_play_state_name);
		assertEquals(PlayerSingleVodActivity.class.getName(), vod.getComponent().getClassName());
		assertEquals("v5", vod.getStringExtra("play_param"));
		assertEquals("5", vod.getStringExtra("courseId"));
		assertTrue(vod.getBooleanExtra("isPlayBack", false));
		PlayerSingleVodActivity player = Robolectric.buildActivity(PlayerSingleVodActivity.class, vod).setup().get();
		assertTrue(!player.isFinishing());
		// the Gensee site knows the recording (two hours); it plays on as app time passes
		StandIn.nextScreen(player, 2);
		assertEquals("02:00:00", ((TextView) player.findViewById(R.id.playDuration)).getText().toString());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("00:01:02", ((TextView) player.findViewById(R.id.videoDuration)).getText().toString());
	}

	private static Intent threeLessonCourse() throws Exception {
		StandIn.pointAppAtServer();
		// as the course's lessons open their replay (CourseLearningPresenter)
		Activity lessons = Robolectric.buildActivity(Activity.class).setup().get();
		PlayerSingleVodActivity.startActivity(lessons, "v5", "1", "5", true, 5);
		return Shadows.shadowOf(lessons).getNextStartedActivity();
	}

	@Test
	public void aThreeLessonCourseShowsItsSlidesLargeAndTheVideoSmall() throws Exception {
		PlayerSingleVodActivity player = Robolectric.buildActivity(PlayerSingleVodActivity.class, threeLessonCourse()).setup().get();
		assertEquals(View.VISIBLE, player.findViewById(R.id.docView).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.videoCasting).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.small_layout).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.small_vedio).getVisibility());
	}

	@Test
	public void aClosedPlayerStopsPlaying() throws Exception {
		ActivityController<PlayerSingleVodActivity> screen = Robolectric.buildActivity(PlayerSingleVodActivity.class, threeLessonCourse()).setup();
		PlayerSingleVodActivity player = screen.get();
		StandIn.nextScreen(player, 2);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		screen.pause().stop().destroy();
		TextView position = player.findViewById(R.id.videoDuration);
		String closedAt = position.getText().toString();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(closedAt, position.getText().toString());
	}

	@Test
	public void aRecordingsChatMessageJoinsTheChatListOnlyWhenTheListIsToldOfIt() throws Exception {
		PlayerSingleVodActivity player = Robolectric.buildActivity(PlayerSingleVodActivity.class, threeLessonCourse()).setup().visible().get();
		ListView chat = player.findViewById(R.id.chat_listview);
		ChatMsg said = new ChatMsg("老师讲得真清楚", "老师讲得真清楚", 0, "m1");
		Field sender = ChatMsg.class.getDeclaredField("sender");
		sender.setAccessible(true);
		sender.set(said, "小明");
		player.onChat(Collections.singletonList(said));
		// the chat's worker takes the message while the screen is busy (its notice waits in the queue)
		for (int ms = 0; ms < 3000 && chat.getCount() == chat.getAdapter().getCount(); ms += 20) {
			Thread.sleep(20);
		}
		// the list counts what it was last told; the adapter must not hold more before the notice is handled
		assertEquals(chat.getCount(), chat.getAdapter().getCount());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, chat.getCount());
	}

	@Test
	public void aRecordingsCommentsOpenedWithoutNetworkLoadOnAPullDownOnceItReturns() throws Exception {
		StandIn.pointAppAtServer();
		// a class's recorded lesson, as TrainBookActivity opens it (its player has the 评价 page)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PlayerSingleVodActivity.class)
				.putExtra("play_param", "v5").putExtra("Sectionid", "5").putExtra("TeacherId", "1")
				.putExtra("LectureUrl", "").putExtra("LecturePdfUrl", "").putExtra("DefaultShowVedio", true).putExtra("masterId", 0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		PlayerSingleVodActivity player = Robolectric.buildActivity(PlayerSingleVodActivity.class, open).setup().visible().get();
		Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		// the user turns to the 评价 page and pulls its list down
		((ViewPager) player.findViewById(R.id.pager)).setCurrentItem(2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Field comments = PlayerSingleVodActivity.class.getDeclaredField("mCommentFragment");
		comments.setAccessible(true);
		MyPullToRefreshListView pull = ((Fragment) comments.get(player)).getView().findViewById(R.id.list);
		long t = android.os.SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
		StandIn.nextScreen(player, 2);
		ListView list = pull.getRefreshableView();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
