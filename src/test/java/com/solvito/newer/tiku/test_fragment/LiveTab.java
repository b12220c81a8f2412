package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.wantiku.R;

import org.robolectric.Robolectric;

import start.StandIn;

/** Home's live tab as a user opens it, and the views of its lists' rows. */
public final class LiveTab {
	private LiveTab() {
	}

	public static HomeActivity open() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 1);
		home.findViewById(R.id.home_it_live).performClick();
		StandIn.nextScreen(home, 2);
		return home;
	}

	/** The first list on screen of that type: the live tab's today list (AdapterView), upcoming list (ExpandableListView). */
	public static <T extends AdapterView<?>> T list(HomeActivity home, Class<T> type) {
		return type.cast(find(home.getWindow().getDecorView(), android.R.id.list, type));
	}

	/** Clicks the view childId in row i of the shown list and returns the screen that click starts. */
	public static Intent clickInRow(HomeActivity home, int i, int childId) throws Exception {
		AdapterView<?> list = list(home, AdapterView.class);
		list.getAdapter().getView(i, null, list).findViewById(childId).performClick();
		return StandIn.nextScreen(home, 3);
	}

	private static AdapterView<?> find(View v, int id, Class<?> type) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (type.isInstance(v) && v.getId() == id) return (AdapterView<?>) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = find(((ViewGroup) v).getChildAt(i), id, type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
