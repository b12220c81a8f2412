package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KaoHouShareActivityTest {

	@Test
	public void scoreSheetOfTheAfterExamEstimateIsSharedAsAPicture() throws Exception {
		Activity kaohou = HomeGrid.open(HomeGrid.home(), "考后估分", KaoHouActivity.class);
		AdapterView<?> list = kaohou.findViewById(R.id.listview);
		list.performItemClick(null, 1, 1);
		Activity paper = PastPaperTest.open(null, kaohou, DisplayPapersActivity.class);
		paper.findViewById(R.id.chengjidan_btn).performClick();
		Dialog left = ShadowDialog.getLatestDialog();
		assertEquals("您还有2道题目没有估分，将不计入分数", HomeGrid.text(left.findViewById(android.R.id.content), R.id.info));
		left.findViewById(R.id.submit_btn).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("语文", HomeGrid.text(sheet.findViewById(android.R.id.content), R.id.title));
		Activity share = PastPaperTest.open(sheet.findViewById(R.id.share_btn1), paper, KaoHouShareActivity.class);
		assertEquals("估分：0.0分", HomeGrid.text(share.getWindow().getDecorView(), R.id.tv_content));
		share.findViewById(R.id.share_btn).performClick();
		assertEquals("检查是否安装微信", ShadowToast.getTextOfLatestToast());
	}
}
