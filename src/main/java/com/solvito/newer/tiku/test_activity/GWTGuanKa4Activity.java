/*
 * Shows a user's result for one task level, loaded from the server. onCreate reads "status" and
 * "TaskLevelId" from the intent, shows a loading dialog, and runs StartingTaskLevel on a worker
 * through Utils.executeTask. The worker parses the level's JSON into mLists, one GWTRenWuInfo per
 * step, then sends SUCCESS or FAILED to mHandler. On the main thread, mHandler hides the dialog
 * and shows either the score panel built from the first step or the empty layout. The bottom
 * button opens GWTRankActivity with the TaskId read from that response, and onDestroy sets
 * mDestroyed and clears both handlers so late messages touch no views.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvito.newer.tiku.bean.GWTBusMsg;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyScrollView1;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GWTRenWuInfo;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闯关结果
 */
public class GWTGuanKa4Activity extends FragmentActivity implements View.OnClickListener{
    private ImageView back;
    /**
     * Filled by the StartingTaskLevel worker and read by mHandler on the main thread; only element
     * 0 is ever displayed.
     */
    private ArrayList<GWTRenWuInfo> mLists=new ArrayList<>();
    private MyDialog mMyDialog;
    private boolean mDestroyed = false;
    /**
     * Stays -1 when the intent has no "TaskLevelId" extra; it is put into every request URL built
     * here.
     */
    private int TaskLevelId =-1;
    /**
     * Read from the "status" extra with a default of 0; only the value 2 skips the EventBus post
     * in onCreate.
     */
    private int GK_status;//闯关状态


    private TextView info1;
    private TextView info2;
    private TextView info3;
    private TextView info4;
    private TextView info5;
    private TextView info6;
    private TextView info7;
    private TextView info8;
    private TextView rank;
    private TextView total;
    private TextView bottom_btn;
    /**
     * Set from Data.TaskId when the load succeeds and left at 0 otherwise; bottom_btn passes it to
     * GWTRankActivity as "TaskId".
     */
    private int TaskId;
    private String TaskLevelTitle;
    private String TaskLevelDesc;
    private int TaskLevelType;
    private String LevelShortVideoId;
    private GWTRenWuInfo info;


    /**
     * Message codes shared by both handlers; the worker runnables send them and the handlers
     * switch on them.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    private MyScrollView1 scroll_view;
    private RelativeLayout empty_layout;


    /**
     * initView must run first because it creates mMyDialog; the dialog is shown before the worker
     * starts so that the worker's SUCCESS or FAILED can dismiss it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwt_guanka4);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        GK_status = getIntent().getIntExtra("status",0);
        TaskLevelId = getIntent().getIntExtra("TaskLevelId",-1);
        initView();
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new StartingTaskLevel());
        if(GK_status != 2){
            // Posted right away for every status except 2, including the default 0, without
            // waiting for the load to finish.
            EventBus.getDefault().post(new GWTBusMsg(1,1,TaskLevelId,"",1.0,"0"));
        }
    }
    /**
     * Creates the dialog and binds every view and click listener; mHandler dereferences these
     * views, so this must run before any message arrives.
     */
    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog);
        scroll_view = (MyScrollView1) findViewById(R.id.scroll_view);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        info1 = (TextView) findViewById(R.id.info1);
        info2 = (TextView) findViewById(R.id.info2);
        info3 = (TextView) findViewById(R.id.info3);
        info4 = (TextView) findViewById(R.id.info4);
        info5 = (TextView) findViewById(R.id.info5);
        info6 = (TextView) findViewById(R.id.info6);
        info7 = (TextView) findViewById(R.id.info7);
        info8 = (TextView) findViewById(R.id.info8);
        rank = (TextView) findViewById(R.id.rank);
        total = (TextView) findViewById(R.id.total);
        bottom_btn = (TextView) findViewById(R.id.bottom_btn);
        bottom_btn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.bottom_btn:
                if(!NO2Click.isFastClick()){
                    Intent rank = new Intent(this,GWTRankActivity.class);
                    rank.putExtra("TaskId",TaskId);
                    startActivity(rank);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        // The flag makes mHandler ignore a late SUCCESS or FAILED from the worker, so it does not
        // touch views or the dialog after the activity is destroyed.
        mDestroyed = true;
        // Dismissing here keeps the dialog window from outliving the activity. Clearing both
        // queues then drops any SUCCESS or FAILED still waiting.
        if (mMyDialog != null && mMyDialog.isShowing()) {
            mMyDialog.dismiss();
        }
        if (StartingTaskLevelStepHandler != null){
            StartingTaskLevelStepHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 开始任务级别步骤
     */
    class StartingTaskLevelStep implements Runnable{
        int step;
        public StartingTaskLevelStep(int step) {
            this.step = step;
        }
        @Override
        public void run() {
            // The URL gets TaskLevelId and the step number. Only a MsgCode of 1 sends SUCCESS;
            // other codes and any exception send nothing.
            String url = getString(R.string.Url_specialtrainingtask_StartingTaskLevelStep,""+ TaskLevelId,""+step);
            HttpDownload httpd;
            String content = null;
            try {
                httpd = new HttpDownload(url);
                content = httpd.getContent();
                JSONObject json = new JSONObject(content);
                int MsgCode = json.optInt("MsgCode");
                if(MsgCode == 1){
                    StartingTaskLevelStepHandler.sendEmptyMessage(SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    
    /**
     * Its SUCCESS, FAILED and default cases change no state, so a message from
     * StartingTaskLevelStep only reaches this switch.
     */
    private Handler StartingTaskLevelStepHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:

                    break;
                case FAILED:
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 结束任务级别步骤
     */
    class OverTaskLevelStep implements Runnable{
        int step;
        public OverTaskLevelStep(int step) {
            this.step = step;
        }
        @Override
        public void run() {
            // The third URL argument is the fixed string "0". The MsgCode is read but not passed
            // to any handler; exceptions are printed and swallowed.
            String url = getString(R.string.Url_specialtrainingtask_OverTaskLevelStep,""+ TaskLevelId,""+step,"0");
            HttpDownload httpd;
            String content = null;
            try {
                httpd = new HttpDownload(url);
                content = httpd.getContent();
                JSONObject json = new JSONObject(content);
                int MsgCode = json.optInt("MsgCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * It is created with the no-argument Handler constructor while the activity is built on the
     * main thread, so its messages run on the main looper, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that was already being dispatched when onDestroy ran still ends here, and
            // the flag stops it.
            if (mDestroyed) {
                return;
            }
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    empty_layout.setVisibility(View.GONE);
                    scroll_view.setVisibility(View.VISIBLE);

                    // SUCCESS is sent only when mLists is non-empty, so index 0 exists; fields of
                    // later steps are never shown.
                    info = mLists.get(0);
                    info1.setText(info.UserAnswerCount+"");
                    // Numbers are turned into text by concatenation. A double such as PaperScore
                    // 85 shows as "85.0", and a missing double, which optDouble gives as NaN,
                    // shows as "NaN".
                    info2.setText(info.RightRate+"");
                    info3.setText(info.PaperScore+"");
                    info4.setText(info.UserScore+"");
                    info5.setText(info.JoinTaskDays+"");
                    info6.setText(info.UserElapsedTime+"");
                    // info7 always shows the fixed text "100", whatever the response contains.
                    info7.setText("100");
                    info8.setText(info.UserPredictScore+"");
                    rank.setText(info.UserRankingNo+"");
                    // The slash is part of the total text: with UserRankingNo 3 and RankingTotalNo
                    // 120, rank shows "3" and total shows "/120".
                    total.setText("/"+info.RankingTotalNo);
                    break;
                case FAILED:
                    if (mMyDialog != null){
                        mMyDialog.dismiss();
                    }
                    // FAILED does the reverse of SUCCESS's visibility swap, so the empty layout
                    // replaces the score panel.
                    scroll_view.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 开始任务级别
     */
    class StartingTaskLevel implements Runnable{
        public StartingTaskLevel() {
        }
        @Override
        public void run() {
            // Clearing first means a rerun of this runnable starts from an empty list rather than
            // adding steps to the old ones.
            mLists.clear();
            String url = getString(R.string.Url_specialtrainingtask_StartingTaskLevel,""+ TaskLevelId);
            HttpDownload httpd;
            String content = null;

            try {
                httpd = new HttpDownload(url);
                content = httpd.getContent();
                JSONObject json = new JSONObject(content);
                int MsgCode = json.optInt("MsgCode");
                // optInt returns 0 for a missing MsgCode, so such a response takes the FAILED
                // branch just like any code other than 1.
                if (MsgCode == 1){
                    // A missing "Data" or "TaskLevelStepList" leaves a null here. The next
                    // dereference then throws, and the catch block sends FAILED.
                    JSONObject Data = json.optJSONObject("Data");
                    TaskId = Data.optInt("TaskId");
                    TaskLevelTitle = Data.optString("TaskLevelTitle");
                    TaskLevelDesc = Data.optString("TaskLevelDesc");
                    TaskLevelType = Data.optInt("TaskLevelType");
                    LevelShortVideoId = Data.optString("LevelShortVideoId");
                    JSONArray TaskLevelStepList = Data.optJSONArray("TaskLevelStepList");
                    for (int index = 0; index< TaskLevelStepList.length();index++){
                        GWTRenWuInfo info = new GWTRenWuInfo();
                        JSONObject item = TaskLevelStepList.optJSONObject(index);
                        //step 每一个步骤的属性信息
                        int TaskIdItem = item.optInt("TaskId");
                        int TaskLevelTypeItem = item.optInt("TaskLevelType");
                        int Step = item.optInt("Step");
                        String LevelFilePath = item.optString("LevelFilePath");
                        JSONArray VideoCCIDs = item.optJSONArray("VideoCCIDs");
                        ArrayList<String> VideoCCIDsList = new ArrayList<>();
                        // A missing VideoCCIDs array gives the step an empty list instead of null.
                        if (VideoCCIDs != null){
                            for (int i = 0;i<VideoCCIDs.length();i++){
                                String VideoCCIDsItem = VideoCCIDs.optString(i);
                                VideoCCIDsList.add(VideoCCIDsItem);
                            }
                        }
                        int PaperId = item.optInt("PaperId");
                        int UserExamPaperId = item.optInt("UserExamPaperId");
                        // optDouble yields NaN for a missing key, while the optInt calls below
                        // yield 0.
                        double PaperScore = item.optDouble("PaperScore");
                        double UserScore = item.optDouble("UserScore");
                        double UserPredictScore = item.optDouble("UserPredictScore");
                        int UserElapsedTime = item.optInt("UserElapsedTime");
                        int UserAnswerCount = item.optInt("UserAnswerCount");
                        int UserRightCount = item.optInt("UserRightCount");
                        int RightRate = item.optInt("RightRate");
                        int IsShowWechatLock = item.optInt("IsShowWechatLock");
                        int JoinTaskDays = item.optInt("JoinTaskDays");
                        int RankingTotalNo = item.optInt("RankingTotalNo");
                        int UserRankingNo = item.optInt("UserRankingNo");
                        int Status = item.optInt("Status");

                        info.TaskId = TaskIdItem;
                        info.TaskLevelType = TaskLevelTypeItem;
                        info.Step = Step;
                        info.LevelFilePath = LevelFilePath;
                        info.VideoCCIDs = VideoCCIDsList;
                        info.PaperId = PaperId;
                        info.UserExamPaperId = UserExamPaperId;
                        info.PaperScore = PaperScore;
                        info.UserScore = UserScore;
                        info.UserPredictScore = UserPredictScore;
                        info.UserElapsedTime = UserElapsedTime;
                        info.UserAnswerCount = UserAnswerCount;
                        info.UserRightCount = UserRightCount;
                        info.RightRate = RightRate;
                        info.IsShowWechatLock = IsShowWechatLock;
                        info.JoinTaskDays = JoinTaskDays;
                        info.RankingTotalNo = RankingTotalNo;
                        info.UserRankingNo = UserRankingNo;
                        info.Status = Status;

                        mLists.add(info);
                    }
                    // A successful response whose step list is empty still counts as FAILED,
                    // because the display needs at least one step.
                    if (mLists.size()>0){
                        mHandler.sendEmptyMessage(SUCCESS);
                    }else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                }else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // Any network or JSON parse error also ends in FAILED, so the loading dialog never
                // stays on screen.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }
}
