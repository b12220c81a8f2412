package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.solvito.newer.tiku.login.AdStartPageActivity;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTwo12Test {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void theStartPageAdOpensTheSalePageWithItsSource() throws Exception {
		LoggedIn.logIn();
		// home keeps the server's start-page ad; the next start lays it over home
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 2);
		AdStartPageActivity ad = Robolectric.buildActivity(AdStartPageActivity.class).setup().get();
		ad.findViewById(R.id.im_ad).performClick();
		WebviewActivityTwo12 sale = LoggedIn.open(WebviewActivityTwo12.class, StandIn.nextScreen(ad, 2));
		assertEquals("22", sale.getIntent().getStringExtra("source"));
		WebView page = LoggedIn.root(sale).findViewById(R.id.webview);
		assertTrue(Shadows.shadowOf(page).getLastLoadedUrl(), Shadows.shadowOf(page).getLastLoadedUrl().endsWith("/Two12Activity/22"));
	}
}
