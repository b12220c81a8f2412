/*
 * Download-management screen for exam papers and, when VersionConfig.getSelectfslevel() is true,
 * for audio files. On start a worker fetches the paper id list for the current subject, and its
 * handler compares that list with the papers stored in ExamORM to set the hint text, the cache
 * size and the download button. Pressing download queues one PaperDownloadJson task per missing
 * paper, and each task reports to AllDownLoadPaperIDHander, which moves DownloadDialog forward.
 * For audio, AudioUrlRunnable loads the URL list into mAudioAllOriginal and mAudioAllUrlList, and
 * a polling thread redraws DownloadAudioDialog and the audio button every second from the files on
 * disk.
 */
package com.solvito.newer.tiku.test_activity;

import android.widget.Toast;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.db.ExamORM;
import com.solvito.tiku.http.AudioDownloadService;
import com.solvito.tiku.http.AudioFileUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.http.ThreadPoolWrap;
import com.solvito.tiku.info.PaperDownloadIdInfo;
import com.solvito.tiku.json.PaperIdDownloadParser;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.FileUtils;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons; the three inner dialogs and the handlers read
 * and write this activity's fields directly.
 */
public class SettingDowloadActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * A new confirmation dialog is built each time the audio dialog's delete action is pressed.
     * AudioCancelDialog dismisses itself through this field, so the field must point at the
     * instance currently shown.
     */
    private AudioCancelDialog mAudioCancelDialog;

    //用于判断是否正在下载
    private boolean bIsdownLoading = false;

    /*试卷下载相关*/
    private ColorTextView mTvpaperDownload;
    private TextView mbtnRemovecache;
    private Button btn_setting_chapter_download;
    private Button btn_setting_VIP_download;
    private LinearLayout mLinearSuggestion, Lin_remove_cache;
    /**
     * Counts id-list responses that have arrived, successes and failures alike;
     * RefreshDownLoadText runs only when a success brings this up to mSlidingMenuTotal.
     */
    private int mCallBackSlidingMenu;
    /**
     * Number of id-list requests issued by initData: 1 when a request is sent, otherwise left at
     * its default 0.
     */
    private int mSlidingMenuTotal;
    /**
     * What codes for PaperAllFastListHandler; they may share values with codes of other handlers
     * because each set goes to its own handler.
     */
    final private int PaperFastSuccess = 0x111; // 试卷获取成功标志
    final private int PaperFastFailed = 0x222; // 试卷获取失败标志
    private List<PaperDownloadIdInfo> mPaperIdList;//总试卷id列表

    /**
     * Number of papers queued in the current run, used as the denominator of the dialog
     * percentage.
     */
    private int  mPaperDowanloadTotal; // 记录总试卷下载数量
    /**
     * What codes for PaperDownloadJsonhandler; PaperDownloadSucess shares its value with
     * AudioUrlSucess, which is harmless because they go to different handlers.
     */
    final  private int PaperDownloadSucess = 0x666;
    final  private int PaperDownloadFailed = 0x777;
    /**
     * Created in initView on the main thread, so paper results are handled on the UI thread.
     */
    private Handler PaperDownloadJsonhandler;//下载试卷任务的回调
    /**
     * Finished-task counter for the current run, raised on every success and every failure.
     */
    private int mPaperDownloadProgress ;
    private TextView  mTVPaperDownloadHint;//试卷的描述信息
    private DownloadDialog mDownloadDialog;
    /**
     * The runnables queued in the current run, kept so the stop button can remove the same
     * instances from the thread pool.
     */
    private List<PaperDownloadJson> mPaperDownloadJsonList;
    /*音频相关*/
    private ColorTextView mTvAudioDownload;
    private LinearLayout mLinearAudioLayout;
    private ColorTextView mTextAudioDownloadHint;
    private DownloadAudioDialog mDownlaodAudioDialog;
    private AudioDownloadService mAudioDownloadService;
    /**
     * Static, so it outlives this activity instance. True after the user sends a running audio
     * download to the background; while true, changing the quality does not pause the service.
     */
    private static boolean mbIsDownloadBackground = false;
    /**
     * Loop condition of the polling thread started in audioDownloadService; the thread keeps
     * running while this stays true.
     */
    private boolean mMonitor;//判断是否要检测完后台同步的线程
    /**
     * Written on the worker thread from the Size field of the audio list response.
     */
    private int mAudioTotalSize;//音频下载中的总大小


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initMember creates the lists that initData clears and fills, and initView
        // creates the dialogs and the handler that the download paths use later.
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.new_activity_setting_download);
        findViewById();
        initMember();
        initView();
        initData();//获取试卷id
        // All audio work (URL fetch and the polling thread) runs only under this version flag,
        // which also controls whether initView shows the audio row.
        if(VersionConfig.getSelectfslevel()) {
            audioUrlData();
            audioDownloadService();
        }

    }


    /**
     * A private no-argument overload, separate from Activity.findViewById(int), which it calls for
     * each view. It also sets the screen title.
     */
    private void findViewById() {

        mTvpaperDownload = (ColorTextView)findViewById(R.id.tv_paper_download);
        mTVPaperDownloadHint = (TextView)findViewById(R.id.text_paper_download_hint);//更新页面提示信息文本框
        btn_setting_chapter_download = (Button) findViewById(R.id.btn_setting_chapter_download);
        btn_setting_VIP_download = (Button) findViewById(R.id.btn_setting_VIP_download);
        Lin_remove_cache = (LinearLayout) findViewById(R.id.Lin_remove_cache);//清除缓存
        mbtnRemovecache = (TextView)findViewById(R.id.tv_remove_cache);
        mTvAudioDownload = (ColorTextView)findViewById(R.id.tv_audio_download);
        mLinearAudioLayout = (LinearLayout)findViewById(R.id.audio_layout);
        mTextAudioDownloadHint = (ColorTextView)findViewById(R.id.text_audio_download_hint);
        setTitle("下载管理");
    }

    /**
     * Both dialogs are created once here and reused for every download run, so their state
     * (cancelState, progress) carries over between presses.
     */
    private void initView() {
        // 点击事件
        mTvpaperDownload.setOnClickListener(this);
        btn_setting_chapter_download.setOnClickListener(this);
        Lin_remove_cache.setOnClickListener(this);
        btn_setting_VIP_download.setOnClickListener(this);
        mTvAudioDownload.setOnClickListener(this);

        mDownloadDialog = new DownloadDialog(this, R.style.upgrade_dialog);
        mDownlaodAudioDialog = new DownloadAudioDialog(this, R.style.upgrade_dialog);
        PaperDownloadJsonhandler = new AllDownLoadPaperIDHander();
        // The audio row and its hint are made visible only under the same flag that gates the
        // audio fetch in onCreate.
        if(VersionConfig.getSelectfslevel()) {
            mLinearAudioLayout.setVisibility(View.VISIBLE);
            mTextAudioDownloadHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before initData, which calls clear on mPaperIdList.
     */
    private void initMember() {
        mPaperIdList = new ArrayList<PaperDownloadIdInfo>();
        mPaperDownloadJsonList = new ArrayList<>() ;
    }


    /**
     * 音频服务器同步相关
     */
    private void audioDownloadService(){
        // AudioDownloadService is a shared instance obtained through getInstances, so the pause
        // flag and URL list set on it from the dialog outlive this screen.
        mAudioDownloadService = AudioDownloadService.getInstances();
        mMonitor = true;
        // The background thread only sleeps; all view and list work is posted to the UI thread, so
        // the URL lists are read on the same thread that changes them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mMonitor){
                    Utils.sleep(1000);
                    SettingDowloadActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Redraws from disk state each second. Example: 10 URLs with 4 files
                            // present gives max 10, text 40% (or the Wi-Fi hint while the service
                            // is paused) and progress 4; at 10 of 10 the percent is 100 and
                            // setCurrentProgress shows the finished text.
                            mDownlaodAudioDialog.setMaxProgress(mAudioAllUrlList.size());
                            mDownlaodAudioDialog.setTextDownload(AudioFileUtils.getInstances().getDownlaodedFileCount(mAudioAllUrlList),mAudioAllUrlList.size());
                            mDownlaodAudioDialog.setCurrentProgress(AudioFileUtils.getInstances().getDownlaodedFileCount(mAudioAllUrlList));
                            // Updates the audio button on the main screen as well, so it tracks
                            // downloads even while the dialog is closed.
                            restAudioBtnSate(mAudioAllUrlList);


                        }
                    });
                }
            }
        }).start();
    }
    private void initData() {
        // Resets the response counter and the id list so a repeated call starts from zero and does
        // not stack duplicate ids.
        mCallBackSlidingMenu = 0;
        mPaperIdList.clear();
        // Both branches send the same request. The second branch sends it only when the
        // sliding-menu exam list exists; otherwise no request goes out, and the hint and button
        // keep their layout state.
        if (VersionConfig.getGWyuanState()){
            // 获取全部试卷id
            Utils.executeTask(new PaperAllFastList(ExamApplication.getAccountInfo().subjectId));
            mSlidingMenuTotal = 1;

        }else {
            // 获取全部试卷id
            if (StaticMemberUtils.geSlidingMenuExamList() != null) {
                Utils.executeTask(new PaperAllFastList(ExamApplication.getAccountInfo().subjectId));
                mSlidingMenuTotal = 1;
            }
        }
        //读取音频下载的清晰度
        int index = MySharedPreferences.getMySharedPreferences(SettingDowloadActivity.this).getIntValue("AudioDownload" + ExamApplication.getAccountInfo().userId, 2);
        // Maps the stored quality index (default 2) to ConfigExam.Audioroot: 0 large, 1 middle, 2
        // normal. Any other value leaves Audioroot unchanged.
        switch (index) {
            case 0:
                ConfigExam.Audioroot = "large";
                break;
            case 1:
                ConfigExam.Audioroot = "middle";
                break;
            case 2:
                ConfigExam.Audioroot = "normal";
                break;
        }
        // The notice button on the title bar is shown only when the package name matches this
        // value.
        if ("wannengku".equalsIgnoreCase(Utils.getPackageName())){
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            //查看后台返回童鞋的通知消息
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TouristManager.onClick decides whether the callback runs. When it does, the
                    // callback logs an event and opens the notification list with request code
                    // 1638.
                    TouristManager.onClick(SettingDowloadActivity.this, 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(SettingDowloadActivity.this,"V3_PersonalCenterNotify");
                            Intent intent = new Intent(SettingDowloadActivity.this, NotificationMessageActivity.class);
                            intent.putExtra("Flag","0");
                            startActivityForResult(intent,1638);
                            overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
                        }
                    },-1);
                    // Analytics click tracking; it runs whether or not the callback fires.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Activity生命周期相关
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.getPackageName();
    }

    protected void RefreshDownLoadText(){
        // The button is made visible and the hint hidden before the hint text is computed.
        mTvpaperDownload.setVisibility(View.VISIBLE);
        mTVPaperDownloadHint.setVisibility(View.GONE);
        // Sizes are estimates at 204800 bytes per paper, and the L suffix keeps the product in
        // long. Example: 30 listed and 12 stored give 6144000 and 2457600 bytes, which
        // FileUtils.getFileSize formats for the hint and the clear-cache label.
        int mDownloadCount = ExamORM.getInstance(SettingDowloadActivity.this).queryAllPapers().size();//数据库中下载的试卷数
        int mTotalCount = mPaperIdList.size();//总的试卷数量
        String note = getString(R.string.text_paper_download_hint);
        String noteString = String.format(note, FileUtils.getFileSize(mTotalCount * 204800L), FileUtils.getFileSize(mDownloadCount * 204800L));
        mTVPaperDownloadHint.setText(noteString);
        String removeCacheString = String.format(
                getString(R.string.remove_cache),
                FileUtils.getFileSize(mDownloadCount * 204800L));
        mbtnRemovecache.setText(removeCacheString);
        //当数据库中试卷数据相等时，下载按钮不可点击
        if (mDownloadCount == mTotalCount) {
            mTvpaperDownload.setBackResource(R.attr.new_setting_paper_finish);
            mTvpaperDownload.setEnabled(false);
        }
        //当数据库中试卷为0时，下载按钮可点击
        else if (mDownloadCount == 0) {
            mTvpaperDownload.setEnabled(true);
            mTvpaperDownload.setBackResource(R.attr.new_setting_paper_down);
        }
        else {
            mTvpaperDownload.setEnabled(true);
            mTvpaperDownload.setBackResource(R.attr.new_setting_paper_downing);
        }
    }


    protected void startPapersDownload() {
        // The dialog is shown and reset before the cancel check, so pressing download during a
        // background run only reopens the dialog with its current progress.
        bIsdownLoading = true;
        mDownloadDialog.show();
        mDownloadDialog.resetView();
        Log.v("DownloadDialogState" , "DownloadDialogState = "+mDownloadDialog.getCancelState());
        // cancelState is false only after the user pressed the background button. Stopping a run
        // or clearing the cache sets it back to true, and only then does a new run get queued.
        if(mDownloadDialog.getCancelState() == false){
            return;
        }
        List<PaperDownloadIdInfo> mDownPaperIdList = new ArrayList<PaperDownloadIdInfo>();//下载的试卷列表
        // contains relies on PaperDownloadIdInfo.equals, so which papers count as already stored
        // depends on how that type defines equality.
        List<PaperDownloadIdInfo> exam = ExamORM.getInstance(SettingDowloadActivity.this).queryAllPapers();//获取数据库下载的试卷id
        for (int i = 0; i < mPaperIdList.size(); i++) {
            PaperDownloadIdInfo mPaperId = mPaperIdList.get(i);//单个试卷id
            if (!exam.contains(mPaperId)) {
                mDownPaperIdList.add(mPaperId);
            }
        }
        // Sets up the progress for this run only. The percentage is based on the missing papers,
        // not on all papers.
        mDownloadDialog.setMaxProgress(mDownPaperIdList.size());
        mPaperDowanloadTotal = mDownPaperIdList.size();
        mPaperDownloadProgress = 0;
        mDownloadDialog.setTextDownload(0,mDownPaperIdList.size() );
        mDownloadDialog.setCurrentProgress(mPaperDownloadProgress);
        // With nothing missing, max and progress are both 0, so setCurrentProgress switches the
        // dialog straight to its finished layout, and the posted failure only raises the counter.
        if (mDownPaperIdList.size() == 0) {
            PaperDownloadJsonhandler.sendEmptyMessage(PaperDownloadFailed);
            return;
        }
        // The earlier run's tasks are dropped from the list before new ones are queued, so the
        // stop button affects only the current run.
        mPaperDownloadJsonList.clear();
        for (int i = 0; i < mDownPaperIdList.size(); i++) {
            PaperDownloadIdInfo mPaperInfo = mDownPaperIdList.get(i);
            PaperDownloadJson mPaperDownloadJson = new PaperDownloadJson(mPaperInfo.getSubjectId(), mPaperInfo.getPaperId());
            // Each task is queued and also recorded, because the stop button removes tasks by
            // instance.
            Utils.executeTask(mPaperDownloadJson);
            mPaperDownloadJsonList.add(mPaperDownloadJson);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts or reopens a paper download run.
            case R.id.tv_paper_download: // 更新文件，下载文件
                MobclickAgent.onEvent(SettingDowloadActivity.this,"V3_SettingPaper");
                startPapersDownload();
                break;
            case R.id.btn_setting_chapter_download://章节练习
                MobclickAgent.onEvent(SettingDowloadActivity.this, "V3_btn_setting_chapter_download");
                Intent intent = new Intent(SettingDowloadActivity.this, DownloadFolderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            // Clearing the cache is blocked during a run. With no stored papers it clears at once
            // without asking; otherwise the user confirms first.
            case R.id.Lin_remove_cache: // 清除缓存
                MobclickAgent.onEvent(SettingDowloadActivity.this, "V3_SettingCache");
                if(bIsdownLoading == true){
                    MyToast.show(SettingDowloadActivity.this , "试卷正在下载,稍后操作!" , Toast.LENGTH_LONG);
                    break;
                }
                if (ExamORM.getInstance(this).queryAllPapers().size() == 0) {
                    ExamORM.getInstance(SettingDowloadActivity.this).clearCache();
                    MyToast.show(SettingDowloadActivity.this, "缓存已经被清除", Toast.LENGTH_SHORT);

                    break;
                }
                PapersCancelDialog();
                break;
            // Opens the same folder screen as the chapter button, without the slide animation.
            case R.id.btn_setting_VIP_download:
                MobclickAgent.onEvent(SettingDowloadActivity.this, "V3_btn_setting_VIP_download");
                Intent intent1 = new Intent(SettingDowloadActivity.this, DownloadFolderActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_audio_download:
                // States 0, 3 and 1 all open the dialog and sync its radio buttons to the stored
                // quality. Any other state leaves the dialog closed.
                int mAudioDownlaodState = AudioFileUtils.getInstances().getAudioDownloadState(mAudioAllUrlList);
                if(mAudioDownlaodState == 0){
                    mDownlaodAudioDialog.show();
                    mDownlaodAudioDialog.refeshView();
                }
                else if(mAudioDownlaodState == 3){
                    mDownlaodAudioDialog.show();
                    mDownlaodAudioDialog.refeshView();
                }
                else if(mAudioDownlaodState == 1){
                    mDownlaodAudioDialog.show();
                    mDownlaodAudioDialog.refeshView();
                }
                break;


        }
        // Analytics tracking runs after the switch for every clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 清除缓存前弹出的确认窗口
     */
    public void PapersCancelDialog() {
        // Confirmation dialog with cancel on the left and confirm on the right; cancel only runs
        // the default listener behaviour.
        new DialogUtils(this, 2, "您确定清除所有缓存数据吗？", new String[]{"取消", "确认"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                // After clearing, the paper dialog's cancelState is set to true so the next
                // download press queues a fresh run, and the hint and button are recalculated from
                // the now empty database.
                ExamORM.getInstance(SettingDowloadActivity.this).clearCache();
                MyToast.show(SettingDowloadActivity.this, "清除缓存成功", Toast.LENGTH_SHORT);
                SettingDowloadActivity.this.mDownloadDialog.setCancelState(true);
                RefreshDownLoadText();
            }
        });
    }

    /**
     * 获取试卷id的网络线程
     */
    class PaperAllFastList implements Runnable {
        /**
         * Subject id fixed at construction; the account's user id is read again when the URL is
         * built.
         */
        int subjectId;

        public PaperAllFastList(int subjectId) {
            this.subjectId = subjectId;
        }

        @Override
        public void run() {
            // A secure code for GetArticleList is appended to the URL, and the same action name is
            // used for paper content requests.
            String secureCode = Utils.buildSecureCode("GetArticleList");
            String url = getPaperAllFastList(secureCode);
            HttpDownload download = null;
            try {
                download = new HttpDownload(url);
                String content = download.getContent();
                PaperIdDownloadParser parser = new PaperIdDownloadParser();
                // A null list and any exception (network, parsing, cast) are both reported as
                // PaperFastFailed; only a non-null list is sent as success, carried in msg.obj.
                List<PaperDownloadIdInfo> list = (List<PaperDownloadIdInfo>) parser.parser(content).get("listPaperId");
                Message msg = new Message();
                msg.obj = list;
                if (list == null) {
                    msg.what = PaperFastFailed;
                    PaperAllFastListHandler.sendMessage(msg);
                    return;
                }
                msg.what = PaperFastSuccess;
                PaperAllFastListHandler.sendMessage(msg);
            } catch (Exception e) {
                PaperAllFastListHandler.sendEmptyMessage(PaperFastFailed);
                e.printStackTrace();
            }
        }

        private String getPaperAllFastList(String secureCode) {
            // Fills the url_paper_download template with the subject id, the user id and the fixed
            // values 1 and 100, then appends the secure code.
            String sURL = String.format(SettingDowloadActivity.this.getString(R.string.url_paper_download), subjectId, ExamApplication.getAccountInfo().userId, 1, 100);
            sURL += secureCode;
            return sURL;
        }
    }

    /**
     * 获取试卷id通道
     */
    private Handler PaperAllFastListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PaperFastSuccess:
                    List<PaperDownloadIdInfo> aptiList = (List<PaperDownloadIdInfo>) msg.obj;
                    if (aptiList != null) {
                        // Ids from every successful response are appended. Because initData clears
                        // the list first, a single request gives exactly one copy.
                        mCallBackSlidingMenu = mCallBackSlidingMenu + 1;
                        SettingDowloadActivity.this.mPaperIdList.addAll(aptiList);
                    }

                    // The refresh waits until every issued request has answered; with one request
                    // it runs on the first success.
                    if (mSlidingMenuTotal == mCallBackSlidingMenu) {
                        RefreshDownLoadText();
                    }
                    break;
                case PaperFastFailed:
                    // A failure still counts as a response, but RefreshDownLoadText is not called
                    // on this path.
                    SettingDowloadActivity.this.mCallBackSlidingMenu = mCallBackSlidingMenu + 1;
                    int mTotal = SettingDowloadActivity.this.mSlidingMenuTotal;
                    int mCurrent = SettingDowloadActivity.this.mCallBackSlidingMenu;
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Fetches one paper's content and stores it in ExamORM, then reports to
     * PaperDownloadJsonhandler. Each instance is kept in mPaperDownloadJsonList so it can be
     * removed from the pool.
     */
    class PaperDownloadJson implements Runnable {
        int subjectId;
        int paperID;

        public PaperDownloadJson(int subjectId, int paperID) {
            this.subjectId = subjectId;
            this.paperID = paperID;
        }

        @Override
        public void run() {
            String secureCode = Utils.buildSecureCode("GetArticleList");
            String url = getPaperDownloadURL(secureCode);
            try {
                HttpDownload download = new HttpDownload(url);
                String result = download.getContent();
                // The stored area id comes from the application at run time, not from the paper id
                // entry.
                int areaID = ExamApplication.getExamAreaId();
                // The row is inserted before success is posted, so the RefreshDownLoadText reached
                // through setCurrentProgress already counts this paper.
                ExamORM.getInstance(SettingDowloadActivity.this).insertExamDownload(areaID, paperID, result);//存入数据库
                PaperDownloadJsonhandler.sendEmptyMessage(PaperDownloadSucess);
            } catch (Exception e) {
                PaperDownloadJsonhandler.sendEmptyMessage(PaperDownloadFailed);
                e.printStackTrace();
            }
        }

        private String getPaperDownloadURL(String secureCode) {
            // Fills url_past_papers with the subject id, the user id and the paper id, then
            // appends the secure code.
            String sURL = String.format(SettingDowloadActivity.this.getString(R.string.url_past_papers), subjectId, ExamApplication.getAccountInfo().userId, paperID);
            sURL += secureCode;
            return sURL;
        }
    }

    /**
     * 所有的PaperDownloadJson下载任务所走的通道Handler
     */

    private class AllDownLoadPaperIDHander extends Handler{
        /**
         * The no-argument Handler constructor binds to the creating thread's looper. Since
         * initView runs on the main thread, handleMessage can update the dialog views.
         */
        public AllDownLoadPaperIDHander() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PaperDownloadSucess:
                    // Example: with 5 queued, the third success shows 60% (300 / 5). At 5 of 5 the
                    // percent is 100, so the text reads finished, bIsdownLoading clears and the
                    // layout switches.
                    mPaperDownloadProgress++;
                    mDownloadDialog.setTextDownload(mPaperDownloadProgress,mPaperDowanloadTotal );
                    mDownloadDialog.setCurrentProgress(mPaperDownloadProgress);
                    break;
                case PaperDownloadFailed:
                    // A failure raises the counter without touching the dialog, so the shown
                    // percent changes only on a success.
                    mPaperDownloadProgress++;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 音频下载相关
     */
    private List<String> mAudioAllUrlList = new ArrayList<String>();//Audiohandler负责接受一个总的url列表
    /**
     * mAudioAllOriginal keeps the server list exactly as received. mAudioAllUrlList is the working
     * list, replaced on each quality change by getDownloadSwitch(mAudioAllOriginal) and handed to
     * the service.
     */
    private List<String> mAudioAllOriginal = new ArrayList<String>();//后台服务器同步
    /**
     * What codes for audioFileHandler.
     */
    final  private int AudioUrlSucess  = 0x666;
    final  private int AudioUrlFaild   = 0x555;

    private void audioUrlData() {
        // Called once from onCreate, so each URL list is filled once per activity instance.
        Utils.executeTask(new AudioUrlRunnable());
    }

    class AudioUrlRunnable implements Runnable {
        @Override
        public void run() {
            String url = getDownloadUrl();
            HttpDownload download = null;
            try {
                download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only S equal to 1 counts as success. A missing AudioUrlList array makes
                // getJSONArray throw, which is reported the same way as a failed request.
                if (jsonObject.optInt("S") == 1) {
                    mAudioTotalSize = jsonObject.optInt("Size");
                    List<String> AllAudioUrlList = new ArrayList<String>();
                    JSONArray array  = jsonObject.getJSONArray("AudioUrlList");
                    for (int i = 0; i < array.length(); i++) {
                        AllAudioUrlList.add(array.getJSONObject(i).optString("AudioUrl"));
                    }
                    Message msg = new Message();
                    msg.what = AudioUrlSucess;
                    msg.obj = AllAudioUrlList;
                    audioFileHandler.sendMessage(msg);
                } else {
                    audioFileHandler.sendEmptyMessage(AudioUrlFaild);
                }
            } catch (Exception e) {
                audioFileHandler.sendEmptyMessage(AudioUrlFaild);

                e.printStackTrace();
            }
        }

        private String getDownloadUrl() {
            // Fills url_download_audio with the subject id only; unlike the paper requests, no
            // secure code is appended.
            String sURL = String.format(SettingDowloadActivity.this.getString(R.string.url_download_audio), ExamApplication.getAccountInfo().subjectId);
            return sURL;
        }
    }

    private Handler audioFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AudioUrlSucess:
                    List<String> AudioAllUrlList = (List<String>)msg.obj;
                    // Both lists start with the same URLs, and addAll appends. Quality changes
                    // later replace the working list only.
                    mAudioAllUrlList.addAll(AudioAllUrlList);
                    mAudioAllOriginal.addAll(AudioAllUrlList);
                    //设置到ui界面
                    if (VersionConfig.getListenerViewState(SettingDowloadActivity.this)) {
                        mTextAudioDownloadHint.setVisibility(View.VISIBLE);
                    }
                    mTvAudioDownload.setVisibility(View.VISIBLE);
                    restAudioBtnSate(mAudioAllOriginal);
                    break;
                // On failure nothing changes, and the audio button keeps whatever its layout gave
                // it.
                case AudioUrlFaild:
                    break;
            }
        }
    };

    /**
     * 改变下载按钮的状态
     * @param AudioUrlList
     */
    protected void restAudioBtnSate(List<String> AudioUrlList){
        // The state comes from AudioFileUtils for the list that getDownloadSwitch derives from
        // mAudioAllOriginal. States 0 and 3 clear the label with different backgrounds; 1 shows
        // the quality name; other values leave the button unchanged.
        int mAudioDownlaodState = AudioFileUtils.getInstances().getAudioDownloadState(AudioFileUtils.getInstances().getDownloadSwitch(mAudioAllOriginal));
        if(mAudioDownlaodState == 0){

            mTvAudioDownload.setText("");
            mTvAudioDownload.setBackResource(R.attr.new_setting_paper_downing);
        }
        else if(mAudioDownlaodState == 3){
            mTvAudioDownload.setText("");
            mTvAudioDownload.setBackResource(R.attr.new_setting_paper_down);
        }
        else if(mAudioDownlaodState == 1){
            // Same preference key and default (2) as initData. An index outside 0 to 2 leaves the
            // label empty.
            int index = MySharedPreferences.getMySharedPreferences(SettingDowloadActivity.this).getIntValue("AudioDownload" + ExamApplication.getAccountInfo().userId, 2);
            String audioNode = "";
            switch (index) {
                case 0:
                    audioNode = "超清";
                    break;
                case 1:
                    audioNode = "高清";
                    break;
                case 2:
                    audioNode = "流畅";
                    break;
            }
            mTvAudioDownload.setText(audioNode);
            mTvAudioDownload.setBackResource(R.attr.new_audio_blue);

        }
    }

    /**
     * One instance serves every paper run. cancelState decides whether the next download press
     * queues a new run (true) or only reopens the dialog over a run left in the background
     * (false).
     */
    class DownloadDialog extends Dialog implements View.OnClickListener{

        /**
         * Starts true. Set false by the background button and true again by the stop button and by
         * cache clearing.
         */
        boolean cancelState;//判断用户是否终止下载
        LinearLayout linContainer;
        LinearLayout linDownloading;
        LinearLayout linDownloadedOk;
        ProgressBar progressBar;
        TextView textDownloadTip;
        TextView textDownload;
        TextView btnNegative;
        TextView btnPositive;
        TextView btnDownloadedOk;


        public DownloadDialog(Context context, int theme) {
            super(context, theme);
            cancelState = true;
            // The window feature must be requested before setContentView, as Android requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.view_downlaod_dialog);
            // Touches outside do not close it, so the user leaves through one of its three
            // buttons.
            setCanceledOnTouchOutside(false);
            findViewById();
        }

        public boolean getCancelState() {
            return cancelState;
        }

        public void setCancelState(boolean cancelState) {
            this.cancelState = cancelState;
        }



        /**
         * Uses the dialog's own findViewById(int), so the ids are looked up in the dialog layout,
         * not the activity's.
         */
        private void findViewById(){
            textDownloadTip = (TextView)findViewById(R.id.text_download_tip);
            textDownload = (TextView)findViewById(R.id.text_download);
            btnNegative = (TextView)findViewById(R.id.btn_negative);
            btnPositive = (TextView)findViewById(R.id.btn_positive);
            progressBar = (ProgressBar)findViewById(R.id.progress);
            linDownloading = (LinearLayout)findViewById(R.id.lin_downloading);
            linDownloadedOk = (LinearLayout)findViewById(R.id.lin_downloaded_ok);
            btnDownloadedOk = (TextView)findViewById(R.id.btn_downloaded_ok);
            linContainer = (LinearLayout)findViewById(R.id.container_info);

            btnNegative.setOnClickListener(this);
            btnPositive.setOnClickListener(this);
            btnDownloadedOk.setOnClickListener(this);
        }

        public void setMaxProgress(int max){
            progressBar.setMax(max);
        }
        /**
         * Each call also refreshes the activity's hint and button from the database. Reaching max,
         * including 0 of 0, swaps in the finished layout.
         */
        public void setCurrentProgress(int current){
            progressBar.setProgress(current);
            RefreshDownLoadText();
            if (current == progressBar.getMax()){
                linDownloading.setVisibility(View.GONE);
                linDownloadedOk.setVisibility(View.VISIBLE);
            }
        }


        public void resetView(){
            linDownloading.setVisibility(View.VISIBLE);
            linDownloadedOk.setVisibility(View.GONE);
        }

        /**
         * Integer percent. Example: 3 of 8 gives 37 (300 / 8). When cur is at least max the result
         * is 100, or 0 when cur is 0; Math.max avoids division by zero when max is 0.
         */
        public void setTextDownload(int cur,int max){

            String tip = null;

            int percent;

            if(cur < max){
                percent = (cur * 100) / Math.max(1, max);
            }
            else{
                percent = (cur * 100) / Math.max(1, cur);
            }
            String tipformat = SettingDowloadActivity.this.getString(R.string.text_download_audio_percent);

            tip = String.format(tipformat, percent + "%");

            // Only an exact 100 clears bIsdownLoading, which unblocks cache clearing.
            if(percent == 100){
                textDownload.setText("下载完成");
                bIsdownLoading = false;

            }
            else{
                textDownload.setText(tip);

            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_downloaded_ok:
                    this.dismiss();
                    break;
                    //终止下载
                case R.id.btn_negative:
                    // Stopping sets cancelState true so the next press queues again, and asks
                    // ThreadPoolWrap to remove every task of this run.
                    bIsdownLoading = false;
                    cancelState = true;
                    for(int i = 0;i < mPaperDownloadJsonList.size();i++){
                        ThreadPoolWrap.getThreadPool().removeTask(mPaperDownloadJsonList.get(i));
                    }
                    this.dismiss();
                    break;
                    //后台下载
                case R.id.btn_positive:
                    // Background mode: the tasks keep running, and startPapersDownload will only
                    // reopen this dialog until cancelState becomes true.
                    cancelState = false;
                    this.dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Audio quality chooser and progress view. Its progress and labels are refreshed every second
     * by the polling thread, and its buttons pause, resume or delete through AudioDownloadService
     * and AudioFileUtils.
     */
    class DownloadAudioDialog extends Dialog implements View.OnClickListener{

        LinearLayout linDownloading;
        ProgressBar progressBar;
        TextView textDownloadTip;
        TextView textDownload;
        TextView btnNegative;
        TextView btnPositive;
        RadioButton radioButonMiddle;
        RadioButton radioButtonNormal;
        RadioButton radioButtonLarge;
        RadioGroup radioGroup;
        boolean cancelState;//判断用户是否终止下载


        public DownloadAudioDialog(Context context, int theme) {
            super(context, theme);
            cancelState = true;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_downlaod_audio_dialog);
            setCanceledOnTouchOutside(false);
            // Not cancelable by the back key or outside touches, so the negative button, which
            // also pauses the service, or the background path are the only ways out.
            setCancelable(false);
            findViewById();
        }

        private void findViewById(){
            textDownloadTip = (TextView)findViewById(R.id.text_download_tip);
            textDownload = (TextView)findViewById(R.id.text_download);
            btnNegative = (TextView)findViewById(R.id.btn_negative);
            btnPositive = (TextView)findViewById(R.id.btn_positive);
            progressBar = (ProgressBar)findViewById(R.id.progress);
            linDownloading = (LinearLayout)findViewById(R.id.lin_downloading);
            radioGroup = (RadioGroup)findViewById(R.id.radioGoup);
            radioButtonLarge = (RadioButton)findViewById(R.id.radio_large);
            radioButonMiddle = (RadioButton)findViewById(R.id.radio_middle);
            radioButtonNormal = (RadioButton)findViewById(R.id.radio_normal);


            btnNegative.setOnClickListener(this);
            btnPositive.setOnClickListener(this);
            radioGropOnClick();
        }

        public boolean getCancelState() {
            return cancelState;
        }

        public void setCancelState(boolean cancelState) {
            this.cancelState = cancelState;
        }


        private void radioGropOnClick(){
            // Each case follows the same order: store the index, set ConfigExam.Audioroot, pause
            // the service unless it runs in the background, rebuild the working list with
            // getDownloadSwitch, hand it to the service, clear the background flag and redraw the
            // labels.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//切换音频清晰度
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radio_large://超清
                            MySharedPreferences.getMySharedPreferences(SettingDowloadActivity.this).setIntValue("AudioDownload" + ExamApplication.getAccountInfo().userId, 0);
                            ConfigExam.Audioroot = "large";
                            // A download left running in the background is not paused when the
                            // quality changes, but the flag is cleared below, so the next change
                            // will pause it.
                            if (!mbIsDownloadBackground) {
                                mAudioDownloadService.setPause(true);
                            }
                            List<String> mAudiolargeUrlList = AudioFileUtils.getInstances().getDownloadSwitch(mAudioAllOriginal);
                            mAudioAllUrlList.clear();
                            mAudioAllUrlList.addAll(mAudiolargeUrlList);
                            mAudioDownloadService.setDownlaodURLList(mAudioAllUrlList);
                            mbIsDownloadBackground = false;
                            RefreshRadioButton();
                            break;

                        case R.id.radio_middle://高清
                            MySharedPreferences.getMySharedPreferences(SettingDowloadActivity.this).setIntValue("AudioDownload" + ExamApplication.getAccountInfo().userId, 1);
                            ConfigExam.Audioroot = "middle";
                            if (!mbIsDownloadBackground) {
                                mAudioDownloadService.setPause(true);
                            }
                            List<String> mAudiomiddleUrlList = AudioFileUtils.getInstances().getDownloadSwitch(mAudioAllOriginal);
                            mAudioAllUrlList.clear();
                            mAudioAllUrlList.addAll(mAudiomiddleUrlList);
                            mAudioDownloadService.setDownlaodURLList(mAudioAllUrlList);
                            mbIsDownloadBackground = false;
                            RefreshRadioButton();
                            break;

                        case R.id.radio_normal://流畅
                            MySharedPreferences.getMySharedPreferences(SettingDowloadActivity.this).setIntValue("AudioDownload" + ExamApplication.getAccountInfo().userId, 2);
                            ConfigExam.Audioroot = "normal";
                            if (!mbIsDownloadBackground) {
                                mAudioDownloadService.setPause(true);
                            }
                            List<String> mAudionormalUrlList = AudioFileUtils.getInstances().getDownloadSwitch(mAudioAllOriginal);
                            mAudioAllUrlList.clear();
                            mAudioAllUrlList.addAll(mAudionormalUrlList);
                            mAudioDownloadService.setDownlaodURLList(mAudioAllUrlList);
                            mbIsDownloadBackground = false;
                            RefreshRadioButton();
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });
        }

        /**
         * Max is the size of the working list for the chosen quality.
         */
        public void setMaxProgress(int max){
            progressBar.setMax(max);
        }

        public void setCurrentProgress(int current){

            // Each call also refreshes the main screen's audio button and every radio label and
            // icon. Reaching max sets the finished text, overriding the one set just before by
            // setTextDownload.
            progressBar.setProgress(current);
            restAudioBtnSate(mAudioAllUrlList);
            RefreshRadioButton();
            if (current == progressBar.getMax()){
                textDownload.setText("下载完成");
            }
        }

        /**
         * 下载文件对话框初始化
         */
        public void refeshView(){
            // Checks the radio button for the stored quality (default 2). If that changes the
            // checked button, the group listener runs and reapplies that quality to the service.
            int index = MySharedPreferences.getMySharedPreferences(SettingDowloadActivity.this).getIntValue("AudioDownload" + ExamApplication.getAccountInfo().userId, 2);
            switch (index) {
                case 0:
                    radioButtonLarge.setChecked(true);
                    break;
                case 1:
                    radioButonMiddle.setChecked(true);
                    break;
                case 2:
                    radioButtonNormal.setChecked(true);
                    break;
            }
        }

        /**
         * 更改音频大小文字
         */
        public void RefreshRadioButton(){
            // Size labels are estimates per file: 3, 2 and 1 Mb for large, middle and normal.
            // Example: 40 URLs show 120, 80 and 40. The checked option is drawn green and the
            // others grey; with none checked the texts stay unchanged.
            int mAudioDownloadCount = mAudioAllUrlList.size();

            if (radioButtonNormal.isChecked()) {
                radioButtonLarge.setText(Html.fromHtml("&#160;&#160;<font color=#888888 face=large>超清版</font> <font color=#bfbfbf face=small>" + mAudioDownloadCount * 3 + "Mb/mp3</font>"));
                radioButonMiddle.setText(Html.fromHtml("&#160;&#160;<font color=#888888 face=large>高清版</font> <font color=#bfbfbf face=small>" + mAudioDownloadCount * 2 + "Mb/mp3</font>"));
                radioButtonNormal.setText(Html.fromHtml("&#160;&#160;<font color=#6fce29 face=large>流畅版</font> <font color=#6fce29 face=small>&#160;&#160;" + mAudioDownloadCount * 1 + "Mb/mp3</font>"));
            } else if (radioButonMiddle.isChecked()) {
                radioButtonLarge.setText(Html.fromHtml("&#160;&#160;<font color=#888888 face=large>超清版</font> <font color=#bfbfbf face=small>" + mAudioDownloadCount * 3 + "Mb/mp3</font>"));
                radioButonMiddle.setText(Html.fromHtml("&#160;&#160;<font color=#6fce29 face=large>高清版</font> <font color=#6fce29 face=small>" + mAudioDownloadCount * 2 + "Mb/mp3</font>"));
                radioButtonNormal.setText(Html.fromHtml("&#160;&#160;<font color=#888888 face=large>流畅版</font> <font color=#bfbfbf face=small>&#160;&#160;" + mAudioDownloadCount * 1 + "Mb/mp3</font>"));

            } else if (radioButtonLarge.isChecked()) {
                radioButtonLarge.setText(Html.fromHtml("&#160;&#160;<font color=#6fce29 face=large>超清版</font> <font color=#6fce29 face=small>" + mAudioDownloadCount * 3 + "Mb/mp3</font>"));
                radioButonMiddle.setText(Html.fromHtml("&#160;&#160;<font color=#888888 face=large>高清版</font> <font color=#bfbfbf face=small>" + mAudioDownloadCount * 2 + "Mb/mp3</font>"));
                radioButtonNormal.setText(Html.fromHtml("&#160;&#160;<font color=#888888 face=large>流畅版</font> <font color=#bfbfbf face=small>&#160;&#160;" + mAudioDownloadCount * 1 + "Mb/mp3</font>"));

            }

            Drawable downloadingDrawable = getResources().getDrawable(R.drawable.downloading_audio);
            Drawable downloadedDrawable = getResources().getDrawable(R.drawable.downloaded_audio_checked);
            Drawable downloadedUncheckedDrawable = getResources().getDrawable(R.drawable.downloaded_audio_uncheck);

            // The second argument follows the stored index mapping: 2 normal, 1 middle, 0 large.
            int normalState = AudioFileUtils.getInstances().getAudioDownloadState(mAudioAllOriginal,2);
            int middleState = AudioFileUtils.getInstances().getAudioDownloadState(mAudioAllOriginal,1);
            int largeState = AudioFileUtils.getInstances().getAudioDownloadState(mAudioAllOriginal,0);

            // For each quality: state 0 shows the downloading icon only when checked and not
            // paused; 3 shows no icon; 1 shows the checked or unchecked finished icon. Only the
            // checked option sets the positive button text (download, background download or
            // delete).
            if (normalState == 0) {//下载中
                if (radioButtonNormal.isChecked()) {

                    if (mAudioDownloadService.isPause()) {
                        radioButtonNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        btnPositive.setText("下载");
                    } else {
                        radioButtonNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadingDrawable, null);
                        btnPositive.setText("后台下载");
                    }
                } else {
                    radioButtonNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else if (normalState == 3) {//下载中暂停
                radioButtonNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (radioButtonNormal.isChecked()) {
                    btnPositive.setText("下载");
                }
            } else if (normalState == 1) {//下载完成
                if (radioButtonNormal.isChecked()) {
                    radioButtonNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadedDrawable, null);
                    btnPositive.setText("删除");
                } else {
                    radioButtonNormal.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadedUncheckedDrawable, null);
                }
            }

            if (largeState == 0) {
                if (radioButtonLarge.isChecked()) {

                    if (mAudioDownloadService.isPause()) {
                        radioButtonLarge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        btnPositive.setText("下载");
                    } else {
                        radioButtonLarge.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadingDrawable, null);
                        btnPositive.setText("后台下载");
                    }
                } else {
                    radioButtonLarge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else if (largeState == 3) {
                radioButtonLarge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (radioButtonLarge.isChecked()) {
                    btnPositive.setText("下载");
                }
            } else if (largeState == 1) {
                if (radioButtonLarge.isChecked()) {
                    radioButtonLarge.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadedDrawable, null);
                    btnPositive.setText("删除");
                } else {
                    radioButtonLarge.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadedUncheckedDrawable, null);
                }
            }

            if (middleState == 0) {
                if (radioButonMiddle.isChecked()) {
                    if (mAudioDownloadService.isPause()) {
                        radioButonMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        btnPositive.setText("下载");
                    } else {
                        radioButonMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadingDrawable, null);
                        btnPositive.setText("后台下载");
                    }
                } else {
                    radioButonMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else if (middleState == 3) {
                radioButonMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (radioButonMiddle.isChecked()) {
                    btnPositive.setText("下载");
                }
            } else if (middleState == 1) {
                if (radioButonMiddle.isChecked()) {
                    radioButonMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadedDrawable, null);
                    btnPositive.setText("删除");
                } else {
                    radioButonMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, downloadedUncheckedDrawable, null);
                }
            }

        }


        /**
         * Same percent rule as the paper dialog, e.g. 3 of 8 gives 37%, but while the service is
         * paused the text becomes a Wi-Fi reminder instead.
         */
        public void setTextDownload(int cur,int max){

            String tip = null;

            int percent;

            if(cur < max){
                percent = (cur * 100) / Math.max(1, max);
            }
            else{
                percent = (cur * 100) / Math.max(1, cur);
            }
            String tipformat = getString(R.string.text_download_audio_percent);

            tip = String.format(tipformat, percent + "%");

            if(mAudioDownloadService.isPause()){
                textDownload.setText("温馨提醒您在Wi-Fi环境下下载");

            }

            else {

                textDownload.setText(tip);
            }
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.btn_negative:
                    // Closing pauses the service, so audio downloads do not go on after the dialog
                    // closes this way.
                    mAudioDownloadService.setPause(true);
                    cancelState = false;
                    this.dismiss();
                    break;
                //后台下载
                case R.id.btn_positive:
                    // The action depends on the state of the working list. 0 and paused: resume
                    // and keep the dialog open. 0 and running: mark it as background and close. 3:
                    // resume. 1: ask before deleting. Other states do nothing.
                    int state = AudioFileUtils.getInstances().getAudioDownloadState(mAudioAllUrlList);
                    switch (state){
                        case 0://下载中
                            if (mAudioDownloadService.isPause()) {
                                mAudioDownloadService.setPause(false);
                            }else{
                                mbIsDownloadBackground = true;
                                this.dismiss();
                            }
                            break;
                        case 3://下载暂停
                                mAudioDownloadService.setPause(false);
                                mbIsDownloadBackground = false;


                            break;
                        case 1://下载完成
                            mAudioCancelDialog = new AudioCancelDialog(SettingDowloadActivity.this);
                            mAudioCancelDialog.show();
                            mbIsDownloadBackground = false;
                            break;
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 取消下载弹出框
     */
    class AudioCancelDialog extends Dialog implements View.OnClickListener{

        /**
         * Confirm and cancel buttons of the delete prompt, taken from the dialog layout in
         * findViewById.
         */
        TextView tvPositive, tvNegative;
        /**
         * The activity that created this dialog.
         */
        Activity content;

        public AudioCancelDialog(Activity context){
            super(context, R.style.upgrade_dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window is stretched to full screen before the content is set.
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            setContentView(R.layout.view_cancel_dialog);

            TextView tvContent = (TextView)findViewById(R.id.text_title);

            // The shared cancel layout is reused, and only its title text is replaced with the
            // delete question.
            tvContent.setText("您确定删除音频文件吗？");

            setCanceledOnTouchOutside(false);

            content = context;

            findViewById();

        }

        private void findViewById(){

            tvNegative = (TextView)findViewById(R.id.btn_negative);
            tvPositive = (TextView)findViewById(R.id.btn_positive);

            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Dismisses through the outer field, which holds the instance created by the latest
            // delete press.
            switch (v.getId()){
                case R.id.btn_negative:
                    mAudioCancelDialog.dismiss();
                    break;

                case R.id.btn_positive:
                    mAudioCancelDialog.dismiss();
                    // The toast is shown before the delete call returns. The polling thread then
                    // picks up the new file counts within a second and redraws the dialog and
                    // button.
                    MyToast.show(SettingDowloadActivity.this, "音频文件删除完毕", Toast.LENGTH_SHORT);
                    AudioFileUtils.getInstances().deleteAudioDir();

                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
