package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DataReportActivityTest {

	@Test
	public void theDataReportOfTheMineTabShowsTheForecastAndTheStudyRecord() throws Exception {
		StandIn.pointAppAtServer();
		// the extras the mine tab's 能力评估 button sends
		String subject = String.valueOf(ExamApplication.getSubjectID());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DataReportActivity.class)
				.putExtra("estimateScore", PreUserManger.getPreUserManger().getMyPredictScore(subject))
				.putExtra("totalScore", PreUserManger.getPreUserManger().getSubjectScore(subject))
				.putExtra("dataReportJson", PreUserManger.getPreUserManger().getDataJeson(subject));
		DataReportActivity report = Robolectric.buildActivity(DataReportActivity.class, it).setup().visible().get();
		StandIn.nextScreen(report, 3);
		View root = report.getWindow().getDecorView();
		assertEquals("能力评估报告", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("96", ((TextView) root.findViewById(R.id.title_text2)).getText().toString());
		assertEquals("86", ((TextView) root.findViewById(R.id.question_number)).getText().toString());
		assertEquals("86", ((TextView) root.findViewById(R.id.Practice_time_down)).getText().toString());
	}

	@Test
	public void theDataReportOutlivesATurnOfThePhone() throws Exception {
		StandIn.pointAppAtServer();
		String subject = String.valueOf(ExamApplication.getSubjectID());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DataReportActivity.class)
				.putExtra("dataReportJson", PreUserManger.getPreUserManger().getDataJeson(subject));
		ActivityController<DataReportActivity> screen = Robolectric.buildActivity(DataReportActivity.class, it).setup().visible();
		StandIn.nextScreen(screen.get(), 3);
		// the system makes the screen and its two pages again
		DataReportActivity report = screen.recreate().get();
		StandIn.nextScreen(report, 3);
		View root = report.getWindow().getDecorView();
		assertEquals("96", ((TextView) root.findViewById(R.id.title_text2)).getText().toString());
		assertEquals("86", ((TextView) root.findViewById(R.id.Practice_time_down)).getText().toString());
	}
}
