/*
 * Renders the analysis page for one question as a LinearLayout. initview inflates the layout, and
 * setUI fills each section container in a fixed order from a shared HashMap. Its keys join a
 * prefix such as "questions_answer", "analysis__UserAnswer" or "context_questions" with a question
 * identifier. The question's erroAnalysis flag chooses between a collapsed mode, which shows the
 * options and a reveal button, and the full analysis. A material panel above the question is
 * resized by gestures, worker threads and a Handler that share mViewHightCach and AnimationDx. The
 * Activity constructor must run before initview, and initview must run before the public refresh
 * methods.
 */
package com.solvito.newer.tiku.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.participate_in.AskActivity;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.PaperFeedBackActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.WanWenActivity;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.activity.PingLunActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.LogParameter;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Keeps references to the inflated section views so the public refresh methods can update them in
 * place. Nearly every field stays null until initview has run.
 */
public class DisplayAnalysisView extends LinearLayout {

    private View mView;
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private Activity mContext;
    private ScrollView mScrollView;
    private TextView mTvQuestinoStemContent1;
    private TextView mTvQuestinoStemContentTag;
    private ExamTextView mTvQuestinoStemContent;
    private LinearLayout mTvAnalysisMyQuestions;
    private TextView mTvAnalysisShow;
    private LinearLayout mQuestionIntroduceContentView;
    private ExamTextView mTvQuestionIntroduceContent;
    private TextView mTvQuestionIntroduceContent1;
    private LinearLayout mViewAnalysisShow;
    private ImageView mTvAnalysisVideo;
    private LinearLayout mAnalysisVideoView;
    private LinearLayout mAnalysisVideoView1;
    private ExamTextView mTvAnalysisContent;
    private TextView mTvAnalysisContent1;
    private ExamTextView mTvMaterialContent;
    private TextView mTvMaterialContent1;
    private LinearLayout mAnalysisContentDisplayView;
    private TextView mCheckedTextEditNote;
    private TextView mTextNoteContent;
    /**
     * The map passed to initview, held by reference. Every section reads its data from it by key,
     * and the reveal button writes an "analysis_modle" entry back into it, so the caller's map
     * sees that write.
     */
    private HashMap<String, Object> mHashMap;
    private LinearLayout mDescriptionStemContentView;
    private TextView mTvFeedback;
    private TextView mTvQuestionOrigin;
    private LinearLayout mAnalysisNoteView;
    private LinearLayout mAnalysisFeedbackView;
    private LinearLayout mAnalysisContentImages;
    private LinearLayout mQestionContentImages;
    private LinearLayout mAnalysisKeypointView;
    private LinearLayout mLinList;
    private PapersAnalysisUserRemark mPapersAnalysisUserRemark;
    private ArrayList<String> listUrls;
    private ArrayList<Integer> listIds;
    private LinearLayout mContainImages;
    private List<PaperExamSitesInfo> mPaperExamSitesInfoList;
    private LinearLayout mLinearLayoutMaterial;
    private LinearLayout mViewLinMaterial;
    private LinearLayout mAnalysisMyQuestionsView;
    private TextView mTvMyquestionsNumber;
    private LinearLayout mStatisticsDisplayView;
    private TextView mTvQuestionDesContent;
    /**
     * Fully expanded height of the material panel in pixels. rectMoveHight uses it as the upper
     * clamp for mViewHightCach, and the downward animation loop stops once the cache reaches it.
     */
    private int mViewHight;
    private ScrollView mScrollViewMaterial;
    private LinearLayout mAnswerDisplayView;
    private TextView mTvRightAnswerResult;
    private ExamTextView mTvRightAnswerResultImg;
    private ExamSitesDialog mExamSitesDialog;
    /**
     * The position argument of initview. It is used only as the "position" extra for the note
     * editor.
     */
    private int mPosition;
    private ColorLinearLayout my_zhuguan_layout;
    private ColorTextView my_zhuguan_answer_content;
    private ColorTextView my_pingjia_line;
    private ColorTextView my_pingjia_unanswer;
    private ColorTextView my_pingjia_user_time;
    private ColorTextView my_pingjia_user_wrong_time;
    private ColorTextView my_pingjia_user_answer_time;
    private ColorImageView my_pingjia_user_answer_icon;

    private RelativeLayout wanwen_layout;
    private LinearLayout guoshi_layout;
    private ColorTextView jiexi_line;
    /**
     * Screen width in pixels. Only the Activity constructor sets it, and addPicView scales note
     * images to it, so with the other constructors it stays 0.
     */
    private int view_width;

    /**
     * Stem HTML after the tag cleanup in initQuestionStemContent. It is kept so that refreshModeUI
     * can rebuild the stem text with the current theme colour without repeating the cleanup.
     */
    private String strQuestionStemContent;
    /**
     * The correct answer keys joined into one string by refrshAnswerResult. For example, an answer
     * array of "A" and "C" gives "AC".
     */
    private String strContent2;
    private final int mContentImageIDdefault = 1000;
    /**
     * True when the question type id is 50. initQuestionContentView sets it before any other
     * section is built. Later steps read it to skip the option list and statistics and to show the
     * subjective-answer panel in initZhuGuan.
     */
    private boolean isMainType = false;

    public DisplayAnalysisView(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores the Activity in mContext and reads the screen width. initview
     * inflates through mContext and starts every activity with it, so it needs this constructor to
     * have run.
     */
    public DisplayAnalysisView(Activity context) {
        super(context);
        mContext = context;

        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);

        view_width = metric.widthPixels;
    }

    public DisplayAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call clears all children and rebuilds the page from scratch, so the same view can be
     * filled again for another question. A fresh Handler and ExamSitesDialog are created per call.
     * The list argument is not read here; the item and the map drive everything.
     */
    public void initview(HashMap<String, Object> HashMap, List<PaperXiaoTiInfo> paperXiaoTiInfo, PaperXiaoTiInfo info,
            int position) {
        this.mPaperXiaoTiInfo = info;
        this.mHashMap = HashMap;
        this.mPosition = position;
        // initMaterialViewShow posts its delayed collapse through this Handler, so it must exist
        // before setUI runs.
        mHandler = new Handler();
        mExamSitesDialog = new ExamSitesDialog(mContext);
        removeAllViews();
        mView = LayoutInflater.from(mContext).inflate(R.layout.new_view_display_analysis, null);
        // Passing -1 for both width and height equals MATCH_PARENT, so the inflated page fills
        // this layout.
        addView(mView, -1, -1);

        mScrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        wanwen_layout = mView.findViewById(R.id.wanwen_layout);
        // Both branches leave the layout GONE. When the flag is set, this branch also logs an
        // exposure event and wires a click that asks WanWenActivity about the subject, the exam
        // and the current key point.
        if (ExamApplication.isHasWanWen) {
            MobclickAgent.onEvent(mContext, "AIwanwen_shitijiexi_baoguang");
            wanwen_layout.setVisibility(GONE);//隐藏玩问图标
            wanwen_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "AIwanwen_shitijiexi_click");
                    Intent it = new Intent(mContext, WanWenActivity.class);
                    String kaodian = "";
                    // mTvSolutionKeypoint is read at click time, so the text reflects what
                    // initAnalysisKeypointView set. When that section found no key point, the text
                    // is empty and the question omits it.
                    if (mTvSolutionKeypoint != null && !TextUtils.isEmpty(mTvSolutionKeypoint.getText())) {
                        kaodian = mTvSolutionKeypoint.getText().toString().trim();
                    }
                    it.putExtra("question", ExamApplication.subjectParentName + ExamApplication.currentExamName + kaodian
                            + "考点解析");
                    mContext.startActivity(it);
                }
            });
        } else {
            wanwen_layout.setVisibility(GONE);
        }
        guoshi_layout = mView.findViewById(R.id.guoshi_layout);
        jiexi_line = mView.findViewById(R.id.jiexi_line);

        mDescriptionStemContentView = (LinearLayout) mView.findViewById(R.id.deDescription_stemContent_view);
        mQuestionIntroduceContentView = (LinearLayout) mView.findViewById(R.id.question_introduce_content_view);

        mTvQuestionDesContent = (TextView) mView.findViewById(R.id.tv_description_content);
        mQestionContentImages = (LinearLayout) mView.findViewById(R.id.question_content_images);
        mLinList = (LinearLayout) mView.findViewById(R.id.lin_list);
        mAnswerDisplayView = (LinearLayout) mView.findViewById(R.id.answer_display_view);
        mStatisticsDisplayView = (LinearLayout) mView.findViewById(R.id.statistics_display_view);
        mAnalysisContentDisplayView = (LinearLayout) mView.findViewById(R.id.analysis_content_display_view);
        mAnalysisContentImages = (LinearLayout) mView.findViewById(R.id.analysis_content_images);
        mAnalysisVideoView = (LinearLayout) mView.findViewById(R.id.analysis_video_view);
        mAnalysisVideoView1 = (LinearLayout) mView.findViewById(R.id.analysis_video_view1);
        mAnalysisKeypointView = (LinearLayout) mView.findViewById(R.id.analysis_keypoint_view);
        mAnalysisGetDataView = (LinearLayout) mView.findViewById(R.id.analysis_getData_view);
        mAnalysisNoteView = (LinearLayout) mView.findViewById(R.id.analysis_note_view);
        mAnalysisFeedbackView = (LinearLayout) mView.findViewById(R.id.analysis_feedback_view);
        mViewLinMaterial = (LinearLayout) mView.findViewById(R.id.view_lin_material);
        mAnalysisMyQuestionsView = (LinearLayout) mView.findViewById(R.id.analysis_myquestions_view);
        mViewAnalysisShow = (LinearLayout) mView.findViewById(R.id.view_analysis_show);

        my_zhuguan_layout = (ColorLinearLayout) mView.findViewById(R.id.my_zhuguan_layout);
        my_zhuguan_answer_content = (ColorTextView) mView.findViewById(R.id.my_zhuguan_answer_content);
        my_pingjia_line = (ColorTextView) mView.findViewById(R.id.my_pingjia_line);
        my_pingjia_unanswer = (ColorTextView) mView.findViewById(R.id.my_pingjia_unanswer);
        my_pingjia_user_time = (ColorTextView) mView.findViewById(R.id.my_pingjia_user_time);
        my_pingjia_user_wrong_time = (ColorTextView) mView.findViewById(R.id.my_pingjia_user_wrong_time);
        my_pingjia_user_answer_time = (ColorTextView) mView.findViewById(R.id.my_pingjia_user_answer_time);
        my_pingjia_user_answer_icon = (ColorImageView) mView.findViewById(R.id.my_pingjia_user_answer_icon);
        setUI();
    }

    /**
     * A description item shows only its description text and returns before any other section is
     * built. Otherwise the order matters. initQuestionContentView sets isMainType and
     * erroAnalysis, which later steps read. initAnalysisShow runs near the end because it toggles
     * containers that the earlier steps filled and needs mTvAnalysisShow from
     * initViewAnalysisShow.
     */
    private void setUI() {
        if (mPaperXiaoTiInfo == null) {
            return;
        }
        mTvQuestionDesContent.setVisibility(View.GONE);
        if (mPaperXiaoTiInfo.isIsDeDescription()) {
            mTvQuestionDesContent.setVisibility(View.VISIBLE);
            initDescriptionView();
            return;
        }
        // 初始化UI的顺序

        initQuestionContentView();
        initQuestionContent();
        initQuestionContentImageView();
        initQuestionStemContent();
        initQuestionStemContentImageView();
        // Subjective questions (isMainType) have no option rows, so the choice list is built only
        // for objective types.
        if (!isMainType)
            initChoiceAnswerList();

        initViewAnalysisShow();
        initAnswerDisplayView();
        initStatisticsDisplayView();
        initAnalysisContentDisplayView();
        initAnalysisContentImagesView();
        initAnalysisMyQuestionsView();
        initAnalysisVideoView();
        initAnalysisKeypointView();
        initAnalysisNoteView();
        AnalysisiFeedBack();
        initMaterialViewShow();
        // Applies collapsed or expanded visibility only after all containers exist. Both paths
        // also refresh the option rows for objective questions.
        initAnalysisShow();
        initZhuGuan();
    }

    /**
     * 材料题中Description的显示
     */
    private void initDescriptionView() {
        // Shows the raw description text as it is, without the HTML handling the other sections
        // use.
        mTvQuestionDesContent.setText(mPaperXiaoTiInfo.getQuestionDescription());

    }

    /**
     * 设置默认的显示
     */
    private void initViewAnalysisShow() {
        // Builds the reveal button at the full screen width in pixels, so it spans the page
        // regardless of the container's padding.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_show, null);

        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        LayoutParams layoutParams = new LayoutParams(new MarginLayoutParams(width, LayoutParams.WRAP_CONTENT));
        view.setLayoutParams(layoutParams);
        mTvAnalysisShow = (TextView) view.findViewById(R.id.tv_analysis_show);
        mViewAnalysisShow.addView(view);
        mTvAnalysisShow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // In analysis mode the click records "z" under "analysis_modle" plus the question
                // id in the shared map. Then clearing erroAnalysis and rerunning initAnalysisShow
                // switches the page to resetAnalysisShow. The Boolean cast needs the
                // "AnalysisModle" entry to be present.
                if ((Boolean) mHashMap.get("AnalysisModle")) {// 正确解析，加入的view
                    mHashMap.put("analysis_modle" + mPaperXiaoTiInfo.getQuestionId(), "z");
                }
                mPaperXiaoTiInfo.setErroAnalysis(false);
                initAnalysisShow();
            }
        });
    }

    /**
     * 游览模式
     */
    protected void resetAnalysisShow() {
        // Expanded mode: shows every analysis section and hides the reveal button and the "my
        // questions" row. Only one video container is toggled, chosen by
        // ExamApplication.VideoLocation, the same switch initAnalysisVideoView uses to place the
        // video view. The get-data section stays hidden in both modes.
        mAnswerDisplayView.setVisibility(View.VISIBLE);
        mStatisticsDisplayView.setVisibility(View.VISIBLE);
        mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
        mAnalysisContentImages.setVisibility(View.VISIBLE);
        if (ExamApplication.VideoLocation == 0) {
            mAnalysisVideoView.setVisibility(View.VISIBLE);
        } else {
            mAnalysisVideoView1.setVisibility(View.VISIBLE);
        }
        mAnalysisKeypointView.setVisibility(View.VISIBLE);
        mAnalysisGetDataView.setVisibility(View.GONE);

        mAnalysisNoteView.setVisibility(View.VISIBLE);

        mAnalysisFeedbackView.setVisibility(View.VISIBLE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mTvAnalysisShow.setVisibility(View.GONE);

        // Option rows are rebuilt because SignQuestionAnswer only marks right and wrong options
        // while erroAnalysis is false, which is the case here.
        if (!isMainType)
            refreshChoiceAnalysisAnser();
        // Statistics are hidden, after being shown above, when papers are not loaded, for
        // subjective questions, or for subject id 1. These are the same conditions
        // initStatisticsDisplayView checks.
        if (!VersionConfig.getPapersLoadedState() || isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }

        if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
        }
    }

    /**
     * Identical in effect to initChoiceAnswerList. It re-marks each option against the current
     * erroAnalysis flag, then replaces every row in mLinList. It expects a non-null "key_value"
     * list for this item.
     */
    private void refreshChoiceAnalysisAnser() {
        List<PaperQuestionKeyValueInfo> listQuestionKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"
                + mPaperXiaoTiInfo.toString());
        PapersAnalysisUserAnswerInfo analysis_UserAnswer = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"
                + mPaperXiaoTiInfo.getRealQuestionId());
        // With no stored user answer the rows are built with state 0, the same state as an answer
        // the record marks as not correct.
        int isState = 0;
        if(analysis_UserAnswer != null) {
            isState = analysis_UserAnswer.getIsState();
        }
        SignQuestionAnswer(listQuestionKeyValue, analysis_UserAnswer);
        mLinList.removeAllViews();

        for (int i = 0; i < listQuestionKeyValue.size(); i++) {
            ChoiceAnalysisAnswerView choiceAnswerView;
            choiceAnswerView = new ChoiceAnalysisAnswerView(mContext, listQuestionKeyValue.get(i), isState);
            mLinList.addView(choiceAnswerView);
        }
    }

    /*
     * 解析模式
     */
    protected void resetAnalysisGone() {
        // Collapsed mode: hides every analysis section and shows only the reveal button. The
        // option rows are refreshed so they lose any right or wrong marking.
        mAnswerDisplayView.setVisibility(View.GONE);
        mStatisticsDisplayView.setVisibility(View.GONE);
        mAnalysisContentDisplayView.setVisibility(View.GONE);
        mAnalysisContentImages.setVisibility(View.GONE);
        if (ExamApplication.VideoLocation == 0) {
            mAnalysisVideoView.setVisibility(View.GONE);
        } else {
            mAnalysisVideoView1.setVisibility(View.GONE);
        }
        mAnalysisKeypointView.setVisibility(View.GONE);
        mAnalysisNoteView.setVisibility(View.GONE);
        mAnalysisFeedbackView.setVisibility(View.GONE);
        mAnalysisMyQuestionsView.setVisibility(View.GONE);
        mAnalysisGetDataView.setVisibility(View.GONE);
        mTvAnalysisShow.setVisibility(View.VISIBLE);

        // 材料题选择题要显示
        if (!isMainType)
            refreshChoiceAnalysisAnser();
    }

    /*
     * 设置View的显示隐藏的状态
     */
    private void initAnalysisShow() {
        // erroAnalysis true means collapsed. initQuestionContentView sets it for ExamType 10 or 20
        // and for analysis mode, and the reveal button clears it.
        if (mPaperXiaoTiInfo.isErroAnalysis()) {
            resetAnalysisGone();
        } else {
            resetAnalysisShow();
        }
    }

    /**
     * 我的问题
     */
    private void initAnalysisMyQuestionsView() {

        // Builds the question-asking row. Its count is the ask count from the statistics entry, or
        // 0 when there is none.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_myquestions, null);

        mTvAnalysisMyQuestions = (LinearLayout) view.findViewById(R.id.tv_analysis_myquestions);
        mTvMyquestionsNumber = (TextView) view.findViewById(R.id.tv_analysis_myquestions_number);
        mTvMyquestionsNumber.setClickable(true);
        PapersAnalysisStatisticInfo analysis_Statistics = (PapersAnalysisStatisticInfo) mHashMap.get("analysis__Statistics"
                + mPaperXiaoTiInfo.getQuestionId());// 数据统计
        int number = analysis_Statistics == null ? 0 : analysis_Statistics.getAskCount();
        // Parsing toString accepts the ExamType entry whether it is stored as an Integer or as a
        // numeric String.
        int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
        mTvMyquestionsNumber.setText("" + number);

        // The listeners capture the count as it was at build time. refreshNumberUI later updates
        // the displayed text but not this captured value.
        final int number1 = number;
        mTvAnalysisMyQuestions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "V2_QuizFromAnalysis");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                intent.setClass(mContext, AskActivity.class);
                bundle.putInt("number", number1);
                intent.putExtras(bundle);
                // Starts AskActivity for a result with request code 2457, so the reply is
                // delivered to the hosting Activity rather than to this view.
                mContext.startActivityForResult(intent, 2457);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
        // A second tap target that opens the same screen with the same extras. Only the analytics
        // event name differs.
        mTvMyquestionsNumber.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "V2_QuizNumberFromAnalysis");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                intent.setClass(mContext, AskActivity.class);
                bundle.putInt("number", number1);
                intent.putExtras(bundle);
                mContext.startActivityForResult(intent, 2457);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });

        // The row is added only when ExamType is none of 16, 24, 25, 27, 28 or 35 and the paper
        // type is neither 30 nor 40. Otherwise the container stays empty.
        if (ExamType != 24 && ExamType != 25 && ExamType != 27 && ExamType != 28 && ExamType != 16
                && mPaperXiaoTiInfo.getExamPaperType() != 30 && mPaperXiaoTiInfo.getExamPaperType() != 40 && ExamType != 35) {
            mAnalysisMyQuestionsView.addView(view);
        }
    }

    /*
     * 题意引言
     */
    private void initQuestionContentView() {
        // Only sets the two flags the later sections depend on. isMainType becomes true for
        // question type 50. erroAnalysis (collapsed mode) becomes true for ExamType 10 or 20 or
        // when the map's "AnalysisModle" is true. Neither flag is ever set false here, so an item
        // already flagged stays collapsed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_question_type, null);
        // The direct Integer cast, unlike the toString parsing used elsewhere, requires ExamType
        // to be stored as an Integer.
        int ExamType = (Integer) mHashMap.get("ExamType");

        if (mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
            isMainType = true;
        }

        boolean isAnalysisModle = (Boolean) mHashMap.get("AnalysisModle");

        // 错误解析，必须展开解析项
        if (ExamType == 10 || ExamType == 20 || isAnalysisModle) {
            mPaperXiaoTiInfo.setErroAnalysis(true);
        }

    }

    /**
     * 发题内容
     */
    private void initQuestionContent() {
        // Shows the shared material text for a question that belongs to a material group. It
        // returns early for standalone items (context id 0), for subject id 1, and when the map
        // has no context entry.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_cailiao, null);
        mTvQuestionIntroduceContent = (ExamTextView) view.findViewById(R.id.tv_question_introduce_content);
        mTvQuestionIntroduceContent1 = (TextView) view.findViewById(R.id.tv_question_introduce_content1);

        Log.v("mTvQuestionIntroduceContent1", "mPaperXiaoTiInfo.getContextQuestionId() :: " + mPaperXiaoTiInfo.getContextQuestionId());
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
            return;
        }
        if (Utils.getCurrentSubjectId() == 1)
            return;
        ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap.get("context_questions"
                + mPaperXiaoTiInfo.getContextQuestionId());
        Log.v("mTvQuestionIntroduceContent1", "contextQuestionsInfo :: " + contextQuestionsInfo);
        if (contextQuestionsInfo == null) {
            return;
        }

        // The check on "<img " picks the renderer. ExamTextView, after init, takes raw HTML with
        // images. The plain TextView gets Html.fromHtml. The same two-view pattern repeats for the
        // stem, material, analysis and answer sections.
        if (contextQuestionsInfo.getFormatContent().contains("<img ")) {
            mTvQuestionIntroduceContent.init(mContext);
            mTvQuestionIntroduceContent.setText(contextQuestionsInfo.getFormatContent());
            mTvQuestionIntroduceContent.setVisibility(View.VISIBLE);
            mTvQuestionIntroduceContent1.setVisibility(View.GONE);
        } else {
            mTvQuestionIntroduceContent.setVisibility(View.GONE);
            mTvQuestionIntroduceContent1.setVisibility(View.VISIBLE);
            
            mTvQuestionIntroduceContent1.setText(Html.fromHtml(contextQuestionsInfo.getFormatContent()));

            Log.v("mTvQuestionIntroduceContent1", "mTvQuestionIntroduceContent1 :: " + contextQuestionsInfo.getFormatContent());
        }

        mQuestionIntroduceContentView.addView(view);
    }

    /**
     * Adds the material images below the material text. It needs the same context entry as
     * initQuestionContent but does not skip subject id 1.
     */
    private void initQuestionContentImageView() {
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
            return;
        }

        ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap.get("context_questions"
                + mPaperXiaoTiInfo.getContextQuestionId());
        if (contextQuestionsInfo == null) {
            return;
        }
        resetImageView(contextQuestionsInfo.getFormatImages(), mQuestionIntroduceContentView);
    }

    //--------------------------------------------------------------------------

    private void initQuestionStemContent() {
        // Builds the stem with its source paper name and normalises the stem HTML before rendering
        // it with one of two views.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_question_stem_content, null);

        mTvQuestinoStemContent = (ExamTextView) view.findViewById(R.id.tv_questino_stem_content);
        mTvQuestinoStemContent1 = (TextView) view.findViewById(R.id.tv_questino_stem_content1);
        mTvQuestinoStemContentTag = view.findViewById(R.id.tv_questino_stem_content_tag);
        mTvQuestionOrigin = (TextView) view.findViewById(R.id.tv_question_origin);
        // 来源
        mTvQuestionOrigin.setText("(" + mPaperXiaoTiInfo.getRealPaperName() + ")");

        strQuestionStemContent = mPaperXiaoTiInfo.getFormatContent();

        // 去除标签
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
            strQuestionStemContent = strQuestionStemContent.replaceAll(
                    "<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>");
            strQuestionStemContent = strQuestionStemContent.replace("</span>", "</u>");
        }else{
            // A sub-question of a material group shows a tag with its order number and question
            // type name, for example "3. " followed by the type text.
            mTvQuestinoStemContentTag.setVisibility(VISIBLE);
            String s = mPaperXiaoTiInfo.getOrderNumber()+". "+Utils.getStrQuestionTyple(mPaperXiaoTiInfo.getQuestionTypeId());
            mTvQuestinoStemContentTag.setText(s);
        }
        // Paragraphs become line breaks. For example, "<p>A</p><p>B</p>" becomes "A<br/>B<br/>",
        // and the cut at the last break below leaves "A<br/>B".
        strQuestionStemContent = strQuestionStemContent.replaceAll("<p>", "");
        strQuestionStemContent = strQuestionStemContent.replaceAll("</p>", "<br/>");

        //去掉末尾多余换行
        if(strQuestionStemContent.contains("<br/>")){
            int index = strQuestionStemContent.lastIndexOf("<br/>");
            // Everything from the last break onward is dropped, not only the trailing break
            // itself.
            strQuestionStemContent = strQuestionStemContent.substring(0, index);
        }

        // The image path keeps the separate origin TextView. The plain-text path below appends the
        // paper name inline instead and hides that view.
        if (strQuestionStemContent.contains("<img ")) {
            mTvQuestinoStemContent1.setVisibility(GONE);
            mTvQuestinoStemContent.setVisibility(VISIBLE);
            mTvQuestinoStemContent.init(mContext);
            mTvQuestinoStemContent.setText(strQuestionStemContent);
        } else {
            mTvQuestinoStemContent.setVisibility(GONE);
            mTvQuestinoStemContent1.setVisibility(VISIBLE);

            if (strQuestionStemContent != null && mPaperXiaoTiInfo != null) {

                // Theme 0 renders the appended source name in a lighter grey than the other theme.
                // refreshModeUI repeats the same markup when the text size changes.
                if (ExamApplication.currentTheme == 0) {
                    mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#999999'><small>("
                            + mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
                } else {
                    mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#555555'><small>("
                            + mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
                }
            }

            mTvQuestionOrigin.setVisibility(GONE);
        }
        mDescriptionStemContentView.addView(view);
    }

    private void initQuestionStemContentImageView() {
        resetImageView(mPaperXiaoTiInfo.getFormatImages(), mQestionContentImages);
    }

    //-----------------------------------------------------------------------

    private void initZhuGuan() {
        // For subjective questions, shows the user's answer or the "not answered" text. It also
        // shows an icon for self-assessed known (state 1) or not known, the answer duration, and
        // the personal wrong and answer counts. Missing entries fall back to an empty answer and
        // zero counts.
        if (isMainType) {
            PapersAnalysisUserAnswerInfo analysis_UserAnswer = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"
                    + mPaperXiaoTiInfo.getRealQuestionId());

            PapersAnalysisStatisticInfo analysis_Statistics = (PapersAnalysisStatisticInfo) mHashMap.get("analysis__Statistics"
                    + mPaperXiaoTiInfo.getQuestionId());// 数据统计
            int tiopTime = 0;
            int myState = 0;
            String myAnswer = "";
            if (analysis_UserAnswer == null) {
                myAnswer = "";
            } else {
                myAnswer = analysis_UserAnswer.getUserAnswer();
                myState = analysis_UserAnswer.getIsState();
                tiopTime = analysis_UserAnswer.getAnswerDuration();
            }

            int myAnswerCount = 0, mywrongCount = 0;
            if (analysis_Statistics == null) {
                Log.e("=====aaa", "aaaa");
                myAnswerCount = 0;
                mywrongCount = 0;
            } else {
                myAnswerCount = analysis_Statistics.getAnswerCount();
                mywrongCount = analysis_Statistics.getAnswerErrorCount();
                Log.e("=====aaa", "" + myAnswerCount);
                Log.e("=====aaa", "" + mywrongCount);
            }

            my_zhuguan_layout.setVisibility(View.VISIBLE);
            // The two branches differ only in the answer text shown. Both hide the rating line and
            // the "unanswered" label and show the icon.
            if (TextUtils.isEmpty(myAnswer)) {
                my_pingjia_line.setVisibility(View.GONE);
                my_pingjia_unanswer.setVisibility(View.GONE);
                if (myState == 1) {
                    my_pingjia_user_answer_icon.setImageRes(R.attr.display_zhuguan_know);
                } else {
                    my_pingjia_user_answer_icon.setImageRes(R.attr.display_zhuguan_unknow);
                }
                my_pingjia_user_answer_icon.setVisibility(View.VISIBLE);
                my_zhuguan_answer_content.setText("未作答");

                my_pingjia_user_time.setText("" + tiopTime);
                my_pingjia_user_wrong_time.setText("" + mywrongCount);
                my_pingjia_user_answer_time.setText("" + myAnswerCount);

            } else {
                my_pingjia_line.setVisibility(View.GONE);
                my_pingjia_unanswer.setVisibility(View.GONE);
                if (myState == 1) {
                    my_pingjia_user_answer_icon.setImageRes(R.attr.display_zhuguan_know);
                } else {
                    my_pingjia_user_answer_icon.setImageRes(R.attr.display_zhuguan_unknow);
                }
                my_zhuguan_answer_content.setText(myAnswer);
                my_pingjia_user_answer_icon.setVisibility(View.VISIBLE);
                my_pingjia_user_time.setText("" + tiopTime);
                my_pingjia_user_wrong_time.setText("" + mywrongCount);
                my_pingjia_user_answer_time.setText("" + myAnswerCount);

            }

        } else {

            // Objective questions never show the subjective panel.
            my_zhuguan_layout.setVisibility(View.GONE);
        }

    }

    // ------------------------------------------------------------------------
    private void resetImageView(List<String> listUrls, LinearLayout linImages) {

        // For each url, adds an ImageView followed by a caption numbered from 1, such as "(图2)"
        // for the second image. Each image loads asynchronously, resizes when its bitmap arrives
        // and opens a full preview when tapped. An empty list returns before the container's
        // padding or gravity is changed.
        if (listUrls.size() == 0)
            return;

        linImages.setPadding(Utils.dip2px(mContext, 10), 10, Utils.dip2px(mContext, 10), 10);
        linImages.setGravity(Gravity.CENTER_HORIZONTAL);
        try {
            for (int i = 0; i < listUrls.size(); i++) {
                final String url = listUrls.get(i);
                final ImageView mImageView = new ImageView(mContext);
                TextView tv = new TextView(mContext);
                // The tag holds the image's index, and the id starts at 1000, so the first image
                // gets 1000 and the second 1001.
                mImageView.setTag(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setLayoutParams(lp);
                mImageView.setId(i + 1000);

                // Until loading completes, the image keeps its wrap-content params. A failed or
                // cancelled load leaves it that way.
                ExamApplication.imageLoader.displayImage(url, mImageView, Utils.options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {

                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        // The usable width is the screen width minus 20dp. Example: screen 1080px
                        // at density 3 gives 1080 - 60 = 1020. A 1200x800 bitmap exceeds it, so it
                        // fills the width at height 800 * 1020 / 1200 = 680.
                        if (bitmapWidth > (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20))) {// 图片按原比例缩放
                            int hh = (int) ((bitmapHeight * (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20))) / (bitmapWidth * 1.0f));
                            mImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, hh));
                        } else if (Utils.dip2px(mContext, bitmapWidth) > (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20))) {// 当单位由px转换为diP时，有时会出现溢出屏显问题，再次判断
                            int hh = (int) (bitmapHeight * (BaseUtils.getScreenWidth() - Utils.dip2px(mContext, 20)) / (bitmapWidth * 1.0f));
                            mImageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, hh));
                        } else {
                            // Otherwise the bitmap's pixel size is treated as dp, so a 200x100
                            // bitmap at density 3 shows at 600x300 px.
                            mImageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, bitmapWidth), Utils.dip2px(mContext,
                                    bitmapHeight)));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });

                // The caption starts with the same params object as the image. The image gets new
                // params on load, so that change does not affect the caption.
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setText("(图" + (i + 1) + ")");

                linImages.addView(mImageView);
                linImages.addView(tv);

                // The final url captured per iteration means each image previews its own url.
                mImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("previewURL", url);
                        IntentUtil.startPreviewPictureActivity(mContext, b);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads the status bar height id by reflection from the platform's internal dimen class and
     * resolves it through getResources. Any exception is printed and 0 is returned, so callers
     * then subtract nothing for the status bar.
     */
    public int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressLint("RtlHardcoded")
    private void initMaterialViewShow() {
        if (mPaperXiaoTiInfo.getContextQuestionId() == 0) {
            return;
        }

        if (Utils.getCurrentSubjectId() == 1)
            return;

        ContextQuestionsInfo contextQuestionsInfo = (ContextQuestionsInfo) mHashMap.get("context_questions"
                + mPaperXiaoTiInfo.getContextQuestionId());
        if (contextQuestionsInfo == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_material_bar, null);
        mTvMaterialContent = (ExamTextView) view.findViewById(R.id.tv_material_content);
        mTvMaterialContent1 = (TextView) view.findViewById(R.id.tv_material_content1);
        mScrollViewMaterial = (ScrollView) view.findViewById(R.id.scrollView_material);
        mPackUp = (Button) view.findViewById(R.id.pack_up);

        // The touch listener feeds every event to mGestureDetector. mGestureDetector is created a
        // few lines below, before any touch can arrive.
        mPackUp.setOnTouchListener(cBtnOnTouchListener);// 监听滑动事件
        mDividerContent = (View) view.findViewById(R.id.divider_content);
        mLinearLayoutMaterial = (LinearLayout) view.findViewById(R.id.linearLayout_material);
        resetImageView(contextQuestionsInfo.getFormatImages(), mLinearLayoutMaterial);

        mPackUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // mViewHightCach of 0 means the panel is fully collapsed, so a plain tap shows a
                // hint to drag instead.
                if (mViewHightCach == 0) {
                    MyToast.show(mContext, "拉一下试试呗~~", Toast.LENGTH_SHORT);
                }
            }
        });
        mGestureDetector = new GestureDetector(new CGestureDetector());
        // Long press is turned off so a held finger keeps producing scroll events instead of a
        // long-press event.
        mGestureDetector.setIsLongpressEnabled(false);// 不抓长按

        String formatContent = contextQuestionsInfo.getFormatContent();
        if (formatContent.contains("<img ")) {
            mTvMaterialContent.init(mContext);
            mTvMaterialContent.setText(contextQuestionsInfo.getFormatContent());
            mTvMaterialContent.setVisibility(View.VISIBLE);
            mTvMaterialContent1.setVisibility(View.GONE);
        } else {
            mTvMaterialContent1.setVisibility(View.VISIBLE);
            mTvMaterialContent.setVisibility(View.GONE);

            mTvMaterialContent1.setText(Html.fromHtml(contextQuestionsInfo.getFormatContent()));
        }

        mViewLinMaterial.setVisibility(View.VISIBLE);
        int x = getStatusBarHeight();
        int BottomHight = dip2px(mContext, 120);
        int titleHight = dip2px(mContext, 60);
        DisplayMetrics metric = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The expanded height is the screen height minus the status bar, 120dp and 60dp. Example:
        // 2340px at density 3 with a 72px status bar gives 2340 - 72 - 360 - 180 = 1728.
        int height = metric.heightPixels - x - BottomHight - titleHight;
        mViewHight = height;
        // After 500 ms the panel has been laid out. If its real height is smaller and nonzero,
        // that becomes the limit. The cache is then set to the full height, and rectMoveHight with
        // the negative of that height brings it to 0, so the panel starts collapsed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mScrollViewMaterial.getHeight() < mViewHight && mScrollViewMaterial.getHeight() != 0) {
                    mViewHight = mScrollViewMaterial.getHeight();
                }
                mViewHightCach = mViewHight;
                rectMoveHight(-mViewHight);
            }
        }, 500);

        mViewLinMaterial.addView(view);

    }

    /**
     * 拉伸时ScroolView的高度
     */
    private volatile int mViewHightCach;// 缓存，滑动结束要赋值

    /**
     * Button拉伸
     */
    private View.OnTouchListener cBtnOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return mGestureDetector.onTouchEvent(event);
        }

    };

    /**
     * Built in initMaterialViewShow. Only the pack-up button's touch listener uses it, through the
     * CGestureDetector callbacks.
     */
    private GestureDetector mGestureDetector;
    /**
     * Bound to the looper of the thread that constructs this view. Each empty message from the
     * animation threads moves the panel by AnimationDx on that thread.
     */
    private Handler mMaterialHandlerMaterial = new Handler() {

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            rectMoveHight(AnimationDx);
        }
    };

    /**
     * Expands the panel by starting a worker thread that asks the Handler for a 5px step about
     * every millisecond. Setting AnimationDx first also stops any running collapse loop, which
     * checks that AnimationDx is below 0.
     */
    public void ScroollAnimationDown() {
        AnimationDx = 5;
        new Thread() {

            @Override
            public void run() {
                // The loop reads mViewHightCach, which is written on the main thread. It ends once
                // clamping in rectMoveHight brings the value to mViewHight, or when an upward
                // animation sets AnimationDx below 0.
                while (AnimationDx > 0 && mViewHightCach < mViewHight) {// 向上拉出

                    try {
                        // The one-millisecond sleep paces the messages. The loop condition is
                        // rechecked only after the message is sent, so a few extra steps can
                        // queue, and rectMoveHight clamps them.
                        sleep(1);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMaterialHandlerMaterial.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Collapses the panel the same way with -5px steps. The loop ends when the cache reaches 0 or
     * when an expand sets AnimationDx above 0.
     */
    public void ScroollAnimationUp() {
        AnimationDx = -5;
        new Thread() {

            @Override
            public void run() {
                // Runs on the worker thread and reads values the main thread writes, which is why
                // both mViewHightCach and AnimationDx are volatile.
                while (AnimationDx < 0 && mViewHightCach > 0)// 向下移动
                {

                    try {
                        sleep(1);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMaterialHandlerMaterial.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Step size per Handler message: positive to expand, negative to collapse. It is written on
     * the main thread by ScroollAnimationDown and ScroollAnimationUp and read by their worker
     * threads.
     */
    private volatile int AnimationDx = 5;
    /**
     * 让View的Height与tanslate统一来变化
     * @param dx 高度变化量
     */
    @SuppressLint("WrongConstant")
    private void rectMoveHight(int dx) {
        // Changes the panel height by dx and clamps it to [0, mViewHight]. Example: mViewHight
        // 900, cache 880, dx 30 gives 910, which clamps to 900. The divider shows only while the
        // height is above 0. The width is reset to the full screen width each time.
        Rect outRect1 = new Rect();
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        int y = outRect1.top;
        int screenHeight = mContext.getWindowManager().getDefaultDisplay().getHeight();
        int screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp = mScrollViewMaterial.getLayoutParams();
        mViewHightCach = mViewHightCach + dx;
        if (mViewHightCach > mViewHight) {
            mViewHightCach = mViewHight;
        } else if (mViewHightCach < 0) {
            mViewHightCach = 0;
        }
        if (mViewHightCach != 0)
            mDividerContent.setVisibility(VISIBLE);
        else
            mDividerContent.setVisibility(GONE);
        lp.height = mViewHightCach;
        lp.width = screenWidth;
        mScrollViewMaterial.setLayoutParams(lp);
    }

    /**
     * Converts drags on the pack-up button into panel height changes. A fling starts an animation,
     * and a scroll moves the panel directly.
     */
    @SuppressLint("HandlerLeak")
    class CGestureDetector implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Dy is start Y minus end Y, so a downward fling is negative. Below -10 the panel
            // expands, above 10 it collapses, and anything within ±10 is ignored.
            int Dy = (int) (e1.getY() - e2.getY());
            Log.v("onFling", "DyonFling = " + Dy);
            if (Dy < -10) {
                ScroollAnimationDown();
            } else if (Dy > 10) {
                ScroollAnimationUp();
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // DX is the total vertical distance from where the finger went down, not the step
            // since the last event. So each scroll event adds the full offset so far, and
            // rectMoveHight clamps the result.
            int DX = -(int) (e1.getY() - e2.getY());
            Log.v("postDelayed0", "DX" + " == " + DX);
            rectMoveHight(DX);
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;

        }

    }

    /**
     * Marks the options with SignQuestionAnswer, then replaces every row in mLinList with a
     * ChoiceAnalysisAnswerView per option. The user's state, or 0 without an answer, is passed to
     * each row. It expects the "key_value" list for this item to be non-null.
     */
    private void initChoiceAnswerList() {
        List<PaperQuestionKeyValueInfo> listQuestionKeyValue = (List<PaperQuestionKeyValueInfo>) mHashMap.get("key_value"
                + mPaperXiaoTiInfo.toString());
        PapersAnalysisUserAnswerInfo analysis_UserAnswer = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"
                + mPaperXiaoTiInfo.getRealQuestionId());
        int isState = 0;
        if(analysis_UserAnswer != null) {
            isState = analysis_UserAnswer.getIsState();
        }

        SignQuestionAnswer(listQuestionKeyValue, analysis_UserAnswer);
        mLinList.removeAllViews();

        for (int i = 0; i < listQuestionKeyValue.size(); i++) {
            ChoiceAnalysisAnswerView choiceAnswerView;
            choiceAnswerView = new ChoiceAnalysisAnswerView(mContext, listQuestionKeyValue.get(i), isState);

            mLinList.addView(choiceAnswerView);
        }
    }

    /**
     * 选项答案设置
     * @param listQuestionKeyValue
     * @param info
     */
    private void SignQuestionAnswer(List<PaperQuestionKeyValueInfo> listQuestionKeyValue, PapersAnalysisUserAnswerInfo info) {
        // Clears the selected flag on each option. Only when erroAnalysis is false does it also
        // set answer statuses: correct and chosen = 1, correct and not chosen = 0, wrong and
        // chosen = 2, wrong and not chosen = -1. In collapsed mode the earlier statuses stay
        // unchanged.
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());// 试题答案
        String myAnswer = "";
        if (null != info) {
            myAnswer = info.getUserAnswer();
        }
        for (int i = 0; i < listQuestionKeyValue.size(); i++) {
            PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = listQuestionKeyValue.get(i);

            paperQuestionKeyValueInfo.setSlelected(false);
            if (!mPaperXiaoTiInfo.isErroAnalysis()) {
                // Without answer data it returns inside the loop, after only the first option's
                // selected flag has been cleared.
                if (paperQuestionsAnswerInfo == null) {
                    return;
                }
                List<String> asList = paperQuestionsAnswerInfo.getAnswerArray();
                if (asList == null) {
                    return;
                }
                // Matching is by substring of the user's answer string. Example: answer array A
                // and C with user answer "AB" gives A = 1 (selected), B = 2 (selected), C = 0 and
                // D = -1.
                if (asList.contains(paperQuestionKeyValueInfo.getKey())) {// 正确选项
                    if (myAnswer.contains(paperQuestionKeyValueInfo.getKey())) {// 用户选中了正确选项
                        paperQuestionKeyValueInfo.setSlelected(true);
                        paperQuestionKeyValueInfo.setAnswerStatus(1);
                    } else {
                        paperQuestionKeyValueInfo.setAnswerStatus(0);
                    }
                } else {// 错误选项
                    if (myAnswer.contains(paperQuestionKeyValueInfo.getKey())) { // 用户选中了错误选项
                        paperQuestionKeyValueInfo.setSlelected(true);
                        paperQuestionKeyValueInfo.setAnswerStatus(2);
                    } else {
                        paperQuestionKeyValueInfo.setAnswerStatus(-1);
                    }
                }
            }
        }
    }

    /**
     * Builds the correct-answer row. For objective questions with a stored answer, it adds the
     * answer time, such as "， 用时12秒" for 12 seconds, or nothing when the duration is 0.
     */
    private void initAnswerDisplayView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_answer_result, null);
        mTvRightAnswerResult = (TextView) view.findViewById(R.id.tv_right_answer_result);

        mTvRightAnswerResultImg = (ExamTextView) view.findViewById(R.id.tv_right_answer_result_img);
        TextView tvuse_time = (TextView) view.findViewById(R.id.use_time);
        PapersAnalysisUserAnswerInfo analysis_UserAnswer = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"
                + mPaperXiaoTiInfo.getRealQuestionId());// 用户答案

        if (analysis_UserAnswer != null && !isMainType) {
            if (analysis_UserAnswer.getAnswerDuration() > 0)
                tvuse_time.setText("， 用时" + analysis_UserAnswer.getAnswerDuration() + "秒");
            else
                tvuse_time.setText("");
        }

        // Fills the answer text. For objective questions this also rebuilds the option rows a
        // second time.
        refrshAnswerResult();
        mAnswerDisplayView.addView(view);
    }

    /**
     * Holds the coloured answer-line HTML for whichever theme is current when refrshAnswerResult
     * runs, not only the day theme.
     */
    private String mStrUserAnswerDay = "";
    private String mStrUserAnswerNight = "";
    private Handler mHandleImageLoader = new Handler();
    private View mDividerContent;
    private Handler mHandler;
    private LinearLayout mAnalysisGetDataView;
    private Button mPackUp;
    private TextView mTvSolutionKeypoint;

    /**
     * Joins the correct keys and builds an HTML line: the word for "answer" in grey, the keys in
     * green, then either "answered correctly" or "you chose" followed by the user's answer in red.
     * Subjective questions show just the answer content. It needs the "questions_answer" entry and
     * returns early if its answer array is null.
     */
    private void refrshAnswerResult() {
        if (mTvRightAnswerResult != null && mTvRightAnswerResultImg != null) {
            PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                    + mPaperXiaoTiInfo.toString());// 试题答案

            List<String> asList = paperQuestionsAnswerInfo.getAnswerArray();
            StringBuffer stringBuilder = new StringBuffer();
            if (asList == null) {
                return;
            }
            // Keys are joined with no separator, so an answer array of A, B and D shows as "ABD".
            for (int i = 0; i < asList.size(); i++) {
                stringBuilder.append(asList.get(i));
            }
            strContent2 = stringBuilder.toString();

            if (!isMainType) {
                // Option rows are rebuilt on each call, so refreshModeUI also refreshes the option
                // marking.
                initChoiceAnswerList();
                mTvRightAnswerResult.setTextColor(Color.parseColor("#ff3399ff"));
                mTvRightAnswerResult.setText(strContent2);
            }

            mTvRightAnswerResult.setText(stringBuilder.toString());

            PapersAnalysisUserAnswerInfo analysis_UserAnswer = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"
                    + mPaperXiaoTiInfo.getRealQuestionId());// 用户答案
            String myAnswer = "";
            String mySign = "";
            // No record or an empty answer shows the string resource for an empty answer. In that
            // case myAnswer stays empty, so no red part appears.
            if (analysis_UserAnswer == null || TextUtils.isEmpty(analysis_UserAnswer.getUserAnswer())) {
                mySign = mContext.getString(R.string.user_answer_result_empty);
            }else {
                // State 0 marks a wrong answer, so the user's choice is shown in red. Any other
                // state shows the "answered correctly" text without repeating the choice.
                if (analysis_UserAnswer.getIsState() == 0) {
                    mySign = " 您选择";
                    myAnswer = analysis_UserAnswer.getUserAnswer();
                } else {
                    mySign = " 回答正确";
                }
            }
            if(analysis_UserAnswer!=null) {
                int d = analysis_UserAnswer.getAnswerDuration();
            }

            // The two themes build the same markup and change only the green and red shades.
            if (ExamApplication.currentTheme == 0) {
                mStrUserAnswerDay = "<font color='#666666'>答案</font><font color='#41d497'>" + stringBuilder.toString()
                        + "</font><font color='#666666'>，</font><font color='#666666'>" + mySign + "</font><font color='#fc5e5e'>"
                        + myAnswer + "</font>" + "<font color='#666666'></font>";
            } else {
                mStrUserAnswerDay = "<font color='#666666'>答案</font><font color='#307a5d'>" + stringBuilder.toString()
                        + "</font><font color='#666666'>，</font><font color='#666666'>" + mySign + "</font><font color='#8e3f41'>"
                        + myAnswer + "</font>" + "<font color='#666666'></font>";
            }
            if (!isMainType) {
                mTvRightAnswerResult.setVisibility(View.VISIBLE);
                mTvRightAnswerResultImg.setVisibility(View.GONE);
                mTvRightAnswerResult.setText(Html.fromHtml(mStrUserAnswerDay));
            } else {
                mTvRightAnswerResult.setVisibility(View.GONE);
                mTvRightAnswerResultImg.setVisibility(View.VISIBLE);
                mTvRightAnswerResultImg.setTextColor(Color.parseColor("#666666"));
                // A subjective answer containing "<img " renders through ExamTextView. Otherwise
                // it is shown as HTML in the plain TextView.
                if (strContent2.contains("<img ")) {
                    mTvRightAnswerResult.setVisibility(View.GONE);
                    mTvRightAnswerResultImg.setVisibility(View.VISIBLE);

                    mTvRightAnswerResultImg.init(mContext);
                    mTvRightAnswerResultImg.setText(strContent2);
                } else {
                    mTvRightAnswerResult.setVisibility(View.VISIBLE);
                    mTvRightAnswerResultImg.setVisibility(View.GONE);
                    mTvRightAnswerResult.setText(Html.fromHtml(strContent2));
                }

            }
        }
    }

    /**
     * 题目统计
     */
    @SuppressLint("WrongConstant")
    private void initStatisticsDisplayView() {
        // Builds the statistics block, which includes a pass button, the total answer count, the
        // wrong rate, the most-chosen wrong option and the user's own counts. The whole block is
        // hidden when statistics are missing, for subject id 1, for subjective questions or when
        // papers are not loaded.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_statistics, null);
        LinearLayout linDoErro = (LinearLayout) view.findViewById(R.id.lin_do_erro);

        TextView tvAnalysisStatisticsAllDoNumber = (TextView) view.findViewById(R.id.tv_analysis_statistics_all_do_number);
        TextView tvAnalysisStatisticsDoRate = (TextView) view.findViewById(R.id.tv_analysis_statistics_do_rate);
        TextView tvAnalysisStatisticsErrorProne = (TextView) view.findViewById(R.id.tv_analysis_statistics_error_prone);
        ColorTextView my_update_header_updated = (ColorTextView) view.findViewById(R.id.right_rate);

        TextView tongguan_btn = view.findViewById(R.id.tongguan_btn);

        int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
        // For the ExamType values listed, the pass button never shows. For the others it shows
        // only when the question was not answered correctly and the pass permission flag is on.
        if (ExamType == 500 || ExamType == 501 || ExamType == 502 || ExamType == 503 || ExamType == 504 || ExamType == 16
                || ExamType == 37 || ExamType == 35) {
            tongguan_btn.setVisibility(GONE);
        } else {
            PapersAnalysisUserAnswerInfo paperQuestionsAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"
                    + mPaperXiaoTiInfo.getRealQuestionId());

            // Correct means a non-empty stored answer with a state other than 0, matching the rule
            // refrshAnswerResult uses.
            boolean IsAns = paperQuestionsAnswerInfo != null && ! TextUtils.isEmpty(paperQuestionsAnswerInfo.getUserAnswer()) && paperQuestionsAnswerInfo.getIsState() != 0;//是否回答正确

            if (IsAns) {
                tongguan_btn.setVisibility(GONE);
            } else {
                // The exposure event is logged whenever the question is not answered correctly,
                // even when the permission flag then keeps the button hidden.
                MobclickAgent.onEvent(mContext, "exam_jiexi_TG_exposure");
                if (ExamApplication.hasTongGuanBtn)//通关权限
                {
                    tongguan_btn.setVisibility(VISIBLE);
                } else {
                    tongguan_btn.setVisibility(GONE);
                }
            }
        }

        tongguan_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "exam_jiexi_TG_click");
                Intent intent = new Intent(mContext, TG2Activity.class);
                mContext.startActivity(intent);
            }
        });
        // The block is added before the checks below, so on those returns it stays in the
        // container but hidden.
        mStatisticsDisplayView.addView(view);
        PapersAnalysisUserAnswerInfo paperQuestionsAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap.get("analysis__UserAnswer"
                + mPaperXiaoTiInfo.getRealQuestionId());

        PapersAnalysisStatisticInfo analysis_Statistics = (PapersAnalysisStatisticInfo) mHashMap.get("analysis__Statistics"
                + mPaperXiaoTiInfo.getQuestionId());// 数据统计

        // 数据统计无数据处理
        if (analysis_Statistics == null) {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }

        if (Utils.getCurrentSubjectId() == 1) {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }

        if (isMainType) {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }
        if (!VersionConfig.getPapersLoadedState()) {
            mStatisticsDisplayView.setVisibility(View.GONE);
            return;
        }
        mStatisticsDisplayView.setVisibility(VISIBLE);

        // Both an empty error item and the literal text "null" hide the wrong-option row.
        if (analysis_Statistics.getErrorItem().equals("") || analysis_Statistics.getErrorItem().equals("null")) {
            linDoErro.setVisibility(View.GONE);
        }

        analysis_Statistics.getTotalCount();
        String strRightANDError = "作答本题" + analysis_Statistics.getAnswerCount() + "次，做错" + analysis_Statistics.getAnswerErrorCount()
                + "次";

        if (mPaperXiaoTiInfo.getQuestionTypeId() == 20) {
            String format = String.format(mContext.getString(R.string.tv_analysis_statistics__duoxuan_all),
                    "" + analysis_Statistics.getTotalCount(),
                    (int) (analysis_Statistics.getRightCount() * 0.1 / Math.max(1, analysis_Statistics.getTotalCount()) * 1000.0) + "%");
        } else {
            String format = String.format(mContext.getString(R.string.tv_analysis_statistics_all),
                    "" + analysis_Statistics.getTotalCount(),
                    (int) (analysis_Statistics.getRightCount() * 0.1 / Math.max(1, analysis_Statistics.getTotalCount()) * 1000.0) + "%",
                    analysis_Statistics.getErrorItem());
        }
        tvAnalysisStatisticsAllDoNumber.setText("" + analysis_Statistics.getTotalCount());
        // The shown rate equals 100 minus the percentage of right answers. Example: right 30 of
        // total 40 gives 30 * 0.1 / 40 * 1000 = 75, so "25%" is shown. A total of 0 is treated as
        // 1 to avoid dividing by zero.
        tvAnalysisStatisticsDoRate
                .setText((int) (100.0 - analysis_Statistics.getRightCount() * 0.1 / Math.max(1, analysis_Statistics.getTotalCount())
                * 1000.0) + "%");
        tvAnalysisStatisticsErrorProne.setText(analysis_Statistics.getErrorItem());
        // Shows the user's answer count and wrong count for this question.
        my_update_header_updated.setText(strRightANDError);

    }

    /**
     * 解析内容
     */
    private void initAnalysisContentDisplayView() {
        // Shows the text analysis. It returns before adding anything when the map has no answer
        // entry for this item.
        View view = View.inflate(mContext, R.layout.new_view_analysis_content, null);
        mTvAnalysisContent = (ExamTextView) view.findViewById(R.id.tv_analysis_content);
        mTvAnalysisContent1 = (TextView) view.findViewById(R.id.tv_analysis_content1);
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());// 试题答案
        if(paperQuestionsAnswerInfo == null) {
            return;
        }
        if (paperQuestionsAnswerInfo.getFormatContent().contains("<img ")) {
            mTvAnalysisContent.setVisibility(VISIBLE);
            mTvAnalysisContent1.setVisibility(GONE);
            mTvAnalysisContent.init(mContext);
            mTvAnalysisContent.setText(paperQuestionsAnswerInfo.getFormatContent());
        } else {
            mTvAnalysisContent.setVisibility(GONE);
            mTvAnalysisContent1.setVisibility(VISIBLE);
            // Converting the Spanned result to a String keeps the text but drops its styling, and
            // trim removes surrounding blank lines.
            String str = Html.fromHtml(paperQuestionsAnswerInfo.getFormatContent()).toString();
            mTvAnalysisContent1.setText(str.trim());
        }

        mAnalysisContentDisplayView.addView(view);
    }

    /**
     * 解析图片
     */
    private void initAnalysisContentImagesView() {

        // Adds the analysis images after the text. It returns without changes when there is no
        // answer entry or the image list is empty.
        PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());// 试题答案
        if(paperQuestionsAnswerInfo == null) {
            return;
        }
        List<String> mListUrls = paperQuestionsAnswerInfo.getFormatImages();
        if(mListUrls.size() == 0) {
            return;
        }
        resetImageView(mListUrls, mAnalysisContentImages);
    }

    /**
     * 解析视频
     */
    public void initAnalysisVideoView() {
        // Rebuilds the video section: clears both containers, then adds the view to the one chosen
        // by VideoLocation only when the answer entry has a non-empty video id. The rating row and
        // the buttons are set up either way.
        mAnalysisVideoView.removeAllViews();
        mAnalysisVideoView1.removeAllViews();
        View view = View.inflate(mContext, R.layout.new_view_analysis_video, null);
        mTvAnalysisVideo = (ImageView) view.findViewById(R.id.tv_analysis_video);
        PaperQuestionsAnswerInfo info = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer"
                + mPaperXiaoTiInfo.toString());// 题视频

        if (info != null && !info.getVId().equals("")) {
            if (ExamApplication.VideoLocation == 0) {
                mAnalysisVideoView.addView(view);
            } else {
                mAnalysisVideoView1.addView(view);
            }
        }

        ImageView member_logo = (ImageView)view.findViewById(R.id.member_right_logo);
        final LinearLayout shiting_layout = view.findViewById(R.id.shiting_layout);
        final TextView shiting_layout_tv1 = view.findViewById(R.id.shiting_layout_tv1);
        final LinearLayout shiting_quanyi_layout = view.findViewById(R.id.shiting_quanyi_layout);
        final TextView quanyi = view.findViewById(R.id.quanyi);
        RelativeLayout jiexi_shiting_left_btn = view.findViewById(R.id.jiexi_shiting_left_btn);
        TextView jiexi_shiting_left_tv = view.findViewById(R.id.jiexi_shiting_left_tv);
        TextView jiexi_shiting_right_btn = view.findViewById(R.id.jiexi_shiting_right_btn);
        ColorRatingBar pingfen_tv = view.findViewById(R.id.rating);
        ColorTextView comment_data = view.findViewById(R.id.comment_data);
        ColorTextView jiexi_pinglun_num = view.findViewById(R.id.jiexi_pinglun_num);
        RelativeLayout pinglun_layout =view.findViewById(R.id.pinglun_layout);
        // getContext must be a DisplayAnalysisActivity here, because its rating list is read
        // directly.
        DisplayAnalysisActivity activity = (DisplayAnalysisActivity)getContext();

        PingFenInfo info1 = null;
        // The loop does not break, so when several ratings share a question id, the last match is
        // the one used.
        for(int k = 0 ; k < activity.mPingFenList.size(); k++){
            if((activity.mPingFenList.get(k).RealQuestionId +"").equals(mPaperXiaoTiInfo.getRealQuestionId())){
                info1 = activity.mPingFenList.get(k);
            }
        }

        if(info1 != null){
            pinglun_layout.setVisibility(VISIBLE);
            // The average star level drives both the rating bar and its numeric label, and the
            // total count is shown beside them.
            pingfen_tv.setRating((float) info1.AvgStarLevel);
            comment_data.setText(info1.AvgStarLevel+"");
            jiexi_pinglun_num.setText(info1.TotalCount+"");

            pinglun_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }else{
            pinglun_layout.setVisibility(GONE);
        }


        TextView video_analysis_tip = view.findViewById(R.id.video_analysis_tip);
        ImageView video_analysis_icon = view.findViewById(R.id.video_analysis_icon);

        video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
        final int ExamType = Integer.parseInt(Objects.requireNonNull(mHashMap.get("ExamType")).toString());
        // For these ExamType values there is no trial section. The video icon always shows,
        // switching to the member style when the VIP level for privilege 1 is positive and the
        // user holds that privilege.
        if (ExamType == 35 || ExamType == 17 || ExamType == 18
            || ExamType == 19 || ExamType == 20
            || ExamType == 21 || ExamType == 23
            || ExamType == 24 || ExamType == 25
            || ExamType == 26 || ExamType == 27
            || ExamType == 28) {
            member_logo.setVisibility(GONE);
            shiting_layout.setVisibility(GONE);
            video_analysis_icon.setVisibility(View.VISIBLE);
            video_analysis_tip.setVisibility(View.VISIBLE);

            if (VipUtils.getVipLevelByPrivilege(1) > 0) {
                if(VipUtils.hasPrivilege(1)){ //用户的会员是否含有视频解析权限
                    video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                    member_logo.setVisibility(View.VISIBLE);
                    member_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                }else{
                    video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.ic_video_play);
                }
            } else {
                video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                video_analysis_icon.setImageResource(R.drawable.ic_video_play);
            }
        } else {
            // Other exam types depend on VIP configuration. Without a VIP level for privilege 1, a
            // plain video button shows. With one, the free-video switch or the user's privilege
            // shows the member-styled button. Otherwise the trial panel replaces the button.
            if (getContext() instanceof DisplayAnalysisActivity) {
                DisplayAnalysisActivity displayAnalysisAcitvity = (DisplayAnalysisActivity)getContext();
                boolean isHasVipPrivilege = displayAnalysisAcitvity.isHasVipPrivilege();//解析页是否有权限
                if (VipUtils.getVipLevelByPrivilege(1) > 0) {
                    // When the switch for non-member video is 1, everyone gets the member-styled
                    // button with the limited-time logo, before the user's own privilege is
                    // checked.
                    if (ExamApplication.NonMemberVideoOpen == 1) {//普通用户视频解析开关
                        member_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(GONE);
                        video_analysis_icon.setVisibility(View.VISIBLE);
                        video_analysis_tip.setVisibility(View.VISIBLE);
                        video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                        video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                        member_logo.setImageResource(R.drawable.shipingjiexi_xianshi_logo_img);
                    }else if(VipUtils.hasPrivilege(1)){ //用户的会员是否含有视频解析权限
                        member_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(GONE);
                        video_analysis_icon.setVisibility(View.VISIBLE);
                        video_analysis_tip.setVisibility(View.VISIBLE);
                        video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                        video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                        member_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                    } else {
                        //是否还有试听次数
                        member_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(View.VISIBLE);
                        video_analysis_icon.setVisibility(View.GONE);
                        video_analysis_tip.setVisibility(View.GONE);
                        // Remaining trial views are stored per subjectParentId and default to 3
                        // when nothing is stored. With none left, the trial button and benefits
                        // row are hidden, leaving only the prompt to become a member.
                        int appSTCount = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);
                        if (appSTCount > 0) {
                            shiting_quanyi_layout.setVisibility(View.VISIBLE);
                            shiting_layout_tv1.setText("会员专享，开通会员上千视频免费看");
                            List<VipNewInfo> vipSubjectConfig = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                            // The benefit count is the number of privileges in the last VIP
                            // configuration entry.
                            quanyi.setText("会员尊享" + vipSubjectConfig.get(vipSubjectConfig.size() - 1).getPris().size() + "项权益");
                            jiexi_shiting_left_btn.setVisibility(View.VISIBLE);
                            jiexi_shiting_left_tv.setText(appSTCount + "次试听");
                        } else {
                            shiting_layout_tv1.setText("会员专享，观看解析视频请开通会员");
                            shiting_quanyi_layout.setVisibility(GONE);
                            jiexi_shiting_left_btn.setVisibility(GONE);
                        }
                    }
                } else {
                    member_logo.setVisibility(View.GONE);
                    shiting_layout.setVisibility(GONE);
                    video_analysis_icon.setVisibility(View.VISIBLE);
                    video_analysis_tip.setVisibility(View.VISIBLE);
                    video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                    video_analysis_icon.setImageResource(R.drawable.ic_video_play);
                }
            }
        }

        // The listeners below read the video id and url from this entry, so a tap needs the answer
        // entry to be present.
        final PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = info;
        video_analysis_icon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Adds a view record of profiler type 9 for this question to the application's
                // pending log list before the player opens.
                LogParameter logParameter = new LogParameter();
                logParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                logParameter.ProfilerType = 9;
                ExamApplication.maList.add(logParameter);

                mPaperXiaoTiInfo.setVid(paperQuestionsAnswerInfo.getVId());
                mPaperXiaoTiInfo.setVideoUrl(paperQuestionsAnswerInfo.getVideoSrc());
                MobclickAgent.onEvent(mContext, "VideoParse");

                Intent intent = new Intent();
                intent.setClass(mContext, CCPlayCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

                MobclickAgent.onEvent(mContext, "huiyuan_shipinjiexi_click");
            }
        });

        // Opens the player marked as a trial view, then spends one trial for a question not yet
        // tried. Example: stored ids "" and count 3 for question 123 become ",123" and 2. A second
        // tap on 123 finds it in the list and leaves the count unchanged.
        jiexi_shiting_left_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int appSTCount1 = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);

                LogParameter logParameter = new LogParameter();
                logParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                logParameter.ProfilerType = 9;
                ExamApplication.maList.add(logParameter);

                mPaperXiaoTiInfo.setVid(paperQuestionsAnswerInfo.getVId());
                mPaperXiaoTiInfo.setVideoUrl(paperQuestionsAnswerInfo.getVideoSrc());
                MobclickAgent.onEvent(mContext, "VideoParse");
                Intent intent = new Intent();
                intent.setClass(mContext, CCPlayCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                bundle.putInt("ExamType", ExamType);
                bundle.putBoolean("isFromShiTing", true);

                intent.putExtras(bundle);
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "paper_shiting_click");
                String shitingIDs = MySharedPreferences.getMySharedPreferences(mContext).getValue("shiting_Ids" + ExamApplication.subjectParentId, "");
                if (!shitingIDs.contains(mPaperXiaoTiInfo.getRealQuestionId())) {
                    MySharedPreferences.getMySharedPreferences(mContext).setIntValue("shiting_app" + ExamApplication.subjectParentId, appSTCount1 - 1);
                    MySharedPreferences.getMySharedPreferences(mContext).setValue("shiting_Ids" + ExamApplication.subjectParentId, shitingIDs+","+mPaperXiaoTiInfo.getRealQuestionId());
                    ((DisplayAnalysisActivity)getContext()).refreshPaperST();
                }

            }
        });

        jiexi_shiting_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the membership screen with source 3 and position 4 as extras.
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source",3);
                intent.putExtra("currentPosition",4);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Builds a get-data entry that logs an event and opens WxStudyInfoActivity when tapped.
     */
    private void initAnalysisGetDataView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_get_data, null);
        LinearLayout lin_solution_get_data = (LinearLayout) view.findViewById(R.id.lin_solution_get_data);
        // 获取资料.
        lin_solution_get_data.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "find_get_paper_data");
                WxStudyInfoActivity.show(mContext);
            }
        });
        mAnalysisGetDataView.addView(view);
    }

    /**
     * 考点解析
     */
    private void initAnalysisKeypointView() {

        // Shows the key point for this item. Paper key points are used when present and non-empty,
        // otherwise the synced-book ones. When both are missing or empty, the row is hidden and
        // nothing is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_keypoint, null);

        LinearLayout lin_solution_keypoint = (LinearLayout) view.findViewById(R.id.lin_solution_keypoint);
        mTvSolutionKeypoint = (TextView) view.findViewById(R.id.tv_solution_keypoint);
        List<PaperExamSitesInfo> paperExamSitesInfo = (List<PaperExamSitesInfo>) mHashMap.get("exam_sites" + mPaperXiaoTiInfo.toString());
        List<PaperExamSitesInfo> book_paperExamSitesInfo = (List<PaperExamSitesInfo>) mHashMap
                .get("synBook_exam_sites" + mPaperXiaoTiInfo.toString());
        // 判断有无数据的状态
        if (paperExamSitesInfo == null && book_paperExamSitesInfo == null) {
            lin_solution_keypoint.setVisibility(View.GONE);
            return;
        } else {
            if ((paperExamSitesInfo == null || paperExamSitesInfo.size() == 0)
                    && (book_paperExamSitesInfo == null || book_paperExamSitesInfo.size() == 0)) {
                lin_solution_keypoint.setVisibility(View.GONE);
                return;
            } else {
                if (paperExamSitesInfo != null && paperExamSitesInfo.size() > 0) {
                    mPaperExamSitesInfoList = paperExamSitesInfo;
                } else if (book_paperExamSitesInfo != null && book_paperExamSitesInfo.size() > 0) {
                    mPaperExamSitesInfoList = book_paperExamSitesInfo;
                }
            }
        }

        // The last element of the list is the one named and shown. Its name is also stored on the
        // item and used by the WanWen question.
        PaperExamSitesInfo paperExamSitesInfo2 = mPaperExamSitesInfoList.get(mPaperExamSitesInfoList.size() - 1);
        mTvSolutionKeypoint.setText(paperExamSitesInfo2.getExamSiteName());

        // The extra notice layout shows only when the key point's name is exactly the string
        // compared here.
        if("过时考点".equals(paperExamSitesInfo2.getExamSiteName())){
            guoshi_layout.setVisibility(VISIBLE);
        }else{
            guoshi_layout.setVisibility(GONE);
        }

        mPaperXiaoTiInfo.setExamSiteName(paperExamSitesInfo2.getExamSiteName());
        lin_solution_keypoint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog shows the whole chain joined by ">" and rates it by the last
                // element's frequency. Example: the names Chapter, Section and Point give
                // "Chapter>Section>Point".
                StringBuffer stringBuffer = new StringBuffer();
                PaperExamSitesInfo paperExamSitesInfo = null;
                for (int i = 0; i < mPaperExamSitesInfoList.size(); i++) {
                    paperExamSitesInfo = mPaperExamSitesInfoList.get(i);
                    stringBuffer.append(paperExamSitesInfo.getExamSiteName());
                    if (i != mPaperExamSitesInfoList.size() - 1) {
                        stringBuffer.append(">");
                    }
                }
                mExamSitesDialog.setKaoDianText(stringBuffer.toString());
                mExamSitesDialog.setRating(paperExamSitesInfo.getExamFrequency());
                mExamSitesDialog.show();
            }
        });
        mAnalysisKeypointView.addView(view);
    }

    /**
     * 笔记
     */
    private void initAnalysisNoteView() {
        // Rebuilds the note section from the "analysis__ReMark" entry keyed by question id. The
        // edit tap is gated through TouristManager with a login prompt.
        mAnalysisNoteView.removeAllViews();
        listUrls = new ArrayList<String>();
        listIds = new ArrayList<Integer>();

        View view = View.inflate(mContext, R.layout.new_view_analysis_note, null);
        mCheckedTextEditNote = (TextView) view.findViewById(R.id.checked_yj_black_one_note);
        mTextNoteContent = (TextView) view.findViewById(R.id.yj_gray_one);
        mContainImages = (LinearLayout) view.findViewById(R.id.container_image);
        AnalysisRemark();

        mAnalysisNoteView.addView(view);

        View editContentView = view.findViewById(R.id.lin_solution_keypoint);

        editContentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可做笔记。", new TouristManager.ClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick() {

                        Integer.parseInt(mHashMap.get("ExamType").toString());
                        Bundle bundle = new Bundle();
                        String zStrKind = "";
                        bundle.putBoolean("IsBianJi", false);
                        // 编辑模式
                        if (mPapersAnalysisUserRemark != null) {
                            zStrKind = mPapersAnalysisUserRemark.getRemark();
                            listUrls = mPapersAnalysisUserRemark.getListUrls();
                            listIds = mPapersAnalysisUserRemark.getListIds();

                            bundle.putBoolean("IsBianJi", true);
                        }

                        bundle.putInt("from", 1);

                        bundle.putString("NoteContent", zStrKind);
                        // Subject id comes from the current account, while the question ids come
                        // from the item being shown.
                        bundle.putInt("SubjectId", ExamApplication.getAccountInfo().subjectId);
                        bundle.putString("RealQuestionId", mPaperXiaoTiInfo.getRealQuestionId());
                        bundle.putString("QuestionId", mPaperXiaoTiInfo.getQuestionId());
                        bundle.putInt("position", mPosition);
                        bundle.putSerializable("PapersAnalysisUserRemark", mPapersAnalysisUserRemark);
                        bundle.putStringArrayList("paths", listUrls);
                        bundle.putIntegerArrayList("idpaths", listIds);
                        IntentUtil.startNoteEditAcitvity(mContext, bundle);

                    }
                }, -1);
            }
        });

    }

    /**
     * 题目反馈
     */
    private void AnalysisiFeedBack() {
        // Builds the feedback entry. Behind the same login gate, it opens PaperFeedBackActivity
        // with the real question id.
        mAnalysisFeedbackView.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_feedback, null);
        mTvFeedback = (TextView) view.findViewById(R.id.tv_feedback);
        View mViewSolutionFeedback = view.findViewById(R.id.label_solution_feedback);
        mViewSolutionFeedback.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可反馈意见。", new TouristManager.ClickListener() {

                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.putExtra("QuestionId", mPaperXiaoTiInfo.getRealQuestionId());
                        intent.setClass(mContext, PaperFeedBackActivity.class);
                        mContext.startActivity(intent);
                        mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                    }
                }, -1);
            }
        });
        mAnalysisFeedbackView.addView(view);
    }

    /**
     * Without a note, the content is hidden and the button offers to add one. With a note, the
     * text shows, the button offers to edit, and the image strip is rebuilt from the note's urls,
     * which also replace listUrls.
     */
    private void AnalysisRemark() {
        mPapersAnalysisUserRemark = (PapersAnalysisUserRemark) mHashMap.get("analysis__ReMark"
                + mPaperXiaoTiInfo.getQuestionId());
        if (mPapersAnalysisUserRemark == null) {
            mTextNoteContent.setVisibility(View.GONE);
            mCheckedTextEditNote.setText("添加笔记");
        } else {
            mTextNoteContent.setVisibility(View.VISIBLE);
            mTextNoteContent.setText(mPapersAnalysisUserRemark.getRemark());
            mCheckedTextEditNote.setText("编辑笔记");
            listUrls = mPapersAnalysisUserRemark.getListUrls();
            mContainImages.removeAllViews();
            // A note without images returns after the strip is cleared, so no stale images remain.
            if (listUrls.size() == 0) {
                return;
            }
            for (int i = 0; i < listUrls.size(); i++) {
                addPicView(listUrls.get(i), false);
            }
        }
    }

    /**
     * Adds one note image that scales to the full view width once loaded and opens the gallery at
     * its own position when tapped. canDelete is ignored, because the gallery always gets false.
     */
    private void addPicView(final String path, boolean canDelete) {
        View child = LayoutInflater.from(mContext).inflate(R.layout.view_image_item2, null);

        ImageView iv_photo = (ImageView) child.findViewById(R.id.iv_photo);

        mContainImages.addView(child);
        ExamApplication.imageLoader.displayImage(path, iv_photo, Utils.options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View view) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {

                int methodWidth = bitmap.getWidth();
                int methodHieght = bitmap.getHeight();
                // The height keeps the aspect ratio at view_width. For example, a 1000x500 bitmap
                // with view_width 1080 gives 500 * 1080 / 1000 = 540.
                int itemHieght = (int) (methodHieght * view_width / ((float) methodWidth));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHieght);
                child.setLayoutParams(lp);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });

        iv_photo.setClickable(true);
        iv_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, GalleryActivity.class);

                // The index is found by searching listUrls for this path, so the gallery opens on
                // the first entry with the same url.
                i.putExtra("index", listUrls.indexOf(path));
                i.putStringArrayListExtra("paths", listUrls);
                i.putExtra("canDelete", false);
                mContext.startActivity(i);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
    }

    /**
     * Called after the note changes, for example when the editor returns. It re-reads the note
     * entry from the shared map and redraws text and images.
     */
    public void refreshNoteViewUI() {
        AnalysisRemark();
    }

    /**
     * Re-reads only the ask count for this question from the shared map. mTvMyquestionsNumber must
     * already have been set by initview.
     */
    public void refreshNumberUI() {
        PapersAnalysisStatisticInfo analysis_Statistics = (PapersAnalysisStatisticInfo) mHashMap.get("analysis__Statistics"
                + mPaperXiaoTiInfo.getQuestionId());// 数据统计
        int number = analysis_Statistics == null ? 0 : analysis_Statistics.getAskCount();
        mTvMyquestionsNumber.setText("" + number);
    }

    /**
     * Reapplies the answer line, the option rows and the configured text size to the stem and
     * material views. It also rebuilds the plain stem text with the current theme colour for the
     * source name. Views that were never built stay null and are skipped.
     */
    public void refreshModeUI() {

        refrshAnswerResult();

        if(mTvQuestinoStemContent != null) {
            mTvQuestinoStemContent.setTextSize(Utils.getTypeFaceSize(ConfigExam.TypeMemberSize));
        }
        if(mTvQuestinoStemContent1 != null) {
            mTvQuestinoStemContent1.setTextSize(Utils.getTypeFaceSize(ConfigExam.TypeMemberSize));

            if (strQuestionStemContent != null && mPaperXiaoTiInfo != null) {

                if (ExamApplication.currentTheme == 0) {
                    mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#999999'><small>("
                            + mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
                } else {
                    mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent + "<font color='#555555'><small>("
                            + mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
                }

            }

        }
        if(mTvMaterialContent != null) {
            mTvMaterialContent.setTextSize(Utils.getTypeFaceSize(ConfigExam.TypeMemberSize));
        }
        if(mTvMaterialContent1 != null) {
            mTvMaterialContent1.setTextSize(Utils.getTypeFaceSize(ConfigExam.TypeMemberSize));
        }
    }
}
