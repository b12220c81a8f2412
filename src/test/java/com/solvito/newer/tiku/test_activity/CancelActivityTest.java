package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.solvito.newer.tiku.dialog.CancelZhuXiaoDialog;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	@Test
	public void leavingWhileTheCancellationIsSentShowsNoDialogOverTheClosedScreen() throws Exception {
		LoggedIn.logIn();
		ActivityController<Cancel2Activity> screen = Robolectric.buildActivity(Cancel2Activity.class).setup();
		Cancel2Activity confirm = screen.get();
		PrintStream err = System.err;
		ByteArrayOutputStream sms = new ByteArrayOutputStream(); // the stand-in logs each code it texts
		System.setErr(new PrintStream(sms, true));
		try {
			confirm.findViewById(R.id.countdown).performClick();
			StandIn.nextScreen(confirm, 2);
		} finally {
			System.setErr(err);
		}
		Matcher code = Pattern.compile("SMS code for 13800138000: (\\d{6})").matcher(sms.toString());
		assertTrue(code.find());
		((EditText) confirm.findViewById(R.id.verify_code)).setText(code.group(1));

		CountDownLatch network = StandIn.holdWorkers();
		confirm.findViewById(R.id.submit_btn).performClick();
		confirm.onBackPressed();
		screen.pause().stop().destroy();
		network.countDown();
		StandIn.nextScreen(confirm, 3);
		Dialog latest = ShadowDialog.getLatestDialog();
		assertFalse(latest instanceof CancelZhuXiaoDialog && latest.isShowing());
	}
}
