package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WalletAndOrdersTest {

	@Test
	public void theMineTabsWalletShowsTheBalanceAndTheOrdersListTheUsersOrder() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 1);
		home.findViewById(R.id.home_it_mine).performClick();
		StandIn.nextScreen(home, 1);
		home.findViewById(R.id.btn_wallet).performClick();
		Intent next = StandIn.nextScreen(home, 3);
		assertEquals(WalletAcitivty.class.getName(), next.getComponent().getClassName());
		WalletAcitivty wallet = Robolectric.buildActivity(WalletAcitivty.class, next).setup().get();
		StandIn.nextScreen(wallet, 2);
		// the balance is the user's UserMoney (getuserinfo)
		assertEquals("0.00", ((TextView) wallet.findViewById(R.id.record_elsemoney)).getText().toString());

		// as the mine page of the other home starts it
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)).setup().get();
		StandIn.nextScreen(orders, 2);
		RecyclerView list = orders.findViewById(R.id.recycler_view);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("订单编号：VIP202512010001", ((TextView) list.getChildAt(0).findViewById(R.id.OrderNo)).getText().toString());
		assertEquals("2025-12-01", ((TextView) list.getChildAt(0).findViewById(R.id.OrderDate)).getText().toString());
	}

	@Test
	public void aCustomAmountTooLongForAnIntIsAskedForAgain() throws Exception {
		StandIn.pointAppAtServer();
		WalletAcitivty wallet = Robolectric.buildActivity(WalletAcitivty.class).setup().visible().get();
		StandIn.nextScreen(wallet, 2);
		EditText amount = wallet.findViewById(R.id.edit_number);
		amount.setText("99999999999");
		long t = SystemClock.uptimeMillis();
		amount.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		amount.performClick();
		wallet.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBonusRecordChangesItsListOnlyWhenTheListIsToldOfIt() throws Exception {
		StandIn.pointAppAtServer();
		// as the lucky rank screen opens the user's record
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BonusRecordActivity.class)
				.putExtra("userid", 1).putExtra("bIsMyBonus", false);
		CountDownLatch network = StandIn.holdWorkers();
		BonusRecordActivity record = Robolectric.buildActivity(BonusRecordActivity.class, open).setup().visible().get();
		ListView list = record.findViewById(R.id.list_bonus);
		network.countDown();
		// the record arrives while the screen is busy (its update waits in the queue)
		for (int ms = 0; ms < 5000 && Shadows.shadowOf(Looper.getMainLooper()).isIdle(); ms += 20) {
			Thread.sleep(20);
		}
		// the list counts what it was last told; the adapter must not hold more before the update runs
		assertEquals(list.getCount(), list.getAdapter().getCount());
		StandIn.nextScreen(record, 1);
		assertEquals(1, list.getCount());
		assertEquals("¥ 5.00", ((TextView) record.findViewById(R.id.record_elsemoney)).getText().toString());
	}
}
