package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.solvito.newer.tiku.test_fragment.LiveTab;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LiveCourseDetailDialogTest {

	@Test
	public void aPaidCourseOpensItsDetailWithItsNameTeacherAndPrice() throws Exception {
		Intent detail = LiveTab.clickInRow(LiveTab.open(), 5, R.id.re_main);
		assertEquals(LiveCourseDetailDialog.class.getName(), detail.getComponent().getClassName());
		assertEquals("8", detail.getStringExtra("vip_course_id"));
		LiveCourseDetailDialog dialog = Robolectric.buildActivity(LiveCourseDetailDialog.class, detail).setup().get();
		StandIn.nextScreen(dialog, 2);
		assertEquals("成考英语语法精讲", ((TextView) dialog.findViewById(R.id.tv_course_name)).getText().toString());
		assertEquals("王老师", ((TextView) dialog.findViewById(R.id.tv_teacher_name)).getText().toString());
		assertEquals("￥ 29.00", ((TextView) dialog.findViewById(R.id.tv_course_price)).getText().toString());
	}
}
