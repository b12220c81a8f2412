package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.List;

public class DisplayPapersView extends LinearLayout
{
    private Handler mHandler;
    private ExamTextView mTvAnalysisContent;
    private TextView mTvAnalysisContent1;
    private LinearLayout mAnalysisContentImages;
    private TextView mTvRightAnswerResult;
    private ExamTextView mTvRightAnswerResultImg;
    private TextView mTvAnalysisShow;
    TextView tongguan_btn;
    private LinearLayout mViewAnalysisShow;
    private LinearLayout mAnalysisGetDataView;
    private LinearLayout mAnswerDisplayView;
    private LinearLayout mAnalysisContentDisplayView;
    private LinearLayout mStatisticsDisplayView;
    private LinearLayout mAnalysisVideoView;
    private LinearLayout mAnalysisVideoView1;
    private LinearLayout mAnalysisKeypointView;
    private LinearLayout mAnalysisNoteView;
    private LinearLayout mAnalysisFeedbackView;
    private LinearLayout mAnalysisMyQuestionsView;
    private TextView jiexi_line;
    private ColorTextView confirm_btn;
    private HashMap<String,Object> mHashMap;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private Activity mContext;
    private boolean AnalysisModle=false;
    private String strContent2;
    private String mStrUserAnswerDay;
    private boolean isMainType;
    /**
     * Adds the full-screen-width reveal button to mViewAnalysisShow, then applies the current
     * visibility state through refreshAnalysisShow.
     */
    private void initViewAnalysisShow()
    {
        View layView= LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_show, null);
        @SuppressWarnings("deprecation")
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams = new LinearLayout.LayoutParams(layoutParams);
        layView.setLayoutParams(layoutParams);

        mTvAnalysisShow = (TextView)layView.findViewById(R.id.tv_analysis_show);


        mViewAnalysisShow.addView(layView);
        mTvAnalysisShow.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Records the reveal before refreshing, so a later refreshAnalysisShow for this
                // question keeps the analysis open.
                mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi", true);
                initAnalysisShow();
                refreshXuanXiang();
                // The lookup key uses mPaperXiaoTiInfo.toString(), so it relies on that string
                // being the same one used when the list was stored.
                List<PaperQuestionKeyValueInfo> mLinPaperQuestionKeyValueInfo = (List<PaperQuestionKeyValueInfo>)mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                if(mLinPaperQuestionKeyValueInfo == null)
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Types 20 and 35 hide the confirm button once analysis is revealed, since the
                // answer is now shown.
                if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==20 ||  mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==35  ){
                    confirm_btn.setVisibility(View.GONE);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        this.refreshAnalysisShow();
    }

    /**
     * Marks the answer options again for types 10, 20 and 35 and redraws them; other types are
     * left as they are.
     */
    private void refreshXuanXiang(){
        List<PaperQuestionKeyValueInfo> mLinPaperQuestionKeyValueInfo = (List<PaperQuestionKeyValueInfo>)mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
        if(mLinPaperQuestionKeyValueInfo == null)
        {
            return;
        }

        if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==10) {
            SignQuestionAnswer(mLinPaperQuestionKeyValueInfo);
            invalidateLinList(mLinPaperQuestionKeyValueInfo);
        }else if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==20) {
            SignQuestionAnswer(mLinPaperQuestionKeyValueInfo);
            invalidateLinList(mLinPaperQuestionKeyValueInfo);
        }else if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==35) {
            SignQuestionAnswer(mLinPaperQuestionKeyValueInfo);
            invalidateLinList(mLinPaperQuestionKeyValueInfo);
        }
    }

    private void refreshAnalysisShow()
    {
        List<PaperQuestionKeyValueInfo> mLinPaperQuestionKeyValueInfo = (List<PaperQuestionKeyValueInfo>)mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
        if(mLinPaperQuestionKeyValueInfo == null)
        {
            return;
        }
        int getExamtype=getExamtype();
        // Exam types outside this list never reveal analysis per question: analysis mode hides
        // only the contents and keeps the reveal button, otherwise everything including the button
        // is hidden.
        if(getExamtype!=2 &&
                getExamtype!=29 &&
                getExamtype!=35 &&
                getExamtype!=16 &&
                getExamtype!=22 &&
                getExamtype!=3 &&
                getExamtype!=17 &&
                getExamtype!=18 &&
                getExamtype!=24 &&
                getExamtype!=25 &&
                getExamtype!=0 &&
                getExamtype!=48 &&
                getExamtype!=500 &&
                getExamtype!=501 &&
                getExamtype!=502 &&
                getExamtype!=504 &&
                getExamtype!=503 &&
                getExamtype!=46 &&
                getExamtype!=47) {
            if(AnalysisModle){
                initAnalysisHidden();
            }else{
                initAnalysisHiddenAll();
            }
        }
        else if(ExamApplication.zhenti_is_open)
        {
            SignQuestionAnswer(mLinPaperQuestionKeyValueInfo);

            boolean isClickJieXi = false;
            // The click flag is stored in the shared map keyed by real question id plus
            // "isClickJieXi", so it survives this view being rebuilt for the same question.
            if(mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi"))
            {
                isClickJieXi = (boolean)mHashMap.get(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi");
            }
            // For an answered question, type 10 shows analysis at once, types 20 and 35 wait for
            // the reveal click, and any other type shows it. Unanswered questions show the reveal
            // button until clicked.
            if(mLinPaperQuestionKeyValueInfo.get(0).isAnswer())
            {
                if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType() == 10)
                {
                    initAnalysisShow();
                }
                else if(mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==20 ||  mLinPaperQuestionKeyValueInfo.get(0).getQuestionType()==35)
                {
                    if(isClickJieXi)
                    {
                        initAnalysisShow();
                    }
                    else
                    {
                        initAnalysisHiddenAll();
                    }
                }
                else
                {
                    initAnalysisShow();
                }
            }
            else
            {
                if (isClickJieXi)
                {
                    initAnalysisShow();
                }
                else
                {
                    initAnalysisHidden();
                }
            }
        }
        else
        {
            initAnalysisHiddenAll();
        }
    }


    /**
     * After all sections are shown, statistics are hidden again when papers are not loaded, for
     * main-type questions, or for subject 1; these checks must come after the VISIBLE calls.
     */
    private void initAnalysisShow()
    {
        mAnswerDisplayView.setVisibility(View.VISIBLE);
        mStatisticsDisplayView.setVisibility(View.VISIBLE);
        mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
        mAnalysisContentImages.setVisibility(View.VISIBLE);


        // Only one of the two video containers is toggled, chosen by VideoLocation; the other
        // keeps whatever visibility it already had.
        if (ExamApplication.VideoLocation == 0)
            mAnalysisVideoView.setVisibility(View.VISIBLE);
        else
            mAnalysisVideoView1.setVisibility(View.VISIBLE);
        mAnalysisKeypointView.setVisibility(View.VISIBLE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.VISIBLE);
        mAnalysisFeedbackView.setVisibility(View.VISIBLE);
        mAnalysisMyQuestionsView.setVisibility(View.VISIBLE);
        mViewAnalysisShow.setVisibility(View.GONE);

        if(!VersionConfig.getPapersLoadedState() || isMainType)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);

        }

    }

    /**
     * Hides all analysis sections but leaves the reveal button visible, so the user can still open
     * them.
     */
    private void initAnalysisHidden()
    {

        jiexi_line.setVisibility(View.GONE);
        mAnswerDisplayView.setVisibility(View.GONE);
        mStatisticsDisplayView.setVisibility(View.GONE);
        mAnalysisContentDisplayView.setVisibility(View.GONE);
        mAnalysisContentImages.setVisibility(View.GONE);


        if (ExamApplication.VideoLocation == 0)
            mAnalysisVideoView.setVisibility(View.GONE);
        else
            mAnalysisVideoView1.setVisibility(View.GONE);
        mAnalysisKeypointView.setVisibility(View.GONE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.GONE);
        mAnalysisFeedbackView.setVisibility(View.GONE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mViewAnalysisShow.setVisibility(View.VISIBLE);
        if(!VersionConfig.getPapersLoadedState() || isMainType)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

    }

    /**
     * Same as initAnalysisHidden except the reveal button is hidden too, so analysis cannot be
     * opened.
     */
    private void initAnalysisHiddenAll()
    {

        jiexi_line.setVisibility(View.GONE);
        mAnswerDisplayView.setVisibility(View.GONE);
        mStatisticsDisplayView.setVisibility(View.GONE);
        mAnalysisContentDisplayView.setVisibility(View.GONE);
        mAnalysisContentImages.setVisibility(View.GONE);


        if (ExamApplication.VideoLocation == 0)
            mAnalysisVideoView.setVisibility(View.GONE);
        else
            mAnalysisVideoView1.setVisibility(View.GONE);
        mAnalysisKeypointView.setVisibility(View.GONE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.GONE);
        mAnalysisFeedbackView.setVisibility(View.GONE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mViewAnalysisShow.setVisibility(View.GONE);

        if(!VersionConfig.getPapersLoadedState() || isMainType)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

    }

    private void initAnswerDisplayView()
    {
        View layView= LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_answer_result, null);
        mTvRightAnswerResult = (TextView)layView.findViewById(R.id.tv_right_answer_result);

        mTvRightAnswerResultImg = (ExamTextView)layView.findViewById(R.id.tv_right_answer_result_img);

        TextView use_time= (TextView) layView.findViewById(R.id.use_time);

        refrshAnswerResult(false);
        mAnswerDisplayView.addView(layView);
    }

    /**
     * Calls onPagePosition(-1) on the host, so mContext must be a DisplayPapersActivity.
     */
    class OnPageNextRunnable implements Runnable
    {
        @Override
        public void run()
        {
            ((DisplayPapersActivity)mContext).onPagePosition(-1);
        }
    }

    /**
     * Builds the right-answer and user-answer line. It returns early when the answer array is
     * null, and the answer info itself must be present in the map or this throws.
     */
    private void refrshAnswerResult(boolean isCalledByUser)
    {
        int GetExamType=getExamtype();

        if (mTvRightAnswerResult != null && mTvRightAnswerResultImg != null) {
            PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo)mHashMap.get("questions_answer"+mPaperXiaoTiInfo.toString());
            List<String> lstRightAnswer = paperQuestionsAnswerInfo.getAnswerArray();
            StringBuffer stbRightAnswerResult = new StringBuffer();
            if(lstRightAnswer == null)
                return;
            for(int j=0;j<lstRightAnswer.size();j++)
            {
                stbRightAnswerResult.append(lstRightAnswer.get(j));
            }
            strContent2 = stbRightAnswerResult.toString();

            Log.e("======","====strContent2:"+strContent2);
            if (!isMainType) {
                mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
                mTvRightAnswerResult.setText(strContent2);


            }
            mTvRightAnswerResult.setText(strContent2);

            String content = "";
            String user_answer = "";

            // The user answer is keyed by the plain question id, unlike the other entries, which
            // use a prefix.
            String strUserAnswer = (String) mHashMap.get("" + mPaperXiaoTiInfo.getQuestionId());

            if(TextUtils.isEmpty(strUserAnswer))
            {
                content = mContext.getString(R.string.user_answer_result_empty);
            }
            else if(strUserAnswer.replace(",", "").equals(stbRightAnswerResult.toString()))
            {
                content = " 回答正确";

                // This list of exam types must stay in step with the one in refreshAnalysisShow,
                // which treats the same types as the ones where analysis is revealed per question.
                if(GetExamType==2 ||
                        GetExamType==29 ||
                        GetExamType==35 ||
                        GetExamType==16 ||
                        GetExamType==22 ||
                        GetExamType==3 ||
                        GetExamType==17 ||
                        GetExamType==18 ||
                        GetExamType==24 ||
                        GetExamType==25 ||
                        GetExamType==0 ||
                        GetExamType==48 ||
                        GetExamType==500 ||
                        GetExamType==501 ||
                        GetExamType==502 ||
                        GetExamType==504 ||
                        GetExamType==503 ||
                        getExamtype()==46 ||
                        getExamtype()==47 ||
                        AnalysisModle )
                {
                    // answered a multiple-choice question correctly: move on to the next page
                    if(isCalledByUser && (mPaperXiaoTiInfo.getQuestionTypeId() == 20
                            || mPaperXiaoTiInfo.getQuestionTypeId() == 35)
                            && (ExamApplication.zhenti_is_open || AnalysisModle)
                            && (ExamApplication.isKaijuanBtnOpen || AnalysisModle))
                    {
                        // Only a user-triggered correct answer on a question of type 20 or 35
                        // advances the page, and only when both switches are on or analysis mode
                        // overrides them; the 200 ms delay lets the result render before the page
                        // changes.
                        mHandler.postDelayed(new OnPageNextRunnable(), 200);
                    }

                }
            }
            else
            {
                // Rebuilds the user answer with one comma between single characters, so "A,C" and
                // "AC" both display as "A,C"; multi-character options would be split apart here.
                String plainUserAnswer = strUserAnswer.replace(",", "");
                for(int i=0;i<plainUserAnswer.length();i++)
                {
                    char cChar = plainUserAnswer.charAt(i);
                    if(i == (plainUserAnswer.length()-1))
                    {
                        user_answer = user_answer + cChar ;
                    }
                    else
                    {
                        user_answer = user_answer + cChar +",";
                    }
                }
                content = " 您选择";
            }

            // Theme 0 uses the bright colors; any other theme uses darker shades of the same
            // layout.
            if (ExamApplication.currentTheme == 0) {
                mStrUserAnswerDay = "<font color='#666666'>答案</font>" +
                        "<font color='#41d497'>"+stbRightAnswerResult.toString()+"</font>" +
                        "<font color='#666666'>，</font>"+
                        "<font color='#666666'>"+ content +"</font>"+
                        "<font color='#fc5e5e'>"+ user_answer +"</font>"+
                        "<font color='#666666'></font>";
            } else {
                mStrUserAnswerDay = "<font color='#666666'>答案</font>" +
                        "<font color='#307a5d'>"+stbRightAnswerResult.toString()+"</font>" +
                        "<font color='#666666'>，</font>"+
                        "<font color='#666666'>"+ content +"</font>"+
                        "<font color='#8e3f41'>"+ user_answer +"</font>"+
                        "<font color='#666666'></font>";
            }

            if(tongguan_btn!=null){
                // ExamType must be in the map and numeric, or parseInt throws. This list differs
                // from the exam-type list used for analysis reveal.
                int ExamType=Integer.parseInt(mHashMap.get("ExamType").toString());
                if(ExamType!=500 &&
                        ExamType!=501 &&
                        ExamType!=502 &&
                        ExamType!=503 &&
                        ExamType!=504 &&
                        ExamType!=16 &&
                        ExamType!=37 &&
                        ExamType!=35) {
                    if (!isMainType) {
                        // The pass button is shown only after a wrong or empty answer, and its
                        // exposure event fires only in that case.
                        if (content.contains("回答正确"))
                        {
                            tongguan_btn.setVisibility(View.GONE);
                        } else{
                            MobclickAgent.onEvent(mContext,"exam_jiexi_TG_exposure");
                            if (ExamApplication.hasTongGuanBtn) {
                                tongguan_btn.setVisibility(View.VISIBLE);
                            } else {
                                tongguan_btn.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    tongguan_btn.setVisibility(View.GONE);
                }
            }

            if (!isMainType)
            {
                mTvRightAnswerResult.setVisibility(View.VISIBLE);
                mTvRightAnswerResultImg.setVisibility(View.GONE);
                mTvRightAnswerResult.setText(Html.fromHtml(mStrUserAnswerDay));
            }
            else
            {
                mTvRightAnswerResult.setVisibility(View.GONE);
                mTvRightAnswerResultImg.setVisibility(View.VISIBLE);
                mTvRightAnswerResultImg.setTextColor(Color.parseColor("#666666"));

                // Answers containing an img tag need ExamTextView, which must be init'ed before
                // setText; plain HTML goes to the ordinary TextView.
                if(strContent2.contains("<img "))
                {
                    mTvRightAnswerResult.setVisibility(View.GONE);
                    mTvRightAnswerResultImg.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.init(mContext);
                    mTvRightAnswerResultImg.setText(strContent2);
                }
                else
                {
                    mTvRightAnswerResult.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.setVisibility(View.GONE);
                    mTvRightAnswerResult.setText(Html.fromHtml(strContent2));
                }
            }
        }
    }


    /**
     * The statistics view is added before the checks that may hide it, so later show calls can
     * reveal an empty container.
     */
    private void initStatisticsDisplayView()
    {
        View layView= LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_statistics, null);
        LinearLayout lin_do_erro = (LinearLayout) layView.findViewById(R.id.lin_do_erro);
        TextView tv_analysis_statistics_all_do_number = (TextView)layView.findViewById(R.id.tv_analysis_statistics_all_do_number);
        TextView tv_analysis_statistics_do_rate = (TextView)layView.findViewById(R.id.tv_analysis_statistics_do_rate);
        TextView tv_analysis_statistics_error_prone = (TextView)layView.findViewById(R.id.tv_analysis_statistics_error_prone);
        ColorTextView right_rate = (ColorTextView)layView.findViewById(R.id.right_rate);

        tongguan_btn= (TextView) layView.findViewById(R.id.tongguan_btn);
        tongguan_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"exam_jiexi_TG_click");
                Intent intent = new Intent(mContext, TG2Activity.class);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        int ExamType=Integer.parseInt(mHashMap.get("ExamType").toString());
        if(ExamType!=500 &&
                ExamType!=501 &&
                ExamType!=502 &&
                ExamType!=503 &&
                ExamType!=504 &&
                ExamType!=16 &&
                ExamType!=37 &&
                ExamType!=35) {
            if (ExamApplication.hasTongGuanBtn) {
                tongguan_btn.setVisibility(View.VISIBLE);
            } else {
                tongguan_btn.setVisibility(View.GONE);
            }
        }else{
            tongguan_btn.setVisibility(View.GONE);
        }
        mStatisticsDisplayView.addView(layView);

        PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo1 = (PapersAnalysisUserAnswerInfo)mHashMap.get("analysis__UserAnswer" + mPaperXiaoTiInfo.getRealQuestionId());
        // Statistics are keyed by question id, while the user answer just above uses the real
        // question id.
        PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo)mHashMap.get(("analysis__Statistics"+mPaperXiaoTiInfo.getQuestionId()));
        if(papersAnalysisStatisticInfo == null)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }
        if(Utils.getCurrentSubjectId() == 1)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }
        if(isMainType)
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }

        if(!VersionConfig.getPapersLoadedState())
        {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }

        // The error item may arrive as the literal text "null" as well as empty; both hide the
        // error row.
        if(papersAnalysisStatisticInfo.getErrorItem().equals("") || papersAnalysisStatisticInfo.getErrorItem().equals("null"))
        {
            lin_do_erro.setVisibility(GONE);
        }
        String content = "";
        long allCount = papersAnalysisStatisticInfo.getTotalCount();
        int rightCount = papersAnalysisStatisticInfo.getAnswerCount();
        int ErrorCount = papersAnalysisStatisticInfo.getAnswerErrorCount();
        content = "作答本题" + rightCount + "次，做错" + ErrorCount + "次";
        if(mPaperXiaoTiInfo.getQuestionTypeId() == 20)
        {
            // Percent is getRightCount()*0.1/total*1000, i.e. right/total*100, truncated to int;
            // Math.max(1, allCount) keeps a zero total from dividing by zero. Example: 37 right of
            // 50 gives 74%. The formatted string is built but not applied to any view.
            String temp = String.format(mContext.getResources().getString(R.string.tv_analysis_statistics__duoxuan_all), allCount + "", ((int)( Double.valueOf(papersAnalysisStatisticInfo.getRightCount())* 0.1/Math.max(1, allCount) *1000))+ "%");
        }
        else
        {
            String temp = String.format(mContext.getResources().getString(R.string.tv_analysis_statistics_all), allCount + "",((int)( Double.valueOf(papersAnalysisStatisticInfo.getRightCount())* 0.1/Math.max(1, allCount) *1000 ))+"%", papersAnalysisStatisticInfo.getErrorItem());
        }

        tv_analysis_statistics_all_do_number.setText(allCount+"");
        // Shown rate is 100 minus the right-answer percentage, truncated after subtraction.
        // Example: 37 right of 50 gives 100 - 74 = 26%; with a zero total the divisor is 1, so any
        // nonzero right count drives this below zero.
        tv_analysis_statistics_do_rate.setText(((int)(100.0 - Double.valueOf(papersAnalysisStatisticInfo.getRightCount())* 0.1/Math.max(1, allCount) *1000 ))+"%");
        tv_analysis_statistics_error_prone.setText(papersAnalysisStatisticInfo.getErrorItem());
        right_rate.setText(content);
    }

    private void initAnalysisContentDisplayView()
    {
        View layView= LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_content, null);
        mTvAnalysisContent = (ExamTextView)layView.findViewById(R.id.tv_analysis_content);
        mTvAnalysisContent1 = (TextView) layView.findViewById(R.id.tv_analysis_content1);
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo)mHashMap.get("questions_answer"+mPaperXiaoTiInfo.toString());
        // When the answer info or its content is missing, the inflated layout is never added, so
        // the section stays empty.
        if (paperQuestionsAnswerInfo == null)
            return;
        if(paperQuestionsAnswerInfo.getFormatContent() == null)
            return;
        // Content with img tags goes through ExamTextView; other content is reduced to plain text
        // via Html and trimmed.
        boolean isOk = paperQuestionsAnswerInfo.getFormatContent().contains("<img ");
        if(isOk)
        {
            mTvAnalysisContent.setVisibility(View.VISIBLE);
            mTvAnalysisContent1.setVisibility(View.GONE);
            mTvAnalysisContent.init(mContext);
            mTvAnalysisContent.setText(paperQuestionsAnswerInfo.getFormatContent());
        }
        else
        {
            mTvAnalysisContent.setVisibility(View.GONE);
            mTvAnalysisContent1.setVisibility(View.VISIBLE);
            String tempStr =  Html.fromHtml(paperQuestionsAnswerInfo.getFormatContent()).toString();
            mTvAnalysisContent1.setText(tempStr.trim());
        }
        mAnalysisContentDisplayView.addView(layView);
    }

}
