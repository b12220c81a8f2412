/*
 * Shows one saved note: its remark, time and origin text, the question title, a column of question
 * images and a list of answer options. initview inflates the layout, binds every child view, fills
 * them through setUI and wires the tap on the question area. refreshNoteViewUI then swaps in
 * another note and refills the same views, so initview must run first. Tapping the question opens
 * the analysis screen with a bundle chosen from static ids held by NewPaperNoteTransActivity.
 * Tapping an image opens GalleryActivity at that image's index.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.NewPaperNoteTransActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记UI
 */
public class NewPaperNoteTransView extends LinearLayout {
    /**
     * The note on screen. setUI and the question click handler both read it, and refreshNoteViewUI
     * replaces it.
     */
    private NewPaperNoteInfo mNewPaperNoteInfo;
    private List<NewPaperNoteInfo> mNewPaperNoteInfos;

    /**
     * Only the Activity constructor sets this. Inflation, activity launches and transition
     * animations all use it, so views built with the other two constructors keep it null.
     */
    private Activity mContext;
    private String mSubjectID;

    private View mView;
    private TextView tv_Remark, tv_DataTime, tv_Origin, tv_Question_content;//笔记信息 题目内容
    private ExamTextView tv_question_introduce_content;//题干介绍富文本
    private LinearLayout new_paper_note_options, new_paper_note_images, lin_content_question;//题图/选项

    /**
     * Base for image view ids: the image at list index i gets id 1000 + i, so the third image gets
     * 1002.
     */
    private final int mContentImageIDdefault = 1000;//id

    public NewPaperNoteTransView(Context context) {
        super(context);
    }

    public NewPaperNoteTransView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The only constructor that stores the Activity and subject id that initview and the click
     * handler depend on.
     */
    public NewPaperNoteTransView(Activity context, String SubjectID) {
        super(context);
        this.mContext = context;
        this.mSubjectID = SubjectID;
    }

    public void initview(List<NewPaperNoteInfo> inputinfos, NewPaperNoteInfo inputinfo) {
        mNewPaperNoteInfos = inputinfos;
        mNewPaperNoteInfo = inputinfo;

        // Calling initview again discards the previous layout, so child views never pile up.
        removeAllViews();//每次都重新创建布局
        // Inflated with a null parent; the explicit fill-parent sizes passed to addView below
        // supply its layout params.
        mView = LayoutInflater.from(mContext).inflate(R.layout.new_view_paper_note_trans, null);

        tv_Remark = (TextView) mView.findViewById(R.id.tv_Remark);
        tv_DataTime = (TextView) mView.findViewById(R.id.tv_DataTime);
        tv_Origin = (TextView) mView.findViewById(R.id.tv_Origin);
        tv_Remark = (TextView) mView.findViewById(R.id.tv_Remark);
        tv_Question_content = (TextView) mView.findViewById(R.id.tv_Question_content);//普通文字

        //富文本  分数计算题公式
        tv_question_introduce_content = mView.findViewById(R.id.tv_question_introduce_content);
        new_paper_note_images = (LinearLayout) mView.findViewById(R.id.new_paper_note_images);//题图
        new_paper_note_options = (LinearLayout) mView.findViewById(R.id.new_paper_note_options);//选项
        lin_content_question = (LinearLayout) mView.findViewById(R.id.lin_content_question);
        addView(mView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Runs after every view is bound. With a null note it returns at once and leaves the
        // layout's default content.
        setUI();

        //跳转到题目
        lin_content_question.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap when no note is set does nothing, and no click is tracked.
                if (mNewPaperNoteInfo == null) {
                    return;
                }
                // A nonzero paper id takes priority over a nonzero exam site id. When both are
                // zero, the bundle carries only title, type, mark, mode, subject and question. The
                // ExamType values are passed through unchanged.
                if (NewPaperNoteTransActivity.mPaperId != 0) {//试卷笔记
                    Bundle bundle = new Bundle();
                    bundle.putString("DisplayTitle", "笔记原题");
                    bundle.putInt("ExamType", 42);
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putBoolean("AnalysisModle", false);
                    bundle.putString("SubjectID", "" + mSubjectID);
                    bundle.putInt("UrlTager", 3);
                    bundle.putString("PaperID", "" + NewPaperNoteTransActivity.mPaperId);
                    bundle.putString("QuestionID", "" + mNewPaperNoteInfo.QuestionId);
                    IntentUtil.startDisplayAnalysisActivity(mContext, bundle);
                } else if (NewPaperNoteTransActivity.ExamSiteId != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("DisplayTitle", "笔记原题");
                    bundle.putInt("ExamType", 41);
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putBoolean("AnalysisModle", false);
                    bundle.putString("SubjectID", "" + mSubjectID);
                    bundle.putInt("UrlTager", 3);
                    // Only the exam-site branch adds ExamPaperType.
                    bundle.putInt("ExamPaperType", NewPaperNoteTransActivity.ExamPaperType);
                    bundle.putString("ExamSiteId", "" + NewPaperNoteTransActivity.ExamSiteId);
                    bundle.putString("QuestionID", "" + mNewPaperNoteInfo.QuestionId);
                    IntentUtil.startDisplayAnalysisActivity(mContext, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("DisplayTitle", "笔记原题");
                    bundle.putInt("ExamType", 38);
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putBoolean("AnalysisModle", false);
                    bundle.putString("SubjectID", "" + mSubjectID);
                    bundle.putString("QuestionID", "" + mNewPaperNoteInfo.QuestionId);
                    IntentUtil.startDisplayAnalysisActivity(mContext, bundle);
                }
                // Reached after any of the three launches, so every real tap is tracked once.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    //设置UI  笔记列表/题目内容/选项/图片
    private void setUI() {
        if (mNewPaperNoteInfo == null)
            return;

        tv_Remark.setText(mNewPaperNoteInfo.Remark);
        tv_DataTime.setText(mNewPaperNoteInfo.DataTime);
        tv_Origin.setText(mNewPaperNoteInfo.Origin);

        // Any "<img " in the title sends it to the rich ExamTextView, which is initialised with
        // the activity before setText. Other titles go through Html.fromHtml into the plain
        // TextView. Exactly one of the two views stays visible.
        if (mNewPaperNoteInfo.QuestionTitle.contains("<img ")) {//图片数学公式富文本
            tv_Question_content.setVisibility(View.GONE);
            tv_question_introduce_content.setVisibility(View.VISIBLE);
            tv_question_introduce_content.init(mContext);
            tv_question_introduce_content.setText(mNewPaperNoteInfo.QuestionTitle);
        } else {//普通文字
            tv_Question_content.setVisibility(View.VISIBLE);
            tv_question_introduce_content.setVisibility(View.GONE);

            String QuestionTitle = mNewPaperNoteInfo.QuestionTitle;
            // The span `<span style="text-decoration: underline;">ab</span>` becomes `<u>ab</u>`,
            // which Html.fromHtml renders as underlined. Every `</span>` is turned into `</u>`,
            // not only those closing underline spans.
            if (QuestionTitle.contains("underline")) {
                QuestionTitle = QuestionTitle.
                        replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>").
                        replace("</span>", "</u>");
            }
            tv_Question_content.setText(Html.fromHtml(QuestionTitle));
        }

        //题图
        resetImageView(mNewPaperNoteInfo.Images, new_paper_note_images);
        //选项
        resetOptinsVIew(mNewPaperNoteInfo.QuestionOptions, new_paper_note_options);
    }

    //创建题目选项
    private void resetOptinsVIew(ArrayList<String> QuestionOptions, LinearLayout optionsView) {
        // A null or empty list hides the container; a list with options shows it again.
        if (QuestionOptions == null || QuestionOptions.size() == 0) {
            optionsView.setVisibility(View.GONE);
            return;
        }
        // Cleared before refilling so a refresh replaces the previous note's options instead of
        // adding to them.
        optionsView.removeAllViews();
        optionsView.setVisibility(View.VISIBLE);

        //选项依次设置
        for (int i = 0; i < QuestionOptions.size(); i++) {
            String QuestionOption = QuestionOptions.get(i);
            // Options containing an image use the inflated ExamTextView layout; plain options get
            // a TextView built in code.
            if (QuestionOption.contains("<img ")) {//含图片 用ExamTextView展示
                final View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_symbol_textview, null);//图片符号
                ExamTextView tv_option = view1.findViewById(R.id.tv_question_xuanxiang);
                tv_option.init(mContext);//初始化
                tv_option.setText(QuestionOption);
                optionsView.addView(view1);

            } else {//不含图片用普通的原生textview
                TextView tv_options = new TextView(mContext);
                tv_options.setText(QuestionOption);
                tv_options.setTextColor(Color.parseColor("#666666"));
                tv_options.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv_options.setLineSpacing(1f, 1.2f);
                tv_options.setPadding(Utils.dip2px(mContext, 5f), 0, 0, 0);
                tv_options.setGravity(Gravity.LEFT);
                // Plain options show at most two lines, and longer text ends with an ellipsis.
                tv_options.setMaxLines(2);
                tv_options.setEllipsize(TextUtils.TruncateAt.END);//过长结尾。。
                optionsView.addView(tv_options);
            }
        }
    }

    //设置题图
    private void resetImageView(final ArrayList<String> imagePaths, LinearLayout optionsImageView) {
        // The list must be non-null because size() is called on it directly. An empty list hides
        // the container and keeps its old children.
        if (imagePaths.size() == 0) {//无图
            optionsImageView.setVisibility(View.GONE);
            return;
        }

        optionsImageView.removeAllViews();
        optionsImageView.setVisibility(View.VISIBLE);
        try {
            //用垂直的LinearLayout来控制添加图片，规定图片必须水平居中
            optionsImageView.setGravity(Gravity.CENTER_HORIZONTAL);
            //全屏查看选项图片
            for (int i = 0; i < imagePaths.size(); i++) {
                String imagePaths_i = imagePaths.get(i);
                ImageView imageView = new ImageView(mContext);
                // A per-iteration copy of the loop index, so each click listener opens the gallery
                // at its own image.
                final int indext = i;
                imageView.setTag(indext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                //这里图片显示的时候做拉伸显示
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                imageView.setId(mContentImageIDdefault + i);
                imageView.setPadding(Utils.dip2px(mContext, 8), 0, Utils.dip2px(mContext, 8), Utils.dip2px(mContext, 5));
                // Loading is asynchronous. The view is first added at wrap-content size, then
                // resized when the bitmap arrives. The cancel, fail and start callbacks change
                // nothing, so a failed image keeps its initial size.
                ExamApplication.imageLoader.displayImage(imagePaths_i, imageView, Utils.options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        int bitW = loadedImage.getWidth();
                        int bitH = loadedImage.getHeight();
                        int paddingWidth = Utils.dip2px(mContext, 20);
                        int sizeW = BaseUtils.getScreenWidth() - paddingWidth;
                        //进行等比拉伸
                        float dh = (float) (bitH * sizeW) / bitW;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dh));
                        imageView.setLayoutParams(params);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                });
                optionsImageView.addView(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery receives the full path list plus the tapped index, with
                        // deletion turned off.
                        Intent intent = new Intent(mContext, GalleryActivity.class);
                        intent.putExtra("index", indext);//索引
                        intent.putStringArrayListExtra("paths", imagePaths);//图片地址
                        intent.putExtra("canDelete", false);
                        mContext.startActivity(intent);
                        // Swaps the default activity transition for the app's slide-in animation.
                        mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //刷新UI
    public void refreshNoteViewUI(NewPaperNoteInfo inputinfo) {
        // The existing bound views are reused. A null note leaves the previous content on screen.
        mNewPaperNoteInfo = inputinfo;
        setUI();
    }

}
