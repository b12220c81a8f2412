/*
 * Shows the screen that closes a stretch of answer analysis inside DisplayAnalysisActivity and
 * sends the user on to the next step. onCreateView wires four buttons. Each click first submits
 * the viewing record through Utils.submitAnalysisPapers, and the Handler it passes acts only when
 * the reply message arrives. setData reads ExamType from the host intent and the ExamApplication
 * statics, then chooses which buttons and messages are visible. It also fills treeElementInfo,
 * treeElement and remainQuesiton, which the click handlers read later. The screens share position
 * and counters through statics such as currentId, currentId0, treeElementList0, shengYuTiShu,
 * oldShengYuTiShu and tag, so the order in which handlers and setData write them matters.
 */
package com.solvito.tiku.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DisplayAnalysisActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment hosted only by DisplayAnalysisActivity, since onActivityCreated casts the host to that
 * type. The click handlers depend on fields that only setData assigns, so setData has to run after
 * the views exist and before the user taps next, buy or continue.
 */
public class JieXiRightFragment extends MyFragment {
    private static final String TAG = JieXiRightFragment.class.getSimpleName();

    private Button mBtnContinue;
    private LinearLayout mLinearContinue;
    /**
     * Main status line; setData fills it with either a progress or congratulation message or the
     * self-study title.
     */
    private TextView mTvTagInfo;
    /**
     * Secondary caption naming the next chapter; it is made visible only in the buy or renew case.
     */
    private TextView mTvTagInfo1;


    /**
     * Host activity, assigned in onActivityCreated; every handler and setData goes through it for
     * intent extras, navigation and closing.
     */
    private DisplayAnalysisActivity mActivity;
    private Button mBtnBuy;
    private Button mBtnNext;
    private Button mBtnBackList;
    /**
     * Two-slot result from Utils.getTreeElementInfo or Utils.getSpecialTreeElementInfo. Slot 0 is
     * cast to the next TreeElementInfo. The toString of slot 1 is compared with the labels 购买
     * (buy), 续费 (renew), 继续下一章 (next chapter) and 再刷一遍 (go again) to choose the text and action.
     * It is assigned only when remainQuesiton is 0 and can stay null.
     */
    private Object[] treeElementInfo;
    /**
     * Cached cast of treeElementInfo[0]; it supplies ExamSiteId for payment and TotalQuestions and
     * UserTotalQuestions for the counters.
     */
    private TreeElementInfo treeElement = null;

    /**
     * Computed in setData from ExamApplication.shengYuTiShu. 0 means the section is finished, and
     * in the tag == 0 branch 15 or less gives a countdown message. The continue handler writes it
     * back into shengYuTiShu.
     */
    private int remainQuesiton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated without a parent and returned at the end of this method as the
        // fragment's root.
        View view = inflater.inflate(R.layout.new_continue_fragment, null);
        mTvTagInfo = (TextView) view.findViewById(R.id.tv_taginfo);
        mBtnContinue = (Button) view.findViewById(R.id.btn_continue);
        mTvTagInfo1 = (TextView) view.findViewById(R.id.tv_taginfo1);
        mBtnNext = (Button) view.findViewById(R.id.btn_next);
        mBtnBuy = (Button) view.findViewById(R.id.btn_next_goumai);
        mLinearContinue = (LinearLayout) view.findViewById(R.id.ll_continue);

        mBtnBackList = (Button) view.findViewById(R.id.btn_backlist);

        // Back-to-list leaves this screen whatever the submission outcome; only the way it closes
        // differs.
        mBtnBackList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Handler() with no Looper binds to the thread running onCreateView, the main
                // thread, so handleMessage can touch views and the activity directly.
                Utils.submitAnalysisPapers(new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        // 136 表示看题记录提交成功
                        if (msg.what == 136) {
                            // On success the host closes through its own close() method, sliding
                            // out to the right.
                            mActivity.close();
                            mActivity.overridePendingTransition(
                                    R.anim.animation,
                                    R.anim.animation_right_out);
                        } else {
                            // On any other reply the host finishes with RESULT_OK, so the activity
                            // that started it receives an OK result before the same slide-out
                            // animation.
                            mActivity.setResult(Activity.RESULT_OK);
                            mActivity.finish();
                            mActivity.overridePendingTransition(
                                    R.anim.animation,
                                    R.anim.animation_right_out);
                        }
                    };
                }, mActivity);
                // The click is logged for Sensors Data auto-tracking right away, without waiting
                // for the submission reply.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Buy button, visible only in the buy or renew case. Unlike the others, its handler does
        // not branch on msg.what and proceeds on any reply.
        mBtnBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.submitAnalysisPapers(new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);
                        Bundle bundle = mActivity.getIntent().getExtras();
                        // Only ExamType 26 and 36 lead to any action here; for other types the
                        // reply is consumed with no effect.
                        int examtype = bundle.getInt("ExamType");

                        if (examtype == 26 || examtype == 36) {
                            // When the label is buy or renew, the purchase screen opens for the
                            // next node instead of the next analysis.
                            if ("购买".equals(treeElementInfo[1].toString())|| "续费".equals(treeElementInfo[1].toString())) {
                                // Records a Umeng custom event before the purchase screen opens.
                                MobclickAgent.onEvent(mActivity,
                                        "V2_5_BuyStart");
                                // SecurePayInfo2Activity gets the next node's ExamSiteId and is
                                // started with request code 273, then the host finishes with
                                // RESULT_OK.
                                Intent intent = new Intent(mActivity,
                                        SecurePayInfo2Activity.class);
                                intent.putExtra("ExamSiteId",
                                        treeElement.getExamSiteId());
                                mActivity.startActivityForResult(intent,
                                        273);
                                mActivity.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                                mActivity.setResult(Activity.RESULT_OK);
                                mActivity.finish();
                            } else {
                                // Copies the current position into the *0 statics; setData copies
                                // them back into currentId and treeElementList when the next
                                // screen reaches 0 remaining.
                                ExamApplication.currentId0 = ExamApplication.currentId;
                                ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                // Remaining count is total minus done: with TotalQuestions 40 and
                                // UserTotalQuestions 25 it becomes 15, while oldShengYuTiShu keeps
                                // 40 for a restart.
                                ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                Bundle parameter = new Bundle();

                                // tag is cleared only for the next-chapter label; setData takes
                                // its countdown-message branch when tag is 0.
                                if ("继续下一章".equals(treeElementInfo[1].toString())) {
                                    ExamApplication.tag = 0;
                                }

                                // IsReset defaults to 0. The go-again label sets it to 1, restores
                                // the full total (40 in the example) and keeps the current title;
                                // every other label uses the next node's ExamSiteName as the
                                // title.
                                parameter.putInt("IsReset", 0);
                                if ("再刷一遍".equals(treeElementInfo[1].toString())) {
                                    parameter.putInt("IsReset", 1);
                                    ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;

                                    parameter.putString("DisplayTitle", bundle.getString("DisplayTitle"));
                                } else {
                                    parameter.putString("DisplayTitle", ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                }
                                // SubjectID goes through Integer.parseInt and back to a string, so
                                // a non-numeric or missing value throws NumberFormatException, and
                                // a value such as "007" is passed on as "7".
                                parameter.putString("SubjectID",
                                        "" + Integer.parseInt(bundle.getString("SubjectID")));
                                parameter.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                // ExamSiteId is the snapshot just taken, so it equals
                                // ExamApplication.currentId at click time.
                                parameter.putString("ExamSiteId",
                                        ExamApplication.currentId0 + "");
                                parameter.putInt("ExamType",
                                        mActivity.getIntent().getExtras()
                                                .getInt("ExamType"));
                                parameter.putBoolean("AnalysisModle", true);
                                // A fresh DisplayAnalysisActivity is launched with these extras
                                // and the current one is then closed, so the new screen replaces
                                // it.
                                IntentUtil.startDisplayAnalysisActivity(mActivity,
                                        parameter);
                                mActivity.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                                mActivity.close();
                            }
                        }

                    };
                }, mActivity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 下一章、下一部分、再刷一遍或购买
        mBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Next button: shows next chapter, next part, go again or buy, depending on the
                // label setData gave it.
                Utils.submitAnalysisPapers(new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);

                        // Navigation happens only after a successful submission; any other reply
                        // shows the failure toast below.
                        if (msg.what == 136) {
                            Bundle bundle = mActivity.getIntent().getExtras();
                            int type = bundle.getInt("ExamType");

                            // 高频考点
                            if (type == 28) {

                                // Same snapshot as the buy path, so setData can restore the
                                // position once the next run reaches 0 remaining.
                                ExamApplication.currentId0 = ExamApplication.currentId;
                                ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                Bundle parameter = new Bundle();

                                // For the two high-frequency types tag is cleared whatever the
                                // label, unlike 26 and 36 where only the next-chapter label clears
                                // it.
                                ExamApplication.tag = 0;
                                parameter.putInt("IsReset", 0);
                                if ("再刷一遍".equals(treeElementInfo[1].toString())) {
                                    parameter.putInt("IsReset", 1);
                                    ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                    parameter.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                } else {
                                    parameter.putString("DisplayTitle",
                                            ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                }
                                parameter.putString("SubjectID",
                                        "" + Integer.parseInt(bundle.getString("SubjectID")));
                                // ExamType is fixed to 28 here rather than copied from the intent,
                                // although the value is the same.
                                parameter.putInt("ExamType", 28);
                                parameter.putBoolean("AnalysisModle", true);
                                parameter.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                // HighFrequencyType carries the snapshot currentId0 as an int; the
                                // continue handler instead forwards the HighFrequencyType it
                                // received.
                                parameter.putInt("HighFrequencyType",
                                        ExamApplication.currentId0);
                                // This path builds the intent directly and starts it with request
                                // code 546 instead of going through IntentUtil.
                                Intent intent = new Intent(
                                        mActivity, DisplayAnalysisActivity.class);
                                intent.putExtras(parameter);
                                mActivity.startActivityForResult(intent,
                                        546);
                                mActivity.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                                mActivity.close();
                            }
                            // 高频错题
                            if (type == 27) {
                                ExamApplication.currentId0 = ExamApplication.currentId;
                                ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                Bundle parameter = new Bundle();

                                ExamApplication.tag = 0;
                                parameter.putInt("IsReset", 0);
                                if ("再刷一遍".equals(treeElementInfo[1].toString())) {
                                    parameter.putInt("IsReset", 1);
                                    ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                    parameter.putString("DisplayTitle",
                                            bundle.getString("DisplayTitle"));
                                } else {
                                    parameter.putString(
                                            "DisplayTitle",
                                            ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);
                                }
                                parameter.putString("SubjectID",
                                        "" + Integer.parseInt(bundle.getString("SubjectID")));
                                parameter.putInt("ExamType", 27);
                                parameter.putBoolean("AnalysisModle", true);
                                parameter.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                parameter.putInt("HighFrequencyType",
                                        ExamApplication.currentId0);
                                Intent intent = new Intent(
                                        mActivity, DisplayAnalysisActivity.class);
                                intent.putExtras(parameter);
                                mActivity.startActivityForResult(intent,
                                        546);
                                mActivity.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                                mActivity.close();
                            }


                            // Same handling as the buy button's handler, except it runs only after
                            // a successful submission.
                            if (type == 26 || type == 36) {
                                if ("购买".equals(treeElementInfo[1].toString())|| "续费".equals(treeElementInfo[1].toString())) {
                                    MobclickAgent.onEvent(mActivity,
                                            "V2_5_BuyStart");
                                    Intent intent = new Intent(mActivity,
                                            SecurePayInfo2Activity.class);
                                    intent.putExtra("ExamSiteId",
                                            treeElement.getExamSiteId());
                                    mActivity.startActivityForResult(intent,
                                            273);
                                    mActivity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    mActivity.setResult(Activity.RESULT_OK);
                                    mActivity.finish();
                                } else {
                                    ExamApplication.currentId0 = ExamApplication.currentId;
                                    ExamApplication.treeElementList0 = ExamApplication.treeElementList;
                                    ExamApplication.shengYuTiShu = treeElement.TotalQuestions - treeElement.UserTotalQuestions;
                                    ExamApplication.oldShengYuTiShu = treeElement.TotalQuestions;
                                    Bundle parameter = new Bundle();

                                    if ("继续下一章".equals(treeElementInfo[1].toString())) {
                                        ExamApplication.tag = 0;
                                    }

                                    parameter.putInt("IsReset", 0);
                                    if ("再刷一遍".equals(treeElementInfo[1].toString())) {
                                        parameter.putInt("IsReset", 1);
                                        ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                        parameter.putString("DisplayTitle",
                                                bundle.getString("DisplayTitle"));

                                    } else {
                                        parameter.putString("DisplayTitle",
                                                ((TreeElementInfo) treeElementInfo[0]).ExamSiteName);

                                    }
                                    parameter.putString("SubjectID",
                                            "" + Integer.parseInt(bundle.getString("SubjectID")));
                                    parameter.putBoolean("AnalysisModle", true);
                                    parameter.putString("ParseMark",
                                            "SpecialExercisePaperResult");
                                    parameter.putString("ExamSiteId",
                                            ExamApplication.currentId0 + "");
                                    parameter.putInt("ExamType",
                                            mActivity.getIntent().getExtras()
                                                    .getInt("ExamType"));
                                    IntentUtil.startDisplayAnalysisActivity(mActivity,
                                            parameter);

                                    mActivity.overridePendingTransition(
                                            R.anim.animation_right_in,
                                            R.anim.animation);
                                    mActivity.close();
                                }
                            }

                        } else {
                            // On failure nothing changes and the user stays on this screen to
                            // retry.
                            MyToast.show(mActivity, "看题记录保存失败", Toast.LENGTH_SHORT);
                        }

                    };
                }, mActivity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 继续看题
        mBtnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue button: resumes the current section rather than moving to the next
                // node.
                Utils.submitAnalysisPapers(new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        super.handleMessage(msg);

                        if (msg.what == 136) {
                            Bundle bundle = mActivity.getIntent().getExtras();
                            int type = bundle.getInt("ExamType");

                            if (type == 26 || type == 36) {
                                // Continue restores the remaining count that setData computed, so
                                // the next screen starts from where this one stopped.
                                ExamApplication.shengYuTiShu = remainQuesiton;
                                Bundle parameter = new Bundle();
                                parameter.putString("SubjectID",
                                        "" + Integer.parseInt(bundle.getString("SubjectID")));
                                parameter.putString("DisplayTitle",
                                        bundle.getString("DisplayTitle"));
                                parameter.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                // Unlike the next button, ExamSiteId comes from the incoming
                                // intent, normalised through parseInt the same way as SubjectID.
                                parameter.putString("ExamSiteId",
                                        ""
                                                + Integer.parseInt(bundle.getString("ExamSiteId")));

                                // A count of 0 turns continue into a restart: with oldShengYuTiShu
                                // 40, shengYuTiShu becomes 40 and IsReset is 1; otherwise IsReset
                                // is 0 and the count stays.
                                if (ExamApplication.shengYuTiShu == 0) {
                                    parameter.putInt("IsReset", 1);
                                    ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                } else {
                                    parameter.putInt("IsReset", 0);
                                }

                                parameter.putBoolean("AnalysisModle", true);
                                parameter.putInt("ExamType",
                                        mActivity.getIntent().getExtras()
                                                .getInt("ExamType"));

                                IntentUtil.startDisplayAnalysisActivity(mActivity,
                                        parameter);

                                mActivity.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                                mActivity.close();

                            }
                            // 高频考点
                            else if (type == 28) {
                                ExamApplication.shengYuTiShu = remainQuesiton;
                                Bundle parameter = new Bundle();
                                parameter.putString("SubjectID",
                                        "" + Integer.parseInt(bundle.getString("SubjectID")));
                                if (ExamApplication.shengYuTiShu == 0) {
                                    parameter.putInt("IsReset", 1);
                                    ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                } else {
                                    parameter.putInt("IsReset", 0);
                                }
                                parameter.putInt("ExamType", 28);
                                parameter.putString("DisplayTitle",
                                        bundle.getString("DisplayTitle"));
                                parameter.putBoolean("AnalysisModle", true);
                                parameter.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                parameter.putInt("HighFrequencyType",
                                        bundle.getInt("HighFrequencyType"));
                                // Started with request code 546, the same as the next button's
                                // high-frequency path.
                                Intent intent = new Intent(
                                        mActivity,
                                        DisplayAnalysisActivity.class);
                                intent.putExtras(parameter);
                                mActivity.startActivityForResult(intent,
                                        546);
                                mActivity.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                                mActivity.close();
                            }
                            // 高频错题
                            else if (type == 27) {
                                ExamApplication.shengYuTiShu = remainQuesiton;
                                Bundle parameter = new Bundle();
                                parameter.putString("SubjectID",
                                        "" + Integer.parseInt(bundle.getString("SubjectID")));
                                if (ExamApplication.shengYuTiShu == 0) {
                                    parameter.putInt("IsReset", 1);
                                    ExamApplication.shengYuTiShu = ExamApplication.oldShengYuTiShu;
                                } else {
                                    parameter.putInt("IsReset", 0);
                                }
                                parameter.putInt("ExamType", 27);
                                parameter.putString("DisplayTitle",
                                        bundle.getString("DisplayTitle"));
                                parameter.putBoolean("AnalysisModle", true);
                                parameter.putString("ParseMark",
                                        "SpecialExercisePaperResult");
                                parameter.putInt("HighFrequencyType",
                                        bundle.getInt("HighFrequencyType"));
                                Intent intent = new Intent(
                                        mActivity,
                                        DisplayAnalysisActivity.class);
                                intent.putExtras(parameter);
                                mActivity.startActivityForResult(intent,
                                        546);
                                mActivity.overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                                mActivity.close();
                            }

                        } else {
                            // Same failure toast as the next button; the screen stays as it is.
                            MyToast.show(mActivity, "看题记录保存失败", Toast.LENGTH_SHORT);
                        }

                    };
                }, mActivity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned after onCreateView; the listeners read mActivity only when clicked, by which
        // time it is set. A host of any other class throws ClassCastException here.
        mActivity = (DisplayAnalysisActivity) getActivity();

    }


    @Override
    public void setData() {
        // Utils.getAnalysisRemainQuesiton turns the shared shengYuTiShu into the count that drives
        // every branch below.
        remainQuesiton = Utils.getAnalysisRemainQuesiton(ExamApplication.shengYuTiShu);
        Bundle b = mActivity.getIntent().getExtras();
        int type = b.getInt("ExamType");
        // The title defaults to 专项智能 and becomes 教材同步 for every type except 36, so type 26 shows
        // 教材同步.
        String title = "专项智能";
        if (type != 36) {
            title = "教材同步";
        }
        if (type == 26 || type == 36) {

            // tag == 0 selects the progress-message branch; the else branch keeps the self-study
            // title unless a finish message replaces it.
            if (ExamApplication.tag == 0) {
                // Finished section: the restore and next-node lookup happen only on this path.
                if (remainQuesiton == 0) {
                    Utils.setSameNumber();
                    // Copies the snapshot that a click handler took back into the live position
                    // statics.
                    ExamApplication.currentId = ExamApplication.currentId0;
                    ExamApplication.treeElementList = ExamApplication.treeElementList0;

                    mTvTagInfo.setText("恭喜您：本章已看完，距离成功又进一步！");
                    // Continue is hidden, leaving back-to-list plus whatever the lookup below
                    // enables.
                    mBtnContinue.setVisibility(View.GONE);
                    mBtnBackList.setVisibility(View.VISIBLE);

                    // Looks up the next node for this type; null means there is nowhere to go, so
                    // the next, buy and caption views are hidden.
                    treeElementInfo = Utils.getTreeElementInfo(type);

                    if (treeElementInfo == null) {
                        mBtnNext.setVisibility(View.GONE);
                        mBtnBuy.setVisibility(View.GONE);
                        mTvTagInfo1.setVisibility(View.GONE);
                    } else {
                        mBtnNext.setVisibility(View.VISIBLE);
                        // The caption stays hidden by default and is shown only alongside the buy
                        // button.
                        mTvTagInfo1.setVisibility(View.GONE);
                        treeElement = (TreeElementInfo) treeElementInfo[0];
                        mTvTagInfo1.setText("下一章" + "\n" + treeElement.getExamSiteName());
                        mBtnNext.setText(treeElementInfo[1].toString());
                        // For buy or renew the buy button replaces the next button, and the
                        // caption names the locked next chapter.
                        if (treeElementInfo[1].toString().equals("购买") || treeElementInfo[1].toString().equals("续费")) {
                            mBtnBuy.setVisibility(View.VISIBLE);
                            mBtnNext.setVisibility(View.GONE);
                            mTvTagInfo1.setVisibility(View.VISIBLE);

                        }
                        // The go-again label replaces the chapter message with the
                        // all-chapters-done message.
                        if (treeElementInfo[1].toString().equals("再刷一遍")) {
                            mTvTagInfo.setText("恭喜您，全部章节已看完，获得学霸称号！");
                        }
                    }
                } else if (remainQuesiton <= 15) {
                    mBtnContinue.setText("继续看题");
                    mBtnBackList.setVisibility(View.VISIBLE);
                    mTvTagInfo.setText("还剩 " + remainQuesiton + "道题，马上达到终点，加油！");
                } else {
                    mBtnContinue.setText("继续看题");
                    mBtnBackList.setVisibility(View.VISIBLE);
                    mTvTagInfo.setText(title + "\n自学模式");
                }

            } else {
                // The title is set first and is overwritten only when the section is finished and
                // the label is next chapter, go again, buy or renew.
                mTvTagInfo.setText(title + "\n自学模式");
                if (remainQuesiton == 0) {
                    Utils.setSameNumber();
                    ExamApplication.currentId = ExamApplication.currentId0;
                    ExamApplication.treeElementList = ExamApplication.treeElementList0;

                    mBtnContinue.setVisibility(View.GONE);
                    mBtnBackList.setVisibility(View.VISIBLE);

                    // Same next-node lookup as the tag == 0 branch; on null only the next button
                    // and the caption are hidden.
                    treeElementInfo = Utils.getTreeElementInfo(type);

                    if (treeElementInfo == null) {
                        mBtnNext.setVisibility(View.GONE);
                        mTvTagInfo1.setVisibility(View.GONE);
                    } else {
                        mBtnNext.setVisibility(View.VISIBLE);
                        mTvTagInfo1.setVisibility(View.GONE);

                        treeElement = (TreeElementInfo) treeElementInfo[0];
                        // Here the caption starts with the label itself instead of the fixed 下一章
                        // prefix.
                        mTvTagInfo1.setText(treeElementInfo[1].toString() + "\n" + treeElement.getExamSiteName());
                        mBtnNext.setText(treeElementInfo[1].toString());
                        if (treeElementInfo[1].toString().equals("继续下一章")) {
                            mTvTagInfo.setText("恭喜您：本章已看完，距离成功又进一步！");
                        }
                        if (treeElementInfo[1].toString().equals("再刷一遍")) {
                            mTvTagInfo.setText("恭喜您，全部章节已看完，获得学霸称号！");
                        }
                        if (treeElementInfo[1].toString().equals("购买") || treeElementInfo[1].toString().equals("续费")) {
                            mTvTagInfo.setText("恭喜您：本章已看完，距离成功又进一步！");
                            mBtnBuy.setVisibility(View.VISIBLE);
                            mBtnNext.setVisibility(View.GONE);
                            mTvTagInfo1.setVisibility(View.VISIBLE);

                        }

                    }
                } else if (remainQuesiton <= 15) {
                    mBtnContinue.setText("继续看题");
                    mBtnBackList.setVisibility(View.VISIBLE);
                    mTvTagInfo.setText(title + "\n自学模式");
                } else {
                    mBtnContinue.setText("继续看题");
                    mBtnBackList.setVisibility(View.VISIBLE);
                    mTvTagInfo.setText(title + "\n自学模式");
                }
            }
        } else {
            // High-frequency points use Utils.getSpecialTreeElementInfo, which takes no type, and
            // the next button's text is fixed to 继续下部分 unless the label is go again.
            if (type == 28) {
                if (remainQuesiton == 0) {
                    Utils.setSameNumber();
                    ExamApplication.currentId = ExamApplication.currentId0;
                    ExamApplication.treeElementList = ExamApplication.treeElementList0;

                    mBtnContinue.setVisibility(View.GONE);
                    mBtnBackList.setVisibility(View.VISIBLE);

                    treeElementInfo = Utils.getSpecialTreeElementInfo();

                    if (treeElementInfo == null) {
                        mBtnNext.setVisibility(View.GONE);
                        mTvTagInfo1.setVisibility(View.GONE);
                    } else {
                        mBtnNext.setVisibility(View.VISIBLE);
                        mTvTagInfo1.setVisibility(View.GONE);
                        treeElement = (TreeElementInfo) treeElementInfo[0];
                        mTvTagInfo.setText("高频考点" + "\n自学模式");
                        mBtnNext.setText("继续下部分");
                        // Go again swaps in the all-points-done message and matching button text.
                        if (treeElementInfo[1].toString().equals("再刷一遍")) {
                            mTvTagInfo.setText("恭喜您，高频考点已看完，新一代的学霸就是你！");
                            mBtnNext.setText("再刷一遍");
                        }
                    }
                } else {
                    mBtnContinue.setText("继续看题");
                    mBtnBackList.setVisibility(View.VISIBLE);
                    mTvTagInfo.setText("高频考点" + "\n自学模式");
                }
            } else if (type == 27) {
                if (remainQuesiton == 0) {
                    Utils.setSameNumber();
                    ExamApplication.currentId = ExamApplication.currentId0;
                    ExamApplication.treeElementList = ExamApplication.treeElementList0;

                    mBtnContinue.setVisibility(View.GONE);
                    mBtnBackList.setVisibility(View.VISIBLE);

                    treeElementInfo = Utils
                            .getSpecialTreeElementInfo();

                    if (treeElementInfo == null) {
                        mBtnNext.setVisibility(View.GONE);
                        mTvTagInfo1.setVisibility(View.GONE);
                    } else {
                        mBtnNext.setVisibility(View.VISIBLE);
                        mTvTagInfo1.setVisibility(View.GONE);
                        treeElement = (TreeElementInfo) treeElementInfo[0];
                        mTvTagInfo.setText("高频错题" + "\n自学模式");
                        mBtnNext.setText("继续下部分");
                        if (treeElementInfo[1].toString().equals("再刷一遍")) {
                            mTvTagInfo.setText("恭喜您，高频错题已看完，新一代的学霸就是你！");
                            mBtnNext.setText("再刷一遍");
                        }
                    }
                } else {
                    mBtnContinue.setText("继续看题");
                    mBtnBackList.setVisibility(View.VISIBLE);
                    mTvTagInfo.setText("高频错题" + "\n自学模式");
                }
            }
        }
    }

    /**
     * This override and the ones beside it only delegate to the superclass.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
