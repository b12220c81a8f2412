package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ZZCActivityTest {

	@Test
	public void weeklyTestFromHomeIsTakenSubmittedWithNothingAnsweredAndShowsItsReport() throws Exception {
		Activity zzc = HomeGrid.open(HomeGrid.home(), "周周测", ZZCActivity.class);
		AdapterView<?> list = zzc.findViewById(R.id.listview);
		assertEquals("周周测·语文", HomeGrid.text(list.getAdapter().getView(0, null, list), R.id.title));
		Activity detail = PastPaperTest.open(list.getAdapter().getView(0, null, list).findViewById(R.id.layout), zzc, ZZCDetaileActivity.class);
		Activity paper = PastPaperTest.open(detail, R.id.submit_btn, DisplayPapersActivity.class);
		Activity cart = PastPaperTest.open(paper, R.id.datika_btn, AnswerCartActivity.class);
		cart.findViewById(R.id.btn_submit).performClick();
		Dialog unanswered = ShadowDialog.getLatestDialog();
		assertEquals("你还有题目未做完，确定交卷吗？", HomeGrid.text(unanswered.findViewById(android.R.id.content), R.id.tv_message));
		Activity report = PastPaperTest.open(unanswered.findViewById(R.id.btn_positive), cart, ZZCReportActivity.class);
		assertEquals("周周测报告", HomeGrid.text(report.getWindow().getDecorView(), R.id.header_title));
		assertEquals("50.0", HomeGrid.text(report.getWindow().getDecorView(), R.id.fight_rate));
	}

	@Test
	public void aPushOpensTheWeeklyTestsAndTheMaterialsWithTheirNewestTabBeforeAnySubjectIsKnown() throws Exception {
		LoggedIn.freshInstall();
		StandIn.pointAppAtServer();
		StaticMemberUtils.setSlidingMenuExamList(null); // a cold start from a push: home has not loaded the subjects
		Activity zzc = Robolectric.buildActivity(ZZCActivity.class).setup().get();
		assertEquals(1, ((ViewPager) zzc.findViewById(R.id.pager)).getAdapter().getCount());
		Activity ziliao = Robolectric.buildActivity(ZiLiaoActivity.class).setup().get();
		assertEquals(1, ((ViewPager) ziliao.findViewById(R.id.pager)).getAdapter().getCount());
	}
}
