package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.activity.PingLunActivity;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class XiaoLianWebviewActivityTest {

	@After
	public void leaveAFreshInstall() throws Exception {
		LoggedIn.freshInstall();
	}

	@Test
	public void aCommentOnAQuestionsVideoAnalysisOpensItsPage() throws Exception {
		LoggedIn.logIn();
		// the analysis view's comment bar starts the comments with its question
		PaperXiaoTiInfo question = new PaperXiaoTiInfo();
		question.setRealQuestionId("5001");
		Intent intent = new Intent().setClassName("com.solvito.wantiku", PingLunActivity.class.getName())
				.putExtra("PaperXiaoTiInfo", question);
		PingLunActivity comments = LoggedIn.open(PingLunActivity.class, intent);
		StandIn.nextScreen(comments, 2);
		ListAdapter list = ((MyPullToRefreshListView) comments.findViewById(R.id.list)).getRefreshableView().getAdapter();
		View row = list.getView(list.getCount() - 1, null, null);
		assertEquals("老师讲得很细，再多几道同类题就好了。", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		row.findViewById(R.id.gotoxiaolian).performClick();
		XiaoLianWebviewActivity page = LoggedIn.open(XiaoLianWebviewActivity.class, StandIn.nextScreen(comments, 2));
		assertEquals(102, page.getIntent().getIntExtra("BCVideoCommentId", 0));
		String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/XiaoLianComment/102"));
	}
}
