/*
 * Shows a form that collects a star rating and a comment of up to 200 characters, then posts it to
 * one of three server endpoints. Intent extras pick the mode: "ProjectId" wins over
 * "FloatingVideoConfigId", and with neither the paper and question ids from "paperid" and "realid"
 * are sent. A submit tap runs the checks, shows the progress dialog and hands a Runnable to
 * Utils.executeTask. That Runnable posts form parameters and reads MsgCode from the JSON reply. It
 * reports back only through HandlerSuggest, which closes the dialog and either finishes the
 * activity or shows the error.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.PaperXiaoTiInfo;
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

public class CCParseActivity extends BaseActivity {
    private CheckedTextView mPopCheckLeft;//关闭评论 
    private TextView mSuggestSubmit;//提交建议
    private EditText mEtCommentContent;
    private RatingBar mRatingBar;
    private ColorTextView mRatingScore;
    private String mPaperRealQuestionId;
    private String mPaperId;
    private MyDialog mMyDialog;
    public PaperXiaoTiInfo mPaperXiaoTiInfo;
    private String mProjectId;
    private TextView title;
    /**
     * Holds -11 unless the "FloatingVideoConfigId" extra is present; it is only posted when
     * "ProjectId" is absent and that extra is present.
     */
    private int FloatingVideoConfigId = -11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTag is called before super.onCreate, so whatever BaseActivity reads from it is
        // already set while its own onCreate runs.
        setTag(2);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.view_pop_comment);
        hideTitleView();
        mMyDialog = new MyDialog(CCParseActivity.this, R.style.dialog);
        mPopCheckLeft = (CheckedTextView) findViewById(R.id.pop_back);
        mSuggestSubmit = (TextView) findViewById(R.id.pop_submit);
        mRatingBar = (RatingBar) findViewById(R.id.rating_last);
        mRatingScore = (ColorTextView) findViewById(R.id.rating_score);
        title = (TextView) findViewById(butterknife.R.id.title);
        // The title text only changes in the floating-video mode; other modes keep the layout's
        // title.
        if (getIntent().hasExtra("FloatingVideoConfigId")) {
            FloatingVideoConfigId = getIntent().getIntExtra("FloatingVideoConfigId", -11);
            title.setText("撰写评论");
        }
        // The rating listener is not registered until popBtnListener runs below, so setRating(5)
        // here fires no callback, and the score label has to be written by hand to match.
        if (getIntent().hasExtra("ProjectId")) {
            mRatingBar.setRating(5);
            mRatingScore.setText("5分“力荐”");
            mRatingScore.setColorResource(R.attr.new_wenzi_shen);
        }
        mEtCommentContent = (EditText) findViewById(R.id.et_comment_content);
        // Only the submit button's background follows the text; the button stays clickable while
        // the field is empty, and the empty check happens at submit time.
        mEtCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg_normal);
                } else {
                    mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Ids are read after the listeners are set, which is fine because the listeners only read
        // them when submit is tapped.
        popBtnListener();
        mPaperId = getIntent().getStringExtra("paperid");
        mPaperRealQuestionId = getIntent().getStringExtra("realid");
        if (getIntent().hasExtra("ProjectId"))
            mProjectId = getIntent().getStringExtra("ProjectId");
    }

    private void popBtnListener() {
        mPopCheckLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSuggestSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The validation and submit run inside TouristManager's callback, not directly in
                // this click handler.
                TouristManager.onClick(CCParseActivity.this, 1, 5, true, "登录/注册即可发表评价。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {


                        // Checks run in order (no stars, empty text, more than 200 chars) and the
                        // first failure shows a toast and stops; with a 201-character comment,
                        // rating 3, only the length toast appears.
                        if (mRatingBar.getRating() == 0) {
                            MyToast.show(CCParseActivity.this
                                    , "请评星", Toast.LENGTH_LONG);

                        } else if (mEtCommentContent.getText().toString().equals("")) {
                            MyToast.show(CCParseActivity.this
                                    , "请输入评论内容", Toast.LENGTH_LONG);
                        } else if (mEtCommentContent.getText().toString().length() > 200) {
                            MyToast.show(CCParseActivity.this
                                    , "超出字数限制", Toast.LENGTH_LONG);
                        } else {
                            SuggestSumit();
                        }


                    }
                }, -1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                String message = "";
                // The float rating is cut to an int, so 0 and 1 share a label and 4.5 gets the
                // 4-star label; a value outside 0–5 falls to default and leaves only the number.
                switch ((int) rating) {
                    case 1:
                    case 0:
                        message = "“很差”";
                        break;
                    case 2:
                        message = "“较差”";
                        break;
                    case 3:
                        message = "“还行”";
                        break;
                    case 4:
                        message = "“推荐”";
                        break;
                    case 5:
                        message = "“力荐”";
                        break;

                    default:

                        break;
                }
                // The rating keeps its float form here, so 4.5 shows as "4.5分“推荐”" and a full 5 as
                // "5.0分“力荐”", unlike the "5分" written in onCreate.
                message = rating + "分" + message;
                mRatingScore.setText(message);
                mRatingScore.setColorResource(R.attr.new_wenzi_shen);
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
    }

    protected void SuggestSumit() {
        mMyDialog.setTextTip("正在提交评论");
        mMyDialog.show();
        // "ProjectId" is checked first, so when both extras are present the floating-video
        // endpoint is never used.
        if (getIntent().hasExtra("ProjectId")) {
            Utils.executeTask(new SubmitRunnable());
        } else {
            if (getIntent().hasExtra("FloatingVideoConfigId")) {
                Utils.executeTask(new SaveFloationVideoEvalRunnalbe());
            } else {
                Utils.executeTask(new SubggestSubmitRunnable());
            }
        }

    }

    /**
     * Default mode: posts the user, paper, question, stars and text to url_video_review and
     * reports Success on MsgCode 1.
     */
    class SubggestSubmitRunnable implements Runnable {
        @Override
        public void run() {
            String url = "";
            // Each parameter is its own map with a "key" and a "value" entry, and the list order
            // is the order they are added.
            List<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hash = new HashMap<String, String>();
            hash.put("key", "UserId");
            hash.put("value", "" + ExamApplication.getAccountInfo().userId);
            paramsList.add(hash);
            HashMap<String, String> hash1 = new HashMap<String, String>();
            hash1.put("key", "PaperId");
            // Concatenating with "" turns a missing "paperid" or "realid" extra into the text
            // "null".
            hash1.put("value", "" + CCParseActivity.this.mPaperId);
            paramsList.add(hash1);
            HashMap<String, String> hash2 = new HashMap<String, String>();
            hash2.put("key", "QuestionId");
            hash2.put("value", "" + CCParseActivity.this.mPaperRealQuestionId);
            paramsList.add(hash2);
            HashMap<String, String> hash3 = new HashMap<String, String>();
            hash3.put("key", "StarLevel");
            // Stars are sent as a whole number, so 4.5 becomes "4".
            hash3.put("value", "" + (int) mRatingBar.getRating());
            paramsList.add(hash3);
            HashMap<String, String> hash4 = new HashMap<String, String>();
            hash4.put("key", "MsgContent");
            hash4.put("value", "" + CCParseActivity.this.mEtCommentContent.getText().toString());
            paramsList.add(hash4);
            url = CCParseActivity.this.getString(R.string.url_video_review);
            try {
                String buff = HttpUtil.post(url, paramsList);
                JSONObject jb = new JSONObject(buff);
                // getInt throws when MsgCode is missing or not a number, which lands in the catch
                // below as a Failed message.
                int msgCode = jb.getInt("MsgCode");
                if (msgCode == 1) {
                    CCParseActivity.this.HandlerSuggest.sendEmptyMessage(Success);
                } else {
                    Message message = new Message();
                    message.what = Failed;
                    // optString yields an empty string when "Msg" is absent, so the toast can come
                    // out blank.
                    message.obj = jb.optString("Msg");
                    CCParseActivity.this.HandlerSuggest.sendMessage(message);
                }
            } catch (Exception e) {

                // Every failure, whether network, JSON parsing or a missing field, reaches the
                // handler as Failed with the exception's text, so the dialog is always closed.
                e.printStackTrace();
                Message message = new Message();
                message.what = Failed;
                message.obj = e.toString();
                CCParseActivity.this.HandlerSuggest.sendMessage(message);
            }
        }
    }

    /**
     * Project mode: posts ProjectId, Score and Content to url_SaveTongGaunMiJuanEval and reports
     * Success1, which also opens the follow-up screen.
     */
    class SubmitRunnable implements Runnable {
        @Override
        public void run() {
            String url = "";
            List<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hash = new HashMap<String, String>();
            hash.put("key", "ProjectId");
            hash.put("value", "" + CCParseActivity.this.mProjectId);
            paramsList.add(hash);
            HashMap<String, String> hash1 = new HashMap<String, String>();
            hash1.put("key", "Score");
            hash1.put("value", "" + (int) mRatingBar.getRating());
            paramsList.add(hash1);
            HashMap<String, String> hash2 = new HashMap<String, String>();
            hash2.put("key", "Content");
            hash2.put("value", "" + CCParseActivity.this.mEtCommentContent.getText().toString());
            paramsList.add(hash2);
            url = CCParseActivity.this.getString(R.string.url_SaveTongGaunMiJuanEval);
            try {
                String buff = HttpUtil.post(url, paramsList);
                JSONObject jb = new JSONObject(buff);
                int msgCode = jb.getInt("MsgCode");
                if (msgCode == 1) {
                    // Success1 rather than Success is sent so the handler can open
                    // PassPaperCommentActivity for this project.
                    CCParseActivity.this.HandlerSuggest.sendEmptyMessage(Success1);
                } else {
                    Message message = new Message();
                    message.what = Failed;
                    message.obj = jb.optString("Msg");
                    CCParseActivity.this.HandlerSuggest.sendMessage(message);
                }
            } catch (Exception e) {

                e.printStackTrace();
                Message message = new Message();
                message.what = Failed;
                message.obj = e.toString();
                CCParseActivity.this.HandlerSuggest.sendMessage(message);
            }
        }
    }


    /**
     * Posts FloatingVideoConfigId under the key "ProjectId". An exception here is sent to the
     * handler as a Failed message, which closes the progress dialog.
     */
    class SaveFloationVideoEvalRunnalbe implements Runnable {
        @Override
        public void run() {
            List<HashMap<String, String>> paramsList = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hash = new HashMap<String, String>();
            hash.put("key", "ProjectId");
            hash.put("value", "" + CCParseActivity.this.FloatingVideoConfigId);
            paramsList.add(hash);
            HashMap<String, String> hash1 = new HashMap<String, String>();
            hash1.put("key", "Score");
            hash1.put("value", "" + (int) mRatingBar.getRating());
            paramsList.add(hash1);
            HashMap<String, String> hash2 = new HashMap<String, String>();
            hash2.put("key", "Content");
            hash2.put("value", "" + CCParseActivity.this.mEtCommentContent.getText().toString());
            paramsList.add(hash2);
            String url = CCParseActivity.this.getString(R.string.url_SaveFloationVideoEval);
            try {
                String buff = HttpUtil.post(url, paramsList);
                JSONObject jb = new JSONObject(buff);
                // The raw reply is logged at error level only after it has parsed as JSON.
                Log.e("msg", "getFloating: " + buff);
                int msgCode = jb.getInt("MsgCode");
                if (msgCode == 1) {
                    CCParseActivity.this.HandlerSuggest.sendEmptyMessage(Success);
                } else {
                    Message message = new Message();
                    message.what = Failed;
                    message.obj = jb.optString("Msg");
                    CCParseActivity.this.HandlerSuggest.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = Failed;
                message.obj = e.toString();
                CCParseActivity.this.HandlerSuggest.sendMessage(message);
            }
        }
    }


    /**
     * These are only message codes, which need to be distinct; their values carry no other
     * meaning.
     */
    private final int Success = 17, Success1 = 19;
    private final int Failed = 34;
    /**
     * The handler is built with no Looper argument while the activity object is constructed, so it
     * binds to that thread's looper, and the UI work in handleMessage runs there rather than on
     * the task thread.
     */
    private Handler HandlerSuggest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    CCParseActivity.this.mMyDialog.dismiss();
                    MyToast.show(CCParseActivity.this, "评论提交成功", Toast.LENGTH_LONG);
                    CCParseActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case Success1:
                    CCParseActivity.this.mMyDialog.dismiss();
                    MyToast.show(CCParseActivity.this, "评论提交成功", Toast.LENGTH_LONG);
                    // Integer.parseInt throws if mProjectId is not a whole number, and then the
                    // activity neither sets its result nor finishes.
                    PassPaperCommentActivity.show(CCParseActivity.this, Integer.parseInt(mProjectId));
                    CCParseActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case Failed:

                    CCParseActivity.this.mMyDialog.dismiss();
                    // "" + msg.obj shows "null" if a Failed message ever carries no object; the
                    // activity stays open so the user can retry.
                    MyToast.show(CCParseActivity.this, "" + msg.obj, Toast.LENGTH_LONG);
                    break;

                default:

                    break;
            }
        }
    };
}
