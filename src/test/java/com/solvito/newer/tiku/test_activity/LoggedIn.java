package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.wantiku.R;

import org.robolectric.Robolectric;

import start.StandIn;

/** The stand-in's user 13800138000 / 123456 logged in through the app's own password login; home's tabs. */
final class LoggedIn {
	private LoggedIn() {
	}

	static void logIn() throws Exception {
		StandIn.pointAppAtServer();
		Intent intent = new Intent().putExtra("flag", 3);
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, intent).setup().get();
		View root = login.getWindow().getDecorView();
		root.findViewById(R.id.login_btn).performClick();
		((EditText) root.findViewById(R.id.aEdit_UserName)).setText("13800138000");
		((EditText) root.findViewById(R.id.aEdit_password)).setText("123456");
		root.findViewById(R.id.checkbox).performClick();
		root.findViewById(R.id.submit).performClick();
		StandIn.nextScreen(login, 5);
	}

	/** Home on its "mine" tab; returns that tab's view. */
	static View mineTab(HomeActivity home) throws Exception {
		StandIn.nextScreen(home, 1);
		home.getWindow().getDecorView().findViewById(R.id.home_it_mine).performClick();
		StandIn.nextScreen(home, 1);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f.getClass().getSimpleName().equals("MineNewStyleFragment")) {
				return f.getView();
			}
		}
		throw new AssertionError("no mine tab");
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static View root(FragmentActivity a) {
		return a.getWindow().getDecorView();
	}
}
