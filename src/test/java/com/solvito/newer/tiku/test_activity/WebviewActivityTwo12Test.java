package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.solvito.newer.tiku.ExamApplication;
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

	@Test
	public void aStartPageAdForAnOutsidePageOpensItWithoutTheSessionToken() throws Exception {
		LoggedIn.logIn();
		ExamApplication.setStartPageAd("{\"S\":1,\"Ad\":{\"ADId\":2,\"ADTitle\":\"备考指南\",\"IsDel\":0,"
				+ "\"Url\":\"https://news.example/exam-tips.html\",\"ADType\":0,\"CourseId\":\"\"}}");
		AdStartPageActivity ad = Robolectric.buildActivity(AdStartPageActivity.class).setup().get();
		ad.findViewById(R.id.im_ad).performClick();
		Intent page = StandIn.nextScreen(ad, 1);
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://news.example/exam-tips.html", page.getStringExtra("Url"));

		// a page of the app's own server still gets it
		String own = ExamApplication.url_api566 + "/h5/guide.html";
		ExamApplication.setStartPageAd("{\"S\":1,\"Ad\":{\"ADId\":3,\"ADTitle\":\"备考指南\",\"IsDel\":0,"
				+ "\"Url\":\"" + own + "\",\"ADType\":0,\"CourseId\":\"\"}}");
		ad = Robolectric.buildActivity(AdStartPageActivity.class).setup().get();
		ad.findViewById(R.id.im_ad).performClick();
		page = StandIn.nextScreen(ad, 1);
		assertEquals(own + "?token=" + ExamApplication.Token, page.getStringExtra("Url"));
	}
}
