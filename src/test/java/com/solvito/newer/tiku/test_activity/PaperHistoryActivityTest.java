package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;

import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperHistoryActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void mineTabsRecordsOfASubjectOpenItsPracticeHistory() throws Exception {
		LoggedIn.logIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoggedIn.mineTab(home).findViewById(R.id.btn_user_history).performClick();
		Activity subjects = PastPaperTest.open(null, home, SelectSubjectsActivity.class);
		AdapterView<?> list = subjects.getWindow().getDecorView().findViewById(R.id.gridView);
		list.getAdapter().getView(0, null, list).performClick();
		Activity records = PastPaperTest.open(null, subjects, UserHistoryActivity.class);
		Activity history = PastPaperTest.open(records, R.id.btn_user_history, PaperHistoryActivity.class);
		assertEquals("练习历史", HomeGrid.text(history.getWindow().getDecorView(), R.id.header_title));
		assertEquals("3", HomeGrid.text(history.getWindow().getDecorView(), R.id.tv_question_number));
	}
}
