package com.solvito.newer.tiku.chapter_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.chapter_fragment.ChapterDownHandoutFragment;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.tiku.chapter.download.ChapterDownloadActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.download.HqHlsDownloadManager;
import com.solvito.tiku.chapter.download.JiangyiDownloadFragment;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadFolderActivityTest {

	@Test
	public void aDownloadedChapterIsListedInTheDownloadFolderAndPlaysFromThere() throws Exception {
		StandIn.pointAppAtServer();
		StandIn.runServices();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		ListView tree = (ListView) home.findViewById(android.R.id.list);
		CCPlayChapterActivityTest.row(tree, 1).findViewById(R.id.Im_chapter_download).performClick();
		Activity load = open(StandIn.nextScreen(home, 1));
		StandIn.nextScreen(load, 2); // its chapter list loads
		ListView chapters = (ListView) load.findViewById(android.R.id.list);
		CCPlayChapterActivityTest.row(chapters, 1).findViewById(R.id.btn_practice).performClick();
		// on mobile data the app asks first
		StandIn.nextScreen(load, 1);
		View positive = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.btn_positive) != null) positive = d.findViewById(R.id.btn_positive);
		}
		positive.performClick();
		for (int i = 0; i < 50 && !MediaUtil.getHqLocalM3u8File("chapter1").exists(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		StandIn.nextScreen(load, 1);
		assertEquals("已下载", ((TextView) CCPlayChapterActivityTest.row(chapters, 1).findViewById(R.id.btn_practice)).getText().toString());

		load.findViewById(R.id.chapter_loadnumber_lin).performClick();
		Activity folder = open(StandIn.nextScreen(load, 1));
		ListView folders = (ListView) folder.findViewById(android.R.id.list);
		assertEquals("1节课", ((TextView) CCPlayChapterActivityTest.row(folders, 0).findViewById(R.id.live_state)).getText().toString());
		CCPlayChapterActivityTest.row(folders, 0).performClick();
		Activity lessons = open(StandIn.nextScreen(folder, 1));
		assertTrue(lessons instanceof ChapterDownloadActivity);
		ListView videos = (ListView) lessons.findViewById(android.R.id.list);
		CCPlayChapterActivityTest.row(videos, 0).findViewById(R.id.btn_download).performClick();
		Intent play = StandIn.nextScreen(lessons, 1);
		assertTrue(play.getBooleanExtra("download", false));
		ActivityController<CCPlayChapterActivity> player = Robolectric.buildActivity(CCPlayChapterActivity.class, play).setup();
		TextView duration = (TextView) player.get().findViewById(R.id.videoDuration);
		for (int i = 0; i < 50 && !"00:02".contentEquals(duration.getText()); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals("00:02", duration.getText().toString());
		player.pause().stop().destroy();
		// not in edit mode: the first Back closes the downloaded lessons
		lessons.onBackPressed();
		assertTrue(lessons.isFinishing());
	}

	@Test
	public void aDownloadedHandoutIsListedWithItsSize() throws Exception {
		StandIn.pointAppAtServer();
		StandIn.runServices();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		ListView tree = (ListView) home.findViewById(android.R.id.list);
		CCPlayChapterActivityTest.row(tree, 1).findViewById(R.id.Im_chapter_download).performClick();
		FragmentActivity load = (FragmentActivity) open(StandIn.nextScreen(home, 1));
		load.findViewById(R.id.btn_second).performClick();
		StandIn.nextScreen(load, 2); // the handout page's chapter list loads
		ListView chapters = list(fragment(load, ChapterDownHandoutFragment.class).getView());
		CCPlayChapterActivityTest.row(chapters, 1).findViewById(R.id.btn_practice).performClick();
		StandIn.nextScreen(load, 1);
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.btn_positive) != null) d.findViewById(R.id.btn_positive).performClick();
		}
		TextView downloaded = load.findViewById(R.id.disk_space);
		for (int i = 0; i < 10 && !downloaded.getText().toString().startsWith("已下载 0.1K"); i++) {
			StandIn.nextScreen(load, 1);
		}
		assertTrue(downloaded.getText().toString(), downloaded.getText().toString().startsWith("已下载 0.1K"));

		load.findViewById(R.id.chapter_loadnumber_lin).performClick();
		Activity folder = open(StandIn.nextScreen(load, 1));
		ListView folders = (ListView) folder.findViewById(android.R.id.list);
		assertEquals("1份讲义", ((TextView) CCPlayChapterActivityTest.row(folders, 0).findViewById(R.id.info)).getText().toString());
		CCPlayChapterActivityTest.row(folders, 0).performClick();
		FragmentActivity lessons = (FragmentActivity) open(StandIn.nextScreen(folder, 1));
		lessons.findViewById(R.id.btn_jiangyi).performClick();
		StandIn.nextScreen(lessons, 1);
		// the 110-byte handout, in M as the list shows sizes
		ListView handouts = list(fragment(lessons, JiangyiDownloadFragment.class).getView());
		assertEquals("0.00M", ((TextView) CCPlayChapterActivityTest.row(handouts, 0).findViewById(R.id.tv_download_size)).getText().toString());
	}

	@Test
	public void theHandoutDeletedIsTheOneLongPressedThoughAnotherFinishesMeanwhile() throws Exception {
		StandIn.pointAppAtServer();
		StandIn.runServices();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		DataSetHandout.init(app);
		DataSetHandout.addDownloadInfo(handout(1101, 20));
		Intent intent = new Intent(app, ChapterDownloadActivity.class).putExtra("SubjectId", 7).putExtra("currentTag", 1);
		FragmentActivity lessons = Robolectric.buildActivity(ChapterDownloadActivity.class, intent).setup().visible().get();
		StandIn.nextScreen(lessons, 1);
		ListView handouts = list(fragment(lessons, JiangyiDownloadFragment.class).getView());
		handouts.getChildAt(handouts.getHeaderViewsCount() - handouts.getFirstVisiblePosition()).performLongClick();
		// while the question shows, a handout of an earlier section finishes and lists first
		DataSetHandout.addDownloadInfo(handout(1102, 10));
		app.sendBroadcast(new Intent("handout.service.downloading").putExtra("status", 400));
		StandIn.nextScreen(lessons, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertNull(DataSetHandout.getDownloadInfo("1101"));
		assertNotNull(DataSetHandout.getDownloadInfo("1102"));
	}

	private static DownloadInfo handout(int handoutId, int siteId) {
		DownloadInfo info = new DownloadInfo("v" + handoutId, 0, handoutId, "http://127.0.0.1/" + handoutId + ".pdf", "讲义" + handoutId, siteId, 1, 7);
		info.setStatus(400);
		return info;
	}

	@Test
	public void afterTheFolderScreenIsRecreatedItsEditButtonStillWorks() throws Exception {
		StandIn.pointAppAtServer();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		ActivityController<DownloadFolderActivity> controller = Robolectric.buildActivity(DownloadFolderActivity.class).setup().visible();
		StandIn.nextScreen(controller.get(), 1);
		// e.g. a rotation: the tab pages come back from the saved state
		DownloadFolderActivity folder = controller.recreate().get();
		StandIn.nextScreen(folder, 1);
		folder.getbtn_right().performClick();
		assertEquals("取消", folder.getbtn_right().getText().toString());
		assertEquals(View.VISIBLE, folder.findViewById(R.id.lin_control).getVisibility());
	}

	@Test
	public void afterTheDownloadedLessonsScreenIsRecreatedItsEditButtonStillWorks() throws Exception {
		StandIn.pointAppAtServer();
		StandIn.runServices();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		ActivityController<ChapterDownloadActivity> controller = Robolectric.buildActivity(ChapterDownloadActivity.class).setup().visible();
		StandIn.nextScreen(controller.get(), 1);
		// e.g. a rotation: the video and handout pages come back from the saved state
		ChapterDownloadActivity lessons = controller.recreate().get();
		StandIn.nextScreen(lessons, 1);
		lessons.getbtn_right().performClick();
		assertEquals("取消", lessons.getbtn_right().getText().toString());
		assertEquals(View.VISIBLE, lessons.findViewById(R.id.lin_control).getVisibility());
	}

	@Test
	public void aPlaylistWithSegmentsFromTheHostRootDownloads() throws Exception {
		String server = StandIn.pointAppAtServer();
		final AtomicReference<String> result = new AtomicReference<>();
		HqHlsDownloadManager.getInstance().start("chapter1-root", server + "/media/lorlanex.com/chapter1/root.m3u8", new HqHlsDownloadManager.Callback() {
			@Override public void onProgress(String videoId, int progress) {}
			@Override public void onSuccess(String videoId, String localM3u8Path) { result.set("done"); }
			@Override public void onError(String videoId, String msg) { result.set(msg); }
			@Override public void onPaused(String videoId) { result.set("paused"); }
		});
		for (int i = 0; i < 50 && result.get() == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals("done", result.get());
		assertEquals(2632, new java.io.File(MediaUtil.getHqLocalM3u8File("chapter1-root").getParentFile(), "segments/seg-0.ts").length());
	}

	private static Fragment fragment(FragmentActivity a, Class<? extends Fragment> type) {
		return a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
	}

	private static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = list(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().visible().get();
	}
}
