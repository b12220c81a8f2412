package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.dialog.KaBaoJiHuoSucDialog;
import com.solvito.newer.tiku.tools.MemberNewBuyDialog;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityNewTest {

	/** As the study tab's new-user bar opens it. */
	static MemberActivityNew openMembership() throws Exception {
		StandIn.pointAppAtServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivityNew.class).putExtra("source", 60);
		MemberActivityNew member = Robolectric.buildActivity(MemberActivityNew.class, intent).setup().get();
		StandIn.nextScreen(member, 2);
		return member;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.getWindow().getDecorView().findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.getWindow().getDecorView().findViewById(id).performClick();
	}

	/** Chooses Alipay on the pay screen the intent opens and pays: the stand-in SDK answers not paid. */
	static void payUnpaid(Intent pay) throws Exception {
		assertEquals(SecurePayChoice4Activity.class.getName(), pay.getComponent().getClassName());
		SecurePayChoice4Activity choice = Robolectric.buildActivity(SecurePayChoice4Activity.class, pay).setup().get();
		click(choice, R.id.ll_zhifubao);
		click(choice, R.id.pay_submit);
		StandIn.nextScreen(choice, 2);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLevelOpensTheBuyDialogWhosePaymentEndsUnpaidAndTheMembershipStaysClosed() throws Exception {
		MemberActivityNew member = openMembership();
		assertEquals("暂未开通", text(member, R.id.user_state_tv));
		assertEquals("6个月·功勋会员", text(member, R.id.bottom_info));
		assertEquals("240", text(member, R.id.bottom_price));
		// the stand-in's levels are 1, 2 and 4: no 万能会员 tab
		assertEquals(View.GONE, member.findViewById(R.id.member4).getVisibility());
		click(member, R.id.member2);
		click(member, R.id.tequan_db);
		Intent next = StandIn.nextScreen(member, 3);
		assertEquals(MemberNewTQCompareActivity.class.getName(), next.getComponent().getClassName());

		MemberNewTQCompareActivity compare = Robolectric.buildActivity(MemberNewTQCompareActivity.class, next).setup().get();
		StandIn.nextScreen(compare, 1);
		click(compare, R.id.member2);
		click(compare, R.id.submit);
		StandIn.nextScreen(compare, 1);
		View dialog = null;
		for (Fragment f : compare.getSupportFragmentManager().getFragments()) {
			if (f instanceof MemberNewBuyDialog) {
				dialog = f.getView();
			}
		}
		assertNotNull("the buy dialog is showing", dialog);
		assertTrue(((TextView) dialog.findViewById(R.id.buy_text)).getText().toString().startsWith("确认支付"));
		dialog.findViewById(R.id.xieyi_iv_btn).performClick();
		dialog.findViewById(R.id.buy_text).performClick();
		payUnpaid(StandIn.nextScreen(compare, 3));

		assertEquals("暂未开通", text(openMembership(), R.id.user_state_tv));
	}

	@Test
	public void theCardWalletChangesItsListOnlyWhenTheListIsToldOfIt() throws Exception {
		MemberActivityNew member = openMembership();
		click(member, R.id.kabao_member_icon);
		Intent next = StandIn.nextScreen(member, 3);
		assertEquals(KaBaoActivity.class.getName(), next.getComponent().getClassName());
		CountDownLatch network = StandIn.holdWorkers();
		KaBaoActivity wallet = Robolectric.buildActivity(KaBaoActivity.class, next).setup().visible().get();
		ListView list = wallet.findViewById(R.id.listview);
		network.countDown();
		// the cards arrive while the screen is busy (their reply waits in the queue)
		for (int ms = 0; ms < 5000 && !wallet.mHandler.hasMessages(1); ms += 20) {
			Thread.sleep(20);
		}
		assertTrue(wallet.mHandler.hasMessages(1));
		// the list counts what it was last told; the adapter must not hold more before the reply is handled
		assertEquals(list.getCount(), list.getAdapter().getCount());
		StandIn.nextScreen(wallet, 1);
		assertEquals(1, list.getCount());
	}

	@Test
	public void anActivationAnsweredAfterTheUserLeftTheCardWalletShowsNoDialog() throws Exception {
		StandIn.pointAppAtServer();
		ActivityController<KaBaoActivity> controller = Robolectric.buildActivity(KaBaoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), KaBaoActivity.class));
		KaBaoActivity wallet = controller.setup().get();
		StandIn.nextScreen(wallet, 2);
		Field field = KaBaoActivity.class.getDeclaredField("mActivityHandler");
		field.setAccessible(true);
		Handler replies = (Handler) field.get(wallet);
		// the user goes back while the card's activation is on its way
		wallet.finish();
		controller.pause().stop().destroy();
		// the activation's reply: done, a card of type 1
		replies.obtainMessage(1, 1, 0).sendToTarget();
		StandIn.nextScreen(wallet, 1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof KaBaoJiHuoSucDialog);
	}
}
