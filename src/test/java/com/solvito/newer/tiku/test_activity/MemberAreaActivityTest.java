package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.wantiku.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MemberAreaActivityTest {

	/** Row n of the list, laid out as on a 1080-wide screen. */
	static View row(Activity a, int id, int n) {
		RecyclerView list = a.findViewById(id);
		list.scrollToPosition(n);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		return list.findViewHolderForAdapterPosition(n).itemView;
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void theMemberAdOpensTheAreaAndItsZonesWithCoursesLockedForNonMembers() throws Exception {
		// the membership page loads the user's privileges; the home's member ad then opens the area
		MemberActivityNewTest.openMembership().finish();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		row(home, R.id.new_recycler_ad, 4).findViewById(R.id.ad_image).performClick();
		Intent next = StandIn.nextScreen(home, 2);
		assertEquals(MemberAreaActivity.class.getName(), next.getComponent().getClassName());

		MemberAreaActivity area = Robolectric.buildActivity(MemberAreaActivity.class, next).setup().visible().get();
		StandIn.nextScreen(area, 2);
		assertEquals("暂未开通", ((TextView) area.findViewById(R.id.guoqi_text)).getText().toString());
		assertEquals("试题解析", title(row(area, R.id.tequan_recyclerView, 0)));
		assertEquals("会员21天打卡", title(row(area, R.id.daka_recyclerView, 0)));
		assertEquals("高数系统精讲", title(row(area, R.id.mingshi_recyclerView, 0)));
		assertEquals("第一章 教育学概述", title(row(area, R.id.jiaocai_recyclerView, 0)));
		assertEquals("考前冲刺卷（一）", title(row(area, R.id.last3_recyclerView, 0)));
		assertEquals("高频考点", title(row(area, R.id.gaopin_recyclerView, 0)));

		area.findViewById(R.id.mingshi_more).performClick();
		next = StandIn.nextScreen(area, 2);
		VIPAreaActivity zones = Robolectric.buildActivity(VIPAreaActivity.class, next).setup().visible().get();
		StandIn.nextScreen(zones, 2);
		View zone = row(zones, R.id.recycler_recent, 0);
		assertEquals("高数系统精讲", ((TextView) zone.findViewById(R.id.text_course_title)).getText().toString());
		zone.performClick();
		next = StandIn.nextScreen(zones, 2);
		VipAreaDetailActivity detail = Robolectric.buildActivity(VipAreaDetailActivity.class, next).setup().visible().get();
		StandIn.nextScreen(detail, 2);
		assertEquals("系列课程（2课时）", ((TextView) detail.findViewById(R.id.text_course_count)).getText().toString());
		View course = row(detail, R.id.recycler_course, 0);
		assertEquals("第1讲 函数与极限", ((TextView) course.findViewById(R.id.text_name)).getText().toString());
		// a non-member's tap on a course offers membership instead of playing it
		course.findViewById(R.id.card_layout).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof VipInfoDialog && offer.isShowing());
		assertNull(StandIn.nextScreen(detail, 1));
		// an earlier zone lists its own courses
		row(zones, R.id.recycler_jingpin, 0).performClick();
		detail = Robolectric.buildActivity(VipAreaDetailActivity.class, StandIn.nextScreen(zones, 2)).setup().visible().get();
		StandIn.nextScreen(detail, 2);
		assertEquals("第1讲 时态与语态", ((TextView) row(detail, R.id.recycler_course, 0).findViewById(R.id.text_name)).getText().toString());

		area.findViewById(R.id.ziliao_more).performClick();
		next = StandIn.nextScreen(area, 2);
		VipAreaZiLiaoActivity ziliao = Robolectric.buildActivity(VipAreaZiLiaoActivity.class, next).setup().visible().get();
		StandIn.nextScreen(ziliao, 2);
		assertEquals("历年高频考点汇总", title(row(ziliao, R.id.jingpin_recyclerView, 0)));
		assertEquals("2026考前冲刺要点", title(row(ziliao, R.id.zuijin_recyclerView, 0)));
	}

	@Test
	public void backAfterAFailedPrivilegeReloadLeavesTheArea() throws Exception {
		MemberActivityNewTest.openMembership().finish();
		MemberAreaActivity area = Robolectric.buildActivity(MemberAreaActivity.class).setup().visible().get();
		StandIn.nextScreen(area, 2);
		// a purchase elsewhere asks the area to reload the privileges, and the reload fails without a network
		ExamApplication.url_api566 = "http://127.0.0.1:1";
		EventBus.getDefault().post(new MemberEventBusMsg(2, 1));
		StandIn.nextScreen(area, 2);
		StandIn.pointAppAtServer();
		area.onBackPressed();
		assertTrue(area.isFinishing());
	}
}
