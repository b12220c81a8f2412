/*
 * Collects three star ratings plus a free-text comment for a chapter course and posts them to the
 * server. onCreate finds the views and wires listeners for the three RatingBars, the comment box,
 * the three expandable info rows and the submit button, and it reads the course id from the
 * intent. Each rating change rounds up to a whole star, updates that bar's score and label, and
 * lets refreshBtnSubmit check whether all three are rated; that check is what clears mDisable.
 * Submitting shows a progress dialog and hands SaveEvaluationRunnable to Utils.executeTask. The
 * runnable posts the form and reports back through runOnUiThread, finishing with RESULT_OK on
 * success.
 */
package com.solvito.tiku.chapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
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

/**
 * @ClassName ChapterPingjiaAcitvity
 * @Description 评论界面
 */
public class ChapterPingjiaAcitvity extends BaseActivity implements View.OnClickListener {
    private ColorButton mBtnSubmit;
    private EditText mEtChapterPingjia;
    private TextView mTvRatingScoreZy;
    private TextView mTvRatingScoreKt;
    private TextView mTvRatingScoreZl;

    private TextView mTvZy;
    private TextView mTvKt;
    private TextView mTvZl;
    private TextView mTvZyInfo;
    private TextView mTvKtInfo;
    private TextView mTvZlInfo;

    private RatingBar mRatingZy;
    private RatingBar mRatingKt;
    private RatingBar mRatingZl;

    private RelativeLayout mReZy;
    private RelativeLayout mReKt;
    private RelativeLayout mReZl;

    private MyDialog mMyDialog;

    /**
     * Starts true and is cleared by refreshBtnSubmit once all three ratings are above zero;
     * nothing sets it back, so dropping a rating to zero later does not block submission again.
     */
    private boolean mDisable = true;
    /**
     * Course id from the "ChapterCourseId" extra, sent as the first form field; null when the
     * extra is absent.
     */
    private String mChapterCourseId;
    /**
     * Root layout, used both to estimate the keyboard height and to catch touches that dismiss the
     * keyboard.
     */
    private RelativeLayout detailMainRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_chapter_pingjia);

        findViewById();
        initView();
        ratingOnClick();  //设置 ratingbar 监听
        editOnClick();    //设置 editText内容监听
        keybordListener();
        initMember();
        // Runs last so the submit button's background reflects the ratings after setup: the
        // disabled look unless all three bars are already above zero.
        refreshBtnSubmit();

    }

    private void initMember() {
        mChapterCourseId = getIntent().getStringExtra("ChapterCourseId");
    }

    private void keybordListener() {
        /*****************键盘改变时监听*********************/
        detailMainRL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Root view height minus this layout's height approximates the space the soft
                // keyboard takes; e.g. 1920 − 1100 = 820 pixels is over the 100-pixel threshold
                // and is logged as shown. The result is only logged.
                int heightDiff = detailMainRL.getRootView().getHeight() - detailMainRL.getHeight();
                Log.v("heightDiff", "detailMainRL.getRootView().getHeight() = " + detailMainRL.getRootView().getHeight());
                Log.v("heightDiff", "detailMainRL.getHeight() = " + detailMainRL.getHeight());
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    Log.v("heightDiff", "键盘弹出状态");
                } else {
                    Log.v("heightDiff", "键盘收起状态");
                }
            }
        });
        /*****************点击键盘回弹*********************/
        detailMainRL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the background hides the keyboard; returning false leaves the event
                // unconsumed, so normal touch handling still happens.
                Utils.hideSoftInputFromWindow(ChapterPingjiaAcitvity.this);
                return false;
            }
        });
    }

    private void findViewById() {
        mBtnSubmit = (ColorButton) findViewById(R.id.btn_submit_pingjia);
        mEtChapterPingjia = (EditText) findViewById(R.id.et_chapter_pingjia);

        mTvZy = (TextView) findViewById(R.id.tv_zy);
        mTvKt = (TextView) findViewById(R.id.tv_kt);
        mTvZl = (TextView) findViewById(R.id.tv_zl);

        mTvRatingScoreZy = (TextView) findViewById(R.id.tv_rating_score_zy);
        mTvRatingScoreKt = (TextView) findViewById(R.id.tv_rating_score_kt);
        mTvRatingScoreZl = (TextView) findViewById(R.id.tv_rating_score_zl);

        mTvZyInfo = (TextView) findViewById(R.id.tv_zy_info);
        mTvKtInfo = (TextView) findViewById(R.id.tv_kt_info);
        mTvZlInfo = (TextView) findViewById(R.id.tv_zl_info);

        mRatingZy = (RatingBar) findViewById(R.id.rating_zy);
        mRatingKt = (RatingBar) findViewById(R.id.rating_kt);
        mRatingZl = (RatingBar) findViewById(R.id.rating_zl);

        detailMainRL = (RelativeLayout) findViewById(R.id.lin_main);

        mReZy = (RelativeLayout) findViewById(R.id.re_zy);
        mReKt = (RelativeLayout) findViewById(R.id.re_kt);
        mReZl = (RelativeLayout) findViewById(R.id.re_zl);

        setTitle("撰写评论");
    }

    /**
     * 设置 rating 事件监听
     */
    private void ratingOnClick() {
        //专业RatingBar
        mRatingZy.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is rounded up and written back to the bar, so 2.5 becomes 3, shows
                // "3.0 分" and the label for 3. If the write-back re-enters this listener, ceil of
                // a whole number returns it unchanged, so it settles after one pass.
                int r = getRatingIntResult(rating);
                mTvRatingScoreZy.setText(r + ".0 分");
                ratingBar.setRating(r);
                mTvZy.setText(getTextDip(r));
                refreshBtnSubmit();
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
        //风格RatingBar
        mRatingKt.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same rounding, write-back and label update as the first bar, applied to the
                // second bar's score and label views.
                int r = getRatingIntResult(rating);
                mTvRatingScoreKt.setText(r + ".0 分");

                ratingBar.setRating(r);
                mTvKt.setText(getTextDip(r));
                refreshBtnSubmit();
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
        //资料RatingBar
        mRatingZl.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Same steps for the third bar; each change on any bar rechecks all three through
                // refreshBtnSubmit.
                int r = getRatingIntResult(rating);
                mTvRatingScoreZl.setText(r + ".0 分");
                ratingBar.setRating(r);
                mTvZl.setText(getTextDip(r));
                refreshBtnSubmit();
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
    }

    /**
     * Rounds up, not to nearest: 0.1 and 0.5 both give 1, and only an exact 0 stays 0, which is
     * what lets a bar count as unrated.
     */
    protected int getRatingIntResult(float rating) {
        return (int) Math.ceil(rating);
    }

    private void editOnClick() {
        mEtChapterPingjia.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change once the text is 499 characters or longer, so each further
                // keystroke shows the toast again; the text itself is not cut here.
                if (s.length() >= 499) {
                    MyToast.show(ChapterPingjiaAcitvity.this, "最多500字", 1000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initView() {
        mBtnSubmit.setOnClickListener(this);
        mReKt.setOnClickListener(this);
        mReZl.setOnClickListener(this);
        mReZy.setOnClickListener(this);

        // One dialog instance is created here and is shown and dismissed around each submission.
        mMyDialog = new MyDialog(ChapterPingjiaAcitvity.this, R.style.dialog);
        mMyDialog.setTextTip("正在提交");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_pingjia:
                // The network is checked before the ratings, so with no connection the network
                // toast appears even when stars are missing.
                if (Utils.isNetConnected(this)) {
                    onBtnSubmitClick();
                } else {
                    Toast.makeText(ChapterPingjiaAcitvity.this, "请检查你的网络连接~", 1000).show();
                    // Tracks the click and returns early, skipping the tracking call at the end,
                    // so the click is recorded once on either path.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                break;
            case R.id.re_zy:
                onTvZyClick();
                break;
            case R.id.re_kt:
                onTvKtClick();
                break;
            case R.id.re_zl:
                onTvZlClick();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * @Titile: onBtnSubmitClick
     * @return: void
     * @Description: 提交事件方法
     */
    private void onBtnSubmitClick() {
        // A true mDisable means at least one bar has never been above zero, so only a prompt is
        // shown and nothing is sent.
        if (mDisable) {
            MyToast.show(this, "请评星", 1000);
        } else {
            mMyDialog.show();
            // The dialog stays up until the runnable dismisses it on the UI thread, on both the
            // reply path and the exception path.
            Utils.executeTask(new SaveEvaluationRunnable());
        }
    }

    private void onTvZyClick() {

        // Toggles this row's info text and arrow, then collapses the other two rows and points
        // their arrows down, so after any of these row clicks at most one info text is open.
        if (mTvZyInfo.getVisibility() == View.GONE) {
            mTvZyInfo.setVisibility(View.VISIBLE);
            mTvZy.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.chapter_up), null);
        } else {
            mTvZyInfo.setVisibility(View.GONE);
            mTvZy.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.chapter_down), null);
        }

        mTvKtInfo.setVisibility(View.GONE);
        mTvZlInfo.setVisibility(View.GONE);
        mTvKt.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.chapter_down), null);
        mTvZl.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.chapter_down), null);
    }

    private void onTvZlClick() {

        // Same toggle-and-collapse pattern as onTvZyClick, centred on the third row.
        if (mTvZlInfo.getVisibility() == View.GONE) {
            mTvZlInfo.setVisibility(View.VISIBLE);
            mTvZl.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.chapter_up), null);
        } else {
            mTvZlInfo.setVisibility(View.GONE);
            mTvZl.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.chapter_down), null);
        }
        mTvZyInfo.setVisibility(View.GONE);
        mTvKtInfo.setVisibility(View.GONE);

        mTvZy.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.chapter_down), null);
        mTvKt.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.chapter_down), null);
    }

    private void onTvKtClick() {
        // Same toggle-and-collapse pattern, centred on the second row.
        if (mTvKtInfo.getVisibility() == View.GONE) {
            mTvKtInfo.setVisibility(View.VISIBLE);
            mTvKt.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.chapter_up), null);
        } else {
            mTvKtInfo.setVisibility(View.GONE);
            mTvKt.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.chapter_down), null);
        }
        mTvZyInfo.setVisibility(View.GONE);
        mTvZlInfo.setVisibility(View.GONE);

        mTvZy.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.chapter_down), null);
        mTvZl.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.chapter_down), null);
    }

    /**
     * @Titile: refreshBtnSubmit
     * @return: void
     * @Description: 对评星情况进行检测
     */
    private void refreshBtnSubmit() {
        // Can only clear mDisable, never set it, so once all three bars have been above zero the
        // button keeps the enabled background.
        if (mRatingKt.getRating() > 0 && mRatingZl.getRating() > 0 && mRatingZy.getRating() > 0) {
            mDisable = false;
        }
        if (mDisable) {
            mBtnSubmit.setBackgroundResource(R.attr.btn_disable_big);
        } else {
            mBtnSubmit.setBackgroundResource(R.attr.new_selector_button_orange);
        }

    }

    /**
     * 5个rating 根据当前点击的状态 返回文字评价
     */
    protected String getTextDip(int r) {
        // Maps a whole-star count to its label: 0 gives the placeholder text, and any value
        // outside 0 to 5 returns the empty string.
        String text = "";
        switch (r) {
            case 0:
                text = "评价";
                break;
            case 1:
                text = "很差";
                break;
            case 2:
                text = "较差";
                break;
            case 3:
                text = "还行";
                break;
            case 4:
                text = "推荐";
                break;
            case 5:
                text = "力荐";
                break;
        }
        return text;
    }


    class SaveEvaluationRunnable implements Runnable {
        @Override
        public void run() {
            // Form fields go out as an ordered list of maps, each holding one "key" and one
            // "value" entry: course id, comment text, then the three star levels.
            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> hMapcourseId = new HashMap<String, String>();
            hMapcourseId.put("key", "ChapterCourseId");
            hMapcourseId.put("value", mChapterCourseId);

            HashMap<String, String> hMapContent = new HashMap<String, String>();
            hMapContent.put("key", "EvaluationContent");
            hMapContent.put("value", mEtChapterPingjia.getText().toString());

            HashMap<String, String> hMapStarLevel_Zy = new HashMap<String, String>();
            hMapStarLevel_Zy.put("key", "ProfessionalStarLevel");
            // The int cast drops nothing here, because the listeners already rounded each bar to a
            // whole star; e.g. a rating of 4.0 is sent as "4".
            hMapStarLevel_Zy.put("value", (int) mRatingZy.getRating() + "");

            HashMap<String, String> hMapStarLevel_Kt = new HashMap<String, String>();
            hMapStarLevel_Kt.put("key", "StyleStarLevel");
            hMapStarLevel_Kt.put("value", (int) mRatingKt.getRating() + "");

            HashMap<String, String> hMapStarLevel_Zl = new HashMap<String, String>();
            hMapStarLevel_Zl.put("key", "InformationStarLevel");
            hMapStarLevel_Zl.put("value", (int) mRatingZl.getRating() + "");

            params.add(hMapcourseId);
            params.add(hMapContent);
            params.add(hMapStarLevel_Zy);
            params.add(hMapStarLevel_Kt);
            params.add(hMapStarLevel_Zl);
            Log.v("ChapterPingjiaActivity", "mChapterCourseId = " + mChapterCourseId);
            Log.v("ChapterPingjiaActivity", "mEtChapterPingjia.getText().toString() = " + mEtChapterPingjia.getText().toString());
            Log.v("ChapterPingjiaActivity", "(int)mRatingZy.getRating() = " + (int) mRatingZy.getRating());
            Log.v("ChapterPingjiaActivity", "mRatingKt.getRating() = " + mRatingKt.getRating());
            Log.v("ChapterPingjiaActivity", "mRatingZl.getRating() = " + mRatingZl.getRating());
            try {
                // A failed post, or a reply that is not valid JSON, lands in the catch block.
                String strRet = HttpUtil.post(getString(R.string.url_chapterCourse_saveEvaluation), params);
                final JSONObject jsonObject = new JSONObject(strRet);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        // MsgCode 1 counts as success: the caller gets RESULT_OK and the screen
                        // closes. Any other code shows the server's Msg, or a generic failure text
                        // when Msg is missing or empty.
                        if (jsonObject.optInt("MsgCode") == 1) {
                            MyToast.show(ChapterPingjiaAcitvity.this, "提交成功", 1000);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (TextUtils.isEmpty(jsonObject.optString("Msg"))) {
                                MyToast.show(ChapterPingjiaAcitvity.this, "提交失败", 1000);
                            } else {
                                MyToast.show(ChapterPingjiaAcitvity.this, jsonObject.optString("Msg"), 1000);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

                // On an exception only the dialog is dismissed; no message is shown and the screen
                // stays open, so the user can submit again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                    }
                });
            }
        }
    }

}
