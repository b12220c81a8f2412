package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AddXnPushActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void aNoticesLinkOpensTheHeadTeachersCardWithTheServersTeacher() throws Exception {
		LoggedIn.logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoggedIn.mineTab(home).findViewById(R.id.rl_notice).performClick();
		NotificationMessageActivity notices = LoggedIn.open(NotificationMessageActivity.class, StandIn.nextScreen(home, 2));
		StandIn.nextScreen(notices, 2);
		ListView list = LoggedIn.root(notices).findViewById(R.id.lv_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		NotificationInfoActivity info = LoggedIn.open(NotificationInfoActivity.class, StandIn.nextScreen(notices, 2));
		StandIn.nextScreen(info, 2);
		// the page's link calls the screen's JavaScript interface with its target
		WebView page = LoggedIn.root(info).findViewById(R.id.webView);
		String html = Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data;
		String call = html.substring(html.indexOf("OnAndroidCallback('") + 19, html.indexOf("')")).replace("&quot;", "\"");
		Object js = Shadows.shadowOf(page).getJavascriptInterface("NoticeActivity");
		js.getClass().getMethod("OnAndroidCallback", String.class).invoke(js, call);
		AddXnPushActivity card = LoggedIn.open(AddXnPushActivity.class, StandIn.nextScreen(info, 2));
		StandIn.nextScreen(card, 2);
		View root = LoggedIn.root(card);
		assertEquals("王老师", ((TextView) root.findViewById(R.id.tv_title_name)).getText().toString());
		assertEquals("复制微信号：teacher01", ((TextView) root.findViewById(R.id.bt_QRcode)).getText().toString());
	}
}
