package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import start.StandIn;

/** From the program's start: the agreement, then the stand-in's user 13800138000 / 123456 logged in by password; home's tabs. */
public final class LoggedIn {
	private LoggedIn() {
	}

	static void logIn() throws Exception {
		freshInstall();
		StandIn.pointAppAtServer();
		WelcomePhoneActivity welcome = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
		LoginNewActivity login = open(LoginNewActivity.class, StandIn.nextScreen(welcome, 5));
		View root = login.getWindow().getDecorView();
		root.findViewById(R.id.login_btn).performClick();
		((EditText) root.findViewById(R.id.aEdit_UserName)).setText("13800138000");
		((EditText) root.findViewById(R.id.aEdit_password)).setText("123456");
		root.findViewById(R.id.checkbox).performClick();
		root.findViewById(R.id.submit).performClick();
		StandIn.nextScreen(login, 5);
	}

	/**
	 * Robolectric keeps the app's classes from test to test, and with them MySharedPreferences' singleton and the
	 * settings it holds: dropping it makes the next start a fresh install again.
	 */
	public static void freshInstall() throws Exception {
		Field f = MySharedPreferences.class.getDeclaredField("mMySharedPreferences");
		f.setAccessible(true);
		f.set(null, null);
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
