/*
 * Shows a learner's study statistics for one subject: total, answering and listening time as hours
 * and minutes with counts, a five-column line chart of recent daily minutes with a movable minutes
 * label, and an expandable day-by-day history. onCreateView binds the views, then starts two
 * background runnables that download JSON. UserStudyRecordRunnable writes totals and recent
 * durations into fields and signals mHandler, while StudyRecordInfoRunnable packs parsed day
 * groups into a message. On the handler's thread the numbers are animated, the latest date is
 * highlighted and the label placed, or the history adapter's data is swapped. Taps on the chart
 * area pick a column in onSingleTapUp, which moves the label through startAnim and records the
 * choice in mScorePointFlag.
 */
package com.solvito.newer.tiku.test_fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CavasBgView;
import com.solvito.tiku.view.ExamLineChartView;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both runnables call getActivity() and read the SubjectId intent extra, falling back to -1, so
 * the fragment must be attached when they run.
 */
public class LearningRecordFragment extends Fragment {

	/**
	 * Handed to the sliding panel as its scrollable view, and scrolled back to the top after each
	 * history load.
	 */
	public ScrollView scrollView;

	/**
	 * Null when the no-arg constructor is used; then no scrollable view is registered with a
	 * panel.
	 */
	private SlidingUpPanelLayout mSlidingUpPanelLayout;


	private RunningTextView study_time1;
	private RunningTextView study_time2;
	private RunningTextView Practice_time1;
	private RunningTextView Practice_time2;
	private RunningTextView Lerning_time1;
	private RunningTextView Lerning_time2;

	private RunningTextView study_time_down;
	private RunningTextView Practice_time_down;
	private RunningTextView Lerning_time_down;

	private TextView generator_date;

	/**
	 * The three totals are treated as seconds, since the handler splits them with getHourNumber
	 * and getMinuteNumber. The Down fields hold counts parsed as ints. All are written on a worker
	 * thread before SUCESS_Data is sent.
	 */
	private double mStudyTime;
	private double mStudyTimeDown;
	private double mPracticeTime;
	private double mPracticeTimeDown;
	private double mLerningTime;
	private double mLerningTimeDown;
	/**
	 * Top of the chart scale: the filled background and the line chart receive it truncated to
	 * int, and the label's y position divides by it.
	 */
	private double mMaxDurationOfDay;

	private CavasBgView mCavasBgView;

	private ExamLineChartView mExamLineChartView;

	private FrameLayout mLayout;
	/**
	 * 手势识别
	 */
	private GestureDetector mGestureDetector;

	private ColorTextView mNewMokaoWodeFenup;
	private ColorTextView mDateText1;
	private ColorTextView mDateText2;
	private ColorTextView mDateText3;
	private ColorTextView mDateText4;
	private ColorTextView mDateText5;
	private String GeneratorDate;
	/**
	 * 1-based column of the highlighted date, 0 until data arrives. It is set to the number of
	 * recent durations, then to the tapped column by startAnim. A tap on the column already
	 * selected does nothing.
	 */
	private int mScorePointFlag = 0;

	private ExpandableListView mExpandableListView;

	/**
	 * Recent days in server order, each duration in whole minutes. Only the first five reach the
	 * date labels.
	 */
	private List<RecentDurations> mListRecentDurations = new ArrayList<RecentDurations>();

	/**
	 * Day strings used as history group headers, in server order, and as keys into
	 * mStudyRecordMap.
	 */
	private List<String> mListData = new ArrayList<String>();

	private HashMap<String, List<StudyRecordsInfo>> mStudyRecordMap = new HashMap<String, List<StudyRecordsInfo>>();

	private LearningExandableAdapter mLearningExandableAdapter;

	/**
	 * IsLasPage and PageIndex are overwritten from each history response; PageIndex is formatted
	 * into the request URL.
	 */
	private boolean IsLasPage = false;

	private int PageIndex = 1;

	private final int SUCESS_Data = 0x11;
	private final int GetStudyRecordSuccess = 0x333;
	/**
	 * Chart values in reverse order of mListRecentDurations, null until the first SUCESS_Data.
	 * list.get(list.size() - n) yields the n-th recent entry: durations A, B, C give list C, B, A,
	 * and n = 1 reads index 2, which is A.
	 */
	private ArrayList<Float> list;


	/**
	 * Leaves the panel null, so onActivityCreated skips registering the scroll view.
	 */
	public LearningRecordFragment() {
	}

	public LearningRecordFragment(SlidingUpPanelLayout mSlidingUpPanelLayout) {
		this.mSlidingUpPanelLayout = mSlidingUpPanelLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent the root's layout params from the XML are not applied.
		View mRootView = inflater.inflate(R.layout.new_fragment_learning_record, null);
		// initView must come first because the adapter, the handler and the click setup use the
		// bound views. The two downloads run in parallel, so their results can arrive in either
		// order.
		initView(mRootView);
		initData();
		expandableListViewClick();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers the scroll view with the panel 500 ms later through the same handler, and only
		// when a panel was passed in.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mSlidingUpPanelLayout != null) {
					mSlidingUpPanelLayout.setScrollableView(scrollView);
				}
			}
		}, 500);
	}

	/**
	 * A no-arg Handler uses the looper of the thread that builds the fragment. Both runnables post
	 * here so that view updates run on that thread rather than on the worker threads.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case SUCESS_Data:
					// Skips all updates once detached, since the label placement below needs
					// getActivity() for dip2px.
					if (getActivity() == null) {
						break;
					}
					// Example: 7384 seconds gives getHourNumber 2 (7384 / 3600 truncated) and
					// getMinuteNumber 3 (184 remaining seconds / 60).
					study_time1.playNumber(getHourNumber(mStudyTime));
					study_time2.playNumber(getMinuteNumber(mStudyTime));
					Practice_time1.playNumber(getHourNumber(mPracticeTime));
					Practice_time2.playNumber(getMinuteNumber(mPracticeTime));
					Lerning_time1.playNumber(getHourNumber(mLerningTime));
					Lerning_time2.playNumber(getMinuteNumber(mLerningTime));

					// A zero count is set as plain text instead of animated; other counts roll up
					// with playNumber.
					if (mStudyTimeDown == 0) {
						study_time_down.setText("0");
					} else {
						study_time_down.playNumber(mStudyTimeDown);
					}
					if (mPracticeTimeDown == 0) {
						Practice_time_down.setText("0");
					} else {
						Practice_time_down.playNumber(mPracticeTimeDown);
					}
					if (mLerningTimeDown == 0) {
						Lerning_time_down.setText("0");
					} else {
						Lerning_time_down.playNumber(mLerningTimeDown);
					}
					generator_date.setText("生成时间：" + GeneratorDate);

					// The latest entry starts selected, so the flag equals the entry count
					// (1-based).
					mScorePointFlag = mListRecentDurations.size();

					// Fills up to five date labels; indexes past 4 match no case. The iteration
					// whose index is the last entry gives that label new_wenzi_cheng and all other
					// labels new_wenzi_shen, the same styling the tap handler uses.
					for (int i = 0; i < mListRecentDurations.size(); i++) {
						switch (i) {
							case 0:
								mDateText1.setText(mListRecentDurations.get(i).ShowDate);
								if (i == mListRecentDurations.size() - 1) {
									mDateText1.setColorResource(R.attr.new_wenzi_cheng);
									mDateText2.setColorResource(R.attr.new_wenzi_shen);
									mDateText3.setColorResource(R.attr.new_wenzi_shen);
									mDateText4.setColorResource(R.attr.new_wenzi_shen);
									mDateText5.setColorResource(R.attr.new_wenzi_shen);
								}
								break;
							case 1:
								mDateText2.setText(mListRecentDurations.get(i).ShowDate);
								if (i == mListRecentDurations.size() - 1) {
									mDateText2.setColorResource(R.attr.new_wenzi_cheng);
									mDateText1.setColorResource(R.attr.new_wenzi_shen);
									mDateText3.setColorResource(R.attr.new_wenzi_shen);
									mDateText4.setColorResource(R.attr.new_wenzi_shen);
									mDateText5.setColorResource(R.attr.new_wenzi_shen);
								}
								break;
							case 2:
								mDateText3.setText(mListRecentDurations.get(i).ShowDate);
								if (i == mListRecentDurations.size() - 1) {
									mDateText3.setColorResource(R.attr.new_wenzi_cheng);
									mDateText2.setColorResource(R.attr.new_wenzi_shen);
									mDateText1.setColorResource(R.attr.new_wenzi_shen);
									mDateText4.setColorResource(R.attr.new_wenzi_shen);
									mDateText5.setColorResource(R.attr.new_wenzi_shen);
								}
								break;
							case 3:
								mDateText4.setText(mListRecentDurations.get(i).ShowDate);
								if (i == mListRecentDurations.size() - 1) {
									mDateText4.setColorResource(R.attr.new_wenzi_cheng);
									mDateText2.setColorResource(R.attr.new_wenzi_shen);
									mDateText3.setColorResource(R.attr.new_wenzi_shen);
									mDateText1.setColorResource(R.attr.new_wenzi_shen);
									mDateText5.setColorResource(R.attr.new_wenzi_shen);
								}
								break;
							case 4:
								mDateText5.setText(mListRecentDurations.get(i).ShowDate);
								if (i == mListRecentDurations.size() - 1) {
									mDateText5.setColorResource(R.attr.new_wenzi_cheng);
									mDateText2.setColorResource(R.attr.new_wenzi_shen);
									mDateText3.setColorResource(R.attr.new_wenzi_shen);
									mDateText4.setColorResource(R.attr.new_wenzi_shen);
									mDateText1.setColorResource(R.attr.new_wenzi_shen);
								}
								break;
						}
					}
					//实心图设置
					mCavasBgView.setScoreTaltal((int) mMaxDurationOfDay);
					//线设置数据
					ArrayList<Integer> points = new ArrayList<Integer>();
					list = new ArrayList<>();
					// Walks the recent entries backwards, so the chart receives them reversed;
					// every point gets the value 1.
					for (int j = mListRecentDurations.size() - 1; j >= 0; j--) {
						list.add((float) mListRecentDurations.get(j).durationTime);
						points.add(1);
					}

					mExamLineChartView.setLineColor(Color.parseColor("#ff7e00"), Color.parseColor("#8f4f12"));
					mExamLineChartView.setData((int) mMaxDurationOfDay, list, points);
					mExamLineChartView.startDrawLine();
					// With no entries the label placement is skipped, because list.get below would
					// read index 0 of an empty list.
					if (mListRecentDurations.isEmpty()) {
						break;
					}
					//画布的描点
					int x = (int) (Utils.dip2px(getActivity(), 20) + (UiUtil.getScreenWidth() - Utils.dip2px(getActivity(), 40)) / 10.0F * (2 * mListRecentDurations.size() - 1) - 50);
					// The index works out to 0, which in the reversed list is the latest entry.
					float durationTime = list.get(list.size() - mListRecentDurations.size());
					// Higher durations move the label up. Example: if dip2px gives 720 for 240 and
					// 600 for 200, with a maximum of 60 and a duration of 30, y = 720 − 10 × 30 −
					// 92 = 328.
					int y = (int) (Utils.dip2px(getActivity(), 240) - (Utils.dip2px(getActivity(), 200) / ((float) mMaxDurationOfDay)) * durationTime - 66 - 26);
					// A zero-length animation with fillAfter makes the label jump to (x, y) and
					// stay drawn there; TranslateAnimation moves only the drawing, not the layout
					// position.
					TranslateAnimation animation = new TranslateAnimation(0, x, 0, y);

					animation.setFillAfter(true);
					animation.setDuration(0);
					mNewMokaoWodeFenup.startAnimation(animation);
					mNewMokaoWodeFenup.setText((int) mListRecentDurations.get(mListRecentDurations.size() - 1).durationTime + "分钟");
					mNewMokaoWodeFenup.setVisibility(View.VISIBLE);

					break;
				case GetStudyRecordSuccess:
					// The map comes from StudyRecordInfoRunnable. If it is null, empty or lacks
					// either key, the current history stays as it is.
					HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
					if (hashMap == null || hashMap.size() == 0) {
						return;
					}
					List<String> listDataCach = (List<String>) hashMap.get("listDataCach");
					HashMap<String, List<StudyRecordsInfo>> mStudyRecordMapCache = (HashMap<String, List<StudyRecordsInfo>>) hashMap.get("StudyRecordMapCache");
					if (listDataCach == null || mStudyRecordMapCache == null) {
						return;
					}
					// Replaces rather than appends, so the list shows only the latest page
					// received.
					mListData.clear();
					mStudyRecordMap.clear();
					mListData.addAll(listDataCach);
					mStudyRecordMap.putAll(mStudyRecordMapCache);
					// Expanding after the swap works because getGroupCount already reads the new
					// mListData. The group click listener consumes clicks, so groups stay open.
					for (int i = 0; i < mLearningExandableAdapter.getGroupCount(); i++) {
						mExpandableListView.expandGroup(i);
					}
					mLearningExandableAdapter.notifyDataSetChanged();
					scrollView.smoothScrollTo(0, 0);
					break;
			}
		}
	};

	/**
	 * Whole minutes left over after full hours, truncated through int arithmetic.
	 */
	private double getMinuteNumber(double mStudyTime) {
		int studyTime = (int) mStudyTime;
		return (studyTime % 3600) / 60;
	}

	private void initData() {
		// Each runnable is handed to Utils.executeTask to run away from the UI thread and reports
		// back through mHandler.
		Utils.executeTask(new UserStudyRecordRunnable());
		Utils.executeTask(new StudyRecordInfoRunnable());
	}

	private void expandableListViewClick() {
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true marks the click as handled, so the list skips its own expand or
				// collapse; the click is only reported to analytics.
				SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
				return true;
			}
		});
	}

	private void initView(View mRootView) {
		scrollView = (ScrollView) mRootView.findViewById(R.id.scrollView);
		study_time1 = (RunningTextView) mRootView.findViewById(R.id.study_time1);
		study_time2 = (RunningTextView) mRootView.findViewById(R.id.study_time2);
		Practice_time1 = (RunningTextView) mRootView.findViewById(R.id.Practice_time1);
		Practice_time2 = (RunningTextView) mRootView.findViewById(R.id.Practice_time2);
		Lerning_time1 = (RunningTextView) mRootView.findViewById(R.id.Lerning_time1);
		Lerning_time2 = (RunningTextView) mRootView.findViewById(R.id.Lerning_time2);
		study_time_down = (RunningTextView) mRootView.findViewById(R.id.study_time_down);
		Practice_time_down = (RunningTextView) mRootView.findViewById(R.id.Practice_time_down);
		Lerning_time_down = (RunningTextView) mRootView.findViewById(R.id.Lerning_time_down);
		generator_date = (TextView) mRootView.findViewById(R.id.generator_date);
		mCavasBgView = (CavasBgView) mRootView.findViewById(R.id.cavas_bg_view);
		// Zero scale until data arrives; the handler sets the real maximum.
		mCavasBgView.setScoreTaltal(0);
		mExamLineChartView = (ExamLineChartView) mRootView.findViewById(R.id.exam_line_chart_view);
		//6个文字的设置
		mNewMokaoWodeFenup = (ColorTextView) mRootView.findViewById(R.id.new_mokao_wode_fen_up);
		mDateText1 = (ColorTextView) mRootView.findViewById(R.id.text1);
		mDateText2 = (ColorTextView) mRootView.findViewById(R.id.text2);
		mDateText3 = (ColorTextView) mRootView.findViewById(R.id.text3);
		mDateText4 = (ColorTextView) mRootView.findViewById(R.id.text4);
		mDateText5 = (ColorTextView) mRootView.findViewById(R.id.text5);
		study_time1.setFormat("00");//设置格式输出，数字不足则补0
		study_time2.setFormat("00");//设置格式输出，数字不足则补0
		Practice_time1.setFormat("00");//设置格式输出，数字不足则补0
		Practice_time2.setFormat("00");//设置格式输出，数字不足则补0
		Lerning_time1.setFormat("00");//设置格式输出，数字不足则补0
		Lerning_time2.setFormat("00");//设置格式输出，数字不足则补0

		study_time_down.setFormat("0");//设置格式输出，数字不足则补0
		Practice_time_down.setFormat("0");//设置格式输出，数字不足则补0
		Lerning_time_down.setFormat("0");//设置格式输出，数字不足则补0

		mLayout = (FrameLayout) mRootView.findViewById(R.id.layout);
		// SimpleOnGestureListener.onDown returns false, so the touch listener does not consume
		// ACTION_DOWN. Being long-clickable lets the view's own touch handling consume it, so the
		// rest of the tap still reaches the detector.
		mLayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(onGestureListener);
		mLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		//历史记录
		mExpandableListView = (ExpandableListView) mRootView.findViewById(R.id.Expandable_listView);
		// The adapter reads the fragment's mListData and mStudyRecordMap directly, so changes to
		// them need notifyDataSetChanged.
		mLearningExandableAdapter = new LearningExandableAdapter();
		mExpandableListView.setAdapter(mLearningExandableAdapter);
		// Null removes the default expand arrow from group rows.
		mExpandableListView.setGroupIndicator(null);

	}

	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		/**
		 * 根据点击位置选中对应日期并移动分值标签
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			mLayout.setClickable(false);

			float mLayoutWidth = mLayout.getWidth();
			//这个是表示line所有点的开始右移的位置
			float text1 = (float) (1.0 * mLayoutWidth / 5 - mLayoutWidth / 10);
			float text2 = (float) (2.0 * mLayoutWidth / 5 - mLayoutWidth / 10);
			float text3 = (float) (3.0 * mLayoutWidth / 5 - mLayoutWidth / 10);
			float text4 = (float) (4.0 * mLayoutWidth / 5 - mLayoutWidth / 10);
			float text5 = (float) (5.0 * mLayoutWidth / 5 - mLayoutWidth / 10);
			//EventX的值

			float x = e.getX();

			// Boundaries are midpoints between neighbouring centres, that is k/5 of the width.
			// With width 1000 a tap at x = 450 fails 400 and passes 600, so it selects column 3.
			if (x < (text1 + text2) / 2) {
				// Each branch acts only when that column has data and is not already selected. It
				// restyles the labels, moves the chart's highlight to a 0-based index and animates
				// the label to the 1-based column.
				if (mListRecentDurations.size() > 0) {
					if (mScorePointFlag == 1) {
						return false;
					}

					mDateText1.setColorResource(R.attr.new_wenzi_cheng);
					mDateText2.setColorResource(R.attr.new_wenzi_shen);
					mDateText3.setColorResource(R.attr.new_wenzi_shen);
					mDateText4.setColorResource(R.attr.new_wenzi_shen);
					mDateText5.setColorResource(R.attr.new_wenzi_shen);

					mExamLineChartView.setPosition(0);
					startAnim(mScorePointFlag, 1);

				}
			} else if (x < (text2 + text3) / 2) {
				if (mListRecentDurations.size() > 1) {
					if (mScorePointFlag == 2) {
						return false;
					}
					mDateText1.setColorResource(R.attr.new_wenzi_shen);
					mDateText2.setColorResource(R.attr.new_wenzi_cheng);
					mDateText3.setColorResource(R.attr.new_wenzi_shen);
					mDateText4.setColorResource(R.attr.new_wenzi_shen);
					mDateText5.setColorResource(R.attr.new_wenzi_shen);
					mExamLineChartView.setPosition(1);

					startAnim(mScorePointFlag, 2);
				}
			} else if (x < (text3 + text4) / 2) {
				if (mListRecentDurations.size() > 2) {
					if (mScorePointFlag == 3) {
						return false;
					}
					mDateText1.setColorResource(R.attr.new_wenzi_shen);
					mDateText2.setColorResource(R.attr.new_wenzi_shen);
					mDateText3.setColorResource(R.attr.new_wenzi_cheng);
					mDateText4.setColorResource(R.attr.new_wenzi_shen);
					mDateText5.setColorResource(R.attr.new_wenzi_shen);
					mExamLineChartView.setPosition(2);
					startAnim(mScorePointFlag, 3);
				}
			} else if (x < (text4 + text5) / 2) {
				if (mListRecentDurations.size() > 3) {
					if (mScorePointFlag == 4) {
						return false;
					}
					mDateText1.setColorResource(R.attr.new_wenzi_shen);
					mDateText2.setColorResource(R.attr.new_wenzi_shen);
					mDateText3.setColorResource(R.attr.new_wenzi_shen);
					mDateText4.setColorResource(R.attr.new_wenzi_cheng);
					mDateText5.setColorResource(R.attr.new_wenzi_shen);
					mExamLineChartView.setPosition(3);
					startAnim(mScorePointFlag, 4);
				}
			} else {
				if (mListRecentDurations.size() > 4) {
					if (mScorePointFlag == 5) {
						return false;
					}
					mDateText1.setColorResource(R.attr.new_wenzi_shen);
					mDateText2.setColorResource(R.attr.new_wenzi_shen);
					mDateText3.setColorResource(R.attr.new_wenzi_shen);
					mDateText4.setColorResource(R.attr.new_wenzi_shen);
					mDateText5.setColorResource(R.attr.new_wenzi_cheng);

					mExamLineChartView.setPosition(4);
					startAnim(mScorePointFlag, 5);
				}
			}

			// Every path returns false, so the detector never reports the tap as consumed.
			return false;
		}
	};

	/**
	 * Moves the label from the old column to the new one and shows that day's minutes. Both
	 * arguments are 1-based columns within 1..list.size(), and list must already be built. The
	 * parameter hides the field of the same name.
	 */
	private void startAnim(int mScorePointFlag, int point) {

		float durationTime1 = list.get(list.size() - mScorePointFlag);
		float durationTime2 = list.get(list.size() - point);
		int DisplayWidth = UiUtil.getScreenWidth();
		//X 值
		float x1 = (Utils.dip2px(getActivity(), 20) + (DisplayWidth - Utils.dip2px(getActivity(), 40)) / 10.0F * (2 * mScorePointFlag - 1) - 50);
		float x2 = (Utils.dip2px(getActivity(), 20) + (DisplayWidth - Utils.dip2px(getActivity(), 40)) / 10.0F * (2 * point - 1) - 50);
		//Y 值

		double y1 = Utils.dip2px(getActivity(), 240) - (Utils.dip2px(getActivity(), 200) / ((float) mMaxDurationOfDay)) * durationTime1 - 66 - 26;
		double y2 = Utils.dip2px(getActivity(), 240) - (Utils.dip2px(getActivity(), 200) / ((float) mMaxDurationOfDay)) * durationTime2 - 66 - 26;
		TranslateAnimation animation = new TranslateAnimation(x1, x2, (float) y1, (float) y2);

		// Unlike the initial jump, this slide lasts 200 ms.
		animation.setDuration(200);
		animation.setFillAfter(true);
		mNewMokaoWodeFenup.startAnimation(animation);
		mNewMokaoWodeFenup.setVisibility(View.VISIBLE);
		mNewMokaoWodeFenup.setText((int) durationTime2 + "分钟");

		// Written through this because the parameter shadows the field; later taps compare against
		// this value.
		this.mScorePointFlag = point;
	}

	/**
	 * Downloads one page of day-grouped study history for the current PageIndex on a worker
	 * thread.
	 */
	class StudyRecordInfoRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// The page number fills the format string and the subject ID is appended as a
				// query parameter.
				String url = String.format(getString(R.string.url_GetNextPageStudyRecord), PageIndex) + "&SubjectId=" + getActivity().getIntent().getIntExtra("SubjectId", -1);
				String content = new HttpDownload(url).getContent();
				Log.v("GetNextPageStudyRecord", "content :: " + content);
				JSONObject mJSONObject = new JSONObject(content);
				// Only a response with S equal to 1 is used. Any network or JSON exception is
				// printed and swallowed, so a failed load leaves the list unchanged.
				if (mJSONObject.optInt("S") == 1) {

					JSONObject mStudyRecordPageInfo = mJSONObject.optJSONObject("StudyRecordPageInfo");

					// Paging state is updated from the server on this worker thread.
					IsLasPage = mStudyRecordPageInfo.optBoolean("IsLasPage");
					PageIndex = mStudyRecordPageInfo.optInt("PageIndex");
					JSONArray mStudyRecord = mStudyRecordPageInfo.optJSONArray("StudyRecordDay");
					List<String> listDataCach = new ArrayList<String>();
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					HashMap<String, List<StudyRecordsInfo>> StudyRecordMapCache = new HashMap<String, List<StudyRecordsInfo>>();
					// If a StudyDay repeats, the header list holds it twice while the map keeps
					// only the last day's records.
					for (int i = 0; i < mStudyRecord.length(); i++) {
						JSONObject obj = mStudyRecord.getJSONObject(i);
						listDataCach.add(obj.optString("StudyDay"));
						JSONArray mStudyRecords = obj.optJSONArray("StudyRecords");
						List<StudyRecordsInfo> listData222 = new ArrayList<StudyRecordsInfo>();

						for (int j = 0; j < mStudyRecords.length(); j++) {
							JSONObject mStudyRecordsInfo = mStudyRecords.getJSONObject(j);
							StudyRecordsInfo mUserStudyRecordsInfo = new StudyRecordsInfo();
							mUserStudyRecordsInfo.ExamType = mStudyRecordsInfo.optString("ExamType");
							mUserStudyRecordsInfo.StudyTime = mStudyRecordsInfo.optString("StudyTime");
							mUserStudyRecordsInfo.SubjectName = mStudyRecordsInfo.optString("SubjectName");
							mUserStudyRecordsInfo.Title = mStudyRecordsInfo.optString("Title");
							listData222.add(mUserStudyRecordsInfo);
						}
						StudyRecordMapCache.put(obj.optString("StudyDay"), listData222);
					}
					// Header list and map travel in one message so the handler can swap both
					// together.
					hashMap.put("listDataCach", listDataCach);
					hashMap.put("StudyRecordMapCache", StudyRecordMapCache);
					Message msg = new Message();
					msg.what = GetStudyRecordSuccess;
					msg.obj = hashMap;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads the subject's totals and recent daily durations, stores them in fields, then
	 * signals the handler.
	 */
	class UserStudyRecordRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String url = getString(R.string.url_UserStudyRecord) + "?SubjectId=" + getActivity().getIntent().getIntExtra("SubjectId", -1);
				String content = new HttpDownload(url).getContent();
				Log.v("Content", "content :: " + content);
				JSONObject mJSONObject = new JSONObject(content);
				if (mJSONObject.optInt("S") == 1) {
					JSONObject mUserStudyRecordJSONObject = mJSONObject.optJSONObject("UserStudyRecord");
					//初始化数值和
					mStudyTime = mUserStudyRecordJSONObject.optDouble("TotalStudyDuration");
					mPracticeTime = mUserStudyRecordJSONObject.optDouble("AnswerDuration");
					mLerningTime = mUserStudyRecordJSONObject.optDouble("ListenDuration");
					mStudyTimeDown = mUserStudyRecordJSONObject.optInt("StudyDays");
					mPracticeTimeDown = mUserStudyRecordJSONObject.optInt("TotalAnswerCount");
					mLerningTimeDown = mUserStudyRecordJSONObject.optInt("TotalListenCount");
					GeneratorDate = mUserStudyRecordJSONObject.optString("GeneratorDate");
					mMaxDurationOfDay = mUserStudyRecordJSONObject.optDouble("MaxDurationOfDay");
					// Cleared and refilled here on the worker thread, before the message is sent.
					mListRecentDurations.clear();
					JSONArray mJSONArray = mUserStudyRecordJSONObject.optJSONArray("RecentDurations");
					for (int i = 0; i < mJSONArray.length(); i++) {
						RecentDurations mRecentDuration = new RecentDurations();
						JSONObject mRecentDurationJSONObject = mJSONArray.optJSONObject(i);
						mRecentDuration.ShowDate = mRecentDurationJSONObject.optString("Date");
						// Integer division to whole minutes: 150 seconds gives 2, and 59 seconds
						// gives 0.
						mRecentDuration.durationTime = mRecentDurationJSONObject.optLong("Duration") / 60L;
						mListRecentDurations.add(mRecentDuration);
					}
					// The message carries no data; the handler reads the fields written above.
					mHandler.sendEmptyMessage(SUCESS_Data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Groups are days from mListData; children are that day's records from mStudyRecordMap.
	 */
	class LearningExandableAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mListData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Children are found by looking up the group's day string in the map.
			List<StudyRecordsInfo> studyRecords = mStudyRecordMap.get(mListData.get(groupPosition));

			return studyRecords.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// getGroup, getChild and the ID methods return fixed values because the row views read
			// the fragment's collections directly; ids are declared unstable.
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			View view = convertView;
			// Inflates a row only when no recycled view is offered, then rebinds the text.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_near_live_group, null);
			}
			TextView tv_mouth = (TextView) view.findViewById(R.id.tv_month);
			String StudyDay = mListData.get(groupPosition);
			tv_mouth.setText(StudyDay);
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.learning_parent_item, null);
			}

			TextView time = (TextView) view.findViewById(R.id.time);
			TextView name = (TextView) view.findViewById(R.id.name);

			// This local list hides the field of the same name, so the header list is reached
			// through LearningRecordFragment.this.
			List<StudyRecordsInfo> mListData = mStudyRecordMap.get(LearningRecordFragment.this.mListData.get(groupPosition));

			StudyRecordsInfo mStudyRecordsInfo = mListData.get(childPosition);

			time.setText(mStudyRecordsInfo.StudyTime);

			// The three strings are joined without any separator.
			name.setText(mStudyRecordsInfo.SubjectName + mStudyRecordsInfo.ExamType + mStudyRecordsInfo.Title);

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children cannot be selected.
			return false;
		}
	}


	/**
	 * One history entry; every field is the string received, empty when the key is missing.
	 */
	class StudyRecordsInfo {
		String StudyTime;
		String SubjectName;
		String ExamType;
		String Title;
	}


	/**
	 * ShowDate is the raw Date string and durationTime is whole minutes.
	 */
	class RecentDurations {
		String ShowDate;
		long durationTime;
	}

	/**
	 * Whole hours, truncated: 7384 seconds gives 2.
	 */
	protected double getHourNumber(double mStudyTime) {
		return (int) (mStudyTime / 3600);
	}

	/**
	 * This and the following lifecycle overrides call super first, then forward the event to
	 * FragmentTrackHelper for analytics.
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
