package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvito.newer.tiku.login.RegistUserInfoActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndLoginTest {

	@Test
	public void agreementLeadsToLoginWhichRefusesAShortPasswordAndLogsInOnTheFirstRun() throws Exception {
		StandIn.pointAppAtServer();
		WelcomePhoneActivity welcome = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
		Intent next = StandIn.nextScreen(welcome, 5);
		assertNotNull(next);
		assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());

		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, next).setup().get();
		View root = login.getWindow().getDecorView();
		root.findViewById(R.id.login_btn).performClick();
		((EditText) root.findViewById(R.id.aEdit_UserName)).setText("13800138000");
		root.findViewById(R.id.checkbox).performClick();
		root.findViewById(R.id.submit).performClick();
		assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());

		((EditText) root.findViewById(R.id.aEdit_password)).setText("123456");
		root.findViewById(R.id.submit).performClick();
		next = StandIn.nextScreen(login, 5);
		assertNotNull(next);
		// the stand-in's first login asks for the exam profile
		assertEquals(RegistUserInfoActivity.class.getName(), next.getComponent().getClassName());
	}
}
