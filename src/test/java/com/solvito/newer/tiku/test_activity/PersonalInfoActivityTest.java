package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void aNicknameChangedFromTheMineTabShowsInTheProfileAndStaysAfterHomeReloadsTheAccount() throws Exception {
		LoggedIn.logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoggedIn.mineTab(home).findViewById(R.id.ImHeadPhone).performClick();
		PersonalInfoActivity profile = LoggedIn.open(PersonalInfoActivity.class, StandIn.nextScreen(home, 2));
		View form = LoggedIn.root(profile);
		form.findViewById(R.id.container_nickname_layout).performClick();
		ChangePersonalInfoActivity change = LoggedIn.open(ChangePersonalInfoActivity.class, StandIn.nextScreen(profile, 2));
		((EditText) LoggedIn.root(change).findViewById(R.id.edit_text)).setText("学习达人小明");
		change.getbtn_right().performClick();
		StandIn.nextScreen(change, 3);
		assertTrue(change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(profile).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
		assertEquals("学习达人小明", ((TextView) form.findViewById(R.id.nick_name)).getText().toString());

		// the name went to the server (HttpUtil's form POST): a new home reloads the account from it
		ExamApplication.getAccountInfo().nickName = "";
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoggedIn.mineTab(again).findViewById(R.id.ImHeadPhone).performClick();
		StandIn.nextScreen(again, 2);
		assertEquals("学习达人小明", ExamApplication.getAccountInfo().nickName);
	}
}
