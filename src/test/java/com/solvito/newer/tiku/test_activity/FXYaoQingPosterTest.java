package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.tools.MemberCenterPosterDialog;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FXYaoQingPosterTest {

	@Test
	public void theInvitePageShowsTheUsersPosterWithItsRegisterCode() throws Exception {
		LoggedIn.logIn();
		FXYaoQingActivity invite = Robolectric.buildActivity(FXYaoQingActivity.class).setup().visible().get();
		StandIn.nextScreen(invite, 2);
		invite.getWindow().getDecorView().findViewById(R.id.yaoqing_btn).performClick();
		StandIn.nextScreen(invite, 1);
		MemberCenterPosterDialog poster = null;
		for (Fragment f : invite.getSupportFragmentManager().getFragments()) {
			if (f instanceof MemberCenterPosterDialog) {
				poster = (MemberCenterPosterDialog) f;
			}
		}
		assertNotNull(poster);
		android.app.Dialog shown = ((DialogFragment) poster).getDialog();
		assertEquals("138****8000", ((TextView) shown.findViewById(R.id.user_name)).getText().toString());
		assertNotNull(((ImageView) shown.findViewById(R.id.poster_er_wei_ma)).getDrawable());
	}

	@Test
	public void myInviteesListsAllOfThemAndTheValidTabOnlyTheValidOnes() throws Exception {
		LoggedIn.logIn();
		FXYaoQingActivity invite = Robolectric.buildActivity(FXYaoQingActivity.class).setup().visible().get();
		StandIn.nextScreen(invite, 2);
		invite.getWindow().getDecorView().findViewById(R.id.myyaoqing_btn).performClick();
		FXMyYaoQingActivity mine = Robolectric.buildActivity(FXMyYaoQingActivity.class, StandIn.nextScreen(invite, 1)).setup().visible().get();
		StandIn.nextScreen(mine, 2);
		ListView list = mine.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		mine.findViewById(R.id.youxiao_btn).performClick();
		StandIn.nextScreen(mine, 2);
		assertEquals(1, list.getAdapter().getCount());
	}
}
