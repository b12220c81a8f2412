/*
 * Shows a dialog anchored to the bottom of the screen that summarises the user's progress in the
 * training task named by TaskId. The constructor builds the window, binds the views and fills in
 * the avatar and name from the account info. It then passes GetUserSpecialTrainingTask to
 * Utils.executeTask. That runnable writes the parsed numbers into instance fields and only
 * afterwards posts SUCCESS or FAILED to mHandler, which copies those fields into the views. The
 * bottom button calls the caller's Listener and then closes the dialog.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

public class GWTDataDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private ImageView close;
    private CircleImageView head_icon;
    private TextView name,num1,num2,tv_num1,tv_num2,tv_num3,rank,total;
    private TextView bottom_btn;

    private Listener mListener;
    private int TaskId;
    private RelativeLayout cj_layout,jy_layout;

    /**
     * These fields are written by GetUserSpecialTrainingTask and read by mHandler. They stay at
     * Java's default of zero until a response with MsgCode 1 is parsed.
     */
    private int JoinTaskDays;
    private double UserPredictScore;
    private int UserAnswerCount;
    private int TaskLevelTotalCount;
    private int UserTaskLevelCount;
    private double TaskCompleteRate;
    private int UserRankingNo;
    private int RankingTotalNo;

    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so view
     * updates run there and not inside the request runnable. Only SUCCESS touches the views;
     * FAILED leaves the layout as it was inflated.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == SUCCESS) {
                // The branch uses an exact double comparison. A rate of 100.0 shows jy_layout and
                // skips num1 and num2; any other rate, for example 99.5, shows cj_layout with the
                // level count and the join days.
                if (TaskCompleteRate == 100) {
                    cj_layout.setVisibility(View.GONE);
                    jy_layout.setVisibility(View.VISIBLE);
                }else {
                    cj_layout.setVisibility(View.VISIBLE);
                    jy_layout.setVisibility(View.GONE);
                    num1.setText(UserTaskLevelCount+"");
                    num2.setText(JoinTaskDays+"");
                }

                // Doubles are turned into text by concatenation, so a score parsed as 85 is shown
                // as "85.0".
                tv_num1.setText(UserPredictScore+"");
                tv_num2.setText(UserAnswerCount+"");
                tv_num3.setText(TaskCompleteRate+"");
                rank.setText(UserRankingNo+"");
                total.setText("/"+RankingTotalNo);

            }
        }
    };

    public GWTDataDialog(Activity context, int TaskId, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.TaskId = TaskId;
        this.mListener = mListener;
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_data);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        // 宽度铺满，高度自适应
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
        Utils.executeTask(new GetUserSpecialTrainingTask());
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        head_icon = (CircleImageView) findViewById(R.id.head_icon);
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head_icon, Utils.optionshead);
        name = (TextView) findViewById(R.id.name);
        name.setText(ExamApplication.getAccountInfo().nickName+"同学");

        cj_layout = (RelativeLayout) findViewById(R.id.cj_layout);
        jy_layout = (RelativeLayout) findViewById(R.id.jy_layout);

        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        tv_num3 = (TextView) findViewById(R.id.tv_num3);

        rank = (TextView) findViewById(R.id.rank);
        total = (TextView) findViewById(R.id.total);

        bottom_btn = (TextView) findViewById(R.id.bottom_btn);
        bottom_btn.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;

            case R.id.bottom_btn:
                // When NO2Click.isFastClick returns true the tap does nothing. Otherwise the
                // listener, if one is set, runs before dismiss.
                if (!NO2Click.isFastClick()) {
                    if (mListener != null) {
                        mListener.click();
                    }
                    dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class GetUserSpecialTrainingTask implements Runnable {

        @Override
        public void run() {
            String url = mContext.getString(
                    R.string.Url_specialtrainingtask_GetUserTaskData,
                    TaskId + "");

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String res = httpDownload.getContent();
                JSONObject rootObject = new JSONObject(res);
                // Only MsgCode 1 counts as success. A missing code reads as optInt's default 0 and
                // ends in FAILED, and so do a malformed body or a null Data object, which throw
                // inside the try. A missing double key gives NaN from optDouble; NaN takes the
                // cj_layout branch and is shown as "NaN".
                if (rootObject.optInt("MsgCode") == 1) {
                    JSONObject mObject = rootObject.optJSONObject("Data");
                    JoinTaskDays = mObject.optInt("JoinTaskDays");
                    UserPredictScore = mObject.optDouble("UserPredictScore");
                    UserAnswerCount = mObject.optInt("UserAnswerCount");
                    TaskLevelTotalCount = mObject.optInt("TaskLevelTotalCount");
                    UserTaskLevelCount = mObject.optInt("UserTaskLevelCount");
                    TaskCompleteRate = mObject.optDouble("TaskCompleteRate");
                    UserRankingNo = mObject.optInt("UserRankingNo");
                    RankingTotalNo = mObject.optInt("RankingTotalNo");

                    mHandler.sendEmptyMessage(SUCCESS);
                }else {
                    mHandler.sendEmptyMessage(FAILED);
                }


            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

    }

    /**
     * click() runs before the dialog dismisses itself.
     */
    public interface Listener {
        void click();
    }
}
