package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.test_fragment.NewCompleteHistoryFragment;
import com.solvito.newer.tiku.test_fragment.NewUnCompleteHistoryFragment;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.StandIn;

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

	@Test
	public void bothHistoryTabsOpenTheirSubjectsPapersAfterARotation() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 1);
		home.findViewById(R.id.g_banner_layout4).performClick();
		Intent open = StandIn.nextScreen(home, 5);
		ActivityController<NewPaperHistoryActivity> controller = Robolectric.buildActivity(NewPaperHistoryActivity.class, open).setup();
		StandIn.nextScreen(controller.get(), 2);
		String finished = openFirstPaper(controller.get(), NewCompleteHistoryFragment.class).getStringExtra("SubjectID");
		int unfinished = openFirstPaper(controller.get(), NewUnCompleteHistoryFragment.class).getIntExtra("SubjectID", -1);
		controller.recreate();
		StandIn.nextScreen(controller.get(), 2);
		// the pages the system rebuilt open the papers of the same subject as before
		assertEquals(finished, openFirstPaper(controller.get(), NewCompleteHistoryFragment.class).getStringExtra("SubjectID"));
		assertEquals(unfinished, openFirstPaper(controller.get(), NewUnCompleteHistoryFragment.class).getIntExtra("SubjectID", -1));
	}

	/** On the subject page shown, taps that tab and its first paper; returns the screen it starts. */
	private static Intent openFirstPaper(FragmentActivity history, Class<? extends Fragment> tab) throws Exception {
		for (Fragment page : history.getSupportFragmentManager().getFragments()) {
			if (page.getUserVisibleHint()) {
				page.getView().findViewById(tab == NewCompleteHistoryFragment.class ? R.id.btn_today_live : R.id.btn_near_live).performClick();
				StandIn.nextScreen(history, 2);
				for (Fragment f : page.getChildFragmentManager().getFragments()) {
					if (tab.isInstance(f)) {
						AdapterView<?> list = f.getView().findViewById(R.id.list);
						list.getAdapter().getView(0, null, list).performClick();
						return StandIn.nextScreen(history, 2);
					}
				}
			}
		}
		throw new AssertionError("no " + tab.getSimpleName() + " on the subject page shown");
	}
}
