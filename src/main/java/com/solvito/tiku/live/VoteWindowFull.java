/*
 * Builds a vote dialog on the `vote_dialog_full` layout. `init` must be called after construction:
 * it stores the SDK handle and group, binds the buttons and builds one header-topped list per
 * question through `initWidget`. Row taps write chosen flags straight onto the group's answer
 * objects, and the adapters redraw from those flags. Pressing confirm submits the group as it then
 * stands and closes at once, reporting the result in a toast; pressing cancel only closes.
 */
package com.solvito.tiku.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

public class VoteWindowFull extends Dialog implements View.OnClickListener {

	private TextView mTvSubjectName;
	private LinearLayout mLinearVotes;
	private TextView mBtnPosition;
	private TextView mBtnNegtive;
	private Activity mActivity;
	private RtSdk rtSdk;
	private VoteGroup voteGroup;
	private TextView mBtnNegative;
	private ColorTextView line;

	public VoteWindowFull(Activity context) {
		super(context);
		mActivity = context;
		setContentView(R.layout.vote_dialog_full);
	}

	/**
	 * The layout is set in the constructor so that `init` can find its views; the activity serves
	 * later for inflating rows and toasts.
	 */
	public VoteWindowFull(Activity context, int themeResId) {
		super(context, themeResId);
		mActivity = context;
		setContentView(R.layout.vote_dialog_full);
	}

	/**
	 * If the group is null or has no questions, the lists and subject text are left untouched.
	 */
	public void init(RtSdk rtSdk, VoteGroup voteGroup) {
		this.rtSdk = rtSdk;
		this.voteGroup = voteGroup;
		mTvSubjectName = (TextView) findViewById(R.id.tv_subjectName);
		mLinearVotes = (LinearLayout) findViewById(R.id.ll_votes);
		line=(ColorTextView)findViewById(R.id.line);
		mBtnPosition = (TextView) findViewById(R.id.btn_positive);
		mBtnNegative = (TextView) findViewById(R.id.btn_negative);
		mBtnPosition.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
		initWidget();

	}

	private LayoutInflater inflater;

	/**
	 * Questions are stacked in order. If a question has no answers, its list gets no click handling
	 * and the loop goes on to the next question.
	 */
	private void initWidget() {
		// Stored as a field because each adapter's `getView` inflates rows through it.
		inflater = mActivity.getLayoutInflater();
		if (voteGroup != null && voteGroup.getM_questions() != null
				&& voteGroup.getM_questions().size() != 0) {
			// Removing old children means calling `init` again shows only the current group's
			// questions.
			mLinearVotes.removeAllViews();
			mTvSubjectName.setText(voteGroup.getM_strText());
			for (int i = 0; i < voteGroup.getM_questions().size(); i++) {
				final VoteQuestion voteMyQuestion = voteGroup.getM_questions()
						.get(i);
				MyListView listView = new MyListView(mActivity);
				ColorTextView headerView = new ColorTextView(mActivity);
				headerView.setText("Q："+voteMyQuestion.getM_strText());
				headerView.setPadding(20, 20, 20, 20);
				headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// Header text uses the `new_wenzi_bai` colour attribute, with no header background
				// and, below, no dividers between rows.
				headerView.setColorResource(R.attr.new_wenzi_bai);
				// As the header sits at position 0, click positions are one higher than answer
				// indexes.
				listView.addHeaderView(headerView);
				listView.setDividerHeight(0);
				mLinearVotes.addView(listView);
				if (voteMyQuestion.getM_answers() == null
						|| voteMyQuestion.getM_answers().size() == 0) {
					MyAdapter adapter = new MyAdapter(voteMyQuestion);
					listView.setAdapter(adapter);
					continue;
				}

				final MyAdapter adapter = new MyAdapter(voteMyQuestion);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position 0 is the question header
						if (position == 0) {
							SensorsDataAutoTrackHelper.trackListView(parent, view, position);
							return;
						}
						// Position 1 maps to the first answer. Re-tapping a chosen answer
						// unchooses it, for any question type.
						if (voteMyQuestion .getM_answers().get(position-1). isM_bChoose()) {
							voteMyQuestion.getM_answers().get(position-1).  setM_bChoose( false);
						} else {
							// A "single" question has all flags reset before the new pick, so
							// choosing A then C leaves only C set; "multi" keeps earlier picks.
							if (voteMyQuestion.getM_strType().equals("single"))
								setNormal(voteMyQuestion.getM_answers());
							voteMyQuestion.getM_answers().get(position-1).  setM_bChoose( true);
						}
						// Needed because the selection is read from the answer flags in `getView`,
						// not kept in the views.
						adapter.notifyDataSetChanged();
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					}
				});
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * One adapter per question. Its positions exclude the list header, so `position` reads
	 * `getM_answers()` directly.
	 */
	public class MyAdapter extends BaseAdapter {
		private int type = 0;

		VoteQuestion voteMyQuestion;
		ViewHolder viewHolder;

		public MyAdapter(VoteQuestion voteMyQuestion) {
			this.voteMyQuestion = voteMyQuestion;
			// Unknown type strings fall through and keep the default 0, drawing like "single".
			if (voteMyQuestion.getM_strType().equals("single"))
				type = 0;
			else if (voteMyQuestion.getM_strType().equals("multi"))
				type = 1;
			else if (voteMyQuestion.getM_strType().equals("text"))
				type = 2;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_live_item_full, null);
				viewHolder = new ViewHolder();
				viewHolder.mTvKey = (ColorTextView) convertView
						.findViewById(R.id.tv_key);
				viewHolder.mTvValue = (TextView) convertView
						.findViewById(R.id.tv_value);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only types 0 and 1 set a key background; a "text" row sets none.
			if (type == 0) {
				viewHolder.mTvKey.setBackResource( R.attr.selector_live_round);
			} else if (type == 1) {
				viewHolder.mTvKey.setBackResource(R.attr.selector_live_matrix);
			}
			VoteAnswer VoteAnswer = voteMyQuestion.getM_answers().get(position);
			viewHolder.mTvValue.setText(VoteAnswer.getM_strText());
			// Marking the key selected from the chosen flag lets the selector backgrounds show the
			// current choice.
			viewHolder.mTvKey.setSelected(VoteAnswer.isM_bChoose());
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			// Hands back the position rather than an answer; the click handler reads answers from
			// the question itself.
			return position;
		}

		@Override
		public int getCount() {
			// A missing answer list counts as empty, so only the header shows.
			return voteMyQuestion.getM_answers() == null ? 0 : voteMyQuestion.getM_answers().size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	class ViewHolder {
		ColorTextView mTvKey;
		TextView mTvValue;
	}

	/**
	 * Sets every answer's chosen flag to false, making room for a single new pick.
	 */
	private void setNormal(List<VoteAnswer> voteAnswers) {
		for (int i = 0; i < voteAnswers.size(); i++) {
			voteAnswers.get(i).setM_bChoose(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			dismiss();
			break;
		// Submits the choice flags now set on the group and closes right away. The callback shows
		// a success or failure toast according to the result.
		case R.id.btn_positive:

			rtSdk.voteSubmit(voteGroup, new OnTaskRet() {
				@Override
				public void onTaskRet(boolean result, int errcode, String msg) {
					if (result) {
						MyToast.show(mActivity, "投票成功", android.widget.Toast.LENGTH_SHORT);
					} else {
						MyToast.show(mActivity, "投票失败", android.widget.Toast.LENGTH_SHORT);
					}
				}
			});

			dismiss();

			break;

		}
		// Logged after either button's case has run.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
