/*
 * Shows six switches for a set of server-side settings and keeps them in step with the server.
 * Each onResume opens a loading dialog and hands FuWuIsFollowRunnable to Utils.executeTask. Its
 * result goes to mFuWuHandler, which either starts GetUserTemplateConfigRunnable or shows
 * FuWuDaTongDialog. The config runnable stores the server flags in fields and posts to mHandler,
 * which closes the dialog and sets the switches. Flipping any switch but sb_xuexi_zhoubao runs
 * SetUserTemplateConfigRunnable with a numeric type for that switch.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.FuWuDaTongDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.SwitchButtonColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

public class FuWuActivity extends BaseActivity {

    private SwitchButton sb_xuexi_zhoubao;
    private SwitchButton sb_kuaixun;
    private SwitchButton sb_study_plan;
    private SwitchButton sb_daka;
    private SwitchButton sb_mokao;
    private SwitchButton sb_live;
    /**
     * Latest state of each switch, written by its listener in initView.
     */
    private boolean isLiveCheck;
    private boolean isMoKaoCheck;
    private boolean isDaKaCheck;
    private boolean isStudyCheck;
    private boolean isKuaiXunCheck;
    private boolean isZhoubaoCheck;
    /**
     * Loading dialog, replaced by a new one on every onResume and dismissed by whichever handler
     * ends the request chain.
     */
    private MyDialog mMyDialog;
    /**
     * Filled by GetUserTemplateConfigRunnable off the handler thread and read by mHandler only
     * after message 1 is posted, so the handler sees the values from that run.
     */
    private boolean ZhiboBooking;
    private boolean MockExam;
    private boolean CheckinCircle;
    private boolean StudyPlan;
    private boolean FastNews;
    private boolean WeeklyReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_fuwu);

        setTitle("\u670d\u52a1\u53f7\u8ba2\u9605\u8bbe\u7f6e");
        // Must run before onResume starts its requests, because mHandler calls setChecked on the
        // switch fields assigned here.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh dialog on each resume, so coming back to the activity shows loading again and
        // reloads state from the server.
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("\u52a0\u8f7d\u4e2d");
        mMyDialog.show();

        // The runnable reports back only by posting to mFuWuHandler.
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    /**
     * Looks up the six switches, gives each the same look and attaches a listener. The thumb is 20
     * by 20 dp with a 10 dp radius, converted to pixels by Utils.dip2px. The thumb tint comes from
     * the new_bg string resource, which Color.parseColor needs in a form such as #RRGGBB or it
     * throws. The track tint is #cccccc.
     */
    private void initView() {
        sb_xuexi_zhoubao = (SwitchButton) findViewById(R.id.sb_xuexi_zhoubao);
        sb_kuaixun = (SwitchButton) findViewById(R.id.sb_kuaixun);
        sb_study_plan = (SwitchButton) findViewById(R.id.sb_study_plan);
        sb_daka = (SwitchButton) findViewById(R.id.sb_daka);
        sb_mokao = (SwitchButton) findViewById(R.id.sb_mokao);
        sb_live = (SwitchButton) findViewById(R.id.sb_live);

        sb_xuexi_zhoubao.setAnimationDuration(300L);
        sb_xuexi_zhoubao.setThumbRangeRatio(2.5f);
        sb_xuexi_zhoubao.setThumbRadius(Utils.dip2px(FuWuActivity.this, 10));
        sb_xuexi_zhoubao.setThumbSize(Utils.dip2px(FuWuActivity.this, 20), Utils.dip2px(FuWuActivity.this, 20));
        sb_xuexi_zhoubao.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_xuexi_zhoubao.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        // This listener only records the state and reports the click; unlike the other five, it
        // starts no server request.
        sb_xuexi_zhoubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isZhoubaoCheck = b;
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        sb_kuaixun.setAnimationDuration(300L);
        sb_kuaixun.setThumbRangeRatio(2.5f);
        sb_kuaixun.setThumbRadius(Utils.dip2px(FuWuActivity.this, 10));
        sb_kuaixun.setThumbSize(Utils.dip2px(FuWuActivity.this, 20), Utils.dip2px(FuWuActivity.this, 20));
        sb_kuaixun.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_kuaixun.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_kuaixun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isKuaiXunCheck = b;
                // Each switch sends its own type code: 2 here, 6 for sb_study_plan, 5 for sb_daka,
                // 3 for sb_mokao and 4 for sb_live, together with the new state b.
                Utils.executeTask(new SetUserTemplateConfigRunnable(2, b));
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        sb_study_plan.setAnimationDuration(300L);
        sb_study_plan.setThumbRangeRatio(2.5f);
        sb_study_plan.setThumbRadius(Utils.dip2px(FuWuActivity.this, 10));
        sb_study_plan.setThumbSize(Utils.dip2px(FuWuActivity.this, 20), Utils.dip2px(FuWuActivity.this, 20));
        sb_study_plan.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_study_plan.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_study_plan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isStudyCheck = b;
                Utils.executeTask(new SetUserTemplateConfigRunnable(6, b));
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        sb_daka.setAnimationDuration(300L);
        sb_daka.setThumbRangeRatio(2.5f);
        sb_daka.setThumbRadius(Utils.dip2px(FuWuActivity.this, 10));
        sb_daka.setThumbSize(Utils.dip2px(FuWuActivity.this, 20), Utils.dip2px(FuWuActivity.this, 20));
        sb_daka.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_daka.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_daka.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isDaKaCheck = b;
                Utils.executeTask(new SetUserTemplateConfigRunnable(5, b));
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        sb_mokao.setAnimationDuration(300L);
        sb_mokao.setThumbRangeRatio(2.5f);
        sb_mokao.setThumbRadius(Utils.dip2px(FuWuActivity.this, 10));
        sb_mokao.setThumbSize(Utils.dip2px(FuWuActivity.this, 20), Utils.dip2px(FuWuActivity.this, 20));
        sb_mokao.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_mokao.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_mokao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isMoKaoCheck = b;
                Utils.executeTask(new SetUserTemplateConfigRunnable(3, b));
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        sb_live.setAnimationDuration(300L);
        sb_live.setThumbRangeRatio(2.5f);
        sb_live.setThumbRadius(Utils.dip2px(FuWuActivity.this, 10));
        sb_live.setThumbSize(Utils.dip2px(FuWuActivity.this, 20), Utils.dip2px(FuWuActivity.this, 20));
        sb_live.setThumbColor(SwitchButtonColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        sb_live.setBackColor(SwitchButtonColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        sb_live.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isLiveCheck = b;
                Utils.executeTask(new SetUserTemplateConfigRunnable(4, b));
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

    }


    /**
     * Built on the main thread with the default constructor, so it runs on the main looper and may
     * touch the views. Message 1 closes the dialog and copies the loaded flags onto five switches;
     * message 2 only closes the dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // setChecked on a CompoundButton calls its listener when the state changes. A
                    // loaded value that differs from the switch therefore runs the matching
                    // listener from initView, which sends a set request with that same value.
                    if (ZhiboBooking) {
                        sb_live.setChecked(true);
                    } else {
                        sb_live.setChecked(false);
                    }
                    if (MockExam) {
                        sb_mokao.setChecked(true);
                    } else {
                        sb_mokao.setChecked(false);
                    }
                    if (CheckinCircle) {
                        sb_daka.setChecked(true);
                    } else {
                        sb_daka.setChecked(false);
                    }
                    if (StudyPlan) {
                        sb_study_plan.setChecked(true);
                    } else {
                        sb_study_plan.setChecked(false);
                    }
                    if (FastNews) {
                        sb_kuaixun.setChecked(true);
                    } else {
                        sb_kuaixun.setChecked(false);
                    }
                    break;
                // Reached when the settings request threw or S is not 1. Only the loading dialog is closed, and
                // the switches keep their earlier state.
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Checks the follow state before the settings are loaded. MsgCode 1 and any exception both
     * post 1, so a failed check still goes on to load the settings. Any other code, including a
     * missing MsgCode read as 0, posts 2.
     */
    private class FuWuIsFollowRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                // A reply that is not a JSON object throws here and ends in the catch, which posts
                // 1.
                JSONObject jo = new JSONObject(content);
                int MsgCode = jo.optInt("MsgCode");
                if (MsgCode == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Routes the outcome of the follow check. Message 1 starts the settings load, and the loading
     * dialog stays open until mHandler closes it. Message 2 closes the dialog and shows
     * FuWuDaTongDialog.
     */
    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Utils.executeTask(new GetUserTemplateConfigRunnable());
                    break;
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // When the dialog calls back, the activity finishes.
                    FuWuDaTongDialog fuWuDaTongDialog = new FuWuDaTongDialog(FuWuActivity.this, new FuWuDaTongDialog.Listener() {
                        @Override
                        public void back() {
                            finish();
                        }
                    });
                    fuWuDaTongDialog.show();
                    break;
            }
        }
    };

    /**
     * Loads the current settings from the server. It fills the six flag fields and then posts 1 to
     * mHandler, or posts 2 on any failure.
     */
    class GetUserTemplateConfigRunnable implements Runnable {

        @Override
        public void run() {
            // The format string gets one argument, an empty string.
            String url = String.format(getString(R.string.url_FuWu_GetUserTemplateConfig), "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jo = new JSONObject(content);
                int S = jo.optInt("S");
                // When S is not 1, message 2 is sent, so only the loading dialog opened in
                // onResume is closed.
                if (S == 1) {
                    // optJSONObject returns null if Data is missing or is not an object. The
                    // optBoolean call below then throws, and the catch posts 2.
                    JSONObject data = jo.optJSONObject("Data");
                    // optBoolean yields false for a missing key, so an absent flag unchecks its
                    // switch.
                    ZhiboBooking = data.optBoolean("ZhiboBooking");
                    MockExam = data.optBoolean("MockExam");
                    CheckinCircle = data.optBoolean("CheckinCircle");
                    StudyPlan = data.optBoolean("StudyPlan");
                    FastNews = data.optBoolean("FastNews");
                    WeeklyReport = data.optBoolean("WeeklyReport");

                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Any failure, from the request or the parse, only closes the dialog, and the
                // switches keep their earlier state.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Sends the change of one switch to the server. The run posts no message: if it throws, it
     * ends with no effect on the screen, and the switch keeps its new state.
     */
    class SetUserTemplateConfigRunnable implements Runnable {

        int type;
        boolean value;

        public SetUserTemplateConfigRunnable(int type, boolean isOpen) {

            this.type = type;
            this.value = isOpen;
        }

        @Override
        public void run() {
            // For example, type 3 and value false fill the two format slots with "3" and "false".
            String url = String.format(getString(R.string.url_FuWu_SetUserTemplateConfig), type + "", value + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                // The parsed reply is not read. A reply that is not JSON just ends in the empty
                // catch.
                JSONObject jo = new JSONObject(content);
            } catch (Exception e) {

            }
        }
    }
}
