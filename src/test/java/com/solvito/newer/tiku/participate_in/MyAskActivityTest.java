package com.solvito.newer.tiku.participate_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyAskActivityTest {

	@Test
	public void anEmptyQuestionIsRefusedAndAnAskedOneShowsInMyQuestions() throws Exception {
		StandIn.pointAppAtServer();
		// a question's analysis opens its questions with the extras DisplayAnalysisView sends
		PaperXiaoTiInfo question = new PaperXiaoTiInfo();
		question.setRealQuestionId("101");
		question.setFormatContent("下列选项中正确的是?");
		Bundle extras = new Bundle();
		extras.putSerializable("PaperXiaoTiInfo", question);
		extras.putInt("ExamType", 0);
		extras.putInt("number", 0);
		Intent asks = new Intent(RuntimeEnvironment.getApplication(), AskActivity.class).putExtras(extras);
		AskActivity ask = Robolectric.buildActivity(AskActivity.class, asks).setup().visible().get();
		StandIn.nextScreen(ask, 2);
		ask.findViewById(R.id.personal_quiz_bar_edit).performClick();
		Intent next = StandIn.nextScreen(ask, 2);
		assertEquals(MyAskActivity.class.getName(), next.getComponent().getClassName());
		MyAskActivity activity = Robolectric.buildActivity(MyAskActivity.class, next).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		root.findViewById(R.id.personal_quiz_bar_button).performClick();
		assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) root.findViewById(R.id.tv_question)).setText("成人高考数学怎么复习？");
		root.findViewById(R.id.personal_quiz_bar_button).performClick();
		next = StandIn.nextScreen(activity, 3);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonalQuizDetailActivity.class.getName(), next.getComponent().getClassName());
		PersonalQuizDetailActivity detail = Robolectric.buildActivity(PersonalQuizDetailActivity.class, next).setup().visible().get();
		StandIn.nextScreen(detail, 2);
		assertEquals("成人高考数学怎么复习？", ((TextView) detail.findViewById(R.id.personal_top_myquiz_content)).getText().toString());

		// 我的提问, as the study tab's ad of type 20 opens it, lists the new question
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
		StandIn.nextScreen(home, 3);
		RecyclerView ads = home.findViewById(R.id.new_recycler_ad);
		ads.scrollToPosition(7);
		ads.measure(0, 0);
		ads.layout(0, 0, 1080, 1920);
		ads.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.ad_image).performClick();
		next = StandIn.nextScreen(home, 2);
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
		assertFalse(mine.findViewById(R.id.EmptyDip).isShown());
	}

	@Test
	public void tappingTheLoadMoreRowBelowTheQuestionsOpensNoQuestion() throws Exception {
		StandIn.pointAppAtServer();
		PaperXiaoTiInfo question = new PaperXiaoTiInfo();
		question.setRealQuestionId("101");
		question.setFormatContent("下列选项中正确的是?");
		Bundle extras = new Bundle();
		extras.putSerializable("PaperXiaoTiInfo", question);
		extras.putInt("ExamType", 0);
		extras.putInt("number", 0);
		Intent asks = new Intent(RuntimeEnvironment.getApplication(), AskActivity.class).putExtras(extras);
		AskActivity ask = Robolectric.buildActivity(AskActivity.class, asks).setup().visible().get();
		StandIn.nextScreen(ask, 2);
		ListView list = ask.findViewById(R.id.detail_list);
		int footer = list.getCount() - 1;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
		assertNull(StandIn.nextScreen(ask, 1));
	}

	@Test
	public void aTapOnTheLoadMoreRowOfMyQuestionsOpensNoQuestion() throws Exception {
		StandIn.pointAppAtServer();
		PersonalQuizActivity mine = Robolectric.buildActivity(PersonalQuizActivity.class).setup().visible().get();
		StandIn.nextScreen(mine, 2);
		ListView list = mine.getWindow().getDecorView().findViewById(R.id.personal_quiz_list);
		int footer = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
		assertNull(Shadows.shadowOf(mine).getNextStartedActivity());
	}
}
