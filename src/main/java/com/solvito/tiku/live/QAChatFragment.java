/*
 * Shows the question-and-answer list of a live room and lets the user post questions through the
 * RtSdk passed to the constructor. The room SDK reports questions to onQaQuestion, which turns
 * each one into a QaBean, merges it into allList and myList on the UI thread, and refreshes
 * OnQaAdapter, which renders whatever list mlList points to. bAll picks which of the two lists
 * mlList points to, and the switch view toggles it. onActivityCreated creates the lists and
 * registers the SDK callback, and initWidget must supply the input box, send button and switch
 * before clicks or avatar inserts reach them.
 */
package com.solvito.tiku.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IQACallback;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class QAChatFragment extends Fragment implements View.OnClickListener,IQACallback,
		GridViewAvatarAdapter.SelectAvatarInterface {
	private View mainView;
	private Button mSendmsgButton;
	private ChatEditText mChatEditText;
	private FragmentActivity mainActivity;
	private ListView mContextListView;
	private OnQaAdapter mOnQaAdapter;
 	/**
 	 * Points at allList or myList rather than holding its own items, so changes to those lists
 	 * reach the adapter without copying; the list made in onActivityCreated is shown only until
 	 * initWidget or the first question reassigns mlList.
 	 */
 	private List<QaBean> mlList;
 	/**
 	 * Questions for the all view: the user's own questions plus any question that already has at
 	 * least one answer.
 	 */
 	private List<QaBean> allList;
 	/**
 	 * Questions whose owner id equals myUser's id.
 	 */
 	private List<QaBean> myList ;
	/**
	 * True while the all view is selected; onClick, initWidget and onQaQuestion read it to choose
	 * the list mlList points to.
	 */
	private boolean bAll = true;
	private TextView mQaSwitch;
	private LayoutInflater inflater;
	private RtSdk mRtSdk;
	private UserInfo myUser;
	private String[] mNameString;
	/**
	 * Leaves mRtSdk and myUser unset; the two-argument constructor supplies both.
	 */
	public QAChatFragment(){
		
	}
	public QAChatFragment(RtSdk rtSdk,UserInfo user){
		this.mRtSdk = rtSdk;
		this.myUser = user;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_fragment_chat, null);
		mContextListView = (ListView) mainView.findViewById(R.id.chat_context_listview);
		this.inflater = inflater;
		return mainView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = getActivity();
		
		mOnQaAdapter = new OnQaAdapter();
		mlList = new ArrayList<QaBean>();
		myList = new ArrayList<QaBean>();
		allList = new ArrayList<QaBean>();
		mContextListView.setAdapter(mOnQaAdapter);

		// Registering after the lists exist lets onQaQuestion add to them as soon as the SDK
		// reports a question.
		mRtSdk.setQACallback(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.chat_sendmsg) {
			String qsString = mChatEditText.getText().toString();
			if (qsString.trim().equals("")) {
				MyToast.show(mainActivity, "提问内容不能为空", Toast.LENGTH_SHORT);
				
				// Each early return records the click itself, because the tracking call at the end
				// of the method is skipped.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			
			// Counts characters of the trimmed text, so a four-character question padded with
			// spaces is still rejected.
			if (qsString.trim().length()<5) {
				MyToast.show(mainActivity, "提问内容不能少于5个字", Toast.LENGTH_SHORT) ;
				
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			// Nothing is added to the lists here; entries appear only through onQaQuestion.
			mRtSdk.qaAddQuestion(qsString, null);
			mChatEditText.setText("");
			hideSoftWindow();
		}else if(id == R.id.qa_switch) {
			// Swaps mlList between myList and allList and labels the switch with the view it will
			// switch to next.
			if (bAll) {
				bAll = false;
				MyToast.show(mainActivity, "只看我的问答", Toast.LENGTH_SHORT);
				mQaSwitch.setText("所有");
				mlList = myList;
				mOnQaAdapter.notifyDataSetChanged();
			}else {
				MyToast.show(mainActivity, "查看所有问答", Toast.LENGTH_SHORT);
				mlList = allList;
				mOnQaAdapter.notifyDataSetChanged();
				mQaSwitch.setText("我的");
				bAll = true;
			}
		}
		
		
		
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	@Override
	public void selectAvatar(String name, Drawable icon) {
		// Inserts the chosen avatar by name at position 0 of the input; the icon argument is not
		// used.
		mChatEditText.insertAvatar(name, 0);
		
	}
	public void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
	}
	    
	@Override
	public void onQaQuestion(QaQuestion paramQaQuestion, int paramInt) {
		
		// Only event codes 0 and 1 are handled; any other code is ignored.
		if (1 == paramInt||paramInt==0) {
			String strQuestionId = paramQaQuestion.getStrQuestionId();
			String questionContent = paramQaQuestion.getStrQuestionContent();
			String questionUser = paramQaQuestion.getStrQuestionOwnerName();
			long userId = paramQaQuestion.getLlQuestionOwnerId();
			paramQaQuestion.getStrTaggedUserName();
			long questionTime =  paramQaQuestion.getDwQuestionTime();
			QaBean bean = new QaBean();
			bean.questionContent = questionContent;
			bean.questionId = strQuestionId;
			bean.questionTime = questionTime;
			bean.questionUser = questionUser;
			bean.qusetionUserId = userId;
			List<QaAnswer> answersList = paramQaQuestion.getQaAnswerList();
			if (answersList!=null) {
				// Answers are stored as QaBean too, with the answer's text, id, time and owner
				// name placed in the question fields.
				bean.answers = new ArrayList<QaBean>();
				for (QaAnswer answer : answersList) {
					if (answer!=null) {
						QaBean answerBean = new QaBean();
						String answerId = answer.getStrAnswerId();
						String answerContent = answer.getStrAnswerContent();
						String answerUserName = answer.getStrAnswerOwnerName();
						answer.getLlAnswerOwnerId();
						long answerTime = answer.getDwAnswerTime();
						
						answerBean.questionContent = answerContent;
						answerBean.questionId = answerId;
						answerBean.questionTime = answerTime;
						answerBean.questionUser = answerUserName;
						bean.answers.add(answerBean);
					}
				}
			}
			
			// The lists, adapter and ListView are changed on the UI thread, as Android requires
			// for views.
			mainActivity.runOnUiThread(new Runnable() {
				@SuppressWarnings("unlikely-arg-type")
				@Override
				public void run() {
					try {
						//处理myList;
						if (myList.contains(bean)) {
							int index =  myList.indexOf(bean);
							myList.remove(index);
							myList.add(index, bean);
						}else {
							if (bean.qusetionUserId==myUser.getId()) {
								myList.add(bean);
							}
						}
						//处理allList
						if (allList.contains(bean)) {
							int index =  allList.indexOf(bean);
							allList.remove(index);
							allList.add(index, bean);
						}else {
							// A new question joins allList only if it is the user's own or already
							// has an answer; another user's unanswered question is left out of
							// both lists.
							if (bean.qusetionUserId==myUser.getId()||
									(bean.answers!=null&&bean.answers.size()>0)) {
								allList.add(bean);
								
							}
						}
						
						 // Reassigns mlList from bAll so the adapter shows the list matching the
						 // current switch state.
						 if (bAll) {
								mlList = allList;	
						 }else {
								mlList = myList;	 
						 }
						
						
						mOnQaAdapter.notifyDataSetChanged();
						// Selecting the position equal to the list size scrolls to the last row.
						mContextListView.setSelection(mlList.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	@Override
	public void onQaSettingUpdate(boolean paramBoolean1,
			boolean paramBoolean2, boolean paramBoolean3) {
		
	}
	@Override
	public void onQaJoinConfirm(int paramInt) {
		
	}

	
	
	public class OnQaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mlList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a QaBean; getView reads mlList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view==null) {
				// A row passed in as convertView is reused; only new rows are inflated.
				view = inflater.inflate(R.layout.qa_listitem_layout, null);
			}
			TextView QaTextView = (TextView) view.findViewById(R.id.qatext);
			TextView QaTimeTextView = (TextView) view.findViewById(R.id.qatext_time);
			LinearLayout answerContainer = (LinearLayout) view.findViewById(R.id.qallanswers);
		    QaBean bean = mlList.get(position);
            //直播内容时间，时
            long hour = (bean.questionTime/3600)%24+8;
            hour = hour%24;
            //直播内容时间，分
            long min = (bean.questionTime%3600)/60;
            //直播内容时间，秒
            long sec = (bean.questionTime%3600)%60;
            String questionTime =  String.format("%02d", hour)+":"+String.format("%02d", min)+":"+String.format("%02d", sec);
            QaTextView.setText("问："+bean.questionContent);
            QaTimeTextView.setText("—"+bean.questionUser+" "+questionTime);
            List<QaBean> answerList = bean.answers;
            // Clears answer views left by a previous question when a row is reused, then adds an
            // answer view and a time view for each answer.
            answerContainer.removeAllViews();
            if (answerList!=null) {
				for (int i = 0; i < answerList.size(); i++) {
					TextView answer = new TextView(mainActivity);
					TextView time = new TextView(mainActivity);
					QaBean answerBena = answerList.get(i);
					hour = (answerBena.questionTime / 3600) % 24 + 8;
					hour = hour % 24;
					min = (answerBena.questionTime % 3600) / 60;
					sec = (answerBena.questionTime % 3600) % 60;
					questionTime = String.format("%02d", hour) + ":"
							+ String.format("%02d", min) + ":"
							+ String.format("%02d", sec);
					answer.setPadding(0, 10, 0, 0);
					// Theme 0 uses one pair of text colors and every other theme value uses the
					// other pair.
					if (ExamApplication.currentTheme == 0) {
						answer.setTextColor(Color.parseColor("#FF7E00"));
						time.setTextColor(Color.parseColor("#999999"));
					} else {
						answer.setTextColor(Color.parseColor("#8f4f12"));
						time.setTextColor(Color.parseColor("#555555"));
					}
					answer.setText("答："+answerBena.questionContent);
					time.setPadding(0, 5, 0, 10);
					time.setText("-"+answerBena.questionUser+"  " + questionTime);
					time.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					time.setGravity(Gravity.RIGHT);
					answerContainer.addView(answer);
					answerContainer.addView(time);	
				}
			}
            
			return view;
		}
		
	}



	/**
	 * Binds input, send button and switch views owned by the caller, hides whichmsgButton, and
	 * sets mlList and the switch label from bAll; facechooseGridView is not used. It must run
	 * before onClick, selectAvatar or hideSoftWindow, which use mChatEditText or mQaSwitch.
	 */
	public void initWidget(TextView mQaSwitch, ChatEditText chatEditText, Button sendmsgButton,
                           Button whichmsgButton, GridView facechooseGridView) {
		
		this.mSendmsgButton = sendmsgButton;
		mSendmsgButton.setText("提问");
		mChatEditText = chatEditText;
		whichmsgButton.setVisibility(View.GONE);
		mChatEditText.setText("");
		this.mQaSwitch = mQaSwitch;
		if (!bAll) {
			//切换到我的
			mQaSwitch.setText("所有");
			mlList = myList;
		}else {
			mlList = allList;
			mQaSwitch.setText("我的");
		}
		mChatEditText.setHint("点击输入提问内容");
		mSendmsgButton.setOnClickListener(this);
		mQaSwitch.setVisibility(View.VISIBLE);
		mQaSwitch.setOnClickListener(this);
	}






	/**
	 * Each lifecycle override from here on calls the superclass first and then reports the event
	 * to the Sensors Data fragment tracker.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		FragmentTrackHelper.trackFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
