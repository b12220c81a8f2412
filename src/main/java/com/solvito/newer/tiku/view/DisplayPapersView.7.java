package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.PaperFeedBackActivity;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.activity.PingLunActivity;
import com.solvito.tiku.info.LogParameter;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.List;

public class DisplayPapersView extends LinearLayout {
    private Activity mContext;

    private LinearLayout mAnalysisContentImages;

    // 视频
    private LinearLayout mAnalysisVideoView;
    private LinearLayout mAnalysisVideoView1;
    private ImageView mTvAnalysisVideo;


    // 解析考点
    private LinearLayout mAnalysisKeypointView;
    private TextView mTvSolutionKeypoint;
    private ExamSitesDialog mExamSitesDialog;
    private List<PaperExamSitesInfo> mPaperExamSitesInfoList;
    private LinearLayout guoshi_layout;

    // 解析资料
    private LinearLayout mAnalysisGetDataView;

    private HashMap<String, Object> mHashMap;

    // 反馈
    private LinearLayout mAnalysisFeedbackView;
    private TextView mTvFeedback;

    private PaperXiaoTiInfo mPaperXiaoTiInfo;

    private void initAnalysisContentImagesView() {
        // The lookup key is "questions_answer" plus the toString() of the current sub-question, so
        // it only hits if that toString() matches the one used when the map was filled. With no
        // answer entry or no images, the image container is left as it is.
        PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer" + mPaperXiaoTiInfo.toString());
        if (mPaperQuestionsAnswerInfo == null) {
            return;
        }
        // 动态显示图片进行布局
        List<String> imageNameList = mPaperQuestionsAnswerInfo.getFormatImages();
        // Both null and an empty image list count as nothing to lay out.
        if (imageNameList == null || imageNameList.size() == 0) {
            return;
        }
        resetImageView(imageNameList, mAnalysisContentImages);
    }

    /**
     * 初始化视频简介
     */
    public void initAnalysisVideoView() {

        // Both possible video containers are cleared first, so calling this again replaces the
        // video block instead of adding a second copy.
        mAnalysisVideoView.removeAllViews();
        mAnalysisVideoView1.removeAllViews();
        View AnalysisVideoView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_video, null);
        mTvAnalysisVideo = (ImageView) AnalysisVideoView.findViewById(R.id.tv_analysis_video);

        final PaperQuestionsAnswerInfo mPaperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap.get("questions_answer" + mPaperXiaoTiInfo.toString());
        // The inflated block is attached only when the answer has a non-empty video id. Otherwise
        // the views below are still set up and given listeners, but they are never shown.
        if (mPaperQuestionsAnswerInfo != null && mPaperQuestionsAnswerInfo.getVId() != null && !mPaperQuestionsAnswerInfo.getVId().equals("")) {
            //显示精解视频
            if (ExamApplication.VideoLocation == 0) {
                mAnalysisVideoView.addView(AnalysisVideoView);
            } else {
                mAnalysisVideoView1.addView(AnalysisVideoView);
            }

        }

        ImageView member_right_logo = (ImageView) AnalysisVideoView.findViewById(R.id.member_right_logo);
        LinearLayout shiting_layout = (LinearLayout) AnalysisVideoView.findViewById(R.id.shiting_layout);

        TextView shiting_layout_tv1 = (TextView) AnalysisVideoView.findViewById(R.id.shiting_layout_tv1);

        LinearLayout shiting_quanyi_layout = (LinearLayout) AnalysisVideoView.findViewById(R.id.shiting_quanyi_layout);
        TextView quanyi = (TextView) AnalysisVideoView.findViewById(R.id.quanyi);
        RelativeLayout jiexi_shiting_left_btn = (RelativeLayout) AnalysisVideoView.findViewById(R.id.jiexi_shiting_left_btn);
        TextView jiexi_shiting_left_tv = (TextView) AnalysisVideoView.findViewById(R.id.jiexi_shiting_left_tv);
        TextView jiexi_shiting_right_btn = (TextView) AnalysisVideoView.findViewById(R.id.jiexi_shiting_right_btn);

        RelativeLayout pinglun_layout = (RelativeLayout) AnalysisVideoView.findViewById(R.id.pinglun_layout);
        ColorRatingBar rating = (ColorRatingBar) AnalysisVideoView.findViewById(R.id.rating);
        ColorTextView comment_data = (ColorTextView) AnalysisVideoView.findViewById(R.id.comment_data);
        ColorTextView jiexi_pinglun_num = (ColorTextView) AnalysisVideoView.findViewById(R.id.jiexi_pinglun_num);

        // The cast assumes this view always lives inside DisplayPapersActivity. Any other host
        // throws ClassCastException here.
        DisplayPapersActivity parent = (DisplayPapersActivity) getContext();
        PingFenInfo PingFen = null;
        // The ids are compared as strings, because RealQuestionId is turned into text before the
        // compare. The loop does not stop on a match, so if ids repeat, the last matching rating
        // wins.
        for (int i = 0; i < parent.mPingFenList.size(); i++) {
            if (("" + parent.mPingFenList.get(i).RealQuestionId).equals(mPaperXiaoTiInfo.getRealQuestionId())) { //在评分列表中找到该小题对应的评分
                PingFen = parent.mPingFenList.get(i);
            }

        }
        // The rating row shows only when this sub-question has a rating entry. Otherwise it is
        // hidden and gets no click handler.
        if (PingFen != null) {
            pinglun_layout.setVisibility(View.VISIBLE);
            rating.setRating((float) PingFen.AvgStarLevel);
            comment_data.setText(PingFen.AvgStarLevel + "");
            jiexi_pinglun_num.setText(PingFen.TotalCount + "");

            pinglun_layout.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            pinglun_layout.setVisibility(View.GONE);
        }
        TextView video_analysis_tip = (TextView) AnalysisVideoView.findViewById(R.id.video_analysis_tip);
        ImageView iv_video_analysis_icon = (ImageView) AnalysisVideoView.findViewById(R.id.video_analysis_icon);

        video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");

        // This is made final so the click handlers below can pass it on to the player as the
        // "ExamType" extra.
        final int ExamType = getExamtype();

        // These exam types never show the trial panel or use the trial count. They only switch
        // between the member and the plain video prompt, based on privilege 1.
        if (ExamType == 35 || ExamType == 17 || ExamType == 18 || ExamType == 19 || ExamType == 20 || ExamType == 21 || ExamType == 23 || ExamType == 24 || ExamType == 25 || ExamType == 26 || ExamType == 27 || ExamType == 28) {
            member_right_logo.setVisibility(View.GONE);
            shiting_layout.setVisibility(View.GONE);
            iv_video_analysis_icon.setVisibility(View.VISIBLE);
            video_analysis_tip.setVisibility(View.VISIBLE);
            // A level above 0 for privilege 1 means member video analysis exists. hasPrivilege(1)
            // then decides whether this user holds it.
            if (VipUtils.getVipLevelByPrivilege(1) > 0) { //如果开通了精解视频
                if (VipUtils.hasPrivilege(1)) {
                    video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                    iv_video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                    member_right_logo.setVisibility(View.VISIBLE);
                    member_right_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                } else {
                    video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                    iv_video_analysis_icon.setImageResource(R.drawable.ic_video_play);
                }
            } else {
                video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                iv_video_analysis_icon.setImageResource(R.drawable.ic_video_play);
            }
        } else {
            if (getContext() instanceof DisplayPapersActivity) {
                DisplayPapersActivity activity = (DisplayPapersActivity) getContext();
                // This runs before the VipUtils checks below, so that they read the privilege
                // state the activity has just refreshed.
                activity.isHasVipPrivilege();
                if (VipUtils.getVipLevelByPrivilege(1) > 0) { //如果开通了精解视频
                    // When NonMemberVideoOpen is 1, every user gets the member video prompt with
                    // the limited-time badge, whatever their own privilege.
                    if (ExamApplication.NonMemberVideoOpen == 1) {
                        //所有用户已开通
                        member_right_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(View.GONE);
                        iv_video_analysis_icon.setVisibility(View.VISIBLE);
                        video_analysis_tip.setVisibility(View.VISIBLE);
                        video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                        iv_video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                        member_right_logo.setImageResource(R.drawable.shipingjiexi_xianshi_logo_img);
                    } else if (VipUtils.hasPrivilege(1)) {    //有权限
                        member_right_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(View.GONE);
                        iv_video_analysis_icon.setVisibility(View.VISIBLE);
                        video_analysis_tip.setVisibility(View.VISIBLE);
                        video_analysis_tip.setText("文字解析没太懂，会员视频解析来帮你");
                        iv_video_analysis_icon.setImageResource(R.drawable.vip_jiexi_ic_video_vip);
                        member_right_logo.setImageResource(R.drawable.shipingjiexi_member_logo_img);
                    } else {   //当前考试没有精解视频权限，显示试听
                        member_right_logo.setVisibility(View.VISIBLE);
                        shiting_layout.setVisibility(View.VISIBLE);
                        iv_video_analysis_icon.setVisibility(View.GONE);
                        video_analysis_tip.setVisibility(View.GONE);
                        // The trial count is stored per subjectParentId and starts at 3 when
                        // nothing is stored yet.
                        int shiting_num = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);
                        if (shiting_num > 0) {
                            shiting_quanyi_layout.setVisibility(VISIBLE);
                            shiting_layout_tv1.setText("会员专享，开通会员上千视频免费看");
                            List<VipNewInfo> infos = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
                            // The benefit count comes from the last VIP config entry, so this
                            // expects the config list to be non-empty.
                            quanyi.setText("会员尊享" + infos.get(infos.size() - 1).getPris().size() + "项权益");
                            jiexi_shiting_left_btn.setVisibility(View.VISIBLE);
                            jiexi_shiting_left_tv.setText(shiting_num + "次试听");
                        } else {
                            shiting_layout_tv1.setText("会员专享，观看解析视频请开通会员");
                            shiting_quanyi_layout.setVisibility(View.GONE);
                            jiexi_shiting_left_btn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    member_right_logo.setVisibility(View.GONE);
                    shiting_layout.setVisibility(View.GONE);
                    iv_video_analysis_icon.setVisibility(VISIBLE);
                    video_analysis_tip.setVisibility(VISIBLE);
                    video_analysis_tip.setText("文字解析没太懂，视频解析来帮你");
                    iv_video_analysis_icon.setImageResource(R.drawable.ic_video_play);
                }
            }
        }

        iv_video_analysis_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogParameter mLogParameter = new LogParameter();
                mLogParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                mLogParameter.ProfilerType = 9;
                ExamApplication.maList.add(mLogParameter);

                mPaperXiaoTiInfo.setVid(mPaperQuestionsAnswerInfo.getVId());
                mPaperXiaoTiInfo.setVideoUrl(mPaperQuestionsAnswerInfo.getVideoSrc());
                MobclickAgent.onEvent(mContext, "VideoParse");//事件统计
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, CCPlayCommentActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                mBundle.putInt("ExamType", ExamType);
                mIntent.putExtras(mBundle);
                mContext.startActivity(mIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // This starts the same player as the play icon, but adds isFromShiTing=true so the player
        // can tell a trial view apart.
        jiexi_shiting_left_btn.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          // The count is read again at click time rather than
                                                          // taken from the render above, since other questions
                                                          // may have used trials since then.
                                                          int shiting_num = MySharedPreferences.getMySharedPreferences(mContext).getIntValue("shiting_app" + ExamApplication.subjectParentId, 3);

                                                          LogParameter mLogParameter = new LogParameter();
                                                          mLogParameter.QuestionId = mPaperXiaoTiInfo.getRealQuestionId();
                                                          mLogParameter.ProfilerType = 9;
                                                          ExamApplication.maList.add(mLogParameter);

                                                          mPaperXiaoTiInfo.setVid(mPaperQuestionsAnswerInfo.getVId());
                                                          mPaperXiaoTiInfo.setVideoUrl(mPaperQuestionsAnswerInfo.getVideoSrc());
                                                          MobclickAgent.onEvent(mContext, "VideoParse");//事件统计
                                                          Intent mIntent = new Intent();
                                                          mIntent.setClass(mContext, CCPlayCommentActivity.class);
                                                          Bundle mBundle = new Bundle();
                                                          mBundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
                                                          mBundle.putInt("ExamType", ExamType);
                                                          mBundle.putBoolean("isFromShiTing", true);
                                                          mIntent.putExtras(mBundle);
                                                          mContext.startActivity(mIntent);
                                                          MobclickAgent.onEvent(mContext, "paper_shiting_click");

                                                          // 同一小题只扣一次试听次数
                                                          String shiting_Ids = MySharedPreferences.getMySharedPreferences(mContext).getValue("shiting_Ids" + ExamApplication.subjectParentId, "");
                                                          // The check uses String.contains on that joined
                                                          // string, so an id that appears inside it is not
                                                          // charged again. Opening the same question twice
                                                          // costs one trial.
                                                          if (!shiting_Ids.contains(mPaperXiaoTiInfo.getRealQuestionId())) {
                                                              // Each new question lowers the stored count by 1,
                                                              // for example 3 to 2. Nothing here stops it from
                                                              // going below zero if the button is clicked when the
                                                              // count is 0.
                                                              MySharedPreferences.getMySharedPreferences(mContext).setIntValue("shiting_app" + ExamApplication.subjectParentId, shiting_num - 1);
                                                              // The id is recorded in the same step as the
                                                              // decrement, so both values stay in step.
                                                              MySharedPreferences.getMySharedPreferences(mContext).setValue("shiting_Ids" + ExamApplication.subjectParentId, shiting_Ids + "," + mPaperXiaoTiInfo.getRealQuestionId());
                                                              ((DisplayPapersActivity) getContext()).refreshPaperST();
                                                          }
                                                          SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                                      }
                                                  }

        );

        jiexi_shiting_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // source 3 and currentPosition 4 are passed to the membership screen as the entry
                // point of this button.
                Intent in = new Intent(mContext, MemberActivityNew.class);
                in.putExtra("source", 3);
                in.putExtra("currentPosition", 4);
                mContext.startActivity(in);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }


    /**
     * 初始化解析考点
     */
    private void initAnalysisKeypointView() {
        View AnalysisKeypointView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_keypoint, null);
        LinearLayout lin_solution_keypoint = (LinearLayout) AnalysisKeypointView.findViewById(R.id.lin_solution_keypoint);
        mTvSolutionKeypoint = (TextView) AnalysisKeypointView.findViewById(R.id.tv_solution_keypoint);
        // This local list hides the field of the same name. The field is only set further down,
        // once a non-empty list has been chosen.
        final List<PaperExamSitesInfo> mPaperExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap.get("exam_sites" + mPaperXiaoTiInfo.toString());
        final List<PaperExamSitesInfo> synBookSites = (List<PaperExamSitesInfo>) mHashMap.get("synBook_exam_sites" + mPaperXiaoTiInfo.toString());

        // Keypoints are hidden when both lists are missing, and also when both are empty (next
        // check).
        if (mPaperExamSitesInfoList == null && synBookSites == null) {
            lin_solution_keypoint.setVisibility(View.GONE);
            return;
        }

        if ((mPaperExamSitesInfoList == null || mPaperExamSitesInfoList.size() == 0)
                && (synBookSites == null || synBookSites.size() == 0)) {
            lin_solution_keypoint.setVisibility(View.GONE);
            return;
        }
        // The paper's own exam sites take priority. The sync-book sites are used only when the
        // paper's list is missing or empty.
        if (mPaperExamSitesInfoList != null && mPaperExamSitesInfoList.size() > 0) {
            this.mPaperExamSitesInfoList = mPaperExamSitesInfoList;
        } else if (synBookSites != null && synBookSites.size() > 0) {
            this.mPaperExamSitesInfoList = synBookSites;
        }

        // The last entry is the one shown. With the list read as a path, for example A>B>C, that
        // is the deepest point, C.
        PaperExamSitesInfo mPaperExamSitesInfo = this.mPaperExamSitesInfoList.get(this.mPaperExamSitesInfoList.size() - 1);
        mTvSolutionKeypoint.setText(mPaperExamSitesInfo.getExamSiteName());
        // The outdated-point banner depends on the exact name text of that last entry.
        if ("过时考点".equals(mPaperExamSitesInfo.getExamSiteName())) {
            guoshi_layout.setVisibility(View.VISIBLE);
        } else {
            guoshi_layout.setVisibility(View.GONE);
        }
        // The name shown is also written back onto the sub-question, so later screens that receive
        // this object carry it.
        mPaperXiaoTiInfo.setExamSiteName(mPaperExamSitesInfo.getExamSiteName());

        lin_solution_keypoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog text joins every name with ">", with no separator after the last one.
                // For example, [A,B,C] gives "A>B>C".
                StringBuffer mStringBuffer = new StringBuffer();
                PaperExamSitesInfo m_PaperExamSitesInfo = null;
                // This reads the field, not the local list, so the dialog uses whichever list was
                // chosen above.
                for (int i = 0; i < DisplayPapersView.this.mPaperExamSitesInfoList.size(); i++) {
                    m_PaperExamSitesInfo = DisplayPapersView.this.mPaperExamSitesInfoList.get(i);
                    mStringBuffer.append(m_PaperExamSitesInfo.getExamSiteName());
                    if (i != DisplayPapersView.this.mPaperExamSitesInfoList.size() - 1) {
                        mStringBuffer.append(">");
                    }
                }
                mExamSitesDialog.setKaoDianText(mStringBuffer.toString());
                // After the loop, m_PaperExamSitesInfo holds the last entry, so the frequency
                // rating matches the point shown in the row.
                mExamSitesDialog.setRating(m_PaperExamSitesInfo.getExamFrequency());
                mExamSitesDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAnalysisKeypointView.addView(AnalysisKeypointView);
    }

    /**
     * 初始化答案详解中的use-wx-study里面的使用方法内容布局
     */
    private void initAnalysisGetDataView() {

        View AnalysisGetDataView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_get_data, null);
        LinearLayout lin_solution_get_data = (LinearLayout) AnalysisGetDataView.findViewById(R.id.lin_solution_get_data);

        // The row opens the study-info screen and logs the "find_get_paper_data" event on each
        // tap.
        lin_solution_get_data.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "find_get_paper_data");
                WxStudyInfoActivity.show(mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAnalysisGetDataView.addView(AnalysisGetDataView);
    }

    /**
     * 初始化答案详解中的去往问题反馈Activity的搜集信息布局
     */
    private void AnalysisiFeedBack() {
        // The old feedback block is removed so that repeated calls leave only one.
        mAnalysisFeedbackView.removeAllViews();
        // 初始化提示布局
        View AnalysisFeedbackView = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_feedback, null);
        mTvFeedback = (TextView) AnalysisFeedbackView.findViewById(R.id.tv_feedback);
        AnalysisFeedbackView.findViewById(R.id.label_solution_feedback).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Feedback goes through TouristManager, which shows the login prompt to guests.
                // The feedback screen opens only from the callback, with the question id as
                // "QuestionId".
                TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可反馈意见。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("QuestionId", mPaperXiaoTiInfo.getRealQuestionId());
                        mIntent.setClass(mContext, PaperFeedBackActivity.class);
                        mContext.startActivity(mIntent);
                        // The slide-in transition is applied right after starting the activity,
                        // which is where overridePendingTransition takes effect.
                        mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAnalysisFeedbackView.addView(AnalysisFeedbackView);
    }

}
