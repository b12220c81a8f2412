package com.solvito.newer.tiku.chapter_activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapterFull;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.player.HqPlayerHolder;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    private Timer mTimer;

    private ImageView mSpeedIcon;
    private TextView mSpeedText;
    private TextView mSpeedText2;
    private boolean BscreenBig = false;
    private DWIjkMediaPlayer player;
    private Handler playerHandler;
    private ProgressBar mProgressWaiting;
    private SeekBar skbProgress;
    private TextView videoDuration;
    private MyDialog mMyDialog;
    private String mcomplemPlayId = "";
    private DownloadInfo mCurrentDownnloadInfo;

    /**
     * 是否准备就绪
     */
    private boolean isPrepared;

    private List<TreeElementInfo> mList;
    private ChapterInnerTreeAdapterFull mTreeViewAdapter;
    private ListView mMyListView;

    private final int Success = 273;
    private final int Failed = 546;
    CurrentLocation location = null;
    protected List<TreeElementInfo> treeElementList0;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // The list is copied twice: treeElementList0 keeps its own copy, while mList is
            // cleared and refilled in place so an adapter already holding mList keeps the same
            // list object.
            if (msg.what == Success) {
                List<TreeElementInfo> list = (List<TreeElementInfo>) msg.obj;
                treeElementList0 = new ArrayList<TreeElementInfo>();
                for (int i = 0; i < list.size(); i++) {
                    treeElementList0.add(list.get(i));
                }
                if (mList != null) {
                    mList.clear();
                } else {
                    mList = new ArrayList<TreeElementInfo>();
                }
                mList.addAll(list);
                if (mTreeViewAdapter == null) {
                    mTreeViewAdapter = new ChapterInnerTreeAdapterFull(CCPlayChapterActivity.this, mList, true);
                }
                mTreeViewAdapter.setList(mList, true);
                if (location != null) {
                    // location.index is a comma-separated path. The first entry is expanded as is.
                    // The second is shifted by the first entry plus one. For example, "2,3"
                    // expands row 2 and then row 3 + 2 + 1 = 6.
                    if (!location.index.equals("")) {
                        String[] index = location.index.split(",");
                        for (int i = 0; i < index.length; i++) {
                            int x = 0;
                            int a = Integer.parseInt(index[i]);
                            if (i == 1) {
                                x = Integer.parseInt(index[0]);
                                x += 1;
                            }
                            notifyExapanded(mList, a + x);

                        }
                    }
                    // Every match calls setSelection, so the last row whose ExamSiteId equals
                    // ExamApplication.examidchapter is the one left selected.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getExamSiteId() == ExamApplication.examidchapter) {
                            mMyListView.setSelection(i);
                        }
                    }
                }
                mTreeViewAdapter.notifyDataSetChanged();
            }
        }
    };

    private String currentUrl = "";
    private String curentHeadoutId = "0";
    private boolean mIsHqPlay = false;
    /**
     * Listener for the Hq player. Preparation, error, buffering and completion drive the waiting
     * spinner, the error layout and isPrepared.
     */
    private final HqPlayerHolder.IVideoListener mHqVideoListener = new HqPlayerHolder.IVideoListener() {
        @Override
        public void onPrepared() {
            // Playback of the other manager is paused first so two players do not play at once.
            KaoBaPlayManager.pause();
            //开启进度定时器
            mTimer = createTimer();

            isPrepared = true;

            mProgressWaiting.setVisibility(View.GONE);
            setLayoutVisibility(View.GONE, false);
            mcomplemPlayId = "";

            resumePlay();
            // A stored play state of 2 keeps the video paused after it resumes on preparation.
            if (InfoManager.getInstance().getPlayState() == 2) {
                pausePlay();
            }
            videoDuration.setText(ParamsUtil.millsecondsToStr((int) getCurrentPlayDuration()));
            // On the first preparation during an audition the saved position is not restored.
            // Afterwards, the saved time is applied only when it is below the duration, so a stale
            // position past the end is ignored.
            if (ExamApplication.IsShiTing && isFirstShiTing) {//试听首次准备好时不复位播放进度


                isFirstShiTing = false;

            } else {

                //添加播放记录处理复位播放
                if (InfoManager.getInstance().getPlayCurrentTime() < getCurrentPlayDuration()) {

                    seekToPlay(InfoManager.getInstance().getPlayCurrentTime());

                }

            }

            // Message 0 is sent to playerHandler once the player is ready and the duration is
            // known.
            playerHandler.sendEmptyMessage(0);
        }

        @Override
        public boolean onError(int what, int extra) {
            LogUtil.print("CCPlayChapterActivity..player", "Hq onError what=" + what + ",extra=" + extra);
            isPrepared = false;
            mProgressWaiting.setVisibility(View.GONE);
            mNetWorkErro.setVisibility(View.VISIBLE);
            // Returning true marks the error as handled. The network-error layout is shown and
            // isPrepared is cleared, which disables gestures.
            return true;
        }

        @Override
        public void onCompletion() {
            handlePlayCompletion();
        }

        @Override
        public void onBufferStart() {
            mProgressWaiting.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferEnd() {
            mProgressWaiting.setVisibility(View.GONE);
        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }
    };
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // Only IllegalStateException from a seek on a player in the wrong state is caught;
                // tracking is recorded either way.
                Log.v("progress", "onStopTrackingTouch == " + progress);
                if (mIsHqPlay) {
                    if (Utils.isNetConnected(CCPlayChapterActivity.this) || isHqLocalReady()) {
                        seekToPlay(progress);
                    } else {
                        Toast.makeText(CCPlayChapterActivity.this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without a network, a seek is still allowed when the downloaded file for the
                    // current video exists on disk.
                    if (Utils.isNetConnected(CCPlayChapterActivity.this) || new File(
                            MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId()).getAbsolutePath()).exists()) {
                        player.seekTo(progress);
                    } else {
                        Toast.makeText(CCPlayChapterActivity.this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
                    }
                }


            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick((SeekBar) seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            if (mIsHqPlay || player != null) {
                // This maps the bar position to milliseconds. For example, with a max of 100, p =
                // 25 and a 600000 ms duration, progress becomes 150000. The value is only stored
                // here; the seek happens when the touch is released.
                progress = (int) (p * getCurrentPlayDuration() / skbProgress.getMax());
                Log.v("progress", "onProgressChanged == " + progress);
            }

        }
    };

    private boolean isDisplay = false;

    private RelativeLayout mVolumeLayout;
    private RelativeLayout mBrightnessLayout;
    private RelativeLayout mSpeedLayout;
    private ProgressBar mProgressBar3;

    private int screenWidth = 0;
    private int screenHeight = 0;

    private GestureDetector mGestureDetector;
    private boolean falg = false;
    private final int INIT_NUM = 0;
    private final int INTI_HEIGHT_NUM = 50;
    private LinearLayout mNetWorkErro;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            // Gestures are ignored until the player reports it is prepared, so there are no seeks
            // or volume changes against an unprepared player.
            if (!isPrepared) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return mGestureDetector.onTouchEvent(event);
            } else {
                if (mIsScoll) {
                    mIsScoll = false;
                    // 判断是否是屏幕亮度调整
                    if (isBrightnessScroll) {
                        isBrightnessScroll = false;
                        mBrightnessLayout.setVisibility(View.GONE);
                    }
                    // 判断是否是声音调整
                    else if (isVolumeScroll) {
                        isVolumeScroll = false;
                        mVolumeLayout.setVisibility(View.GONE);
                    }
                    //判断是否是快进快退
                    else if (isForwardScroll) {
                        isForwardScroll = false;
                        // GestureDetector reports distanceX as previous minus current position. A
                        // drag to the right therefore builds a negative sum, and subtracting
                        // offset moves playback forward. At 30 ms per pixel, mDistanceX = -100
                        // gives offset -3000, so playback moves 3 seconds ahead. The target is
                        // clamped to the range 0 to duration.
                        int offset = mDistanceX * mScollRate;
                        if (getCurrentPlayPosition() - offset > getCurrentPlayDuration()) {
                            seekToPlay((int) getCurrentPlayDuration());
                        } else if (getCurrentPlayPosition() - offset < 0) {
                            seekToPlay(0);
                        } else {
                            seekToPlay((int) (getCurrentPlayPosition() - offset));

                        }
                        mSpeedLayout.setVisibility(View.GONE);
                    }
                    // The accumulated drag is reset so the next gesture starts from zero; onDown
                    // resets it as well.
                    mDistanceX = 0;

                    // After a scroll ends, the UP event is not passed to the detector, so the
                    // release does not also count as a tap that toggles the controls.
                    return false;
                } else {
                    return mGestureDetector.onTouchEvent(event);
                }

            }
        }
    };

    private int mScollRate = 30;
    private boolean mIsScoll = false;
    private boolean isVolumeScroll = false;
    private boolean isBrightnessScroll = false;
    private boolean isForwardScroll = false;

    private int mDistanceX = 0;

    /**
     * 手势事件
     */
    GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            mIsScoll = false;
            isForwardScroll = false;
            isVolumeScroll = false;
            isBrightnessScroll = false;
            mDistanceX = 0;
            return super.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
                if (isDisplay) {
                    setLayoutVisibility(View.GONE, false);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            if (isVolumeScroll) {
                if (distanceY < 0) {
                    // distanceY is negative when the finger moves down, so downward drags lower
                    // the volume and upward drags raise it.
                    minusSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                } else {
                    addSystemVolume((int) distanceY);
                    mVolumeLayout.setVisibility(View.VISIBLE);
                }
            } else if (isBrightnessScroll) {

            } else if (isForwardScroll) {
                mDistanceX = mDistanceX + (int) distanceX;
                // A negative distance is a rightward drag, shown with the forward icon. A positive
                // distance is a leftward drag, shown with the rewind icon. A zero distance leaves
                // the icon unchanged.
                if (distanceX < 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
                } else if (distanceX > 0) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
                }

                // This preview uses the same offset and clamping as the seek done on ACTION_UP, so
                // the time shown matches where playback will land.
                int offset = mDistanceX * mScollRate;
                long totalDuration = getCurrentPlayDuration();
                long currentTime = getCurrentPlayPosition();
                mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr((int) totalDuration));
                if (currentTime - offset > totalDuration) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr((int) totalDuration));
                    mProgressBar3.setProgress(100);
                } else if (currentTime - offset < 0) {
                    mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
                    mProgressBar3.setProgress(0);
                } else {
                    mSpeedText.setText("" + ParamsUtil.millsecondsToStr((int) (currentTime
                            - offset)));
                    // The bar shows a percentage. For example, 150000 of 600000 ms gives 25.
                    mProgressBar3
                            .setProgress((int) ((currentTime - offset)
                                    * 100.0 / totalDuration));
                }

            } else {
                // The first scroll of a gesture fixes its mode until the next onDown. A mostly
                // horizontal drag seeks. A vertical drag on the left half changes volume, and on
                // the right half it selects brightness. e1 can be null, in which case no vertical
                // mode is chosen.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    isForwardScroll = true;
                    isVolumeScroll = false;
                    isBrightnessScroll = false;
                } else if (e1 != null) {
                    if (e1.getX() < UiUtil.getScreenWidth() / 2) {
                        //左边滑动 声音
                        isForwardScroll = false;
                        isVolumeScroll = true;
                        isBrightnessScroll = false;
                    } else {
                        isForwardScroll = false;
                        isVolumeScroll = false;
                        isBrightnessScroll = true;
                    }
                }
            }
            mIsScoll = true;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    };

    private int mDuration = 0;
    private int mSpeed = 1;

    HashMap<String, Object> hashMap;
    private boolean mPraisePay = false;
    private long mPariseTime = 0;


    Handler TimerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Each tick with what 0 adds mSpeed to mDuration, so the count grows faster at
                // higher playback speed.
                mDuration += mSpeed;
            }
        }
    };



    private long startWXTime = 0;


    Timer timer1 = new Timer();
    /**
     * TimerTask runs on the Timer's background thread, so it only posts message 3 and showAd runs
     * on the handler's thread.
     */
    TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            mSuperHandler.sendEmptyMessage(3);
        }
    };

    Handler mSuperHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (hashMap.containsKey("top1")) {
                        if (((ArrayList) hashMap.get("top1")).size() > 0) {
                            if (timer1 != null) {
                                int afterTime = ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).AfterBegin;
                                // AfterBegin is in minutes. For example, 5 schedules the ad after
                                // 5 * 60 * 1000 = 300000 ms. The ad is only scheduled when "top1"
                                // holds at least one entry.
                                timer1.schedule(task1, afterTime * 60 * 1000);
                            }

                        }
                    }
                    break;
                case 3:
                    // Ads are shown only when BscreenBig is false.
                    if(!BscreenBig){

                        showAd();
                    }
                    break;
                case 4:
                    if(!BscreenBig){

                        showAd2();
                    }
                    break;
            }
        }
    };

    private boolean isAdShow_ad2 = false;
    public boolean isAdShow = false;
    private boolean isShow = false;

    private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();

    private Handler mHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {


                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // Dialogs are created only while the activity is not finishing, so no window
                    // is attached to an activity being torn down.
                    if (!isFinishing()) {
                        HeadMasterQrCodeDialog mHeadMasterQrDialog = new HeadMasterQrCodeDialog(CCPlayChapterActivity.this);
                        mHeadMasterQrDialog.show();
                    }
                    break;

                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    //复制到剪切板
                    WeChatStatisticsUtils.getInstence().execute(CCPlayChapterActivity.this, 19, 1);
                    // The WeChat id of mHeadMasterInfo1 is placed on the clipboard before the
                    // dialog is shown.
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(mHeadMasterInfo1.weChat);

                    if (!isFinishing()) {
                        // The toast title and button come from the first "top1" entry, so this
                        // branch expects hashMap to hold a non-empty "top1" list.
                        AddWeiXinReportDialog dialog = new AddWeiXinReportDialog(CCPlayChapterActivity.this, mHeadMasterInfo1,
                                ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastTitle,
                                ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).ToastButton, 19, new AddWeiXinReportDialog.Listener() {
                            @Override
                            public void onAddWeiXin() {
                                callback(19);
                            }
                        });
                    }

                    break;
            }
        }

    };

    private boolean isFirstShiTing = true;
    private boolean isShowAuditonDialog = true;

    private Handler mGetUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };


    /**
     * 是否点击购买
     */
    private boolean isClickBuy = false;
    private boolean isHasVipCoupon = false;
    private int MinPayPrice;
    private int CouponPrice;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle;
    private Handler mAcceptUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Both results set isAcceptUserVipCoupon. Result 1 opens the upgrade dialog,
                    // whose back action opens the membership page with privilege 19 and source 38.
                    // Result 2 calls back2.
                    isAcceptUserVipCoupon = true;
                    new VipShengJiDialog(CCPlayChapterActivity.this, MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, 4, new VipShengJiDialog.Listener() {
                        @Override
                        public void back() {
                            Intent intent = new Intent(CCPlayChapterActivity.this, MemberActivityNew.class);
                            intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
                            intent.putExtra("current4_price_p_flag", 3);
                            intent.putExtra("source", 38);
                            startActivity(intent);
                        }
                    }).show();
                    break;
                case 2:
                    isAcceptUserVipCoupon = true;
                    back2();
                    break;
            }
        }
    };
    private boolean isAcceptUserVipCoupon = false;






}
