package com.solvito.newer.tiku.chapter_activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog2;
import com.solvito.newer.tiku.tools.TU_StudyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.player.HqPlayerHolder;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
    private DWIjkMediaPlayer player;
    private int drmServerPort;
    private SurfaceHolder surfaceHolder;
    private TimerTask timerTask;
    private SeekBar skbProgress;
    private TextView playDuration;
    private Handler playerHandler;
    private boolean isPrepared;
    private boolean isOnCreate;
    private TU_StudyDialog tu_studyDialog;
    private ProgressBar mProgressWaiting;
    private DownloadInfo mCurrentDownnloadInfo;
    private Context mContext;
    private ArrayList<Fragment> list = null;
    private boolean mIsVipZone = false;
    private XieYiRWDialog mXieYiRWDialog;
    private ChapterAuditionDialog mChapterAuditionDialog;
    private TextView mianfei_study;
    private TextView dandu_buy;
    private boolean isFirstShiTing;
    private boolean isShowAuditonDialog;
    private ChapterAuditionDialog2 mChapterAuditionDialog2;
    private ChapterAuditionNoVipDialog mChapterAuditionNoVipDialog;
    private ChapterAuditionNoVipDialog2 mChapterAuditionNoVipDialog2;
    private TextView liji_buy;
    Handler mSuperHandler;
    private boolean isAdShow_ad2;
    HashMap<String,Object> hashMap;

    private View mVipZoneTeacher;
    private TextView mVipTeacherName;
    private TextView mVipTeacherDesc;
    private TextView mTeacherGroupName;
    private ImageView mImageTeacherPortrait;
    private String vipTeacherName;
    private String vipTeacherDesc;
    private String imageTeacherPortrait; // 头像路径
    private String HeadMasterSubjectParentName;
    private boolean mIsHqPlay;
    private final HqPlayerHolder.IVideoListener mHqVideoListener;

    /**
     * Hq path setup. isPrepared is cleared before the holder is prepared so timer ticks are
     * ignored until the new source reports readiness.
     */
    private void initHqPlayInfo() {
        mProgressWaiting.setVisibility(View.VISIBLE);
        isPrepared = false;
        HqPlayerHolder.prepare(this);
        HqPlayerHolder.setListener(mHqVideoListener);
        // The surface is handed over only when one exists and is still valid; otherwise the holder
        // is left without a surface at this point.
        Surface surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
        if (surface != null && surface.isValid()) {
            HqPlayerHolder.setSurface(surface);
        }
        HqPlayerHolder.setRate(1.0f);
        playHqSource();
    }

    /**
     * Prefers the downloaded Hq m3u8 file, then the online Hq URL. With neither, the spinner is
     * hidden and the user is told to go back. isOnCreate is cleared only when a play call is
     * actually made.
     */
    private void playHqSource() {
        try {
            String title = mCurrentDownnloadInfo.getName();
            if (isHqLocalReady()) {
                File localFile = MediaUtil.getHqLocalM3u8File(mCurrentDownnloadInfo.getVideoId());
                isOnCreate = false;
                HqPlayerHolder.playLocal(localFile.getAbsolutePath(), title);
            } else if (!TextUtils.isEmpty(mCurrentDownnloadInfo.getHqVideoUrl())) {
                isOnCreate = false;
                HqPlayerHolder.playOnline(mCurrentDownnloadInfo.getHqVideoUrl(), title);
            } else {
                LogUtil.print("CCPlayChapterActivity..player", "环球播放异常: 地址为空");
                mProgressWaiting.setVisibility(View.GONE);
                Toast.makeText(this, "视频地址获取失败，请返回重试", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.print("CCPlayChapterActivity..player", "环球播放异常: " + e);
            mProgressWaiting.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between the Hq holder and a fresh DW player. mIsHqPlay is set here and routes every
     * later tick, pause and seek.
     */
    private void initPlayInfo() {
        if (isHqVideo(mCurrentDownnloadInfo)) {
            mIsHqPlay = true;
            initHqPlayInfo();
            return;
        }
        mIsHqPlay = false;
        // The previous player is released before a new one is created, so two native players never
        // share the surface.
        if (player != null) {
            player.release();
        }

        // 加载过程中显示等待图标
        mProgressWaiting.setVisibility(View.VISIBLE);

        isPrepared = false;
        player = new DWIjkMediaPlayer();
        player.reset();

        // Display and stream setup failures are only logged; listeners and the DRM port are still
        // attached afterwards.
        try {
            player.setDisplay(surfaceHolder);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setDRMServerPort(drmServerPort);

        // The player is fully built even when there is no current item, but nothing is queued and
        // the spinner stays visible.
        if (mCurrentDownnloadInfo == null) {
            Log.v("DownloadChapterService", "initPlayInfo null");
            return;
        }

        playDRMVideo();
    }

    /**
     * Plays the local DW file when it exists, otherwise streams by video id. Reading the local
     * file requires MANAGE_EXTERNAL_STORAGE, so when that is missing an explanation dialog is
     * shown first.
     */
    private void playDRMVideo() {
        if (mIsHqPlay) {
            playHqSource();
            return;
        }

        try {
            // 视频ID
            String videoId = mCurrentDownnloadInfo.getVideoId();
            final String playPath = MediaUtil.getVadioFile(videoId).getAbsolutePath();
            if (!new File(playPath).exists()) {
                // 本地文件不存在时，通过视频id在线播放
                isOnCreate = false;
                player.setVideoPlayInfo(mCurrentDownnloadInfo.getVideoId(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY",
                        "", this);
                player.prepareAsync();
            } else {
                if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    playLocal(playPath);
                } else {
                    // Any earlier explanation dialog is dismissed before it is replaced, so only
                    // one is on screen.
                    if (mXieYiRWDialog != null && mXieYiRWDialog.isShowing()) {
                        mXieYiRWDialog.dismiss();
                    }
                    mXieYiRWDialog = new XieYiRWDialog(this, "播放本地视频", new XieYiRWDialog.Listener() {
                        @Override
                        public void submit() {
                            XXPermissions.with(CCPlayChapterActivity.this) //申请存储权限
                                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // Local playback starts only when every requested
                                            // permission was granted; a partial grant shows a
                                            // toast and plays nothing.
                                            if (all) {
                                                try {
                                                    playLocal(playPath);
                                                } catch (Exception ee) {
                                                    LogUtil.print("CCPlayChapterActivity..player", "获取权限失败: " + ee);
                                                }
                                            } else {
                                                ToastUtils.showToast(CCPlayChapterActivity.this, "获取部分权限成功，但部分权限未正常授予", 0);
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            XieYiRWDialog xieYiRWDialog = new XieYiRWDialog(CCPlayChapterActivity.this,
                                                    "被永久拒绝授权，请手动授予媒体存储权限",
                                                    new XieYiRWDialog.Listener() {
                                                        @Override
                                                        public void submit() {
                                                            XXPermissions.startPermissionActivity(CCPlayChapterActivity.this, permissions);
                                                        }
                                                    });
                                            xieYiRWDialog.show();
                                        }
                                    });
                        }
                    });
                    mXieYiRWDialog.show();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e("player error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("player error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("player error", "illegal", e);
        }
    }

    /**
     * Local playback always builds a new player, because this can run later from the permission
     * callback, after the earlier player was configured for a different path.
     */
    private void playLocal(final String playPath) {
        try {
            Log.v("progress", "isOnCreate == " + isOnCreate);
            if (player != null) {
                player.release();
            }
            isPrepared = false;
            player = new DWIjkMediaPlayer();
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDisplay(surfaceHolder);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            isOnCreate = false;
            player.setOfflineVideoPath(playPath, this);
        } catch (IOException e) {
            LogUtil.throwable("CCPlayChapterActivity..player", "playLocal IOException: ", e);
            e.printStackTrace();
        }
        // prepareAsync runs even when setting the path threw IOException; readiness is reported
        // through onPrepared.
        player.prepareAsync();
    }

    private void initPlayHander() {
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // A tick is handled when either the DW player exists or the Hq holder is in use;
                // in Hq mode player can be null, so position and duration must come through the
                // helpers rather than from player directly.
                if (player != null || mIsHqPlay) {
                    if (!isPrepared) {
                        return;
                    }

                    long position = getCurrentPlayPosition();
                    long durationTime = getCurrentPlayDuration();

                    if (durationTime > 0) {
                        // Scales playback position onto the seek bar range; with max 1000,
                        // position 30000 ms and duration 120000 ms give 250. Multiplying before
                        // dividing keeps precision, and durationTime > 0 is checked first so this
                        // never divides by zero.
                        long pos = skbProgress.getMax() * position / durationTime;

                        playDuration.setText(ParamsUtil.millsecondsToStr((int) getCurrentPlayPosition()));

                        // The trial rules apply only in trial mode. Members with a subject config
                        // get ChapterAuditionDialog2 and have two buttons hidden; everyone else
                        // gets the NoVip variant and has liji_buy hidden.
                        if (ExamApplication.IsShiTing) {
                            if (ExamApplication.VipPrivilege != null
                                    && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                                if (isShowAuditonDialog
                                        && getCurrentPlayPosition() / 1000 >= ExamApplication.mChapterShiTingInfo.TrialLimitLength) {
                                    isShowAuditonDialog = false;
                                    pausePlay();
                                    if (mChapterAuditionDialog != null) {
                                        mChapterAuditionDialog.dismiss();
                                    }
                                    mianfei_study.setVisibility(View.GONE);
                                    dandu_buy.setVisibility(View.GONE);
                                    mChapterAuditionDialog2 = new ChapterAuditionDialog2(
                                            CCPlayChapterActivity.this,
                                            new ChapterAuditionDialog2.Listener() {

                                                @Override
                                                public void goToBuy() {
                                                    TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            Intent it = new Intent(mContext, SecurePayInfo2Activity.class);
                                                            it.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                                            it.putExtra("chapterType", true);
                                                            it.putExtra("Channel", 50);
                                                            it.putExtra("NoticeId", -1);
                                                            it.putExtra("SourceType", 1);
                                                            Utils.executeTask(new StatisticRunnable(mContext,
                                                                    50,
                                                                    -1, 3, 1));
                                                            // Request code 273 marks the return from the payment
                                                            // screen. The refresh flags make the video, handout
                                                            // and exercise screens reload after a purchase.
                                                            startActivityForResult(it, 273);
                                                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                                            ExamApplication.goRefreshVedio = true;
                                                            ExamApplication.goRefreshHandout = true;
                                                            ExamApplication.goRefreshSyncExercise = true;
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void reSee() {
                                                    // Replaying re-arms the trial check and restarts
                                                    // from zero, so the limit dialog appears again when
                                                    // playback next crosses the limit.
                                                    isShowAuditonDialog = true;
                                                    isFirstShiTing = true;
                                                    seekToPlay(0);
                                                    resumePlay();
                                                    mianfei_study.setVisibility(View.VISIBLE);
                                                    dandu_buy.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void close() {
                                                    finish();
                                                }

                                            });
                                    mChapterAuditionDialog2.show();
                                }
                            } else {
                                if (isShowAuditonDialog
                                        && getCurrentPlayPosition() / 1000 >= ExamApplication.mChapterShiTingInfo.TrialLimitLength) {
                                    isShowAuditonDialog = false;
                                    pausePlay();
                                    if (mChapterAuditionNoVipDialog != null) {
                                        mChapterAuditionNoVipDialog.dismiss();
                                    }
                                    liji_buy.setVisibility(View.GONE);
                                    mChapterAuditionNoVipDialog2 = new ChapterAuditionNoVipDialog2(
                                            CCPlayChapterActivity.this,
                                            new ChapterAuditionNoVipDialog2.Listener() {

                                                @Override
                                                public void goToBuy() {
                                                    TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            Intent it = new Intent(mContext, SecurePayInfo2Activity.class);
                                                            it.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
                                                            it.putExtra("chapterType", true);
                                                            it.putExtra("Channel", 50);
                                                            it.putExtra("NoticeId", -1);
                                                            it.putExtra("SourceType", 1);
                                                            Utils.executeTask(new StatisticRunnable(mContext,
                                                                    50,
                                                                    -1, 3, 1));
                                                            startActivityForResult(it, 273);
                                                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                                            ExamApplication.goRefreshVedio = true;
                                                            ExamApplication.goRefreshHandout = true;
                                                            ExamApplication.goRefreshSyncExercise = true;

                                                        }
                                                    });

                                                }

                                                @Override
                                                public void reSee() {
                                                    isShowAuditonDialog = true;
                                                    isFirstShiTing = true;
                                                    seekToPlay(0);
                                                    resumePlay();
                                                    liji_buy.setVisibility(View.VISIBLE);

                                                }

                                                @Override
                                                public void close() {
                                                    finish();
                                                }

                                            });
                                    mChapterAuditionNoVipDialog2.show();
                                }
                            }
                        }

                        skbProgress.setProgress((int) pos);

                        if (ExamApplication.getAccountInfo().isTourist
                                && getCurrentPlayPosition() / 1000 > 15) {
                            if (mIsHqPlay) {
                                HqPlayerHolder.pause();
                            } else {
                                // The DW player is stopped and reset rather than paused, so
                                // continuing needs a fresh prepare; the Hq branch only pauses.
                                player.stop();
                                player.reset();
                            }
                            mProgressWaiting.setVisibility(View.VISIBLE);
                            isPrepared = false;
                            // The dialog is built only on the first stop and reused afterwards;
                            // its callback closes the activity.
                            if (tu_studyDialog == null) {
                                tu_studyDialog = new TU_StudyDialog(CCPlayChapterActivity.this,
                                        3, 2, 6, 1, new TU_StudyDialog.Listener() {

                                    @Override
                                    public void finish1() {
                                        finish();
                                    }

                                });
                            }
                        }
                        if (hashMap != null
                                && hashMap.containsKey("top2")
                                && ((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0) {
                            // AheadEnd is read in minutes from the first "top2" entry. With
                            // AheadEnd 2, the ad message fires once the remaining time drops to
                            // 120000 ms or less, and isAdShow_ad2 keeps it to one send per
                            // activity.
                            int min = ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).AheadEnd;
                            if (getCurrentPlayDuration() - getCurrentPlayPosition() <= min * 60 * 1000
                                    && !isAdShow_ad2) {
                                // Message 4 goes to mSuperHandler, which handles the ad display.
                                mSuperHandler.sendEmptyMessage(4);
                                isAdShow_ad2 = true;
                            }
                        }
                    }

                }
            }
        };
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Ticks arriving before the player is prepared are dropped here, so the handler
                // only ever receives messages while a source is ready; the handler checks
                // isPrepared again because a release can reset it between posting and handling.
                if (!isPrepared) {
                    return;
                }

                playerHandler.sendEmptyMessage(0);
            }
        };

    }

    /**
     * Teacher details come from intent extras and are shown only in the VIP zone; views are looked
     * up here, so they are bound only when the panel is visible.
     */
    private void refreshVipZoneLayout() {
        if (mIsVipZone) {
            vipTeacherName = getIntent().getStringExtra("vipTeacherName");
            vipTeacherDesc = getIntent().getStringExtra("vipTeacherDesc");
            imageTeacherPortrait = getIntent().getStringExtra("imageTeacherPortrait");
            HeadMasterSubjectParentName = getIntent().getStringExtra("HeadMasterSubjectParentName");
            mVipZoneTeacher.setVisibility(View.VISIBLE);
            mVipTeacherName = (TextView) findViewById(R.id.text_teacher_name);
            mVipTeacherDesc = (TextView) findViewById(R.id.text_vip_teacher_desc);
            mTeacherGroupName = (TextView) findViewById(R.id.text_teacher_group_name);
            mImageTeacherPortrait = (ImageView) findViewById(R.id.teacher_portrait);

            mVipTeacherName.setText(vipTeacherName);
            mVipTeacherDesc.setText(vipTeacherDesc);
            mTeacherGroupName.setText(HeadMasterSubjectParentName);
            ExamApplication.imageLoader.displayImage(imageTeacherPortrait,
                    mImageTeacherPortrait, Utils.optionNewHead);
        } else {
            mVipZoneTeacher.setVisibility(View.GONE);
        }
    }

}
