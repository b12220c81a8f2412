package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.AdapterView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GWTActivityTest {

	@Test
	public void specialTrainingTaskFromHomeStaysClosedWhenItsOrderIsNotPaid() throws Exception {
		Activity gwt = HomeGrid.open(HomeGrid.home(), "跟我特训", GWTActivity.class);
		AdapterView<?> list = gwt.findViewById(R.id.listview);
		assertEquals("语文闯关特训  30天冲刺  128人参加", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		Activity intro = PastPaperTest.open(null, gwt, GwtPingjiaActivity.class);
		assertEquals("99.0元加入", HomeGrid.text(intro.getWindow().getDecorView(), R.id.bottom_btn));
		Activity pay = PastPaperTest.open(intro, R.id.bottom_btn, SecurePayInfoActivity.class);
		pay.findViewById(R.id.btn_submit).performClick();
		assertNull(StandIn.nextScreen(pay, 3));
		assertEquals("未支付：支付未开通", ShadowToast.getTextOfLatestToast());
		// the task is still not bought: its row opens the introduction again, not the levels
		list.performItemClick(null, 0, 0);
		PastPaperTest.open(null, gwt, GwtPingjiaActivity.class);
	}
}
