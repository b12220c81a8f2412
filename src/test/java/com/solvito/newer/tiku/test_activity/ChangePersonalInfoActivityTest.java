package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.solvito.newer.tiku.login.AdStartPageActivity;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
