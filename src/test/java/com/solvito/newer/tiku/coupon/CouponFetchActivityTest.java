package com.solvito.newer.tiku.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.RealCouponActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CouponFetchActivityTest {

	@Test
	public void theStudyTabsCouponAdReceivesTheActivitysCouponsIntoMyCoupons() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		// none of the user's coupons reaches the study tab's ￥50 lesson yet
		assertEquals("无可用券", checkoutCoupon(home, true));
		RecyclerView ads = home.findViewById(R.id.new_recycler_ad);
		ads.scrollToPosition(10);
		ads.measure(0, 0);
		ads.layout(0, 0, 1080, 400);
		ads.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.ad_image).performClick();
		Intent next = StandIn.nextScreen(home, 3);
		assertEquals(CouponFetchActivity.class.getName(), next.getComponent().getClassName());

		CouponFetchActivity fetch = Robolectric.buildActivity(CouponFetchActivity.class, next).setup().get();
		StandIn.nextScreen(fetch, 3);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

		RealCouponActivity mine = Robolectric.buildActivity(RealCouponActivity.class, new Intent(home, RealCouponActivity.class)).setup().get();
		StandIn.nextScreen(mine, 3);
		ListView list = ((MyPullToRefreshListView) mine.findViewById(R.id.list)).getRefreshableView();
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_coupon_name);
			names += name == null ? "" : name.getText() + ",";
		}
		assertTrue(names, names.contains("满50减5"));

		// the ￥50 lesson reaches its minimum: its checkout offers it
		assertEquals("-￥5.0", checkoutCoupon(home, false));
	}

	@Test
	public void aLiveCouponForTheUsersSubjectOpensItsCourse() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.nextScreen(home, 1);
		Coupon coupon = new Coupon(3, "");
		coupon.setApplicationScope(1);
		coupon.setSubjectParentId(ExamApplication.subjectParentId);
		coupon.setApplySubjectIdList(Collections.singletonList(ExamApplication.getAccountInfo().subjectId));
		coupon.setCourseId(4);
		CouponUtils.useCouponPage(home, coupon);
		Intent next = StandIn.nextScreen(home, 1);
		assertEquals(LiveCourseDetailActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The coupon that the checkout of the study tab's locked lesson offers (its chapter expanded first, if asked). */
	private static String checkoutCoupon(HomeActivity home, boolean expand) throws Exception {
		ListView tree = (ListView) home.findViewById(android.R.id.list);
		if (expand) {
			tree.getAdapter().getView(2, null, tree).findViewById(R.id.fram_control).performClick();
		}
		tree.getAdapter().getView(4, null, tree).findViewById(R.id.btn_practice).performClick();
		SecurePayInfo2Activity pay = Robolectric.buildActivity(SecurePayInfo2Activity.class, StandIn.nextScreen(home, 1)).setup().get();
		StandIn.nextScreen(pay, 2);
		String coupon = ((TextView) pay.findViewById(R.id.coupon_money)).getText().toString();
		pay.finish();
		return coupon;
	}
}
