package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GenseePushActivityTest {

	@Test
	public void theAppDownloadTellsWhenTheDeviceHasNoAppStore() throws Exception {
		StandIn.pointAppAtServer();
		// a device with no app store: nothing handles market links
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GenseePushActivity.class)
				.putExtra("message", "push").putExtra("flagType", 3).putExtra("TitleName", "下载App");
		GenseePushActivity push = Robolectric.buildActivity(GenseePushActivity.class, open).setup().visible().get();
		TextView download = push.findViewById(R.id.bt_QRcode);
		for (int i = 0; i < 30 && !"下载".contentEquals(download.getText()); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals("下载", download.getText().toString());
		download.performClick();
		assertEquals("您的设备暂不支持应用市场！", ShadowToast.getTextOfLatestToast());
		assertFalse(push.isFinishing());
	}
}
