/*
 * Collects a star rating and a text comment for the project whose id comes in the intent extra
 * "ProjectId", and posts them to a server on a background task. Tapping submit passes a validation
 * callback to TouristManager.onClick. That callback checks the rating, then that the text is not
 * empty, then the 200-character limit, and calls SuggestSumit only when all three pass.
 * SuggestSumit shows the progress dialog and queues SubmitRunnable, which posts the parameters
 * with HttpUtil.post and turns the reply's MsgCode into a Success or Failed message.
 * HandlerSuggest handles that message on the UI thread: it dismisses the dialog, shows a toast,
 * and on success returns RESULT_OK and finishes.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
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

public class TG2ParseActivity extends BaseActivity {

    /**
     * Message codes for HandlerSuggest: Success is sent when the server's MsgCode is 1, and Failed
     * carries the text to show in msg.obj.
     */
    private final int Success = 17;
    private final int Success1 = 19;
    private final int Failed = 34;
    private EditText mEtCommentContent;
    private MyDialog mMyDialog;
    private RatingBar mRatingBar;
    private TextView mBack;
    private TextView mSuggestSubmit;
    /**
     * Stays null when the intent has no "ProjectId" extra; SubmitRunnable then sends the text
     * "null", because "" + null gives that string.
     */
    private String mProjectId;
    private ColorTextView mRatingScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_tg2_parse);
        hideTitleView();
        mMyDialog = new MyDialog(TG2ParseActivity.this, R.style.dialog);
        mBack = (TextView) findViewById(R.id.back);
        mRatingScore = (ColorTextView) findViewById(R.id.rating_score);
        mRatingBar = (RatingBar) findViewById(R.id.rating_last);
        mSuggestSubmit = (TextView) findViewById(R.id.pop_submit);
        // The bar starts at 5 stars and the label is set by hand to match the listener's case 5.
        // The listener is only attached later in popBtnListener, so this setRating does not fire
        // it.
        mRatingBar.setRating(5f);
        mRatingScore.setText("5分“力荐”");
        mRatingScore.setColorResource(R.attr.new_wenzi_shen);
        mEtCommentContent = (EditText) findViewById(R.id.et_comment_content);
        mEtCommentContent.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only changes the button look, from the normal drawable on empty text to the other
            // one. The submit click still validates the text on its own.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg_normal);
                } else {
                    mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg);
                }
            }
        });
        popBtnListener();

        if (getIntent().hasExtra("ProjectId")) {
            mProjectId = getIntent().getStringExtra("ProjectId");
        }

    }


    private void popBtnListener() {
        mBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 提交评价
        mSuggestSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The callback shows only the first check that fails, in this order: no stars,
                // empty text, more than 200 characters. For example, 201 characters with 3 stars
                // gives the "超出字数限制" toast and sends nothing.
                TouristManager.onClick(TG2ParseActivity.this, 1, 5, true,
                        "登录/注册即可发表评价。", new TouristManager.ClickListener() {
                            public void onClick() {
                                if (mRatingBar.getRating() == 0) {
                                    MyToast.show(TG2ParseActivity.this, "请评星", Toast.LENGTH_LONG);
                                } else if (mEtCommentContent.getText().toString().equals("")) {
                                    MyToast.show(TG2ParseActivity.this, "请输入评论内容", Toast.LENGTH_LONG);
                                } else if (mEtCommentContent.getText().toString().length() > 200) {
                                    MyToast.show(TG2ParseActivity.this, "超出字数限制", Toast.LENGTH_LONG);
                                } else {
                                    SuggestSumit();
                                }
                            }
                        }, -1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRatingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String mRatingStr = "";
                // The cast truncates half stars, so 3.5 selects case 3 and the label reads
                // "3.5分“还行”", because the text uses the float itself. Ratings 0 and 1 share one
                // label.
                switch ((int) rating) {
                    case 0:
                    case 1:
                        mRatingStr = "“很差”";
                        break;
                    case 2:
                        mRatingStr = "“较差”";
                        break;
                    case 3:
                        mRatingStr = "“还行”";
                        break;
                    case 4:
                        mRatingStr = "“推荐”";
                        break;
                    case 5:
                        mRatingStr = "“力荐”";
                        break;
                }
                mRatingScore.setText(rating + "分" + mRatingStr);
                mRatingScore.setColorResource(R.attr.new_wenzi_shen);
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });

    }

    // 建议提交Runnable
    protected void SuggestSumit() {
        // The dialog stays up until HandlerSuggest dismisses it, which happens for both Success
        // and Failed.
        mMyDialog.setTextTip(submittingTip);
        mMyDialog.show();
        Utils.executeTask(new SubmitRunnable());
    }

    private final String submittingTip = "正在提交评论";

    /**
     * Runs on the worker given to Utils.executeTask. It reads the project id, the rating and the
     * text when it runs, so the values sent are the ones present at that moment.
     */
    class SubmitRunnable implements Runnable {
        @Override
        public void run() {
            String url = null, so = null;

            // Each parameter is a map with a "key" and a "value" entry. They are added in the
            // order ProjectId, Score, Content.
            List<HashMap<String, String>> mListVector = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> paramHashMap2 = new HashMap<String, String>();
            paramHashMap2.put("key", "ProjectId");
            paramHashMap2.put("value", "" + mProjectId);
            mListVector.add(paramHashMap2);


            HashMap<String, String> paramHashMap4 = new HashMap<String, String>();
            paramHashMap4.put("key", "Score");
            // The score is sent as a truncated integer, so a rating of 4.5 is sent as "4".
            paramHashMap4.put("value", "" + ((int) mRatingBar.getRating()));
            mListVector.add(paramHashMap4);

            HashMap<String, String> paramHashMap3 = new HashMap<String, String>();
            paramHashMap3.put("key", "Content");
            paramHashMap3.put("value", mEtCommentContent.getText().toString());
            mListVector.add(paramHashMap3);

            try {
                url = getString(R.string.url_SaveTongGuanBiShuaEvaluation);
                so = HttpUtil.post(url, mListVector);
                // Any exception, whether from the network call, JSON parsing or a missing MsgCode
                // (getInt throws), goes to the catch block below. There it is reported as Failed
                // with the exception text.
                JSONObject json = new JSONObject(so);
                int msgCode = json.getInt("MsgCode");
                if (msgCode == 1) {
                    HandlerSuggest.sendEmptyMessage(Success);
                } else {
                    Message msg = new Message();
                    msg.what = Failed;
                    // optString gives "" when "Msg" is absent, so the failure toast can be empty.
                    msg.obj = json.optString("Msg");
                    HandlerSuggest.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = Failed;
                msg.obj = e.toString();
                HandlerSuggest.sendMessage(msg);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Messages from SubmitRunnable therefore touch the dialog and views on the UI thread.
     */
    private Handler HandlerSuggest = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Failed:
                    mMyDialog.dismiss();
                    MyToast.show(TG2ParseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
                case Success:
                    mMyDialog.dismiss();
                    MyToast.show(TG2ParseActivity.this, "评论提交成功", Toast.LENGTH_LONG);
                    // RESULT_OK is set only here, so the calling screen can tell a successful
                    // submission apart from leaving by the back button.
                    setResult(RESULT_OK);
                    finish();
            }
        }
    };

}
