package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MicrocommunityActivityTest {

	@Test
	public void theFindTabsCommunityButtonOpensTheCommunityPageItWasHanded() throws Exception {
		String server = StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		home.findViewById(R.id.home_it_find).performClick();
		StandIn.nextScreen(home, 2);
		home.getWindow().getDecorView().findViewById(R.id.btn_community).performClick();
		Intent next = StandIn.nextScreen(home, 2);
		assertEquals(MicrocommunityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server + "/media/shequ/index.html", next.getStringExtra("SheQuURL"));
		MicrocommunityActivity community = Robolectric.buildActivity(MicrocommunityActivity.class, next).setup().visible().get();
		WebView page = community.getWindow().getDecorView().findViewById(R.id.webview);
		assertEquals(server + "/media/shequ/index.html", Shadows.shadowOf(page).getLastLoadedUrl());
	}
}
