/*
 * Counts down to a mock exam's start time and then opens its paper. A handler repeats timeRunnable
 * once per second, showing the seconds left between the intent's BeginDate, in epoch seconds, and
 * now. When 10 or fewer seconds remain, it starts a looping sound and vibration once. When 1 or
 * fewer remain, it opens the paper with the intent's IDs and finishes.
 * ExamApplication.IsInMokaoConutDown is true from onCreate until onDestroy.
 */
package com.solvito.newer.tiku.test_activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ApiConstant;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class MokaoCountDownActivity extends BaseActivity {

    private TextView tv_Examination_content;
    private TextView tv_time;

    /**
     * Created on the thread running field initialisation, the main thread for an activity, so
     * timeRunnable can update views.
     */
    private Handler mHandler = new Handler() {
    };
    /**
     * Cleared in onDestroy so a run that is already executing returns without acting.
     */
    private boolean isRunning = true;
    /**
     * Start time in epoch seconds, since it is compared with currentTimeMillis() / 1000; -1 when
     * the intent lacks it.
     */
    private long BeginDate;
    private long EndDate;
    private int ExamFightID;
    private int PaperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_mokao_countdown);
        findViewById();
        ExamApplication.IsInMokaoConutDown = true;
    }

    private void findViewById() {
        setTitle("模考大赛");
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_Examination_content = (TextView) findViewById(R.id.tv_Examination_content);
        // The first tick is posted before the intent extras are read, but it runs one second
        // later, after this method has filled them in.
        mHandler.postDelayed(timeRunnable, 1000);
        ApiConstant.setBurialPoint(1);
        ExamFightID = getIntent().getIntExtra("ExamFightID", -1);
        PaperId = getIntent().getIntExtra("PaperId", -1);
        BeginDate = getIntent().getLongExtra("BeginDate", -1);
        EndDate = getIntent().getLongExtra("EndDate", -1);
        // Shows the remaining time at once instead of waiting for the first tick.
        tv_time.setText(Utils.timeUtil(BeginDate - System.currentTimeMillis() / 1000 + ""));




    }

    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isRunning) {
                return;
            }

            tv_time.setText(Utils.timeUtil(BeginDate - System.currentTimeMillis() / 1000 + ""));

            // With 11 seconds left nothing happens here; at 10 the alarm branch runs.
            if (BeginDate - System.currentTimeMillis() / 1000 > 10) {
            } else {

                // The null check starts the shared player and vibration only once, even though
                // later ticks also land in this branch.
                if (ExamApplication.mediaPlayer == null) {
                    ExamApplication.mediaPlayer = MediaPlayer
                            .create(MokaoCountDownActivity.this, R.raw.mokao_downcount);
                    ExamApplication.mediaPlayer.setLooping(true);
                    ExamApplication.mediaPlayer.start();

                    long[] pattern = { 300, 200, 300, 200, 200, 100 }; // 停止 开启 停止 开启
                    // The pattern alternates off and on durations in milliseconds, and repeat
                    // index 0 loops it from the start until cancel is called.
                    ExamApplication.mVibrator.vibrate(pattern, 0);// 从头循环重复
                    tv_Examination_content.setText("考试马上开始");
                }
            }

            // Reposts while more than 1 second remains; at 1 or less it opens the paper instead,
            // so the chain ends.
            if (BeginDate - System.currentTimeMillis() / 1000 > 1) {
                mHandler.postDelayed(this, 1000);
            } else {

                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                bundle.putString("DisplayTitle", "模考大赛");
                bundle.putInt("PaperId", PaperId);
                bundle.putInt("ExamType", 37);
                bundle.putString("ParseMark", "PaperResult");
                bundle.putInt("ExamFightID", ExamFightID);
                IntentUtil.startDisplayPapersAcitvity(
                        MokaoCountDownActivity.this, bundle);
                finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the looping vibration and the alarm started by the countdown; the player is
        // released only if it is still playing.
        if (ExamApplication.mVibrator.hasVibrator()) {
            ExamApplication.mVibrator.cancel();
        }
        if (ExamApplication.mediaPlayer != null && ExamApplication.mediaPlayer.isPlaying()) {
            ExamApplication.mediaPlayer.stop();
            ExamApplication.mediaPlayer.release();
            ExamApplication.mediaPlayer = null;
        }
        // Removes any pending tick so none runs after the activity is gone.
        mHandler.removeCallbacks(timeRunnable);
        isRunning = false;
        ExamApplication.IsInMokaoConutDown = false;
    }







}
