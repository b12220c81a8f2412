/*
 * Shows one of three lists for a subject (recent wrong questions, collected questions or notes),
 * chosen by the "type" int extra (1, 2 or 3) on the host activity's intent. initView wires the
 * bottom practice button, row taps and long-press deletion; initData reads type, sets up the
 * bottom bar and queues GetRecordListsRunnable. That runnable downloads and parses the JSON list,
 * then swaps it into newLists through mHandler so RecordsNewAdapter redraws. A confirmed long
 * press queues a delete runnable for the current type and drops the row at once; each runnable
 * reports its result only as a toast through its own Handler.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.NewPaperNoteTransActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.json.SingleQuestionCollectParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordsNewsFragmentFragment extends Fragment {

    private View mMainView;
    private ListView mRecordsNewsListView;
    private Activity mMainActivity;
    /**
     * Message codes for mHandler; the delete handlers below reuse the same values 1 and 2, which
     * is fine because each Handler only sees its own messages.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private RecordsNewAdapter mRecordsNewAdapter;
    /**
     * Stays -1 until initData reads the intent extra. Values other than 1 to 3 make taps do
     * nothing, leave the bottom bar as the layout has it, and load the notes URL.
     */
    private int type = -1;
    private int subjectId = -1;
    private RelativeLayout bottom_btn;
    private TextView bottom_text;
    private View line, mainView;
    /**
     * Shared by the adapter, the click handlers and the loader. It is never reassigned, only
     * cleared, refilled or shortened, so the adapter always sees the same list object.
     */
    private List<NewPaperNoteInfo> newLists = new ArrayList<>();

    private final int RemarkSucess = 1;
    private final int RemarkFailed = 2;
    /**
     * Shows the delete-success or delete-failure toast for RemarkDelRunnable.
     */
    private Handler mQuestionRemarkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RemarkSucess: {
                    MyToast.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
                    break;
                }
                case RemarkFailed: {
                    MyToast.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
                    break;
                }
            }
        }
    };
    private final int ErrorSucess = 1;
    private final int ErrorFailed = 2;
    /**
     * Shows the delete-success or delete-failure toast for RemoveErroQuestion.
     */
    private Handler mQuestionErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ErrorSucess: {
                    MyToast.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
                    break;
                }
                case ErrorFailed: {
                    MyToast.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
                    break;
                }
            }
        }
    };

    private final int CollectSucess = 1;
    private final int CollectFailed = 2;
    /**
     * On success, arg1 carries the IsFavor value that was sent, so 0 shows the cancel text and any
     * other value shows the collected text; the long-press path always sends 0.
     */
    private Handler mQuestionCollectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CollectSucess: {
                    if (msg.arg1 == 0) {
                        MyToast.show(getActivity(), getString(R.string.collect_cancel), Toast.LENGTH_SHORT);
                    } else {
                        MyToast.show(getActivity(), getString(R.string.collect_sucess), Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case CollectFailed: {
                    MyToast.show(getActivity(), getString(R.string.collect_failed), Toast.LENGTH_SHORT);
                    break;
                }
            }
        }
    };

    /**
     * Needed when the framework recreates the fragment; mMainActivity then stays null, which tells
     * onCreateView to restore subjectId from the arguments.
     */
    public RecordsNewsFragmentFragment() {
    }

    /**
     * subjectId is kept in a field and also copied into the arguments under "SubjectID", so a
     * recreated instance can recover it.
     */
    public RecordsNewsFragmentFragment(Activity activity, int subjectId) {
        super();
        this.mMainActivity = activity;
        this.subjectId = subjectId;
        Bundle arguments = new Bundle();
        arguments.putInt("SubjectID", subjectId);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_records_news, null);
        // A null mMainActivity means the no-argument constructor was used, so the activity and
        // subjectId are taken from the attached activity and the arguments instead.
        if (mMainActivity == null) {
            mMainActivity = getActivity();
            subjectId = getArguments().getInt("SubjectID");
        }
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first: initData sets the adapter on the list view and changes line and
        // bottom_btn, which only initView looks up. initData already queues one load and this
        // queues another; each load replaces newLists whole, so the one that finishes last wins.
        super.onActivityCreated(savedInstanceState);

        initView();

        initData();

        Utils.executeTask(new GetRecordListsRunnable());
    }

    private void initView() {
        line = mainView.findViewById(R.id.line);
        bottom_btn = (RelativeLayout) mainView.findViewById(R.id.bottom_btn);
        bottom_text = (TextView) mainView.findViewById(R.id.bottom_text);
        // The practice button only acts for types 1 and 2 (ExamType 40 and 39). The title goes
        // both into the bundle and into the application-wide AccountInfo before the screen starts.
        bottom_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                switch (type) {
                    case 1:
                        // 查看错题练习
                        bundle.putInt("SubjectID", subjectId);
                        bundle.putString("DisplayTitle", "错题练习");
                        AccountInfo accountInfo = ExamApplication.getAccountInfo();
                        accountInfo.displayTitle = "错题练习";
                        bundle.putBoolean("isbaogao", false);
                        ExamApplication.setAccountInfo(accountInfo);
                        bundle.putInt("ExamType", 40);
                        bundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersForAcitvity(getActivity(), bundle);
                        break;
                    case 2:
                        // 查看收藏练习
                        bundle.putInt("SubjectID", subjectId);
                        bundle.putString("DisplayTitle", "收藏练习");
                        bundle.putBoolean("isbaogao", false);
                        AccountInfo accountInfo3 = ExamApplication.getAccountInfo();
                        accountInfo3.displayTitle = "收藏练习";
                        ExamApplication.setAccountInfo(accountInfo3);
                        bundle.putInt("ExamType", 39);
                        bundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersForAcitvity(getActivity(), bundle);
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRecordsNewsListView = (ListView) mainView.findViewById(R.id.records_news_list);
        mRecordsNewsListView.setLongClickable(true);
        // Types 1 and 2 open the analysis screen for the tapped question, passing SubjectID and
        // QuestionID as strings. Type 3 passes the whole list with the tapped index instead.
        mRecordsNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 1:
                        // 跳转至解析界面
                        Bundle bundle = new Bundle();
                        bundle.putString("DisplayTitle", "最新错题");
                        bundle.putInt("ExamType", 40);
                        bundle.putString("ParseMark", "PaperResult");
                        bundle.putBoolean("AnalysisModle", true);
                        bundle.putString("SubjectID", subjectId + "");
                        bundle.putBoolean("isbaogao", false);
                        bundle.putString("QuestionID", newLists.get(position).QuestionId + "");
                        IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
                        break;
                    case 2:
                        // 跳转至解析界面
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("DisplayTitle", "最新收藏");
                        bundle1.putInt("ExamType", 39);
                        bundle1.putString("ParseMark", "PaperResult");
                        bundle1.putBoolean("AnalysisModle", true);
                        bundle1.putString("SubjectID", subjectId + "");
                        bundle1.putBoolean("isbaogao", false);
                        bundle1.putString("QuestionID", newLists.get(position).QuestionId + "");
                        IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle1);
                        break;
                    case 3:
                        Intent intent = new Intent(getActivity(), NewPaperNoteTransActivity.class);
                        // The cast works because newLists is always the ArrayList created at its
                        // declaration.
                        intent.putExtra("NewPaperNoteInfoS", (Serializable) newLists);
                        intent.putExtra("index", position);
                        intent.putExtra("SubjectId", subjectId);
                        // Request code 1365 marks this launch; the result is not handled in this
                        // class.
                        startActivityForResult(intent, 1365);
                        // Called after startActivityForResult so the slide-in animation applies to
                        // the note screen being opened.
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        break;
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mRecordsNewsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtils dialog = new DialogUtils(getActivity(), 2, "确认删除吗？", new String[]{"取消",
                        "确认"}, true, new OnDialogListener() {

                    @Override
                    public void onRightButton() {
                        if (!Utils.isNetConnected(getActivity())) {
                            MyToast.show(getActivity(), "请检查网络连接", 1000);
                        } else {
                            switch (type) {
                                case 1:
                                    // position is the row index from the long press, read again
                                    // when the user confirms; the id is read from newLists before
                                    // the row is removed below.
                                    Utils.executeTask(new RemoveErroQuestion(newLists.get(position).QuestionId));
                                    break;
                                case 2:
                                    Utils.executeTask(new SingleQuestionCollectRunnable(subjectId + "", ExamApplication.getAccountInfo().userId, newLists.get(position).QuestionId + "",
                                            0));
                                    break;
                                case 3:
                                    Utils.executeTask(new RemarkDelRunnable(newLists.get(position).RemarkId));
                                    break;
                            }
                            // The row is removed as soon as the request is queued, without waiting
                            // for the server's answer. The answer only shows a toast. Removing the
                            // last row sends FAILED to mHandler.
                            newLists.remove(position);
                            mRecordsNewAdapter.notifyDataSetChanged();
                            if (newLists.size() == 0) {
                                mHandler.sendEmptyMessage(FAILED);
                            }
                        }
                    }

                    @Override
                    public void onLeftButton() {
                    }
                });

                dialog.setPostiveTextColor(R.color.new_head_bg);
                dialog.setNegativeTextColor(R.color.new_color6);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
    }

    private void initData() {
        mRecordsNewAdapter = new RecordsNewAdapter();
        mRecordsNewsListView.setAdapter(mRecordsNewAdapter);

        // The mode comes from the host activity's intent, not from this fragment's arguments.
        type = getActivity().getIntent().getIntExtra("type", -1);
        switch (type) {
            case 1:
                // 错题
                line.setVisibility(View.VISIBLE);
                bottom_btn.setVisibility(View.VISIBLE);
                bottom_text.setText("错题练习");
                break;
            case 2:
                // 收藏
                line.setVisibility(View.VISIBLE);
                bottom_btn.setVisibility(View.VISIBLE);
                bottom_text.setText("收藏练习");
                break;
            case 3:
                // 笔记
                line.setVisibility(View.GONE);
                bottom_btn.setVisibility(View.GONE);
                break;
        }
        Utils.executeTask(new GetRecordListsRunnable());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these lifecycle overrides only forwards the event to the analytics tracking
        // helper after calling super.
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

    /**
     * Caches one row's views. img1 to img3 are not from the layout; they are created once per row
     * and added back on every bind.
     */
    class ViewHolder {
        ColorTextView Origin;
        TextView tv_Question_content;
        LinearLayout QuestionOptions;
        LinearLayout Images;
        TextView DataTime;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ExamTextView tv_question_introduce_content;
    }

    private class RecordsNewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newLists.size();
        }

        @Override
        public Object getItem(int position) {
            return newLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across deletes or reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with no parent, so the root's layout params from the XML are not
                // applied and the ListView's defaults are used.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_records_new, null);
                holder.Origin = (ColorTextView) convertView.findViewById(R.id.Origin);
                holder.tv_Question_content = (TextView) convertView.findViewById(R.id.tv_Question_content);
                holder.tv_question_introduce_content = (ExamTextView) convertView.findViewById(R.id.tv_question_introduce_content);
                holder.QuestionOptions = (LinearLayout) convertView.findViewById(R.id.question_options);
                holder.Images = (LinearLayout) convertView.findViewById(R.id.images);
                holder.DataTime = (TextView) convertView.findViewById(R.id.date_time);
                holder.img1 = new ImageView(getActivity());
                holder.img2 = new ImageView(getActivity());
                holder.img3 = new ImageView(getActivity());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An out-of-range position is clamped to the last index; with 4 items, position 5
            // shows item 3.
            if (position >= newLists.size() || position < 0)
                position = newLists.size() - 1;

            NewPaperNoteInfo newPaperNoteInfo = newLists.get(position);
            switch (type) {
                case 1:
                case 2:
                    holder.Origin.setText(newPaperNoteInfo.Origin);
                    holder.Origin.setVisibility(View.VISIBLE);
                    // Titles containing an img tag go to ExamTextView, which needs init before
                    // setText. Other titles are rendered by Html.fromHtml in the plain TextView,
                    // and the unused view is hidden.
                    if (newPaperNoteInfo.QuestionTitle.contains("<img ")) {
                        holder.tv_Question_content.setVisibility(View.GONE);
                        holder.tv_question_introduce_content.setVisibility(View.VISIBLE);
                        holder.tv_question_introduce_content.init(getActivity());
                        holder.tv_question_introduce_content.setText(newPaperNoteInfo.QuestionTitle);
                    } else {
                        holder.tv_Question_content.setVisibility(View.VISIBLE);
                        holder.tv_question_introduce_content.setVisibility(View.GONE);
                        String questionTitle = newPaperNoteInfo.QuestionTitle;
                        //将新的划线格式，转成<u></u>格式。
                        if (questionTitle.contains("underline")) {
                            // For example, <span style="text-decoration: underline;">ab</span>
                            // becomes <u>ab</u>. Note that every </span> is turned into </u>, not
                            // only the ones closing an underline span.
                            questionTitle = questionTitle.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>").
                                    replace("</span>", "</u>");
                        }
                        holder.tv_Question_content.setText(Html.fromHtml(questionTitle));
                    }

                    resetOptinsVIew(newPaperNoteInfo.QuestionOptions, holder.QuestionOptions);
                    break;
                case 3:
                    // Notes show only the Remark text, with no origin line and no options.
                    holder.Origin.setVisibility(View.GONE);
                    holder.tv_Question_content.setVisibility(View.VISIBLE);
                    holder.tv_question_introduce_content.setVisibility(View.GONE);
                    holder.tv_Question_content.setText(newPaperNoteInfo.Remark);
                    break;
            }

            // Clears the previous row's images, then shows at most the first three, each in its
            // fixed ImageView.
            holder.Images.removeAllViews();
            for (int i = 0; i < newPaperNoteInfo.Images.size(); i++) {
                if (i >= 3)
                    break;
                if (i == 0) {
                    holder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ExamApplication.imageLoader.displayImage(newPaperNoteInfo.Images.get(i), holder.img1, Utils.subjectlogo);
                    int width = UiUtil.getScreenWidth();
                    // Three square thumbnails share the screen width minus 60dp. For example, a
                    // 1080px screen where 60dp is 180px gives (1080 - 180) / 3 = 300px per side,
                    // plus a 10dp end margin on each.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - Utils.dip2px(getActivity(), 60)) / 3, (width - Utils.dip2px(getActivity(), 60)) / 3);
                    params.setMarginEnd(Utils.dip2px(getActivity(), 10));
                    holder.Images.addView(holder.img1, params);
                }
                if (i == 1) {
                    holder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ExamApplication.imageLoader.displayImage(newPaperNoteInfo.Images.get(i), holder.img2, Utils.subjectlogo);
                    int width = UiUtil.getScreenWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - Utils.dip2px(getActivity(), 60)) / 3, (width - Utils.dip2px(getActivity(), 60)) / 3);
                    params.setMarginEnd(Utils.dip2px(getActivity(), 10));
                    holder.Images.addView(holder.img2, params);
                }
                if (i == 2) {
                    holder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ExamApplication.imageLoader.displayImage(newPaperNoteInfo.Images.get(i), holder.img3, Utils.subjectlogo);
                    int width = UiUtil.getScreenWidth();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - Utils.dip2px(getActivity(), 60)) / 3, (width - Utils.dip2px(getActivity(), 60)) / 3);
                    params.setMarginEnd(Utils.dip2px(getActivity(), 10));
                    holder.Images.addView(holder.img3, params);
                }
            }
            holder.DataTime.setText(newPaperNoteInfo.DataTime);
            return convertView;
        }
    }

    /**
     * 重置选项View
     *
     * @param questionOptions
     * @param optionsLayout
     */
    private void resetOptinsVIew(ArrayList<String> questionOptions, LinearLayout optionsLayout) {
        // Non-empty options are rebuilt from scratch, one view per option. A null or empty list
        // hides the layout instead.
        if (questionOptions != null && questionOptions.size() != 0) {
            optionsLayout.removeAllViews();
            for (int i = 0; i < questionOptions.size(); i++) {
                final String question_option_content = questionOptions.get(i);
                // Options that contain an img tag need ExamTextView, inflated from its own layout
                // and inited before setText. Plain options get a grey 15sp TextView.
                if (question_option_content.contains("<img ")) {
                    View viewItemSymbol = LayoutInflater.from(getActivity()).inflate(R.layout.view_symbol_textview, null);
                    ExamTextView mExamTextView1 = (ExamTextView) viewItemSymbol.findViewById(R.id.tv_question_xuanxiang);
                    mExamTextView1.init(getActivity());
                    mExamTextView1.setText(question_option_content);
                    optionsLayout.addView(viewItemSymbol);
                } else {
                    TextView textView = new TextView(getActivity());
                    textView.setText(question_option_content);
                    textView.setTextColor(Color.parseColor("#666666"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    // Adds 1px of extra space to each line and scales line height by 1.2.
                    textView.setLineSpacing(1f, 1.2f);
                    textView.setPadding(Utils.dip2px(getActivity(), 5), 0, 0, 0);
                    textView.setGravity(Gravity.LEFT);
                    optionsLayout.addView(textView);
                }
            }
        } else {
            optionsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the looper current when the fragment is constructed. SUCCESS refreshes the list when it
     * has rows and turns into FAILED when it is empty.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (newLists.size() > 0) {
                        mRecordsNewAdapter.notifyDataSetChanged();
                    } else if (newLists.size() == 0) {
                        mHandler.sendEmptyMessage(FAILED);
                    } else mHandler.sendEmptyMessage(FAILED);
                    break;
                case FAILED:
                    switch (type) {
                        case 1:
                            // 错题
                            break;
                        case 2:
                            // 收藏
                            break;
                        case 3:
                            // 笔记
                            break;
                    }
                    break;

            }

        }

        ;
    };

    class GetRecordListsRunnable implements Runnable {

        @Override
        public void run() {
            // getString below needs an attached fragment, so a load queued after detach exits
            // without doing anything.
            if (!isAdded())
                return;
            String url = getRecordListsURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("GetRecordListsRunnable", "content = " + content);

                // Parsed into a local list and handed to the UI thread at the end, so two loads
                // that overlap do not clear and fill the shown list at the same time.
                final List<NewPaperNoteInfo> loaded = new ArrayList<NewPaperNoteInfo>();
                JSONObject jsonObject = new JSONObject(content);
                // A response without a "Question" key posts nothing, so the shown list stays as it
                // was and no FAILED is sent.
                if (jsonObject.has("Question")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Question");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        NewPaperNoteInfo info = new NewPaperNoteInfo();
                        // optString returns "" rather than null for a missing key, so the trims
                        // below always run.
                        info.QuestionId = obj.optString("QuestionId");
                        info.Origin = obj.optString("Origin");
                        if(info.Origin != null){
                            info.Origin = info.Origin.trim();
                        }
                        info.DataTime = obj.optString("DataTime");
                        if(info.DataTime != null){
                            info.DataTime = info.DataTime.trim();
                        }
                        info.QuestionTitle = obj.optString("QuestionTitle");
                        if(info.QuestionTitle != null){
                            info.QuestionTitle = info.QuestionTitle.trim();
                        }
                        // getJSONArray throws when the key is missing or not an array. That aborts
                        // the whole parse and sends FAILED, so nothing from this response is
                        // shown.
                        JSONArray QuestionOptions = obj.getJSONArray("QuestionOptions");
                        if(QuestionOptions != null){
                            List<String> nameList = new ArrayList<>();
                            for (int j = 0; j < QuestionOptions.length(); j++) {
                                String name = QuestionOptions.getString(j);
                                // Empty option strings are dropped; the others are trimmed.
                                if(!TextUtils.isEmpty(name)){
                                    nameList.add(name.trim());
                                }
                            }
                            info.QuestionOptions.clear();
                            info.QuestionOptions.addAll(nameList);
                        }
                        info.IsContext = obj.optBoolean("IsContext");
                        info.ContextId = obj.optInt("ContextId");

                        // Also required for every element. ImgPath and ImgId are stored at
                        // matching indexes in Images and ImagesID.
                        JSONArray RemarkImages = obj.getJSONArray("RemarkImages");
                        if (RemarkImages != null) {
                            List<String> imgPath = new ArrayList<>();
                            List<Integer> imgId = new ArrayList<>();
                            for (int j = 0; j < RemarkImages.length(); j++) {
                                // If an element is not an object, optJSONObject returns null and
                                // the next line throws; the catch below then reports FAILED.
                                JSONObject jsonObject2 = RemarkImages.optJSONObject(j);
                                imgPath.add(jsonObject2.optString("ImgPath"));
                                imgId.add(jsonObject2.optInt("ImgId"));
                            }
                            info.Images.clear();
                            info.Images.addAll(imgPath);
                            info.ImagesID.clear();
                            info.ImagesID.addAll(imgId);
                        }
                        // Remark and RemarkId are only set when present; otherwise they keep
                        // NewPaperNoteInfo's defaults.
                        if (obj.has("Remark"))
                            info.Remark = obj.optString("Remark");
                        if (obj.has("ReMarkId"))
                            info.RemarkId = obj.optInt("ReMarkId");
                        loaded.add(info);
                    }
                    // The swap runs on mHandler's thread. The SUCCESS sent after it either
                    // refreshes again or, for an empty list, becomes FAILED.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            newLists.clear();
                            newLists.addAll(loaded);
                            mRecordsNewAdapter.notifyDataSetChanged();
                            mHandler.sendEmptyMessage(SUCCESS);
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure, whether network or JSON, ends here; the shown list keeps its
                // previous rows.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

        /**
         * Type 3 and any unmatched type both use the notes URL. subjectId is formatted as a
         * string.
         */
        private String getRecordListsURL() {
            switch (type) {
                case 1:
                    return String.format(getString(R.string.url_news_cuoti), subjectId + "");
                case 2:
                    return String.format(getString(R.string.url_news_shoucang), subjectId + "");
                case 3:
                    return String.format(getString(R.string.url_news_biji), subjectId + "");
            }
            return String.format(getString(R.string.url_news_biji), subjectId + "");
        }

    }


    /**
     * Sends a collect or uncollect request for one question; the IsFavor value travels with it so
     * mQuestionCollectHandler can pick the toast.
     */
    class SingleQuestionCollectRunnable implements Runnable {
        String SubjectId;
        int UserId;
        String RealQuestionId;
        int IsFavor;

        public SingleQuestionCollectRunnable(String SubjectId, int UserId, String RealQuestionId, int IsFavor) {
            super();
            this.SubjectId = SubjectId;
            this.UserId = UserId;
            this.RealQuestionId = RealQuestionId;
            this.IsFavor = IsFavor;
        }

        @Override
        public void run() {
            if (!isAdded())
                return;
            // The secure code is appended after the formatted URL, not passed as a format
            // argument.
            String url = getSingleQuestionCollect(Utils.buildSecureCode("GetArticleList"));
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                SingleQuestionCollectParser parser = new SingleQuestionCollectParser();
                // The parser reduces the response to a single success flag.
                boolean isSuccess = parser.parser(httpDownload.getContent());
                Message msg = new Message();
                if (isSuccess) {
                    msg.what = CollectSucess;
                    msg.arg1 = IsFavor;
                    mQuestionCollectHandler.sendMessage(msg);
                } else mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
            } catch (Exception e) {
                mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
                e.printStackTrace();
            }

        }

        private String getSingleQuestionCollect(String secureCode) {
            return String.format(getString(R.string.url_single_question_collect), SubjectId, UserId + "", RealQuestionId, IsFavor + "")
                    + secureCode;
        }

    }

    /**
     * Asks the server to remove one question from the wrong-question list. Success requires
     * RemoveErrorResult.S to equal "1"; a missing S reads as "" and counts as failure.
     */
    class RemoveErroQuestion implements Runnable {
        String RealQuestionId;

        public RemoveErroQuestion(String RealQuestionId) {
            super();
            this.RealQuestionId = RealQuestionId;
        }

        @Override
        public void run() {
            if (!isAdded())
                return;
            String url = getRemoveErroURL(Utils.buildSecureCode("GetArticleList"));
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("RemoveErrorResult")) {
                    // If RemoveErrorResult is not an object, this is null and the next line
                    // throws, which is caught as a failure.
                    JSONObject jsonObject1 = jsonObject.optJSONObject("RemoveErrorResult");
                    if ("1".equals(jsonObject1.optString("S"))) {
                        mQuestionErrorHandler.sendEmptyMessage(ErrorSucess);
                    } else mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
                } else mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
            } catch (Exception e) {
                // Unlike the other runnables, the exception is not printed, but the failure toast
                // is still shown.
                mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
            }
        }

        private String getRemoveErroURL(String secureCode) {
            // subjectId and the user id are read when the request runs, not when the runnable is
            // created.
            return String.format(getString(R.string.url_remove_erro), subjectId + "", ExamApplication.getAccountInfo().userId + "",
                    RealQuestionId) + secureCode;
        }
    }

    /**
     * Deletes one note by its remark id. Success means a top-level S of "1"; any other value or an
     * exception shows the failure toast.
     */
    class RemarkDelRunnable implements Runnable {
        int RemarkId;

        public RemarkDelRunnable(int RemarkId) {
            super();
            this.RemarkId = RemarkId;
        }

        @Override
        public void run() {
            if (!isAdded())
                return;
            // The remark id is formatted as a string into the delete-note URL.
            String url = String.format(getString(R.string.url_DeleteNote), RemarkId + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("RemarkDelRunnable", "content = " + content);
                JSONObject jsonObject = new JSONObject(content);
                if ("1".equals(jsonObject.optString("S"))) {
                    mQuestionRemarkHandler.sendEmptyMessage(RemarkSucess);
                } else mQuestionRemarkHandler.sendEmptyMessage(RemarkFailed);
            } catch (Exception e) {
                mQuestionRemarkHandler.sendEmptyMessage(RemarkFailed);
                e.printStackTrace();
            }
        }
    }
}
