package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.robolectric.Robolectric;

import start.StandIn;

/** Home's study grid (the server's menu entries, on the grid's pages): taps the entry with that name. */
final class HomeGrid {
	private HomeGrid() {
	}

	/** Home as the stand-in's logged-in user sees it. */
	static HomeActivity home() throws Exception {
		StandIn.pointAppAtServer();
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	static Activity open(HomeActivity home, String name, Class<? extends Activity> expected) throws Exception {
		StandIn.nextScreen(home, 3);
		if (!tap(home.getWindow().getDecorView(), name)) {
			throw new AssertionError("no entry " + name + " on the study grid");
		}
		return PastPaperTest.open(null, home, expected);
	}

	private static boolean tap(View v, String name) {
		if (v instanceof GridView && v.getId() == R.id.gridView) {
			GridView grid = (GridView) v;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View row = grid.getAdapter().getView(i, null, grid);
				if (name.equals(((TextView) row.findViewById(R.id.comm_name)).getText().toString())) {
					grid.performItemClick(row, i, grid.getAdapter().getItemId(i));
					return true;
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), name)) {
				return true;
			}
		}
		return false;
	}
}
