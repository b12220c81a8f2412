/*
 * Score-query screen: on every resume it shows a loading dialog and fetches the user's course
 * score record on a background task. The parsed CourseScoreData is posted through a weak-reference
 * Handler back to the main thread. There, refreshData fills the exam labels, ticket row,
 * score-list fragment, share button and remark line. The record's RelationId is kept in a field so
 * the delete button's background request can remove the saved ticket and then refetch. The ticket
 * row opens TicketActivity with the same record, and the share button opens a ShareScoreDialog
 * built from it.
 */
package com.solvito.newer.tiku.scoreinquire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.model.Response;
import com.solvito.newer.tiku.test_activity.TicketActivity;
import com.solvito.newer.tiku.tools.TicketDeleteDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ScoreInquireActivity extends BaseFragmentActivity {
    private static final String TAG = ScoreInquireActivity.class.getSimpleName();
    private Button mButtonShare;
    private TextView mTextExamName;
    private TextView mTextExamDate;
    private TextView mTextExamTicket;
    private TextView mTextExamLocation;
    private View mTicketContainer;
    private View mMineScoreContainer;
    private MineScoreFragment mScoreFragment;
    private ImageView mImageAddMyTicket;
    /**
     * Message codes sent from the fetch task to ScoreInquireHandler.
     */
    private static final int HANDLER_MESSAGE_RESULT_SUCCESS = 1;
    private static final int HANDLER_MESSAGE_RESULT_ERROR = -1;
    /**
     * Created in initWidget on the main thread, so its messages are handled on the main thread.
     */
    private ScoreInquireHandler mScoreInquireHandler;
    MyDialog mLoadingDialog;
    private ShareScoreDialog mShareScoreDialog;

    private TextView mRemarks;
    /**
     * Runs on the main thread from the handler; it changes the record itself before passing it on,
     * so TicketActivity and the share dialog see the defaulted values.
     */
    private void refreshData(final CourseScoreData courseScoreData) {
        relationId = courseScoreData.getRelationId();
        // A province id of 0 is replaced by Beijing with id 1 on the record, so both the label and
        // the TicketActivity extra use it.
        if (courseScoreData.getProvinceId() == 0) {
            courseScoreData.setProvinceName("北京");
            courseScoreData.setProvinceId(1);
        }
        mTextExamLocation.setText(courseScoreData.getProvinceName());
        // An empty subject name falls back to the app's current exam name, and an empty date shows
        // "no exam".
        mTextExamName.setText(TextUtils.isEmpty(courseScoreData.getSubjectName()) ? ExamApplication.getExamName() : courseScoreData.getSubjectName());
        mTextExamDate.setText(TextUtils.isEmpty(courseScoreData.getExamDateName()) ? "无考试" : courseScoreData.getExamDateName());
        // State 0 shows whichever identifier is saved; any other state shows the add-ticket layout
        // and hides the scores.
        if (courseScoreData.getState() == 0) {
            if (!TextUtils.isEmpty(courseScoreData.getExamTicks()) || !TextUtils.isEmpty(courseScoreData.getIDCard())) {
                // The ticket number wins over the ID card, which is shown only when no ticket
                // number is saved.
                if(TextUtils.isEmpty(courseScoreData.getExamTicks())){
                    // show only the first 4 and last 3 characters of the ID card
                    String idCard = courseScoreData.getIDCard() ;
                    // For an 18-character ID, characters 0–3 and 15–17 stay visible and the middle
                    // becomes a fixed run of asterisks.
                    mTextExamTicket.setText(idCard.substring(0, 4) + " *********** " + idCard.substring(idCard.length() - 3, idCard.length()));
                }else {
                    mTextExamTicket.setText(courseScoreData.getExamTicks());
                }
                mTextExamTicket.setVisibility(View.VISIBLE);
                mImageAddMyTicket.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
            }else{

                mTextExamTicket.setVisibility(View.GONE);
                mImageAddMyTicket.setVisibility(View.VISIBLE);
                delete.setVisibility(View.GONE);
            }
            List<CourseScore> listScore = courseScoreData.getListScore();
            // The fetch task puts a header row at index 0, so size > 1 means at least one real
            // score; two subjects give size 3 and show the list, while a header-only list hides
            // it.
            if (listScore != null && listScore.size() > 1) {
                mMineScoreContainer.setVisibility(View.VISIBLE);
                mScoreFragment.refreshData(listScore);
                mButtonShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(ScoreInquireActivity.this,"score_query_share1");
                        showShareScoreDialog(courseScoreData);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The remark background is white when the score list shows and grey otherwise.
                setRemarks(courseScoreData.getExamDateName(),1);
            } else {
                mMineScoreContainer.setVisibility(View.GONE);
                setRemarks(courseScoreData.getExamDateName(),2);

            }
            // Tapping the ticket row opens TicketActivity with this record, or shows a notice that
            // scoring isn't open for the subject when its state is 1.
            mTicketContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseScoreData.getState() == 1) {
                        Toast.makeText(ScoreInquireActivity.this, "该科目尚未开启查分功能", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ScoreInquireActivity.this, TicketActivity.class);
                        intent.putExtra("CourseScoreData", courseScoreData);
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            mTextExamTicket.setVisibility(View.GONE);
            mImageAddMyTicket.setVisibility(View.VISIBLE);
            mMineScoreContainer.setVisibility(View.GONE);
            mTicketContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseScoreData.getState() == 1) {
                        Toast.makeText(ScoreInquireActivity.this, "该科目尚未开启查分功能", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ScoreInquireActivity.this, TicketActivity.class);
                        intent.putExtra("CourseScoreData", courseScoreData);
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mTextExamTicket.setVisibility(View.GONE);
            mMineScoreContainer.setVisibility(View.GONE);
            setRemarks(courseScoreData.getExamDateName(),2);
        }
    }


    /**
     * Writes a note naming the exam date whose scores are shown, or clears it when the date is
     * empty; index 1 sets a white background, 2 light grey, and any other value leaves the
     * background unchanged.
     */
    private void setRemarks(String str,int index){
        if(TextUtils.isEmpty(str)){
            mRemarks.setText("");
        }else {
            mRemarks.setText("注：查询的是" + str + "份考试成绩信息");
        }
        if(index==1){
            mRemarks.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }else if(index==2){

            mRemarks.setBackgroundColor(Color.parseColor("#F2F3F4"));

        }
    }

    /**
     * Opens this screen from another activity with a slide-in-from-right transition.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, ScoreInquireActivity.class));
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWidget looks up its views.
        setContentLayout(R.layout.activity_score_inquire);
        setTitle("成绩查询");
        initWidget();
        initData();
    }

    protected void initWidget() {
        mScoreInquireHandler = new ScoreInquireHandler(this);
        mLoadingDialog = new MyDialog(ScoreInquireActivity.this, R.style.dialog);
        mButtonShare = (Button) findViewById(R.id.score_inquire_btn_share);
        mTextExamTicket = (TextView) findViewById(R.id.text_exam_ticket);
        mTextExamName = (TextView) findViewById(R.id.text_subject_name);
        mTextExamLocation = (TextView) findViewById(R.id.text_exam_location);
        mTextExamDate = (TextView) findViewById(R.id.text_exam_date);
        mTicketContainer = findViewById(R.id.rl_my_ticket);
        mMineScoreContainer = findViewById(R.id.ll_mine_score);
        mImageAddMyTicket = (ImageView) findViewById(R.id.image_add_ticket);
        mRemarks = (TextView)findViewById(R.id.remarks);
        // The delete button's dialog callback runs DeleteRunnable on a background task, using the
        // relationId from the latest refresh.
        delete = (LinearLayout)findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketDeleteDialog ticketDeleteDialog = new TicketDeleteDialog(ScoreInquireActivity.this, new TicketDeleteDialog.Listener() {
                    @Override
                    public void submit() {
                        Utils.executeTask(new DeleteRunnable());
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The fragment is attached here so that refreshData can hand it the score list.
        addMineScoreFragment();
    }


    private void showShareScoreDialog(CourseScoreData courseScoreData) {
        // The dialog and its arguments are created only on the first call, and later calls show
        // the same instance with the record passed that first time.
        if (mShareScoreDialog == null) {
            mShareScoreDialog = new ShareScoreDialog();
            Bundle data = new Bundle();
            data.putSerializable("CourseScoreData", courseScoreData);
            mShareScoreDialog.setArguments(data);
        }
        mShareScoreDialog.show(getSupportFragmentManager(), "ShareScoreDialog");
    }


    private void addMineScoreFragment() {
        if (mScoreFragment == null) {
            mScoreFragment = new MineScoreFragment();
        }
        // Skips the transaction if the activity has already been destroyed.
        if (!isDestroyed()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_score, mScoreFragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so returning from TicketActivity shows the current record.
        getMineScoreData();
    }

    private void getMineScoreData() {
        mLoadingDialog.setTextTip("数据加载中");
        // The dialog is dismissed at the end of the fetch task, whether the fetch succeeded,
        // failed or threw.
        mLoadingDialog.show();
        Utils.executeTask(new ScoreInquireActivity.RequestMineScoreDataRunnable());
    }



    private class RequestMineScoreDataRunnable implements Runnable {

        public RequestMineScoreDataRunnable() {
        }

        @Override
        public void run() {
            try {
                // The URL is built from the app's current parent subject id and the logged-in
                // user's id.
                String url = String.format(getString(R.string.url_GetMineCourseScore), ExamApplication.subjectParentId, ExamApplication.getAccountInfo().userId);
                String result = new HttpDownload(url).getContent();
                Gson gson = new Gson();
                Type type = new TypeToken<Response<CourseScoreData>>() {
                }.getType();
                Response<CourseScoreData> response = gson.fromJson(result, type);
                // S equal to 1 means success; any other value sends the error message, which shows
                // a toast.
                if (response.getS() == 1) {
                    CourseScoreData courseScoreData = response.getData();
                    // Every real score gets type 1 and a header row of type 2 goes in at index 0,
                    // which is why refreshData checks size > 1.
                    if (courseScoreData.getListScore() != null) {
                        for (CourseScore score : courseScoreData.getListScore()) {
                            score.setType(1);
                        }
                        // header row of the score table
                        courseScoreData.getListScore().add(0, new CourseScore("科目", "成绩", 2));
                    }
                    Log.e(TAG, "---" + url);
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RESULT_SUCCESS;
                    message.obj = courseScoreData;
                    mScoreInquireHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RESULT_ERROR;
                    mScoreInquireHandler.sendMessage(message);
                }

            } catch (Exception e) {
                // A failed download or parse is only logged, and no message is sent, so the screen
                // keeps its previous contents.
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            mLoadingDialog.dismiss();
        }

    }


    static class ScoreInquireHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished activity alive; messages
         * that arrive after it is collected are dropped.
         */
        WeakReference<ScoreInquireActivity> mScoreRef;

        public ScoreInquireHandler(ScoreInquireActivity activity) {
            mScoreRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScoreInquireActivity scoreInquireActivity = mScoreRef.get();
            if (scoreInquireActivity != null) {
                switch (msg.what) {
                    case HANDLER_MESSAGE_RESULT_SUCCESS:
                        scoreInquireActivity.refreshData((CourseScoreData) msg.obj);
                        break;
                    case HANDLER_MESSAGE_RESULT_ERROR:
                        Toast.makeText(scoreInquireActivity, "查询异常", Toast.LENGTH_LONG).show();
                        break;
                }

            }
        }
    }

    protected void initData() {

    }

    class DeleteRunnable implements Runnable{

        @Override
        public void run() {
            // Uses relationId from the most recent refreshData; an S field of 1 means deleted,
            // while a missing field reads as 0 and counts as failure.
            String url = getString(R.string.url_delete_ticket,relationId);
            try{
                String json =new HttpDownload(url).getContent();
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.optInt("S");
                if(status==1){
                    // UI changes go back to the main thread; on success the ticket row switches to
                    // add-ticket and the record is fetched again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(ScoreInquireActivity.this,"删除成功",1000);
                            delete.setVisibility(View.GONE);
                            mTextExamTicket.setVisibility(View.GONE);
                            mImageAddMyTicket.setVisibility(View.VISIBLE);
                            getMineScoreData();
                        }
                    });

                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(ScoreInquireActivity.this,"删除失败",1000);
                        }
                    });
                }
            }catch (Exception e){
                // Network or JSON errors show the same failure toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(ScoreInquireActivity.this,"删除失败",1000);
                    }
                });

            }
        }
    }

    /**
     * Looked up in initWidget and shown or hidden by refreshData and DeleteRunnable.
     */
    private LinearLayout delete;
    /**
     * RelationId of the last record shown, and 0 until the first successful refresh.
     */
    private int relationId;
}
