/*
 * A full-screen variant of the vote results dialog, with the same flow: construct, call init with
 * the RtSdk and VoteGroup, then show. Each question gets a header and an answer list. It uses the
 * _full layouts, white theme text, no dividers and #18c1c5 for correct answers. The build loop
 * stops at the first question without answers, so that question's header is the last one shown.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.gensee.room.RtSdk;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.List;

public class VoteAnswerWindowFull extends Dialog {
	
	
	private Activity mActivity;
	private RtSdk   rtSdk;
	private VoteGroup voteGroup;
	private TextView mTvSubjectName, mBtnCancel;
	
	private LinearLayout mLinearVotes;
	private LayoutInflater inflater; 

	public VoteAnswerWindowFull(Activity context, int theme) {
		super(context, theme);
		this.mActivity = context;
		setContentView(R.layout.vote_answer_dialog_full);
	}

	public VoteAnswerWindowFull(Activity context) {
		super(context);
		this.mActivity = context;
		setContentView(R.layout.vote_answer_dialog_full);
	}
	/**
	 * Call after construction and before showing; it finds its views in vote_answer_dialog_full,
	 * so those ids must exist there.
	 */
	public void init(RtSdk rtSdk, VoteGroup voteGroup) {
		this.rtSdk    = rtSdk;
		this.voteGroup = voteGroup;
		
		this.mTvSubjectName = (TextView) findViewById(R.id.tv_subjectName);
		this.mLinearVotes = (LinearLayout) findViewById(R.id.ll_votes);
		
		mBtnCancel = (TextView) findViewById(R.id.btn_negative);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		initWidget();
	}
	
	private void initWidget() {
		inflater = mActivity.getLayoutInflater();
		
		// Returns before removeAllViews when the group is missing or has no questions, leaving
		// earlier lists in place.
		if(voteGroup==null||voteGroup.getM_questions()==null||voteGroup.getM_questions().size()==0){
			return;
		}

		mLinearVotes.removeAllViews();
		mTvSubjectName.setText(voteGroup.getM_strText());
		for (int i = 0; i < voteGroup.getM_questions().size(); i++) {
			VoteQuestion q=voteGroup.getM_questions().get(i);
			MyListView listView=new MyListView(mActivity);
			ColorTextView v=new ColorTextView(mActivity);
            // The header shows the question text and the participant total in #cccccc.
            v.setText(Html.fromHtml("Q："+q.getM_strText()+
            		"   <font color='#cccccc'>共（"+q.getUsersSize()+"人）参与</font>"));
            v.setPadding(20, 20, 20, 20);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            v.setColorResource(R.attr.new_wenzi_bai);
            listView.addHeaderView(v);
            listView.setDividerHeight(0);
            // The list is added before the answer check, so a question without answers still shows
            // its header.
            mLinearVotes.addView(listView);
            // return ends initWidget, not just this pass. With questions A, B and C where B has no
            // answers, the A and B headers appear and C is never added.
            if (q.getM_answers() == null || q.getM_answers().size() == 0) {
				return;
			}
            listView.setAdapter(new MyAdapter(q));
		}
	}
	class ViewHolder{
		ProgressBar progressbar;
		ColorTextView mTvValue;
		ColorTextView mTvNumber;
	}
	
	public class MyAdapter extends BaseAdapter{
		ViewHolder viewHolder;
		VoteQuestion voteMyQuestion;

		public MyAdapter(VoteQuestion q) {
			voteMyQuestion = q;
			// Maps the question kind to type 0, 1 or 2; unknown kinds keep 0.
			if (q.getM_strType().equals("single")){
				type = 0;
			} else if (q.getM_strType().equals("multi")) {
				type = 1;
			}  else if (q.getM_strType().equals("text")) {
				type = 2;
			}
		}
		private int type = 0;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.view_live_answer_item_full, null);
				viewHolder = new ViewHolder();
				viewHolder.mTvValue=(ColorTextView)convertView.findViewById(R.id.tv_value);
				viewHolder.mTvNumber=(ColorTextView)convertView.findViewById(R.id.tv_number);
				viewHolder.progressbar=(ProgressBar)convertView.findViewById(R.id.progressbar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			VoteAnswer va = voteMyQuestion.getM_answers().get(position);
			viewHolder.mTvValue.setText(va.getM_strText());
			// The bar max is the question total and the progress is the answer's count, so 2 of 5
			// fills 40%.
			viewHolder.progressbar.setMax(voteMyQuestion.getUsersSize());
			viewHolder.progressbar.setProgress(va.getUsersSize());
	        // With a zero total no count text is set. Otherwise 2 of 5 gives 2人(40%), with at most
	        // two decimals.
	        if(voteMyQuestion.getUsersSize()!=0){
	        	float number=(float)va.getUsersSize()/(float)voteMyQuestion.getUsersSize()*100;
	        	DecimalFormat decimalFormat=new DecimalFormat("##.##");
			    viewHolder.mTvNumber.setText(va.getUsersSize()+"人"+"("+decimalFormat.format(number)+"%"+")");
	        }
			// Correct answers use #18c1c5 in both texts; the else branch restores the theme color,
			// so a recycled row loses it.
			if (va.isM_bCorrect()) {
				viewHolder.mTvValue.setTextColor(Color.parseColor("#18c1c5"));
				viewHolder.mTvNumber.setTextColor(Color.parseColor("#18c1c5"));
			} else {
				viewHolder.mTvValue.setColorResource(R.attr.new_wenzi_bai);
				viewHolder.mTvNumber.setColorResource(R.attr.new_wenzi_bai);
			}
			return convertView;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position, not the answer object.
			return position;
		}
		@Override
		public int getCount() {
			// Answers are non-null here, because adapters are only created after the empty check
			// in initWidget.
			return voteMyQuestion.getM_answers().size();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}

	/**
	 * Clears the chosen flag of each answer passed in.
	 */
	private void setNormal( List<VoteAnswer> answers){
		for(int i = 0; i < answers.size(); i++){
			answers.get(i).setM_bChoose(false);
		}
	}
}
