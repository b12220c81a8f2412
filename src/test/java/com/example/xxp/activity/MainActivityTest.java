package com.example.xxp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * From the demo's main list, clicks every entry of every screen it opens, and so on: each of the demo's screens
	 * starts and shows its views, but the three that no code of the demo starts.
	 */
	@Test
	public void theMainListLeadsToEachScreen() throws Exception {
		TreeSet<String> seen = new TreeSet<>();
		TreeSet<String> screens = new TreeSet<>();
		ArrayDeque<Intent> next = new ArrayDeque<>();
		next.add(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		while (!next.isEmpty()) {
			Intent intent = next.poll();
			String cls = intent.getComponent().getClassName();
			if (!seen.add(cls + intent.getIntExtra("id", 0) + intent.getIntExtra("mId", 0))) {
				continue;
			}
			Activity a = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().visible().get();
			screens.add(cls);
			View root = a.getWindow().getDecorView();
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 4000);
			// the demo's frame shows the screen's title, and its own layout below takes room
			TextView title = a.findViewById(R.id.title);
			ViewGroup own = a.findViewById(R.id.content);
			assertTrue(cls, title.getText().length() > 0 && (own.getChildCount() == 0 || own.getChildAt(0).getHeight() > 0));
			List<View> clickable = new ArrayList<>();
			collect(a.findViewById(android.R.id.content), clickable);
			for (View v : clickable) {
				v.performClick();
				ShadowLooper.idleMainLooper();
				for (Intent i; (i = Shadows.shadowOf(a).getNextStartedActivity()) != null; ) {
					if (i.getComponent() != null && i.getComponent().getClassName().startsWith("com.example.xxp.")) {
						next.add(i);
					}
				}
			}
		}
		TreeSet<String> all = new TreeSet<>();
		for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (info.name.startsWith("com.example.xxp.") && !info.name.matches(".*\\.(BaseActivity|Demo3Activity|PatternDesign[23]Activity)")) {
				all.add(info.name);
			}
		}
		assertEquals(all, screens);
	}

	private static void collect(View v, List<View> into) {
		if (v.hasOnClickListeners()) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}
}
