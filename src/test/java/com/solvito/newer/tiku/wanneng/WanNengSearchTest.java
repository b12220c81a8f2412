package com.solvito.newer.tiku.wanneng;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.wantiku.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The search screen's course and VIP-course pages, against a search service that answers each page it is asked
 * for with one row named after the keyword and that page (as the app's server pages its results).
 */
@RunWith(RobolectricTestRunner.class)
public class WanNengSearchTest {
	private HttpServer http;
	private String api;
	private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	/** Pages ("keyword/page") whose next request fails, as on a network error. */
	private final Set<String> failOnce = Collections.synchronizedSet(new HashSet<String>());

	@Before
	public void startSearchService() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// /SearchChapterVedio/<keyword>/<subject>/<page> or /SearchWebCast/<keyword>/<subject>/<page>; the
			// screen's other calls (the handouts page's hot words) get nothing
			String[] seg = ex.getRequestURI().getRawPath().split("/");
			String reply = "{\"S\":0}";
			if (seg.length == 5 && (seg[1].equals("SearchChapterVedio") || seg[1].equals("SearchWebCast"))) {
				String word = URLDecoder.decode(seg[2], "UTF-8");
				int page = Integer.parseInt(seg[4]);
				reply = (seg[1].equals("SearchWebCast")
						? "{\"S\":1,\"WebcastCourseList\":[{\"CourseName\":\"" + word + page + "\",\"WebcastTeacherList\":[]}],"
						: "{\"S\":1,\"CourseSiteList\":[{\"CourseSiteName\":\"" + word + page + "\"}],")
						+ "\"PageIndex\":" + page + ",\"IsLastPage\":false}";
				if (failOnce.remove(word + "/" + page)) {
					reply = "{\"S\":0}";
				}
				asked.add(word + "/" + page);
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
	public void stopSearchService() {
		ExamApplication.url_api566 = api;
		http.stop(0);
	}

	@Test
	public void aNewCourseSearchAfterPagingStartsOnItsFirstPage() throws Exception {
		WanNengSearchActivity a = Robolectric.buildActivity(WanNengSearchActivity.class).setup().get();
		a.findViewById(R.id.btn_third).performClick(); // the course page
		SearchCourseFragement courses = (SearchCourseFragement) field(a, "mSearchCourseFragement");
		search(a, "语文", 1);
		pullUp(courses, 2);
		search(a, "数学", 3);
		assertEquals(Arrays.asList("语文/1", "语文/2", "数学/1"), asked);
		Adapter rows = (Adapter) field(courses, "mSearchCourseAdapter");
		assertEquals(1, rows.getCount());
		assertEquals("数学1", ((TreeElementInfo) rows.getItem(0)).getExamSiteName());
	}

	@Test
	public void aNewVipSearchAfterPagingStartsOnItsFirstPageAsDoesAPullDown() throws Exception {
		WanNengSearchActivity a = Robolectric.buildActivity(WanNengSearchActivity.class).setup().get();
		SearchVIPFragement vip = (SearchVIPFragement) field(a, "mSearchVIPFragement");
		a.getSupportFragmentManager().beginTransaction().add(vip, "vip").commitNow();
		vip.searchVIP("语文", "0");
		answered(1);
		pullUp(vip, 2);
		pullDown(vip, 3);
		vip.searchVIP("数学", "0");
		answered(4);
		assertEquals(Arrays.asList("语文/1", "语文/2", "语文/1", "数学/1"), asked);
		Adapter rows = (Adapter) field(vip, "mAllLiveAdapter");
		assertEquals(1, rows.getCount());
		assertEquals("数学1", ((AllLiveVodInfo) rows.getItem(0)).getCourseName());
	}

	@Test
	public void aCoursePullUpThatFailedAsksForTheSamePageAgain() throws Exception {
		WanNengSearchActivity a = Robolectric.buildActivity(WanNengSearchActivity.class).setup().get();
		a.findViewById(R.id.btn_third).performClick(); // the course page
		SearchCourseFragement courses = (SearchCourseFragement) field(a, "mSearchCourseFragement");
		search(a, "语文", 1);
		failOnce.add("语文/2");
		pullUp(courses, 2);
		pullUp(courses, 3);
		assertEquals(Arrays.asList("语文/1", "语文/2", "语文/2"), asked);
		Adapter rows = (Adapter) field(courses, "mSearchCourseAdapter");
		assertEquals(2, rows.getCount());
		assertEquals("语文2", ((TreeElementInfo) rows.getItem(1)).getExamSiteName());
	}

	@Test
	public void aVipPullUpThatFailedAsksForTheSamePageAgain() throws Exception {
		WanNengSearchActivity a = Robolectric.buildActivity(WanNengSearchActivity.class).setup().get();
		SearchVIPFragement vip = (SearchVIPFragement) field(a, "mSearchVIPFragement");
		a.getSupportFragmentManager().beginTransaction().add(vip, "vip").commitNow();
		vip.searchVIP("语文", "0");
		answered(1);
		failOnce.add("语文/2");
		pullUp(vip, 2);
		pullUp(vip, 3);
		assertEquals(Arrays.asList("语文/1", "语文/2", "语文/2"), asked);
		Adapter rows = (Adapter) field(vip, "mAllLiveAdapter");
		assertEquals(2, rows.getCount());
		assertEquals("语文2", ((AllLiveVodInfo) rows.getItem(1)).getCourseName());
	}

	/** Types the keyword over the last one and taps 搜索, as a user does. */
	private void search(WanNengSearchActivity a, String word, int requests) throws Exception {
		Editable typed = ((EditText) a.findViewById(R.id.edit_text)).getText();
		typed.replace(0, typed.length(), word);
		a.findViewById(R.id.btn_cancel).performClick();
		answered(requests);
	}

	/** The list's pull-up (its footer dragged and let go), then the next page's reply. */
	@SuppressWarnings("unchecked")
	private void pullUp(Fragment page, int requests) throws Exception {
		PullToRefreshBase<ListView> list = page.getView().findViewById(R.id.list);
		((PullToRefreshBase.OnRefreshListener2<ListView>) field(list, "mOnRefreshListener2")).onPullUpToRefresh(list);
		answered(requests);
	}

	@SuppressWarnings("unchecked")
	private void pullDown(Fragment page, int requests) throws Exception {
		PullToRefreshBase<ListView> list = page.getView().findViewById(R.id.list);
		((PullToRefreshBase.OnRefreshListener2<ListView>) field(list, "mOnRefreshListener2")).onPullDownToRefresh(list);
		answered(requests);
	}

	/** Runs the main looper until that many search requests have been answered and their replies handled. */
	private void answered(int requests) throws InterruptedException {
		for (int ms = 0; ms < 5000 && asked.size() < requests; ms += 20) {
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
