/*
 * Shows a subject's recent mock-exam results as a chart and a score panel. On a worker thread, an
 * exam lookup runs first; then a report download fills mInfos and posts SUCCESS or FAILED to
 * mHandler. On the creating thread, mHandler fills up to five date labels, two line charts (user
 * scores and averages) and the floating score labels. Choosing an exam, by tapping a date label or
 * a fifth of the chart width, moves the arrow under the dates, animates the labels from the old
 * point to the new one and rewrites the panel through setView. mScorePointFlag, the reversed score
 * lists and paperScore are shared by all these paths. While a submitted paper's newest report is
 * still pending, refresh reloads the reports a minute after each render, at most 20 times over the
 * fragment's life.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.DataReportMokaoActivity;
import com.solvito.newer.tiku.tools.DialogUtils2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DataReportMokaoInfo;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CavasBgView;
import com.solvito.tiku.view.ExamLineChartView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are bound in initView and data is parsed on worker threads. Every view change happens in
 * the two Handler callbacks or in touch and click listeners. The handlers are built when the
 * fragment is constructed, so their messages run on that thread's looper.
 */
public class MoKaoedFragment extends BaseFragment {
    private Activity mMainActivity;
    private int mSubjectId;
    private View mMainView;
    private GestureDetector mGestureDetector;
    private LinearLayout mid_layout;
    private LinearLayout riqi_layout;
    private LinearLayout kaike_layout;
    /**
     * Written by ExamMineRunable from the response's SubjectName and shown in mSubJectNameTv by
     * both the SUCCESS and the FAILED branch.
     */
    public String mSubJectName="";
    private View mainView;
    private FrameLayout mLayout;
    private ColorTextView mDateText1;
    private ColorTextView mDateText2;
    private ColorTextView mDateText3;
    private ColorTextView mDateText4;
    private ColorTextView mDateText5;
    private ColorTextView mNewMokaoPingjunFendown;
    private ColorTextView mNewMokaoPingjunFenup;
    private ColorTextView mNewMokaoWodeFendown;
    private ColorTextView mNewMokaoWodeFenup;
    /**
     * Report entries in server order, index 0 first. Only indices 0 to 4 have a date label.
     * ExamMineRunable clears and refills this list on each download that returns a result array.
     */
    private ArrayList<DataReportMokaoInfo> mInfos=new ArrayList<DataReportMokaoInfo>();
    /**
     * 1-based index into mInfos of the selected exam, and 0 before the first SUCCESS render.
     * startAnim takes it as the point to animate from and then overwrites it. The two bottom
     * buttons read entry mScorePointFlag-1.
     */
    private int mScorePointFlag=0;
    /**
     * Set once a SUCCESS render has happened with the newest report ready. After that, SUCCESS
     * messages only toggle layout visibility and redraw nothing.
     */
    private boolean saveState=false;
    /**
     * Stays -1 until a SUCCESS render whose newest report is still pending sets it to 0. From then
     * on, further pending results skip the redraw.
     */
    private int last=-1;
    /**
     * Largest PaperScore seen among entries that carry a ReportStatus. It only grows, is the top
     * of both charts' scale, and divides every label height.
     */
    private double paperScore=0;
    /**
     * The user's scores taken from mInfos in reverse order, so list.get(list.size()-k) is entry
     * k-1. For three entries, list.get(3-1) is mInfos.get(0).
     */
    private ArrayList<Float> list;
    /**
     * The average scores, in the same reversed order as list.
     */
    private ArrayList<Float> list1;
    private int mInitId;
    /**
     * Exam fight id to select after a render. mokaoHandler sets it to -1 before each load, and the
     * SUCCESS branch calls onclick with it only when it is not -1.
     */
    private int mMakeUpFightID=-1;
    /**
     * Set by the one-int constructor and overwritten with the id returned by
     * ExamFightBySubjecRunnable.
     */
    private int mExamFightID;
    public MoKaoedFragment() {
    }

    public MoKaoedFragment(int ExamFightID) {
        mExamFightID = ExamFightID;
    }

    /**
     * Maps a single tap on mLayout to one of five horizontal slots. It selects that exam when
     * enough entries exist and the exam isn't already selected, taking the same steps as the
     * matching date label's click listener.
     */
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onSingleTapUp(MotionEvent e) {
            mLayout.setClickable(false);
            // float1 to float5 are the centers of the five equal fifths of the width, and each
            // branch compares the tap x to the midpoint of two neighbouring centers. For width
            // 1000 the centers are 100, 300, 500, 700 and 900, giving borders at 200, 400, 600 and
            // 800, so a tap at x=520 picks the third slot.
            int mWidth = mLayout.getWidth()-0;
            Float float1 = 0 + (float) mWidth / 5 - (float) mWidth/10;
            Float float2 = 0 + (float) mWidth * 2 / 5- (float) mWidth/10;
            Float float3 = 0 + (float) mWidth * 3 / 5- (float) mWidth/10;
            Float float4 = 0 + (float) mWidth * 4 / 5- (float) mWidth/10;
            Float float5 = 0 + (float) mWidth * 5 / 5- (float) mWidth/10;

            if (e.getX() < (float1 + float2) / 2) {

                if(mInfos.size()>0){
                    if(mScorePointFlag!=1){
                        mDateText1.setColorResource(R.attr.new_wenzi_cheng);
                        mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                        // Both charts take the 0-based position. setTriangle takes the odd number
                        // 2k-1 for slot k, while startAnim and mScorePointFlag take the 1-based k.
                        mExamLineChartView.setPosition(0);
                        mExamLineChartView1.setPosition(0);
                        setTriangle(1);
                        // startAnim moves the labels from the previously selected point to this
                        // one and then stores 1 as the new selection.
                        startAnim(mScorePointFlag, 1);
                        setView(0);
                    }
                }
            }
            else if (e.getX() < (float2 + float3) / 2)
            {
                // From the second slot on, the two checks come in the other order. Each branch
                // still needs both a different selection and at least k entries.
                if(mScorePointFlag!=2){

                    if(mInfos.size()>1){


                        mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText2.setColorResource(R.attr.new_wenzi_cheng);
                        mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                        mExamLineChartView.setPosition(1);
                        mExamLineChartView1.setPosition(1);
                        setTriangle(3);
                        startAnim(mScorePointFlag,2);
                        setView(1);
                    }
                }
            }
            else if (e.getX() < (float3 + float4) / 2)
            {
                if(mScorePointFlag!=3){

                    if(mInfos.size()>2){
                        mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText3.setColorResource(R.attr.new_wenzi_cheng);
                        mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText5.setTextColor(Color.parseColor("#B0B0B0"));


                        mExamLineChartView.setPosition(2);
                        mExamLineChartView1.setPosition(2);
                        setTriangle(5);
                        startAnim(mScorePointFlag,3);
                        setView(2);
                    }

                }
            }
            else if (e.getX() < (float4 + float5) / 2)
            {
                if(mScorePointFlag!=4){

                    if(mInfos.size()>3){
                        mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText4.setColorResource(R.attr.new_wenzi_cheng);
                        mDateText5.setTextColor(Color.parseColor("#B0B0B0"));


                        mExamLineChartView.setPosition(3);
                        mExamLineChartView1.setPosition(3);
                        setTriangle(7);
                        startAnim(mScorePointFlag, 4);
                        setView(3);
                    }
                }
            }
            else
            {
                if(mScorePointFlag!=5){

                    if(mInfos.size()>4){
                        mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText5.setColorResource(R.attr.new_wenzi_cheng);


                        mExamLineChartView.setPosition(4);
                        mExamLineChartView1.setPosition(4);
                        setTriangle(9);
                        startAnim(mScorePointFlag, 5);
                        setView(4);
                    }
                }
            }

            // This result is what the touch listener in initView returns for the event.
            return false;
        }
    };
    /**
     * What-codes posted by ExamMineRunable to mHandler. mokaoHandler uses its own literal codes 1
     * and 2.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Renders the downloaded reports or the empty state. It also carries the delayed polling
     * runnables that refresh posts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
            case SUCCESS:
                // These visibility changes run on every SUCCESS, even when saveState turns the
                // rest of the branch into a no-op.
                mGraphArrow.setVisibility(View.VISIBLE);
                mid_layout.setVisibility(View.VISIBLE);
                riqi_layout.setVisibility(View.VISIBLE);
                kaike_layout.setVisibility(View.GONE);
                // Once saveState is set, the render is skipped entirely. If the newest entry is
                // still pending, the first such SUCCESS renders and sets last to 0. Each later
                // pending SUCCESS only calls refresh and leaves the switch, so the charts are not
                // redrawn until the newest report is ready.
                if(!(saveState))
				{
				if(mInfos.get(mInfos.size()-1).ReportStatus ==1){
					saveState=true;
				}
				else
				{
					// last is 0 only after an earlier pending render, so this result is not drawn
					// again and only another poll is scheduled.
					if(last == 0){
						refresh();
						break;
					}
					last = 0;
				}
                // Selects the newest entry. For three entries, mScorePointFlag becomes 3 and the
                // arrow flag 3*2-1=5, the third slot.
                mScorePointFlag=mInfos.size();
                setTriangle(mInfos.size()*2-1);
                showContentView(true);
                mSubJectNameTv.setText(mSubJectName);

                // Each of the first five entries writes its ShowDate to its label. Only the newest
                // entry's label gets the theme color, and the other four labels are set to
                // #B0B0B0.
                for(int i=0;i<mInfos.size();i++){
                   switch (i){
                       case 0:

                           mDateText1.setText(mInfos.get(i).ShowDate);
                           if(i==mInfos.size()-1){
                               mDateText1.setColorResource(R.attr.new_wenzi_cheng);

                               mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                           }
                           break;
                       case 1:
                           mDateText2.setText(mInfos.get(i).ShowDate);
                           if(i==mInfos.size()-1){
                               mDateText2.setColorResource(R.attr.new_wenzi_cheng);
                               mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                           }
                           break;
                       case 2:
                           mDateText3.setText(mInfos.get(i).ShowDate);
                           if(i==mInfos.size()-1){
                               mDateText3.setColorResource(R.attr.new_wenzi_cheng);
                               mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                           }
                           break;
                       case 3:
                           mDateText4.setText(mInfos.get(i).ShowDate);
                           if(i==mInfos.size()-1){
                               mDateText4.setColorResource(R.attr.new_wenzi_cheng);
                               mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                           }
                           break;
                       case 4:
                           mDateText5.setText(mInfos.get(i).ShowDate);
                           if(i==mInfos.size()-1){
                               mDateText5.setColorResource(R.attr.new_wenzi_cheng);
                               mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                               mDateText1.setTextColor(Color.parseColor("#B0B0B0"));

                           }
                           break;

                   }

                    // setView runs once, for the newest entry, when the loop reaches it.
                    if(i==mInfos.size()-1){
                        setView(i);
                    }
                }
                // The background scale gets paperScore truncated to an int.
                mCavasBgView.setScoreTaltal((int) paperScore);
                ArrayList <Integer> list2=new ArrayList<Integer>();
                list = new ArrayList<Float>();
                list1 = new ArrayList<Float>();
                // Walking mInfos from the end builds list, list1 and the status list newest-first,
                // which is the order startAnim's size-minus-flag indexing relies on.
                for (int i = mInfos.size()-1; i >=0; i--) {
                  
                     list.add((float)mInfos.get(i).UserScore);
                     list1.add((float)mInfos.get(i).AvgScore);
                    list2.add(mInfos.get(i).ReportStatus);
                }
                // The first chart plots user scores and the second the averages, both against the
                // same paperScore and status list.
                mExamLineChartView.setLineColor(Color.parseColor("#ff7e00"), Color.parseColor("#8f4f12"));
                mExamLineChartView.setData((int)paperScore,list,list2);
                mExamLineChartView.startDrawLine();
                mExamLineChartView1.setLineColor(Color.parseColor("#83c6ff"), Color.parseColor("#517391"));
                mExamLineChartView1.setData((int)paperScore, list1,list2);
                mExamLineChartView1.startDrawLine();
                    // Horizontal offset of the newest slot. The screen width less 30dp is cut into
                    // ten parts, slot k's center sits at part 2k-1, and 15dp is added and 50
                    // subtracted. At width 1080 with 30dp=90 and 15dp=45, three entries give
                    // 99*5+45-50=490.
                    int diliver= (int) ((UiUtil.getScreenWidth() - Utils.dip2px(getActivity(),30))/10.0F*(mInfos.size()*2-1)+Utils.dip2px(getActivity(),15)-50);
                    // list.size() equals mInfos.size(), so both reads take index 0: the newest
                    // entry's user score and average.
                    Float valueToLeft=list.get(list.size()-mInfos.size());
                    Float valueToLeft1=list1.get(list1.size()-mInfos.size());

                    // 200dp of height stands for paperScore, measured up from 240dp. With 1dp=3px,
                    // paperScore 100 and an average of 60: 720-600/100*60=360. The lower label
                    // goes to 380, and two statements below, the upper one to 360-66-26=268.
                    int Y = (int) (Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeft1+20);
                    // A zero-length animation with fill-after places the label at once and keeps
                    // it there without changing its layout position.
                    TranslateAnimation animation2 = new TranslateAnimation(0, diliver, 0, Y);
                    animation2.setFillAfter(true);
                    animation2.setDuration(0);
                    mNewMokaoPingjunFendown.startAnimation(animation2);

                    int Yup = (int) (Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeft1-66-26);
                    TranslateAnimation animation1 = new TranslateAnimation(0, diliver, 0, Yup);
                    animation1.setFillAfter(true);
                    animation1.setDuration(0);
                    mNewMokaoPingjunFenup.startAnimation(animation1);

                    int Y2 = (int) (Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeft+20);
                    animation2 = new TranslateAnimation(0, diliver, 0, Y2);
                    animation2.setFillAfter(true);
                    animation2.setDuration(0);
                    mNewMokaoWodeFendown.startAnimation(animation2);

                    int Yup2 = (int) (Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeft-66-26);
                    animation1 = new TranslateAnimation(0, diliver, 0, Yup2);
                    animation1.setFillAfter(true);
                    animation1.setDuration(0);
                    mNewMokaoWodeFenup.startAnimation(animation1);

					// A pending newest report shows question-mark scores instead of the
					// placeholder values that ExamMineRunable filled in.
					if(mInfos.get(mInfos.size()-1).ReportStatus ==0){
                    mNewMokaoPingjunFenup.setText("?分");
                    mNewMokaoPingjunFendown.setText("?分");
                    mNewMokaoWodeFenup.setText("?分");
                    mNewMokaoWodeFendown.setText("?分");
					}
					else
					{
						mNewMokaoPingjunFenup.setText((int)mInfos.get(mInfos.size()-1).AvgScore + "分");
						mNewMokaoPingjunFendown.setText((int)mInfos.get(mInfos.size()-1).AvgScore + "分");
						mNewMokaoWodeFenup.setText((int)mInfos.get(mInfos.size()-1).UserScore + "分");
						mNewMokaoWodeFendown.setText((int)mInfos.get(mInfos.size()-1).UserScore + "分");
					}

                    // Only one label of each pair is shown. When the average is at least the user
                    // score, the average label sits above its point and the user label below;
                    // otherwise it is the reverse. Either way both labels stay on the outer side
                    // of the two points.
                    if (valueToLeft1 >= valueToLeft) {
                              mNewMokaoPingjunFendown.setVisibility(View.GONE);
                              mNewMokaoPingjunFenup.setVisibility(View.VISIBLE);

                              mNewMokaoWodeFendown.setVisibility(View.VISIBLE);
                              mNewMokaoWodeFenup.setVisibility(View.GONE);
                    } 
                    
                    else
                    {                    
                            mNewMokaoPingjunFenup.setVisibility(View.GONE);
                            mNewMokaoPingjunFendown.setVisibility(View.VISIBLE);
                        
                            mNewMokaoWodeFendown.setVisibility(View.GONE);
                            mNewMokaoWodeFenup .setVisibility(View.VISIBLE);               
                    }
                    // onclick then moves the selection from the newest entry to the entry with
                    // that fight id.
                    if(mMakeUpFightID!=-1)
                    {
                      onclick(mMakeUpFightID);	
                    } 
                    // Schedules the next poll. refresh does nothing unless
                    // ExamApplication.HadSubmitPager is set.
                    refresh();
                    
			}
                break;
                case FAILED:
            	
                	   // With no entries held, the chart, date and prompt layouts are all hidden.
                	   // If earlier entries are still in mInfos, those layouts keep their state.
                	   if(mInfos ==null||mInfos.size()==0){
                              mid_layout.setVisibility(View.GONE);
                              riqi_layout.setVisibility(View.GONE);
                              kaike_layout.setVisibility(View.GONE);
                	   }                              
                      showContentView(true);
                      mSubJectNameTv.setText(mSubJectName);
                      // With no data, the background scale falls back to 100, and the arrow, paper
                      // name and count texts are hidden.
                      mCavasBgView.setScoreTaltal(100);
                      mPaperName.setText("快去参加考试吧~");
                      mCountofUser.setText("模考结束5分钟后，将综合考试情况给出智能报告");
                      mGraphArrow.setVisibility(View.GONE);
                      mPaperName.setVisibility(View.GONE);
                      mCountofUser.setVisibility(View.GONE);
                      mPaperSubmitSuccess.setVisibility(View.GONE);
                      // The FAILED branch always gives the buttons the normal background.
                      setBackgroundColor(true);
                    // FAILED also schedules a poll, so after a submitted paper a failed or empty
                    // download is tried again a minute later.
                    refresh();


                    break;
 
            }
        }
    };

    /**
     * Binds every view the handlers and listeners write to, so it must run before any load starts.
     * onActivityCreated keeps that order.
     */
    private void initView(View v) {
        mid_layout=(LinearLayout) v.findViewById(R.id.mid_layout);
        riqi_layout=(LinearLayout) v.findViewById(R.id.riqi_layout);
        kaike_layout=(LinearLayout) v.findViewById(R.id.kaike_layout);
        mSubJectNameTv = (ColorTextView) v.findViewById(R.id.course_id);
        mPaperName = (ColorTextView) v.findViewById(R.id.paper_name);
        mPaperSubmitSuccess = (ColorTextView) v.findViewById(R.id.paper_submit_success);
        mCountofUser = (TextView) v.findViewById(R.id.count_of_user);
        mUserScore = (ColorTextView) v.findViewById(R.id.user_score);
        mDefeatRate = (ColorTextView) v.findViewById(R.id.defeat_rate);
        mLayout = (FrameLayout) v.findViewById(R.id.layout);
        // Being long-clickable lets mLayout consume the down event, so the rest of the touch
        // sequence keeps reaching the listener and the detector sees a whole tap.
        mLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(onGestureListener);
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        mCavasBgView = (CavasBgView)v.findViewById(R.id.cavas_bg_view);
        mExamLineChartView = (ExamLineChartView)v.findViewById(R.id.exam_line_chart_view);
        mExamLineChartView1 =(ExamLineChartView)v.findViewById( R.id.exam_line_chart_view1);
        mGraphArrow = (ColorImageView) v.findViewById(R.id.new_icon_graph_arrow);
        // Starting position of the arrow: the same formula as setTriangle with flag 1, the first
        // slot.
        int showDateWidth = 35;
        int showDateHeight = 23;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(showDateWidth, showDateHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
        int margin_left = UiUtil.getScreenWidth();
        int diliver= (int) ((margin_left - Utils.dip2px(getActivity(),30)) / 10.0F - 18 + Utils.dip2px(getActivity(),15));
        layoutParams.setMargins(diliver, 0, 0, 0);
        layoutParams.gravity=Gravity.BOTTOM;
        mGraphArrow.setLayoutParams(layoutParams);
        mDateText1 =(ColorTextView) v.findViewById(R.id.text1);
        mDateText2 = (ColorTextView)v.findViewById( R.id.text2);
        mDateText3 = (ColorTextView)v.findViewById(R.id.text3);
        mDateText4 = (ColorTextView)v.findViewById(R.id.text4);
        mDateText5 = (ColorTextView)v.findViewById(R.id.text5);
        // Label k selects entry k-1. This first listener checks only that entry 1 is not already
        // selected, while labels two to five also require at least k entries. Each click is then
        // reported to SensorsDataAutoTrackHelper.
        mDateText1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mScorePointFlag!=1){

                    mDateText1.setColorResource(R.attr.new_wenzi_cheng);
                    mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                    mExamLineChartView.setPosition(0);
                    mExamLineChartView1.setPosition(0);
                    setTriangle(1);
                    startAnim(mScorePointFlag, 1);
                    setView(0);
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDateText2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mScorePointFlag!=2){

                    if(mInfos.size()>1){


                        mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText2.setColorResource(R.attr.new_wenzi_cheng);
                        mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                        mExamLineChartView.setPosition(1);
                        mExamLineChartView1.setPosition(1);
                        setTriangle(3);
                        startAnim(mScorePointFlag,2);
                        setView(1);
                    }
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDateText3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mScorePointFlag!=3){

                    if(mInfos.size()>2){
                        mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText3.setColorResource(R.attr.new_wenzi_cheng);
                        mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText5.setTextColor(Color.parseColor("#B0B0B0"));


                        mExamLineChartView.setPosition(2);
                        mExamLineChartView1.setPosition(2);
                        setTriangle(5);
                        startAnim(mScorePointFlag,3);
                        setView(2);
                    }

                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDateText4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mScorePointFlag!=4){

                    if(mInfos.size()>3){
                        mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText4.setColorResource(R.attr.new_wenzi_cheng);
                        mDateText5.setTextColor(Color.parseColor("#B0B0B0"));


                        mExamLineChartView.setPosition(3);
                        mExamLineChartView1.setPosition(3);
                        setTriangle(7);
                        startAnim(mScorePointFlag,4);
                        setView(3);
                    }
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDateText5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mScorePointFlag!=5){

                    if(mInfos.size()>4){
                        mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                        mDateText5.setColorResource(R.attr.new_wenzi_cheng);


                        mExamLineChartView.setPosition(4);
                        mExamLineChartView1.setPosition(4);
                        setTriangle(9);
                        startAnim(mScorePointFlag,5);
                        setView(4);
                    }
                }
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mNewMokaoPingjunFendown = (ColorTextView)v.findViewById(R.id.new_mokao_pingjun_fen_down);
        mNewMokaoPingjunFenup =(ColorTextView) v.findViewById(R.id.new_mokao_pingjun_fen_up);
        mNewMokaoWodeFendown = (ColorTextView)v.findViewById(R.id.new_mokao_wode_fen_down);
        mNewMokaoWodeFenup = (ColorTextView) v.findViewById(R.id.new_mokao_wode_fen_up);

        // Both bottom buttons share onClickListener, which tells them apart by view id.
        mBtnDataReport = (Button) v.findViewById(R.id.btn_data_report);
        mBtnSolutionWrong = (Button) v.findViewById(R.id.btn_solution_wrong);
        mBtnDataReport.setOnClickListener(onClickListener);
        mBtnSolutionWrong.setOnClickListener(onClickListener);
    }
    /**
     * Places the 35x23-pixel arrow at the bottom of mLayout under slot (flag+1)/2. Callers pass
     * only odd flags, from 1 for the first slot up to 9 for the fifth.
     */
    private void setTriangle(int flag) {
        int showDateWidth = 35;
        int showDateHeight = 23;
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(showDateWidth, showDateHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
        int margin_left = UiUtil.getScreenWidth();
        // The left margin is flag tenths of (screen width less 30dp), plus 15dp, less 18, which is
        // about half the arrow width. At width 1080 with 30dp=90 and 15dp=45, flag 3 gives
        // 99*3-18+45=324.
        int diliver= (int) ((margin_left - Utils.dip2px(getActivity(),30)) / 10.0F * flag - 18 + Utils.dip2px(getActivity(),15));
        layoutParams.setMargins(diliver, 0, 0, 0);
        layoutParams.gravity=Gravity.BOTTOM;
        mGraphArrow.setLayoutParams(layoutParams);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in mMainView for initView and handed to BaseFragment. The
        // view returned to the system comes from the superclass.
        mMainView = inflater.inflate(
                R.layout.new_mokaoed_fragment, null);
        setContentView(mMainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before the first download starts, because the handlers write to the views
        // it binds.
        initView(mMainView);

        // Starts the chain: the exam lookup posts to mokaoHandler, which starts the report
        // download, which posts to mHandler.
        Utils.executeTask(new ExamFightBySubjecRunnable());
    }
    /**
     * Animates the four score labels over 200 ms from the point of entry flag to the point of
     * entry flag2, both 1-based. It then picks which label of each pair stays visible, writes
     * their text and records flag2 as the new selection. list and list1 must already have been
     * filled by a SUCCESS render.
     */
    private void startAnim(int flag, int flag2) {

        // list is newest-first, so index list.size()-flag is entry flag-1. For five entries and
        // flag 2 that is index 3, which holds mInfos.get(1).
        float  valueToLeft          = list.get(list.size() - flag);
        float  valueToLeft_now      = list.get(list.size() - flag2);
        float  valueToLeftAvg       = list1.get(list1.size() - flag);
        float  valueToLeftAvg_now   = list1.get(list1.size() - flag2);
        int    mWidth =             UiUtil.getScreenWidth();
        float  diliver=             (mWidth - Utils.dip2px(getActivity(), 30)) / 10.0F;
        // Slot k's x is diliver*(2k-1)+15dp-50. The SUCCESS render uses the same formula, so each
        // animation starts where the previous placement left the label.
        float  diliver_flag    =     (float) (diliver * (flag * 2 - 1) + Utils.dip2px(getActivity(), 15) - 50);
        float  diliver_flag_now=     (float) (diliver * (flag2 * 2 - 1) + Utils.dip2px(getActivity(), 15) - 50);
        // Height of the lower average label. The upper labels below use the same height less 66
        // and 26 instead of plus 20.
        float  Y_flag     =          Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeftAvg + 20;
        float  Y_flag_now =          Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeftAvg_now + 20;


        // TranslateAnimation takes fromX, toX, fromY, toY. Fill-after keeps the label at the new
        // point once the 200 ms end.
        TranslateAnimation animation = new TranslateAnimation(diliver_flag, diliver_flag_now, Y_flag, Y_flag_now);
        animation.setDuration(200);
        animation.setFillAfter(true);
        mNewMokaoPingjunFendown.startAnimation(animation);

        diliver_flag    =     (float) (diliver * (flag * 2 - 1) + Utils.dip2px(getActivity(), 15) - 50);
        diliver_flag_now=      (float) (diliver * (flag2 * 2 - 1)  + Utils.dip2px(getActivity(), 15) - 50);
        Y_flag     =          Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeftAvg - 66-26;
        Y_flag_now =          Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeftAvg_now -66-26;


         animation = new TranslateAnimation(diliver_flag, diliver_flag_now, Y_flag, Y_flag_now);
        animation.setDuration(200);
        animation.setFillAfter(true);
        mNewMokaoPingjunFenup.startAnimation(animation);

        diliver_flag    =       (float) (diliver * (flag * 2 - 1) + Utils.dip2px(getActivity(), 15) - 50);
        diliver_flag_now=       (float) (diliver * (flag2 * 2 - 1)  + Utils.dip2px(getActivity(), 15) - 50);
        Y_flag     =          Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeft + 20;
        Y_flag_now =          Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeft_now + 20;


         animation = new TranslateAnimation(diliver_flag, diliver_flag_now, Y_flag, Y_flag_now);
        animation.setDuration(200);
        animation.setFillAfter(true);
        mNewMokaoWodeFendown.startAnimation(animation);


        diliver_flag    =     (float) (diliver * (flag * 2 - 1) + Utils.dip2px(getActivity(), 15) - 50);
        diliver_flag_now=      (float) (diliver * (flag2 * 2 - 1)  + Utils.dip2px(getActivity(), 15) - 50);
        Y_flag     =          Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeft -66-26;
        Y_flag_now =          Utils.dip2px(getActivity(), 240) - (float) Utils.dip2px(getActivity(), 200) / (float) paperScore * valueToLeft_now - 66-26;


         animation = new TranslateAnimation(diliver_flag, diliver_flag_now, Y_flag, Y_flag_now);
        animation.setDuration(200);
        animation.setFillAfter(true);
        mNewMokaoWodeFenup.startAnimation(animation);
        
        // Same placement rule as the SUCCESS render, applied to the new entry. clearAnimation
        // drops the fill-after translation of one label per pair; each label that ends up hidden
        // was also cleared.
        if (valueToLeftAvg_now >= valueToLeft_now) {
            mNewMokaoPingjunFendown.clearAnimation();
            mNewMokaoPingjunFenup.setVisibility(View.VISIBLE);
            mNewMokaoPingjunFendown.setVisibility(View.GONE);

            mNewMokaoWodeFenup.clearAnimation();
            mNewMokaoWodeFendown.setVisibility(View.VISIBLE);
            mNewMokaoWodeFenup.setVisibility(View.GONE);
        }

        else {
            mNewMokaoPingjunFenup.clearAnimation();
            mNewMokaoPingjunFenup.setVisibility(View.GONE);
            mNewMokaoPingjunFendown.setVisibility(View.VISIBLE);

            mNewMokaoWodeFendown.clearAnimation();
            mNewMokaoWodeFendown.setVisibility(View.GONE);
            mNewMokaoWodeFenup.setVisibility(View.VISIBLE);
        }
        // flag2-1 is the 0-based entry. A pending report shows question marks; otherwise the new
        // scores are shown truncated to whole numbers.
        if(mInfos.get(flag2-1).ReportStatus==0){
        mNewMokaoPingjunFenup.setText("?分");
        mNewMokaoPingjunFendown.setText("?分");
        mNewMokaoWodeFenup.setText("?分");
        mNewMokaoWodeFendown.setText("?分");
        }
        else
        {
        	mNewMokaoPingjunFenup.setText((int)valueToLeftAvg_now+"分");
            mNewMokaoPingjunFendown.setText((int)valueToLeftAvg_now+"分");
            mNewMokaoWodeFenup.setText((int)valueToLeft_now+"分");
            mNewMokaoWodeFendown.setText((int)valueToLeft_now+"分");
        }
        
        // Later selections animate from this entry.
        mScorePointFlag = flag2;
    }
    /**
     * After a submitted paper, schedules one poll 60 seconds later. The poll reloads the reports
     * when none are held or the newest is still pending. requestNumber is never reset, so over the
     * fragment's life at most 20 reloads start this way.
     */
    private void refresh()
    {
        if(ExamApplication.HadSubmitPager)
        {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(requestNumber<20)
                    {
                        requestNumber++;
                        if(mInfos.size()>0)
                        {
                            if(mInfos.get(mInfos.size()-1).ReportStatus==0)
                            {
                                Utils.executeTask(new ExamMineRunable());
                            }
                        }
                        else
                        {
                            Utils.executeTask(new ExamMineRunable());
                        }
                    }
                }
            }, 60 * 1000);
        }
    }
    /**
     * Fills the panel for entry i. A pending entry shows question marks and the time its report is
     * expected; a ready one shows the truncated user score, the defeat rate to two decimals and
     * the participant count. It then sets the button backgrounds. The expected time always comes
     * from the newest entry's EaxmEndDate, whichever entry i is.
     */
    private void setView(int i)
    {
        mPaperName.setVisibility(View.VISIBLE);
        mPaperName.setText(mInfos.get(i).FightName);
        if(mInfos.get(i).ReportStatus==0)
        {
            if(mInfos.get(i).ReportStatus==0){
                mUserScore.setText("?");
                mDefeatRate.setText("?");
            }
            // Utils.date2TimeStamp returns the end time as a numeric string. 600 is added, and the
            // sum is formatted back as HH:mm for the message.
            String endTime=(Integer.parseInt(Utils.date2TimeStamp(mInfos.get(mInfos.size()-1).EaxmEndDate, "yyyy-MM-dd'T'HH:mm:ss"))+600+"");
            mCountofUser.setVisibility(View.VISIBLE);
            mCountofUser.setText(Utils.timeStamp2Date2(endTime, "HH:mm")+"将统计出成绩排名和数据报告");
            mPaperSubmitSuccess.setVisibility(View.VISIBLE);
        }
        else{
            mUserScore.setText(""+(int)mInfos.get(i).UserScore);
            // The "0.00" pattern always prints two decimals, so 0.5 shows as 0.50 and 83.1 as
            // 83.10.
            DecimalFormat df = new DecimalFormat("0.00");
            mDefeatRate.setText(df.format(mInfos.get(i).DefeatRate));
            mCountofUser.setVisibility(View.VISIBLE);
            // The participant count is wrapped in a font tag colored with the new_bg string
            // resource, and Html.fromHtml turns it into styled text.
            mCountofUser.setText(Html.fromHtml("共有 <font color=" +
                    ExamApplication.getInstance().getString(R.string.new_bg) + ">"
                    + mInfos.get(i).ExamUserCount + "</font> 人参加"));
            mPaperSubmitSuccess.setVisibility(View.GONE);
        }

        if(mInfos.get(i).ReportStatus==0)
        {
            if(mInfos.get(i).ReportStatus==0){
                mUserScore.setText("?");
                mDefeatRate.setText("?");
            }
            String endTime=(Integer.parseInt(Utils.date2TimeStamp(mInfos.get(mInfos.size()-1).EaxmEndDate, "yyyy-MM-dd'T'HH:mm:ss"))+600+"");
            mCountofUser.setVisibility(View.VISIBLE);
            mCountofUser.setText(Utils.timeStamp2Date2(endTime, "HH:mm")+"将统计出成绩排名和数据报告");
            mPaperSubmitSuccess.setVisibility(View.VISIBLE);
        }
        else{
            mUserScore.setText(""+(int)mInfos.get(i).UserScore);
            DecimalFormat df = new DecimalFormat("0.00");
            mDefeatRate.setText(df.format(mInfos.get(i).DefeatRate));
            mCountofUser.setVisibility(View.VISIBLE);
            mCountofUser.setText(Html.fromHtml("共有 <font color=" +
                    ExamApplication.getInstance().getString(R.string.new_bg) + ">"
                    + mInfos.get(i).ExamUserCount + "</font> 人参加"));
            mPaperSubmitSuccess.setVisibility(View.GONE);
        }


        // A pending entry gets the normal button background and a ready one the focus background.
        if(mInfos.get(i).ReportStatus==0)
        {
            setBackgroundColor(true);
        }
        else
        {
            setBackgroundColor(false);
        }
    }
    /**
     * true sets both bottom buttons to the normal drawable and false to the focus drawable.
     * setView passes true for a pending entry, and the FAILED branch always passes true.
     */
    private void setBackgroundColor(boolean isOneUser){
        if(isOneUser){
            mBtnDataReport.setBackgroundResource(R.drawable.mokao_my_bottom_btn_bg_normal);
            mBtnSolutionWrong.setBackgroundResource(R.drawable.mokao_my_bottom_btn_bg_normal);
        }else{
            mBtnDataReport.setBackgroundResource(R.drawable.mokao_my_bottom_btn_bg_focus);
            mBtnSolutionWrong.setBackgroundResource(R.drawable.mokao_my_bottom_btn_bg_focus);
        }
    }
    /**
     * Opens DataReportMokaoActivity for the selected entry mScorePointFlag-1, with that entry's
     * fields in a Bundle under the extra "bundle". tab is 0 from the data report button and 1 from
     * the solution button.
     */
    public void startDataReportActivity(int tab){
        Intent tt = new Intent(getActivity(), DataReportMokaoActivity.class);
        Bundle bundle =new Bundle();
        bundle.putInt("PaperId",mInfos.get(mScorePointFlag-1).PaperId);
        bundle.putInt("ExamFightId", mInfos.get(mScorePointFlag - 1).ExamFightId);
        bundle.putDouble("MaxScore",mInfos.get(mScorePointFlag-1).MaxScore);
        bundle.putDouble("AvgScore",mInfos.get(mScorePointFlag-1).AvgScore);
        bundle.putDouble("DefeatRate",mInfos.get(mScorePointFlag-1).DefeatRate);
        bundle.putDouble("ScoreOfMaxUsers",mInfos.get(mScorePointFlag-1).ScoreOfMaxUsers);
        bundle.putDouble("PaperScore",mInfos.get(mScorePointFlag-1).PaperScore);
        bundle.putDouble("UserScore", mInfos.get(mScorePointFlag - 1).UserScore);
        bundle.putString("PaperName",mInfos.get(mScorePointFlag-1).PaperName);
        bundle.putString("ExamDate", mInfos.get(mScorePointFlag - 1).ExamDate);
        bundle.putInt("tab",tab);
        tt.putExtra("bundle", bundle);
        startActivity(tt);
    }

    /**
     * Public entry point. It shows the expected-time dialog only when entries exist and the newest
     * is still pending, and does nothing otherwise.
     */
    public void showDialog() {
        if (mInfos != null && mInfos.size()> 0){
            if(mInfos.get(mInfos.size()-1).ReportStatus==0){
                showDialog1();
            }
        }
    }
    private void showDialog1() {
        // Same expected time as setView: the newest entry's end time plus 600, formatted as HH:mm.
        String endTime=(Integer.parseInt(Utils.date2TimeStamp(mInfos.get(mInfos.size()-1).EaxmEndDate, "yyyy-MM-dd'T'HH:mm:ss"))+600+"");
        String msg = Utils.timeStamp2Date2(endTime, "HH:mm")+"将统计出成绩排名和数据报告";
        // One-button dialog. Both callbacks are empty, so closing it has no further effect here.
        new DialogUtils2(getActivity(), msg, "好的", true, new OnDialogListener() {
            @Override
            public void onOutCancel() {
            }
            @Override
            public void onLeftButton() {
            }
        });
    }

    /**
     * Selects the entry whose ExamFightId equals i, then takes the same steps as a tap on that
     * slot. If several entries share the id the last one wins, and if none match the newest entry
     * is used. For ids 11, 12, 13: i=12 gives mInitId 1, the second slot, and i=99 gives 2.
     */
    private void onclick(int i) {
        mInitId = -1;
        for (int j = 0; j < mInfos.size(); j++) {
            if (mInfos.get(j).ExamFightId == i) {
                mInitId = j;
            }
        }
        if (mInitId == -1) {
            mInitId = mInfos.size() - 1;
        }
        // Entries past the fifth have no case, so for them nothing changes.
        switch (mInitId) {
            case 0:
                if (mInfos.size() > 0 && mScorePointFlag != 1) {
                    mDateText1.setColorResource(R.attr.new_wenzi_cheng);
                    mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                    mExamLineChartView.setPosition(0);
                    mExamLineChartView1.setPosition(0);
                    setTriangle(1);
                    startAnim(mScorePointFlag, 1);
                    setView(0);
                }
                break;
            case 1:
                if (mInfos.size() > 1 && mScorePointFlag != 2) {
                    mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText2.setColorResource(R.attr.new_wenzi_cheng);
                    mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                    mExamLineChartView.setPosition(1);
                    mExamLineChartView1.setPosition(1);
                    setTriangle(3);
                    startAnim(mScorePointFlag, 2);
                    setView(1);
                }
                break;
            case 2:
                if (mInfos.size() > 2 && mScorePointFlag != 3) {
                    mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText3.setColorResource(R.attr.new_wenzi_cheng);
                    mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                    mExamLineChartView.setPosition(2);
                    mExamLineChartView1.setPosition(2);
                    setTriangle(5);
                    startAnim(mScorePointFlag, 3);
                    setView(2);
                }
                break;
            case 3:
                if (mInfos.size() > 3 && mScorePointFlag != 4) {
                    mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText4.setColorResource(R.attr.new_wenzi_cheng);
                    mDateText5.setTextColor(Color.parseColor("#B0B0B0"));

                    mExamLineChartView.setPosition(3);
                    mExamLineChartView1.setPosition(3);
                    setTriangle(7);
                    startAnim(mScorePointFlag, 4);
                    setView(3);
                }
                break;
            case 4:
                if (mInfos.size() > 4 && mScorePointFlag != 5) {
                    mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
                    mDateText5.setColorResource(R.attr.new_wenzi_cheng);

                    mExamLineChartView.setPosition(4);
                    mExamLineChartView1.setPosition(4);
                    setTriangle(9);
                    startAnim(mScorePointFlag, 5);
                    setView(4);
                }
                break;
        }
    }
    /**
     * Number of polls run by refresh's runnable. It is compared with 20 and never reset.
     */
    private int requestNumber=0;
    private Button mBtnDataReport;
    private Button mBtnSolutionWrong;
    private CavasBgView mCavasBgView;
    private TextView mCountofUser;
    private ColorImageView mGraphArrow;
    private ColorTextView mPaperName;
    private ColorTextView mPaperSubmitSuccess;
    private ColorTextView mSubJectNameTv;
    private ExamLineChartView mExamLineChartView;
    private ExamLineChartView mExamLineChartView1;
    private ColorTextView mUserScore;
    private ColorTextView mDefeatRate;
    /**
     * Both bottom buttons open the report only when entries exist and the selected entry's report
     * is ready. Otherwise a short toast is shown for 1000. Every click is reported to
     * SensorsDataAutoTrackHelper.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.btn_data_report:
                    // mScorePointFlag-1 relies on a selection having been made by a SUCCESS
                    // render.
                    if(mInfos.size()>0 && mInfos.get(mScorePointFlag-1).ReportStatus!=0)
                    {
                        startDataReportActivity(0);
                    }
                    else
                    {
                        MyToast.show(getActivity(), "未出报告", 1000);
                    }
                    break;
                case R.id.btn_solution_wrong:
                    if(mInfos.size()>0 && mInfos.get(mScorePointFlag-1).ReportStatus!=0)
                    {
                        startDataReportActivity(1);
                    }
                    else
                    {
                        MyToast.show(getActivity(), "未出解析", 1000);
                    }
                    break;
            }
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Looks up the subject's current mock exam on a worker thread. It copies the entry flags and
     * id into ExamApplication's static fields and mExamFightID, and caches the info through
     * PreUserManger keyed by the subject id as text. It then posts 1 to mokaoHandler, or 2 on any
     * exception.
     */
    class ExamFightBySubjecRunnable implements Runnable {
        @Override
        public void run() {
            // getString needs the fragment to be attached. A detached fragment stops here and
            // posts nothing, so no report load follows.
            if (!isAdded())
                return;
            // Cleared first, so if the request or parsing fails the static id stays -1.
            ExamApplication.ExamFightID = -1;
            try {
                String url = getString(R.string.url_MKExamFight_GetExamFightBySubjec)
                        + "?subjectId=" + mSubjectId;
                HttpDownload d = new HttpDownload(url);
                String strContent = d.getContent();
                JSONObject jsonObject = new JSONObject(strContent);
                // optJSONObject returns null when MoKaoInfo is absent. The next read then throws,
                // and the catch posts 2.
                JSONObject subObject = jsonObject.optJSONObject("MoKaoInfo");
                MoKaoInfo mInfo = new MoKaoInfo();
                mInfo.BeginDate = subObject.optLong("BeginDate");
                mInfo.EndDate = subObject.optLong("EndDate");
                mInfo.ExamName = subObject.optString("ExamName");
                mInfo.ExamFightID = subObject.optInt("ExamFightID");
                mInfo.SubjectId = subObject.optInt("SubjectId");
                mInfo.HadEntry = subObject.optBoolean("HadEntry");
                mInfo.HadSubmitPager = subObject.optBoolean("HadSubmitPager");
                mInfo.IsIndexTip = subObject.optBoolean("IsIndexTip");
                mInfo.PaperId = subObject.optInt("PaperId");
                mInfo.ExamTimeTip = subObject.optString("ExamTimeTip");
                mInfo.PaperUpdateDate = subObject.optInt("PaperUpdateDate");
                // The HadSubmitPager set here is what refresh checks before scheduling a poll.
                ExamApplication.HadEntry = mInfo.HadEntry;
                ExamApplication.ExamFightID = mInfo.ExamFightID;
                ExamApplication.HadSubmitPager = mInfo.HadSubmitPager;
                mExamFightID = mInfo.ExamFightID;
                PreUserManger.getPreUserManger().setMoKaoInfo(mInfo.SubjectId + "", mInfo);
                mokaoHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mokaoHandler.sendEmptyMessage(2);
            }

        }
    }
    /**
     * Both message 1 and a failure (2) start the report load, so reports are fetched either way.
     */
    Handler mokaoHandler=new Handler(){
        // On message 1 or 2, shows loading and clears mMakeUpFightID so the coming render keeps
        // the newest entry selected. It then starts ExamMineRunable.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                case 2:
                    showHideLoading(true);
                    mMakeUpFightID=-1;
                    Utils.executeTask(new ExamMineRunable());

                    break;
                    default:
                        break;
                }
};};
    /**
     * Downloads the subject's report list on a worker thread, rebuilds mInfos and posts SUCCESS
     * when at least one entry was parsed. A missing or non-1 S, a missing result array, an empty
     * array or any exception posts FAILED.
     */
    class ExamMineRunable implements Runnable {
        @Override
        public void run() {
            // A detached fragment stops here without posting, so neither handler branch runs.
            if (!isAdded())
                return;
            String url = getString(R.string.url_Mokao_Exam_report)
                    + "?subjectId=" + mSubjectId;
            Log.v("ExamFight", "ExamFightUrl = " + url);
            HttpDownload d;
            try {
                d = new HttpDownload(url);
                String strContent = d.getContent();
                Log.v("ExamFight", "strContent = " + strContent);
                JSONObject jsonObject = new JSONObject(strContent);
                // optInt yields 0 for a missing S, which counts as a failure.
                int s = jsonObject.optInt("S");
                if (s == 1) {
                    if (jsonObject.has("SubjectName")) {
                        mSubJectName = jsonObject.optString("SubjectName");
                    }
                    if (jsonObject.has("result")) {

                        JSONArray subObjectArray = jsonObject
                                .optJSONArray("result");
                        // Entries are cleared only once a result array is present, so a response
                        // without one keeps the previous entries.
                        mInfos.clear();
                        // Entries are appended in array order, so i is also the index in mInfos,
                        // and entry i-1 already exists for the copy below.
                        for (int i = 0; i < subObjectArray.length(); i++) {
                            DataReportMokaoInfo examInfo = new DataReportMokaoInfo();
                            JSONObject subObject = subObjectArray
                                    .getJSONObject(i);
                            // Each field is copied only when its key is present; otherwise the
                            // DataReportMokaoInfo field keeps its initial value.
                            if (subObject.has("ExamFightId")) {
                                examInfo.ExamFightId = subObject
                                        .optInt("ExamFightId");
                            }
                            if (subObject.has("FightName")) {
                                examInfo.FightName = subObject
                                        .optString("FightName");
                            }
                            if (subObject.has("PaperId")) {
                                examInfo.PaperId = subObject.optInt("PaperId");
                            }
                            if (subObject.has("PaperName")) {
                                examInfo.PaperName = subObject
                                        .optString("PaperName");
                            }
                            if (subObject.has("ExamUserCount")) {
                                examInfo.ExamUserCount = subObject
                                        .optInt("ExamUserCount");
                            }
                            if (subObject.has("MaxScore")) {
                                examInfo.MaxScore = subObject
                                        .optDouble("MaxScore");
                            }
                            if (subObject.has("AvgScore")) {
                                examInfo.AvgScore = subObject
                                        .optDouble("AvgScore");
                            }
                            if (subObject.has("UserScore")) {
                                examInfo.UserScore = subObject
                                        .optDouble("UserScore");
                            }
                            if (subObject.has("ScoreOfMaxUsers")) {
                                examInfo.ScoreOfMaxUsers = subObject
                                        .optDouble("ScoreOfMaxUsers");
                            }
                            if (subObject.has("PaperScore")) {
                                examInfo.PaperScore = subObject
                                        .optDouble("PaperScore");
                            }
                            if (subObject.has("DefeatRate")) {
                                examInfo.DefeatRate = subObject
                                        .optDouble("DefeatRate");
                            }
                            if (subObject.has("ExamDate")) {
                                examInfo.ExamDate = subObject
                                        .optString("ExamDate");
                            }
                            if (subObject.has("ShowDate")) {
                                examInfo.ShowDate = subObject
                                        .optString("ShowDate");
                            }
                            // paperScore is raised only inside this check. An entry without
                            // ReportStatus doesn't count toward the scale, even if it has a
                            // PaperScore.
                            if (subObject.has("ReportStatus")) {
                                examInfo.ReportStatus = subObject
                                        .optInt("ReportStatus");
                                if(paperScore < examInfo.PaperScore)
                                    paperScore = examInfo.PaperScore;
                            }
                            // The ExamEndDate key is stored in the EaxmEndDate field, which
                            // setView and showDialog1 parse with the pattern
                            // yyyy-MM-dd'T'HH:mm:ss.
                            if (subObject.has("ExamEndDate")) {
                                examInfo.EaxmEndDate = subObject
                                        .optString("ExamEndDate");
                            }
                            // A pending entry gets placeholder scores so its chart point has a
                            // height. The first entry takes half its PaperScore for both; later
                            // ones copy the previous entry. With PaperScore 100 and entries
                            // pending, ready (72, 65), pending, the scores become 50/50, 72/65 and
                            // 72/65.
                            if(i==0){
                                if(examInfo.ReportStatus==0){
                                    examInfo.UserScore=examInfo.PaperScore/2;
                                    examInfo.AvgScore=examInfo.PaperScore/2;

                                }
                            }else{
                                if(examInfo.ReportStatus==0){
                                    examInfo.UserScore=mInfos.get(i-1).UserScore;
                                    examInfo.AvgScore=mInfos.get(i-1).AvgScore;
                                }
                            }
                            mInfos.add(examInfo);
                        }
                        if (mInfos.size() > 0) {
                            mHandler.sendEmptyMessage(SUCCESS);
                        }else
                        {
                            mHandler.sendEmptyMessage(FAILED);
                        }
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }
    }
    /**
     * Sets the subject id used by both requests and keeps the Activity in mMainActivity.
     */
    public MoKaoedFragment(Activity mMainActivity,
            int subjectId) {
        this.mMainActivity = mMainActivity;
        this.mSubjectId = subjectId;
    }

}
