package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import start.StandIn;

/** The VIP replay download screens (videos and handouts of a course, and the downloads in progress). */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayDownloadTest {

	@Test
	public void afterARotationADownloadUpdateRedrawsTheShownReplayList() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ClassCourseList2Activity.class).putExtra("CourseId", "11");
		ActivityController<ClassCourseList2Activity> controller = Robolectric.buildActivity(ClassCourseList2Activity.class, open).setup().visible();
		StandIn.nextScreen(controller.get(), 1);
		// e.g. a rotation: both pages come back from the saved state
		ClassCourseList2Activity screen = controller.recreate().get();
		StandIn.nextScreen(screen, 1);
		LiveLoadFragment videos = (LiveLoadFragment) screen.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof LiveLoadFragment).findFirst().get();
		ListView list = list(videos.getView());
		AtomicInteger redrawn = new AtomicInteger();
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn.incrementAndGet();
			}
		});
		// the download service tells of a new state of a video
		screen.sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist").putExtra("flag", 0));
		StandIn.nextScreen(screen, 1);
		assertTrue(redrawn.get() > 0);
	}

	@Test
	public void theReplayListOpensWithoutANetworkAndReloadsWhenItIsBack() throws Exception {
		StandIn.pointAppAtServer();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveLoadActivity.class).putExtra("CourseId", "11");
		ActivityController<LiveLoadActivity> controller = Robolectric.buildActivity(LiveLoadActivity.class, open).setup().visible();
		LiveLoadActivity screen = controller.get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.include_network).getVisibility());
		controller.pause().resume();
		assertFalse(screen.isFinishing());
		// the network is back: the reloaded list follows the download service's updates
		Shadows.shadowOf(cm).setActiveNetworkInfo(network);
		screen.findViewById(R.id.reLoading).performClick();
		StandIn.nextScreen(screen, 1);
		AtomicInteger redrawn = new AtomicInteger();
		list(screen.findViewById(R.id.list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn.incrementAndGet();
			}
		});
		screen.sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist").putExtra("vodentity", new ArrayList<VodDownEntity>()));
		StandIn.nextScreen(screen, 1);
		assertTrue(redrawn.get() > 0);
	}

	@Test
	public void theEditButtonOfTheDownloadsInProgressWorksBeforeTheirListArrives() throws Exception {
		StandIn.pointAppAtServer();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveDownloadActivity.class).putExtra("id", "-1");
		LiveDownloadActivity downloads = Robolectric.buildActivity(LiveDownloadActivity.class, open).setup().visible().get();
		downloads.getbtn_right().performClick();
		// nothing to edit yet
		assertEquals("编辑", downloads.getbtn_right().getText().toString());
		assertEquals(View.GONE, downloads.findViewById(R.id.lin_control).getVisibility());
	}

	private static ListView list(View v) {
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = list(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}
