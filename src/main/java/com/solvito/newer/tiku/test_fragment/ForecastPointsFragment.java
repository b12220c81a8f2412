/*
 * Shows a forecast-score report for one subject: a tree list of report items plus animated
 * counters, a score line chart and a distribution curve. onCreateView runs initView and then
 * initData, which shows any report JSON cached in shared preferences and then queues
 * StandardReportRunnable to fetch a fresh copy; new data reaches the list through handler.
 * onActivityCreated fills mDataReportInfo, either from the content given to the constructor or
 * from a download in PredictScoreRunnable, and parseDataReportJson then calls refreshView to
 * animate the numbers. The scroll listener starts the line chart, the distribution curve and the
 * bottom counters once each, when their panels first come fully into view.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ReportTreeViewAdapter;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DataReportInfo;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CavasBgView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.NormalDistributionView;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.tiku.view.ScoreLineChartView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastPointsFragment extends Fragment {

    /**
     * Both background views get the subject's full score through setScoreTaltal, first from
     * PreUserManger in onActivityCreated and again once the report is parsed.
     */
    private CavasBgView mCavasBgView;
    private CavasBgView mCavasBgView1;
    private ScoreLineChartView mScoreLineChartView;
    private NormalDistributionView mNormalDistributionView;
    private ColorImageView mTitleBg;
    private ColorTextView mNoText1;
    private ColorTextView mNoText2;
    private ColorTextView mTitleText1;
    private RunningTextView mTitleText2;
    private ColorTextView mTitleText3;

    private RunningTextView mAllTopOne;
    private RunningTextView mMyRank1;
    private RunningTextView mMyRank1Totle;

    private RunningTextView mQuestionNumber;
    private RunningTextView mCorrectRate;
    private RunningTextView mAllQuestionNumber;

    private RunningTextView mMyRank2;
    private RunningTextView mMyRank2Totle;

    private ColorTextView mForecastDataFen;
    private RunningTextView mDurationDay;
    private RunningTextView mDurationLen;
    private RunningTextView mDurationLenUnit;
    private RunningTextView mExamCount;

    private ColorTextView mGeneratorDate;

    private SlidingUpPanelLayout mLayout;
    public MyScrollView scrollView;

    private DataReportInfo mDataReportInfo;

    /**
     * One-shot flags for the scroll listener: each turns false the first time its panel comes into
     * view, so its animation starts only once per fragment instance.
     */
    private boolean mYuceFenPanel_Flag = true;
    private boolean mYuceFenFenBuPanel_Flag = true;
    private boolean mBottom_Flag = true;

    private ColorLinearLayout mYuceFenPanel;
    private ColorLinearLayout mYuceFenFenBuPanel;
    private ColorLinearLayout mBottom;
    private LinearLayout mYuceFenFenbuPanelTitle;

    private MySharedPreferences mMySharedPreferences;

    /**
     * PredictScore values from UserPredictScoreList, in JSON order, passed to
     * mScoreLineChartView.setData.
     */
    private ArrayList<Float> arrayList = new ArrayList<Float>();

    private int mSubjecId;
    private int mUserID;
    /**
     * Report JSON read from the cache in initData; an empty string means nothing was cached.
     * StandardReportRunnable compares the download against it to decide whether the list needs
     * rebuilding.
     */
    private String value = "";

    private List<TreeElementInfo> mList;

    private ReportTreeViewAdapter mTreeViewAdapter;
    public ListView mListView;

    private StandardReportInfo mStandardReportInfo;
    private String mContent;
    private MyDialog mMyDialog;

    /**
     * Message codes for handler. Only Success changes anything; Failed messages reach
     * handleMessage and are not acted on there.
     */
    private final int Success = 273;
    private final int Failed = 546;
    private int SubjectId = -1;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment. It fills mList in place with clear and addAll instead of assigning a new list,
     * because the adapter keeps a reference to this same mList.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Success) {
                @SuppressWarnings("unchecked")
                List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
                mList.clear();
                mList.addAll(SpecialFirstList);
                mTreeViewAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * With this constructor mLayout and mContent stay null, so onActivityCreated downloads the
     * report and the sliding-panel hookup is skipped.
     */
    public ForecastPointsFragment() {
    }

    /**
     * A non-empty mContent is parsed directly in onActivityCreated, which saves the
     * PredictScoreRunnable download; mLayout is handed the scroll view later so the panel scrolls
     * along with it.
     */
    public ForecastPointsFragment(SlidingUpPanelLayout mLayout, String mContent) {
        this.mLayout = mLayout;
        this.mContent = mContent;
    }

    /**
     * The listeners registered here use fields that are assigned further down, such as
     * mYuceFenPanel, mBottom and mForecastDataFen; their callbacks fire only after later scrolling
     * or drawing.
     */
    private void initView(View view) {
        mTitleBg = (ColorImageView) view.findViewById(R.id.title_bg);
        mNoText1 = (ColorTextView) view.findViewById(R.id.no_text1);
        mNoText2 = (ColorTextView) view.findViewById(R.id.no_text2);
        mTitleText1 = (ColorTextView) view.findViewById(R.id.title_text1);
        mTitleText2 = (RunningTextView) view.findViewById(R.id.title_text2);
        // The predicted score counter is formatted with pattern "0", while the other counters get
        // "#" just before they play.
        mTitleText2.setFormat("0");
        mTitleText3 = (ColorTextView) view.findViewById(R.id.title_text3);

        mListView = (ListView) view.findViewById(R.id.list);
        scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        // Each check takes the panel's bottom edge as its window y plus its height and fires once
        // that edge is above the screen height. For example, y 1500 plus height 400 gives 1900,
        // which is below a screen height of 1920, so the action triggers.
        scrollView.setScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {

                if (mYuceFenPanel_Flag) {
                    int[] location = new int[2];
                    mYuceFenPanel.getLocationInWindow(location);
                    int YuceFenPanelRelativeTop = location[1] + mYuceFenPanel.getHeight();
                    if (YuceFenPanelRelativeTop < UiUtil.getScreenHeight()) {
                        mYuceFenPanel_Flag = false;
                        mScoreLineChartView.startDrawLine();
                    }
                }

                if (mYuceFenFenBuPanel_Flag) {
                    int[] location = new int[2];
                    mYuceFenFenBuPanel.getLocationInWindow(location);
                    int YuceFenFenBuPanelRelativeTop = location[1] + mYuceFenFenBuPanel.getHeight();
                    if (YuceFenFenBuPanelRelativeTop < UiUtil.getScreenHeight()) {
                        mYuceFenFenBuPanel_Flag = false;

                        // A negative prediction is passed as 0, so the curve is still drawn with
                        // the subject score and PredictScoreMaxUsers.
                        if (mDataReportInfo.UserPredictScore >= 0) {
                            mNormalDistributionView.setData(mDataReportInfo.SubjectScore, mDataReportInfo.UserPredictScore, mDataReportInfo.PredictScoreMaxUsers);
                            mNormalDistributionView.doDraw();
                        } else {
                            mNormalDistributionView.setData(mDataReportInfo.SubjectScore, 0, mDataReportInfo.PredictScoreMaxUsers);
                            mNormalDistributionView.doDraw();
                        }
                    }
                }


                if (mBottom_Flag) {
                    int[] location = new int[2];
                    mBottom.getLocationInWindow(location);
                    int BottomRelatvieTop = location[1] + mBottom.getHeight();
                    if (BottomRelatvieTop < UiUtil.getScreenHeight()) {
                        mBottom_Flag = false;

                        if (mDataReportInfo.DurationDay >= 0) {
                            mDurationDay.setFormat("#");
                            mDurationDay.playNumber(mDataReportInfo.DurationDay);
                        }

                        if (mDataReportInfo.DurationLen >= 0) {
                            // Under 60 the value is shown in seconds; otherwise integer division
                            // gives whole minutes, so 150 shows as 2 分 and the leftover 30 seconds
                            // are dropped.
                            if (mDataReportInfo.DurationLen < 60) {
                                mDurationLen.setFormat("#");
                                mDurationLenUnit.setText(" 秒");
                                mDurationLen.playNumber(mDataReportInfo.DurationLen);
                            } else {
                                int durationLen = mDataReportInfo.DurationLen / 60;
                                mDurationLen.setFormat("#");
                                mDurationLen.playNumber(durationLen);
                                mDurationLenUnit.setText(" 分");
                            }
                        }

                        if (mDataReportInfo.ExamCount >= 0) {
                            mExamCount.setFormat("#");
                            mExamCount.playNumber(mDataReportInfo.ExamCount);
                        }
                    }
                }
            }
        });

        mAllTopOne = (RunningTextView) view.findViewById(R.id.all_top_one);
        mMyRank1 = (RunningTextView) view.findViewById(R.id.my_rank1);
        mMyRank1Totle = (RunningTextView) view.findViewById(R.id.my_rank1_total);

        mQuestionNumber = (RunningTextView) view.findViewById(R.id.question_number);
        mCorrectRate = (RunningTextView) view.findViewById(R.id.correct_rate);
        mAllQuestionNumber = (RunningTextView) view.findViewById(R.id.all_question_number);

        mMyRank2 = (RunningTextView) view.findViewById(R.id.my_rank2);
        mMyRank2Totle = (RunningTextView) view.findViewById(R.id.my_rank2_total);

        mCavasBgView = (CavasBgView) view.findViewById(R.id.cavas_bg_view);
        mScoreLineChartView = (ScoreLineChartView) view.findViewById(R.id.score_line_chart_view);

        mCavasBgView1 = (CavasBgView) view.findViewById(R.id.cavas_bg_view1);
        mNormalDistributionView = (NormalDistributionView) view.findViewById(R.id.normal_distribution_view);
        // Runs when the curve has finished drawing. It moves the mForecastDataFen label so that it
        // sits beside the curve at a height proportional to the predicted score.
        mNormalDistributionView.setListener(new NormalDistributionView.Listener() {
            @Override
            public void OnComplete() {
                if (mDataReportInfo.UserPredictScore > 0) {

                    int mYuceFenPanelTitleHeitht = mYuceFenFenbuPanelTitle.getHeight();

                    int mNormalDistributionPanelHeight = mNormalDistributionView.getHeight();
                    // The curve spans 5/6 of the panel height: a 600 px panel gives preY = 500,
                    // and preY / 5 = 100 is added later as the top offset.
                    double preY = (double) (6 - 1) / 6 * mNormalDistributionPanelHeight;
                    double preX1 = mNormalDistributionView.getWidth() / 2f;
                    // Horizontal position: the panel centre plus fixed offsets of 50 and 65 px
                    // plus 20 dp converted to pixels.
                    double preX2 = 50 + preX1 + 65 + Utils.dip2px(getActivity(), 20);

                    // The cast applies to (SubjectScore - UserPredictScore), so the division is
                    // done in floating point. With SubjectScore 100, prediction 60, preY 500 and a
                    // 40 px title: 0.4 × 500 + 100 + 40 = 340.
                    double currentY = (double) (mDataReportInfo.SubjectScore - mDataReportInfo.UserPredictScore) / mDataReportInfo.SubjectScore * preY + preY / (6 - 1) + mYuceFenPanelTitleHeitht;
                    // Moves the label up by half its own height plus 1 px, so it is centred
                    // vertically on the computed point.
                    currentY = currentY - mForecastDataFen.getHeight() / 2f - 1;

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) preX2, (int) currentY, 0, 0);

                    mForecastDataFen.setText(mDataReportInfo.UserPredictScore + "分");
                    mForecastDataFen.setLayoutParams(params);
                    mForecastDataFen.setVisibility(View.VISIBLE);
                }
            }
        });

        mForecastDataFen = (ColorTextView) view.findViewById(R.id.forecast_data_fen);

        mDurationDay = (RunningTextView) view.findViewById(R.id.duration_day);
        mDurationLen = (RunningTextView) view.findViewById(R.id.duration_len);
        mDurationLenUnit = (RunningTextView) view.findViewById(R.id.duration_len_unit);
        mExamCount = (RunningTextView) view.findViewById(R.id.exam_count);

        mGeneratorDate = (ColorTextView) view.findViewById(R.id.generator_date);

        mYuceFenPanel = (ColorLinearLayout) view.findViewById(R.id.yucefen_panel);
        mYuceFenFenBuPanel = (ColorLinearLayout) view.findViewById(R.id.yucefen_fenbu_panel);
        mBottom = (ColorLinearLayout) view.findViewById(R.id.bottom);

        mYuceFenFenbuPanelTitle = (LinearLayout) view.findViewById(R.id.yucefen_fenbu_panel_title);
    }

    /**
     * Must run after initView, because it sets the adapter on mListView. It also creates the
     * mDataReportInfo that the parsers and the listeners write to and read from.
     */
    private void initData() {
        mDataReportInfo = new DataReportInfo();

        mList = new ArrayList<TreeElementInfo>();
        mTreeViewAdapter = new ReportTreeViewAdapter(getActivity(), mList);
        mListView.setAdapter(mTreeViewAdapter);
        mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());


        // SubjectId comes from the host activity's intent, with -1 when the extra is missing; it
        // is stored in mSubjecId for the cache key and for PredictScoreRunnable's cache call.
        int SubjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
        int UserID = ExamApplication.getAccountInfo().userId;

        mSubjecId = SubjectId;
        mUserID = UserID;

        // Cache key format is userId#$$#subjectId#$$#StandardReportActivity; user 7 and subject 12
        // give "7#$$#12#$$#StandardReportActivity".
        value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectId + "#$$#StandardReportActivity", "");
        // Both branches start the download. A cached copy is only shown first, so the list has
        // content while the fresh report loads.
        if ("".equals(value)) {
            //第一次进来
            Utils.executeTask(new StandardReportRunnable(SubjectId, UserID));

        } else {
            notifyDataSetChanged(value);
            Utils.executeTask(new StandardReportRunnable(SubjectId, UserID));
        }
    }

    /**
     * Parses the given report JSON on the calling thread and fills the shared mList directly,
     * bypassing handler. It also replaces mStandardReportInfo; a null parse result posts Failed
     * and leaves the list as it was.
     */
    public void notifyDataSetChanged(String value) {
        HashMap<String, Object> map = new StandardReportParser().parser(value);
        if (map == null) {
            handler.sendEmptyMessage(Failed);
            return;
        }
        mStandardReportInfo = (StandardReportInfo) map.get("StandardReportInfo");
        List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) map.get("SpecialFirstList");

        mList.clear();
        mList.addAll(SpecialFirstList);
        mTreeViewAdapter.notifyDataSetChanged();
    }

    /**
     * Downloads the report for the given subject and user, parses it and saves the raw content
     * under the same cache key as initData. The parsed list is posted to handler only when the
     * content differs from the cached value, so a report that did not change is not shown twice.
     */
    class StandardReportRunnable implements Runnable {
        int SubjectId;
        int UserId;

        public StandardReportRunnable(int SubjectId, int UserId) {
            this.SubjectId = SubjectId;
            this.UserId = UserId;
        }

        @Override
        public void run() {
            // getString and getActivity need the fragment to be attached, and getString throws
            // IllegalStateException on a detached fragment, so the task stops early in that case.
            if (!isAdded()) {
                return;
            }
            String secure = Utils.buildSecureCode("GetReport");
            String url = getStandardReportURL(secure);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                StandardReportParser standardReportParser = new StandardReportParser();
                String content = httpDownload.getContent();
                HashMap<String, Object> map = standardReportParser.parser(content);
                if (map == null) {
                    handler.sendEmptyMessage(Failed);
                    return;
                }
                mStandardReportInfo = (StandardReportInfo) map.get("StandardReportInfo");
                List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) map.get("SpecialFirstList");

                long startTime = System.currentTimeMillis();

                Message message = new Message();
                message.what = Success;

                // The cache is written on every successful parse, including when the content is
                // unchanged.
                mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + mSubjecId + "#$$#StandardReportActivity", content);
                // value is set only in initData, so this compares against the copy cached when the
                // fragment started; on a first visit it is "", and any non-empty download counts
                // as new.
                if (!value.equals(content)) {
                    message.obj = SpecialFirstList;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                // Download, parse and cast errors are all caught and reported only as Failed.
                handler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        private String getStandardReportURL(String secure) {
            // url_report is filled with SubjectId and UserId in that order, and the secure code
            // for "GetReport" is appended at the end.
            return String.format(getString(R.string.url_report), SubjectId, UserId) + secure;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from a container do not apply to the
        // root view.
        View view = inflater.inflate(R.layout.new_fragment_forecastpoints, null);
        initView(view);
        initData();
        return view;
    }

    /**
     * Animates each counter from mDataReportInfo. Rank fields play only when above 0 and counts
     * only when 0 or more, so a counter whose value fails its check keeps whatever it already
     * showed.
     */
    private void refreshView() {

        if (mDataReportInfo.UserPredictScoreMax >= 0) {
            mAllTopOne.setFormat("#");
            mAllTopOne.playNumber(mDataReportInfo.UserPredictScoreMax);
        }

        if (mDataReportInfo.MyPredictScoreRank > 0) {
            mMyRank1.setFormat("#");
            mMyRank1.playNumber(mDataReportInfo.MyPredictScoreRank);
        }

        if (mDataReportInfo.PredictScoreUserCount >= 0) {
            mMyRank1Totle.setFormat("#");
            mMyRank1Totle.playNumber(mDataReportInfo.PredictScoreUserCount);
        }

        if (mDataReportInfo.MyTotalAnswerCount >= 0) {
            mQuestionNumber.setFormat("#");
            mQuestionNumber.playNumber(mDataReportInfo.MyTotalAnswerCount);
        }

        if (mDataReportInfo.RightRatio >= 0) {
            mCorrectRate.setFormat("#");
            mCorrectRate.playNumber(mDataReportInfo.RightRatio);
        }

        if (mDataReportInfo.TotalAnswerUserCount >= 0) {
            mAllQuestionNumber.setFormat("#");
            mAllQuestionNumber.playNumber(mDataReportInfo.TotalAnswerUserCount);
        }

        if (mDataReportInfo.MyTotalAnswerCountRank > 0) {
            mMyRank2.setFormat("#");
            mMyRank2.playNumber(mDataReportInfo.MyTotalAnswerCountRank);
        }

        if (mDataReportInfo.UserCount >= 0) {
            mMyRank2Totle.setFormat("#");
            mMyRank2Totle.playNumber(mDataReportInfo.UserCount);
        }

        if (!TextUtils.isEmpty(mDataReportInfo.GeneratorDate)) {
            mGeneratorDate.setText("生成时间：" + mDataReportInfo.GeneratorDate);
        }

        // A positive prediction shows the animated score followed by "/<full score>分"; otherwise
        // the no-data texts are shown. mTitleText1 is hidden in both branches.
        if (mDataReportInfo.UserPredictScore > 0) {
            mNoText1.setVisibility(View.INVISIBLE);
            mNoText2.setVisibility(View.INVISIBLE);

            mTitleText1.setVisibility(View.INVISIBLE);
            mTitleText2.setVisibility(View.VISIBLE);
            mTitleText3.setVisibility(View.VISIBLE);

            mTitleText3.setText("/" + mDataReportInfo.SubjectScore + "分");
            mTitleText2.playNumber(mDataReportInfo.UserPredictScore);
        } else {
            mNoText1.setVisibility(View.VISIBLE);
            mNoText2.setVisibility(View.VISIBLE);

            mTitleText1.setVisibility(View.INVISIBLE);
            mTitleText2.setVisibility(View.INVISIBLE);
            mTitleText3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 解析数据
     */
    private void parseDataReportJson(String json) {

        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(json);

            // optInt gives 0 when the key is missing or not numeric, so a response without MsgCode
            // is handled like a failure.
            int MsgCode = obj.optInt("MsgCode");
            if (MsgCode == 1) {
                if (obj.has("UserPredictScore")) {
                    int UserPredictScore = obj.optInt("UserPredictScore");
                    mDataReportInfo.UserPredictScore = UserPredictScore;
                }

                if (obj.has("SubjectScore")) {
                    int SubjectScore = obj.optInt("SubjectScore");
                    mDataReportInfo.SubjectScore = SubjectScore;
                }
                if (obj.has("UserPredictScoreMax")) {
                    int UserPredictScoreMax = obj.optInt("UserPredictScoreMax");
                    mDataReportInfo.UserPredictScoreMax = UserPredictScoreMax;
                }

                if (obj.has("MyPredictScoreRank")) {
                    int MyPredictScoreRank = obj.optInt("MyPredictScoreRank");
                    mDataReportInfo.MyPredictScoreRank = MyPredictScoreRank;
                }
                if (obj.has("PredictScoreUserCount")) {
                    int PredictScoreUserCount = obj.optInt("PredictScoreUserCount");
                    mDataReportInfo.PredictScoreUserCount = PredictScoreUserCount;
                }
                if (obj.has("MyTotalAnswerCount")) {
                    int MyTotalAnswerCount = obj.optInt("MyTotalAnswerCount");
                    mDataReportInfo.MyTotalAnswerCount = MyTotalAnswerCount;
                }
                if (obj.has("RightRatio")) {
                    int RightRatio = obj.optInt("RightRatio");
                    mDataReportInfo.RightRatio = RightRatio;
                }

                if (obj.has("TotalAnswerUserCount")) {
                    int TotalAnswerUserCount = obj.optInt("TotalAnswerUserCount");
                    mDataReportInfo.TotalAnswerUserCount = TotalAnswerUserCount;
                }
                if (obj.has("MyTotalAnswerCountRank")) {
                    int MyTotalAnswerCountRank = obj.optInt("MyTotalAnswerCountRank");
                    mDataReportInfo.MyTotalAnswerCountRank = MyTotalAnswerCountRank;
                }
                if (obj.has("UserCount")) {
                    int UserCount = obj.optInt("UserCount");
                    mDataReportInfo.UserCount = UserCount;
                }

                if (obj.has("UserPredictScoreList")) {
                    // The list is cleared only when the key is present; without it the previous
                    // chart points stay. Entries without PredictScore are skipped.
                    arrayList.clear();
                    JSONArray UserPredictScoreList = obj.optJSONArray("UserPredictScoreList");
                    if (UserPredictScoreList != null) {
                        for (int i = 0; i < UserPredictScoreList.length(); i++) {
                            // getJSONObject throws if an element is not an object; the catch below
                            // then skips every field after this point.
                            JSONObject _object = UserPredictScoreList.getJSONObject(i);
                            if (_object.has("PredictScore")) {
                                float PredictDate = (float) _object.optDouble("PredictScore");
                                arrayList.add(PredictDate);
                            }
                        }
                    }
                }
                if (obj.has("DurationDay")) {
                    int DurationDay = obj.optInt("DurationDay");
                    mDataReportInfo.DurationDay = DurationDay;
                }
                if (obj.has("DurationLen")) {
                    int DurationLen = obj.optInt("DurationLen");
                    mDataReportInfo.DurationLen = DurationLen;
                }
                if (obj.has("ExamCount")) {
                    int ExamCount = obj.optInt("ExamCount");
                    mDataReportInfo.ExamCount = ExamCount;
                }
                if (obj.has("GeneratorDate")) {
                    String GeneratorDate = obj.optString("GeneratorDate");
                    mDataReportInfo.GeneratorDate = GeneratorDate;
                }
                if (obj.has("PredictScoreMaxUsers")) {
                    int PredictScoreMaxUsers = obj.optInt("PredictScoreMaxUsers");
                    mDataReportInfo.PredictScoreMaxUsers = PredictScoreMaxUsers;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshView();
    }

    /**
     * Fetches the data report for the subject in the activity intent and, when MsgCode is 1,
     * switches to the UI thread to cache, parse and show it. The JSON is parsed twice, once here
     * to read MsgCode and again in parseDataReportJson.
     */
    class PredictScoreRunnable implements Runnable {

        @Override
        public void run() {

            try {
                int SubjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
                // The subject is sent as a query parameter appended to the url_data_report string
                // resource.
                String data_reprot_url = getString(R.string.url_data_report) + "/?SubjectId=" + SubjectId;
                final String content = new HttpDownload(data_reprot_url).getContent();
                Log.v("PredictScore", "content::" + content);

                JSONObject mJSONObject = new JSONObject(content);
                final int MsgCode = mJSONObject.optInt("MsgCode");

                if (1 == MsgCode) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Cached under mSubjecId, which initData read from the same intent
                            // extra as SubjectId here.
                            PreUserManger.getPreUserManger().setDataJeson(String.valueOf(mSubjecId), content);
                            parseDataReportJson(content);

                            mCavasBgView.setScoreTaltal(mDataReportInfo.SubjectScore);
                            mCavasBgView1.setScoreTaltal(mDataReportInfo.SubjectScore);
                            mScoreLineChartView.setData(mDataReportInfo.SubjectScore, arrayList);

                            // The scroll view is handed to the sliding panel after a 1000 ms delay
                            // through mHandler; without a panel nothing happens.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mLayout != null) {
                                        mLayout.setScrollableView(scrollView);
                                    }

                                }
                            }, 1000);
                            // Scrolls back to the top after the new data is shown.
                            scrollView.smoothScrollTo(0, 0);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Plain handler used only for the delayed sliding-panel hookup.
     */
    Handler mHandler = new Handler();

    /**
     * Scales the background views from the full score PreUserManger holds for
     * ExamApplication.getSubjectID() before any report arrives. Then it either parses the
     * constructor content at once or starts PredictScoreRunnable; only the download path scrolls
     * back to the top.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCavasBgView.setScoreTaltal(PreUserManger.getPreUserManger().getSubjectScore(ExamApplication.getSubjectID() + ""));
        mCavasBgView1.setScoreTaltal(PreUserManger.getPreUserManger().getSubjectScore(ExamApplication.getSubjectID() + ""));

        if (mContent != null && !mContent.equals("")) {
            parseDataReportJson(mContent);
            mCavasBgView.setScoreTaltal(mDataReportInfo.SubjectScore);
            mScoreLineChartView.setData(mDataReportInfo.SubjectScore, arrayList);
            mCavasBgView1.setScoreTaltal(mDataReportInfo.SubjectScore);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLayout != null) {
                        mLayout.setScrollableView(scrollView);
                    }

                }
            }, 1000);
        } else {
            Utils.executeTask(new PredictScoreRunnable());
        }
    }

    /**
     * Returns the live object, which later parses keep writing to, not a snapshot.
     */
    public DataReportInfo getDataReportInfo() {
        return mDataReportInfo;
    }

    /**
     * This and the lifecycle overrides below call the superclass and then pass the same event to
     * FragmentTrackHelper.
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
