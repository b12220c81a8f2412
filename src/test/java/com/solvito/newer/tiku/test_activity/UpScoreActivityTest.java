package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UpScoreActivityTest {

	@Test
	public void theTipImageOpensItsPageWithTheUserNameButNotThePassword() throws Exception {
		LoggedIn.logIn();
		assertFalse(ExamApplication.getAccountInfo().password.isEmpty());
		Activity upScore = HomeGrid.open(HomeGrid.home(), "密卷冲刺", UpScoreActivity.class);
		StandIn.nextScreen(upScore, 3);
		upScore.findViewById(R.id.iv_tip).performClick();
		Intent page = Shadows.shadowOf(upScore).getNextStartedActivity();
		assertNotNull(page);
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("Url");
		assertTrue(url, url.startsWith("https://weixin.quizhost.example/upscore?SubjectId="));
		assertTrue(url, url.endsWith("&UserName=" + ExamApplication.getAccountInfo().userName + "&Password="));
	}

	@Test
	public void leavingAsThePapersArriveClosesQuietly() throws Exception {
		PastPaperTest.leaveAsThePapersArrive(UpScoreActivity.class, UpScoreFragment.class);
	}
}
