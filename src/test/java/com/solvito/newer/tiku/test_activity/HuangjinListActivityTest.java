package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuangjinListActivityTest {

	@Test
	public void goldenPapersFromHomeListTheirPapersAndOpenOne() throws Exception {
		Activity huangjin = HomeGrid.open(HomeGrid.home(), "黄金AB卷", HuangjinListActivity.class);
		RecyclerView list = huangjin.findViewById(R.id.huangjin_list);
		assertEquals(2, list.getAdapter().getItemCount());
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("黄金考点卷（一）", HomeGrid.text(row, R.id.title));
		Activity paper = PastPaperTest.open(row.findViewById(R.id.contentView), huangjin, DisplayPapersActivity.class);
		assertEquals("黄金考点卷（一）", paper.getIntent().getExtras().getString("DisplayTitle"));
	}

	@Test
	public void goldenPapersKeepTheirSubjectBarWhenTheSubjectListIsRefreshedWithoutACache() throws Exception {
		Activity huangjin = HomeGrid.open(HomeGrid.home(), "黄金AB卷", HuangjinListActivity.class);
		RecyclerView bar = huangjin.findViewById(R.id.recyclerView);
		int subjects = bar.getAdapter().getItemCount();
		// the list in memory is gone (the process was restarted); the stored one is read again
		StaticMemberUtils.setSlidingMenuExamList(null);
		EventBus.getDefault().post(new NavEventBusMsg(1, 1, ""));
		PastPaperTest.laidOut(huangjin);
		assertEquals(subjects, bar.getAdapter().getItemCount());
	}
}
