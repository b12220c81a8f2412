/*
 * Shows one subject's practice history. The top shows counts and total practice time, loaded in
 * the background from a report URL. Below is a sliding-up panel holding a two-tab inner ViewPager
 * with the completed and uncompleted history fragments. Button clicks and swipes both set
 * currentTag and call doChange. doChange recolors the tabs, thickens the active underline, and
 * points the panel's scrollable view at the active child's scroll view. The background runnable
 * writes the statistic fields and then signals mHandler, which formats them on the main thread.
 * The lifecycle overrides at the end forward to the analytics tracker.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvito.newer.tiku.test_fragment.NewCompleteHistoryFragment;
import com.solvito.newer.tiku.test_fragment.NewUnCompleteHistoryFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewPaperHistoryFragment extends Fragment implements View.OnClickListener {

    private View mainView;
    private Activity mMainActivity;
    private int mSubjectId;
    private TextView tv_question_number;
    private TextView tv_Practice_number;
    private TextView tv_Practice_hour;
    private TextView tv_hour;
    private TextView tv_Practice_minite;
    private TextView tv_minite;
    private SlidingUpPanelLayout mLayout;

    private Button mBtnTodayLive;
    private Button mBtnNearLive;
    private TextView mTvTodayLive;
    private TextView mTvNearLive;
    private ViewPager mViewPager;

    private ArrayList<Fragment> list = null;
    private NewCompleteHistoryFragment mNewCompleteHistoryFragment;
    private NewUnCompleteHistoryFragment mNewUnCompleteHistoryFragment;


    /**
     * Total practice time, read as seconds by the handler's formatting; set by the background
     * runnable before it sends Success.
     */
    private long DurationLen;
    private int ExamCount;
    private int TotalCount;

    /**
     * Active inner tab: 0 for the completed list, 1 for the uncompleted list. setMode reads it, so
     * every caller sets it before calling doChange.
     */
    private int currentTag = 0;

    public NewPaperHistoryFragment() {
    }

    /**
     * The subject id is also stored in the arguments, so that an instance recreated through the
     * no-arg constructor can recover it in onCreateView.
     */
    public NewPaperHistoryFragment(Activity mainActivity, int subjectId) {
        this.mMainActivity = mainActivity;
        this.mSubjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_new_paper_history, null);
        // A null activity means the no-arg constructor was used, so the activity and subject id
        // are taken from the host and the arguments.
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            mSubjectId = getArguments().getInt("SubjectID");
        }
        findViewById();
        initData();
        return mainView;
    }


    private void initData() {
        mViewPager.setVisibility(View.VISIBLE);
        list = new ArrayList<>();

        // Both children share this panel so their scroll views can be handed to it.
        mNewCompleteHistoryFragment = new NewCompleteHistoryFragment(mSubjectId, mLayout);
        mNewUnCompleteHistoryFragment = new NewUnCompleteHistoryFragment(mSubjectId, mLayout);
        list.add(mNewCompleteHistoryFragment);
        list.add(mNewUnCompleteHistoryFragment);

        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // With only two pages, a limit of 2 keeps both children alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);


        // Panel height is the full activity height less 200dp and 119.3dp, converted to pixels,
        // leaving the space above for the statistics header.
        int height = UiUtil.getFullActivityHeight(getActivity()) - Utils.dip2px(getActivity(), 200) - Utils.dip2px(getActivity(), 119.3f);
        mLayout.setPanelHeight(height);

        // Runs off the main thread; the runnable checks isAdded before using resources and reports
        // back through mHandler.
        Utils.executeTask(new NewPaperHistroyDataRunnable());
        mLayout.setScrollableView(mNewCompleteHistoryFragment.mMyScrollView);
        doChange(currentTag);
    }


    private void findViewById() {
        mBtnTodayLive = (Button) mainView.findViewById(R.id.btn_today_live);
        mBtnNearLive = (Button) mainView.findViewById(R.id.btn_near_live);
        mTvTodayLive = (TextView) mainView.findViewById(R.id.tv_today_live);
        mTvNearLive = (TextView) mainView.findViewById(R.id.tv_near_live);

        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
        mLayout = (SlidingUpPanelLayout) mainView.findViewById(R.id.sliding_layout);

        tv_question_number = (TextView) mainView.findViewById(R.id.tv_question_number);
        tv_Practice_number = (TextView) mainView.findViewById(R.id.tv_Practice_number);
        tv_Practice_hour = (TextView) mainView.findViewById(R.id.tv_Practice_hour);
        tv_hour = (TextView) mainView.findViewById(R.id.tv_hour);
        tv_Practice_minite = (TextView) mainView.findViewById(R.id.tv_Practice_minite);
        tv_minite = (TextView) mainView.findViewById(R.id.tv_minite);


        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);


        mBtnTodayLive.setText("已完成");
        mBtnNearLive.setText("未完成");


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

                if (arg0 == 0) {
                    currentTag = 0;
                    doChange(currentTag);
                } else if (arg0 == 1) {
                    currentTag = 1;
                    doChange(currentTag);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    /**
     * The underline heights are layout pixels: the active tab's line gets 2, the other gets 1.
     */
    protected void doChange(int tag) {

        setMode();
        if (tag == 0) {
            ViewGroup.LayoutParams layoutParams1 = mTvTodayLive.getLayoutParams();
            layoutParams1.height = 2;
            mTvTodayLive.setLayoutParams(layoutParams1);

            ViewGroup.LayoutParams layoutParams2 = mTvNearLive.getLayoutParams();
            layoutParams2.height = 1;
            mTvNearLive.setLayoutParams(layoutParams2);

        } else if (tag == 1) {
            ViewGroup.LayoutParams layoutParams1 = mTvTodayLive.getLayoutParams();
            layoutParams1.height = 1;
            mTvTodayLive.setLayoutParams(layoutParams1);

            ViewGroup.LayoutParams layoutParams2 = mTvNearLive.getLayoutParams();
            layoutParams2.height = 2;
            mTvNearLive.setLayoutParams(layoutParams2);
        }
    }


    /**
     * Switching the panel's scrollable view to the visible child lets that child scroll inside the
     * sliding panel.
     */
    private void setMode() {

        if (currentTag == 0) {
            mBtnNearLive.setTextColor(Color.parseColor("#666666"));
            mBtnTodayLive.setTextColor(getResources().getColor(R.color.new_head_bg));

            mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
            mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_fenge_line));
            mLayout.setScrollableView(mNewCompleteHistoryFragment.mMyScrollView);

        } else if (currentTag == 1) {
            mBtnNearLive.setTextColor(getResources().getColor(R.color.new_head_bg));
            mBtnTodayLive.setTextColor(Color.parseColor("#666666"));

            mTvTodayLive.setBackgroundColor(getResources().getColor(R.color.new_fenge_line));
            mTvNearLive.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
            mLayout.setScrollableView(mNewUnCompleteHistoryFragment.mMyScrollView);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_today_live:
                currentTag = 0;
                doChange(0);
                // When the page really changes, setCurrentItem also fires onPageSelected, which
                // calls doChange again with the same tag.
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_near_live:
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    class NewPaperHistroyDataRunnable implements Runnable {
        @Override
        public void run() {
            //如果该Fragment还没有被添加，就不做接下来的操作
            if (!isAdded()) {
                return;
            }
            String requestUrl = getString(R.string.url_myPractice_report);
            // The report URL template gets the subject id as a string.
            requestUrl = String.format(requestUrl, "" + mSubjectId);
            String serverResult;
            try {
                HttpDownload httpDownload = new HttpDownload(requestUrl);
                serverResult = httpDownload.getContent();
                JSONObject root = new JSONObject(serverResult);

                //"ExamPaperStatistics":
                JSONObject ExamPaperStatistics = root.optJSONObject("ExamPaperStatistics");
                DurationLen = ExamPaperStatistics.optLong("DurationLen");
                ExamCount = ExamPaperStatistics.optInt("ExamCount");


                JSONObject AnswerStatistics = root.optJSONObject("AnswerStatistics");
                TotalCount = AnswerStatistics.optInt("TotalCount");

                // The fields are written before the message is sent, so the handler reads finished
                // values on the main thread.
                mHandler.sendEmptyMessage(Success);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * Message codes: two distinct what values used only by this fragment's runnable and handler.
     */
    private final int Success = 273;
    private final int Failed = 546;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    tv_question_number.setText(TotalCount + "");
                    tv_Practice_number.setText(ExamCount + "");

                    // Up to 60 seconds shows seconds only and hides the second number. Up to an
                    // hour shows minutes and seconds, so 125 becomes 2 分 5 秒. Longer times show
                    // hours and minutes, so 3725 becomes 1 时 2 分, because 3725/60 = 62 and 62 % 60
                    // = 2.
                    if (DurationLen <= 60) {
                        tv_Practice_hour.setText(DurationLen + "");
                        tv_hour.setText("秒");

                        tv_Practice_minite.setVisibility(View.GONE);
                        tv_minite.setVisibility(View.GONE);
                    } else if (DurationLen <= 60 * 60) {
                        tv_Practice_hour.setText(DurationLen / 60 + "");
                        tv_hour.setText("分");
                        tv_Practice_minite.setText(DurationLen % 60 + "");
                        tv_minite.setText("秒");
                    } else {
                        tv_Practice_hour.setText(DurationLen / 60 / 60 + "");
                        tv_hour.setText("时");
                        tv_Practice_minite.setText(DurationLen / 60 % 60 + "");
                        tv_minite.setText("分");
                    }

                    break;
                case Failed:
                    MyToast.show(getActivity(), "数据加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }
    };


    @Override
    public void onHiddenChanged(boolean hidden) {
        // These overrides keep the default lifecycle behavior and report each event to the
        // analytics helper.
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
