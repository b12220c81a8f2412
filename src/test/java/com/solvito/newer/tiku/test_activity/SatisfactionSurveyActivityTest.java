package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SatisfactionSurveyActivityTest {

	@Test
	public void theSurveyOfALiveLessonOpensItsQuestionnaireForThatLesson() throws Exception {
		String server = StandIn.pointAppAtServer();
		// as the live lesson's closing dialog starts it
		Intent survey = new Intent(RuntimeEnvironment.getApplication(), SatisfactionSurveyActivity.class)
				.putExtra("currentId", "11").putExtra("surveyType", 1);
		SatisfactionSurveyActivity activity = Robolectric.buildActivity(SatisfactionSurveyActivity.class, survey).setup().get();
		Intent next = StandIn.nextScreen(activity, 2);
		assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("满意度调查", next.getStringExtra("Title"));
		String url = next.getStringExtra("Url");
		assertTrue(url, url.startsWith(server + "/media/wenjuan/1.html?token="));
		assertTrue(url, url.endsWith("&currentId=11"));
	}
}
