package com.solvito.wantiku.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.wantiku.R;
import com.solvito.wantiku.activity.three_course.CourseLearningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
// the learning page styles its progress figures with a span the legacy text layout cannot take
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrabCouponDialogTest {

	@Test
	public void aLiveLessonOffersItsCouponAndUsingTheGrabbedOneOpensItsPage() throws Exception {
		StandIn.pointAppAtServer();
		Intent course = new Intent(RuntimeEnvironment.getApplication(), CourseLearningActivity.class).putExtra("THREE_CLASS_ID", 1);
		CourseLearningActivity learning = Robolectric.buildActivity(CourseLearningActivity.class, course).setup().visible().get();
		StandIn.nextScreen(learning, 2);
		RecyclerView lessons = learning.findViewById(R.id.recycler_view);
		// the second lesson is on air
		lessons.getChildAt(1).findViewById(R.id.item_live_state_icon).performClick();
		Intent room = StandIn.nextScreen(learning, 2);
		assertEquals(PlayerLiveActivity.class.getName(), room.getComponent().getClassName());
		PlayerLiveActivity live = Robolectric.buildActivity(PlayerLiveActivity.class, room).setup().visible().get();
		StandIn.nextScreen(live, 2);
		Dialog grab = ShadowDialog.getLatestDialog();
		assertEquals("限量50张券\n会员立减50元券", ((TextView) grab.findViewById(R.id.dialog_title)).getText().toString());
		grab.findViewById(R.id.btn_immediatelyt).performClick();
		StandIn.nextScreen(live, 2);
		Dialog got = ShadowDialog.getLatestDialog();
		assertEquals("会员立减50元券", ((TextView) got.findViewById(R.id.success_coupon_name)).getText().toString());
		got.findViewById(R.id.btn_success_immediatelyt).performClick();
		StandIn.nextScreen(live, 1);
		// WebDialog: the coupon's member page
		WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/m/v550.html"));
	}

	@Test
	public void theCouponsMemberPageComesBackAfterARotation() throws Exception {
		// the member page as the coupon dialog shows it, on a screen of its own (the live room's
		// own rebuild stops at its chat page before it gets to the dialog)
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
		WebDialog shown = new WebDialog(controller.get());
		Bundle bundle = new Bundle();
		bundle.putString(WebDialog.URL_LINK, "https://vip.couponsite.example/m/v550.html");
		shown.setArguments(bundle);
		shown.show();
		shadowOf(Looper.getMainLooper()).idle();
		// e.g. a rotation while the member page is shown: the system rebuilds the page
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		WebDialog page = (WebDialog) controller.get().getSupportFragmentManager().getFragments().get(0);
		WebView web = page.getDialog().findViewById(R.id.web_view);
		assertEquals("https://vip.couponsite.example/m/v550.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(Gravity.BOTTOM, page.getDialog().getWindow().getAttributes().gravity);
	}
}
