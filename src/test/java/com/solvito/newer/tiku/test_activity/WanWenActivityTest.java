package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.dialog.WanWenVipDialog2;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WanWenActivityTest {

	@Test
	public void aQuestionToTheAiGetsItsAnswerStreamedInUntilTheFreeQuotaIsUsed() throws Exception {
		StandIn.pointAppAtServer();
		WanWenActivity ai = Robolectric.buildActivity(WanWenActivity.class).setup().visible().get();
		StandIn.nextScreen(ai, 2);
		ai.getWindow().getDecorView().findViewById(R.id.question_btn).performClick();
		StandIn.nextScreen(ai, 1);
		Dialog input = ShadowDialog.getLatestDialog();
		((TextView) input.findViewById(R.id.dialog_comment_content)).setText("成人高考怎么报名");
		input.findViewById(R.id.dialog_comment_send).performClick();
		// the first question asks to accept the service terms
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
		StandIn.nextScreen(ai, 4);
		ListView chat = ai.getWindow().getDecorView().findViewById(R.id.listview);
		assertEquals(2, chat.getAdapter().getCount());
		TextView question = chat.getAdapter().getView(0, null, chat).findViewById(R.id.question);
		TextView answer = chat.getAdapter().getView(1, null, chat).findViewById(R.id.question);
		assertEquals("成人高考怎么报名", question.getText().toString());
		assertTrue(answer.getText().toString(), answer.getText().toString().startsWith("你的问题是：“成人高考怎么报名”。"));
		assertTrue(answer.getText().toString(), answer.getText().toString().endsWith("我会接着为你讲解。"));

		// the free quota is two questions a day: the second is answered, the third is refused with the member offer
		ask(ai, "成人高考考几门");
		assertEquals(4, chat.getAdapter().getCount());
		ask(ai, "成人高考多少分及格");
		assertEquals(WanWenVipDialog2.class, ShadowDialog.getLatestDialog().getClass());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theInputSheetClosedByBackLeavesThePage() throws Exception {
		StandIn.pointAppAtServer();
		WanWenActivity ai = Robolectric.buildActivity(WanWenActivity.class).setup().visible().get();
		StandIn.nextScreen(ai, 2);
		ai.getWindow().getDecorView().findViewById(R.id.question_btn).performClick();
		StandIn.nextScreen(ai, 1);
		Fragment page = ai.getSupportFragmentManager().getFragments().get(0);
		assertNotNull(page.getChildFragmentManager().findFragmentByTag("KeyMapDialog"));
		// back closes the sheet, and its fragment goes with it
		ShadowDialog.getLatestDialog().cancel();
		StandIn.nextScreen(ai, 1);
		assertNull(page.getChildFragmentManager().findFragmentByTag("KeyMapDialog"));
	}

	private static void ask(WanWenActivity ai, String question) throws Exception {
		ai.getWindow().getDecorView().findViewById(R.id.question_btn).performClick();
		StandIn.nextScreen(ai, 1);
		Dialog input = ShadowDialog.getLatestDialog();
		((TextView) input.findViewById(R.id.dialog_comment_content)).setText(question);
		input.findViewById(R.id.dialog_comment_send).performClick();
		StandIn.nextScreen(ai, 4);
	}
}
