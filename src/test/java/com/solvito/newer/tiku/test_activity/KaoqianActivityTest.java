package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.solvito.tiku.live.vod.KaoQianPDF1Activity;
import com.solvito.wantiku.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class KaoqianActivityTest {

	@Test
	public void aPreExamPaperIsHandedToItsViewerOnTheMainThread() throws Exception {
		Intent paper = openPreExamPaper();
		ActivityController<KaoQianPDF1Activity> pdf = Robolectric.buildActivity(KaoQianPDF1Activity.class, paper);
		Thread[] viewer = GWTActivityTest.watchPdfViewer(pdf.get());
		pdf.setup().visible();
		StandIn.nextScreen(pdf.get(), 2);
		assertEquals(Looper.getMainLooper().getThread(), viewer[0]);
	}

	@Test
	public void addingTheTeacherWhenTheLookupFindsNoneSaysSo() throws Exception {
		Intent paper = openPreExamPaper();
		KaoQianPDF1Activity pdf = Robolectric.buildActivity(KaoQianPDF1Activity.class, paper).setup().visible().get();
		StandIn.nextScreen(pdf, 2);
		HttpServer noTeacher = GWTActivityTest.noTeacherServer();
		try {
			pdf.findViewById(R.id.btn).performClick();
			StandIn.nextScreen(pdf, 2);
			assertEquals("暂无老师信息", ShadowToast.getTextOfLatestToast());
		} finally {
			noTeacher.stop(0);
			StandIn.pointAppAtServer();
		}
	}

	/** Home's 考前必看 and the intent its second entry, a PDF paper (考前押题卷), starts. */
	private static Intent openPreExamPaper() throws Exception {
		Activity list = HomeGrid.open(HomeGrid.home(), "考前必看", KaoqianActivity.class);
		ListView rows = list.findViewById(R.id.listview);
		assertEquals("数学  考前押题卷", rows.getAdapter().getItem(1));
		rows.performItemClick(null, 1, 1);
		Intent paper = StandIn.nextScreen(list, 2);
		assertEquals(KaoQianPDF1Activity.class.getName(), paper.getComponent().getClassName());
		return paper;
	}
}
