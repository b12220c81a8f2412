package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.test_fragment.LiveTab;
import com.solvito.newer.tiku.tools.RenWuGuiZeDialog;
import com.solvito.newer.tiku.tools.SubscribeActiveDialog;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RulesDialogsTest {

	@Test
	public void theSubscribePagesRulesButtonShowsTheActivitysRuleAndClosesOnItsButton() throws Exception {
		Intent next = LiveTab.clickInRow(LiveTab.open(), 3, R.id.re_main);
		SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, next).setup().get();
		StandIn.nextScreen(subscribe, 2);
		subscribe.findViewById(R.id.huodong).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules instanceof SubscribeActiveDialog && rules.isShowing());
		assertEquals("邀请好友助力，集满人情即可免费听课。", ((TextView) rules.findViewById(R.id.rule)).getText().toString());
		rules.findViewById(R.id.submit_btn).performClick();
		assertFalse(rules.isShowing());
	}

	@Test
	public void theTaskCentresRulesButtonShowsTheTaskRules() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		RecyclerView ads = home.findViewById(R.id.new_recycler_ad);
		ads.measure(0, 0);
		ads.layout(0, 0, 1080, 400);
		ads.getChildAt(0).findViewById(R.id.ad_image).performClick();
		RenWuActivity tasks = Robolectric.buildActivity(RenWuActivity.class, StandIn.nextScreen(home, 3)).setup().get();
		StandIn.nextScreen(tasks, 3);
		tasks.findViewById(R.id.huodong).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules instanceof RenWuGuiZeDialog && rules.isShowing());
		assertTrue(((TextView) rules.findViewById(R.id.rule)).getText().toString().startsWith("1、每日签到"));
	}
}
