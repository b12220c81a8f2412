package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.tools.MY2BuyDialog;
import com.solvito.newer.tiku.view.VerticalImageSpan;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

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

	@Test
	public void buyingAPaperThatHasNoExpiryTimeKeepsTheScreenOpen() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		MemberAreaActivityTest.row(home, R.id.new_recycler_ad, 5).findViewById(R.id.ad_image).performClick();
		Intent next = StandIn.nextScreen(home, 2);
		PassPaperActivity paper = Robolectric.buildActivity(PassPaperActivity.class, next).setup().visible().get();
		StandIn.nextScreen(paper, 2);
		// the paper as the server sends it without an expiry time
		Field data = PassPaperActivity.class.getDeclaredField("mData");
		data.setAccessible(true);
		((TongGuanMiJuanResponse) data.get(paper)).setExpireTime(null);

		paper.findViewById(R.id.button_buy).performClick();
		Dialog products = ShadowDialog.getLatestDialog();
		assertTrue(products instanceof MY2BuyDialog && products.isShowing());
		products.findViewById(R.id.submit).performClick();
		StandIn.nextScreen(paper, 1);
		assertTrue(!paper.isFinishing());
	}
}
