package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvito.newer.tiku.login.AdStartPageActivity;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ChangePersonalInfoActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void thePasswordRuleFetchedThroughRetrofitOnTheNextStartShowsInTheChangePasswordForm() throws Exception {
		LoggedIn.logIn();
		// a logged-in user's next start lays the start-page ad over home; it asks for the password rule
		AdStartPageActivity ad = Robolectric.buildActivity(AdStartPageActivity.class).setup().get();
		StandIn.nextScreen(ad, 2);

		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		LoggedIn.root(profile).findViewById(R.id.container_password_layout).performClick();
		ChangePersonalInfoActivity change = LoggedIn.open(ChangePersonalInfoActivity.class, StandIn.nextScreen(profile, 2));
		assertEquals("密码为6-20位，须含字母和数字",
				String.valueOf(((EditText) LoggedIn.root(change).findViewById(R.id.edit_text_newpwd)).getHint()));
	}

	@Test
	public void theFormRefusesAnEmptyOrShortNicknameAndANewPasswordTypedDifferentlyTwice() throws Exception {
		LoggedIn.logIn();
		Intent nick = new Intent().setClassName("com.solvito.wantiku", ChangePersonalInfoActivity.class.getName()).putExtra("type", "nick");
		ChangePersonalInfoActivity change = LoggedIn.open(ChangePersonalInfoActivity.class, nick);
		change.getbtn_right().performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) LoggedIn.root(change).findViewById(R.id.edit_text)).setText("小明");
		change.getbtn_right().performClick();
		assertEquals("4~16个字符", ShadowToast.getTextOfLatestToast());

		Intent password = new Intent(nick).putExtra("type", "password");
		change = LoggedIn.open(ChangePersonalInfoActivity.class, password);
		View form = LoggedIn.root(change);
		((EditText) form.findViewById(R.id.edit_text_oldpwd)).setText("123456");
		((EditText) form.findViewById(R.id.edit_text_newpwd)).setText("abc12345");
		((EditText) form.findViewById(R.id.edit_text_newpwd2)).setText("abc12346");
		change.getbtn_right().performClick();
		assertEquals(change.getString(R.string.tip_password_inconformity), ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
	}
}
