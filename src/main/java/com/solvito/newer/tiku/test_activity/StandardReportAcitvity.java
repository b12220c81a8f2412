/*
 * Builds a per-subject answer report screen showing paper counts, rankings, averages, accuracy, a
 * tree list of report entries and a fill gauge of the right-answer ratio. initData first looks for
 * raw report text cached in MySharedPreferences under a key built from user and subject. If cached
 * text exists it is drawn at once; otherwise a dialog is shown. In both cases
 * StandardReportRunnable downloads a fresh copy on a worker thread, parses it, re-caches it and
 * posts Success or Failed to the main-thread handler, which rebuilds the adapter and calls
 * refreshView. refreshView reads mStandardReportInfo, so every path assigns that field before
 * calling it.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.chengrenGK.R;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ReportTreeViewAdapter;
import com.solvito.newer.tiku.view.MySinkingView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 标准版做题报告页
 */
public class StandardReportAcitvity extends BaseActivity implements
        View.OnClickListener{
    /** 答卷数量**/
    private TextView mTvPapersQuantity;
    /**答对试卷数量**/
    private TextView mTvPapersRight;
    /**答题数量排名**/
    private TextView mTvRanking;
    /**答对题数排名**/
    private TextView mTvRightRanking;
    /**平均答卷数**/
    private TextView mTvAnsweredQuantity;
    /**平均答对试卷数**/
    private TextView mTvAnswerRight;
    /**答题报告准确率**/
    private TextView mTvReportAccuracy;
    private LinearLayout mContainLin;
    private RelativeLayout re_SinkingView;
    private Bitmap bitmap;
    private LinearLayout mDataEmptyLin;
    private TextView mTextEmptyTip;
    private MyListView mMyListView;
    private ScrollView mScrollView;

    private MySharedPreferences mMySharedPreferences;
    private View mViewNetworkErro;
    private Button mReLoading;
    private MyDialog mMyDialog;

    /**
     * Subject and user ids kept from initData so a reload from the network error view can start a
     * new download with the same arguments.
     */
    private int mSubjecId;
    private int mUserID;
    /**
     * Entries shown in the list; stays null until a cache or download succeeds, and the Failed
     * branch uses that to decide whether to show the empty view.
     */
    private List<TreeElementInfo> mList;
    /**
     * Assigned by showCache on the main thread or by the runnable on its worker thread, always
     * before refreshView runs.
     */
    private StandardReportInfo mStandardReportInfo;
    private ReportTreeViewAdapter mTreeViewAdapter;
    /**
     * Ratio of right to answered papers from refreshView; SinkingViewRun animates up to it.
     */
    private float percent;
    private MySinkingView mMySinkingView;
    private Bitmap viewBitmap;
    /**
     * Raw cached report text read in initData; the runnable compares the downloaded text with it
     * to tell whether anything changed.
     */
    private String value = "";
    private String contentStr;
    /**
     * Distinct message codes for handler; only Success and Failed are handled, other codes fall to
     * the default branch.
     */
    private final int Success = 273;
    private final int Failed = 546;
    private final int SHOT = 819;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(3);
        super.onCreate(savedInstanceState);
        // The steps below depend on this order: views must be looked up before the dialog and data
        // loading use them.
        setContentLayout(R.layout.new_activity_standard_report);
        contentStr = getResources().getString(R.string.share_text);
        findViewById();
        initPopupView();
        initData();
        MobclickAgent.onEvent(this, "V3_ReportCapacity");
    }

    private void initPopupView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip(getString(R.string.tip_report));
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        mTvPapersQuantity = (TextView) getContentView().findViewById(
                R.id.standard_report_papers_quantity);
        mTvPapersRight = (TextView) getContentView().findViewById(
                R.id.standard_report_papers_right);
        mTvRanking = (TextView) getContentView().findViewById(
                R.id.tv_standard_report_ranking);
        mTvRightRanking = (TextView) getContentView().findViewById(
                R.id.tv_standard_report_rightranking);
        mTvAnsweredQuantity = (TextView) getContentView().findViewById(
                R.id.tv_standard_report_answered_quantity);
        mTvAnswerRight = (TextView) getContentView().findViewById(
                R.id.tv_standard_report_answer_right);
        mTvReportAccuracy = (TextView) getContentView().findViewById(
                R.id.tv_standard_report_accuracy);

        mMyListView = (MyListView) getContentView().findViewById(
                R.id.capacity_report_exam_content_list);
        mContainLin = (LinearLayout) getContentView().findViewById(
                R.id.contain_lin);

        mDataEmptyLin = (LinearLayout) getContentView().findViewById(
                R.id.data_empty_lin);
        mTextEmptyTip = (TextView) getContentView().findViewById(
                R.id.text_empty_tip);
        mTextEmptyTip.setText(getString(R.string.empty_text_tip));

        mViewNetworkErro = (View) getContentView().findViewById(
                R.id.include_network);
        mReLoading = (Button) getContentView().findViewById(R.id.reLoading);
        mScrollView = (ScrollView) findViewById(R.id.sv_lin);
        re_SinkingView = (RelativeLayout) findViewById(R.id.re_SinkingView);
        re_SinkingView.setOnClickListener(this);

        // Requires the launching intent to carry extras with "SelectSubjectName" and "SubjectID";
        // getExtras returns null when there are none, which would throw here.
        setTitle(getIntent().getExtras().getString("SelectSubjectName"));
        mMySinkingView = (MySinkingView) findViewById(R.id.sinking);
        mMySinkingView.setTextSize(30);
        setHeadLine(View.GONE);
        mMyListView.setFocusable(false);
    }

    /**
     * 装载数据
     */
    private void initData() {
        mMySharedPreferences = MySharedPreferences
                .getMySharedPreferences(StandardReportAcitvity.this);
        // 获取SharedPreferences数据
        int SubjectId = getIntent().getExtras().getInt("SubjectID");
        int UserID = ExamApplication.getAccountInfo().userId;
        // The report body stays hidden until cached or downloaded data has been parsed.
        mContainLin.setVisibility(View.GONE);
        mSubjecId = SubjectId;
        mUserID = UserID;
        // 取本地缓存
        value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId
                + "#$$#" + mSubjecId + "#$$#" + "StandardReportActivity", "");
        // With no cache the dialog covers the screen until the handler gets a result; with a cache
        // the old report is drawn first and refreshed quietly in the background.
        if ("".equals(value)) {
            mMyDialog.show();
            Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
        } else {
            showCache(value);
            Utils.executeTask(new StandardReportRunnable(SubjectId, UserID));
        }
        mReLoading.setOnClickListener(this);
    }

    private void showCache(String cachedValue) {
        StandardReportParser standardReportParser=new StandardReportParser();
        HashMap<String, Object> hashMap=standardReportParser.parser(cachedValue);
        // A null parse result is treated like a failed download, showing the network error or
        // empty view.
        if(hashMap==null){
            handler.sendEmptyMessage(Failed);
        }else{
            mStandardReportInfo = (StandardReportInfo) hashMap.get("StandardReportInfo");
            // The parser returns a map whose "StandardReportInfo" entry feeds the summary fields
            // and whose "SpecialFirstList" entry holds the top-level tree entries.
            List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
            mContainLin.setVisibility(View.VISIBLE);
            mList = new ArrayList<TreeElementInfo>();
            mList.addAll(SpecialFirstList);
            mTreeViewAdapter = new ReportTreeViewAdapter(this, mList);
            mMyListView.setAdapter(mTreeViewAdapter);
            refreshView();
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checked_share:
                MobclickAgent.onEvent(this, "ReportShare");
                onClickShare();
                break;
            case R.id.reLoading:
                onReLoading();
                break;
        }
    }

    /**
     * Hides the error view and shows the dialog again before retrying, so the Failed branch can
     * reveal the right view afresh.
     */
    private void onReLoading() {
        mViewNetworkErro.setVisibility(View.GONE);
        mMyDialog.show();
        Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
    }

    /**
     * 点击分享
     */
    private void onClickShare() {
    }

    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Returns the raw pixel width; the density-scaled width and height computed below are not
        // part of the result.
        int screenWidthDip = dm.widthPixels;
        int screenHightDip = dm.heightPixels;
        int screenWidth = (int) (dm.widthPixels * density + 0.5f);
        int screenHight = (int) (dm.heightPixels * density + 0.5f);
        return screenWidthDip;
    }

    Handler handler = new Handler() {
        // Runs on the main thread, so all view changes from the worker's results happen here.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    mMyDialog.dismiss();
                    mContainLin.setVisibility(View.VISIBLE);
                    List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
                    mList = new ArrayList<TreeElementInfo>();
                    mList.addAll(SpecialFirstList);
                    mTreeViewAdapter = new ReportTreeViewAdapter(StandardReportAcitvity.this, mList);
                    mViewNetworkErro.setVisibility(View.GONE);
                    mMyListView.setAdapter(mTreeViewAdapter);
                    refreshView();
                    break;
                case Failed:
                    // Failure with no connection shows the network error view; with a connection
                    // the empty view appears only when nothing was loaded earlier, so a cached
                    // report stays visible.
                    if (!Utils.isNetConnected(StandardReportAcitvity.this)) {
                        mViewNetworkErro.setVisibility(View.VISIBLE);
                    } else {
                        if (mList == null || mList.size() == 0) {
                            mDataEmptyLin.setVisibility(View.VISIBLE);
                        }
                    }
                    // The dialog is dismissed on both failure branches, also when it was never
                    // shown.
                    mMyDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    class StandardReportRunnable implements Runnable {
        int SubjectId;
        int UserId;

        public StandardReportRunnable(int SubjectId, int UserId) {
            this.SubjectId = SubjectId;
            this.UserId = UserId;
        }

        public void run() {
            // The secure code for "GetReport" is appended to the formatted report URL as its last
            // part.
            String Md5 = Utils.buildSecureCode("GetReport");
            String url = getStandardReportURL(Md5);
            try {
                HttpDownload downloader = new HttpDownload(url);
                StandardReportParser standardReportParser = new StandardReportParser();
                // Parsing happens off the main thread; only the resulting list crosses to the
                // handler through the message object.
                HashMap<String, Object> hashMap = standardReportParser.parser(downloader.getContent());

                if (hashMap == null) {
                    handler.sendEmptyMessage(Failed);
                } else {
                    mStandardReportInfo = (StandardReportInfo) hashMap.get("StandardReportInfo");
                    List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
                    long nowtime =System.currentTimeMillis();
                    Message msg = new Message();
                    msg.what = Success;
                    // The fresh text is written to the cache before comparing, so the next visit
                    // starts from the latest download.
                    mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId
                            + "#$$#" + mSubjecId + "#$$#" + "StandardReportActivity", downloader.getContent());
                    // If the download equals the cached text already on screen, Failed is sent
                    // instead of redrawing; because mList is already filled, that branch only
                    // dismisses the dialog.
                    if(!value.equals(downloader.getContent())){
                        msg.obj = SpecialFirstList;
                        handler.sendMessage(msg);
                    }else{
                        handler.sendEmptyMessage(Failed);
                    }

                }
            } catch (Exception e) {
                // Any network or parsing exception ends in the same Failed handling as a null
                // parse result.
                handler.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        private String getStandardReportURL(String md5) {
            // The url_report string is a format with two placeholders filled by subject id then
            // user id.
            String url = String.format(getString(R.string.url_report),
                    SubjectId, UserId)
                    + md5;
            return url;
        }
    }

    /**
     * 刷新控件
     */
    protected void refreshView() {
        /** 答卷数量**/
        mTvPapersQuantity.setText(mStandardReportInfo.getAnswerQuestions()
                + "");
        /** 答对试卷数量**/
        mTvPapersRight.setText(mStandardReportInfo.getRightQuestions() + "");
        /**答题数量排名**/
        mTvRanking.setText(mStandardReportInfo.getAnswerQuestionRank() + "");
        /**答对题数排名**/
        mTvRightRanking.setText(mStandardReportInfo.getAnswerRightQuestionRank()
                + "");
        /**平均答卷数**/
        mTvAnsweredQuantity.setText(mStandardReportInfo
                .getAvgAnswerQuestions() + "");
        /**平均答对试卷**/
        mTvAnswerRight
                .setText(mStandardReportInfo.getAvgRightrQuestions() + "");
        /**答题报告准确率**/
        mTvReportAccuracy.setText(mStandardReportInfo.getRightRatio());
        // Multiplying by 1.0 forces floating division, e.g. 8 right of 10 answered gives 0.8; with
        // 0 answered the result is NaN or infinity rather than an exception.
        percent = (float) (mStandardReportInfo.getRightQuestions()*1.0
                /mStandardReportInfo.getAnswerQuestions() );
        Log.v("percent","percent = "+percent);

        // The gauge is cleared before the new ratio is set, so a redraw after a cached report
        // starts fresh.
        mMySinkingView.clear();
        mMySinkingView.setPercent(percent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 **/
        UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.share");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        // Request codes with no matching SSO handler are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Animates the gauge from 0 to percent on its own thread, raising the value by 0.01 every 30
     * ms, so 0.8 takes about 80 steps or roughly 2.4 seconds.
     */
    private void SinkingViewRun(){

        //开辟一个新的线程，逐步更新进度
        Thread thread=new Thread(new Runnable(){

            public void run() {
                float i=0;
                while(true){
                    //更新进度
                    if (i <=percent) {
                        mMySinkingView.setPercent(i);
                    }else{
                        return;
                    }
                    //设置间隔时间
                    i+=0.01f;
                    try
                    {
                        // An interrupt only logs the trace and the loop keeps going, so the
                        // animation cannot be stopped early this way.
                        Thread.sleep(30);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                } // end of while
            }

        });
        thread.start();//线程启动

    };


}
