package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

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

		// the questionnaire asks for a picture: the album or the camera is offered, and a picker left
		// without one answers the page with nothing, so its upload can be asked again
		WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
		List<Uri> answers = new ArrayList<>();
		page.openFileChooserCallBack(answers::add, "image/*");
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, chooser.getListView().getCount());
		Shadows.shadowOf(chooser.getListView()).performItemClick(0);
		Intent picker = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList((Uri) null), answers);
	}
}
