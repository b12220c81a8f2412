/*
 * A dialog that shows the results of a vote group. Each question gets a list whose header gives
 * the question and participant count, and each answer gets a row with a progress bar, count and
 * percentage, with correct answers in green. Callers construct it and then call init with the
 * RtSdk and VoteGroup before showing it; init binds the views and the cancel button, then builds
 * the lists through initWidget. Each MyAdapter reads its question's answers directly, so rows show
 * the counts present when getView runs.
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

public class VoteAnswerWindow extends Dialog {
	
	
	private Activity mActivity;
	private RtSdk   rtSdk;
	private VoteGroup voteGroup;
	private TextView mTvSubjectName, mBtnCancel;
	
	private LinearLayout mLinearVotes;
	private LayoutInflater inflater; 

	public VoteAnswerWindow(Activity context, int theme) {
		super(context, theme);
		this.mActivity = context;
		setContentView(R.layout.vote_answer_dialog);
	}

	public VoteAnswerWindow(Activity context) {
		super(context);
		this.mActivity = context;
		setContentView(R.layout.vote_answer_dialog);
	}
	/**
	 * Call after construction, because the views it looks up exist only once setContentView has
	 * run in the constructor.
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
		
		// With no group or no questions this returns before removeAllViews, so any lists already
		// in mLinearVotes stay as they were.
		if(voteGroup==null||voteGroup.getM_questions()==null||voteGroup.getM_questions().size()==0){
			return;
		}

		mLinearVotes.removeAllViews();
		mTvSubjectName.setText(voteGroup.getM_strText() );
		for (int i = 0; i < voteGroup.getM_questions().size(); i++) {
			VoteQuestion q=voteGroup.getM_questions().get(i);
			MyListView listView=new MyListView(mActivity);
			ColorTextView v=new ColorTextView(mActivity);
            // The header is HTML: the question text, then the participant total from getUsersSize
            // in #da5744.
            v.setText(Html.fromHtml("Q："+q.getM_strText()+
            		"   <font color='#da5744'>共（"+q.getUsersSize()+"人）参与</font>"));
            v.setPadding(20, 20, 20, 20);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            v.setColorResource(R.attr.new_wenzi_shen);
            v.setBackResource(R.attr.new_bg_white);
            // The header is added before setAdapter, so the answer positions passed to getView
            // start at 0 below it.
            listView.addHeaderView(v);
            listView.setDividerColor(R.attr.new_fenge_line);
            listView.setDividerHeight(1);
            mLinearVotes.addView(listView);
            // Continues to the next question. A question without answers gets no adapter, and
            // later questions are still added.
            if (q.getM_answers() == null || q.getM_answers().size() == 0) {
				continue;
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
			// Maps the question kind to type: single 0, multi 1, text 2. Any other string keeps
			// the default 0.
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
						R.layout.view_live_answer_item, null);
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
			// The bar is scaled to the question total, so an answer chosen by 3 of 8 users fills
			// 3/8 of it.
			viewHolder.progressbar.setMax(voteMyQuestion.getUsersSize());
			viewHolder.progressbar.setProgress(va.getUsersSize());
	        // The count text is only written when the total is nonzero. The ##.## format keeps up
	        // to two decimals: 3 of 8 shows 3人(37.5%), and 1 of 3 shows 1人(33.33%).
	        if(voteMyQuestion.getUsersSize()!=0){
	        	float number=(float)va.getUsersSize()/(float)voteMyQuestion.getUsersSize()*100;
	        	DecimalFormat decimalFormat=new DecimalFormat("##.##");
			    viewHolder.mTvNumber.setText(va.getUsersSize()+"人"+"("+decimalFormat.format(number)+"%"+")");
	        }

			// Correct answers use #228b22 in both texts; the else branch restores the theme color,
			// so a recycled row does not keep the green.
			if (va.isM_bCorrect()) {
				viewHolder.mTvValue.setTextColor(Color.parseColor("#228b22"));
				viewHolder.mTvNumber.setTextColor(Color.parseColor("#228b22"));
			} else {
				viewHolder.mTvValue.setColorResource(R.attr.new_wenzi_shen);
				viewHolder.mTvNumber.setColorResource(R.attr.new_wenzi_shen);
			}
			return convertView;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public int getCount() {
			// Answers are non-null here, because initWidget creates an adapter only after its
			// empty check.
			return voteMyQuestion.getM_answers().size();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}

	/**
	 * Clears the chosen flag on each answer in the list.
	 */
	private void setNormal( List<VoteAnswer> answers){
		for(int i = 0; i < answers.size(); i++){
			answers.get(i).setM_bChoose(false);
		}
	}
}
