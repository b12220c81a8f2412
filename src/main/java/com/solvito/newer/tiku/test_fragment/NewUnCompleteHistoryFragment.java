/*
 * Shows a subject's unfinished practice papers in a list and opens the chosen paper when a row is
 * tapped. onCreateView finds the list view, then onFirstUserVisible builds the backing list and
 * adapter and starts a background fetch. UnCompleteHistoryRunnable downloads and parses one page
 * on a worker thread, then hands the result to mHandler as a message. mHandler replaces or appends
 * the rows and switches between the loading, empty and content states. initView must run before
 * initData, and initData before the first message arrives, because the handler uses the list and
 * adapter that initData creates.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.chapter.RoundProgressBar2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NewPaperHistoryInfo;
import com.solvito.tiku.json.NewPaperHistoryParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewUnCompleteHistoryFragment extends BaseFragment {
    private ListView mPullToRefreshListView;
    public MyScrollView mMyScrollView;
    private View mainView;
    private Activity mActivity;
    private LayoutInflater mInflater;

    /**
     * Page number for the request, starting at 1; it is turned into a string to fill the URL
     * template.
     */
    private int mPageIndex = 1;
    /**
     * Page count from the last parsed response; the worker thread writes it.
     */
    private int mPageCount;
    /**
     * Stays null until initData runs; the adapter reads it, and only the handler changes it after
     * that.
     */
    private List<NewPaperHistoryInfo> mNewPaperHistoryInfosList = null;
    private HistoryExerciseAdpter mHistoryExerciseAdpter = null;
    /**
     * Message codes for mHandler: Success replaces the rows, Success_Next appends to them, and
     * Failed shows an error; the three values must stay distinct.
     */
    private final int Success_Next = 819;
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private int mSubjectId;
    private SlidingUpPanelLayout mLayout;

    /**
     * subjectId is put into the request URL and the launch bundle. It is also kept in the
     * arguments, from which a page the system rebuilds takes it in onCreateView.
     */
    public NewUnCompleteHistoryFragment(int subjectId, SlidingUpPanelLayout layout) {
        mSubjectId = subjectId;
        mLayout = layout;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }

    /**
     * Leaves mSubjectId at 0 and mLayout null, so onCreateView reads the subject from the
     * arguments bundle instead.
     */
    public NewUnCompleteHistoryFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The view is inflated without a parent because it goes to the base class through
        // setContentView, not straight back to the caller.
        mainView = mInflater.inflate(R.layout.new_paper_history_fragment, null);
        // A value of 0 means the two-argument constructor did not set the subject, so it is read
        // from the saved arguments.
        if (mSubjectId == 0) {
            mSubjectId = getArguments().getInt("SubjectID");
        }
        setContentView(mainView);
        initView();
        // mainView is not returned directly; the caller gets whatever view the base class builds
        // around the content set above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initData() {
        mNewPaperHistoryInfosList = new ArrayList<>();
        mHistoryExerciseAdpter = new HistoryExerciseAdpter();
        mPullToRefreshListView.setAdapter(mHistoryExerciseAdpter);
        // A ViewStub takes up no space until it is inflated, so this footer adds nothing visible.
        ViewStub empty = new ViewStub(getActivity());
        mPullToRefreshListView.addFooterView(empty);
    }

    private void initView() {
        mPullToRefreshListView = mainView.findViewById(R.id.list);
        mMyScrollView = mainView.findViewById(R.id.scrollView);
    }

    @Override
    public void onFirstUserVisible() {
        // The list and adapter must exist before the fetch, because the handler clears and fills
        // them when the result comes back.
        initData();
        showHideLoading(true);
        // Passing false makes the result replace the list instead of adding to it.
        Utils.executeTask(new UnCompleteHistoryRunnable(false));
    }

    @Override
    public void onUserVisible() {
        Log.v("onUserVisible","------");
        // Each later time the page becomes visible, it fetches the same page again and replaces
        // the rows shown.
        Utils.executeTask(new UnCompleteHistoryRunnable(false));
    }

    class UnCompleteHistoryRunnable implements Runnable {
        /**
         * Chooses which message code the result is posted with: true posts Success_Next (append),
         * false posts Success (replace).
         */
        private boolean Bloadmore;

        public UnCompleteHistoryRunnable(boolean bloadmore) {
            Bloadmore = bloadmore;
        }

        @Override
        public void run() {
            // getString below needs the fragment to be attached, so a detached fragment skips the
            // fetch and sends no message.
            if (!isAdded()) return;
            String exerciseInfoListUrl = String.format(getString(R.string.url_new_unfinished), mPageIndex + "", mSubjectId + "");
            Log.v("HistoryPractice", "url = " + exerciseInfoListUrl);
            try {
                HttpDownload httpDownload = new HttpDownload(exerciseInfoListUrl);
                String content = httpDownload.getContent();
                Log.v("HistoryPractice", "content = " + content);
                // The parser returns null when it cannot read the content; that becomes Failed.
                HashMap<String, Object> hashMap = NewPaperHistoryParser.parse(content);
                if (hashMap == null) {
                    mHandler.sendEmptyMessage(Failed);
                    return;
                }
                List<NewPaperHistoryInfo> newPaperHistoryInfos = (List<NewPaperHistoryInfo>) hashMap.get("NewPaperHistoryInfosList");
                // If the "PageCount" key is missing, unboxing it throws NullPointerException, and
                // the catch below turns that into Failed.
                mPageCount = (int) hashMap.get("PageCount");

                Message message = new Message();
                if (Bloadmore)
                    message.what = Success_Next;
                else
                    message.what = Success;
                message.obj = newPaperHistoryInfos;
                // mHandler runs handleMessage on its own looper thread, so the list and adapter
                // are not touched from this worker thread.
                mHandler.sendMessage(message);
            } catch (Exception e) {
                // Any network, parse or cast error ends the same way, as a Failed message.
                mHandler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the child views of one row so a recycled row does not search for them again.
     */
    class ViewHolder {
        RoundProgressBar2 roundProgressBar_history;
        TextView tv_name;
        TextView tv_excercise_time;
        TextView tv_user_time;
        TextView tv_number;
    }

    class HistoryExerciseAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return mNewPaperHistoryInfosList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNewPaperHistoryInfosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view to reuse; otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_history_practice, null);
                viewHolder.roundProgressBar_history = convertView.findViewById(R.id.roundProgressBar_history);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_excercise_time = convertView.findViewById(R.id.tv_excercise_time);
                viewHolder.tv_user_time = convertView.findViewById(R.id.tv_user_time);
                viewHolder.tv_number = convertView.findViewById(R.id.tv_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the click listener below can capture the item shown at this
            // position.
            final NewPaperHistoryInfo newPaperHistoryInfo = mNewPaperHistoryInfosList.get(position);
            viewHolder.tv_name.setText(newPaperHistoryInfo.Title);
            viewHolder.tv_excercise_time.setText(newPaperHistoryInfo.DateFormatStr);
            viewHolder.tv_number.setText("共" + newPaperHistoryInfo.TotalQuestionsCount + "道");
            // The elapsed-time text is still filled in, but the view stays hidden.
            viewHolder.tv_user_time.setVisibility(View.GONE);
            viewHolder.tv_user_time.setText(getTimeFormat(newPaperHistoryInfo.ElapsedTime));
            viewHolder.roundProgressBar_history.setStrRoundName(newPaperHistoryInfo.Label);
            // Progress is a fraction, so 0.456 becomes 45 after truncation.
            viewHolder.roundProgressBar_history.SetIntegerPercent((int) (newPaperHistoryInfo.Progress * 100));
            // Type 3 rows draw a score ring with no percent sign, and the others draw answered
            // questions out of the total.
            if (newPaperHistoryInfo.Type == 3) {
                viewHolder.roundProgressBar_history.setPercentName("");
                viewHolder.roundProgressBar_history.setStartColor(Color.parseColor(getActivity().getString(R.string.new_hsitory_roundscore_start)));
                viewHolder.roundProgressBar_history.setEndColor(Color.parseColor(getActivity().getString(R.string.new_hsitory_roundscore_end)));
                // Progress = Rate / TotalScore
                viewHolder.roundProgressBar_history.setMax(Math.max( (int)(Integer.parseInt(newPaperHistoryInfo.Rate) * 1.0 / newPaperHistoryInfo.Progress), 1));
                // The maximum is worked back from Rate divided by Progress: Rate "80" with
                // Progress 0.8 gives a maximum of 100 and a progress of 80. Rate must parse as an
                // integer, and the maximum is held at 1 or more.
                viewHolder.roundProgressBar_history.setProgress(Integer.parseInt(newPaperHistoryInfo.Rate));

            } else {
                viewHolder.roundProgressBar_history.setPercentName("%");
                viewHolder.roundProgressBar_history.setStartColor(Color.parseColor(getActivity().getString(R.string.new_bg)));
                viewHolder.roundProgressBar_history.setEndColor(Color.parseColor(getActivity().getString(R.string.new_bg)));
                // The maximum is held at 1 or more, so a paper with 0 questions still gets a valid
                // ring; 5 answered out of 20 fills a quarter.
                viewHolder.roundProgressBar_history.setMax(Math.max(newPaperHistoryInfo.TotalQuestionsCount, 1));
                viewHolder.roundProgressBar_history.setProgress(newPaperHistoryInfo.UserQuestionCount);

            }

            // The listener is set again on every bind, so a recycled row opens the paper it shows
            // now, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", mSubjectId);
                    bundle.putInt("PaperId", newPaperHistoryInfo.PaperId);
                    String displayTitle = newPaperHistoryInfo.Title;
                    int ExamType = 2;
                    // Maps IsGenerate to ExamType: 1 gives 1, 2 gives 3, 3 gives 0, 10 gives 17
                    // and 20 gives 16; 0 and any other value keep 2.
                    if (newPaperHistoryInfo.IsGenerate == 0) {
                    } else if (newPaperHistoryInfo.IsGenerate == 1) {
                        ExamType = 1;
                    } else if (newPaperHistoryInfo.IsGenerate == 2) {
                        ExamType = 3;
                    } else if (newPaperHistoryInfo.IsGenerate == 3) {
                        ExamType = 0;
                    } else if (newPaperHistoryInfo.IsGenerate == 10) {
                        ExamType = 17;
                    } else if (newPaperHistoryInfo.IsGenerate == 20) {
                        ExamType = 16;
                    }
                    bundle.putInt("ExamType", ExamType);
                    bundle.putBoolean("IsExercise", true);
                    bundle.putString("ParseMark", "PaperResult");
                    // The title is stored on the shared account info as well as in the bundle for
                    // the paper screen.
                    AccountInfo accountInfo = ExamApplication.getAccountInfo();
                    accountInfo.displayTitle = displayTitle;
                    ExamApplication.setAccountInfo(accountInfo);
                    bundle.putString("DisplayTitle", displayTitle);
                    IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                    // Reports the click to the analytics helper once the screen has been launched.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return convertView;
        }
    }

    /**
     * Built with no explicit looper, so it is bound to the looper of the thread that creates the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success: {
                    showHideLoading(false);
                    List<NewPaperHistoryInfo> newPaperHistoryInfos = (List<NewPaperHistoryInfo>) msg.obj;
                    // An empty or null result shows the empty state and returns before touching
                    // the list, so any old rows are left as they were.
                    if (newPaperHistoryInfos == null || newPaperHistoryInfos.size() == 0) {
                        showHideEmpty(true, "暂无未完成练习~", null);
                        return;
                    } else {
                        showContentView(true);
                    }
                    // Clearing before adding makes a Success message replace the rows, not add to
                    // them.
                    mNewPaperHistoryInfosList.clear();
                    mNewPaperHistoryInfosList.addAll(newPaperHistoryInfos);
                    mHistoryExerciseAdpter.notifyDataSetChanged();
                    break;
                }
                case Failed: {
                    showHideLoading(false);
                    // When there are no rows yet, the empty state explains the failure; when rows
                    // are already shown, they stay and a toast appears.
                    if (mNewPaperHistoryInfosList.size() == 0) {
                        showHideEmpty(true, "检查你的网络~", null);
                    } else {
                        MyToast.show(getActivity(), "数据加载失败~", Toast.LENGTH_LONG);
                    }
                    break;
                }
                case Success_Next: {
                    List<NewPaperHistoryInfo> newPaperHistoryInfos1 = (List<NewPaperHistoryInfo>) msg.obj;
                    // An empty next page ends the append with a toast and leaves the list
                    // unchanged.
                    if (newPaperHistoryInfos1 == null || newPaperHistoryInfos1.size() == 0) {
                        MyToast.show(getActivity(), "没有更多数据~", Toast.LENGTH_LONG);
                        return;
                    }
                    mNewPaperHistoryInfosList.addAll(newPaperHistoryInfos1);
                    mHistoryExerciseAdpter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Formats a count of seconds: 45 gives "45秒", 125 gives "2分5秒", and 3725 gives "1时2分". Exactly
     * 60 stays in seconds ("60秒"), and exactly 3600 gives "60分0秒".
     */
    private String getTimeFormat(long time) {
        if (time <= 60) {
            return (time) + "秒";
        } else if (time <= 3600) {
            return (time / 60) + "分" + (time % 60) + "秒";
        } else {
            return (time / 60 / 60) + "时" + (time / 60) % 60 + "分";
        }
    }
}
