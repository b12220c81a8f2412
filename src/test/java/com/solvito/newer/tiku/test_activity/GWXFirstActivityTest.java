package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;

import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GWXFirstActivityTest {

	@Test
	public void followMeFromHomeGoesThroughTheDiagnosisToThePracticeAndItsAdvancedSet() throws Exception {
		Activity first = HomeGrid.open(HomeGrid.home(), "跟我刷题", GWXFirstActivity.class);
		Activity diagnosis = PastPaperTest.open(first, R.id.btn, GWXBoRuoActivity.class);
		AdapterView<?> list = diagnosis.findViewById(R.id.listview);
		assertEquals("语文", HomeGrid.text(list.getAdapter().getView(0, null, list), R.id.name));
		Activity practice = PastPaperTest.open(diagnosis, R.id.shuati_btn, GWXActivity.class);
		AdapterView<?> sites = practice.findViewById(R.id.listview);
		Activity advanced = PastPaperTest.open(sites.getAdapter().getView(0, null, sites).findViewById(R.id.submit_btn), practice, GWXJinJieActivity.class);
		assertEquals("考点下涵盖1个知识点", HomeGrid.text(advanced.getWindow().getDecorView(), R.id.info));
	}
}
