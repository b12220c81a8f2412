package com.solvito.newer.tiku.chapter_activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.UnlockDialog2;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.OfflinePlayerInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.db.VedioTime;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.player.HqPlayerHolder;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放课程的界面
 */
public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private Handler playerHandler;
    private Timer timer = new Timer();
    private TimerTask timerTask;

    private RelativeLayout playerBottomLayout;

    private DWIjkMediaPlayer player;


    private boolean hasSurface = true;//是否有画面
    private DataHelper dataHelper;

    private LinearLayout WifiPlayerBtn;

    private String mcomplemPlayId = "";

    private HeadMasterInfo mHeadMasterInfo = null;

    private Handler mQipaoHandler = new Handler();
    private Handler mRenWuHanlder = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
    private ImageView im_xiaoneng_zhixun;
    private int mleft;
    private int mright;
    private int mbottom;
    private int mtop;
    private DisplayMetrics dm;
    private int screenWidth, screenHeight;
    private int lastX;
    private int lastY;
    private int oldX;
    private int oldY;
    private int newX;
    private int newY;
    private boolean falg;

    //需要的参数
    private DownloadInfo mCurrentDownnloadInfo;


    private MyReceiver mReceiver;
    private XuanKeReceiver mXuanKeReceiver;
    private boolean isPrepared;
    private ImageView mImPlaySize;
    private View mRlTitle;

    Handler handler;
    private boolean mIsHqPlay;
    private boolean isDisplay;
    Handler TimerHandler;
    private long startWXTime;
    Timer timer1;
    TimerTask task1;
    Handler mSuperHandler;
    private Handler mHandler2;
    private Handler mGetUserVipCouponHandler;
    private Handler mAcceptUserVipCouponHandler;


    /**
     * Controls are shown or hidden only after the media has a positive duration, so nothing
     * toggles before the video is loaded; both player types use this check.
     */
    private void setLayoutVisibility(int visibility, boolean isDisplay) {
        if (!mIsHqPlay) {
            if (player == null) {
                return;
            }
            if (0 >= player.getDuration()) {
                return;
            }
        }else {
            if (0 >= getCurrentPlayDuration()) {
                return;
            }
        }
        this.isDisplay = isDisplay;
        playerBottomLayout.setVisibility(visibility);
        mRlTitle.setVisibility(visibility);
        mImPlaySize.setVisibility(visibility);

    }


    @Override
    protected void onResume() {
        Log.v("surfaceCreated", "onResume :: ");
        super.onResume();

        // startWXTime is non-zero only while returning from the outside step; the flag is stored
        // only when at least ten seconds passed, and the time is cleared either way so it counts
        // once.
        if (startWXTime != 0) {
            if (System.currentTimeMillis() - startWXTime > 10 * 1000) {
                startWXTime = 0;
                MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("4ad_isAddWeixin" + ExamApplication.subjectParentId, true);
            } else {
                startWXTime = 0;
            }
        }
        UnlockDialogseResult();
        //注册选课广播
        registerXuankeReceiver();
    }

    /**
     * 处理解锁支付结果
     */
    private void UnlockDialogseResult() {
        if (ExamApplication.unlockDialog1 != null) {

            if(ExamApplication.mUnlockPay){
                // The flag is cleared first so the same payment result is handled only once, even
                // if onResume runs again.
                ExamApplication.mUnlockPay = false;
                ExamApplication.unlockDialog1.dismiss();
                if(ExamApplication.unlockDialog2!=null){
                    ExamApplication.unlockDialog2.dismiss();
                }
                // If the payment result arrives within ten seconds of mUnlockTime a new
                // UnlockDialog2 is shown; otherwise the first dialog is told the unlock succeeded.
                long poor = System.currentTimeMillis() - ExamApplication.mUnlockTime;
                if (poor < 10 * 1000) {
                    ExamApplication.unlockDialog2 = new UnlockDialog2(CCPlayChapterActivity.this,mHeadMasterInfo);
                    ExamApplication.unlockDialog2.show();
                } else {
                    ExamApplication.unlockDialog1.unLockSucess();
                }
            }

        }
    }

    @Override
    protected void onStop() {
        Log.v("surfaceCreated", "onStop :: " +player);
        super.onStop();
        // Pause is done only when onPause has already marked the surface as gone, so onStop never
        // pauses a player that onPause did not handle.
        if (!hasSurface) {
            if(mIsHqPlay){
                HqPlayerHolder.pause();
            }else{
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    /**
     * 设置点击播放按钮的网络条件
     */
    private void NetWorkOnStart() {
        // Without course data there is nothing to play, so a toast is shown and no player is set
        // up.
        if (mCurrentDownnloadInfo == null) {
            com.blankj.utilcode.util.ToastUtils.showShort("详情页数据异常");
            return;
        }

        if (isHqVideo(mCurrentDownnloadInfo)) {
            // An Hq video with no network can still play when its local copy is ready; only when
            // both are missing does the user get the network warning.
            if (!Utils.isNetConnected(this)&&!isHqLocalReady()) {
                Toast.makeText(this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Utils.isWifiConnect(this)) {//不是在wifi的条件下
                // With neither Wi-Fi nor mobile data connected, playback starts at once with no
                // data warning.
                if (!Utils.isDataConnect(this)) {

                    WifiPlayerBtn.setVisibility(View.GONE);
                    initPlayInfo();
                } else {//使用流量，显示提示信息
                    // On mobile data the play button waits for the user to accept data use, and
                    // the click shows the approximate video size in megabytes.
                    WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {// 设置点击播放按钮，播放视频

                        @Override
                        public void onClick(View arg0) {
                            WifiPlayerBtn.setVisibility(View.GONE);
                            initPlayInfo();
                            MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约" + getVedioSize() + "M", 1000);
                            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                        }
                    });
                    // A ready local copy uses no mobile data, so the confirmation button is
                    // skipped.
                    if(!isHqLocalReady()){
                        WifiPlayerBtn.setVisibility(View.VISIBLE);
                    }else {
                        WifiPlayerBtn.setVisibility(View.GONE);
                        initPlayInfo();
                    }

                }
            } else {
                WifiPlayerBtn.setVisibility(View.GONE);
                initPlayInfo();

            }
        } else {
            String vadioPath = MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();
            File file = new File(vadioPath);
            // A file already stored for this video plays directly, with no check on the network.
            if (!file.exists()) {// 当前视频文件不存在
                if (!Utils.isWifiConnect(this)) {//不是在wifi的条件下
                    if (!Utils.isDataConnect(this)) {

                        WifiPlayerBtn.setVisibility(View.GONE);
                        initPlayInfo();
                        playMonitor();
                        playExceptionListener();

                    } else {//使用流量，显示提示信息
                        WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {// 设置点击播放按钮，播放视频

                            @Override
                            public void onClick(View arg0) {
                                WifiPlayerBtn.setVisibility(View.GONE);

                                // If a prepared player already exists the click only resumes it,
                                // avoiding a second setup.
                                if (player == null || isPrepared == false) {
                                    initPlayInfo();
                                    playMonitor();
                                    playExceptionListener();
                                } else {
                                    player.start();
                                }

                                MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约" + getVedioSize() + "M", 1000);
                                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                            }
                        });
                        WifiPlayerBtn.setVisibility(View.VISIBLE);

                    }
                } else {
                    WifiPlayerBtn.setVisibility(View.GONE);
                    initPlayInfo();
                    playMonitor();
                    playExceptionListener();
                }
            } else {
                initPlayInfo();
                playMonitor();
                playExceptionListener();
            }

        }

    }

    private boolean isFirstOnStart = true;

    @Override
    protected void onStart() {
        Log.v("surfaceCreated", "onStart :: ");
        super.onStart();

        // The first onStart is skipped because the first start does not go through this path; only
        // later returns to the screen restart or resume playback here.
        if (isFirstOnStart) {
            isFirstOnStart = false;
            return;
        }

        if(mIsHqPlay){
            initPlayInfo();
            WifiPlayerBtn.setVisibility(View.GONE);
        }else {
            // When the surface was lost and the player still exists, playback resumes on the same
            // player; otherwise a full play setup runs again.
            if (!hasSurface) {//网络切入界面
                if (player != null) {
                    mcomplemPlayId = "";
                    player.start();
                } else {
                    initPlayInfo();
                    playMonitor();
                    playExceptionListener();

                    WifiPlayerBtn.setVisibility(View.GONE);
                }
            } else {
                initPlayInfo();
                playMonitor();
                playExceptionListener();
                WifiPlayerBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onPause :: ");
        // 保存播放进度
        try {
            if (mIsHqPlay || player != null) {
                // hasSurface is cleared here so that onStop and onStart treat the next return as
                // coming back to a paused player rather than a fresh start.
                hasSurface = false;
                // Progress is saved only once playback has started and the player is prepared, so
                // a position of 0 or one from an unprepared player never overwrites a stored
                // resume point.
                if (getCurrentPlayPosition() > 0 && isPrepared) {
                    // When mcomplemPlayId equals the current video id, the local resume time is
                    // not written; onStart clears mcomplemPlayId before resuming, so saving is
                    // enabled again.
                    if (!mcomplemPlayId.equals(mCurrentDownnloadInfo.getVideoId())) {
                        // Insert when no row exists for this video yet, otherwise update, so each
                        // video id keeps a single stored position.
                        if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
                            dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), getCurrentPlayPosition() + ""));
                        } else {
                            dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), getCurrentPlayPosition() + ""));
                        }


                    }
                    // Without a network the position in seconds is queued in the offline store;
                    // with a network it is sent at once on a background task. Both paths divide
                    // milliseconds by 1000, so 95,500 ms is stored as 95.
                    if (!Utils.isNetConnected(this)) {
                        OfflinePlayerInfo info = new OfflinePlayerInfo();
                        info.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
                        info.setCurrentPosition((int) (getCurrentPlayPosition() / 1000));
                        info.setSiteId(mCurrentDownnloadInfo.getSiteId());
                        info.setSubjectId(ExamApplication.getSubjectID());
                        info.setUserId(ExamApplication.getAccountInfo().userId);
                        DataOfflinePlayer.insertofflineData(info);
                    } else {
                        Utils.executeTask(new SavePlayProgress(mCurrentDownnloadInfo.getSiteId() + "", mCurrentDownnloadInfo.getChapterCourseId() + "", getCurrentPlayPosition() / 1000 + ""));
                    }
                }
                InfoManager.getInstance().setPlayCurrentTime((int) getCurrentPlayPosition());
                // Play state 1 means playing and 2 means paused at the moment of leaving;
                // onDestroy resets it to 0 together with a current time of 0.
                if (isPlayingNow()) {
                    InfoManager.getInstance().setPlayState(1);
                } else {
                    InfoManager.getInstance().setPlayState(2);
                }
                if(mIsHqPlay){
                    HqPlayerHolder.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saving runs before super.onPause and inside a try, so an exception while saving is
        // logged and never stops the lifecycle call.
        super.onPause();

        if (mXuanKeReceiver != null) {
            unregisterReceiver(mXuanKeReceiver);
        }


    }

    @Override
    protected void onDestroy() {
        // Unregistering from EventBus comes first so no event reaches the screen while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        Log.v("CCPlayChapterTest", "CCPlayChapterActivity onDestroy :: ");
        ExamApplication.IsShiTing = false;
        // The learning-time upload is queued before the player and timers are released; it runs on
        // another thread and reads mDuration and mCurrentDownnloadInfo.
        Utils.executeTask(new AddLearnDuantion());

        InfoManager.getInstance().setPlayState(0);
        InfoManager.getInstance().setPlayCurrentTime(0);

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (dataHelper != null) {
            dataHelper.Close();
            dataHelper = null;
        }


        // The player is released and set to null so later checks for player != null see that it is
        // gone.
        if (player != null) {
            player.release();
            player = null;
        }
        HqPlayerHolder.setListener(null);
        HqPlayerHolder.release();

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }


        // Every handler drops its pending callbacks so no message runs against the destroyed
        // screen.
        if (playerHandler != null) {
            playerHandler.removeCallbacksAndMessages(null);
        }

        if (mQipaoHandler != null) {
            mQipaoHandler.removeCallbacksAndMessages(null);
        }

        if (mSuperHandler != null) {
            mSuperHandler.removeCallbacksAndMessages(null);
        }
        if (TimerHandler != null) {
            TimerHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mHandler2 != null) {
            mHandler2.removeCallbacksAndMessages(null);
        }

        if (task1 != null) {
            task1.cancel();
        }

        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }

        if (mAcceptUserVipCouponHandler != null) {
            mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);

        }

        if (mGetUserVipCouponHandler != null) {
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }

        if (mRenWuHanlder != null) {
            mRenWuHanlder.removeCallbacksAndMessages(null);
        }

        super.onDestroy();

    }


    private class AddLearnDuantion implements Runnable {

        @Override
        public void run() {
            try {
                mTimer.cancel();
                // The reported learning time is cut by five seconds on exit, but only when it is
                // above five, so it never goes negative; for example 125 becomes 120 while 4 stays
                // 4.
                if (mDuration > 5) {//退出时减去5秒
                    mDuration -= 5;
                }
                String playUrl = getString(R.string.url_chapter_AddLearnDuantion, mCurrentDownnloadInfo.getChapterCourseId() + "", mDuration + "");
                HttpDownload mHttpDownload = new HttpDownload(playUrl);
                String content = mHttpDownload.getContent();
                // Parsing the reply as JSON makes a non-JSON response throw, which takes the catch
                // branch and still clears mDuration.
                new JSONObject(content);

                // mDuration is reset to zero whether the request succeeds or throws, so a later
                // run starts counting from nothing instead of re-sending the same seconds.
                mDuration = 0;

            } catch (Exception e) {
                mDuration = 0;
            }
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取小能图标可拖动的屏幕范围
     */
    private void initXNzhixun() {
        dm = getResources().getDisplayMetrics();

        //屏幕宽度（像素）
        screenWidth = dm.widthPixels;
        //屏幕高度（像素）
        screenHeight = dm.heightPixels - 50;//减去屏幕状态高度

    }

    /**
     * 加载小能智询图片，设置监听
     */
    private void initDragBtn() {
        ExamApplication.imageLoader.displayImage(ExamApplication.ImgUrlXiaoNeng,
                im_xiaoneng_zhixun, Utils.optionXiaoNeng);
        im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        oldX = lastX;
                        oldY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dx and dy are measured from the last move event, not from the press
                        // point, so each move shifts the icon only by the newest step.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        if (((int) event.getRawX() - lastX) == 0 && ((int) event.getRawY() - lastY) == 0) {
                            falg = false;
                        } else {
                            int left = v.getLeft() + dx;
                            int top = v.getTop() + dy;
                            int right = v.getRight() + dx;
                            int bottom = v.getBottom() + dy;
                            // Each edge is clamped while the width and height stay the same, so
                            // the icon never leaves the screen area measured in initXNzhixun.
                            if (left < 0) {
                                left = 0;
                                right = left + v.getWidth();
                            }
                            if (right > screenWidth) {
                                right = screenWidth;
                                left = right - v.getWidth();
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = top + v.getHeight();
                            }
                            if (bottom > screenHeight) {
                                bottom = screenHeight;
                                top = bottom - v.getHeight();
                            }
                            mleft = left;
                            mright = right;
                            mbottom = bottom;
                            mtop = top;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            v.layout(left, top, right, bottom);
                            falg = true;

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Both mleft and mright are 0 only when no move has happened, so a plain
                        // tap does not snap the icon.
                        if (mright == 0 && mleft == 0) {
                        } else {
                            // 松手后贴靠到较近的屏幕边缘
                            if (mright > screenWidth / 2) {
                                mright = screenWidth;
                                mleft = mright - v.getWidth();
                            } else {
                                mleft = 0;
                                mright = mleft + v.getWidth();
                            }
                            v.layout(mleft, mtop, mright, mbottom);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();

                        }
                        newX = (int) event.getRawX();
                        newY = (int) event.getRawY();
                        Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ," + "dy = " + (newY - oldY));
                        if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {

                        }
                        break;
                }
                // Returning falg consumes the touch only after a real move, so a tap without
                // movement is not claimed by this listener.
                return falg;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A result of -1 (RESULT_OK in Android) is reported to the caller whenever the user leaves
        // with Back.
        setResult(-1);
        super.onBackPressed();
    }


}
