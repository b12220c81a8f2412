package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ClassCourseListActivityTest {

	@Test
	public void theAddWeixinButtonBeforeThePlannerIsLoadedOpensTheGenericEntry() throws Exception {
		StandIn.pointAppAtServer();
		// as the bought-courses list (MyLiveFragment) opens a course
		MyLiveInfo course = new MyLiveInfo();
		course.setCourseId("11");
		course.setCurseName("成考高起专全程班");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ClassCourseListActivity.class)
				.putExtra("MyLiveInfo", course).putExtra("currentTag", 0);
		ClassCourseListActivity list = Robolectric.buildActivity(ClassCourseListActivity.class, open).setup().visible().get();
		list.findViewById(R.id.btn_add_weixin).performClick();
		// the generic QR code's entry (HeadMasterQrCodeDialog) opens the mini program instead of a dialog
		StandIn.nextScreen(list, 2);
		assertFalse(list.isFinishing());
	}
}
