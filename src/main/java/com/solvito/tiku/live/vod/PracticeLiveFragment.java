/*
 * Shows the practice papers for one course. The host calls setWebCastCourseId, then
 * onFirstUserVisible builds the list and adapter and runs ExamSprintRunnable as a background task.
 * That runnable fetches JSON from a URL built from the course id and the optional subject id. It
 * hands the parsed papers to mHandler as a Sucess message, or sends Failed on a non-1 MsgCode or
 * on any exception. The handler refills mList and refreshes ExamPrintAdapter, or shows the network
 * error view, whose reload button fetches again. Tapping a row or its practice button opens the
 * paper display activity.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大数据专用
 */
public class PracticeLiveFragment extends BaseFragment implements View.OnClickListener {
    // 科目id
    private int SubjectID = -1;
    private ColorTextView lianxi_total_number;
    private ListView mSubjectListView;
    private int view_width;

    private MyDialog mMyDialog;
    private ExamPrintAdapter mExamPrintAdapter;
    private ExamSprintInfo mExamSprintInfo;
    private List<ExamSprintInfo> mList;
    private String mCourseId;
    private ColorTextView footerView;
    /**
     * Message.what codes sent from ExamSprintRunnable to mHandler; any other code falls through to
     * the default branch.
     */
    private final int Sucess = 0x111;
    private final int Failed = 0x222;
    private Date endDate;
    private Date beginDate;

    private ImageView mIvTip;
    /********
     * 网络异常
     **********/
    private View mViewNetworkErro;
    private Button mReLoading;

    /**
     * 主页面ui接收数据
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructed the fragment.
        // Hiding the loading view first means both outcomes end the loading state.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showHideLoading(false);
            switch (msg.what) {
                case Sucess:
                    mViewNetworkErro.setVisibility(View.GONE);
                    // The unchecked cast holds because the only Sucess sender puts its ArrayList
                    // of ExamSprintInfo in obj.
                    List<ExamSprintInfo> mTempList = (List<ExamSprintInfo>) msg.obj;
                    // A successful response with zero papers shows the empty state, not the error
                    // view. The previous mList rows stay in memory, but the list view is hidden.
                    if (mTempList == null || mTempList.size() == 0) {
                        mSubjectListView.setVisibility(View.GONE);
                        showHideEmpty(true, "暂无数据", null);
                    } else {
                        mSubjectListView.setVisibility(View.VISIBLE);
                        showContentView(true);
                        // For example, three papers set the label to "3套练习".
                        lianxi_total_number.setText(mTempList.size() + "套练习");
                        // The list is replaced in place, so a reload does not append duplicates to
                        // earlier results.
                        mList.clear();
                        mList.addAll(mTempList);
                        mExamPrintAdapter.notifyDataSetChanged();
                    }
                    break;
                case Failed:
                    mSubjectListView.setVisibility(View.GONE);
                    mViewNetworkErro.setVisibility(View.VISIBLE);
                    MyToast.show(getActivity(), "大数据列表加载失败", Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_activity_exam_bigdata, null);
        // The inflated view is handed to BaseFragment here, and the view returned below comes from
        // BaseFragment.onCreateView.
        setContentView(view);
        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        view_width = metrics.widthPixels;
        findViewById(view);
        // This must follow findViewById, which assigns mSubjectListView.
        onItemClickListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 设置course_id和科目id
     */
    public void setWebCastCourseId(String courseid, int subjectID) {
        // Set these before the first fetch, because getExamSprintURL reads both when the runnable
        // runs. A subjectID of -1 leaves out the SelectSubjectId parameter.
        mCourseId = courseid;
        SubjectID = subjectID;
    }

    @Override
    public void onFirstUserVisible() {
        // initData must run before the fetch, since mHandler and the adapter both read mList. Each
        // call creates a fresh list and a fresh adapter.
        initData();
        showHideLoading(true);
        Utils.executeTask(new ExamSprintRunnable());
    }

    private void findViewById(View view) {
        mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);
        mSubjectListView = (ListView) view.findViewById(R.id.subject_list_view);
        lianxi_total_number = (ColorTextView) view.findViewById(R.id.lianxi_total_number);
        footerView = new ColorTextView(getActivity());
        footerView.setTextSize(14);
        // A 15dp padding is converted to pixels for each of the four sides.
        footerView.setPadding(Utils.dip2px(getActivity(), 15), Utils.dip2px(getActivity(), 15), Utils.dip2px(getActivity(), 15),
                Utils.dip2px(getActivity(), 15));
        footerView.setColorResource(R.attr.new_wenzi_zhong);
        footerView.setTag("Footer");
        mIvTip = (ImageView) view.findViewById(R.id.iv_tip);
        mIvTip.setVisibility(View.GONE);
        mViewNetworkErro = view.findViewById(R.id.include_network);
        mReLoading = (Button) view.findViewById(R.id.reLoading);
        // Reload clicks are routed to this fragment's onClick.
        mReLoading.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // The adapter is null until initData runs on first visibility, so an early start skips the
        // refresh.
        if (mExamPrintAdapter != null) {
            mExamPrintAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        if (mExamPrintAdapter != null) {
            mExamPrintAdapter.notifyDataSetChanged();
        }
    }

    private void onItemClickListener() {
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A row tagged "Footer" is only tracked and does not open a paper.
                if ("Footer".equals(view.getTag())) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The list position indexes mList directly, matching getItemId, which returns the
                // position.
                mExamSprintInfo = mList.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", mExamSprintInfo.getSubjectId());
                bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                bundle.putString("DisplayTitle", "大数据专用");
                // The practice button in getView sends the same ExamType and ParseMark; only
                // DisplayTitle differs.
                bundle.putInt("ExamType", 35);
                bundle.putString("ParseMark", "PaperResult");
                IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    class ExamSprintRunnable implements Runnable {
        @Override
        public void run() {
            // The URL is built when the task runs, so it uses the course and subject ids current
            // at that moment.
            String url = getExamSprintURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                // This is a blocking network read, which is why the runnable is executed off the
                // UI thread.
                String jString = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(jString);
                int msgCode = jsonObject.optInt("MsgCode");
                // optInt returns 0 for a missing MsgCode, so a response without it is reported as
                // Failed.
                if (msgCode == 1) {
                    // If "Papers" is absent, optJSONArray returns null and the length call throws.
                    // The catch below turns that into a Failed message.
                    JSONArray Papers = jsonObject.optJSONArray("Papers");
                    List<ExamSprintInfo> tempList = new ArrayList<ExamSprintInfo>();
                    for (int i = 0; i < Papers.length(); i++) {
                        ExamSprintInfo examSprintInfo = new ExamSprintInfo();
                        JSONObject object = Papers.getJSONObject(i);
                        // optInt and optString yield 0 or "" for missing keys, so one absent field
                        // does not abort parsing. getJSONObject throws if an element is not an
                        // object, failing the whole load.
                        examSprintInfo.setAreaId(object.optInt("AreaId"));
                        examSprintInfo.setAverage(object.optInt("Average"));
                        examSprintInfo.setDifficultyFactor(object.optString("DifficultyFactor"));
                        examSprintInfo.setExamDuration(object.optString("ExamDuration"));
                        examSprintInfo.setExamUserCount(object.optInt("ExamUserCount"));
                        examSprintInfo.setFinishCount(object.optInt("FinishCount"));
                        examSprintInfo.setIsGenerate(object.optInt("IsGenerate"));
                        examSprintInfo.setIsRecommend(object.optInt("IsRecommend"));
                        examSprintInfo.setPaperId(object.optInt("PaperId"));
                        examSprintInfo.setPrice(object.optInt("Price"));
                        examSprintInfo.setQuestionsCount(object.optInt("QuestionsCount"));
                        examSprintInfo.setScore(object.optString("Score"));
                        examSprintInfo.setSubjectId(object.optInt("SubjectId"));
                        examSprintInfo.setUnFinishCount(object.optInt("UnFinishCount"));
                        examSprintInfo.setPaperName(object.optString("PaperName"));
                        examSprintInfo.setOrderState(object.optInt("OrderState"));
                        examSprintInfo.setExamPaperType(object.optInt("ExamPaperType"));
                        // These formatted date strings are later parsed in getView with the
                        // pattern yyyy-MM-dd HH:mm:ss.
                        examSprintInfo.setBeginTime(object.optString("ShowDateFormat"));
                        examSprintInfo.setEndTime(object.optString("ExpireDateFormat"));
                        tempList.add(examSprintInfo);
                    }
                    Message msg = new Message();
                    msg.what = Sucess;
                    // The list travels in msg.obj, so the worker thread never touches mList or any
                    // view.
                    msg.obj = tempList;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }

        private String getExamSprintURL() {
            // getString needs the fragment to be attached. The course id fills the resource's
            // format placeholder.
            String ExamSprintUrl = String.format(getString(R.string.url_Webcast_Papers),mCourseId);
            // With SubjectID 12, for example, "&SelectSubjectId=12" is appended to the formatted
            // URL.
            if (SubjectID != -1)
                ExamSprintUrl = String.format(getString(R.string.url_Webcast_Papers), mCourseId) +"&SelectSubjectId=" + SubjectID;
            return ExamSprintUrl;
        }
    }

    private void initData() {
        mList = new ArrayList<ExamSprintInfo>();
        mExamPrintAdapter = new ExamPrintAdapter();
        mSubjectListView.setAdapter(mExamPrintAdapter);
    }

    private int getOrderPaperState() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getOrderState() == 1) {
                return 1;
            }
        }
        return 0;
    }

    class ExamPrintAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final ExamSprintInfo examSprintInfo = mList.get(position);
            // A row layout is inflated and its views are looked up only when there is no recycled
            // view. Otherwise the cached ViewHolder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_adapter_simulation_item2, null);
                viewHolder.TvTitle = (ColorTextView) convertView.findViewById(R.id.text_title);
                viewHolder.TextDifficulty = (TextView) convertView.findViewById(R.id.text_difficulty);
                viewHolder.TvExcise = (ColorTextView) convertView.findViewById(R.id.tv_excise);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            examSprintInfo.getFinishCount();
            examSprintInfo.getUnFinishCount();
            viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal);
            viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // An empty or differently formatted time string throws ParseException, which is only
            // logged, so the row still renders.
            try {
                endDate = simpleDateFormat.parse(examSprintInfo.getEndTime());
                beginDate = simpleDateFormat.parse(examSprintInfo.getBeginTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String s = "难度:" + examSprintInfo.getDifficultyFactor();
            viewHolder.TvTitle.setText(examSprintInfo.getPaperName());
            viewHolder.TextDifficulty.setText(s);
            // The listener is replaced on every bind, so a recycled row opens the paper for its
            // current position through the captured examSprintInfo.
            viewHolder.TvExcise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExamSprintInfo = examSprintInfo;
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", mExamSprintInfo.getSubjectId());
                    bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                    bundle.putString("DisplayTitle", "VIP练习");
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark",
                            "PaperResult");
                    IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        /**
         * Caches the three row views so a recycled row skips findViewById.
         */
        class ViewHolder {
            ColorTextView TvTitle;
            ColorTextView TvExcise;
            TextView TextDifficulty;
        }
    }

    /**
     * Wraps n in red HTML, padding values below 10 to two digits. For example, 5 gives "<font
     * color='#FF0000'>05</font>" and 12 gives "<font color='#FF0000'>12</font>". A negative value
     * is also prefixed with "0".
     */
    public String getStr(long n) {
        if (n < 10) {
            return "<font color='#FF0000'>" + "0" + n + "</font>";
        }else{
            return "<font color='#FF0000'>" + n + "</font>";
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reload button has a case here, but the tracking call below runs for every
        // click.
        switch (v.getId()) {
            case R.id.reLoading:
                onReLoading();
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onReLoading() {
        // The error view is hidden before refetching. A new failure shows it again through
        // mHandler.
        mViewNetworkErro.setVisibility(View.GONE);
        Utils.executeTask(new ExamSprintRunnable());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 273 triggers a refetch whatever the resultCode is.
            case 273:
                Utils.executeTask(new ExamSprintRunnable());
                break;
        }
    }

}
