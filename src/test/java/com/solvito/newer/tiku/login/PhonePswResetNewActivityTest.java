package com.solvito.newer.tiku.login;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.LoggedIn;
import com.solvito.newer.tiku.test_activity.LoginNewActivity;
import com.solvito.newer.tiku.test_activity.WelcomePhoneActivity;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PhonePswResetNewActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void aNewPasswordOutsideTheServersRuleComesBackThroughRetrofitAsItsRuleAndAGoodOneGoesOnToTheCode() throws Exception {
		LoggedIn.freshInstall();
		StandIn.pointAppAtServer();
		WelcomePhoneActivity welcome = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
		Intent next = StandIn.nextScreen(welcome, 5);
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, next).setup().get();
		login.findViewById(R.id.login_btn).performClick();
		login.findViewById(R.id.forget_pwd).performClick();
		PhonePswResetNewActivity reset = Robolectric.buildActivity(PhonePswResetNewActivity.class, StandIn.nextScreen(login, 2)).setup().get();
		View form = reset.getWindow().getDecorView();
		((EditText) form.findViewById(R.id.Edit_UserName)).setText("13800138000");
		((EditText) form.findViewById(R.id.Edit_password)).setText("000000");
		((EditText) form.findViewById(R.id.aEdit_password)).setText("123456");
		form.findViewById(R.id.submit).performClick();
		StandIn.nextScreen(reset, 2);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("密码为6-20位，须含字母和数字", ((TextView) refused.findViewById(R.id.text_Content)).getText().toString());

		refused.dismiss();
		((EditText) form.findViewById(R.id.aEdit_password)).setText("abc12345");
		form.findViewById(R.id.submit).performClick();
		StandIn.nextScreen(reset, 2);
		// the rule passes; the code 000000 was never sent to this phone
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}
}
