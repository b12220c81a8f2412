package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.newer.tiku.login.AdStartPageActivity;
import com.solvito.newer.tiku.login.RegistUserInfoActivity;
import com.solvito.newer.tiku.login.SelectExamLevelActivity;
import com.solvito.newer.tiku.login.SelectPhoneAreaActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndLoginTest {

	@Test
	public void firstRunGoesFromTheAgreementThroughLoginAndTheProfileToHomeAndTheNextStartStraightHome() throws Exception {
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
		// the stand-in's first login asks for the exam profile: an area and the exam, then home
		assertEquals(RegistUserInfoActivity.class.getName(), next.getComponent().getClassName());
		RegistUserInfoActivity profile = Robolectric.buildActivity(RegistUserInfoActivity.class, next).setup().get();
		View form = profile.getWindow().getDecorView();
		form.findViewById(R.id.lin_Area).performClick();
		Activity area = Robolectric.buildActivity(SelectPhoneAreaActivity.class, StandIn.nextScreen(profile, 5)).setup().get();
		StandIn.nextScreen(area, 2);
		clickItem(area, R.id.lv_provice);
		StandIn.nextScreen(area, 2);
		clickItem(area, R.id.lv_city);
		returnResult(profile, area);
		assertEquals("北京 北京市", ((TextView) form.findViewById(R.id.Text_Area)).getText().toString());
		form.findViewById(R.id.lin_exam).performClick();
		Activity exam = Robolectric.buildActivity(SelectExamLevelActivity.class, StandIn.nextScreen(profile, 5)).setup().get();
		StandIn.nextScreen(exam, 2);
		exam.getWindow().getDecorView().findViewById(R.id.tv_right).performClick();
		returnResult(profile, exam);
		form.findViewById(R.id.btn_Regist).performClick();
		next = StandIn.nextScreen(profile, 5);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		// a second start of a logged-in user goes straight home (with the start-page ad over it, when there is one)
		WelcomePhoneActivity again = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
		next = StandIn.nextScreen(again, 5);
		if (next.getComponent().getClassName().equals(AdStartPageActivity.class.getName())) {
			next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	private static void clickItem(Activity activity, int listId) {
		AdapterView<?> list = activity.getWindow().getDecorView().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
	}

	private static void returnResult(Activity caller, Activity done) throws Exception {
		StandIn.nextScreen(done, 1);
		assertTrue(done.isFinishing());
		Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
				Shadows.shadowOf(done).getResultIntent());
	}
}
