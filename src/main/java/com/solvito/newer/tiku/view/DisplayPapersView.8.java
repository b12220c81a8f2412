package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.participate_in.AskActivity;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayPapersView extends LinearLayout{
	private Activity mContext;
	private TextView mTvMyquestionsNumber;
	private HashMap<String, Object> mHashMap;
	private LinearLayout mTvAnalysisMyQuestions;
	private boolean AnalysisModle;//是否解析模式
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private TextView mCheckedTextEditNote;
	private LinearLayout mAnalysisNoteView;
	private TextView mTextNoteContent;
	private LinearLayout mAnalysisMyQuestionsView;
	private int mPosition;
	private boolean isKaoHou;
	private ColorEditText tvSubjectiveExplain;
	private  ColorTextView btn_result;	
	private boolean isMainType;
	private PapersAnalysisUserRemark mPapersAnalysisUserRemark;
	private ColorLinearLayout mSubjectiveexaplain;
	private ColorLinearLayout bottom_layout;
	private ColorLinearLayout know_layout;
	private Handler mHandler;
	/**
	 * Calls back into the host activity with -1; this cast only works when mContext is a
	 * DisplayPapersActivity.
	 */
	class OnPageNextRunnable implements Runnable {
		@Override
		public void run() {
			((DisplayPapersActivity)mContext).onPagePosition(-1);
		}
		
	}
	private ColorTextView result;
	private ColorTextView btn_know;
	private ColorTextView btn_unknow;
	/**
	 * 笔记
	 */
	private void initAnalysisNoteView() {
		// Clearing first lets this be called again without stacking duplicate note blocks; the url
		// and id lists are also reset to empty before the remark is read.
		mAnalysisNoteView.removeAllViews();
		listUrls = new ArrayList<String>();
		listIds = new ArrayList<Integer>();
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_note, null);
		mCheckedTextEditNote = (TextView)view.findViewById(R.id.checked_yj_black_one_note);
		mTextNoteContent = (TextView) view.findViewById(R.id.yj_gray_one);
		mContainImages = (LinearLayout) view.findViewById(R.id.container_image);
		AnalysisRemark();
		mAnalysisNoteView.addView(view);
		view.findViewById(R.id.lin_solution_keypoint).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可做笔记。", new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							// ExamType must be present in mHashMap as a numeric string; a missing
							// key or non-number throws when the login check runs this callback.
							int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
							Bundle bundle = new Bundle();
							bundle.putBoolean("IsBianJi", false);
							String remark="";
							// With no saved remark the editor opens in add mode (IsBianJi false)
							// with the empty lists created in initAnalysisNoteView.
							if (mPapersAnalysisUserRemark != null) {
								remark = mPapersAnalysisUserRemark.getRemark();
								listUrls = mPapersAnalysisUserRemark.getListUrls();
								listIds = mPapersAnalysisUserRemark.getListIds();
								bundle.putBoolean("IsBianJi", true);
							}
							bundle.putInt("from", 0);
							bundle.putString("NoteContent", remark);
							bundle.putInt("SubjectId", ExamApplication.getAccountInfo().subjectId);
							bundle.putString("RealQuestionId", mPaperXiaoTiInfo.getRealQuestionId());
							bundle.putString("QuestionId", mPaperXiaoTiInfo.getQuestionId());
							bundle.putInt("PaperId", mPaperXiaoTiInfo.getPaperId());
							bundle.putInt("position", mPosition);
							bundle.putSerializable("PapersAnalysisUserRemark", mPapersAnalysisUserRemark);
							bundle.putStringArrayList("paths", listUrls);
							bundle.putIntegerArrayList("idpaths", listIds);
							IntentUtil.startNoteEditAcitvity(mContext, bundle);
						}
					}, -1);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
	}
	/**
	 * 填充笔记中的内容
	 */
	private void AnalysisRemark() {
		// Cache keys are a fixed prefix plus the question id; notes and statistics are keyed by
		// QuestionId, but the user answer below is keyed by RealQuestionId.
		mPapersAnalysisUserRemark = (PapersAnalysisUserRemark)mHashMap.get("analysis__ReMark"+mPaperXiaoTiInfo.getQuestionId());
		if (mPapersAnalysisUserRemark == null) {
			mTextNoteContent.setVisibility(View.GONE);
			mCheckedTextEditNote.setText("添加笔记");
		} else {
			mTextNoteContent.setVisibility(View.VISIBLE);
			mTextNoteContent.setText(mPapersAnalysisUserRemark.getRemark());
			mCheckedTextEditNote.setText("编辑笔记");
			// listUrls is replaced by the remark's own list, which the click handlers read, so the
			// gallery shows the remark's current images.
			listUrls = mPapersAnalysisUserRemark.getListUrls();
	 		 mContainImages.removeAllViews();
	 		 // An empty URL list returns early after the image row has already been cleared, so
	 		 // removing all note images still empties the display.
	 		 if(listUrls.size() == 0) return;
	 		 for (int i = 0; i < listUrls.size(); i++) {
	 			 addPicView(listUrls.get(i), false);				
	 		}
		}
	}
	/**
	 * 当笔记有改动时刷新界面
	 */
	 public void refreshNoteViewUI() {
		AnalysisRemark();
	}
    private LinearLayout mContainImages;
    private int view_width; 
    private ArrayList<String> listUrls;
    private ArrayList<Integer> listIds;
	/**
	 * 添加一张笔记图片，高度按视图宽度等比缩放，点击后打开图库
	 */
	private void addPicView(final String picturePath, boolean isVisible){
		View child = LayoutInflater.from(mContext).inflate(R.layout.view_image_item2, null);
		ImageView view = (ImageView)child.findViewById(R.id.iv_photo);
		mContainImages.addView(child);
		ExamApplication.imageLoader.displayImage(picturePath,view,Utils.options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View loadedView) {}	
			@Override
			public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {}
			@Override
			public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
				int startWidth = loadedImage.getWidth();
				int newWidth = view_width;
				// Height keeps the image's aspect ratio at view_width: a 400x300 bitmap with
				// view_width 800 gives 300*800/400 = 600. The multiply is done in int before the
				// float cast, so very large sizes can overflow, and a bitmap of width 0 would
				// divide by zero.
				int height = (int)((float)(loadedImage.getHeight() * newWidth) / startWidth); 
				// The row is resized only after the bitmap arrives; until then it keeps the
				// inflated layout's own size, and on load failure or cancel it is never resized.
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((MarginLayoutParams) new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));//LinearLayout.LayoutParams.MATCH_PARENT是-1, LinearLayout.LayoutParams.WRAP_CONTENT是-2
				
				child.setLayoutParams(linearParams);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View loadedView) {}
		});
		view.setClickable(true);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				// The gallery opens at the first matching URL, so if the same path appears twice
				// both thumbnails open at the first one.
				intent.putExtra("index", listUrls.indexOf(picturePath));
				intent.putStringArrayListExtra("paths", listUrls);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	/**
	 * 我的提问
	 */
	private void initAnalysisMyQuestionsView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_myquestions, null);
		mTvAnalysisMyQuestions = (LinearLayout) view.findViewById(R.id.tv_analysis_myquestions);
		mTvAnalysisMyQuestions.setClickable(true);
		mTvMyquestionsNumber = (TextView)view.findViewById(R.id.tv_analysis_myquestions_number);
		mTvMyquestionsNumber.setClickable(true);
		PapersAnalysisStatisticInfo mPapersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap.get("analysis__Statistics"+mPaperXiaoTiInfo.getQuestionId());
		
		// A question with no statistics entry shows 0 questions asked.
		final int number = mPapersAnalysisStatisticInfo == null?0:mPapersAnalysisStatisticInfo.getAskCount();
		final int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
		mTvMyquestionsNumber.setText(number+"");
		mTvAnalysisMyQuestions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "V2_QuizFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				// Both the container and the count label open the same ask screen with request
				// code 2457; the host activity's result handling relies on that code.
				mContext.startActivityForResult(intent, 2457);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTvMyquestionsNumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "V2_QuizNumberFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 2457);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// For these exam and paper types the view is fully built and wired, but it is never added,
		// so no question entry appears.
		if (ExamType == 24 || ExamType == 25
				|| ExamType == 27 || ExamType == 28 
				|| ExamType == 16
				|| mPaperXiaoTiInfo.getExamPaperType() == 30
				|| mPaperXiaoTiInfo.getExamPaperType() == 40 || ExamType == 35) {
			return ;
		}
		mAnalysisMyQuestionsView.addView(view);
	}
	
	/**
	 * 外部刷新界面 提问数量
	 */
	public void refreshNumberUI() {
		// Call only after initAnalysisMyQuestionsView has run, since mTvMyquestionsNumber is
		// assigned there.
		PapersAnalysisStatisticInfo mPapersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap.get("analysis__Statistics"+mPaperXiaoTiInfo.getQuestionId());
		final int number = mPapersAnalysisStatisticInfo == null?0:mPapersAnalysisStatisticInfo.getAskCount();
		mTvMyquestionsNumber.setText(number+"");
	}
	/**
	 * 主观题
	 */
	private int mViewHight;
	private Handler mMaterialHandlerMaterial;
	private int mViewHightCach;
	private void initMainQuestion(){
		if (isMainType){
			// In the after-exam mode the self-rating bar is hidden and the analysis is shown
			// directly.
			if (isKaoHou){
				bottom_layout.setVisibility(View.GONE);
				initAnalysisShow();
			}else{
				String userAnswerStr = "";
				PapersAnalysisUserAnswerInfo mPapersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"+mPaperXiaoTiInfo.getRealQuestionId());
				if (mPapersAnalysisUserAnswerInfo != null){
					userAnswerStr = mPapersAnalysisUserAnswerInfo.getUserAnswer();
					int isState = mPapersAnalysisUserAnswerInfo.getIsState();
				}
				
				bottom_layout.setVisibility(View.VISIBLE);
				// The answer box starts editable, pre-filled from the cached user answer when one
				// exists.
				mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
				tvSubjectiveExplain.setEnabled(true);
				if (TextUtils.isEmpty(userAnswerStr)) {
					tvSubjectiveExplain.setText("");
				}else{
					tvSubjectiveExplain.setText(userAnswerStr);	
				}
				tvSubjectiveExplain.setVisibility(View.VISIBLE);
				result.setVisibility(View.GONE);
				know_layout.setVisibility(View.VISIBLE);
				btn_result.setVisibility(View.GONE);
				//点击掌握
				btn_know.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {	
						// Marking the question answered and setting the shared change flag lets
						// the activity know answers have changed since the last save.
						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;
						know_layout.setVisibility(View.GONE);
						btn_result.setVisibility(View.VISIBLE);
						btn_result.setText("掌握");
						if (tvSubjectiveExplain != null) {
							tvSubjectiveExplain.setEnabled(false);
							tvSubjectiveExplain.setVisibility(View.GONE);
						}							
						result.setVisibility(View.VISIBLE);
						String answerUser = tvSubjectiveExplain.getText().toString();
						if (TextUtils.isEmpty(answerUser)) {
							result.setText("未作答");
							result.setColorResource(R.attr.new_wenzi_zhong);
						}else{
							result.setText(answerUser);
							result.setColorResource(R.attr.new_wenzi_shen);
						}
						initAnalysisShow();
						// The typed answer is cached under the bare RealQuestionId and its status
						// under RealQuestionId+"AnswerStatus": "1" for mastered here, "2" for not
						// understood below.
						mHashMap.put(""+mPaperXiaoTiInfo.getRealQuestionId(), tvSubjectiveExplain.getText().toString());//记录答案存进缓存
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()+ "AnswerStatus", "1");
						
						int examType = getExamtype();
						// Whether the analysis is shown and whether the page turns by itself
						// depend on exam type and the app-wide switches; other exam types always
						// hide the analysis and move to the next page.
						if (examType == 2 
							|| examType == 29 
							|| examType == 0
							|| examType == 48
							|| examType == 35
							|| examType == 22
							|| examType == 3
							|| examType == 17
							|| examType == 18
							|| examType == 24
							|| examType == 25
							|| examType == 16
							|| examType == 500
							|| examType == 501
							|| examType == 502
							|| examType == 504
							|| examType == 503
							|| DisplayPapersView.this.getExamtype() == 46
							|| DisplayPapersView.this.getExamtype() == 47
							|| AnalysisModle) {
							if (ExamApplication.zhenti_is_open || AnalysisModle) {
								if (ExamApplication.isKaijuanBtnOpen || AnalysisModle) {
									// The page turn is delayed 200 ms so the rating result is
									// drawn before the pager moves.
									mHandler.postDelayed(new OnPageNextRunnable(), 200);
								}
								initAnalysisShow();
							}else {
								initAnalysisHiddenAll();
								if (ExamApplication.isBijuanBtnOpen) {
									mHandler.postDelayed(new OnPageNextRunnable(), 200);
								}
							}
						}else {
							initAnalysisHiddenAll();					
							mHandler.postDelayed(new OnPageNextRunnable(), 200);
						}
						mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);	
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				//点击不了解
				btn_unknow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;
						know_layout.setVisibility(View.GONE);
						btn_result.setVisibility(View.VISIBLE);
						btn_result.setText("不了解");
						if (tvSubjectiveExplain != null) {
							tvSubjectiveExplain.setVisibility(View.GONE);
							tvSubjectiveExplain.setEnabled(false);
						}							
						result.setVisibility(View.VISIBLE);
						String answerUser = tvSubjectiveExplain.getText().toString();
						if (TextUtils.isEmpty(answerUser)) {
							result.setText("未作答");
							result.setColorResource(R.attr.new_wenzi_zhong);
						}else{
							result.setText(answerUser);
							result.setColorResource(R.attr.new_wenzi_shen);
						}							
						int examType = getExamtype();
						if (examType == 2 
							|| examType == 29 
							|| examType == 0
							|| examType == 48
							|| examType == 35
							|| examType == 22
							|| examType == 3
							|| examType == 17
							|| examType == 18
							|| examType == 24
							|| examType == 25
							|| examType == 16
							|| examType == 500
							|| examType == 501
							|| examType == 502
							|| examType == 504
							|| examType == 503
							|| DisplayPapersView.this.getExamtype() == 46
							|| DisplayPapersView.this.getExamtype() == 47
							|| AnalysisModle) {
							// Unlike the mastered path, "not understood" turns the page by itself
							// here only in analysis mode, so the user stays to read the analysis.
							if (ExamApplication.zhenti_is_open || AnalysisModle) {
								initAnalysisShow();
								if (AnalysisModle) {
									mHandler.postDelayed(new OnPageNextRunnable(), 200);
								}
							}else {
								initAnalysisHiddenAll();
								if (ExamApplication.isBijuanBtnOpen) {
									mHandler.postDelayed(new OnPageNextRunnable(), 200);
								}
							}					
						}else {
							initAnalysisHiddenAll();					
							mHandler.postDelayed(new OnPageNextRunnable(), 200);
						}													
						mHashMap.put("" + mPaperXiaoTiInfo.getRealQuestionId(),
								tvSubjectiveExplain.getText().toString());// 记录答案存进缓存
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()
								+ "AnswerStatus",
								"2");
						mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);					
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		}else{
			// Questions that are not subjective never show the self-rating bar.
			bottom_layout.setVisibility(View.GONE);
		}
	}
	/**
	 *视图动画向下移动
	 */
	private int AnimationDx;
	/**
	 * Only sets the step to +5 and starts a worker thread; the actual height change happens in
	 * mMaterialHandlerMaterial on the thread that owns that handler.
	 */
	public void ScroollAnimationDown(){
		AnimationDx=5;
		new Thread(){
			
			public void run() {
				// Each pass sleeps about 1 ms and posts message 0 to mMaterialHandlerMaterial; the
				// loop ends only when mViewHightCach reaches mViewHight, so the handler must move
				// mViewHightCach toward it (AnimationDx is 5 here) or this thread never stops.
				while(mViewHightCach<mViewHight){
					
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMaterialHandlerMaterial.sendEmptyMessage(0);
					
				}
			};
		}.start();

	}
	/**
	 * 视图动画向上移动
	 */
	public void ScroollAnimationUp(){
		AnimationDx=-5;
		new Thread(){
			
			public void run() {
				// Mirror of the downward loop: it keeps posting until mViewHightCach falls to 0 or
				// below, so the handler must step it down (AnimationDx is -5 here) or the thread
				// runs forever.
				while(mViewHightCach>0){
					
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mMaterialHandlerMaterial.sendEmptyMessage(0);
					
				}
			};
		}.start();

	}
	
}
