package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.solvito.newer.tiku.view.VerticalImageSpan;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PassPaperActivityTest {

	@Test
	public void thePassPaperAdOpensTheUnboughtPaperWithItsServicesDotted() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		MemberAreaActivityTest.row(home, R.id.new_recycler_ad, 5).findViewById(R.id.ad_image).performClick();
		Intent next = StandIn.nextScreen(home, 2);
		assertEquals(PassPaperActivity.class.getName(), next.getComponent().getClassName());

		PassPaperActivity paper = Robolectric.buildActivity(PassPaperActivity.class, next).setup().visible().get();
		StandIn.nextScreen(paper, 2);
		// not bought: the detail tab stays, with the services joined by dots
		TextView services = MemberAreaActivityTest.row(paper, R.id.recycler_mixun_detail, 1).findViewById(R.id.service_flow);
		assertEquals("考前押题     名师解析     在线答疑", services.getText().toString());
		Spanned text = (Spanned) services.getText();
		assertEquals(2, text.getSpans(0, text.length(), VerticalImageSpan.class).length);
		assertTrue(!paper.isFinishing());
	}
}
