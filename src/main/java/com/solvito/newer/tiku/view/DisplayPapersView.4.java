package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.KaoHouGuFenDialog;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import java.util.HashMap;
import java.util.List;

/**
 * A per-question page view that inflates the paper-question layout and switches it between
 * question, description, answer-card and analysis states, using per-question state kept in a
 * shared HashMap.
 */
public class DisplayPapersView extends LinearLayout{

    private Activity mContext;
    //所有布局父容器
    private LinearLayout container_all;
    //国示父容器
    private LinearLayout guoshi_layout;
    // 描述内容
    private TextView mTvQuestionDesContent;

    // 空格题开始说明
    private TextView mTvDescriptionPaperStart;

    //空格题内容区
    private LinearLayout mDescriptionStemContentView;

    //问题内容图片
    private LinearLayout mQestionContentImages;

    //问题内容父容器
    private LinearLayout mQuestionIntroduceContentView;

    //答题卡
    private LinearLayout mAnswerCartContentView;

    //材料重用view界面
    private LinearLayout mViewLinMaterial;


    //答案展示
    private LinearLayout mAnswerDisplayView;

    //解析预览界面
    private LinearLayout mViewAnalysisShow;

    //统计数据
    private LinearLayout mStatisticsDisplayView;

    //解析内容
    private LinearLayout mAnalysisContentDisplayView;

    //解析内容图片
    private LinearLayout mAnalysisContentImages;

    //解析视频1
    private LinearLayout mAnalysisVideoView;

    private LinearLayout mAnalysisVideoView1;

    //我的提问
    private LinearLayout mAnalysisMyQuestionsView;

    //错误反馈
    private LinearLayout mAnalysisFeedbackView;

    private LinearLayout mAnalysisGetDataView;

    //考点链接
    private LinearLayout mAnalysisKeypointView;

    //我的笔记
    private LinearLayout mAnalysisNoteView;

    //主观题说明
    private ColorLinearLayout mSubjectiveexaplain;

    //确定按钮
    private ColorTextView confirm_btn;

    //考后估算按钮
    private ColorTextView kaohou_bottom_btn;
    private TextView qipao;

    private LinearLayout mLinList;


    private View mView;

    private HashMap<String,Object> mHashMap;

    private boolean isMainType = false ;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private ColorLinearLayout bottom_layout;
    private boolean AnalysisModle;

    private Handler mHandler;
    private GetReportWaitDialog mGetReportWaitDialog;
    private boolean isKaoHou;


    private TextView jiexi_line;
    private ColorTextView btn_know;
    private ColorTextView btn_unknow;
    private ColorTextView btn_result;

    private ExamSitesDialog mExamSitesDialog;

    private int mPosition;

    private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList ;

    private ColorLinearLayout know_layout;

    /**
     * Call this again to rebind the view to another question. All per-question state (choices,
     * answers, the isClickJieXi flag) is read from and written back to hashMap, which the caller
     * shares across pages.
     */
    public void initview(HashMap<String,Object> hashMap,List<PaperXiaoTiInfo> paperXiaoTiInfolist,PaperXiaoTiInfo paperXiaoTiInfo,int position){
        mPaperXiaoTiInfo = paperXiaoTiInfo;
        mHashMap = hashMap;
        mPosition = position;
        mPaperXiaoTiInfoList = paperXiaoTiInfolist;
        mHandler = new Handler();
        mExamSitesDialog = new ExamSitesDialog(mContext);
        // Clears any layout inflated by an earlier call, so rebinding replaces the old page
        // instead of stacking a second one under it.
        removeAllViews();
        mView= LayoutInflater.from(mContext).inflate(R.layout.new_view_display_papers,null);
        container_all = (LinearLayout) mView.findViewById(R.id.container_all);
        guoshi_layout=(LinearLayout)mView.findViewById(R.id.guoshi_layout);
        // 描述内容
        mTvQuestionDesContent = (TextView) mView.findViewById(R.id.tv_description_content);

        // 空格题开始说明
        mTvDescriptionPaperStart = (TextView) mView.findViewById(R.id.tv_description_paper_start);

        //空格题内容区
        mDescriptionStemContentView = (LinearLayout) mView.findViewById(R.id.deDescription_stemContent_view);

        //问题内容图片
        mQestionContentImages = (LinearLayout) mView.findViewById(R.id.question_content_images);

        //问题内容父容器
        mQuestionIntroduceContentView = (LinearLayout) mView.findViewById(R.id.question_introduce_content_view);

        //答题卡
        mAnswerCartContentView = (LinearLayout) mView.findViewById(R.id.answer_cart_content_view);

        //材料重用view界面
        mViewLinMaterial = (LinearLayout) mView.findViewById(R.id.view_lin_material);
        mSubjectiveexaplain = (ColorLinearLayout) mView.findViewById(R.id.subjective_questions);

        mLinList = (LinearLayout) mView.findViewById(R.id.lin_list) ;
        // -1, -1 is MATCH_PARENT for both width and height.
        addView(mView,-1,-1);
        jiexi_line = (TextView) mView.findViewById(R.id.jiexi_line);
        //答案展示
        mAnswerDisplayView = (LinearLayout) mView.findViewById(R.id.answer_display_view);
        //解析预览界面
        mViewAnalysisShow = (LinearLayout) mView.findViewById(R.id.view_analysis_show);
        //统计数据
        mStatisticsDisplayView = (LinearLayout) mView.findViewById(R.id.statistics_display_view);
        //解析内容
        mAnalysisContentDisplayView = (LinearLayout) mView.findViewById(R.id.analysis_content_display_view);
        //解析内容图片
        mAnalysisContentImages = (LinearLayout) mView.findViewById(R.id.analysis_content_images);
        //解析视频1
        mAnalysisVideoView = (LinearLayout) mView.findViewById(R.id.analysis_video_view);
        mAnalysisVideoView1 = (LinearLayout) mView.findViewById(R.id.analysis_video_view1);
        //我的提问
        mAnalysisMyQuestionsView = (LinearLayout) mView.findViewById(R.id.analysis_myquestions_view);
        //考点链接
        mAnalysisKeypointView = (LinearLayout) mView.findViewById(R.id.analysis_keypoint_view);
        //错误反馈
        mAnalysisFeedbackView = (LinearLayout) mView.findViewById(R.id.analysis_feedback_view);
        //我的笔记
        mAnalysisNoteView = (LinearLayout) mView.findViewById(R.id.analysis_note_view);
        mAnalysisGetDataView = (LinearLayout) mView.findViewById(R.id.analysis_getData_view);

        //确定按钮
        confirm_btn = (ColorTextView) mView.findViewById(R.id.confirm_btn);
        kaohou_bottom_btn = (ColorTextView) mView.findViewById(R.id.kaohou_bottom_btn);
        qipao = (TextView) mView.findViewById(R.id.qipao);
        bottom_layout = (ColorLinearLayout) mView.findViewById(R.id.bottom_layout);
        know_layout = (ColorLinearLayout) mView.findViewById(R.id.know_layout);
        btn_know = (ColorTextView) mView.findViewById(R.id.btn_know);
        btn_unknow = (ColorTextView) mView.findViewById(R.id.btn_unknow);
        btn_result = (ColorTextView) mView.findViewById(R.id.btn_result);
        // setUI must run after every findViewById above, because its init steps read these fields.
        setUI();

        // The dialog's close callback returns RESULT_OK, finishes this activity and then the whole
        // submit-paper activity stack.
        mGetReportWaitDialog = new GetReportWaitDialog(mContext, new GetReportWaitDialog.Listener() {
            @Override
            public void close() {
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
                ActivitySubmitPapersUtils.getInstance().finishAll();
            }
        });
    }


    private void setUI() {
        // With no question bound, the freshly inflated layout is left in its XML default state.
        if (mPaperXiaoTiInfo==null)return;

        // Question type 50 is the subjective main question. It skips the choice list below and is
        // handled by initMainQuestion.
        if (50 == mPaperXiaoTiInfo.getQuestionTypeId()){//主观大题
            isMainType = true;
        }

        mTvQuestionDesContent.setVisibility(GONE);
        mTvDescriptionPaperStart.setVisibility(GONE);
        if (mPaperXiaoTiInfo.isIsDeDescription()){
            mTvQuestionDesContent.setVisibility(VISIBLE);
            mTvDescriptionPaperStart.setVisibility(VISIBLE);
            initDescriptionView();
            // Description pages and answer-card pages return here, so none of the analysis,
            // confirm or estimate-score steps below run for them.
            return;
        }else if (mPaperXiaoTiInfo.isIsAnswerCart()){
            mAnswerCartContentView.setVisibility(VISIBLE);
            initAnswerCart();
            return;
        }else{
            mAnswerCartContentView.setVisibility(GONE);
            initQuestionContent();
            initQuestionContentImageView();

            initQuestionStemContent();
            initQuestionStemContentImageView();

            if (!isMainType ){
                //初始化选项区域-----选择题选项区域
                List<PaperQuestionKeyValueInfo> listKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                // The user's answer for a multi-choice question is stored as a String keyed by the
                // plain question id. The option list is keyed by "key_value" plus the info's
                // toString, and the reveal flag by the real question id plus "isClickJieXi". These
                // three key forms are not interchangeable.
                String unDo = (String) mHashMap.get(""+mPaperXiaoTiInfo.getQuestionId());
                // A non-null option list is expected to hold at least one entry, since only its
                // first element's type is checked. For types 20 and 35, any recorded answer marks
                // the analysis as already revealed before the choice list is built.
                if (listKeyValue!=null && (listKeyValue.get(0).getQuestionType() == 20 ||listKeyValue.get(0).getQuestionType() == 35) && !TextUtils.isEmpty(unDo)){
                    mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi", true);
                }
                initChoiceAnswerList();
            }
        }
        // From here the order matters: the confirm and estimate buttons read the isClickJieXi flag
        // that may have been set just above.
        initSubjectiveExplainView();

        initMaterialViewShow();
        initConfirmView();

        initKaoHouBottomBtn();

        initViewAnalysisShow();
        initAnswerDisplayView();
        initStatisticsDisplayView();
        initAnalysisContentDisplayView();
        initAnalysisContentImagesView();
        initAnalysisMyQuestionsView();
        initAnalysisVideoView();
        initAnalysisKeypointView();
        initAnalysisNoteView();
        initAnalysisGetDataView();
        AnalysisiFeedBack();
        initMainQuestion();

        // Moves focus to the main frame after all sections are built.
        mView.findViewById(R.id.frameLayout_main).requestFocus();
    }



    /**
     * Sets up the bottom button for post-exam score estimation. It is shown only while isKaoHou is
     * true and the analysis for this question has not been revealed yet.
     */
    private void initKaoHouBottomBtn() {
        if (isKaoHou){
            boolean isVisible = false;
            if (mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi")){
                isVisible = (boolean) mHashMap.get(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi");
            }
            if (isVisible){
                kaohou_bottom_btn.setVisibility(View.GONE);
                qipao.setVisibility(View.GONE);
            }else {
                // Types 10, 20 and 35 are choice questions and are scored automatically from the
                // selection. Every other type gets a manual score-entry dialog instead.
                if (mPaperXiaoTiInfo.getQuestionTypeId() == 10 || mPaperXiaoTiInfo.getQuestionTypeId() == 20 || mPaperXiaoTiInfo.getQuestionTypeId() == 35){
                    kaohou_bottom_btn.setText("不改了，估分本题");
                    List<PaperQuestionKeyValueInfo> listKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                    kaohou_bottom_btn.setVisibility(View.VISIBLE);
                    // The button starts disabled with the normal background. It only becomes
                    // usable once some other code enables it after a choice is made.
                    kaohou_bottom_btn.setEnabled(false);
                    kaohou_bottom_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
                    kaohou_bottom_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NO2Click.isFastClick()){
                                ((DisplayPapersActivity)mContext).setKaoHouTimes2();
                                // Setting the flag first means a rebind of this page hides the
                                // button and shows the analysis.
                                mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi",true);
                                kaohou_bottom_btn.setVisibility(View.GONE);
                                qipao.setVisibility(View.GONE);

                                // The bubble hint is shown only once: the flag is cleared both on
                                // the activity and in shared preferences.
                                if (((DisplayPapersActivity)mContext).isShowQiPao){
                                    ((DisplayPapersActivity)mContext).isShowQiPao = false;
                                    MySharedPreferences mSharedPreferences =  MySharedPreferences.getMySharedPreferences(mContext);
                                    mSharedPreferences.setbooleanValue("isShowQiPao", false);
                                    ((DisplayPapersActivity)mContext).setKaoHouQiPao();
                                }

                                initAnalysisShow();
                                refreshXuanXiang();
                                refrshAnswerResult(true);

                                if (mPaperXiaoTiInfo.getQuestionTypeId()==10){
                                    List<PaperQuestionKeyValueInfo> listKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                                    PaperQuestionsAnswerInfo questionAnswer = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"+mPaperXiaoTiInfo.toString());
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int i = 0;i<listKeyValue.size();i++){
                                        PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = listKeyValue.get(i);
                                        if (paperQuestionKeyValueInfo.isSlelected()){
                                            stringBuilder.append(paperQuestionKeyValueInfo.getKey());
                                        }
                                    }
                                    // The selected keys are joined in list order and compared with
                                    // the first answer entry. For example, selecting B then D
                                    // gives "BD", which must equal "BD" exactly for full credit.
                                    // With no stored answer it is compared against "", so only an
                                    // empty selection matches.
                                    if (stringBuilder.toString().equals(questionAnswer!=null?questionAnswer.getAnswerArray().get(0):"")){
                                        ((DisplayPapersActivity)mContext).refreshKaoHouTop(mPaperXiaoTiInfo.getQuestionTypeId(),mPaperXiaoTiInfo.getQuestionScore(),1);
                                    }
                                }else if (mPaperXiaoTiInfo.getQuestionTypeId() ==20||mPaperXiaoTiInfo.getQuestionTypeId() ==35){
                                    PaperQuestionsAnswerInfo questionAnswer = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"+mPaperXiaoTiInfo.toString());
                                    // questionAnswer is expected to be present for types 20 and
                                    // 35, since getAnswerArray is called on it directly.
                                    List<String> trueAnswer = questionAnswer.getAnswerArray();
                                    StringBuffer stringBuilder = new StringBuffer();
                                    // The early return still records the click, because the
                                    // tracking call at the end of the method would otherwise be
                                    // skipped.
                                    if (trueAnswer==null){
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        return;
                                    }
                                    for (int i = 0; i < trueAnswer.size(); i++) {
                                        stringBuilder.append(trueAnswer.get(i));
                                    }
                                    // The stored answer string must be non-null here, since equals
                                    // is called on it.
                                    String answer = (String) mHashMap.get(""+mPaperXiaoTiInfo.getQuestionId());
                                    // Scoring level 1 is an exact match. Level 2 applies when the
                                    // answer is a contiguous substring of the joined correct keys.
                                    // For example, with correct keys "ABC", the answer "AB" scores
                                    // level 2, while "AC" scores nothing because it is not a
                                    // substring.
                                    if (answer.equals(stringBuilder.toString())){
                                        ((DisplayPapersActivity)mContext).refreshKaoHouTop(mPaperXiaoTiInfo.getQuestionTypeId(),mPaperXiaoTiInfo.getQuestionScore(),1);
                                    }else if (stringBuilder.toString().contains(answer)){
                                        ((DisplayPapersActivity)mContext).refreshKaoHouTop(mPaperXiaoTiInfo.getQuestionTypeId(),mPaperXiaoTiInfo.getQuestionScore(),2);
                                    }

                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }else{
                    kaohou_bottom_btn.setText("输入自己的分数");
                    kaohou_bottom_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
                    qipao.setVisibility(View.GONE);
                    kaohou_bottom_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After 10 estimates, the activity's limit handling runs instead of
                            // opening the dialog.
                            if (((DisplayPapersActivity)mContext).getKaoHouTimes()>=10){
                                ((DisplayPapersActivity)mContext).setKaoHouTimes(false);
                            }else {
                                KaoHouGuFenDialog kaoHouGuFenDialog = new KaoHouGuFenDialog(mContext, mPaperXiaoTiInfo.getQuestionScore(), new KaoHouGuFenDialog.Listener() {
                                    @Override
                                    public void submit(String score) {
                                        if (!NO2Click.isFastClick()){
                                            try {
                                                // Both the entered score and the question's score
                                                // are parsed as doubles. A non-numeric value in
                                                // either one shows the "enter a valid score" toast
                                                // and leaves the estimate unchanged.
                                                double scales = Double.parseDouble(score);
                                                double question_score = Double.parseDouble(mPaperXiaoTiInfo.getQuestionScore());
                                                // The estimate may equal the question's full score
                                                // but not exceed it. For example, a 20-point
                                                // question accepts 20 and rejects 20.5.
                                                if (scales <= question_score) {
                                                    ((DisplayPapersActivity) mContext).refreshKaoHouTop(mPaperXiaoTiInfo.getQuestionTypeId(), score, 1);
                                                    ((DisplayPapersActivity) mContext).setKaoHouTimes(true);
                                                    ((DisplayPapersActivity) mContext).setKaoHouTimes2();
                                                    // After a successful estimate, the button shows the
                                                    // entered score and is disabled, so the same
                                                    // question cannot be estimated again from this page.
                                                    kaohou_bottom_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
                                                    kaohou_bottom_btn.setText("您的估算分数是：" + Utils.getNum(Double.valueOf(scales)) + "分");
                                                    kaohou_bottom_btn.setEnabled(false);
                                                } else {
                                                    ToastUtils.showToast(mContext, "本题分值" + Utils.getNum(question_score) + "分,估分不能超过" + Utils.getNum(question_score) + "分", 1);
                                                }
                                            } catch (NumberFormatException e) {
                                                ToastUtils.showToast(mContext, "请输入有效分数", 1);
                                            }
                                        }
                                    }
                                });
                                kaoHouGuFenDialog.show();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                kaohou_bottom_btn.setVisibility(View.VISIBLE);
            }
        }else {
            kaohou_bottom_btn.setVisibility(View.GONE);
            qipao.setVisibility(View.GONE);
        }
    }


    /**
     * 选择题底部确定按钮
     */
    private void initConfirmView() {
        if (!isKaoHou ){
            int examTypeID = getExamtype();
            // The confirm button applies only to the listed exam types, or to any exam type while
            // in analysis mode. Everything else hides it.
            if ((examTypeID == 2 || examTypeID == 29 || examTypeID == 35 || examTypeID == 16 || examTypeID == 22 || examTypeID == 3 || examTypeID == 17
                    || examTypeID == 18 || examTypeID == 24 || examTypeID == 25 || examTypeID == 0 || examTypeID == 48
                    || examTypeID == 500 || examTypeID == 501 || examTypeID == 502 || examTypeID == 504 || examTypeID == 503
                    || examTypeID == 46 || examTypeID == 47)
                    ||AnalysisModle){
                // Only multi-choice types 20 and 35 need an explicit confirm. Other types reveal
                // the analysis without one.
                if (mPaperXiaoTiInfo.getQuestionTypeId()==20||mPaperXiaoTiInfo.getQuestionTypeId()==35){//多选题
                    // Outside analysis mode, the confirm button also requires the global
                    // zhenti_is_open switch.
                    if (ExamApplication.zhenti_is_open||AnalysisModle){
                        boolean isVisible = false;
                        if (mHashMap != null && mHashMap.containsKey(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi")){
                            isVisible = (boolean) mHashMap.get(mPaperXiaoTiInfo.getRealQuestionId()+"isClickJieXi");
                        }
                        if (isVisible){
                            confirm_btn.setVisibility(View.GONE);
                        }else {
                            List<PaperQuestionKeyValueInfo> listKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"+mPaperXiaoTiInfo.toString());
                            // Whether the button is active depends only on the first option's
                            // isAnswer flag. The list must be non-null and non-empty at this
                            // point.
                            if (listKeyValue.get(0).isAnswer()){
                                confirm_btn.setVisibility(View.VISIBLE);
                                // A non-clickable confirm button still gets a listener, which
                                // fires once something makes the button clickable again.
                                confirm_btn.setClickable(true);
                                confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
                            }else{
                                confirm_btn.setVisibility(View.VISIBLE);
                                confirm_btn.setClickable(false);
                                confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
                            }
                            confirm_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Recording the reveal in the shared map keeps the analysis
                                    // open and the button hidden when this question's page is
                                    // rebuilt.
                                    mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId() + "isClickJieXi", true);
                                    confirm_btn.setVisibility(View.GONE);
                                    initAnalysisShow();
                                    refreshXuanXiang();
                                    refrshAnswerResult(true);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }else {
                       confirm_btn.setVisibility(View.GONE);
                    }


                }else {
                    confirm_btn.setVisibility(View.GONE);
                }
            }else {
               confirm_btn.setVisibility(View.GONE);
            }
        }
    }



}
