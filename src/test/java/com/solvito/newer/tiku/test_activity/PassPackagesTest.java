package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

/** The paid practice packages from home: their sales pages and purchase sheets; an unpaid order unlocks nothing. */
@RunWith(RobolectricTestRunner.class)
public class PassPackagesTest {

	@Test
	public void passAndSecretPackagesFromHomeStayUnboughtWhenTheOrderIsNotPaid() throws Exception {
		HomeActivity home = HomeGrid.home();
		Activity tg2 = HomeGrid.open(home, "通关必刷", TG2Activity.class);
		assertEquals("通关必刷题", HomeGrid.text(tg2.getWindow().getDecorView(), R.id.name));
		// The poster switch is on (Data 1): the poster shows with the cash a friend's purchase earns (10% of 99).
		StandIn.nextScreen(tg2, 1);
		View poster = tg2.findViewById(R.id.post_view);
		assertEquals(View.VISIBLE, poster.getVisibility());
		assertEquals("好友购买，可领现金10元", HomeGrid.text(poster, R.id.tv_poster_tip));
		buyUnpaid(tg2);
		Activity miyab = HomeGrid.open(home, "密押宝", MiYaBActivity.class);
		assertEquals("考前密押，冲刺抢分", HomeGrid.text(miyab.getWindow().getDecorView(), R.id.name2));
		buyUnpaid(miyab);
	}

	@Test
	public void theTrainBookOpensWithAnUndatedExpiryAndSellsItsFirstPaper() throws Exception {
		StandIn.pointAppAtServer();
		TrainBookActivity book = Robolectric.buildActivity(TrainBookActivity.class).setup().get();
		StandIn.nextScreen(book, 2);
		assertEquals("购买", HomeGrid.text(book.getWindow().getDecorView(), R.id.button_pay));
		book.findViewById(R.id.button_pay).performClick();
		Intent order = StandIn.nextScreen(book, 2);
		assertEquals(SecurePayInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("PaperId", 0));
	}

	@Test
	public void theSecretListsAssessButtonTappedBeforeTheProductIsInOpensNothing() throws Exception {
		StandIn.pointAppAtServer();
		List<ExamSubject> subjects = new ArrayList<ExamSubject>();
		ExamSubject subject = new ExamSubject();
		subject.setSubjectID(101);
		subject.setExamName("语文");
		subjects.add(subject);
		StaticMemberUtils.setSlidingMenuExamList(subjects);
		CountDownLatch network = StandIn.holdWorkers();
		Activity list = Robolectric.buildActivity(MiYaBListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MiYaBListActivity.class)).setup().get();
		try {
			// the user taps the assess button while the product is still on its way
			list.findViewById(R.id.btn_assess).performClick();
		} finally {
			network.countDown();
		}
		assertNull(StandIn.nextScreen(list, 2));
		assertFalse(list.isFinishing());
	}

	/** 立即抢购 → the subject sheet → 立即购买: the order is not paid, nothing opens, the sales page stays. */
	private static void buyUnpaid(Activity page) throws Exception {
		page.findViewById(R.id.buy_btn).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView subjects = sheet.findViewById(R.id.listview);
		assertEquals("语文", HomeGrid.text(subjects.getAdapter().getView(0, null, subjects), R.id.subject));
		ShadowToast.reset();
		sheet.findViewById(R.id.submit).performClick();
		assertNull(StandIn.nextScreen(page, 3));
		assertEquals("未支付：支付未开通", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}
}
