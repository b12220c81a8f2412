/*
 * Shows a list of subjects that the user can tick or untick, and saves the ticked ones to a server
 * through a URL. The list arrives in the launching Intent and is held in mSubjectList. A
 * full-screen search dialog filters that same list by name and toggles the same item objects, so
 * ticks made while searching also show in the main list. Saving joins the ticked SubjectIDs into a
 * comma-separated string and sends the request off the UI thread. SaveHandler then reports the
 * outcome on the main thread and, on success, returns the whole list with its isChoice flags as
 * the activity result.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectItemInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The caller must put a "SubjectListAll" parcelable list in the Intent; "CourseId" and "CurrentID"
 * are optional and only go into the save URL.
 */
public class ZiKaoVipSelectSearchActivity extends BaseActivity {

    private ListView mListView = null;
    private VipSubjectSearchAdapter mAdapter = null;
    /**
     * This is the single backing list for both adapters, and the search dialog's filtered list
     * holds references to these same objects; isChoice == 1 means ticked.
     */
    private ArrayList<SubjectItemInfo> mSubjectList = new ArrayList<SubjectItemInfo>();
    private RelativeLayout mSearch;
    private static final int SaveSUCCESS = 1;
    private static final int SaveFAILED = 2;
    /**
     * Replaced in initView by the "CourseId" extra, which is null if the caller did not supply it.
     */
    private String CourseId = "";
    /**
     * Read from the "CurrentID" extra, falling back to -1 when it is absent.
     */
    private int CurrentID;
    /**
     * Rebuilt on each save click and read by SaveRunnable.getURL, so it has to be filled in before
     * the task is started.
     */
    private String SelectString = "";
    /**
     * Created in initView, which runs before the Save button can be pressed, so it is ready when
     * the click handler calls show().
     */
    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_zikao_vip_select_search);
        setTitle("添加课程");
        getbtn_right().setText("保存");
        // The save click shows the progress dialog, builds the ID string, and then starts the
        // request; the dialog stays up until SaveHandler dismisses it.
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.show();
                // Reset on each click so the IDs from an earlier save attempt are not carried
                // over.
                SelectString = "";
                // Joins the ticked IDs in list order with no leading comma; for example, ticked
                // SubjectIDs 3 and 7 give "3,7", and nothing ticked gives an empty string.
                for(int i = 0 ; i < mSubjectList.size() ; i++){
                    if(mSubjectList.get(i).isChoice ==1){
                        if("".equals(SelectString)){
                            SelectString = SelectString +""+ mSubjectList.get(i).SubjectID;
                        }else{
                            SelectString = SelectString +","+ mSubjectList.get(i).SubjectID;
                        }
                    }
                }
                // The network call is handed to Utils.executeTask, and its result comes back only
                // as a message to SaveHandler.
                Utils.executeTask(new SaveRunnable());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Makes one save request and always ends by posting SaveSUCCESS or SaveFAILED, so the progress
     * dialog is dismissed either way.
     */
    class SaveRunnable implements Runnable {

        public SaveRunnable()
        {

        }

        public void run()
        {
            String urlString = getURL();
            try {
                HttpDownload httpDownload = new HttpDownload(urlString);

                // The reply must be a JSON object; success depends only on its "S" field being the
                // string "1", and a missing field counts as failure.
                JSONObject jsonObject = new JSONObject(httpDownload.getContent());
                if(jsonObject.optString("S").equals("1")){
                    SaveHandler.sendEmptyMessage(SaveSUCCESS);
                }else{
                    SaveHandler.sendEmptyMessage(SaveFAILED);
                }

            } catch (Exception e) {
                e.printStackTrace();
                SaveHandler.sendEmptyMessage(SaveFAILED);
            }
        }

        /**
         * Fills the url_KaoQiSave format string in this order: user id, CourseId, CurrentID and
         * the comma-joined SelectString. The placeholders in that resource must match this order.
         */
        private String getURL()
        {
            return String.format(getString(R.string.url_KaoQiSave),
                    ""+ ExamApplication.getAccountInfo().userId, CourseId, CurrentID + "",
                    SelectString );
        }
    }

    /**
     * 将结果回调给主线程
     */
    private Handler SaveHandler = new Handler() {

        // The no-argument Handler binds to the Looper of the thread that builds the activity,
        // which is the main thread, so dialog, toast and finish calls are made on the UI thread.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case SaveSUCCESS:
                    mMyDialog.dismiss();
                    MyToast.show(ZiKaoVipSelectSearchActivity.this, "保存成功", 1000);
                    Intent intent = new Intent();
                    // Sends back the full list, not just the ticked items, so the caller can read
                    // each item's isChoice flag.
                    intent.putParcelableArrayListExtra("SubjectList", mSubjectList);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;

                case SaveFAILED:
                    mMyDialog.dismiss();
                    MyToast.show(ZiKaoVipSelectSearchActivity.this, "保存失败", 1000);
                    break;
            }
        }
    };

    /**
     * Needs the Intent extras to already be present. It sets up the progress dialog, the search
     * entry point and the main list.
     */
    private void initView(){
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("保存中");
        CourseId = getIntent().getStringExtra("CourseId");
        CurrentID = getIntent().getIntExtra("CurrentID",-1);
        mSearch = (RelativeLayout) findViewById(R.id.search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索
                VipSubjectSearchDialog mVipSubjectSearchDialog = new VipSubjectSearchDialog(ZiKaoVipSelectSearchActivity.this);
                mVipSubjectSearchDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // If "SubjectListAll" is missing, ListAll is null and addAll throws, so the activity
        // cannot start without it.
        ArrayList<SubjectItemInfo> ListAll = getIntent().getParcelableArrayListExtra("SubjectListAll");
        mSubjectList.clear();
        mSubjectList.addAll(ListAll);

        mListView = (ListView) findViewById(R.id.list_view);
        // Tapping a row flips that item's isChoice between 0 and 1; any value other than 1 counts
        // as unticked and becomes 1.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mSubjectList.get(position).isChoice ==1){
                    mSubjectList.get(position).isChoice = 0;
                }else{
                    mSubjectList.get(position).isChoice = 1;
                }
                // Without this call the tick icon and text colour would not redraw after a toggle.
                mAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mAdapter = new VipSubjectSearchAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Renders mSubjectList rows; it reads everything it draws straight from the shared list, so
     * any change to isChoice shows up after notifyDataSetChanged.
     */
    class VipSubjectSearchAdapter extends BaseAdapter {
        class Holder {
            ColorTextView subjectName;
            ImageView ischoice;
        }

        @Override
        public int getCount() {
            return mSubjectList.size();
        }

        @Override
        public Object getItem(int i) {
            return mSubjectList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Inflates a row only when no recycled view is offered, and keeps its child views in a
            // Holder tag so later binds skip findViewById.
            if (view == null) {
                holder = new Holder();
                view = getLayoutInflater()
                        .inflate(R.layout.new_item_vip_subject_search,
                                null);
                holder.subjectName = (ColorTextView) view.findViewById(R.id.subject_name);
                holder.ischoice = (ImageView) view.findViewById(R.id.ischoice);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // Both branches set visibility and colour, because a recycled row may still carry the
            // state of another item.
            SubjectItemInfo itemInfo = mSubjectList.get(i);
            holder.subjectName.setText(itemInfo.subjectName);
            if(itemInfo.isChoice == 1){
                holder.ischoice.setVisibility(View.VISIBLE);
                holder.subjectName.setColorResource(R.attr.new_wenzi_cheng);
            }else{
                holder.ischoice.setVisibility(View.GONE);
                holder.subjectName.setColorResource(R.attr.new_wenzi_shen);
            }

            return view;
        }
    }

    /**
     * A full-width, full-height search overlay that filters mSubjectList by substring and toggles
     * the shared item objects.
     */
    class VipSubjectSearchDialog extends Dialog implements View.OnClickListener{

        private Context context;
        private VipSubjectSearchAdapter1 adapter;
        private List<SubjectItemInfo> subjectLists = new ArrayList<>();
        private TextView mBtnCancle,mTvSearchErro;
        private RelativeLayout mLin;
        private boolean mbSearch;
        private EditText mSearchInput;
        private ImageView mDeleteAllInput;
        private TextView mTvRefreshBg;
        private ListView listView;
        public VipSubjectSearchDialog(Context context) {

            super(context, R.style.dialog);
            this.context = context;
            setContentView(R.layout.new_view_search_vip_subject_dialog);
            // The order matters: the views must be found first, and the adapter must exist in
            // initData before the text listener can call notifyDataSetChanged on it.
            initView();
            searchEditLister();
            initSearchDialog();
            initData();
            searchInputLisener();
        }

        private void initView() {
            mBtnCancle = (TextView) findViewById(R.id.btn_cancel);
            mSearchInput = (EditText) findViewById(R.id.edit_text);
            mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);
            mTvSearchErro = (TextView) findViewById(R.id.tv_search_erro);
            mTvRefreshBg = (TextView) findViewById(R.id.tv_refresh_bg);
            listView = (ListView) findViewById(R.id.list);
            mLin = (RelativeLayout) findViewById(R.id.lin_vod_searche);
            mTvSearchErro.setOnClickListener(this);
            mBtnCancle.setOnClickListener(this);
            mDeleteAllInput.setOnClickListener(this);
        }
        private void searchEditLister() {
            mSearchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        Log.v("searchEditLister", "searcher");
                        // The search key hides the keyboard only when mbSearch is true; otherwise
                        // it returns false and leaves the key to default handling.
                        if (mbSearch) {
                            // 点击完成，隐藏键盘
                            hideSoftWindow();
                            mTvSearchErro.setVisibility(View.GONE);
                            return true;
                        }
                    }
                    return false;
                }
            });

        }

        /**
         * Pins the window to the top at the display's full size and shows the keyboard with resize
         * mode, so the list shrinks above the keyboard instead of being covered.
         */
        private void initSearchDialog() {
            setCanceledOnTouchOutside(true);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.gravity = Gravity.TOP;
            lp.width = windowManager.getDefaultDisplay().getWidth();
            lp.height = windowManager.getDefaultDisplay().getHeight();
            lp.alpha = 1.0f;
            this.getWindow().setAttributes(lp);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Dialog dialog = this;
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }
        private void searchInputLisener() {

            mSearchInput.addTextChangedListener(new TextWatcher() {
                // Holds the latest text from onTextChanged, which Android calls before
                // afterTextChanged, so temp is set by the time it is read.
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.v("Search", "temp.length() = " + temp.length());
                    // A non-empty query rebuilds subjectLists from scratch on each keystroke,
                    // while an empty query brings back the full list.
                    if (temp.length() > 0) {
                        // 有输入时按课程名过滤
                        mbSearch = false;
                        mDeleteAllInput.setVisibility(View.VISIBLE);
                        subjectLists.clear();
                        for (int i = 0; i < mSubjectList.size(); i++) {
                            SubjectItemInfo item = mSubjectList.get(i);
                            // The match is a case-sensitive substring check, so "Ma" keeps "Math"
                            // but "ma" does not.
                            if (item.subjectName.contains(temp)) {
                                subjectLists.add(item);
                            }
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        // 输入为空时显示全部课程
                        subjectLists.clear();
                        subjectLists.addAll(mSubjectList);
                        adapter.notifyDataSetChanged();
                        mbSearch = false;
                        mBtnCancle.setText(context.getString(R.string.cancel));
                        mDeleteAllInput.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        /**
         * Starts the filtered list as a copy of the references in mSubjectList, so the dialog
         * shows every subject before anything is typed.
         */
        private void initData() {
            adapter = new VipSubjectSearchAdapter1();
            // Only references are copied, so a toggle here changes the same object that the
            // activity's list holds.
            subjectLists.addAll(mSubjectList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(subjectLists.get(position).isChoice ==1){
                        subjectLists.get(position).isChoice = 0;
                    }else{
                        subjectLists.get(position).isChoice = 1;
                    }
                    adapter.notifyDataSetChanged();
                    // Refreshes the activity's list as well, because the toggled object is shared
                    // and the list behind the dialog would otherwise be stale.
                    mAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }

        /**
         * Uses mLin's window token, so it has to be called while the dialog's views are still
         * attached.
         */
        private void hideSoftWindow() {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLin.getWindowToken(), 0);
        }

        /**
         * Hides the keyboard before the window closes. This covers the cancel button, touches
         * outside the dialog, and any other path that dismisses it.
         */
        @Override
        public void dismiss() {
            hideSoftWindow();
            super.dismiss();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:  // 取消
                    dismiss();
                    break;
                case R.id.image_delete_all:  // 删除内容
                    // Clearing the text also fires afterTextChanged, which restores the full list;
                    // the lines below repeat that listener's resets.
                    mSearchInput.setText("");
                    mbSearch = false;
                    mBtnCancle.setText(context.getString(R.string.cancel));
                    mDeleteAllInput.setVisibility(View.INVISIBLE);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Renders the filtered subjectLists with the same row layout and binding rules as
         * VipSubjectSearchAdapter; positions here index subjectLists, not mSubjectList.
         */
        class VipSubjectSearchAdapter1 extends BaseAdapter {
            class Holder {
                ColorTextView subjectName;
                ImageView ischoice;
            }

            @Override
            public int getCount() {
                return subjectLists.size();
            }

            @Override
            public Object getItem(int i) {
                return subjectLists.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                Holder holder;
                if (view == null) {
                    holder = new Holder();
                    view = getLayoutInflater()
                            .inflate(R.layout.new_item_vip_subject_search,
                                    null);
                    holder.subjectName = (ColorTextView) view.findViewById(R.id.subject_name);
                    holder.ischoice = (ImageView) view.findViewById(R.id.ischoice);
                    view.setTag(holder);
                } else {
                    holder = (Holder) view.getTag();
                }

                SubjectItemInfo itemInfo = subjectLists.get(i);
                holder.subjectName.setText(itemInfo.subjectName);
                if(itemInfo.isChoice == 1){
                    holder.ischoice.setVisibility(View.VISIBLE);
                    holder.subjectName.setColorResource(R.attr.new_wenzi_cheng);
                }else{
                    holder.ischoice.setVisibility(View.GONE);
                    holder.subjectName.setColorResource(R.attr.new_wenzi_shen);
                }

                return view;
            }
        }

    }
}
