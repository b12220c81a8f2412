/*
 * Builds one read-only report page for a check-in question: a question type label, the stem text
 * and images, the option rows, the correct and chosen answers with a verdict and statistics, and
 * an analysis area that is either locked or shows text, images and an optional video. Callers
 * create it with the Activity constructor and then call initview, which stores the question and
 * the answer map, inflates and binds the layout, and hands off to setUI. Every builder reads the
 * same stored question and map. Taps open an image preview, a feedback page, a video player or a
 * share invitation on the host.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaReportActivity;
import com.solvito.newer.tiku.test_activity.PaperFeedBackActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the inflated report layout as its single child; it stays empty until initview runs.
 */
public class DakaReportView extends LinearLayout {
    /**
     * Screen width in pixels, set only by the Activity constructor.
     */
    private int view_width;
    /**
     * Host activity, set only by the Activity constructor and needed for inflation, image loading,
     * starting activities and the share call.
     */
    private Activity mContext;
    private View mView;
    /**
     * 题型
     */
    private TextView mQuestionType;
    private LinearLayout mDescriptionStemContentView;
    private ExamTextView mTvQuestinoStemContent;
    private TextView mTvQuestinoStemContent1;

    private LinearLayout mQestionContentImages;
    private final int mContentImageIDdefault = 1000;

    private LinearLayout mLinList;
    private TextView answer;
    private TextView my_answer;
    private TextView result;
    private TextView all_answer_count;
    private TextView all_right_rate;
    private TextView answer_error_item;
    private LinearLayout fankui_layout;

    private Handler mHandler;
    private List<DaKaQuestionInfo> mQuestions;
    private DaKaQuestionInfo mDakaQuestionInfo;
    /**
     * Chosen answers keyed by the question id as a string, each value a JSONArray read entry by
     * entry with getString.
     */
    private Map mMap;
    /**解析视频*/
    private RelativeLayout shipin_jiexi_play;
    /** 解析内容锁 */
    private LinearLayout jiexi_lock_layout;
    //解析区域：文字+图
    /**文字*/
    private LinearLayout mAnalysisContentDisplayView;
    private ExamTextView mTvAnalysisContent;
    private TextView mTvAnalysisContent1;
    /**图*/
    private LinearLayout mAnalysisContentImages;

    private int mPostion;

    public DakaReportView(Context context) {
        super(context);
    }
    public DakaReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only constructor that sets mContext; the two framework constructors leave it null, so
     * initview needs a view made through this one.
     */
    public DakaReportView(Activity context) {
        super(context);
        this.mContext = context;
        // Reads the full display width in pixels from the activity's window manager.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        view_width = dm.widthPixels;
    }
    /**
     * Stores the question, its index, the list and the answer map, then rebuilds the page from
     * scratch; removeAllViews drops any earlier page, so the same view can be filled again for
     * another question.
     */
    public void initview(List<DaKaQuestionInfo> questions,DaKaQuestionInfo dakaQuestionInfo,int postion,Map Map){
        this.mQuestions = questions;
        this.mDakaQuestionInfo = dakaQuestionInfo;
        this.mPostion = postion;
        this.mMap = Map;
        mHandler = new Handler();
        removeAllViews();

        // Inflated with a null parent, so the layout's own root params are not applied and addView
        // below supplies MATCH_PARENT for both sides.
        mView = LayoutInflater.from(mContext).inflate(R.layout.new_view_daka_xiaoti_report, null);
        mQuestionType = (TextView) mView.findViewById(R.id.question_type);
        mDescriptionStemContentView = (LinearLayout) mView.findViewById(R.id.deDescription_stemContent_view);
        mQestionContentImages = (LinearLayout) mView.findViewById(R.id.question_content_images);
        mLinList =  (LinearLayout) mView.findViewById(R.id.lin_list);
        answer = (TextView) mView.findViewById(R.id.answer);
        my_answer  = (TextView) mView.findViewById(R.id.my_answer);
        result = (TextView) mView.findViewById(R.id.result);
        all_answer_count = (TextView) mView.findViewById(R.id.all_answer_count);
        all_right_rate = (TextView) mView.findViewById(R.id.all_right_rate);
        answer_error_item = (TextView) mView.findViewById(R.id.answer_error_item);
        fankui_layout = (LinearLayout) mView.findViewById(R.id.fankui_layout);

        shipin_jiexi_play = (RelativeLayout) mView.findViewById(R.id.shipin_jiexi_play);
        jiexi_lock_layout = (LinearLayout) mView.findViewById(R.id.jiexi_lock_layout);

        mAnalysisContentDisplayView = (LinearLayout) mView.findViewById(R.id.statistics_display_view);//解析文字
        mAnalysisContentImages = (LinearLayout) mView.findViewById(R.id.analysis_content_display_view);//解析图

        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The views must be bound before this call, since every builder writes into them.
        setUI();
    }

    private void setUI() {

        // Type 10 is labelled single choice; every other value gets the multiple-choice label.
        if (mDakaQuestionInfo.QuestionType == 10) {
            mQuestionType.setText("单项选择题");
        } else {
            mQuestionType.setText("多项选择题");

        }
        // Each section writes into its own container from the layout, so positions on screen come
        // from the XML rather than from this call order.
        initQuestionStemContent();
        initQuestionStemContentImageView();

        initChoiceAnswerList();
        initAnswer();
        initJieXi();


    }

    /**
     * Stem text containing an <img tag goes to ExamTextView, which gets init with the activity
     * before setText; anything else is parsed by Html.fromHtml into the plain TextView, keeping
     * its spans. Exactly one of the two is visible, and the inflated block is appended to the stem
     * container, which is fresh from each initview.
     */
    private void initQuestionStemContent() {
        View questionStemContent = LayoutInflater.from(mContext).inflate(R.layout.new_view_question_stem_content_daka, null);
        mTvQuestinoStemContent = (ExamTextView) questionStemContent.findViewById(R.id.tv_questino_stem_content);
        mTvQuestinoStemContent1 = (TextView) questionStemContent.findViewById(R.id.tv_questino_stem_content1);

        if (mDakaQuestionInfo.QuestionTitle.contains("<img ")) {
            mTvQuestinoStemContent.init(mContext);
            mTvQuestinoStemContent.setText(mDakaQuestionInfo.QuestionTitle);
            mTvQuestinoStemContent.setVisibility(VISIBLE);
            mTvQuestinoStemContent1.setVisibility(GONE);
        } else {
            mTvQuestinoStemContent.setVisibility(GONE);
            mTvQuestinoStemContent1.setVisibility(VISIBLE);
            mTvQuestinoStemContent1.setText(Html.fromHtml(mDakaQuestionInfo.QuestionTitle));
        }
        mDescriptionStemContentView.addView(questionStemContent);
    }

    /**
     * 题干图片
     */
    private void initQuestionStemContentImageView() {
        List<String> arrQuestionImages = mDakaQuestionInfo.TitleFormatImages;
        resetImageView(arrQuestionImages,mQestionContentImages);
    }
    /**
     * 将图片及其标题依次加入布局
     * @param arrImages
     * @param pictureCaption
     */
    private void resetImageView(List<String> arrImages,LinearLayout pictureCaption) {

        // An empty list returns before padding or gravity are set, so the container keeps its XML
        // look.
        int len = arrImages.size();
        if (len == 0) {
            return;
        }

        // An exception anywhere in the loop is printed and ends it, leaving images already added
        // in place.
        try {
            // The same horizontal inset on both sides, with images centred between them.
            int padding_left = Utils.dip2px(mContext, 14.33f);
            int padding_right = Utils.dip2px(mContext, 14.33f);
            pictureCaption.setPadding(padding_left,0,padding_right,0);
            pictureCaption.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int i = 0; i < len; i++) {
                final String url = arrImages.get(i);

                ImageView mImageView = new ImageView(mContext);

                TextView imageCaptionText = new TextView(mContext);

                mImageView.setTag(i);
                // Starts at wrap content; the caption below is given this same params object, so
                // it keeps wrap content after the image receives new params on load.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (ViewGroup.MarginLayoutParams)new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                mImageView.setLayoutParams(params);
                mImageView.setId(i + mContentImageIDdefault);//避免id的问题，设置ID从1000开始
                //通过url将图片请求下来，Utils.options表示对请求下来的图片进行缓存
                ExamApplication.imageLoader.displayImage(url, mImageView, Utils.options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                        // The available width is screen width minus dip2px(20). Example, where
                        // that is 1080 - 60 = 1020: a 1200x600 bitmap is wider than 1020, so
                        // height becomes 600*1020/1200 = 510 with width MATCH_PARENT; a 400x200
                        // bitmap whose dip2px width is 1200 takes the second branch and also gets
                        // 510; a 300x100 bitmap whose converted size is 900x300 fits and takes
                        // those converted values.
                        int width = arg2.getWidth();     //获取图片实际宽度
                        int height = arg2.getHeight();   //获取图片实际高度
                        // 大图的宽度 大于 大图对应的ImageView的宽度时，进行比例缩放
                        if ( width > BaseUtils
                                .getScreenWidth() - Utils.dip2px(mContext, 20)) {
                            // The product is formed before dividing, so truncation only affects
                            // the final pixel height.
                            height =
                                    (int) ((float) (arg2.getHeight()
                                            * (BaseUtils.getScreenWidth() - Utils
                                            .dip2px(mContext, 20))) / width);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    (ViewGroup.MarginLayoutParams)new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            height));

                            mImageView.setLayoutParams(params);
                        } else if (Utils.dip2px(mContext, width) >
                                BaseUtils
                                        .getScreenWidth() - Utils.dip2px(mContext, 20)) {
                            // Covers bitmaps narrow in raw pixels that become wider than the space
                            // once their width is passed through dip2px; the scaling matches the
                            // first branch.
                            height =
                                    (int) (arg2.getHeight()
                                            * (BaseUtils.getScreenWidth() - Utils
                                            .dip2px(mContext, 20)) / (float) width);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    (ViewGroup.MarginLayoutParams)new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            height));

                            mImageView.setLayoutParams(params);
                        } else {
                            // Fits: both sides go through dip2px, so the aspect ratio is kept up
                            // to rounding.
                            mImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                    Utils.dip2px(mContext, width), Utils.dip2px(mContext, height)));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });

                imageCaptionText.setLayoutParams(params);
                imageCaptionText.setGravity(Gravity.CENTER);
                imageCaptionText.setTextColor(Color.parseColor("#666666"));
                // Captions count from 1, so the third image reads (图3).
                imageCaptionText.setText("(图" + (i + 1) + ")");
                pictureCaption.addView(mImageView);
                pictureCaption.addView(imageCaptionText);

                // Each listener captures its own url, so a tap previews the tapped image, passed
                // under the previewURL key.
                mImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("previewURL", url);
                        IntentUtil.startPreviewPictureActivity(mContext, bundle);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 选项
     */
    private void initChoiceAnswerList() {
        // One row per entry in QuestionOptions; mLinList is cleared first so rows are not doubled.
        List<DaKaOptionInfo> arrOptionInfo = mDakaQuestionInfo.QuestionOptions;
        mLinList.removeAllViews();

        for (int i = 0; i < arrOptionInfo.size(); i++) {   //选项值放入对应的view中
            // Expects mMap to hold a JSONArray under this question id as a string; it is read
            // again for each option into a fresh list, so every row gets the same chosen answers
            // along with the correct answers and question type.
            JSONArray j = (JSONArray) mMap.get(mDakaQuestionInfo.QuestionId+"");
            ArrayList<String> myAnswer=new ArrayList<String>();
            for (int k=0;k<j.size();k++){
                myAnswer.add(j.getString(k));
            }
            ChoicePapersAnswerDakaReportView choiceItemView = new ChoicePapersAnswerDakaReportView(mContext, arrOptionInfo.get(i),mDakaQuestionInfo.QuestionType,myAnswer,mDakaQuestionInfo.QuestionAnswer);
            choiceItemView.setClickable(true);
            mLinList.addView(choiceItemView);
        }
    }

    /**
     * Both answers are shown as their entries joined with no separator, for example correct [A, C]
     * reads AC and chosen [A] reads A; the verdict comes from Utils.equalsList on the chosen list
     * against QuestionAnswer.
     */
    private void initAnswer() {
        answer = (TextView) mView.findViewById(R.id.answer);
        my_answer  = (TextView) mView.findViewById(R.id.my_answer);
        result = (TextView) mView.findViewById(R.id.result);
        all_answer_count = (TextView) mView.findViewById(R.id.all_answer_count);
        all_right_rate = (TextView) mView.findViewById(R.id.all_right_rate);
        answer_error_item = (TextView) mView.findViewById(R.id.answer_error_item);

        String correctAnswer = "";
        for (int i = 0; i < mDakaQuestionInfo.QuestionAnswer.size(); i++) {
            correctAnswer = correctAnswer + mDakaQuestionInfo.QuestionAnswer.get(i);
        }
        answer.setText(correctAnswer);
        String myAnswer = "";
        // Same map entry the option rows read, so the summary and the rows show the same choice.
        JSONArray j = (JSONArray) mMap.get(mDakaQuestionInfo.QuestionId+"");
        ArrayList<String> a=new ArrayList<>();
        for (int k=0;k<j.size();k++){
            myAnswer = myAnswer+j.getString(k);
            a.add(j.getString(k));
        }
        my_answer.setText(myAnswer);
        if (Utils.equalsList(a,mDakaQuestionInfo.QuestionAnswer)){
            result.setText("回答正确。");
        }else {
            result.setText("回答错误。");
        }

        // The ratio is scaled to a percentage and truncated, not rounded: 0.756 gives 75.6 and
        // shows 75%.
        Double rightRatio = mDakaQuestionInfo.StatisticRightRatio*100;
        all_answer_count.setText(mDakaQuestionInfo.StatisticTotalCount+"次");
        all_right_rate.setText(rightRatio.intValue()+"%");
        answer_error_item.setText(mDakaQuestionInfo.StatisticErrorItem);

        // Feedback goes through TouristManager.onClick with a prompt to log in or register; the
        // listener it may call opens PaperFeedBackActivity with the question id as a string extra
        // and a right slide-in transition.
        fankui_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(mContext,2,0, true,
                        "登录/注册即可反馈意见。", new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent in = new Intent();
                                in.putExtra("QuestionId",mDakaQuestionInfo.QuestionId+"");
                                in.setClass(mContext,PaperFeedBackActivity.class);
                                mContext.startActivity(in);
                                mContext.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
                            }
                        },-1);
            }
        });
    }

    /**
     * The layout depends on two inputs read when this runs: whether AnalysisVideoId is null or
     * empty, and the static DaKaReportActivity.isUnLock flag. Unlocked shows analysis text and
     * images, plus the video entry only when a video id exists; locked hides all three and shows
     * only the lock panel.
     */
    public void initJieXi() {

        if (TextUtils.isEmpty(mDakaQuestionInfo.AnalysisVideoId)){
            if(DaKaReportActivity.isUnLock){
                mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
                mAnalysisContentImages.setVisibility(View.VISIBLE);

                shipin_jiexi_play.setVisibility(View.GONE);
                jiexi_lock_layout.setVisibility(View.GONE);
                // Analysis text and images are built only on unlocked paths, so a locked page
                // never inflates them.
                initAnalysisContentDisplayView();
                initAnalysisContentImagesView();
            }else {
                mAnalysisContentDisplayView.setVisibility(View.GONE);
                mAnalysisContentImages.setVisibility(View.GONE);
                shipin_jiexi_play.setVisibility(View.GONE);
                jiexi_lock_layout.setVisibility(View.VISIBLE);
                // Tapping the lock loads the share icon, passes it through Utils.small1 with 0.4
                // and hands it to the host's inviteWxFriend; the cast requires the host to be a
                // DaKaReportActivity.
                jiexi_lock_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.daka_share_img_icon);
                        Bitmap b = drawable.getBitmap();

                        b = Utils.small1(b,0.4);
                        ((DaKaReportActivity)mContext).inviteWxFriend(b);
                    }
                });
            }
        } else {
            if(DaKaReportActivity.isUnLock){
                mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
                mAnalysisContentImages.setVisibility(View.VISIBLE);
                shipin_jiexi_play.setVisibility(View.VISIBLE);
                jiexi_lock_layout.setVisibility(View.GONE);
                initAnalysisContentDisplayView();
                initAnalysisContentImagesView();
                // Opens CCPlayCommentActivity with a PaperXiaoTiInfo holding the question id as a
                // string, the video id and paper id -1, plus ExamType 211 in the same bundle.
                shipin_jiexi_play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PaperXiaoTiInfo paperXiaoTiInfo = new PaperXiaoTiInfo();
                        paperXiaoTiInfo.setRealQuestionId(mDakaQuestionInfo.QuestionId+"");
                        paperXiaoTiInfo.setVid(mDakaQuestionInfo.AnalysisVideoId);
                        paperXiaoTiInfo.setPaperId(-1);
                        Intent play_intent = new Intent();
                        play_intent.setClass(mContext,CCPlayCommentActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PaperXiaoTiInfo", paperXiaoTiInfo);
                        bundle.putInt("ExamType", 211);
                        play_intent.putExtras(bundle);
                        mContext.startActivity(play_intent);
                    }
                });

            }else {
                // Same locked state and share action as the branch without a video.
                mAnalysisContentDisplayView.setVisibility(View.GONE);
                mAnalysisContentImages.setVisibility(View.GONE);
                shipin_jiexi_play.setVisibility(View.GONE);
                jiexi_lock_layout.setVisibility(View.VISIBLE);
                jiexi_lock_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.daka_share_img_icon);
                        Bitmap b = drawable.getBitmap();
                        b = Utils.small1(b,0.4);
                        ((DaKaReportActivity)mContext).inviteWxFriend(b);
                    }
                });
            }
        }


    }

    /**
     * 解析考点内容的文字
     */
    private void initAnalysisContentDisplayView() {
        // Follows the stem's rule: markup with <img goes to ExamTextView; otherwise Html.fromHtml
        // is turned into a plain String, which drops its spans, and trimmed so line breaks at
        // either end are removed.
        View analysisContentDisplayView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_content_daka, null);
        mTvAnalysisContent = (ExamTextView) analysisContentDisplayView.findViewById(R.id.tv_analysis_content);
        mTvAnalysisContent1 = (TextView) analysisContentDisplayView.findViewById(R.id.tv_analysis_content1);


        if (mDakaQuestionInfo.AnalysisContentFormat.contains("<img ")) {
            mTvAnalysisContent.setVisibility(View.VISIBLE);
            mTvAnalysisContent1.setVisibility(View.GONE);
            mTvAnalysisContent.init(mContext);
            mTvAnalysisContent.setText(mDakaQuestionInfo.AnalysisContentFormat);
        } else {
            mTvAnalysisContent.setVisibility(View.GONE);
            mTvAnalysisContent1.setVisibility(View.VISIBLE);
            String analysisContent = Html.fromHtml(mDakaQuestionInfo.AnalysisContentFormat).toString();
            mTvAnalysisContent1.setText(analysisContent.trim());

        }
        mAnalysisContentDisplayView.addView(analysisContentDisplayView);
    }
    /*
    *  解析考点内容的图
    */
    private void initAnalysisContentImagesView() {
        // Returns early on an empty list; resetImageView makes the same check.
        List<String> arrOptionImages = mDakaQuestionInfo.AnalysisFormatImages;
        if (arrOptionImages.size() == 0)
            return;
        resetImageView(arrOptionImages, mAnalysisContentImages);
    }
}
