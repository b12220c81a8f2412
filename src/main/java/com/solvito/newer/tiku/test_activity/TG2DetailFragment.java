/*
 * Shows a student's progress screen for one subject's practice-question product, and launches the
 * practice, wrong-answer, favourites, review and purchase screens from it. On activity creation it
 * fetches the product detail into info through GetTongGuanBiShuaDetail; mTongGuanHandler then
 * either shows the empty layout or, when the product is owned, starts GetData, whose handler fills
 * the statistics from mInfo. Each Runnable only parses JSON and posts SUCCESS or FAILED to its own
 * Handler, and every view change happens inside handleMessage. onResume refetches GetData once
 * info says the product is bought, and clearData resets the server record through ResetData before
 * refetching.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.TG2DetailClearDialog;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TG2Detail2Info;
import com.solvito.tiku.info.Tg2DetailInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The click handlers and clearData read mInfo and info, so they expect the matching fetch to have
 * succeeded first.
 */
public class TG2DetailFragment extends Fragment implements View.OnClickListener {
    private View mainView;
    private TextView zuoti_num;
    private TextView right_rate;
    private TextView time;
    private RelativeLayout lianxi1;
    private RelativeLayout lianxi2;
    private LinearLayout xiaoxiaole;
    private LinearLayout shoucang;
    private LinearLayout pingjia_btn;
    private RelativeLayout mainlayout;
    private RelativeLayout empty_layout;
    private TextView buy_btn;
    /**
     * Statistics from the last successful GetData call; a new object replaces it on each success.
     */
    private TG2Detail2Info mInfo;
    private TextView lianxi1_tv;
    private TextView lianxi2_tv;
    private TextView ErrorCount;
    private TextView FavorCount;
    /**
     * Host activity, used by the SUCCESS branch of mGetDataHandler to set the header image.
     */
    private TG2DetailActivity mMainActivity;
    private MyDialog mMyDialog;
    /**
     * Subject id inserted into every request URL and passed on to each launched practice screen.
     */
    private int mSubjectId;
    /**
     * SUCCESS and FAILED are the message codes that all three handlers switch on.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Product detail from GetTongGuanBiShuaDetail; it stays null until that call succeeds, which
     * is why onResume checks it.
     */
    private Tg2DetailInfo info;
    private TextView empty_tv;

    /**
     * Empty constructor for the framework to rebuild the fragment; onCreateView then restores the
     * activity and subject id from the arguments.
     */
    public TG2DetailFragment() {
    }

    /**
     * The activity must be a TG2DetailActivity or the cast throws; the subject id also goes into
     * the arguments so it survives recreation.
     */
    public TG2DetailFragment(Activity activity, int subjectId) {
        this.mMainActivity = (TG2DetailActivity) activity;
        this.mSubjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the root element are not applied
        // from a container.
        mainView = inflater.inflate(R.layout.activity_tg2_detail2, null);
        // A null activity means the empty constructor was used, so both values are read back from
        // the arguments written by the other constructor.
        if (mMainActivity == null) {
            mMainActivity = (TG2DetailActivity) getActivity();
            mSubjectId = getArguments().getInt("SubjectID");
        }
        initView();
        return mainView;
    }

    private void initView() {
        // The loading dialog is created here because onActivityCreated and every handler use it
        // after the view exists.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        zuoti_num = mainView.findViewById(R.id.zuoti_num);
        right_rate = mainView.findViewById(R.id.right_rate);
        time = mainView.findViewById(R.id.time);
        lianxi1 = mainView.findViewById(R.id.lianxi1);
        lianxi2 = mainView.findViewById(R.id.lianxi2);
        xiaoxiaole = mainView.findViewById(R.id.xiaoxiaole);
        shoucang = mainView.findViewById(R.id.shoucang);
        pingjia_btn = mainView.findViewById(R.id.pingjia_btn);
        lianxi1_tv = mainView.findViewById(R.id.lianxi1_tv);
        lianxi2_tv = mainView.findViewById(R.id.lianxi2_tv);
        ErrorCount = mainView.findViewById(R.id.ErrorCount);
        FavorCount = mainView.findViewById(R.id.FavorCount);
        mainlayout = mainView.findViewById(R.id.mainlayout);
        empty_layout = mainView.findViewById(R.id.empty_layout);
        buy_btn = mainView.findViewById(R.id.buy_btn);
        empty_tv = mainView.findViewById(R.id.empty_tv);

        // This fragment handles clicks for all six controls through the single onClick switch.
        lianxi1.setOnClickListener(this);
        lianxi2.setOnClickListener(this);
        xiaoxiaole.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        pingjia_btn.setOnClickListener(this);
        buy_btn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog stays up until mTongGuanHandler dismisses it on either outcome.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetTongGuanBiShuaDetail());
    }

    @Override
    public void onClick(View v) {
        // The four practice entries all open DisplayPapersActivity with the same PaperId and
        // ParseMark; only ExamType and the title differ.
        switch (v.getId()) {
            case R.id.lianxi1:
                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", mSubjectId);
                // The title depends on VersionConfig.getSubjectParent(): one id gets the 1000
                // text, eight listed ids get the 200 text and all others the 500 text, matching
                // the totals shown in lianxi1_tv.
                if (VersionConfig.getSubjectParent() == 804) {
                    bundle.putString("DisplayTitle", "通关必刷1000题");
                } else if (VersionConfig.getSubjectParent() == 8
                        || VersionConfig.getSubjectParent() == 532
                        || VersionConfig.getSubjectParent() == 58
                        || VersionConfig.getSubjectParent() == 435
                        || VersionConfig.getSubjectParent() == 443
                        || VersionConfig.getSubjectParent() == 795
                        || VersionConfig.getSubjectParent() == 515
                        || VersionConfig.getSubjectParent() == 649) {
                    bundle.putString("DisplayTitle", "通关必刷200题");
                } else {
                    bundle.putString("DisplayTitle", "通关必刷500题");
                }
                // PaperId comes from mInfo, so this needs a completed GetData call.
                bundle.putInt("PaperId", mInfo.PaperId);
                // ExamType 500 here and 501 in the second entry is the only difference between the
                // two practice entries.
                bundle.putInt("ExamType", 500);
                bundle.putString("ParseMark", "PaperResult");
                Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
                intent.putExtras(bundle);
                // Request code 546 is shared by all four practice launches; onActivityResult does
                // not look at the code.
                startActivityForResult(intent, 546);
                break;
            case R.id.lianxi2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("SubjectID", mSubjectId);
                if (VersionConfig.getSubjectParent() == 804) {
                    bundle2.putString("DisplayTitle", "通关必刷1000题");
                } else if (VersionConfig.getSubjectParent() == 8
                        || VersionConfig.getSubjectParent() == 532
                        || VersionConfig.getSubjectParent() == 58
                        || VersionConfig.getSubjectParent() == 435
                        || VersionConfig.getSubjectParent() == 443
                        || VersionConfig.getSubjectParent() == 795
                        || VersionConfig.getSubjectParent() == 515
                        || VersionConfig.getSubjectParent() == 649) {
                    bundle2.putString("DisplayTitle", "通关必刷200题");
                } else {
                    bundle2.putString("DisplayTitle", "通关必刷500题");
                }
                bundle2.putInt("PaperId", mInfo.PaperId);
                bundle2.putInt("ExamType", 501);
                bundle2.putString("ParseMark", "PaperResult");
                Intent intent2 = new Intent(getActivity(), DisplayPapersActivity.class);
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, 546);
                break;
            case R.id.xiaoxiaole:
                // With no wrong answers there is nothing to practise, so a toast is shown instead
                // of opening a screen.
                if (mInfo.ErrorCount > 0) {
                    Bundle b2 = new Bundle();
                    b2.putInt("SubjectID", mSubjectId);
                    if (VersionConfig.getSubjectParent() == 804) {
                        b2.putString("DisplayTitle", "通关必刷错题练习");
                    } else {
                        b2.putString("DisplayTitle", "通关必刷错题练习");
                    }
                    b2.putInt("PaperId", mInfo.PaperId);
                    b2.putInt("ExamType", 502);
                    b2.putString("ParseMark", "PaperResult");
                    Intent intent3 = new Intent(getActivity(), DisplayPapersActivity.class);
                    intent3.putExtras(b2);
                    startActivityForResult(intent3, 546);
                } else {
                    ToastUtils.showToast(getActivity(), "暂无错题", 1000);
                }

                break;

            case R.id.shoucang:
                // Same guard as the wrong-answer entry, based on the favourites count.
                if (mInfo.FavorCount > 0) {
                    Bundle b3 = new Bundle();
                    b3.putInt("SubjectID", mSubjectId);
                    if (VersionConfig.getSubjectParent() == 804) {
                        b3.putString("DisplayTitle", "通关必刷收藏练习");
                    } else {
                        b3.putString("DisplayTitle", "通关必刷收藏练习");
                    }
                    b3.putInt("PaperId", mInfo.PaperId);
                    b3.putInt("ExamType", 503);
                    b3.putString("ParseMark", "PaperResult");
                    Intent intent4 = new Intent(getActivity(), DisplayPapersActivity.class);
                    intent4.putExtras(b3);
                    startActivityForResult(intent4, 546);
                } else {
                    ToastUtils.showToast(getActivity(), "暂无收藏", 1000);
                }
                break;

            case R.id.pingjia_btn:
                // Opens the review screen; a RESULT_OK coming back hides pingjia_btn in
                // onActivityResult.
                Intent startTestTG = new Intent(getActivity(), TG2ParseActivity.class);
                startTestTG.putExtra("ProjectId", "0");
                startActivityForResult(startTestTG, 273);
                break;
            case R.id.buy_btn:
                // Started through the activity rather than with startActivityForResult, so no
                // result comes back to this fragment.
                Intent startBuy = new Intent(getActivity(), TG2Activity.class);
                getActivity().startActivity(startBuy);
                break;
        }
        // Reports the click to the analytics helper after every case, including clicks that only
        // showed a toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first detail load info is null, so the first resume does not fetch twice;
        // later resumes, such as returning from a practice screen, refresh the counts for owned
        // products.
        if (info != null && info.IsBuy)
            Utils.executeTask(new GetData());
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroy() {
        // Drops queued GetData results so the SUCCESS branch does not update views after the
        // fragment is destroyed.
        if (mGetDataHandler != null) {
            mGetDataHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Fetches the user's statistics for mSubjectId and stores them in mInfo before posting the
     * outcome to mGetDataHandler.
     */
    class GetData implements Runnable {

        @Override
        public void run() {
            // getString needs an attached fragment, so the run stops when the fragment has been
            // detached.
            if (!isAdded()) return;
            String url = getString(R.string.url_tgbs_GetData, mSubjectId + "");
            try {
                HttpDownload http = new HttpDownload(url);
                String json = http.getContent();
                JSONObject soJson = new JSONObject(json);
                // Only MsgCode 1 counts as success; any other code, and any network or JSON
                // exception, ends as FAILED.
                if (soJson.optInt("MsgCode") == 1) {
                    // mInfo is set before the message is sent, so handleMessage reads the new
                    // values.
                    mInfo = new TG2Detail2Info();
                    mInfo.UserId = soJson.optInt("UserId");
                    mInfo.PaperId = soJson.optInt("PaperId");
                    mInfo.QuestionCount = soJson.optInt("QuestionCount");
                    mInfo.ErrorCount = soJson.optInt("ErrorCount");
                    mInfo.FavorCount = soJson.optInt("FavorCount");
                    mInfo.RightRatio = soJson.optDouble("RightRatio");
                    mInfo.BGImg = soJson.optString("BGImg");
                    mInfo.IsReview = soJson.optBoolean("IsReview");
                    mInfo.UniqueQuestionCount = soJson.optInt("UniqueQuestionCount");
                    mInfo.QuestionTime = soJson.optInt("QuestionTime");
                    mInfo.UserId = soJson.optInt("UserId");
                    mGetDataHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mGetDataHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mGetDataHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the GetData outcome; SUCCESS shows the main layout and copies mInfo into the views,
     * while FAILED only closes the dialog.
     */
    private Handler mGetDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    mainlayout.setVisibility(View.VISIBLE);
                    empty_layout.setVisibility(View.GONE);
                    if (mInfo != null) {
                        zuoti_num.setText(mInfo.QuestionCount + "");
                        Double rate = mInfo.RightRatio;
                        // intValue truncates the ratio, so 87.9 is shown as 87.
                        right_rate.setText(rate.intValue() + "");
                        // Average time per question: QuestionTime 300 and QuestionCount 120 give
                        // 2.5, shown as 2; 50 and 120 give 0.41, which becomes 0 and is shown as
                        // 1. When both are 0 the quotient is NaN, intValue gives 0, and 1 is shown
                        // as well.
                        Double sh = Double.valueOf(mInfo.QuestionTime * 1.0 / mInfo.QuestionCount);
                        int ti = sh.intValue();
                        if (ti > 0) {
                            time.setText(ti + "");
                        } else {
                            time.setText(1 + "");
                        }
                        // Uses the same subject-parent split as the titles in onClick, so with 37
                        // unique questions answered the text reads 37/1000, 37/200 or 37/500.
                        if (VersionConfig.getSubjectParent() == 804) {
                            lianxi1_tv.setText(mInfo.UniqueQuestionCount + "/1000");
                        } else if (VersionConfig.getSubjectParent() == 8
                                || VersionConfig.getSubjectParent() == 532
                                || VersionConfig.getSubjectParent() == 58
                                || VersionConfig.getSubjectParent() == 435
                                || VersionConfig.getSubjectParent() == 443
                                || VersionConfig.getSubjectParent() == 795
                                || VersionConfig.getSubjectParent() == 515
                                || VersionConfig.getSubjectParent() == 649) {
                            lianxi1_tv.setText(mInfo.UniqueQuestionCount + "/200");
                        } else {
                            lianxi1_tv.setText(mInfo.UniqueQuestionCount + "/500");

                        }
                        ErrorCount.setText(mInfo.ErrorCount + "道");
                        FavorCount.setText(mInfo.FavorCount + "道");
                        // The background image URL from the response is passed to the host
                        // activity for its header.
                        mMainActivity.setHeadIcon(mInfo.BGImg);
                        // Once a review is recorded the review button stays hidden;
                        // onActivityResult also hides it after a RESULT_OK.
                        if (mInfo.IsReview) {
                            pingjia_btn.setVisibility(View.GONE);
                        } else {
                            pingjia_btn.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case FAILED:
                    // On failure the layouts keep whatever visibility they already had.
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    break;
            }
        }

    };

    /**
     * Fetches the product detail for mSubjectId into info; mTongGuanHandler uses the result to
     * decide what this screen shows.
     */
    class GetTongGuanBiShuaDetail implements Runnable {

        @Override
        public void run() {

            String url = getString(R.string.url_GetTongGuanBiShuaDetail, mSubjectId + "");

            try {
                HttpDownload http = new HttpDownload(url);
                String json = http.getContent();
                JSONObject soJson = new JSONObject(json);

                // A missing MsgCode reads as 0 through optInt and so is treated as a failure.
                if (soJson.optInt("MsgCode") == 1) {
                    info = new Tg2DetailInfo();

                    info.IsBuy = soJson.optBoolean("IsBuy");
                    info.IsVipPrivilege = soJson.optBoolean("IsVipPrivilege");
                    info.IsTodayRegisterUser = soJson.optBoolean("IsTodayRegisterUser");
                    info.ProductId = soJson.optInt("ProductId");
                    info.SubjectParentId = soJson.optInt("SubjectParentId");
                    info.SubjectId = soJson.optInt("SubjectId");
                    info.Title = soJson.optString("Title");
                    info.SubTitle = soJson.optString("SubTitle");
                    info.SellPrice = soJson.optDouble("SellPrice");
                    info.CouponPrice = soJson.optDouble("CouponPrice");
                    info.SaleCount = soJson.optInt("SaleCount");
                    info.ExpireMonth = soJson.optInt("ExpireMonth");
                    info.BannerImageUrl = soJson.optString("BannerImageUrl");
                    info.EvaluationCount = soJson.optInt("EvaluationCount");
                    info.EvaluationCountTitle = soJson.optString("EvaluationCountTitle");
                    info.IsHasEvaluation = soJson.optBoolean("IsHasEvaluation");
                    // The ad list always starts empty; nothing from the response is read into it.
                    info.AdImageUrlList = new ArrayList<>();
                    info.IsHasSubjectProduct = soJson.optBoolean("IsHasSubjectProduct");

                    mTongGuanHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mTongGuanHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mTongGuanHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }
    }

    /**
     * Has three outcomes: product owned, which starts GetData; product offered but not bought,
     * which shows the empty layout with its buy button; and no product or a failed request, which
     * shows the empty layout with a notice and no buy button.
     */
    private Handler mTongGuanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    if (info.IsHasSubjectProduct) {
                        if (info.IsBuy) {
                            Utils.executeTask(new GetData());
                        } else {
                            // The empty layout keeps the text and buy button defined in the
                            // layout, so the user can go to the purchase screen.
                            mainlayout.setVisibility(View.GONE);
                            empty_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mainlayout.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);
                        empty_tv.setText("该科目暂无上线");
                        buy_btn.setVisibility(View.GONE);
                    }
                    break;
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // A failed request shows the same notice as a subject without a product.
                    mainlayout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    empty_tv.setText("该科目暂无上线");
                    buy_btn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The request code is not checked, so a RESULT_OK from any launched screen hides the review
     * button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is a static Activity constant, here read through the activity instance.
        if (resultCode == getActivity().RESULT_OK) {
            pingjia_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to clear the user's record for mSubjectId and posts the outcome to
     * mResetHandler.
     */
    class ResetData implements Runnable {
        @Override
        public void run() {
            // Same detachment guard as GetData, since getString needs the fragment to be attached.
            if (!isAdded()) return;
            String url = getString(R.string.url_tgbs_ResetData, mSubjectId + "");
            try {
                HttpDownload http = new HttpDownload(url);
                String json = http.getContent();
                JSONObject soJson = new JSONObject(json);
                if (soJson.optInt("MsgCode") == 1) {
                    mResetHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mResetHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mResetHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * On SUCCESS it clears two cached preference entries and reloads the statistics; on FAILED it
     * only shows a toast.
     */
    private Handler mResetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // mMyDialog is not null-checked here; it is set in initView, and ResetData is
                    // only started from clearData after the dialog is shown.
                    mMyDialog.dismiss();
                    ToastUtils.showToast(getActivity(), "清空记录成功", 1000);
                    // Both cached entries are blanked using ids from ExamApplication, not
                    // mSubjectId, so that stored data does not outlive the server reset.
                    MySharedPreferences.getMySharedPreferences(getActivity()).setValue("TG_Json" + ExamApplication.subjectParentId, "");
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue(ExamApplication.subjectParentId + "tongguan_json" + ExamApplication.getSubjectID(), "");
                    // Reloads mInfo so the counts shown drop to the server's values after the
                    // reset.
                    Utils.executeTask(new GetData());
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(getActivity(), "清空记录失败", 1000);
                    break;

            }
        }

    };

    /**
     * Needs info from a successful detail load; the reset is offered only when the product exists
     * and is bought, and the other cases just show a toast.
     */
    public void clearData() {
        if (info.IsHasSubjectProduct) {
            if (info.IsBuy) {
                // The reset runs only after the user confirms in TG2DetailClearDialog; its
                // listener shows the progress dialog, which mResetHandler later dismisses.
                new TG2DetailClearDialog(getActivity(), new TG2DetailClearDialog.Listener() {
                    @Override
                    public void clear() {
                        mMyDialog.setTextTip("正在清空记录");
                        mMyDialog.show();
                        Utils.executeTask(new ResetData());
                    }
                }).show();
            } else {
                ToastUtils.showToast2(getActivity(), "暂未购买", Toast.LENGTH_SHORT);
            }

        } else {
            ToastUtils.showToast2(getActivity(), "暂未上线", Toast.LENGTH_SHORT);
        }
    }

    /**
     * This override and the ones after it call the superclass and then pass the matching lifecycle
     * event to the analytics helper.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Visibility hints are reported as well, so the analytics helper can also track this fragment
     * when it is shown as a page in a pager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
