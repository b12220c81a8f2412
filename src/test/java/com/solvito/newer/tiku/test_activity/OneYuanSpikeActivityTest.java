package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OneYuanSpikeActivityTest {

	@Test
	public void theStudyTabsSeckillAdOrdersAGoodWhosePaymentEndsUnpaid() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		RecyclerView ads = home.findViewById(R.id.new_recycler_ad);
		ads.scrollToPosition(9);
		ads.measure(0, 0);
		ads.layout(0, 0, 1080, 400);
		ads.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.ad_image).performClick();
		Intent next = StandIn.nextScreen(home, 3);
		assertEquals(OneYuanSpikeActivity.class.getName(), next.getComponent().getClassName());

		OneYuanSpikeActivity spike = Robolectric.buildActivity(OneYuanSpikeActivity.class, next).setup().visible().get();
		StandIn.nextScreen(spike, 3);
		ListView goods = spike.findViewById(R.id.list);
		View row = goods.getAdapter().getView(0, null, goods);
		row.findViewById(R.id.button).performClick();
		Intent pay = StandIn.nextScreen(spike, 3);
		assertEquals(OneYuanPayDialog.class.getName(), pay.getComponent().getClassName());
		assertEquals(1.0, pay.getDoubleExtra("Price", 0), 0.001);

		OneYuanPayDialog dialog = Robolectric.buildActivity(OneYuanPayDialog.class, pay).setup().get();
		dialog.findViewById(R.id.zhifubao_layout).performClick();
		dialog.findViewById(R.id.submit).performClick();
		StandIn.nextScreen(dialog, 3);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
