package com.solvito.newer.tiku.test_activity;

import static com.solvito.newer.tiku.test_activity.MemberActivityNewTest.click;
import static com.solvito.newer.tiku.test_activity.MemberActivityNewTest.openMembership;
import static com.solvito.newer.tiku.test_activity.MemberActivityNewTest.payUnpaid;
import static com.solvito.newer.tiku.test_activity.MemberActivityNewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.VipManJianDialog;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MemberCouponTest {

	@Test
	public void leavingThePageReceivesACouponThatTheCheckoutAndTheOrderDeduct() throws Exception {
		MemberActivityNew member = openMembership();
		click(member, R.id.back);
		StandIn.nextScreen(member, 1);
		Dialog received = ShadowDialog.getLatestDialog();
		assertTrue(received instanceof VipManJianDialog && received.isShowing());
		assertEquals("满100元减20", ((TextView) received.findViewById(R.id.info)).getText().toString());
		assertTrue("the page stays open", !member.isFinishing());
		received.findViewById(R.id.submit_btn).performClick();

		assertEquals("20元满减券", text(member, R.id.yhq_info));
		assertEquals("220元开通", text(member, R.id.buy_text));
		click(member, R.id.xieyi_iv_btn);
		click(member, R.id.buy_btn);
		Intent pay = StandIn.nextScreen(member, 3);
		assertEquals(220.0, pay.getDoubleExtra("Price", 0), 0.001);
		payUnpaid(pay);
	}

	/** As on a device, the screen that opened the page stops only after the page has started. */
	@Test
	public void leavingThePageOffersTheCouponAfterTheScreenBelowStopped() throws Exception {
		int user = ExamApplication.getAccountInfo().userId;
		ExamApplication.getAccountInfo().userId = 5001; // one who has not received the coupon in this run
		try {
			ActivityController<Activity> below = Robolectric.buildActivity(Activity.class).setup().pause();
			MemberActivityNew member = openMembership();
			below.stop();
			click(member, R.id.back);
			StandIn.nextScreen(member, 1);
			Dialog received = ShadowDialog.getLatestDialog();
			assertTrue(received instanceof VipManJianDialog && received.isShowing());
		} finally {
			ExamApplication.getAccountInfo().userId = user;
		}
	}

	@Test
	@Config(shadows = DeviceWebView.class)
	public void theRedPacketPageLoadsWithScriptAndItsShareBridgeInPlace() throws Exception {
		StandIn.pointAppAtServer();
		CouponAcitvity redPacket = Robolectric.buildActivity(CouponAcitvity.class).setup().get();
		DeviceWebView page = Shadow.extract(redPacket.findViewById(R.id.webView_success));
		assertTrue(page.scriptOnLoad);
		assertNotNull(page.bridgeOnLoad);
	}

	/** A WebView as on a device: a page runs with the script switch and the objects set before its load, not later ones. */
	@Implements(WebView.class)
	public static class DeviceWebView extends ShadowWebView {
		boolean scriptOnLoad;
		Object bridgeOnLoad;

		@Implementation
		protected void loadUrl(String url) {
			scriptOnLoad = getSettings().getJavaScriptEnabled();
			bridgeOnLoad = getJavascriptInterface("CouponAcitvity");
			super.loadUrl(url);
		}
	}
}
