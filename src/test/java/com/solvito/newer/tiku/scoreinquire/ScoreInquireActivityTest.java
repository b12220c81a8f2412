package com.solvito.newer.tiku.scoreinquire;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvito.newer.tiku.login.SelectTicketAreaActivity;
import com.solvito.newer.tiku.test_activity.TicketActivity;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import start.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ScoreInquireActivityTest {

	@Test
	public void aLookupForTheProvinceAndExamDateShowsItsScores() throws Exception {
		StandIn.pointAppAtServer();
		ScoreInquireActivity inquire = Robolectric.buildActivity(ScoreInquireActivity.class).setup().visible().get();
		StandIn.nextScreen(inquire, 2);
		View root = inquire.getWindow().getDecorView();
		assertEquals("北京", ((TextView) root.findViewById(R.id.text_exam_location)).getText().toString());
		assertEquals("2026年10月", ((TextView) root.findViewById(R.id.text_exam_date)).getText().toString());
		root.findViewById(R.id.rl_my_ticket).performClick();
		Intent next = StandIn.nextScreen(inquire, 2);
		assertEquals(TicketActivity.class.getName(), next.getComponent().getClassName());

		TicketActivity ticket = Robolectric.buildActivity(TicketActivity.class, next).setup().visible().get();
		StandIn.nextScreen(ticket, 2);
		View form = ticket.getWindow().getDecorView();
		submit(form);
		next = StandIn.nextScreen(ticket, 3);
		assertEquals(ScoreInquireResultActivity.class.getName(), next.getComponent().getClassName());

		ScoreInquireResultActivity result = Robolectric.buildActivity(ScoreInquireResultActivity.class, next).setup().visible().get();
		StandIn.nextScreen(result, 2);
		RecyclerView scores = result.getWindow().getDecorView().findViewById(R.id.score_inquire_recycler);
		// the header row and the three subjects' scores
		assertEquals(4, scores.getAdapter().getItemCount());
		assertEquals("96", firstScore(scores));

		// the same lookup for 上海 (the area picker's second row) shows 上海's scores
		form.findViewById(R.id.edit_area).performClick();
		Intent pick = StandIn.nextScreen(ticket, 2);
		SelectTicketAreaActivity areas = Robolectric.buildActivity(SelectTicketAreaActivity.class, pick).setup().visible().get();
		StandIn.nextScreen(areas, 2);
		ListView rows = areas.findViewById(R.id.lv_selectexam);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Shadows.shadowOf(ticket).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(areas).getResultIntent());
		StandIn.nextScreen(ticket, 2);
		assertEquals("上海", ((TextView) form.findViewById(R.id.edit_area)).getText().toString());
		submit(form);
		next = StandIn.nextScreen(ticket, 3);
		result = Robolectric.buildActivity(ScoreInquireResultActivity.class, next).setup().visible().get();
		StandIn.nextScreen(result, 2);
		assertEquals("105", firstScore(result.getWindow().getDecorView().findViewById(R.id.score_inquire_recycler)));
	}

	/** Agrees, fills the ticket form and submits it. */
	private static void submit(View form) {
		form.findViewById(R.id.layout).performClick();
		((TextView) form.findViewById(R.id.edit_name)).setText("张三");
		((TextView) form.findViewById(R.id.edit_username)).setText("zhangsan");
		((TextView) form.findViewById(R.id.edit_ticket)).setText("110101202601");
		((TextView) form.findViewById(R.id.edit_id)).setText("110101199001011234");
		((TextView) form.findViewById(R.id.edit_password)).setText("123456");
		((TextView) form.findViewById(R.id.phoneNumber)).setText("13800138000");
		form.findViewById(R.id.submit).performClick();
	}

	/** The first subject's score (the row after the header). */
	private static String firstScore(RecyclerView scores) {
		scores.measure(0, 0);
		scores.layout(0, 0, 1080, 1920);
		return ((TextView) scores.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_course_score)).getText().toString();
	}
}
