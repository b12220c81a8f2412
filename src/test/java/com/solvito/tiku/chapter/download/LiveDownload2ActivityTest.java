package com.solvito.tiku.chapter.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.gensee.download.VodDownLoadStatus;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveDownload2ActivityTest {

	@Test
	public void afterTheLiveDownloadsAreRecreatedTheirEditButtonStillWorks() throws Exception {
		StandIn.pointAppAtServer();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		ActivityController<LiveDownload2Activity> controller = Robolectric.buildActivity(LiveDownload2Activity.class).setup().visible();
		StandIn.nextScreen(controller.get(), 1);
		// e.g. a rotation: the replay and video pages come back from the saved state
		LiveDownload2Activity downloads = controller.recreate().get();
		StandIn.nextScreen(downloads, 1);
		downloads.getbtn_right().performClick();
		assertEquals("取消", downloads.getbtn_right().getText().toString());
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.lin_control).getVisibility());
	}

	@Test
	public void aReplayWithoutItsRecordDoesNotHideTheOthers() throws Exception {
		StandIn.pointAppAtServer();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		LiveVod vod = new LiveVod();
		vod.vodid = "vod1";
		vod.parentId = "7";
		new DatabaseUtil(app).Insert(vod);
		Intent intent = new Intent(app, LiveDownload2Activity.class).putExtra("id", -1);
		LiveDownload2Activity downloads = Robolectric.buildActivity(LiveDownload2Activity.class, intent).setup().visible().get();
		StandIn.nextScreen(downloads, 1);
		// the download service's list: a recording it knows that has no record here, then the one that has
		app.sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist")
				.putExtra("vodentity", new ArrayList<VodDownEntity>(Arrays.asList(entity("vod0"), entity("vod1")))));
		StandIn.nextScreen(downloads, 1);
		LiveDownloading1 replays = (LiveDownloading1) downloads.getSupportFragmentManager().getFragments().stream()
				.filter(LiveDownloading1.class::isInstance).findFirst().get();
		assertEquals(1, list(replays.getView()).getAdapter().getCount());
	}

	@Test
	public void theDownloadingPagesRebuiltAfterARotationStillListWhatIsDownloading() throws Exception {
		StandIn.pointAppAtServer();
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		DataSetVadio.init(app);
		DataSetVadio.addDownloadInfo(new DownloadInfo("v1", 30, "30%", 300, "第一讲", 1, 0, "", 1, 10f, 0, -2, 1L));
		LiveVod vod = new LiveVod();
		vod.vodid = "vod1";
		vod.parentId = "7";
		new DatabaseUtil(app).Insert(vod);
		Intent intent = new Intent(app, LiveDownload2Activity.class).putExtra("id", -1);
		ActivityController<LiveDownload2Activity> controller = Robolectric.buildActivity(LiveDownload2Activity.class, intent).setup().visible();
		StandIn.nextScreen(controller.get(), 1);
		// e.g. a rotation: the replay and video pages of 正在下载 come back from the saved state
		LiveDownload2Activity downloads = controller.recreate().get();
		StandIn.nextScreen(downloads, 1);
		app.sendBroadcast(new Intent("com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist")
				.putExtra("vodentity", new ArrayList<VodDownEntity>(Arrays.asList(entity("vod1")))));
		StandIn.nextScreen(downloads, 1);
		// the paused video and the replay on its way are still listed
		for (Fragment page : downloads.getSupportFragmentManager().getFragments()) {
			assertEquals(page.getClass().getSimpleName(), 1, list(page.getView()).getAdapter().getCount());
		}
		assertEquals(2, downloads.getSupportFragmentManager().getFragments().size());
		DataSetVadio.removeDownloadInfo("v1");
	}

	private static VodDownEntity entity(String id) {
		VodDownEntity entity = new VodDownEntity();
		entity.getDownloadId = id;
		entity.getnStatus = VodDownLoadStatus.START.getStatus();
		return entity;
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
