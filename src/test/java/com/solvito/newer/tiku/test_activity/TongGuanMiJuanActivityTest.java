package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TongGuanMiJuanActivityTest {

	@Test
	public void secretPaperPackageFromTheGridShowsItsReviewsAndStaysLockedWhenTheOrderIsNotPaid() throws Exception {
		Activity pass = HomeGrid.open(HomeGrid.home(), "通关密卷", PassPaperActivity.class);
		assertNotNull(PastPaperTest.find(pass.getWindow().getDecorView(), TextView.class, "押中好几道大题。"));
		pass.findViewById(R.id.button_buy).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		Activity pay = PastPaperTest.open(sheet.findViewById(R.id.submit), pass, SecurePayInfoActivity.class);
		assertEquals("￥ 68.00", HomeGrid.text(pay.getWindow().getDecorView(), R.id.tv_subjectmoney));
		Activity choice = PastPaperTest.open(pay, R.id.btn_submit, SecurePayChoice2Activity.class);
		assertEquals("￥ 68.00", HomeGrid.text(choice.getWindow().getDecorView(), R.id.tv_money));
		choice.findViewById(R.id.ll_zhifubao).performClick();
		choice.findViewById(R.id.pay_submit).performClick();
		assertNull(StandIn.nextScreen(choice, 3));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRotatedSecretPaperScreenShowsItsPageOnce() throws Exception {
		StandIn.pointAppAtServer();
		ActivityController<TongGuanMiJuanActivity> controller = Robolectric.buildActivity(TongGuanMiJuanActivity.class).setup().visible();
		StandIn.nextScreen(controller.get(), 2);
		controller.recreate();
		StandIn.nextScreen(controller.get(), 2);
		// the page the system rebuilt is the only one, with no second page drawn over it
		assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
		assertEquals(1, ((android.view.ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
	}
}
