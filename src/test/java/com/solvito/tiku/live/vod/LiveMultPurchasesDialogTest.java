package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveMultPurchasesDialogTest {

	/** The live room's purchase pushes (no starter left in the tree): each shows its course, and a repeated push refreshes the one on top. */
	@Test
	public void eachPurchasePushShowsItsCourseAndARepeatedPushRefreshesIt() throws Exception {
		StandIn.pointAppAtServer();
		check(LiveMultPurchasesDialog.class, "批量购买VIP课", false);
		check(LiveMultPurchasesDialogFull.class, "批量购买VIP课", true);
		check(LiveCourseDetailDialogFull.class, "购买VIP课", true);
	}

	private static void check(Class<? extends LiveCourseDetailDialog> type, String message, boolean full) throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("vip_course_id", "11")
				.putExtra("type", 0).putExtra("message", message);
		LiveCourseDetailDialog dialog = Robolectric.buildActivity(type, push).setup().get();
		StandIn.nextScreen(dialog, 2);
		TextView name = dialog.findViewById(R.id.tv_course_name);
		assertEquals("成考高起专全程班", name.getText().toString());
		name.setText("");
		assertTrue(ExamApplication.finishDialog(message, full));
		StandIn.nextScreen(dialog, 2);
		assertEquals("成考高起专全程班", name.getText().toString());
		dialog.finish();
	}
}
