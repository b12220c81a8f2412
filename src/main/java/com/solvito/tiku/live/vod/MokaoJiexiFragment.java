/*
 * Shows a mock-exam result report. On start it reads the exam ids from the host activity's intent,
 * shows a waiting dialog and hands a PapersReportRunnable to Utils.executeTask, which downloads
 * and parses the report into a map. The runnable stores the parsed parts in fragment fields and
 * posts Success or Failed to CaptacityReportHanlder. That handler either fills the score counters,
 * the two capacity lists and the answer-card list, or shows a failure toast. The solution buttons
 * and startAsynsisPapers open the analysis screen, and an optional SlidingUpPanelLayout is pointed
 * at the report's scroll view.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.adapter.CapacityCompareTreeViewAdapter;
import com.solvito.tiku.adapter.CapacityReportTreeViewAdapter;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.json.FightAnalysisReportParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class MokaoJiexiFragment extends Fragment implements View.OnClickListener {
    Handler mHandler = new Handler();
    private LinearLayout mContainLin;
    private MyExpanbleListView mMyExapanbleListView;
    private MyListView mCapacityReportList;
    private MyListView mCapacityCompareList;
    private LinearLayout mLinCapacityCompare;
    private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
    private int mUserId;
    private int mPaperID;
    private String mSubjectID;
    private int mExamFightId;
    private int mExamType;
    private String mExamSiteId;
    private String mParseMark;
    private String mUserExamPaperId;
    private String mDisplayTitle;
    /**
     * Parsed report keyed by section name; stays null until a download parses, and is replaced on
     * each run of the runnable.
     */
    private Map<String, Object> mCapacityMap;
    private boolean mIsExercise;
    private Bitmap viewBitmap;
    private Bitmap bitmap;
    private Button mBtnSolutionWrong;
    private Button mBtnSolutionAll;
    public MyScrollView mScrollView;
    private ColorTextView mTotalCount;
    private ColorTextView mRightAnswerQuestion;
    private ColorTextView mTotalErrorQuestions;
    private ColorTextView mNoAnswerQuestion;
    private MyDialog mMyDialog;
    private List<CapabilityReportCompareInfo> mCapabilityCompareList;
    private CapacityCompareTreeViewAdapter mCapacityCompareTreeViewAdapter;
    private PapersReportInfo mPapersReportInfo;
    private CapacityReportTreeViewAdapter mCapacityReportTreeViewAdapter;
    private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst;
    private String contentStr;
    private String appStr;
    private TextView tx_paper_exam_contain;

    /**
     * Fetches and parses the report, then reports the outcome only through CaptacityReportHanlder
     * messages, so the fields it writes are read after the message arrives.
     */
    class PapersReportRunnable implements Runnable {
        int mExamFightId;
        int UserId;

        public PapersReportRunnable(int mExamFightId, int usreId) {
            this.mExamFightId = mExamFightId;
            this.UserId = usreId;
        }

        @Override
        public void run() {
            // The URL is built from the runnable's own copies of the fight and user ids, which
            // shadow the fragment's fields of the same name.
            String url = getPapersReportURL(Utils.buildSecureCode("GetPaperReport"));
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                FightAnalysisReportParser parser = new FightAnalysisReportParser();
                mCapacityMap = parser.parser(httpDownload.getContent());
                // A null parse result means nothing usable came back, so Failed is posted and no
                // field other than mCapacityMap is touched.
                if (null == mCapacityMap) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;
                }
                // These three keys must all be present and non-null for Success; refreshView
                // dereferences each of them without further checks.
                mPapersReportInfo = (PapersReportInfo) mCapacityMap.get("PapersReportInfo");
                mCapabilityCompareList = (List<CapabilityReportCompareInfo>) mCapacityMap.get("capabilityReportList");
                mReportExamTreeInfoListFirst = (List<TreeElementReportExamInfo>) mCapacityMap.get("ReportExamTreeInfoListFirst");
                // Success is sent only when every one of the three parts exists; the first missing
                // one sends Failed.
                if (null == mPapersReportInfo) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                } else if (null == mCapabilityCompareList) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                } else if (null == mReportExamTreeInfoListFirst) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                } else {
                    CaptacityReportHanlder.sendEmptyMessage(Success);
                }
            } catch (Exception e) {
                CaptacityReportHanlder.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        /**
         * Fills the url_fight_analysis_report template with the fight id then the user id, and
         * appends the secure code unchanged.
         */
        private String getPapersReportURL(String buildSecureCode) {
            String format = String.format(getString(R.string.url_fight_analysis_report), mExamFightId, UserId);
            return format + buildSecureCode;
        }
    }

    /**
     * Message codes shared between the runnable and the handler; any other code falls through the
     * switch and leaves the dialog showing.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    /**
     * Runs on the looper of the thread that created the fragment, which keeps view updates off the
     * runnable's thread.
     */
    Handler CaptacityReportHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A report that arrives after the user left the screen is dropped.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case Success:
                    // The dialog is dismissed in both branches because initData shows it before
                    // every download.
                    mMyDialog.dismiss();
                    refreshView();
                    refreshAnswerCart();
                    if (null != mLayout) {
                        mLayout.setScrollableView(mScrollView);
                    }
                    // Brings the freshly filled report back to its top.
                    mScrollView.smoothScrollTo(0, 0);
                    break;
                case Failed:
                    mMyDialog.dismiss();
                    MyToast.show(getActivity(), getString(R.string.collect_failed), Toast.LENGTH_LONG);
                    if (null != mLayout) {
                        mLayout.setScrollableView(mScrollView);
                    }
                    break;
            }
        }
    };
    /**
     * Only set by the one-argument constructor; every use is guarded because the no-argument
     * constructor leaves it null.
     */
    private SlidingUpPanelLayout mLayout;

    /**
     * Keeps mLayout null, so the panel is never told which view scrolls.
     */
    public MokaoJiexiFragment() {
    }

    public MokaoJiexiFragment(SlidingUpPanelLayout layout) {
        this.mLayout = layout;
    }

    /**
     * initData runs here, after onCreateView, because it shows mMyDialog, which onCreateView
     * creates.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params of the root are not taken from the
        // container.
        View view = inflater.inflate(R.layout.new_fragment_mokao_jiexi_report, null);
        mScrollView = (MyScrollView) view.findViewById(R.id.scroll_view);
        mMyExapanbleListView = (MyExpanbleListView) view.findViewById(R.id.report_cart_list);
        mBtnSolutionWrong = (Button) view.findViewById(R.id.btn_solution_wrong);
        mBtnSolutionAll = (Button) view.findViewById(R.id.btn_solution_all);
        mCapacityReportList = (MyListView) view.findViewById(R.id.capacity_report_exam_content_list);
        mCapacityCompareList = (MyListView) view.findViewById(R.id.capacity_report_compare_list);
        mLinCapacityCompare = (LinearLayout) view.findViewById(R.id.lin_capacity_compare);

        mTotalCount = (ColorTextView) view.findViewById(R.id.total_count);
        mRightAnswerQuestion = (ColorTextView) view.findViewById(R.id.right_answer_question);
        mTotalErrorQuestions = (ColorTextView) view.findViewById(R.id.total_error_questions);
        mNoAnswerQuestion = (ColorTextView) view.findViewById(R.id.no_answer_question);

        tx_paper_exam_contain = (TextView) view.findViewById(R.id.tx_paper_exam_contain);

        mContainLin = (LinearLayout) view.findViewById(R.id.contain_lin);

        mBtnSolutionWrong.setOnClickListener(this);
        mBtnSolutionAll.setOnClickListener(this);

        // Created once per view; the same dialog is shown by initData and dismissed by the
        // handler.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_report));

        // Lets the sliding panel scroll the report content instead of the panel itself.
        if (null != mLayout) {
            mLayout.setScrollableView(mScrollView);
        }
        return view;
    }

    /**
     * The host activity's intent must carry a "bundle" extra; without it the first bundle read
     * throws.
     */
    private void initData() {
        contentStr = getResources().getString(R.string.share_text);
        appStr = getResources().getString(com.umeng.umzid.R.string.app_name);
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");

        // User and subject come from the current account, while paper, fight and exam details come
        // from the bundle; mSubjectID is stored as text.
        mUserId = ExamApplication.getAccountInfo().userId;
        mPaperID = bundle.getInt("PaperId");
        mSubjectID = "" + ExamApplication.getAccountInfo().subjectId;
        mExamFightId = bundle.getInt("ExamFightId");
        mExamType = bundle.getInt("ExamType");
        mExamSiteId = bundle.getString("ExamSiteId");
        mParseMark = bundle.getString("ParseMark");
        mUserExamPaperId = bundle.getString("UserExamPaperId");
        mDisplayTitle = bundle.getString("DisplayTitle");
        mIsExercise = bundle.getBoolean("IsExercise");

        // The dialog stays up until the handler receives Success or Failed.
        mMyDialog.show();
        Utils.executeTask(new PapersReportRunnable(mExamFightId, mUserId));

    }

    /**
     * Builds a two-button DialogUtils dialog of type 2 from escaped prompt and label strings; only
     * the right button acts, and only for a tourist account, opening the login screen with code 3.
     */
    private void ToursitRegistDialog() {
        new DialogUtils(getActivity(), 2,
                "\u4f60\u5df2\u7ecf\u5b8c\u6210\u4e00\u6b21\u7ec3\u4e60\uff0c\u5efa\u8bae\u7acb\u5373\u767b\u5f55/\u6ce8\u518c\uff0c\u5c06\u7ec3\u4e60\u6570\u636e\u6c38\u4e45\u4fdd\u5b58\u5230\u4f60\u7684\u8d26\u53f7",
                new String[]{"\u4e0d\u7528\u4e86", "\u767b\u5f55/\u6ce8\u518c"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                if (ExamApplication.getAccountInfo().isTourist) {
                    IntentUtil.startLoginPreActivity(getActivity(), 3);
                }
            }
        }).setPostiveTextColor(R.color.new_head_bg);
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the analysis screen through startDisplayAnalysis; only the
        // wrong-answers button can stop early with a toast.
        switch (v.getId()) {
            case R.id.btn_solution_wrong:
                boolean allRight = false;
                List<PaperAnswerCartInfo> paperAnswerCartInfoList = null;
                // If the report has not loaded or lacks this list, allRight stays false and the
                // analysis screen opens anyway.
                if (mCapacityMap != null
                        && mCapacityMap.get("PaperAnswerCartInfoList") != null) {
                    paperAnswerCartInfoList = (List<PaperAnswerCartInfo>) mCapacityMap
                            .get("PaperAnswerCartInfoList");
                }
                if (paperAnswerCartInfoList != null) {
                    allRight = Utils.isAllRight(paperAnswerCartInfoList);
                }

                // For example, when Utils.isAllRight reports that every answer in the list is
                // right, a toast replaces navigation.
                if (allRight) {
                    MyToast.show(getActivity(), "亲，你全对了，没错题~", Toast.LENGTH_LONG);
                } else {
                    startDisplayAnalysis(true, false);
                }
                break;
            case R.id.btn_solution_all:
                startDisplayAnalysis(false, false);
                break;
            default:
                break;
        }
        // Reached for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends a fixed ExamType of 37, ParseMark "PaperResult" and IsExercise true, whatever the
     * fragment's own exam type and exercise fields hold; only analysisAll varies, true from the
     * wrong-answers button and false from the all-answers button.
     */
    private void startDisplayAnalysis(boolean analysisAll, boolean isExercise) {

        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", 37);
        bundle.putInt("ExamFightId", mExamFightId);
        // The paper id is passed as text, so 1234 becomes "1234".
        bundle.putString("PaperID", "" + mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", "PaperResult");
        bundle.putString("DisplayTitle", "模考大赛");
        bundle.putBoolean("IsExercise", true);
        bundle.putBoolean("AnalysisAll", analysisAll);
        IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);

    }

    /**
     * Needs a loaded mCapacityMap; it is called only from the Success branch, after refreshView.
     */
    protected void refreshAnswerCart() {
        // 刷新答题卡
        List parentList = (List) mCapacityMap.get("ParentList");
        Map paperAnswerCartMap = (Map) mCapacityMap.get("PaperAnswerCartMap");
        mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(false,
                parentList, paperAnswerCartMap, mExamType, getActivity(), false, null);

        mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);

        // 展开二级列表
        int groupCount = mMyExapanbleListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            mMyExapanbleListView.expandGroup(i);
        }
        // Returning true consumes group clicks, so a tapped group never collapses; the click is
        // still passed to the tracker.
        mMyExapanbleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }
        });
        mMyExapanbleListView.setSelector(android.R.color.white);
    }


    /**
     * Called only after Success, so the report info and both lists are non-null here.
     */
    protected void refreshView() {
        if (mPapersReportInfo != null) {
            mTotalCount.setText(mPapersReportInfo.getTotalCount() + "");
            mRightAnswerQuestion.setText(mPapersReportInfo.getRightAnswerQuestion() + "");
            mTotalErrorQuestions.setText(mPapersReportInfo.TotalErrorQuestions + "");
            // Unanswered is total minus answered, e.g. 100 questions with 92 answered shows 8.
            mNoAnswerQuestion.setText((mPapersReportInfo.getTotalCount() - mPapersReportInfo.getAnswerQuestions()) + "");
        }
        float rate = Float.parseFloat(mPapersReportInfo.getRigthRatio());
        // Ratios arrive as text and are scaled to percentages with two decimals, e.g. "0.8567"
        // gives "85.67%".
        String beatString = new DecimalFormat("0.00").format(Float.parseFloat(mPapersReportInfo.getBeatCount()) * 100) + "%";
        String rightRateString = new DecimalFormat("0.00").format(Float.parseFloat(mPapersReportInfo.getRigthRatio()) * 100) + "%";
        String totalSource = String.format(getString(R.string.papers_total_score), mPapersReportInfo.getPaperTotalScore());

        mCapacityReportTreeViewAdapter = new CapacityReportTreeViewAdapter(getActivity(),
                R.layout.adapter_capacity_report_tree_item,
                mReportExamTreeInfoListFirst);
        mCapacityReportList.setAdapter(mCapacityReportTreeViewAdapter);

        // The compare section is hidden entirely when the list is empty, rather than shown with no
        // rows.
        if (mCapabilityCompareList.size() > 0) {
            mLinCapacityCompare.setVisibility(View.VISIBLE);
            mCapacityCompareTreeViewAdapter = new CapacityCompareTreeViewAdapter(
                    getActivity(),
                    R.layout.adapter_capacity_compare_tree,
                    mCapabilityCompareList);
            mCapacityCompareList.setAdapter(mCapacityCompareTreeViewAdapter);
        } else {
            mLinCapacityCompare.setVisibility(View.GONE);
        }
        // The heading above the capacity tree is hidden when the tree has no entries.
        if (mReportExamTreeInfoListFirst.size() == 0) {
            tx_paper_exam_contain.setVisibility(View.GONE);
        } else {
            tx_paper_exam_contain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the analysis screen at one question, with the same fixed values as
     * startDisplayAnalysis plus the item's question id and no AnalysisAll flag; isFight is not
     * sent.
     */
    public void startAsynsisPapers(PaperAnswerCartInfo item, boolean isFight) {
        Bundle bundle = new Bundle();
        bundle.putInt("ExamType", 37);
        bundle.putInt("ExamFightId", mExamFightId);
        bundle.putString("PaperID", "" + mPaperID);
        bundle.putString("SubjectID", mSubjectID);
        bundle.putString("ParseMark", "PaperResult");
        bundle.putString("DisplayTitle", "模考大赛");
        bundle.putBoolean("IsExercise", true);
        bundle.putString("QuestionID", item.qustionId);
        IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
    }

    /**
     * Drops any pending Success or Failed message so the handler does not touch views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != CaptacityReportHanlder) {
            CaptacityReportHanlder.removeCallbacksAndMessages(null);
        }
    }

    /**
     * These overrides only forward lifecycle and visibility changes to FragmentTrackHelper after
     * the normal Fragment handling.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(MokaoJiexiFragment.this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(MokaoJiexiFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(MokaoJiexiFragment.this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(MokaoJiexiFragment.this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(MokaoJiexiFragment.this, isVisibleToUser);
    }
}
