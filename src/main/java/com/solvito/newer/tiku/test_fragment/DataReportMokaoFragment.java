/*
 * Shows a mock-exam score report. onCreateView inflates the layout and looks up its views.
 * onActivityCreated then reads the scores from a Bundle stored under "bundle" in the host
 * activity's launching intent, animates the counters, fills in the paper name and date, and passes
 * the paper, user and top-user scores to the distribution view to draw. When drawing completes,
 * that view's listener places a label with the user's score beside the curve, at a height set by
 * the score. Half a second later the inner scroll view is registered with the sliding panel, if
 * one was given.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.info.DataReportInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CavasBgView;
import com.solvito.tiku.view.NormalDistributionView;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class DataReportMokaoFragment extends Fragment {

    private CavasBgView mCavasBgView;
    private NormalDistributionView mNormalDistributionView;
    private ColorTextView mForecastDataFen;
    /**
     * Set only by the one-argument constructor. Otherwise it stays null and the delayed step in
     * onActivityCreated does nothing.
     */
    private SlidingUpPanelLayout mLayout;
    private RunningTextView mMokaoMaxScore;
    private RunningTextView mMokaoAdvScore;
    private RunningTextView mKillNumber;
    private ColorTextView mMokaoPaper;
    private ColorTextView mMokaoTime;
    private int tab;

    public MyScrollView scrollView;

    private ArrayList<Float> arrayList = new ArrayList<>();


    private Handler mHandler = new Handler();
    private LinearLayout mYuceFenFenbuPanelTitle;

    private int mPaperId;//试卷ID
    private int mExamFightId;

    private double MaxScore;//查询中的最高分
    private double AvgScore;//查询中的平均分
    private double DefeatRate;//查询中的击败率
    private double PaperScore;//套题的分值
    private double UserScore;//备考的分值
    private String PaperName;//套题的名称
    private double ScoreOfMaxUsers;//得高分同学的分数
    private String ExamDate;//考试时间


    public DataReportMokaoFragment(SlidingUpPanelLayout slidingUpPanelLayout) {
        mLayout = slidingUpPanelLayout;
    }

    /**
     * The framework re-creates fragments through the no-argument constructor, so a restored
     * instance has no panel and skips the scroll-view registration.
     */
    public DataReportMokaoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.new_fragment_mokao_data_report, null);

        initView(view);
        return view;
    }


    private void initView(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        mCavasBgView = view.findViewById(R.id.cavas_bg_view1);
        mNormalDistributionView = view.findViewById(R.id.normal_distribution_view);
        // The listener reads mForecastDataFen and mYuceFenFenbuPanelTitle, which are looked up
        // further down. It relies on OnComplete firing only after initView returns, such as after
        // doDraw in onActivityCreated.
        mNormalDistributionView.setListener(new NormalDistributionView.Listener() {
            @Override
            public void OnComplete() {
                if (UserScore >= 0) {
                    int offsety = mYuceFenFenbuPanelTitle.getHeight();
                    double maxY = mNormalDistributionView.getHeight();
                    double minY = maxY / 6.0;
                    // The horizontal margin is half the view width, plus 115 pixels, plus what
                    // Utils.dip2px returns for 20, so the label sits right of centre for every
                    // score.
                    int x = (int) (mNormalDistributionView.getWidth() / 2.0 + 115 + Utils.dip2px(getActivity(), 20));
                    // The label's band runs from one sixth of the view height down to the bottom,
                    // and higher scores sit higher. For example, with height 600 (minY 100),
                    // PaperScore 100, UserScore 80, title height 40 and label height 30: y = 100 +
                    // 500 × 20 / 100 + 40 − 1 − 15 = 224, while a full score gives 124.
                    int y = (int) (minY + (maxY - minY) * (PaperScore - UserScore) / PaperScore + offsety - 1 - mForecastDataFen.getHeight() / 2.0 );
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(x, y, 0, 0);
                    // The cast truncates, so 79.6 shows as 79.
                    mForecastDataFen.setText((int) UserScore + "分");
                    mForecastDataFen.setLayoutParams(params);
                    mForecastDataFen.setVisibility(View.VISIBLE);
                }

            }
        });
        mForecastDataFen = view.findViewById(R.id.forecast_data_fen);
        mMokaoMaxScore = view.findViewById(R.id.mokao_max_score);
        mMokaoAdvScore = view.findViewById(R.id.mokao_adv_score);
        mKillNumber = view.findViewById(R.id.kill_number);
        mMokaoPaper = view.findViewById(R.id.mokao_paper);
        mMokaoTime = view.findViewById(R.id.mokao_time);
        mYuceFenFenbuPanelTitle = view.findViewById(R.id.yucefen_fenbu_panel_title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The launching intent must carry a Bundle under "bundle", or the next line throws a
        // NullPointerException. Absent keys read back as 0, 0.0 or null, so a missing PaperName
        // prints as "null" below.
        Bundle deliverBundle = getActivity().getIntent().getBundleExtra("bundle");
        mPaperId = deliverBundle.getInt("PaperId");
        mExamFightId = deliverBundle.getInt("ExamFightId");
        MaxScore = deliverBundle.getDouble("MaxScore");
        AvgScore = deliverBundle.getDouble("AvgScore");
        DefeatRate = deliverBundle.getDouble("DefeatRate");
        PaperScore = deliverBundle.getDouble("PaperScore");
        UserScore = deliverBundle.getDouble("UserScore");
        PaperName = deliverBundle.getString("PaperName");
        ScoreOfMaxUsers = deliverBundle.getDouble("ScoreOfMaxUsers");
        ExamDate = deliverBundle.getString("ExamDate");
        tab = deliverBundle.getInt("tab");

        if (MaxScore >= 0) {
            mMokaoMaxScore.setFormat("#");
            mMokaoMaxScore.playNumber(MaxScore);
        }

        if (AvgScore >= 0) {
            mMokaoAdvScore.setFormat("#");
            mMokaoAdvScore.playNumber(AvgScore);
        }

        // A positive rate animates with two decimals. Exactly zero is set as static text "0.00". A
        // negative rate leaves the view as laid out.
        if (DefeatRate > 0) {
            mKillNumber.setFormat("0.00");
            mKillNumber.playNumber(DefeatRate);

        } else if (DefeatRate == 0) {
            mKillNumber.setText("0.00");
        }
        mMokaoPaper.setText("模考试卷：" + PaperName);
        mMokaoTime.setText("模考时间：" + ExamDate);

        getActivity().getIntent().getIntExtra("tab", 0);

        mCavasBgView.setScoreTaltal((int)PaperScore);

        // Both branches draw. A negative user score is passed as 0, and the listener also skips
        // the score label in that case.
        if (UserScore >= 0) {
            mNormalDistributionView.setData((int)PaperScore, (int)UserScore, (int)ScoreOfMaxUsers);
            mNormalDistributionView.doDraw();
        } else {
            mNormalDistributionView.setData((int)PaperScore, 0, (int)ScoreOfMaxUsers);
            mNormalDistributionView.doDraw();
        }
        // Runs on mHandler 500 ms later and needs the panel from the constructor.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayout != null) {
                    mLayout.setScrollableView(scrollView);
                }
            }
        }, 500);
    }

    /**
     * Returns 0 until onActivityCreated has read the bundle.
     */
    public double getRate() {
        return DefeatRate;
    }

    public DataReportInfo getDataReportInfo(){
        return null;
    }

    /**
     * This and each following override call the superclass first, then forward the same event to
     * FragmentTrackHelper, so tracking follows the fragment's lifecycle and visibility changes.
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
