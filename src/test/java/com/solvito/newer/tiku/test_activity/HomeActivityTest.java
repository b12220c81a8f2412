package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvito.newer.tiku.chapter_fragment.ChapterExerciseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void opensOnTheStudyTabAndEachTabButtonOrAdClickShowsItsTab() throws Exception {
		StandIn.pointAppAtServer();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		StandIn.nextScreen(home, 1);
		assertShows(home, 0, "StudyFragment");
		View root = home.getWindow().getDecorView();
		root.findViewById(R.id.home_it_live).performClick();
		assertShows(home, 1, "LiveFragment");
		root.findViewById(R.id.home_it_find).performClick();
		assertShows(home, 2, "FindNewFragment");
		root.findViewById(R.id.home_it_mine).performClick();
		assertShows(home, 3, "MineNewStyleFragment");
		home.OnAdLiveClick(1);
		assertShows(home, 1, "LiveFragment");
		// a caller asking for the study tab with a class type brings the running home back to it
		HomeActivity.showHomeStudyWithType(home, 0, 1);
		Intent back = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		controller.newIntent(back);
		assertShows(home, 0, "StudyFragment");
	}

	@Test
	public void theStudyTabsExercisePageShowsTheServersChapterTree() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 2);
		home.findViewById(R.id.btn_third).performClick();
		StandIn.nextScreen(home, 2);
		Fragment exercise = null;
		for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
			for (Fragment page : tab.getChildFragmentManager().getFragments()) {
				exercise = page instanceof ChapterExerciseFragment ? page : exercise;
			}
		}
		ListView tree = ((PullToRefreshListView) exercise.getView().findViewById(R.id.capacity_report_exam_content_list1)).getRefreshableView();
		View first = tree.getAdapter().getView(tree.getHeaderViewsCount(), null, tree);
		assertEquals("第一章 基础知识", ((TextView) first.findViewById(R.id.caption)).getText().toString());
	}

	@Test
	public void theTitlesSubjectSwitchLoadsThePickedSubject() throws Exception {
		LoggedIn.freshInstall();
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 2);
		assertEquals("语文", home.getTitleView().getText().toString());
		home.getTitleView().performClick();
		ListView subjects = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridView);
		assertEquals(3, subjects.getAdapter().getCount());
		subjects.performItemClick(subjects.getAdapter().getView(1, null, subjects), 1, 1);
		StandIn.nextScreen(home, 2);
		assertEquals("数学", home.getTitleView().getText().toString());
		assertEquals(102, ExamApplication.getSubjectID());
		// the subject's content was fetched (and cached under its id)
		assertNotEquals("", MySharedPreferences.getMySharedPreferences(home).getValue("102:102", ""));
		// and back (the app's subject is process-wide state the next tests start from)
		home.getTitleView().performClick();
		subjects = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridView);
		subjects.performItemClick(subjects.getAdapter().getView(0, null, subjects), 0, 0);
		StandIn.nextScreen(home, 2);
		assertEquals(101, ExamApplication.getSubjectID());
	}

	private static void assertShows(HomeActivity home, int page, String tab) throws Exception {
		StandIn.nextScreen(home, 1);
		assertEquals(page, home.currentPage);
		String shown = "";
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				shown += f.getClass().getSimpleName() + " ";
			}
		}
		assertTrue(shown, shown.startsWith(tab + " "));
	}
}
