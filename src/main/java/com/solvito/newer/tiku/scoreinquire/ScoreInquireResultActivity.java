/*
 * Shows the signed-in user's course scores for the current subject. onCreate builds the widgets,
 * attaches MineScoreFragment to the container and then starts a background request.
 * RequestMineScoreRunnable downloads and parses the JSON on a worker thread, marks each row as
 * type 1 and prepends a header row of type 2. It then posts the result to ScoreHandler, which
 * calls refreshScoreData on the main thread. refreshScoreData shows the share button, which opens
 * ShareScoreDialog with the stored mCourseScoreData. A separate invite link sends a WeChat
 * mini-program card whose thumbnail is a scaled screenshot of this screen.
 */
package com.solvito.newer.tiku.scoreinquire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.model.Response;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScoreInquireResultActivity extends BaseFragmentActivity {
    private static final String TAG = ScoreInquireResultActivity.class.getSimpleName();
    /**
     * Message codes that ScoreHandler switches on. The worker sends SUCCESS with the parsed
     * CourseScoreData in obj, and ERROR with no payload when the server status is not 1.
     */
    private static final int HANDLER_MESSAGE_RESULT_SUCCESS = 1; //查询结果数据成功
    private static final int HANDLER_MESSAGE_RESULT_ERROR = -1; //查询结果数据异常
    private Button mButtonShare;
    private MineScoreFragment mScoreFragment;
    private ScoreHandler mScoreHandler;
    MyDialog mLoadingDialog;
    private ShareScoreDialog mShareScoreDialog;
    /**
     * Assigned on the worker thread when a response succeeds and read later by
     * showShareScoreDialog. It refers to the same data that was mutated, so its list already
     * contains the prepended header row.
     */
    private CourseScoreData mCourseScoreData;
    private IWXAPI mIWXApi;
    private TextView mInvite;

    /**
     * Entry point for opening this screen from another activity, with a slide-in-from-right
     * transition.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, ScoreInquireResultActivity.class));
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_score_inquire_result);
        setTitle("成绩查询");
        // initWidget must run before initData. getMineScore uses mLoadingDialog and the worker
        // uses mScoreHandler, and both are created in initWidget.
        initWidget();
        initData();
    }

    private void initWidget() {
        // The WeChat API object used by the invite card is created with the third entry of
        // VersionConfig.getShareIds().
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);
        // The handler is created here on the UI thread in onCreate, so its messages are handled on
        // the main thread. It keeps only a weak reference to this activity.
        mScoreHandler = new ScoreHandler(this);
        mLoadingDialog = new MyDialog(this, R.style.dialog);
        mButtonShare = (Button) findViewById(R.id.score_inquire_btn_share);
        mInvite = findViewById(R.id.invite);
        mInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the screen as it looks at click time and passes a scale factor of 0.4
                // to Utils.small to make the card thumbnail.
                final Bitmap captureBitmap = Utils.captureScreen(ScoreInquireResultActivity.this);
                final Bitmap bitmap = Utils.small(captureBitmap, 0.4);
                inviteWxFriend(bitmap);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addMineScoreFragment();
    }

    private void inviteWxFriend(Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.exam-app.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = VersionConfig.getSourceMimAppId();
        // Both area values default to zero. Only one of them is filled, depending on the parent
        // subject. For example, with subjectParentId 715 the card carries UserAreaId=0 and
        // InstitutionAreaId set to the stored institution area id. Any other parent id sends both
        // as zero.
        int provinceId = 0;
        String shiyeId = "0";
        if (ExamApplication.subjectParentId == 432) {
            provinceId = ExamApplication.getProvinceID();
        } else if (ExamApplication.subjectParentId == 715) {//事业编
            shiyeId = ExamApplication.getShiYeDWAreID();
        }
        // The mini-program path carries the current subject selection, with IsShare fixed to 1 and
        // pageIndex fixed to 2.
        String params = "/pages/examInfo/examInfo/examInfo?IsShare=1&SubjectParentId=" + ExamApplication.subjectParentId +
            "&SubjectLevel=" + ExamApplication.getSubjectExamLevel() +
            "&SubjectId=" + ExamApplication.getSubjectID() +
            "&SubjectParentName=" + ExamApplication.subjectParentName +
            "&SubjectName=" + ExamApplication.getExamSubjectName() +
            "&UserAreaId=" + provinceId +
            "&InstitutionAreaId=" + shiyeId + "&pageIndex=2";
        miniProgramObj.path = params; //推广小程序路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = ExamApplication.subjectParentName + "成绩查询"; // 小程序消息title
        msg.thumbData = ShareUtils.bmpToByteArray(bitmap, false); //小程序消息封面图片
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Targets a chat session rather than the timeline, so the card goes to a chosen contact.
        req.scene = SendMessageToWX.Req.WXSceneSession;  
        mIWXApi.sendReq(req);
    }

    private void initData() {
        getMineScore();
    }

    /**
     * The dialog instance is reused across clicks, and its arguments are replaced each time with
     * the latest score data.
     */
    private void showShareScoreDialog() {
        if (mShareScoreDialog == null) {
            mShareScoreDialog = new ShareScoreDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareScoreDialog.COURSE_DATA, mCourseScoreData);
        mShareScoreDialog.setArguments(bundle);
        mShareScoreDialog.show(getSupportFragmentManager(), "ShareScoreDialog");
    }

    private void addMineScoreFragment() {
        if (mScoreFragment == null) {
            mScoreFragment = new MineScoreFragment();
        }
        // Skips the fragment commit when the activity has already been destroyed.
        if (!this.isDestroyed()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_score, mScoreFragment).commit();
        }
    }

    /**
     * The loading dialog is shown on the UI thread before the task is queued. The runnable
     * dismisses it at its end, whether the request succeeds, fails or throws.
     */
    private void getMineScore() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new RequestMineScoreRunnable());
    }

    private class RequestMineScoreRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // The URL is built by filling the string-resource template with the parent subject
                // id and the current user id.
                String url = String.format(getString(R.string.url_GetMineCourseScore), ExamApplication.subjectParentId,
                    ExamApplication.getAccountInfo().userId);
                HttpDownload down = new HttpDownload(url);
                String jsonResultData = down.getContent();
                Gson gson = new Gson();
                Response<CourseScoreData> response = gson.fromJson(jsonResultData, new TypeToken<Response<CourseScoreData>>() {
                }.getType());
                // Only status 1 counts as success. Any other status sends the ERROR message, which
                // shows the toast.
                if (response.getS() == 1) {
                    CourseScoreData scoreData = response.getData();
                    mCourseScoreData = scoreData;
                    // Rows from the server become type 1, and a header row of type 2 is inserted
                    // at index 0, so three scores become four rows. When the list is null this is
                    // skipped, and SUCCESS is still sent.
                    if (scoreData.getListScore() != null) {
                        for (CourseScore score : scoreData.getListScore()) {
                            score.setType(1);
                        }
                        scoreData.getListScore().add(0, new CourseScore("科目", "成绩", 2));
                    }
                    Log.e(TAG, "---" + url + "----" + jsonResultData);
                    Message msg = Message.obtain();
                    msg.what = HANDLER_MESSAGE_RESULT_SUCCESS;
                    msg.obj = scoreData;
                    mScoreHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = HANDLER_MESSAGE_RESULT_ERROR;
                    mScoreHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Messages that arrive after the activity is collected are dropped.
     */
    static class ScoreHandler extends Handler {
        WeakReference<ScoreInquireResultActivity> mScoreRef;

        public ScoreHandler(ScoreInquireResultActivity activity) {
            mScoreRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScoreInquireResultActivity activity = (ScoreInquireResultActivity) mScoreRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case HANDLER_MESSAGE_RESULT_SUCCESS:
                        activity.refreshScoreData((CourseScoreData) msg.obj);
                        break;
                    case HANDLER_MESSAGE_RESULT_ERROR:
                        Toast.makeText(activity, "查询异常", Toast.LENGTH_LONG).show();
                        break;
                    default:

                        break;
                }
            }
        }
    }

    /**
     * The size check counts the header row. A header plus one score gives 2, so the button becomes
     * visible. A header alone, or a null list, hides it. Each refresh replaces the click listener.
     * The list is passed to the fragment in every case, even when it is null.
     */
    private void refreshScoreData(CourseScoreData responseData) {
        List<CourseScore> courseScores = responseData.getListScore();
        if (courseScores != null && courseScores.size() > 1) {
            mButtonShare.setVisibility(View.VISIBLE);
            mButtonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is recorded before the dialog opens.
                    MobclickAgent.onEvent(ScoreInquireResultActivity.this, "score_query_share2");
                    showShareScoreDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            mButtonShare.setVisibility(View.INVISIBLE);
        }

        mScoreFragment.refreshData(courseScores);
    }

}
