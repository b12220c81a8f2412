package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A bought self-study VIP course's exam dates and the subjects chosen for each, against a service that offers the
 * course's exam dates (the last one current) and one chosen subject per date, named after the date.
 */
@RunWith(RobolectricTestRunner.class)
public class ZiKaoVipSelectActivityTest {
	private HttpServer http;
	private String api;
	private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	private volatile int dates;

	@Before
	public void startCourseService() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// /ZiKaoVipKaoQi/<user>/<course> or /SubjectKaoQi/<user>/<course>/<exam date>
			String[] seg = ex.getRequestURI().getRawPath().split("/");
			String reply = "{\"S\":\"0\"}";
			if (seg.length == 4 && seg[1].equals("ZiKaoVipKaoQi")) {
				StringBuilder list = new StringBuilder();
				for (int i = 1; i <= dates; i++) {
					list.append(i > 1 ? "," : "").append("{\"ExamDateID\":").append(i)
							.append(",\"ExamDateName\":\"第").append(i).append("期\"}");
				}
				reply = "{\"S\":\"1\",\"CurrentID\":" + dates + ",\"ExamDateList\":[" + list + "]}";
				asked.add("dates");
			} else if (seg.length == 5 && seg[1].equals("SubjectKaoQi")) {
				reply = "{\"S\":\"1\",\"HasNew\":0,\"ExclusiveList\":[{\"SubjectName\":\"第" + seg[4]
						+ "期语文\",\"SubjectID\":1,\"TeacherName\":\"王老师\",\"CourseQuantity\":12,\"IsSelect\":1}]}";
				asked.add("subjects/" + seg[4]);
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		http.start();
		api = ExamApplication.url_api566;
		ExamApplication.url_api566 = "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@After
	public void stopCourseService() {
		ExamApplication.url_api566 = api;
		http.stop(0);
	}

	@Test
	public void tappingTheChosenExamDateLeavesNoLoadingDialogOpen() throws Exception {
		dates = 3;
		ZiKaoVipSelectActivity a = open();
		MyDialog loading = (MyDialog) field(a, "mMyDialog");
		assertFalse(loading.isShowing());
		pickDate(a, 2); // 第3期, the date already chosen
		answered(2);
		assertEquals(2, asked.size());
		assertFalse(loading.isShowing());
	}

	@Test
	public void aCourseWithTwoExamDatesSwitchesDateFromItsMenu() throws Exception {
		dates = 2;
		ZiKaoVipSelectActivity a = open();
		pickDate(a, 0); // 第1期
		answered(3);
		assertEquals("subjects/1", asked.get(2));
		assertEquals("第1期", a.getTitleView().getText().toString());
		ListView subjects = a.findViewById(R.id.list_view);
		assertEquals(1, subjects.getAdapter().getCount());
		assertFalse(((MyDialog) field(a, "mMyDialog")).isShowing());
	}

	/** The screen as the bought course opens it, with its exam dates and the current date's subjects loaded. */
	private ZiKaoVipSelectActivity open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZiKaoVipSelectActivity.class);
		intent.putExtra("CourseId", "7");
		ZiKaoVipSelectActivity a = Robolectric.buildActivity(ZiKaoVipSelectActivity.class, intent).setup().visible().get();
		answered(2);
		assertEquals("第" + dates + "期", a.getTitleView().getText().toString());
		return a;
	}

	/** Taps the title, which opens the exam-date menu, then the menu's date N. */
	private void pickDate(ZiKaoVipSelectActivity a, int n) throws Exception {
		a.getTitleView().performClick();
		PopupWindow menu = (PopupWindow) field(a, "popupWindow");
		ListView list = menu.getContentView().findViewById(R.id.gridView);
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
	}

	/** Runs the main looper until that many requests have been answered and their replies handled. */
	private void answered(int requests) throws InterruptedException {
		for (int ms = 0; ms < 5000 && asked.size() < requests; ms += 20) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException ignored) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
