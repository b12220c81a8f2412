package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void theMineTabsNoticesListTheServersMessagesAndOneOpensWithItsText() throws Exception {
		LoggedIn.logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoggedIn.mineTab(home).findViewById(R.id.rl_notice).performClick();
		NotificationMessageActivity notices = LoggedIn.open(NotificationMessageActivity.class, StandIn.nextScreen(home, 2));
		StandIn.nextScreen(notices, 2);
		ListView list = LoggedIn.root(notices).findViewById(R.id.lv_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, LoggedIn.root(notices).findViewById(R.id.ll_emptynotify).getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("成人高考报名时间通知", ((TextView) row.findViewById(R.id.tv_app)).getText().toString());

		list.performItemClick(row, 0, 0);
		NotificationInfoActivity info = LoggedIn.open(NotificationInfoActivity.class, StandIn.nextScreen(notices, 2));
		StandIn.nextScreen(info, 2);
		View page = LoggedIn.root(info);
		assertEquals("成人高考报名时间通知", ((TextView) page.findViewById(R.id.msgname)).getText().toString());
		assertEquals("2026-09-01 10:00", ((TextView) page.findViewById(R.id.createtime)).getText().toString());
		String html = Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("成人高考网上报名将于9月上旬开始"));

		// the second notice opens with its own title and text
		row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 1);
		info = LoggedIn.open(NotificationInfoActivity.class, StandIn.nextScreen(notices, 2));
		StandIn.nextScreen(info, 2);
		page = LoggedIn.root(info);
		assertEquals("新版本功能介绍", ((TextView) page.findViewById(R.id.msgname)).getText().toString());
		html = Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("章节练习支持按考点刷题"));
	}

	@Test
	public void aNoticeWhoseDeleteFailsOnTheNetworkStaysAndTheUserIsTold() throws Exception {
		LoggedIn.logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoggedIn.mineTab(home).findViewById(R.id.rl_notice).performClick();
		NotificationMessageActivity notices = LoggedIn.open(NotificationMessageActivity.class, StandIn.nextScreen(home, 2));
		StandIn.nextScreen(notices, 2);
		ListView list = LoggedIn.root(notices).findViewById(R.id.lv_list);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		// the network is gone by the time the delete is confirmed
		ExamApplication.url_api566 = "http://127.0.0.1:1";
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		StandIn.nextScreen(notices, 2);
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
	}
}
