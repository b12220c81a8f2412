/*
 * Shows a feedback screen for one question: the user ticks one or more fixed error categories, can
 * type free text, and submits both to a server. Rows come from an in-memory list shown by a list
 * adapter, and each row click flips its selected flag and restyles the submit button. Submission
 * runs on a worker thread, then switches back to the UI thread to dismiss the progress dialog and
 * show the result. A separate worker, started on each resume, checks a follow status and reports
 * it through a main-thread handler; that flag picks which dialog appears after a successful
 * submit.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.FuWuJiexi2Dialog;
import com.solvito.newer.tiku.tools.FuWuJieXiDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PaperFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ListView mList;
    private EditText mEtYiJian;
    private ColorButton mBtnSubmit;
    private List<FeedBackInfo> mFeddBackInfoList;
    private PaperFeddBackAdapter mPaperFeddBackAdapter;
    private MyDialog mMyDialog;
    private String mQuestionID;
    /**
     * Written only by mFuWuHandler from the follow-status check. It starts false, so if the check
     * has not answered by the time a submit succeeds, the FuWuJieXiDialog branch is taken.
     */
    private boolean isDatong = false;
    /**
     * A Handler made with no looper argument binds to the thread that builds the activity, so
     * handleMessage runs on the UI thread. Message 1 sets the flag, message 2 clears it, and any
     * other value leaves it unchanged.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    isDatong = true;
                    break;
                case 2: {
                    isDatong = false;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookup must come first, because initView, iniData and addEditextListener all
        // use the fields it fills.
        setContentLayout(R.layout.activity_paper_feedback);
        findViewById();
        initView();
        iniData();
        addEditextListener();
    }

    private void addEditextListener() {
        mEtYiJian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only warns and does not trim the text: once the text has 499 or more
                // characters, every further change shows the toast again.
                if (s.length() >= 499) {
                    MyToast.show(PaperFeedBackActivity.this, "最多500字", 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void findViewById() {
        mList = (ListView) getContentView().findViewById(R.id.MyList);
        mEtYiJian = (EditText) getContentView().findViewById(R.id.et_yijian);
        mBtnSubmit = (ColorButton) getContentView().findViewById(R.id.btn_submit);
        setTitle("答案与解析反馈");
    }

    private void initView() {
        mBtnSubmit.setOnClickListener(this);
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在保存");
        // If the extra is missing this is null, and the later "" + concatenation sends the literal
        // string "null" to the server.
        mQuestionID = getIntent().getStringExtra("QuestionId");
    }

    /**
     * Builds five fixed categories with ids 1 to 5, all unselected. The button's first look comes
     * from the layout, because reFreshSubmitBtn first runs on the first row click.
     */
    private void iniData() {
        mFeddBackInfoList = new ArrayList<>();
        FeedBackInfo feedBackInfo1 = new FeedBackInfo(false, "答案有问题", 1);
        FeedBackInfo feedBackInfo2 = new FeedBackInfo(false, "答案与解析不符", 2);
        FeedBackInfo feedBackInfo3 = new FeedBackInfo(false, "有错别字", 3);
        FeedBackInfo feedBackInfo4 = new FeedBackInfo(false, "选项有问题", 4);
        FeedBackInfo feedBackInfo5 = new FeedBackInfo(false, "其他", 5);
        mFeddBackInfoList.add(feedBackInfo1);
        mFeddBackInfoList.add(feedBackInfo2);
        mFeddBackInfoList.add(feedBackInfo3);
        mFeddBackInfoList.add(feedBackInfo4);
        mFeddBackInfoList.add(feedBackInfo5);
        mPaperFeddBackAdapter = new PaperFeddBackAdapter();
        mList.setAdapter(mPaperFeddBackAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            onBtnSubmitClick();
        }
        // Click tracking runs after the handling, for every view routed here and not only the
        // submit button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBtnSubmitClick() {
        // At least one category must be ticked. The text box may be empty.
        if (getDissableState()) {
            MyToast.show(this, "请选择试题错误类型", 1000);
        } else {
            // The dialog is shown before the task is queued, and FeedBackRunnable dismisses it on
            // both the success path and the exception path.
            mMyDialog.show();
            Utils.executeTask(new FeedBackRunnable());
        }
    }

    /**
     * bSelect is changed in place by row clicks. InfoId is the value sent in FBType, and sName is
     * only shown.
     */
    class FeedBackInfo {
        private boolean bSelect;
        private String sName;
        private int InfoId;

        public FeedBackInfo(boolean bSelect, String sName, int infoId) {
            this.bSelect = bSelect;
            this.sName = sName;
            this.InfoId = infoId;
        }
    }

    class ViewHolder {
        ColorImageView imageView;
        TextView textView;
    }

    class PaperFeddBackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFeddBackInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFeddBackInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the ViewHolder stored in the view tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(PaperFeedBackActivity.this).inflate(R.layout.adapter_paper_feedback_item, null);
                vh.imageView = ((ColorImageView) convertView.findViewById(R.id.im_check_select));
                vh.textView = ((TextView) convertView.findViewById(R.id.tv_name));
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // This is final so the click listener can capture it. The listener is attached again
            // on every bind, so a recycled row always toggles the item it currently shows.
            final FeedBackInfo feedBackInfo = mFeddBackInfoList.get(position);
            vh.textView.setText(feedBackInfo.sName);

            if (feedBackInfo.bSelect) {
                vh.imageView.setImageRes(R.attr.download_checkbox_on);
            } else {
                vh.imageView.setImageRes(R.attr.download_checkbox_off);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the flag is flipped, notifyDataSetChanged redraws the checkbox icons
                    // and reFreshSubmitBtn updates the button background from the new selection.
                    feedBackInfo.bSelect = !feedBackInfo.bSelect;
                    notifyDataSetChanged();
                    reFreshSubmitBtn();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }


    }

    /**
     * Joins the ids of selected items in list order, each followed by a comma. For example, with
     * items 1 and 3 ticked the result is "1,3,", and with nothing ticked it is "".
     */
    public String getStrFBType() {
        StringBuffer strFBType = new StringBuffer();
        for (int i = 0; i < mFeddBackInfoList.size(); i++) {
            FeedBackInfo mFeedBackInfo = mFeddBackInfoList.get(i);
            if (mFeedBackInfo.bSelect) {
                strFBType.append(mFeedBackInfo.InfoId);
                strFBType.append(",");
            }
        }
        return strFBType.toString();
    }

    protected void reFreshSubmitBtn() {
        if (getDissableState()) {
            mBtnSubmit.setBackgroundResource(R.attr.btn_disable_big);
        } else {
            mBtnSubmit.setBackgroundResource(R.attr.new_selector_button_orange);
        }
    }

    /**
     * Returns true when no item is selected, which includes an empty list. It stops at the first
     * selected item.
     */
    private boolean getDissableState() {
        boolean bDisable = true;
        for (int i = 0; i < mFeddBackInfoList.size(); i++) {
            if (mFeddBackInfoList.get(i).bSelect) {
                bDisable = false;
                break;
            }
        }
        return bDisable;
    }

    class FeedBackRunnable implements Runnable {

        @Override
        public void run() {
            // Each form field is a map with a "key" entry and a "value" entry, added in the order
            // QuestionId, FBType, FBContent.
            List<HashMap<String, String>> postParams = new ArrayList<>();
            String strFBType = getStrFBType();
            // The text is read on the worker thread at run time, so it reflects whatever was typed
            // when the task started.
            String strFBContent = mEtYiJian.getText().toString();

            HashMap<String, String> hashMap1 = new HashMap<>();
            hashMap1.put("key", "QuestionId");
            hashMap1.put("value", "" + mQuestionID);

            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("key", "FBType");
            hashMap2.put("value", "" + strFBType);

            HashMap<String, String> hashMap3 = new HashMap<>();
            hashMap3.put("key", "FBContent");
            hashMap3.put("value", "" + strFBContent);

            postParams.add(hashMap1);
            postParams.add(hashMap2);
            postParams.add(hashMap3);
            Log.v("AnalysisFeedBack", "QuestionId = " + mQuestionID);
            Log.v("AnalysisFeedBack", "FBType = " + strFBType);
            Log.v("AnalysisFeedBack", "FBContent = " + strFBContent);
            Log.v("AnalysisFeedBack", "UserID = " + ExamApplication.getAccountInfo().userId);

            try {
                // If the post throws, or the response is not JSON, the catch below only dismisses
                // the dialog and shows no toast.
                String result = HttpUtil.post(getString(R.string.url_paper_feedback), postParams);
                final JSONObject jsonObject = new JSONObject(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        // The "weChat" value defaults to an empty string and is passed only to
                        // FuWuJieXiDialog.
                        String url = jsonObject.optString("weChat", "");
                        // Only MsgCode 1 counts as success. A missing code reads as 0 through
                        // optInt and shows the failure toast.
                        if (jsonObject.optInt("MsgCode") == 1) {
                            // 提交成功
                            MyToast.show(PaperFeedBackActivity.this, "提交成功", 1000);
                            // The success dialog depends on the follow status that
                            // FuWuIsFollowRunnable last reported.
                            if (isDatong) {
                                FuWuJiexi2Dialog fuWuJiexiDialog = new FuWuJiexi2Dialog(PaperFeedBackActivity.this);
                                fuWuJiexiDialog.show();
                            } else {
                                FuWuJieXiDialog fuWuJiexiDialog = new FuWuJieXiDialog(PaperFeedBackActivity.this, 9, url);
                                fuWuJiexiDialog.show();
                            }

                        } else {
                            MyToast.show(PaperFeedBackActivity.this, "提交失败", 1000);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                    }
                });
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The status is queried again on every resume, so coming back to this screen refreshes
        // isDatong before the next submit.
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    private class FuWuIsFollowRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String urlString = getString(R.string.url_FuWu_IsFollow);
                // Fetches the follow-status URL and parses the body as JSON. This runs off the UI
                // thread and reports only through mFuWuHandler.
                HttpDownload hd = new HttpDownload(urlString);
                String result = hd.getContent();
                JSONObject jsonObj = new JSONObject(result);
                int msgCode = jsonObj.optInt("MsgCode");
                // MsgCode 1 sends message 1. Any other code, and any exception below, sends
                // message 2, which clears isDatong.
                if (msgCode == 1) {
                    //已关注
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(2);
            }
        }
    }
}
