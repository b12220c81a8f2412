package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CancelActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void cancellingTheAccountFromSettingsWantsTheAgreementTickedThenSendsACodeToThePhone() throws Exception {
		LoggedIn.logIn();
		SettingsActivity settings = LoggedIn.open(SettingsActivity.class,
				new Intent().setClassName("com.solvito.wantiku", SettingsActivity.class.getName()).putExtra("number", 300));
		settings.findViewById(R.id.btn_cancel).performClick();
		CancelActivity cancel = LoggedIn.open(CancelActivity.class, StandIn.nextScreen(settings, 2));
		cancel.findViewById(R.id.btn).performClick();
		assertEquals("未勾选注销协议", ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(cancel).getNextStartedActivity());

		cancel.findViewById(R.id.check_box).performClick();
		cancel.findViewById(R.id.btn).performClick();
		Cancel2Activity confirm = LoggedIn.open(Cancel2Activity.class, StandIn.nextScreen(cancel, 2));
		confirm.findViewById(R.id.countdown).performClick();
		StandIn.nextScreen(confirm, 2);
		assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
	}
}
