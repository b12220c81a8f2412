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

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.login.AdStartPageActivity;
import com.solvito.newer.tiku.login.RegistUserInfoActivity;
import com.solvito.newer.tiku.login.SelectExamLevelActivity;
import com.solvito.newer.tiku.login.SelectPhoneAreaActivity;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.wantiku.R;

import org.junit.After;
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

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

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
		clickItem(area, R.id.lv_provice, 0);
		StandIn.nextScreen(area, 2);
		clickItem(area, R.id.lv_city, 0);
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

		// logged out and in again: the server kept the completed profile, so home comes next with its subjects
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		LoggedIn.mineTab(home).findViewById(R.id.btn_set_up).performClick();
		SettingsActivity settings = LoggedIn.open(SettingsActivity.class, StandIn.nextScreen(home, 2));
		settings.findViewById(R.id.btn_logout).performClick();
		login = LoggedIn.open(LoginNewActivity.class, StandIn.nextScreen(settings, 2));
		root = login.getWindow().getDecorView();
		root.findViewById(R.id.login_btn).performClick();
		((EditText) root.findViewById(R.id.aEdit_UserName)).setText("13800138000");
		((EditText) root.findViewById(R.id.aEdit_password)).setText("123456");
		root.findViewById(R.id.checkbox).performClick();
		root.findViewById(R.id.submit).performClick();
		home = LoggedIn.open(HomeActivity.class, StandIn.nextScreen(login, 5));
		StandIn.nextScreen(home, 3);
		assertEquals("语文", home.getTitleView().getText().toString());
	}

	@Test
	public void aTouristsProfileWithOtherSubjectsShowsTheirsOnHomeAndTheMineTabsSettingsOpen() throws Exception {
		LoggedIn.freshInstall();
		AccountInfo before = ExamApplication.getAccountInfo();
		StandIn.pointAppAtServer();
		WelcomePhoneActivity welcome = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
		LoginNewActivity login = LoggedIn.open(LoginNewActivity.class, StandIn.nextScreen(welcome, 5));
		// leaving the login makes a tourist, who fills in the profile: 广东, 专升本 政治 and 高等数学
		login.onBackPressed();
		RegistUserInfoActivity profile = LoggedIn.open(RegistUserInfoActivity.class, StandIn.nextScreen(login, 2));
		profile.findViewById(R.id.lin_Area).performClick();
		Activity area = LoggedIn.open(SelectPhoneAreaActivity.class, StandIn.nextScreen(profile, 5));
		StandIn.nextScreen(area, 2);
		clickItem(area, R.id.lv_provice, 2);
		StandIn.nextScreen(area, 2);
		clickItem(area, R.id.lv_city, 0);
		returnResult(profile, area);
		profile.findViewById(R.id.lin_exam).performClick();
		Activity exam = LoggedIn.open(SelectExamLevelActivity.class, StandIn.nextScreen(profile, 5));
		StandIn.nextScreen(exam, 2);
		clickItem(exam, R.id.expandable_list, 4);
		clickItem(exam, R.id.expandable_list, 5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		clickItem(exam, R.id.expandable_list, 7);
		exam.getWindow().getDecorView().findViewById(R.id.tv_right).performClick();
		returnResult(profile, exam);
		profile.findViewById(R.id.btn_Regist).performClick();
		HomeActivity home = LoggedIn.open(HomeActivity.class, StandIn.nextScreen(profile, 5));
		StandIn.nextScreen(home, 3);
		assertEquals("政治", home.getTitleView().getText().toString());

		LoggedIn.mineTab(home).findViewById(R.id.btn_set_up).performClick();
		assertEquals(SettingsActivity.class.getName(), StandIn.nextScreen(home, 2).getComponent().getClassName());
		ExamApplication.setAccountInfo(before); // the app's account outlives the test: the next tests are no tourists
	}

	@Test
	public void aStartPageAdAnswerWithoutItsAdStillLeadsFromTheAgreementToTheLogin() throws Exception {
		LoggedIn.freshInstall();
		StandIn.pointAppAtServer();
		ExamApplication.setStartPageAd("{\"S\":1}"); // the last start-page ad answer: no ad running
		WelcomePhoneActivity welcome = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
		assertEquals(LoginNewActivity.class.getName(), StandIn.nextScreen(welcome, 5).getComponent().getClassName());
	}

	private static void clickItem(Activity activity, int listId, int position) {
		AdapterView<?> list = activity.getWindow().getDecorView().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	private static void returnResult(Activity caller, Activity done) throws Exception {
		StandIn.nextScreen(done, 1);
		assertTrue(done.isFinishing());
		Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
				Shadows.shadowOf(done).getResultIntent());
	}
}
