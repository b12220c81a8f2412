package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	@Test
	public void sharingTheRanksOpenedWithoutNetworkTellsTheShareFailed() throws Exception {
		StandIn.pointAppAtServer();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		rank.findViewById(R.id.checked_share).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
}
