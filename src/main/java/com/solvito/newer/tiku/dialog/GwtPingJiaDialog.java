/*
 * Collects a star rating and a text comment for one task and posts them to the evaluation
 * endpoint. A submit click validates the input, sets a per-subject preference flag, shows the
 * mMyDialog progress dialog through SuggestSumit, and closes this dialog. SubmitRunnable then
 * posts the fields and reports back through HandlerSuggest with Success or Failed; either way the
 * progress dialog is dismissed and a toast appears. Cancel sets the same flag and closes without
 * posting.
 */
package com.solvito.newer.tiku.dialog;

import android.widget.Toast;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GwtPingJiaDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Sent to the server as the ProjectId field.
     */
    private int TaskId;
    /**
     * Message codes for HandlerSuggest; the only requirement is that the two values differ.
     */
    private final int Success = 17;
    private final int Failed = 34;

    private MyDialog mMyDialog;
    /**
     * Bound to the constructing thread's looper. The Failed case calls msg.obj.toString(), and
     * both senders set obj to a String.
     */
    private Handler HandlerSuggest = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    if (mMyDialog != null)
                        mMyDialog.dismiss();
                    ToastUtils.showToast2(mContext, "评价提交成功", Toast.LENGTH_LONG);
                    break;

                case Failed:
                    if (mMyDialog != null)
                        mMyDialog.dismiss();
                    ToastUtils.showToast2(mContext, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }

        }
    };

    private EditText editView;
    private RatingBar rating;
    private TextView cancel, submit_btn;


    public GwtPingJiaDialog(Context context, int taskId) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        TaskId = taskId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_pingjia);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        // Created once and reused as the progress indicator for each submission.
        mMyDialog = new MyDialog(mContext, R.style.dialog);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        rating = (RatingBar) findViewById(R.id.rating);

        editView = (EditText) findViewById(R.id.editView);
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The key joins subjectParentId with a fixed suffix, so the flag is stored per
                // parent subject. Cancel and a valid submit both set it to true.
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "Gwt_isClickisClick", true);
                dismiss();
                break;
            case R.id.submit_btn:
                // getRating returns a float, and 0 means no star was chosen.
                if (rating.getRating() == 0) {
                    ToastUtils.showToast2(mContext, "请评星", Toast.LENGTH_LONG);
                    // Each early return tracks the click here, because returning skips the
                    // tracking call at the end of onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (TextUtils.isEmpty(editView.getText().toString())) {
                    ToastUtils.showToast2(mContext, "请输入评论内容", Toast.LENGTH_LONG);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Counts UTF-16 chars, so 200 is accepted and 201 is rejected.
                if (editView.getText().toString().length() > 200) {
                    ToastUtils.showToast2(mContext, "超出200字数限制", Toast.LENGTH_LONG);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "Gwt_isClickisClick", true);
                // The post starts before dismiss. Dismissing only hides the window, and
                // SubmitRunnable still reads rating and editView from this dialog object.
                SuggestSumit();
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void SuggestSumit() {
        mMyDialog.setTextTip("正在提交评论");
        mMyDialog.show();
        Utils.executeTask(new SubmitRunnable());
    }


    /**
     * Builds the POST body as a list of maps, each with "key" and "value" entries, which is the
     * form HttpUtil.post takes.
     */
    class SubmitRunnable implements Runnable {
        @Override
        public void run() {
            List<HashMap<String, String>> postparams = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> lidparams = new HashMap<String, String>();
            lidparams.put("key", "ProjectId");
            lidparams.put("value", TaskId + "");
            postparams.add(lidparams);

            HashMap<String, String> Scoreparams = new HashMap<String, String>();
            Scoreparams.put("key", "Score");
            // The int cast drops any fraction, so a rating of 3.5 is sent as "3".
            Scoreparams.put("value", (int) rating.getRating() + "");
            postparams.add(Scoreparams);

            HashMap<String, String> Contentparams = new HashMap<String, String>();
            Contentparams.put("key", "Content");
            Contentparams.put("value", editView.getText().toString());
            postparams.add(Contentparams);

            try {
                String jsonString = HttpUtil.post(mContext.getString(R.string.Url_specialtrainingtask_evaluation_save), postparams);
                JSONObject jsonObj = new JSONObject(jsonString);
                // getInt throws when MsgCode is missing, which goes to the catch and reports the
                // fixed failure text. Other codes forward the server's Msg.
                if (jsonObj.getInt("MsgCode") == 1) {
                    HandlerSuggest.sendEmptyMessage(Success);

                } else {
                    Message msg = new Message();
                    msg.what = Failed;
                    msg.obj = jsonObj.optString("Msg");
                    HandlerSuggest.sendMessage(msg);
                }
            } catch (Exception e) {
                // Network and JSON failures end in Failed with a fixed message, so the progress
                // dialog is still dismissed.
                e.printStackTrace();
                Message msg = new Message();
                msg.what = Failed;
                msg.obj = "评价提交失败";
                HandlerSuggest.sendMessage(msg);
            }
        }
    }

}
