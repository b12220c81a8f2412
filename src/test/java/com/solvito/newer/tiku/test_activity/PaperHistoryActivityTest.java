package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PaperHistoryActivityTest {

	@Test
	public void testRecordAdOpensThePracticeHistory() throws Exception {
		HomeActivity home = HomeGrid.home();
		StandIn.nextScreen(home, 3);
		RecyclerView ads = home.findViewById(R.id.new_recycler_ad);
		ads.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		ads.layout(0, 0, 1080, ads.getMeasuredHeight());
		ads.scrollToPosition(3);
		ads.layout(0, 0, 1080, ads.getMeasuredHeight());
		View ad = ads.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ad_image);
		Activity records = PastPaperTest.open(ad, home, UserHistoryActivity.class);
		Activity history = PastPaperTest.open(records, R.id.btn_user_history, PaperHistoryActivity.class);
		assertEquals("练习历史", HomeGrid.text(history.getWindow().getDecorView(), R.id.header_title));
		assertEquals("3", HomeGrid.text(history.getWindow().getDecorView(), R.id.tv_question_number));
	}
}
