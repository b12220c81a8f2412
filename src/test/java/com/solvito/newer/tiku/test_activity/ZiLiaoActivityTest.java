package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ZiLiaoActivityTest {

	@Test
	public void aMaterialOfTheStudyTabsListOpensItsDetailAndItsFile() throws Exception {
		String server = StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		home.getWindow().getDecorView().findViewById(R.id.home_ziliao_icon).performClick();
		Intent next = StandIn.nextScreen(home, 2);
		ZiLiaoActivity list = Robolectric.buildActivity(ZiLiaoActivity.class, next).setup().visible().get();
		StandIn.nextScreen(list, 2);
		list.getWindow().getDecorView().findViewById(R.id.layout).performClick();
		next = StandIn.nextScreen(list, 2);
		assertEquals(ZiLiaoDetaileActivity.class.getName(), next.getComponent().getClassName());
		ZiLiaoDetaileActivity detail = Robolectric.buildActivity(ZiLiaoDetaileActivity.class, next).setup().visible().get();
		View root = detail.getWindow().getDecorView();
		assertEquals("整理了历年常考的字音、字形、成语与病句考点。", ((TextView) root.findViewById(R.id.tv_summary)).getText().toString());
		root.findViewById(R.id.btn_look).performClick();
		next = StandIn.nextScreen(detail, 2);
		assertEquals(ZiLiaoPdfActivity.class.getName(), next.getComponent().getClassName());
		ZiLiaoPdfActivity file = Robolectric.buildActivity(ZiLiaoPdfActivity.class, next).setup().visible().get();
		WebView page = file.getWindow().getDecorView().findViewById(R.id.webview);
		assertEquals(server + "/media/ziliao/1.html", Shadows.shadowOf(page).getLastLoadedUrl());
	}
}
