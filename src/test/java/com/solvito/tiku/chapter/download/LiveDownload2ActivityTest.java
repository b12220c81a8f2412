package com.solvito.tiku.chapter.download;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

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
}
