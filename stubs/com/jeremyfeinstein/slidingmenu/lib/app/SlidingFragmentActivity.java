// Small working replacement for the SlidingMenu library's SlidingFragmentActivity: a FragmentActivity whose content
// sits in a SlidingMenu with the view of setBehindContentView as its menu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean attached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** Call after setContentView: the content moves into the sliding menu now, so fragments find the menu's views. */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
		if (!attached) {
			attached = true;
			slidingMenu.attachToActivity(this);
		}
	}

	public void showContent() {
		slidingMenu.showContent();
	}
}
