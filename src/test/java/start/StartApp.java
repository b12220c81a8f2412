package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program: the manifest's MAIN/LAUNCHER activity under Robolectric, from the Application the
 * manifest names. Prints each screen's view tree, saves it as target/start/N-Activity.png (a showing dialog as
 * N-Activity-dialog.png), and clicks on.
 *
 * <pre>
 *   mvn -Pstart test                                  the launcher
 *   mvn -Pstart test -Dstart.click=id1,id2            then click @id/id1, @id/id2 ... following each next screen
 *   mvn -Pstart test -Dstart.click=name=Li,ok         an id=text step types the text into that view
 *   mvn -Pstart test -Dstart.click=list#2             an id#N step clicks item N of that list
 *   mvn -Pstart test -Dstart.click=list#2/child       an id#N/child step clicks view @id/child in item N
 *   mvn -Pstart test -Dstart.click=a,back,b          back presses the device's back button
 *   mvn -Pstart test -Dstart.click=pager>1            an id>N step turns that pager to page N (a swipe)
 *   mvn -Pstart test -Dstart.click=btn!               an id! step touches the view (press and lift on its middle)
 *   mvn -Pstart test -Dstart.activity=a.b.CActivity   start that activity by intent instead of the launcher
 *   mvn -Pstart test -Dstart.seconds=5                wait up to 5 s of app time for the next screen (default 3)
 *   mvn -Pstart test -Dstart.logcat=true              print the app's Log output too
 * </pre>
 * Each step taps as a user does: its view (for a list item, the list and then the row) is first brought into sight
 * (its scrolling parents scroll to it), and the run stops with an error naming the step, the view's size and place
 * and what lies over it when the view has no width or height, lies outside its window, or another clickable view
 * takes a touch at its middle.
 * The screen is a phone's, 360 by 740 dp. Not a unit test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.PHONE)
public class StartApp {

	/** A phone's screen. */
	public static final String PHONE = "w360dp-h740dp";

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("start.logcat")) {
			ShadowLog.stream = System.out;
		}
		walk(System.getProperty("start.activity", ""), System.getProperty("start.click", ""), Long.getLong("start.seconds", 3L),
				new File(System.getProperty("start.out", "target/start")));
	}

	/**
	 * Starts the launcher (or the activity named by start) and takes the steps of clicks (the start.click form),
	 * waiting up to seconds of app time for each next screen; stops with an AssertionError at a step a user can't tap.
	 */
	public static void walk(String start, String clicks, long seconds, File outDir) throws Exception {
		BACK.clear();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("[start] application " + app.getClass().getName() + ", stand-in server "
				+ StandIn.pointAppAtServer());
		StandIn.runServices();
		// the user has given the app all-files access (downloads, local playback)
		Shadows.shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
		Intent intent;
		if (start.startsWith("com.mitenia.")) {
			StandIn.initChatHost(app);
		}
		if (!start.isEmpty()) {
			intent = new Intent().setComponent(new ComponentName(app, start));
		} else {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			if (intent == null) {
				throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
			}
		}
		int[] step = {0};
		Activity activity = follow(launch(intent, seconds), seconds, outDir, step);
		for (String idName : clicks.split(",")) {
			if (idName.isBlank()) continue;
			idName = idName.trim();
			String text = null;
			int item = -1;
			String child = null;
			if (idName.contains("/")) {
				child = idName.substring(idName.indexOf('/') + 1);
				idName = idName.substring(0, idName.indexOf('/'));
			}
			int page = -1;
			boolean touch = idName.endsWith("!");
			if (touch) idName = idName.substring(0, idName.length() - 1);
			if (idName.contains(">")) {
				page = Integer.parseInt(idName.substring(idName.indexOf('>') + 1));
				idName = idName.substring(0, idName.indexOf('>'));
			}
			if (idName.contains("#")) {
				item = Integer.parseInt(idName.substring(idName.indexOf('#') + 1));
				idName = idName.substring(0, idName.indexOf('#'));
			}
			if (idName.contains("=")) {
				text = idName.substring(idName.indexOf('=') + 1);
				idName = idName.substring(0, idName.indexOf('='));
			}
			if (idName.equals("back")) {
				System.out.println("[start] back");
				activity.onBackPressed();
				activity = follow(activity, seconds, outDir, step);
				continue;
			}
			View root = activity.getWindow().getDecorView();
			Dialog dialog = ShadowDialog.getLatestDialog();
			int id = activity.getResources().getIdentifier(idName, "id", app.getPackageName());
			View v = null;
			if (id != 0 && dialog != null && dialog.isShowing()) { // the one on screen (a pager's page scrolled out is not)
				v = shown(dialog.getWindow().getDecorView(), id, View.class);
				if (v == null) v = dialog.findViewById(id);
			}
			android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (id != 0 && v == null && popup != null && popup.isShowing()) v = popup.getContentView().findViewById(id);
			if (id != 0 && v == null) v = shown(root, id, item >= 0 ? android.widget.AdapterView.class : text != null ? TextView.class : View.class);
			if (id != 0 && v == null && item >= 0) v = shown(root, id, androidx.recyclerview.widget.RecyclerView.class);
			if (id != 0 && v == null && item >= 0) v = shown(root, id, ViewGroup.class);
			if (id != 0 && v == null && page >= 0) v = shown(root, id, ViewGroup.class);
			if (id != 0 && v == null) v = root.findViewById(id);
			if (v == null) throw new AssertionError("no view @id/" + idName + " on " + activity.getLocalClassName());
			if (page >= 0) {
				System.out.println("[start] swipe @id/" + idName + " to page " + page);
				tappable(step0(idName, page), v, v, true);
				if (v instanceof androidx.viewpager2.widget.ViewPager2) ((androidx.viewpager2.widget.ViewPager2) v).setCurrentItem(page);
				else ((androidx.viewpager.widget.ViewPager) v).setCurrentItem(page);
				activity = follow(activity, seconds, outDir, step);
				continue;
			}
			if (touch) {
				System.out.println("[start] touch @id/" + idName);
				// press and lift on its middle, handed down from its window as a finger's touch is
				float[] at = tappable(idName + "!", v, v, false);
				long now = android.os.SystemClock.uptimeMillis();
				for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
					android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, at[0], at[1], 0);
					v.getRootView().dispatchTouchEvent(e);
					e.recycle();
				}
				activity = follow(activity, seconds, outDir, step);
				continue;
			}
			if (item >= 0 && v instanceof androidx.recyclerview.widget.RecyclerView) {
				System.out.println("[start] click item " + item + " of @id/" + idName);
				androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
				tappable(step0(idName, item), rv, rv, true);
				rv.scrollToPosition(item);
				settle();
				androidx.recyclerview.widget.RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(item);
				if (holder == null) throw new AssertionError("[start] step " + step0(idName, item) + ": item " + item + " of @id/" + idName + " is not shown (" + where(rv) + ")");
				View row = holder.itemView;
				dump(row, "  ");
				if (child != null) {
					System.out.println("[start] click @id/" + child + " in it");
					row = row.findViewById(activity.getResources().getIdentifier(child, "id", app.getPackageName()));
				}
				row = clickTarget(row);
				tappable(step0(idName, item) + (child != null ? "/" + child : ""), row, row, false);
				row.performClick();
				activity = follow(activity, seconds, outDir, step);
				continue;
			}
			if (item >= 0 && !(v instanceof android.widget.AdapterView) && shown(v, 0, android.widget.AdapterView.class) == null) {
				// a plain container (a question's options): its child N
				System.out.println("[start] click child " + item + " of @id/" + idName);
				View row = ((ViewGroup) v).getChildAt(item);
				dump(row, "  ");
				tappable(step0(idName, item), row, clickTarget(row), false);
				clickTarget(row).performClick();
				activity = follow(activity, seconds, outDir, step);
				continue;
			}
			if (text != null) {
				System.out.println("[start] type \"" + text + "\" into @id/" + idName);
				tappable(idName + "=" + text, v, v, false);
				if (v instanceof android.widget.DatePicker) { // a date picker takes yyyy-mm-dd
					String[] d = text.split("-");
					((android.widget.DatePicker) v).updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
					continue;
				}
				if (v instanceof android.widget.EditText) { // a keyboard types at the cursor, which then stands after the text
					android.text.Editable e = ((android.widget.EditText) v).getText();
					android.text.Selection.setSelection(e, e.length());
					e.replace(0, e.length(), text);
					continue;
				}
				((TextView) v).setText(text);
				continue;
			}
			if (item >= 0) {
				System.out.println("[start] click item " + item + " of @id/" + idName);
				// a pull-to-refresh wrapper holds its list under another id
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) shown(v, 0, android.widget.AdapterView.class);
				tappable(step0(idName, item), list, list, true);
				if (item < list.getFirstVisiblePosition() || item > list.getLastVisiblePosition()) {
					list.setSelection(item); // the list scrolls to it
					settle();
				}
				View row = list.getChildAt(item - list.getFirstVisiblePosition());
				if (row == null) throw new AssertionError("[start] step " + step0(idName, item) + ": item " + item + " of @id/" + idName + " is not shown (" + where(list) + ")");
				dump(row, "  ");
				if (child != null) {
					System.out.println("[start] click @id/" + child + " in it");
					View c = clickTarget(row.findViewById(activity.getResources().getIdentifier(child, "id", app.getPackageName())));
					tappable(step0(idName, item) + "/" + child, c, c, false);
					c.performClick();
				} else if (row.hasOnClickListeners()) {
					tappable(step0(idName, item), row, row, false);
					row.performClick(); // a row that takes its own taps
				} else {
					tappable(step0(idName, item), row, list, false);
					list.performItemClick(row, item, list.getAdapter().getItemId(item));
				}
				activity = follow(activity, seconds, outDir, step);
				continue;
			}
			System.out.println("[start] click @id/" + idName);
			View target = clickTarget(v); // the touch goes to the clickable view around it
			tappable(idName, v, target, false);
			target.performClick();
			activity = follow(activity, seconds, outDir, step);
		}
	}

	private static String step0(String idName, int n) {
		return idName + (n < 0 ? "" : "#" + n);
	}

	/** The view a tap on v goes to: v, else the clickable view around it. */
	private static View clickTarget(View v) {
		View c = v;
		while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
		return c.isClickable() ? c : v;
	}

	private static void settle() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/**
	 * Brings v into sight as a user would (its scrolling parents scroll to it), then stops the run when a user could
	 * not tap it: it has no width or height, is hidden, lies outside its window, or a view other
	 * than {@code target} (or, for a swipe, one inside v) takes a touch at the middle of its shown part.
	 * Returns that middle in its window.
	 */
	private static float[] tappable(String step, View v, View target, boolean swipe) {
		if (v.getWidth() > 0 && v.getHeight() > 0) {
			v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
			settle();
		}
		String problem = null;
		View root = v.getRootView();
		android.graphics.Rect r = shownPart(v);
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.getVisibility() != View.VISIBLE) problem = "it is hidden";
		}
		if (problem == null && (v.getWidth() <= 0 || v.getHeight() <= 0)) {
			problem = "it has no width or height";
		} else if (problem == null && r.isEmpty()) {
			problem = "it lies outside its window (" + root.getWidth() + "x" + root.getHeight() + ") or its parents";
		} else if (problem == null) {
			View taker = taker(root, r.exactCenterX(), r.exactCenterY());
			boolean ok = taker == target || (taker != null && isIn(v, taker) && isIn(taker, target)) || (swipe && taker != null && isIn(taker, v))
					|| (!target.isClickable() && (taker == null || isIn(v, taker) || isIn(taker, v)));
			if (!ok) problem = (taker == null ? "no view" : name(taker) + " " + where(taker)) + " takes a touch at its middle ("
					+ (int) r.exactCenterX() + "," + (int) r.exactCenterY() + ")";
		}
		if (problem != null) {
			throw new AssertionError("[start] step " + step + ": a user can't tap " + name(v) + " " + where(v) + ": " + problem);
		}
		return new float[] {r.exactCenterX(), r.exactCenterY()};
	}

	/** True when v is inside (or is) the view group g. */
	private static boolean isIn(View v, View g) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p == g) return true;
		}
		return false;
	}

	/** The part of v that a touch can reach, in its window: v's bounds within each parent's and the window's. */
	private static android.graphics.Rect shownPart(View v) {
		android.graphics.RectF r = new android.graphics.RectF(0, 0, v.getWidth(), v.getHeight());
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			View p = (View) c.getParent();
			r.offset(c.getLeft() + c.getTranslationX() - p.getScrollX(), c.getTop() + c.getTranslationY() - p.getScrollY());
			if (!r.intersect(0, 0, p.getWidth(), p.getHeight())) return new android.graphics.Rect();
		}
		android.graphics.Rect out = new android.graphics.Rect();
		r.round(out);
		return out;
	}

	/** The view that takes a touch at (x, y) of v, as a window hands it down: the topmost child first. */
	private static View taker(View v, float x, float y) {
		if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) return null;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			java.util.List<View> kids = new java.util.ArrayList<>();
			for (int i = 0; i < g.getChildCount(); i++) kids.add(g.getChildAt(i));
			kids.sort(java.util.Comparator.comparingDouble(View::getZ)); // stable: drawing order within a height
			for (int i = kids.size() - 1; i >= 0; i--) {
				View c = kids.get(i);
				View t = taker(c, x + g.getScrollX() - c.getLeft() - c.getTranslationX(), y + g.getScrollY() - c.getTop() - c.getTranslationY());
				if (t != null) return t;
			}
		}
		boolean scrolls = v instanceof android.widget.ScrollView || v instanceof android.widget.HorizontalScrollView
				|| v instanceof android.widget.AbsListView || v instanceof androidx.recyclerview.widget.RecyclerView
				|| v instanceof androidx.viewpager.widget.ViewPager || v instanceof androidx.core.widget.NestedScrollView;
		return v.isClickable() || v.isLongClickable() || (scrolls && ((ViewGroup) v).getChildCount() > 0) ? v : null;
	}

	private static String name(View v) {
		String n = v.getClass().getSimpleName();
		try {
			if (v.getId() != View.NO_ID) n += " @id/" + v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException noName) {
		}
		if (v instanceof TextView) n += " \"" + ((TextView) v).getText() + "\"";
		return n;
	}

	private static String where(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return "(" + v.getWidth() + "x" + v.getHeight() + " at " + xy[0] + "," + xy[1] + ")";
	}

	/** The first view on screen with that id (0: any) and type, else null; a pager's page scrolled out is not. */
	private static View shown(View v, int id, Class<?> type) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v.getVisibility() != View.VISIBLE || at[0] < 0 || at[0] >= Math.max(1, v.getRootView().getWidth())) return null;
		if ((id == 0 || v.getId() == id) && type.isInstance(v)) return v;
		if (v instanceof androidx.viewpager.widget.ViewPager) {
			// a pager the app switched settles on its page (its scroll runs as it draws, which a pager without height does not)
			v.scrollTo(((androidx.viewpager.widget.ViewPager) v).getCurrentItem() * v.getWidth(), 0);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Shows the screen, then each screen the app starts from it within the given seconds of app time. */
	private static final java.util.ArrayDeque<Activity> BACK = new java.util.ArrayDeque<>();

	private static Activity follow(Activity activity, long seconds, File outDir, int[] step) throws Exception {
		for (int hop = 0; hop < 5; hop++) {
			Intent next = StandIn.nextScreen(activity, seconds);
			if (next == null && activity.isFinishing() && !BACK.isEmpty()) {
				// back to the screen below, with the result the finished one set
				Activity done = activity;
				activity = BACK.pop();
				Shadows.shadowOf(activity).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
						Shadows.shadowOf(done).getResultIntent());
				System.out.println("[start] back to " + activity.getClass().getName());
				continue;
			}
			show(activity, outDir, step[0]++);
			if (next == null || next.getComponent() == null) {
				break;
			}
			if (!activity.isFinishing()) {
				BACK.push(activity);
			} else if (!BACK.isEmpty()) {
				try { // a screen that finishes as it starts the next hands its result back too
					Shadows.shadowOf(BACK.peek()).receiveResult(activity.getIntent(), Shadows.shadowOf(activity).getResultCode(),
							Shadows.shadowOf(activity).getResultIntent());
				} catch (RuntimeException notStartedForResult) {
				}
			}
			activity = launch(next, seconds);
		}
		return activity;
	}

	private static Activity launch(Intent intent, long seconds) {
		String cls = intent.getComponent().getClassName();
		System.out.println("[start] launching " + cls);
		Class<? extends Activity> type;
		try {
			type = Class.forName(cls).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError("[start] " + cls + " is not in the build yet (README, \"Out of the build\")");
		}
		// as on a device, a screen that finishes in onCreate is not started or resumed
		org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).create();
		return c.get().isFinishing() ? c.get() : c.start().postCreate(null).resume().visible().get();
	}

	private static void show(Activity activity, File outDir, int step) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("[start] " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "")
				+ ", title \"" + activity.getTitle() + "\":");
		dump(root.findViewById(android.R.id.content), "  ");
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("[start] toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[start] dialog " + dialog.getClass().getName() + ":");
			dump(dialog.findViewById(android.R.id.content), "  ");
		}
		android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			System.out.println("[start] popup:");
			dump(popup.getContentView(), "  ");
		}
		outDir.mkdirs();
		String name = step + "-" + activity.getClass().getSimpleName();
		screenshot(root, new File(outDir, name + ".png"));
		if (dialog != null && dialog.isShowing()) {
			screenshot(dialog.getWindow().getDecorView(), new File(outDir, name + "-dialog.png"));
		}
	}

	private static void screenshot(View root, File png) throws Exception {
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("[start] screenshot: " + png.getPath());
		}
	}

	private static void dump(View v, String indent) {
		if (v == null) return;
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getVisibility() != View.VISIBLE) {
			System.out.println(line.append(" (hidden)"));
			return;
		}
		if (v.getId() != View.NO_ID) {
			try {
				line.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException ignored) {
				// an id without a name
			}
		}
		if (Boolean.getBoolean("start.bounds")) {
			int[] xy = new int[2];
			v.getLocationInWindow(xy);
			line.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']');
		}
		if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
		System.out.println(line);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
		}
	}
}
