/*
 * Shows one of three record lists for a subject, chosen by the intent extra "type": 1 is wrong
 * questions, 2 is favourites, 3 is notes. GetRecordListsRunnable fetches JSON from a URL that
 * depends on type and subjectId. It parses the reply into NewPaperNoteInfo items and swaps them
 * into newLists through mHandler. RecordsNewAdapter then renders that list. Tapping a row opens an
 * analysis or note screen, and long-pressing deletes the row through a type-specific runnable
 * whose result is reported by its own handler. initData must set type and subjectId before the
 * first load, because the URL, row layout, empty text and click targets all read them.
 */
package com.solvito.newer.tiku.test_fragment;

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

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * type is tested by almost every branch below: 1, 2 and 3 select mistakes, favourites and notes.
 * Any other value falls to defaults, namely the notes URL, the reload empty text, and rows or
 * clicks with no type-specific content or action.
 */
public class RecordsNewsFragment1 extends BaseFragment {
    //Handler消息常量定义
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private View line;
    private RelativeLayout bottom_btn;
    private TextView bottom_text;
    private ListView mRecordsNewsListView;
    private View mMainView;
    /**
     * Stays -1 until initData reads the intent, so a load started before that would use the
     * default branch of getRecordListsURL.
     */
    private int type = -1;
    private RecordsNewAdapter mRecordsNewAdapter;
    private int subjectId = -1;
    /**
     * Shared by the adapter, the click listeners and the loader; it is filled only through the
     * posted runnable in GetRecordListsRunnable and shrunk by the delete dialog, both on
     * mHandler's thread. It must remain an ArrayList because the note click casts it to
     * Serializable.
     */
    private List<NewPaperNoteInfo> newLists = new ArrayList<NewPaperNoteInfo>();
    //笔记
    private final int RemarkSucess = 1;
    private final int RemarkFailed = 2;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment and all list and view updates in handleMessage run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // SUCCESS with an empty list is turned into FAILED, so an empty "Question"
                    // array shows the empty-state text rather than a blank list.
                    if (newLists.size() > 0) {
                        mRecordsNewAdapter.notifyDataSetChanged();
                        showContentView(true);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                    break;
                case FAILED:
                    String emptyText;
                    // Picks the empty-state label by type; an unknown type gets the reload text,
                    // which fits the retry action attached below.
                    switch (type) {
                        case 1:
                            emptyText = "暂无错题";
                            break;
                        case 2:
                            emptyText = "暂无收藏";
                            break;
                        case 3:
                            emptyText = "暂无笔记";
                            break;
                        default:
                            emptyText = "重新加载";
                            break;
                    }
                    showHideEmpty(true, emptyText, new OnFragmentClick() {
                        @Override
                        public void onClick() {
                            // The retry shows the loading view again and starts a fresh fetch; the
                            // result comes back through this same handler as SUCCESS or FAILED.
                            showHideLoading(true);
                            Utils.executeTask(new GetRecordListsRunnable());
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_records_news, null);
        setContentView(mMainView);
        // The inflated view is handed to the base class through setContentView, and the returned
        // view comes from BaseFragment rather than from mMainView directly.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because initData binds the adapter to mRecordsNewsListView and
        // changes the visibility of line, bottom_btn and bottom_text.
        initView();
        initData();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Every time the fragment becomes visible to the user the list is fetched again, in
        // addition to the load started in initData.
        Utils.executeTask(new GetRecordListsRunnable());
    }

    private void initView() {
        line = (View) mainView.findViewById(R.id.line);
        bottom_btn = (RelativeLayout) mainView.findViewById(R.id.bottom_btn);
        bottom_text = (TextView) mainView.findViewById(R.id.bottom_text);
        bottom_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mbundle = new Bundle();
                // Only types 1 and 2 have a practice action; for type 3 initData hides the bottom
                // bar, so this listener does nothing for notes.
                switch (type) {
                    case 1: //开始错题练习
                        mbundle.putInt("SubjectID", subjectId);
                        mbundle.putString("DisplayTitle", "错题练习");
                        AccountInfo mInfo = ExamApplication.getAccountInfo();
                        // Changes the application-wide AccountInfo as well as the bundle, so the
                        // practice screen sees the title through both paths.
                        mInfo.displayTitle = "错题练习";
                        ExamApplication.setAccountInfo(mInfo);
                        // ExamType 40 is used for the mistakes practice and 39 for the favourites
                        // practice, matching the values used in the row click handler below.
                        mbundle.putInt("ExamType", 40);
                        mbundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersForAcitvity(getActivity(), mbundle);
                        break;
                    case 2://开始收藏练习
                        mbundle.putInt("SubjectID", subjectId);
                        mbundle.putString("DisplayTitle", "收藏练习");
                        AccountInfo accountInfo = ExamApplication.getAccountInfo();
                        accountInfo.displayTitle = "收藏练习";
                        ExamApplication.setAccountInfo(accountInfo);
                        mbundle.putInt("ExamType", 39);
                        mbundle.putString("ParseMark", "PaperResult");
                        IntentUtil.startDisplayPapersForAcitvity(getActivity(), mbundle);
                        break;
                }
            }
        });
        mRecordsNewsListView = (ListView) mainView.findViewById(R.id.records_news_list);
        // Long-click is enabled for the delete dialog set up below; because that listener returns
        // true, a long press does not also fire the item click.
        mRecordsNewsListView.setLongClickable(true);
        mRecordsNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 1:
                        Bundle mbundle = new Bundle();
                        mbundle.putString("DisplayTitle", "最新错题");
                        mbundle.putInt("ExamType", 40);
                        mbundle.putString("ParseMark", "PaperResult");
                        mbundle.putBoolean("AnalysisModle", true);
                        // In this bundle SubjectID and QuestionID are stored as Strings, while the
                        // bottom-button bundle stores SubjectID as an int; the receiving screen
                        // reads whichever form it is given.
                        mbundle.putString("SubjectID", "" + subjectId);
                        mbundle.putBoolean("isbaogao", false);
                        mbundle.putString("QuestionID", "" + newLists.get(position).QuestionId);
                        IntentUtil.startDisplayAnalysisActivity(getActivity(), mbundle);
                        break;
                    case 2:
                        Bundle mbundle1 = new Bundle();
                        mbundle1.putString("DisplayTitle", "最新收藏");
                        mbundle1.putInt("ExamType", 39);
                        mbundle1.putString("ParseMark", "PaperResult");
                        mbundle1.putBoolean("AnalysisModle", true);
                        mbundle1.putString("SubjectID", "" + subjectId);
                        mbundle1.putBoolean("isbaogao", false);
                        mbundle1.putString("QuestionID", "" + newLists.get(position).QuestionId);
                        IntentUtil.startDisplayAnalysisActivity(getActivity(), mbundle1);
                        break;
                    case 3:
                        Intent intent = new Intent(getActivity(), NewPaperNoteTransActivity.class);
                        // Passes the whole list plus the tapped index, so the note screen can page
                        // through all notes; the cast relies on newLists being an ArrayList.
                        intent.putExtra("NewPaperNoteInfoS", (Serializable) newLists);
                        intent.putExtra("index", position);
                        intent.putExtra("SubjectId", subjectId);
                        // 1365 is the request code for the note screen, and the transition
                        // override must follow startActivityForResult to apply to that launch.
                        startActivityForResult(intent, 1365);
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        break;
                }
            }
        });
        mRecordsNewsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the confirm dialog; only the right ("确认") button performs a delete, and
                // the left button does nothing.
                DialogUtils dialog = new DialogUtils(getActivity(), 2, "确认删除吗？",
                        new String[]{"取消", "确认"}, true,
                        new OnDialogListener() {


                            @Override
                            public void onRightButton() {
                                // Without a connection nothing is sent and the row stays in the
                                // list.
                                if (!Utils.isNetConnected(getActivity())) {
                                    MyToast.show(getActivity(), "请检查网络连接", 1000);
                                    return;
                                }
                                // Each type sends a different server request: mistakes remove by
                                // QuestionId, favourites send a collect request with isFavor 0
                                // (unfavourite), and notes delete by RemarkId.
                                switch (type) {
                                    case 1:
                                        Utils.executeTask(new RemoveErroQuestion(
                                                newLists.get(position).QuestionId));
                                        break;
                                    case 2:
                                        Utils.executeTask(new SingleQuestionCollectRunnable(
                                                subjectId + "", ExamApplication
                                                .getAccountInfo().userId
                                                , newLists
                                                .get(position).QuestionId + "", 0));
                                        break;
                                    case 3:
                                        Utils.executeTask(new RemarkDelRunnable(newLists.get(position).RemarkId));
                                        break;
                                }
                                // The row is removed locally as soon as the request is queued,
                                // before the server answers; the outcome is shown only as a toast
                                // from the matching handler. Removing the last row triggers the
                                // empty-state view through FAILED.
                                newLists.remove(position);
                                mRecordsNewAdapter.notifyDataSetChanged();
                                if (newLists.size() == 0) {
                                    mHandler.sendEmptyMessage(FAILED);
                                }
                            }

                            @Override
                            public void onLeftButton() {

                            }
                        });
                dialog.setPostiveTextColor(R.color.new_head_bg);
                dialog.setNegativeTextColor(R.color.new_color6);


                // Returning true consumes the long press.
                return true;
            }
        });
    }

    private void initData() {
        mRecordsNewAdapter = new RecordsNewAdapter();
        mRecordsNewsListView.setAdapter(mRecordsNewAdapter);
        // Both extras default to -1 when absent, which sends type to the default branches and puts
        // "-1" into the URLs.
        type = getActivity().getIntent().getIntExtra("type", -1);
        subjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
        switch (type) {
            case 1:
                line.setVisibility(View.VISIBLE);
                bottom_btn.setVisibility(View.VISIBLE);
                bottom_text.setText("错题练习");
                break;
            case 2:
                line.setVisibility(View.VISIBLE);
                bottom_btn.setVisibility(View.VISIBLE);
                bottom_text.setText("收藏练习");
                break;
            // Notes have no practice mode, so the divider and bottom button are hidden.
            case 3:
                line.setVisibility(View.GONE);
                bottom_btn.setVisibility(View.GONE);
                break;
        }
        // The loading view stays until mHandler receives SUCCESS or FAILED from this task.
        showHideLoading(true);
        Utils.executeTask(new GetRecordListsRunnable());
    }

    class GetRecordListsRunnable implements Runnable {

        @Override
        public void run() {
            // getString and other calls below need an attached fragment, so a task that runs after
            // detaching exits without sending any message.
            if (!isAdded())
                return;
            String urlString = getRecordListsURL();
            HttpDownload httpDownload = null;
            try {
                httpDownload = new HttpDownload(urlString);
                String Jsonstring = httpDownload.getContent();
                Log.v("GetRecordListsRunnable", "content = " + Jsonstring);
                // Items are parsed into a local list and handed to the UI thread at the end. If
                // parsing throws part way, the shown list is left as it was, and FAILED is sent.
                final List<NewPaperNoteInfo> loaded = new ArrayList<NewPaperNoteInfo>();
                JSONObject mJsonObject = new JSONObject(Jsonstring);
                // When the reply has no "Question" key, neither SUCCESS nor FAILED is sent and the
                // list is left unchanged.
                if (mJsonObject.has("Question")) {
                    JSONArray questionJSONArray = mJsonObject.optJSONArray("Question");
                    for (int i = 0; i < questionJSONArray.length(); i++) {
                        JSONObject questionJSONOject = questionJSONArray.getJSONObject(i);
                        NewPaperNoteInfo mNewPaperNoteInfo = new NewPaperNoteInfo();
                        // optString returns an empty string rather than null for a missing key, so
                        // the trimmed fields below are at worst empty.
                        mNewPaperNoteInfo.QuestionId = questionJSONOject.optString("QuestionId");
                        mNewPaperNoteInfo.Origin = questionJSONOject.optString("Origin");
                        if (mNewPaperNoteInfo.Origin != null) {
                            mNewPaperNoteInfo.Origin = mNewPaperNoteInfo.Origin.trim();
                        }

                        mNewPaperNoteInfo.DataTime = questionJSONOject.optString("DataTime");
                        if (mNewPaperNoteInfo.DataTime != null) {
                            mNewPaperNoteInfo.DataTime = mNewPaperNoteInfo.DataTime.trim();
                        }
                        mNewPaperNoteInfo.QuestionTitle = questionJSONOject.optString("QuestionTitle");
                        if (mNewPaperNoteInfo.QuestionTitle != null) {
                            mNewPaperNoteInfo.QuestionTitle = mNewPaperNoteInfo.QuestionTitle.trim();
                        }
                        // getJSONArray throws JSONException when the key is missing, so one record
                        // without "QuestionOptions" or "RemarkImages" sends the whole load to the
                        // catch block and FAILED.
                        JSONArray optionsArr = questionJSONOject.getJSONArray("QuestionOptions");
                        if (optionsArr != null) {
                            ArrayList<String> options = new ArrayList<String>();
                            for (int j = 0; j < optionsArr.length(); j++) {
                                String str = optionsArr.getString(j);
                                // Blank options are dropped and the rest trimmed; for example ["A.
                                // x", "", " B "] becomes ["A. x", "B"].
                                if (!TextUtils.isEmpty(str)) {
                                    options.add(str.trim());
                                }
                            }
                            mNewPaperNoteInfo.QuestionOptions.clear();
                            mNewPaperNoteInfo.QuestionOptions.addAll(options);
                        }

                        mNewPaperNoteInfo.IsContext = questionJSONOject.optBoolean("IsContext");
                        mNewPaperNoteInfo.ContextId = questionJSONOject.optInt("ContextId");
                        JSONArray mJSONArray = questionJSONOject.getJSONArray("RemarkImages");
                        if (mJSONArray != null) {
                            int imgLength = mJSONArray.length();
                            ArrayList<String> e = new ArrayList<String>();
                            ArrayList<Integer> f = new ArrayList<Integer>();
                            // Images and ImagesID are filled in step, so index m in both refers to
                            // the same image; a missing ImgId is stored as 0.
                            for (int m = 0; m < imgLength; m++) {
                                JSONObject mJSONObject = mJSONArray.optJSONObject(m);
                                String imgUrl = mJSONObject.optString("ImgPath");
                                e.add(imgUrl);
                                int imgId = mJSONObject.optInt("ImgId");
                                f.add(imgId);
                            }
                            mNewPaperNoteInfo.Images.clear();
                            mNewPaperNoteInfo.Images.addAll(e);
                            mNewPaperNoteInfo.ImagesID.clear();
                            mNewPaperNoteInfo.ImagesID.addAll(f);

                        }

                        // Remark and RemarkId are set only when present, so for mistake and
                        // favourite records they keep NewPaperNoteInfo's defaults. The key
                        // "ReMarkId" is matched with that exact capitalisation.
                        if (questionJSONOject.has("Remark")) {
                            mNewPaperNoteInfo.Remark = questionJSONOject.optString("Remark");
                        }
                        if (questionJSONOject.has("ReMarkId")) {
                            mNewPaperNoteInfo.RemarkId = questionJSONOject.optInt("ReMarkId");
                        }
                        loaded.add(mNewPaperNoteInfo);
                    }
                    // The swap runs on mHandler's thread so the adapter never sees newLists change
                    // from another thread; sending SUCCESS afterwards decides between the content
                    // view and the empty state.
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
                // Any network, JSON or parse error ends here, and FAILED shows the empty-state
                // text with the retry action.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }


        private String getRecordListsURL() {
            String tempUrl = "";
            // Each resource string is a format pattern with one placeholder for the subject id;
            // for subjectId 12 the "%s" (or equivalent) receives "12".
            switch (type) {
                case 1:
                    tempUrl = String.format(getString(R.string.url_news_cuoti),
                            subjectId + "");
                    break;
                case 2:
                    tempUrl = String.format(getString(R.string.url_news_shoucang),
                            subjectId + "");
                    break;
                case 3:
                    tempUrl = String.format(getString(R.string.url_news_biji),
                            subjectId + "");
                    break;
                // An unknown type, including the initial -1, requests the notes list.
                default:
                    tempUrl = String.format(getString(R.string.url_news_biji),
                            subjectId + "");
                    break;
            }
            return tempUrl;
        }
    }

    /**
     * Reads newLists directly, so notifyDataSetChanged must follow every change to that list.
     */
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
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row creates its ViewHolder and three ImageViews once; recycled rows reuse them
            // through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_records_new, null);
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
            } else
                holder = (ViewHolder) convertView.getTag();
            // A position at or past the end is moved to the last index; for example position 5
            // with 5 items shows item 4.
            if (position >= newLists.size()) {
                position = newLists.size() - 1;
            }
            final NewPaperNoteInfo newPaperNoteInfo = newLists.get(position);

            switch (type) {
                case 1:
                case 2:
                    holder.Origin.setText(newPaperNoteInfo.Origin);
                    holder.Origin.setVisibility(View.VISIBLE);
                    // Titles with an "<img " tag go to ExamTextView, which is initialised on each
                    // bind; other titles are rendered with Html.fromHtml in the plain TextView.
                    // Exactly one of the two is visible.
                    if (newPaperNoteInfo.QuestionTitle.contains("<img ")) {
                        holder.tv_Question_content.setVisibility(View.GONE);
                        holder.tv_question_introduce_content.setVisibility(View.VISIBLE);
                        holder.tv_question_introduce_content.init(getActivity());
                        holder.tv_question_introduce_content.setText(newPaperNoteInfo.QuestionTitle);
                    } else {
                        holder.tv_Question_content.setVisibility(View.VISIBLE);
                        holder.tv_question_introduce_content.setVisibility(View.GONE);
                        String content = newPaperNoteInfo.QuestionTitle;
                        // Html.fromHtml does not apply the CSS underline style but does support
                        // <u>, so the span is rewritten. For example `<span
                        // style="text-decoration: underline;">ab</span>` becomes `<u>ab</u>`;
                        // every closing span tag in such a title becomes </u>.
                        if (content.contains("underline")) {
                            content = content.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>");
                            content = content.replace("</span>", "</u>");
                        }
                        holder.tv_Question_content.setText(Html.fromHtml(content));
                    }
                    resetOptinsVIew(newPaperNoteInfo.QuestionOptions, holder.QuestionOptions);
                    break;
                // Notes show only the remark text as plain text, with no origin line and no
                // options.
                case 3:
                    holder.Origin.setVisibility(View.GONE);
                    holder.tv_Question_content.setVisibility(View.VISIBLE);
                    holder.tv_question_introduce_content.setVisibility(View.GONE);
                    holder.tv_Question_content.setText(newPaperNoteInfo.Remark);
                    break;
            }


            // The three cached ImageViews are re-added on each bind; they must be detached first
            // because a view that already has a parent cannot be added again.
            holder.Images.removeAllViews();
            // At most three images are shown, one per cached ImageView, even when Images holds
            // more.
            for (int j = 0; j < newPaperNoteInfo.Images.size() && j < 3; j++) {
                if (j == 0) {
                    holder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ExamApplication.imageLoader.displayImage(newPaperNoteInfo.Images.get(j), holder.img1, Utils.subjectlogo);
                    int screenWidth = UiUtil.getScreenWidth();
                    // Each thumbnail is a square one third of the screen width after subtracting
                    // 60dp; for a 1080px screen where dip2px(60) returns 180, each side is (1080 -
                    // 180) / 3 = 300px.
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams((screenWidth - Utils.dip2px(getActivity(), 60)) / 3, (screenWidth - Utils.dip2px(getActivity(), 60)) / 3);
                    // A 10dp end margin follows each thumbnail, including the last one.
                    mLayoutParams.setMarginEnd(Utils.dip2px(getActivity(), 10));
                    holder.Images.addView(holder.img1, mLayoutParams);
                }
                if (j == 1) {
                    holder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ExamApplication.imageLoader.displayImage(newPaperNoteInfo.Images.get(j), holder.img2, Utils.subjectlogo);
                    int screenWidth = UiUtil.getScreenWidth();
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams((screenWidth - Utils.dip2px(getActivity(), 60)) / 3, (screenWidth - Utils.dip2px(getActivity(), 60)) / 3);
                    mLayoutParams.setMarginEnd(Utils.dip2px(getActivity(), 10));
                    holder.Images.addView(holder.img2, mLayoutParams);
                }
                if (j == 2) {
                    holder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ExamApplication.imageLoader.displayImage(newPaperNoteInfo.Images.get(j), holder.img3, Utils.subjectlogo);
                    int screenWidth = UiUtil.getScreenWidth();
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams((screenWidth - Utils.dip2px(getActivity(), 60)) / 3, (screenWidth - Utils.dip2px(getActivity(), 60)) / 3);
                    mLayoutParams.setMarginEnd(Utils.dip2px(getActivity(), 10));
                    holder.Images.addView(holder.img3, mLayoutParams);
                }

            }

            // For every type the row ends with the record's trimmed DataTime string.
            holder.DataTime.setText(newPaperNoteInfo.DataTime);

            return convertView;
        }

    }

    // 重新设置选项
    private void resetOptinsVIew(ArrayList<String> questionOptions,
                                 LinearLayout QuestionOptions) {
        // Null or empty options hide the container and leave its old children in place, since they
        // are not visible.
        if (questionOptions == null || questionOptions.size() == 0) {
            QuestionOptions.setVisibility(View.GONE);
            return;
        }
        QuestionOptions.setVisibility(View.VISIBLE);
        // Clears the children from any previous bind of this recycled row before adding the new
        // options.
        QuestionOptions.removeAllViews();
        for (int i = 0; i < questionOptions.size(); i++) {
            String option = questionOptions.get(i);
            // Options with an "<img " tag use the ExamTextView from view_symbol_textview; all
            // others use a plain TextView built in code.
            if (option.contains("<img ")) {
                View view = LayoutInflater
                        .from(getActivity())
                        .inflate(
                                R.layout.view_symbol_textview,
                                null);
                ExamTextView tv_question_xuanxiang = (ExamTextView) view
                        .findViewById(R.id.tv_question_xuanxiang);
                tv_question_xuanxiang.init(getActivity());
                tv_question_xuanxiang.setText(option);
                QuestionOptions.addView(view);
            } else {
                TextView child = new TextView(getActivity());
                child.setText(option);
                child.setTextColor(Color.parseColor("#666666"));
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Adds 1px to each line height and then scales it by 1.2.
                child.setLineSpacing(1f, 1.2f);
                child.setPadding(Utils.dip2px(getActivity(), 5), 0, 0, 0);
                child.setGravity(Gravity.LEFT);
                QuestionOptions.addView(child);
            }
        }

    }


    /**
     * Holds a row's views so getView avoids repeated findViewById; the three ImageViews are not
     * from the layout and are attached to Images only while bound.
     */
    class ViewHolder {
        ColorTextView Origin;
        TextView DataTime;
        LinearLayout QuestionOptions;
        TextView tv_Question_content;
        ExamTextView tv_question_introduce_content;
        LinearLayout Images;
        ImageView img1;
        ImageView img2;
        ImageView img3;
    }

    /**
     * Sends a favourite or unfavourite request for one question; isFavor 0 means remove, and the
     * result arrives at mQuestionCollectHandler with isFavor in arg1.
     */
    class SingleQuestionCollectRunnable implements Runnable {
        int UserId;
        String RealQuestionId;
        int IsFavor;
        String SubjectId;

        public SingleQuestionCollectRunnable(String subjectId, int userId,
                                             String RealQuestionId, int isFavor) {

            this.SubjectId = subjectId;
            this.UserId = userId;
            this.RealQuestionId = RealQuestionId;
            this.IsFavor = isFavor;
        }

        @Override
        public void run() {

            // Exits without a message when detached, since building the URL uses getString.
            if (!isAdded())
                return;
            // The code from Utils.buildSecureCode is appended to the end of the formatted URL.
            String urlString = getSingleQuestionCollect(Utils
                    .buildSecureCode("GetArticleList"));
            HttpDownload httpDownload = null;
            boolean ret = false;
            try {
                httpDownload = new HttpDownload(urlString);
                SingleQuestionCollectParser parser = new SingleQuestionCollectParser();
                ret = parser.parser(httpDownload.getContent());
                Message mMessage = new Message();
                // The parser's boolean decides success; a parse or network exception is reported
                // the same way as a false result.
                if (ret) {
                    mMessage.what = CollectSucess;
                    mMessage.arg1 = this.IsFavor;
                    mQuestionCollectHandler.sendMessage(mMessage);
                } else {
                    mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
                }
            } catch (Exception e) {
                mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
                e.printStackTrace();
            }
        }

        /**
         * The format string takes four values in this order: subject id, user id, question id,
         * isFavor.
         */
        private String getSingleQuestionCollect(String timeStamp) {
            String tempUrl = "";
            tempUrl += String.format(
                    getString(R.string.url_single_question_collect), SubjectId,
                    UserId + "", RealQuestionId, IsFavor + "") + timeStamp;
            return tempUrl;
        }

    }

    /**
     * Shows the outcome of RemoveErroQuestion; the row has already been removed locally whatever
     * the result.
     */
    private Handler mQuestionErrorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ErrorSucess:
                    MyToast.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
                    break;
                case ErrorFailed:
                    MyToast.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
    /**
     * Constant-valued finals, so they work as case labels even though mQuestionCollectHandler and
     * SingleQuestionCollectRunnable above refer to them before this declaration.
     */
    private final int CollectSucess = 1;
    private final int CollectFailed = 2;
    private Handler mQuestionCollectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CollectSucess:
                    // arg1 carries the isFavor sent with the request, so 0 shows the cancel text;
                    // this fragment only ever sends 0.
                    if (msg.arg1 == 0) {
                        MyToast.show(getActivity(), getString(R.string.collect_cancel), Toast.LENGTH_SHORT);
                    } else {
                        MyToast.show(getActivity(), getString(R.string.collect_sucess), Toast.LENGTH_SHORT);
                    }
                    break;
                case CollectFailed:
                    MyToast.show(getActivity(), getString(R.string.collect_failed), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
    /**
     * Compile-time constants used as case labels in mQuestionErrorHandler, which is declared above
     * them.
     */
    private final int ErrorSucess = 1;
    private final int ErrorFailed = 2;

    /**
     * Deletes one question from the mistakes list for the current subject and the logged-in user.
     */
    class RemoveErroQuestion implements Runnable {
        String RealQuestionId;

        public RemoveErroQuestion(String RealQuestionId) {
            this.RealQuestionId = RealQuestionId;
        }

        @Override
        public void run() {

            if (!isAdded())
                return;
            String urlString = getRemoveErroURL(Utils
                    .buildSecureCode("GetArticleList"));
            HttpDownload httpDownload = null;
            try {
                httpDownload = new HttpDownload(urlString);
                String result = httpDownload.getContent();
                JSONObject obj = new JSONObject(result);
                // Success requires a "RemoveErrorResult" object whose "S" is "1"; if that key
                // holds something other than an object, optJSONObject returns null, the call that
                // follows throws, and the catch reports failure.
                if (obj.has("RemoveErrorResult")) {
                    String str = obj.optJSONObject("RemoveErrorResult").optString("S");
                    if ("1".equals(str)) {
                        mQuestionErrorHandler.sendEmptyMessage(ErrorSucess);
                    } else {
                        mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
                    }
                } else {
                    mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
                }

            } catch (Exception e) {
                mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
            }
        }

        private String getRemoveErroURL(String timeStamp) {
            String tempUrl = "";
            // Formats subject id, user id and question id into the URL, then appends the code from
            // Utils.buildSecureCode.
            tempUrl += String.format(
                    getString(R.string.url_remove_erro),
                    subjectId + "", ExamApplication.getAccountInfo().userId + "",
                    RealQuestionId);
            tempUrl += timeStamp;
            return tempUrl;
        }


    }



    /**
     * Shows the outcome of RemarkDelRunnable; like the other delete handlers it only toasts and
     * does not reload the list.
     */
    private Handler mQuestionRemarkHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RemarkSucess:
                    MyToast.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
                    break;
                case RemarkFailed:
                    MyToast.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Deletes one note by its RemarkId, taken from the record's "ReMarkId" field.
     */
    class RemarkDelRunnable implements Runnable {
        int RemarkId;

        public RemarkDelRunnable(int RemarkId) {

            this.RemarkId = RemarkId;

        }

        @Override
        public void run() {

            if (!isAdded())
                return;
            // The delete URL needs only the remark id; unlike the other two requests, no code from
            // Utils.buildSecureCode is appended.
            String url = String.format(getString(R.string.url_DeleteNote), RemarkId + "");
            HttpDownload httpDownload = null;
            try {
                httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("RemarkDelRunnable", "content = " + content);
                JSONObject mJSONObject = new JSONObject(content);
                // Here "S" is read from the top level of the reply, not from a nested result
                // object; any value other than "1" counts as failure.
                if ("1".equals(mJSONObject.optString("S"))) {
                    mQuestionRemarkHandler.sendEmptyMessage(RemarkSucess);
                } else {
                    mQuestionRemarkHandler.sendEmptyMessage(RemarkFailed);
                }

            } catch (Exception e) {
                mQuestionRemarkHandler.sendEmptyMessage(RemarkFailed);
                e.printStackTrace();
            }
        }
    }
}
