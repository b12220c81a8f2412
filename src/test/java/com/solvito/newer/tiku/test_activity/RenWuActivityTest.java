package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.RenWuEventBusMsg;
import com.solvito.newer.tiku.dialog.RenWuSignSucDialog;
import com.solvito.newer.tiku.tools.RenWuGuiZeDialog;
import com.solvito.wantiku.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RenWuActivityTest {

	@Test
	public void theStudyTabsTaskAdOpensTheTasksWhereTodaysSignInShowsItsPoints() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		RecyclerView ads = home.findViewById(R.id.new_recycler_ad);
		ads.measure(0, 0);
		ads.layout(0, 0, 1080, 400);
		ads.getChildAt(0).findViewById(R.id.ad_image).performClick();
		Intent next = StandIn.nextScreen(home, 3);
		assertEquals(RenWuActivity.class.getName(), next.getComponent().getClassName());

		RenWuActivity tasks = Robolectric.buildActivity(RenWuActivity.class, next).setup().get();
		StandIn.nextScreen(tasks, 3);
		Dialog signed = ShadowDialog.getLatestDialog();
		assertTrue(signed instanceof RenWuSignSucDialog && signed.isShowing());
		assertEquals("+5", ((TextView) signed.findViewById(R.id.info2)).getText().toString());
		View root = tasks.getWindow().getDecorView();
		assertTrue(texts(root).contains("我的学分：15"));
		assertEquals("1", ((TextView) root.findViewById(R.id.lianxu_qiandao)).getText().toString());
		// 活动规则 shows the task rules
		tasks.findViewById(R.id.huodong).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules instanceof RenWuGuiZeDialog && rules.isShowing());
		assertTrue(((TextView) rules.findViewById(R.id.rule)).getText().toString().startsWith("1、每日签到"));
		rules.findViewById(R.id.submit_btn).performClick();
		String today = new SimpleDateFormat("MM月dd日").format(new Date());
		assertEquals("12月13日 新人注册 " + today + " 每日签到 ", records(tasks));

		// a second visit the same day shows today's sign-in and signs in no more
		RenWuActivity again = Robolectric.buildActivity(RenWuActivity.class, next).setup().get();
		StandIn.nextScreen(again, 3);
		assertFalse(ShadowDialog.getLatestDialog() instanceof RenWuSignSucDialog);
		assertTrue(texts(again.getWindow().getDecorView()).contains("我的学分：15"));
		assertEquals("12月13日 新人注册 " + today + " 每日签到 ", records(again));
	}

	@Test
	public void aFinishedCheckInTaskReloadsEachTaskListOnce() throws Exception {
		StandIn.pointAppAtServer();
		int user = ExamApplication.getAccountInfo().userId;
		ExamApplication.getAccountInfo().userId = 5101; // one who has not signed in today in this run
		try {
			RenWuActivity tasks = Robolectric.buildActivity(RenWuActivity.class).setup().visible().get();
			StandIn.nextScreen(tasks, 3);
			ListView today = tasks.findViewById(R.id.listview1);
			ListView stimulate = tasks.findViewById(R.id.listview2);
			ListView general = tasks.findViewById(R.id.listview3);
			assertEquals(7, today.getCount());
			// a check-in task is done: its event and the task-complete reply both reload the tasks at once
			CountDownLatch network = StandIn.holdWorkers();
			EventBus.getDefault().post(new RenWuEventBusMsg(3, 1, 12));
			EventBus.getDefault().post(new RenWuEventBusMsg(3, 1, 12));
			network.countDown();
			StandIn.nextScreen(tasks, 3);
			assertEquals(7, today.getCount());
			assertEquals(4, stimulate.getCount());
			assertEquals(3, general.getCount());
			assertEquals(today.getCount(), today.getAdapter().getCount());
		} finally {
			ExamApplication.getAccountInfo().userId = user;
		}
	}

	/** 学分详情: the day headers and the records' descriptions. */
	private static String records(RenWuActivity tasks) throws Exception {
		tasks.findViewById(R.id.xuefen_layout).performClick();
		RenWuXueFenActivity records = Robolectric.buildActivity(RenWuXueFenActivity.class, StandIn.nextScreen(tasks, 1)).setup().get();
		StandIn.nextScreen(records, 2);
		ListView list = records.findViewById(R.id.listview);
		String all = "";
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			all += ((TextView) row.findViewById(row.findViewById(R.id.date) != null ? R.id.date : R.id.title)).getText() + " ";
		}
		return all;
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return all.toString();
	}
}
