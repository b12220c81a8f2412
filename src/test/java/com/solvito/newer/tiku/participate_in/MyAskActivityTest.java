package com.solvito.newer.tiku.participate_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.CanYuActivity;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyAskActivityTest {

	@Test
	public void anEmptyQuestionIsRefusedAndAnAskedOneShowsInMyQuestions() throws Exception {
		StandIn.pointAppAtServer();
		PaperXiaoTiInfo question = new PaperXiaoTiInfo();
		question.setRealQuestionId("101");
		Intent ask = new Intent(RuntimeEnvironment.getApplication(), MyAskActivity.class).putExtra("data", question);
		MyAskActivity activity = Robolectric.buildActivity(MyAskActivity.class, ask).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		root.findViewById(R.id.personal_quiz_bar_button).performClick();
		assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) root.findViewById(R.id.tv_question)).setText("成人高考数学怎么复习？");
		root.findViewById(R.id.personal_quiz_bar_button).performClick();
		Intent next = StandIn.nextScreen(activity, 3);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonalQuizDetailActivity.class.getName(), next.getComponent().getClassName());

		// 我的提问, as the participation page opens it, lists the new question
		CanYuActivity canYu = Robolectric.buildActivity(CanYuActivity.class).setup().visible().get();
		canYu.getWindow().getDecorView().findViewById(R.id.my_ask).performClick();
		next = StandIn.nextScreen(canYu, 2);
		assertEquals(PersonalQuizActivity.class.getName(), next.getComponent().getClassName());
		PersonalQuizActivity mine = Robolectric.buildActivity(PersonalQuizActivity.class, next).setup().visible().get();
		StandIn.nextScreen(mine, 2);
		ListView list = mine.getWindow().getDecorView().findViewById(R.id.personal_quiz_list);
		ListAdapter items = list.getAdapter();
		String shown = "";
		for (int i = 0; i < items.getCount(); i++) {
			TextView content = items.getView(i, null, list).findViewById(R.id.tv_personal_quiz_content);
			shown += content == null ? "" : content.getText() + "|";
		}
		assertTrue(shown, shown.contains("成人高考数学怎么复习？"));
	}
}
