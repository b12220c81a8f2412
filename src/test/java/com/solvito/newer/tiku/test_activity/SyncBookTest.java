package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.view.ChoicePapersAnswerView;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncBookTest {

	@Test
	public void syncBookFromTheStudyGridsSecondPageShowsItsChapterTreeAndOpensAPointsQuestions() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 2);
		ViewPager pages = home.findViewById(R.id.new_banner_viewPager);
		pages.setCurrentItem(1);
		GridView grid = null;
		for (int i = 0; i < pages.getChildCount() && grid == null; i++) {
			GridView g = pages.getChildAt(i).findViewById(R.id.gridView);
			if (PastPaperTest.find(g.getAdapter().getView(0, null, g), TextView.class, "教材同步") != null) {
				grid = g;
			}
		}
		assertNotNull(grid);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity sync = PastPaperTest.open(null, home, SyncBookActivity.class);

		sync.findViewById(R.id.tv_right).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_shuati).performClick();
		assertEquals("刷题模式", ((TextView) sync.findViewById(R.id.tv_right)).getText().toString());
		ListView tree = sync.findViewById(R.id.detail_list_shuati);
		assertEquals(View.VISIBLE, tree.getVisibility());
		ListAdapter rows = tree.getAdapter();
		assertEquals(2, rows.getCount());
		rows.getView(0, null, tree).findViewById(R.id.icon).performClick();
		assertEquals(4, rows.getCount());
		View point = rows.getView(1, null, tree);
		assertEquals("第一章 基础知识·考点一", ((TextView) point.findViewById(R.id.caption)).getText().toString());
		point.findViewById(R.id.btn_practice).performClick();
		Activity paper = PastPaperTest.open(null, sync, DisplayPapersActivity.class);
		assertEquals(11, paper.getIntent().getIntExtra("ExamSiteId", 0));
		assertNotNull(PastPaperTest.find(paper.getWindow().getDecorView(), ChoicePapersAnswerView.class, "A"));

		// a wrong answer (B) and one left: the point's report counts what was answered
		PastPaperTest.find(paper.getWindow().getDecorView(), ChoicePapersAnswerView.class, "B").performClick();
		Activity cart = PastPaperTest.open(paper, R.id.datika_btn, AnswerCartActivity.class);
		cart.findViewById(R.id.btn_submit).performClick();
		Activity report = PastPaperTest.open(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive), cart, CapacityReportActivity.class);
		StandIn.nextScreen(report, 2);
		assertEquals("0", ((TextView) report.findViewById(R.id.tv_capactity_right)).getText().toString());
	}
}
