package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsFlashActivityTest {

	@Test
	public void theNewsFlashesListAndOneOpensInItsDetail() throws Exception {
		StandIn.pointAppAtServer();
		NewsFlashActivity news = Robolectric.buildActivity(NewsFlashActivity.class).setup().visible().get();
		StandIn.nextScreen(news, 2);
		RecyclerView list = news.getWindow().getDecorView().findViewById(R.id.recyclerView2);
		assertEquals(2, list.getAdapter().getItemCount());
		list.getChildAt(0).findViewById(R.id.title).performClick();
		Intent next = StandIn.nextScreen(news, 2);
		assertEquals(NewsFlashDetailActivity.class.getName(), next.getComponent().getClassName());
		NewsFlashDetailActivity detail = Robolectric.buildActivity(NewsFlashDetailActivity.class, next).setup().visible().get();
		StandIn.nextScreen(detail, 1);
		assertEquals("2027年成考报名时间公布", ((TextView) detail.getWindow().getDecorView().findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void aNewsFlashAdOnTheStudyTabOpensTheFlashWithItsComments() throws Exception {
		StandIn.pointAppAtServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		RecyclerView ads = home.findViewById(R.id.new_recycler_ad);
		ads.scrollToPosition(6);
		ads.measure(0, 0);
		ads.layout(0, 0, 1080, 1920);
		// the seventh ad is of type 60, a news flash named by its id
		ads.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ad_image).performClick();
		Intent next = StandIn.nextScreen(home, 3);
		assertEquals(NewsFlashDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("fastnewsid"));
		NewsFlashDetailActivity detail = Robolectric.buildActivity(NewsFlashDetailActivity.class, next).setup().visible().get();
		StandIn.nextScreen(detail, 2);
		assertEquals("评论(1)", ((TextView) detail.findViewById(R.id.tv_pinglun)).getText().toString());
	}

	@Test
	public void aNewsFlashSharedFromTheListShowsOnItsSharePage() throws Exception {
		StandIn.pointAppAtServer();
		NewsFlashActivity news = Robolectric.buildActivity(NewsFlashActivity.class).setup().visible().get();
		StandIn.nextScreen(news, 2);
		RecyclerView list = news.getWindow().getDecorView().findViewById(R.id.recyclerView2);
		list.getChildAt(0).findViewById(R.id.share_layout).performClick();
		Intent next = StandIn.nextScreen(news, 2);
		assertEquals(KuaiXunShareActivity.class.getName(), next.getComponent().getClassName());
		KuaiXunShareActivity share = Robolectric.buildActivity(KuaiXunShareActivity.class, next).setup().visible().get();
		assertEquals("2027年成考报名时间公布", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aSearchKeepsItsResultsWhenItsNextPageFails() throws Exception {
		StandIn.pointAppAtServer();
		KuaiXunSearchActivity search = Robolectric.buildActivity(KuaiXunSearchActivity.class).setup().visible().get();
		EditText input = search.findViewById(R.id.edit_text);
		// Robolectric's activity reports the focused view only as set here; the field has the focus
		Shadows.shadowOf(search).setCurrentFocus(input);
		input.setText("成考");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		StandIn.nextScreen(search, 2);
		RecyclerView list = search.findViewById(R.id.recyclerView);
		assertEquals(2, list.getAdapter().getItemCount());
		// the user pulls up for the next page, and its request fails without a network
		ExamApplication.url_api566 = "http://127.0.0.1:1";
		PullToRefreshLayout pull = search.findViewById(R.id.activity_main);
		long t = SystemClock.uptimeMillis();
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 600, 0));
		pull.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, 600, 0));
		StandIn.nextScreen(search, 2);
		StandIn.pointAppAtServer();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(2, list.getAdapter().getItemCount());
	}
}
