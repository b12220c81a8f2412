package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solvito.newer.tiku.test_fragment.LiveTab;
import com.solvito.newer.tiku.tools.SubscribeActiveDialog;
import com.solvito.tiku.live.vod.SecureLivePayChoiceActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

	@Test
	public void subscribingToACourseReachesThePaymentStepAndEndsUnpaid() throws Exception {
		Intent next = LiveTab.clickInRow(LiveTab.open(), 3, R.id.re_main);
		assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
		SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, next).setup().get();
		StandIn.nextScreen(subscribe, 2);
		assertEquals("成考政治冲刺班", ((TextView) subscribe.findViewById(R.id.course_title)).getText().toString());
		// 活动规则 shows the activity's rule and closes on its button
		subscribe.findViewById(R.id.huodong).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules instanceof SubscribeActiveDialog);
		assertEquals("邀请好友助力，集满人情即可免费听课。", ((TextView) rules.findViewById(R.id.rule)).getText().toString());
		rules.findViewById(R.id.submit_btn).performClick();
		assertFalse(rules.isShowing());

		subscribe.findViewById(R.id.btn_buy).performClick();
		next = StandIn.nextScreen(subscribe, 2);
		SecureLivePayInfo1Activity order = Robolectric.buildActivity(SecureLivePayInfo1Activity.class, next).setup().get();
		assertEquals("￥99.0", ((TextView) order.findViewById(R.id.tv_course_price)).getText().toString());
		order.findViewById(R.id.btn_pay).performClick();
		next = StandIn.nextScreen(order, 3);
		assertEquals(SecureLivePayChoiceActivity.class.getName(), next.getComponent().getClassName());

		SecureLivePayChoiceActivity pay = Robolectric.buildActivity(SecureLivePayChoiceActivity.class, next).setup().get();
		pay.findViewById(R.id.ll_zhifubao).performClick();
		pay.findViewById(R.id.pay_submit).performClick();
		assertNull(StandIn.nextScreen(pay, 2));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
