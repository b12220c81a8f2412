/*
 * Holds one process-wide media player and the item list in static fields, and reports each state
 * change by posting KaoBaEventBusMsg codes on the default EventBus. Callers set sKaoBaPlayLists,
 * sKaoBaPositon and sKaoBaPlayInfo, then call initDialog. It picks the CC id to stream from the
 * item's privilege and lock state, then reuses or rebuilds the player and prepares it
 * asynchronously. Preparation starts playback, and completion either advances through playNext or
 * posts a stop event. pause, start and release act on the same shared player.
 */
package com.solvito.newer.tiku.util;

import android.widget.Toast;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.bokecc.sdk.mobile.play.MediaMode;
import com.bokecc.sdk.mobile.play.OnPlayModeListener;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.KaoBaListContentInfo;
import com.solvito.tiku.chapter.util.CCUtil;
import com.solvito.tiku.info.KaoBaListHeadInfo;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.VipUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class KaoBaPlayManager {
    public static DWIjkMediaPlayer sKaoBaPlayer;
    public static String sKaoBaTitle = "全部";
    /**
     * -1 means no item is loaded; initPlayInfo compares this with the new item's Id to decide
     * whether the current player can simply resume.
     */
    public static int sKaoBaCurrentId = -1;
    /**
     * Id actually handed to the player, set by initDialog1; it can differ from sKaoBaPlayInfo.CcId
     * for label-3 and locked label-2 items.
     */
    public static String CCID;
    public static KaoBaListContentInfo sKaoBaPlayInfo;
    public static int sKaoBaPositon;
    public static ArrayList<KaoBaListContentInfo> sKaoBaPlayLists;
    /**
     * True only between onPrepared and the next completion, error or item change; start() does
     * nothing while it is false.
     */
    public static boolean isPrepared = false;
    public static boolean isKaoBaFloat = false;
    public static boolean ishasFocus;
    /**
     * Speed index read by playDRMVideo: 1 is 0.75x, 2 is 1.0x, 3 is 1.25x, 4 is 1.5x, any other
     * value 1.0x.
     */
    public static int mKaoBaPlaySpeed = 2;
    public static int sKaoBaCurrentTitleId;

    public static int AudioVedio = 1;
    public static ArrayList<KaoBaListHeadInfo> sKaobaHeadList;
    public static ArrayList<KaoBaListContentInfo> sAllList;

    public static void initDialog() {
            // Requires sKaoBaPlayInfo to be set, and CCID must be chosen before goPlay because
            // playDRMVideo reads it.
            initDialog1();
            goPlay();
    }

    public static void initDialog1() {
        // Branches are tested in order, so privilege 41 overrides the label. For example, a Lable
        // 3 item with privilege 41 plays its own CcId and posts 67; without that privilege it gets
        // a fixed id and code 6.
        if (VipUtils.hasPrivilege(41)) {
            CCID = sKaoBaPlayInfo.CcId;
            EventBus.getDefault().post(new KaoBaEventBusMsg(67, 1, "", ""));
        } else if (sKaoBaPlayInfo.Lable == 1) {
            CCID = sKaoBaPlayInfo.CcId;
            EventBus.getDefault().post(new KaoBaEventBusMsg(67, 1, "", ""));
        } else if (sKaoBaPlayInfo.Lable == 3) {
            CCID = "758510E406F30A347E6C9CEE8B422289";
            EventBus.getDefault().post(new KaoBaEventBusMsg(6, 1, "", ""));
        } else if (sKaoBaPlayInfo.Lable == 2) {
            // An IsLock outside -1, 0 and 1 matches no branch, leaving CCID at its previous value
            // and posting nothing.
            if (sKaoBaPlayInfo.IsLock == -1 || sKaoBaPlayInfo.IsLock == 0) {
                CCID = sKaoBaPlayInfo.CcId;
                EventBus.getDefault().post(new KaoBaEventBusMsg(67, 1, "", ""));
            } else if (sKaoBaPlayInfo.IsLock == 1) {
                CCID = "758510E406F30A34FC9558351D509E7C";
                EventBus.getDefault().post(new KaoBaEventBusMsg(7, 1, "", ""));
            }
        } else {
            CCID = sKaoBaPlayInfo.CcId;
            EventBus.getDefault().post(new KaoBaEventBusMsg(67, 1, "", ""));
        }
    }

    private static void goPlay() {
        initPlayInfo();
    }

    private static void initPlayInfo() {
        if (sKaoBaPlayer != null) {
            // The same item is already prepared, so it resumes without re-preparing and returns
            // early, which keeps the listeners below from being registered again.
            if (sKaoBaCurrentId == sKaoBaPlayInfo.Id && isPrepared) {
                isPrepared = true;
                if (sKaoBaPlayer.isPlaying()) {
                    sKaoBaPlayer.start();
                    EventBus.getDefault().post(new KaoBaEventBusMsg(2, 1, "", ""));
                    return;

                } else {
                    sKaoBaPlayer.start();
                    EventBus.getDefault().post(new KaoBaEventBusMsg(2, 1, "", ""));
                    return;

                }
            } else {
                // A different item or an unprepared player: the old instance is released and
                // replaced, and code 1000 is posted, which the first-creation branch below does
                // not do.
                sKaoBaPlayer.release();
                isPrepared = false;
                sKaoBaPlayer = new DWIjkMediaPlayer();
                sKaoBaPlayer.reset();
                EventBus.getDefault().post(new KaoBaEventBusMsg(1000, 1, "", ""));
            }
        } else {
            isPrepared = false;
            sKaoBaPlayer = new DWIjkMediaPlayer();
            sKaoBaPlayer.reset();
        }
        try {
            sKaoBaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded before preparation finishes, so another call for this Id rebuilds the player
        // again until onPrepared sets isPrepared.
        sKaoBaCurrentId = sKaoBaPlayInfo.Id;
        sKaoBaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                isPrepared = true;
                sKaoBaPlayer.start();
                EventBus.getDefault().post(new KaoBaEventBusMsg(2, 1, "", ""));

            }
        });
        sKaoBaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                EventBus.getDefault().post(new KaoBaEventBusMsg(3, percent, "", ""));

            }
        });

        // The prepared and buffering listeners are attached before prepareAsync runs inside
        // playDRMVideo, so they are in place when preparation finishes.
        playDRMVideo();

        playMonitor();
        playExceptionListener();

    }

    private static void playDRMVideo() {
        try {
            // Does nothing when the item's own CcId is empty, even if initDialog1 chose a fixed
            // CCID. Only these three exception types are caught; any other propagates to the
            // caller.
            if (!TextUtils.isEmpty(sKaoBaPlayInfo.CcId)) {
                float speed = 1.0f;
                // For example, mKaoBaPlaySpeed 3 gives 1.25f, and an unlisted value keeps 1.0f.
                switch (mKaoBaPlaySpeed) {
                    case 2:
                        speed = 1.0f;
                        break;
                    case 1:
                        speed = 0.75f;
                        break;
                    case 3:
                        speed = 1.25f;
                        break;
                    case 4:
                        speed = 1.5f;
                        break;
                }
                sKaoBaPlayer.setSpeed(speed);
                sKaoBaPlayer.setVideoPlayInfo(CCID, CCUtil.CC_KAO_BA_USERID,
                        CCUtil.CC_KAO_BA_KEY, "",
                        ExamApplication.getInstance());
                // Requests video plus audio; the play-mode callback is empty.
                sKaoBaPlayer.setDefaultPlayMode(MediaMode.VIDEOAUDIO, new OnPlayModeListener() {
                    @Override
                    public void onPlayMode(MediaMode mediaMode) {
                    }
                });
                sKaoBaPlayer.prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            Log.e("sKaoBaPlayer error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("sKaoBaPlayer error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("sKaoBaPlayer error", "", e);
        }
    }

    private static void playMonitor() {
        // Follows the branch order of initDialog1. Items that were given their own id advance with
        // playNext(1), while label-3 and locked label-2 items post code 5 and stop.
        sKaoBaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                isPrepared = false;
                EventBus.getDefault().post(new KaoBaEventBusMsg(4, 1, "", ""));
                if (VipUtils.hasPrivilege(41)) {
                    playNext(1);
                } else if (sKaoBaPlayInfo.Lable == 1) {
                    playNext(1);
                } else if (sKaoBaPlayInfo.Lable == 3) {
                    EventBus.getDefault().post(new KaoBaEventBusMsg(5, 1, "", ""));
                } else if (sKaoBaPlayInfo.Lable == 2) {
                    if (sKaoBaPlayInfo.IsLock == -1 || sKaoBaPlayInfo.IsLock == 0) {
                        playNext(1);
                    } else if (sKaoBaPlayInfo.IsLock == 1) {
                        EventBus.getDefault().post(new KaoBaEventBusMsg(5, 1, "", ""));
                    }
                } else
                    playNext(1);

            }
        });
    }

    private static void playExceptionListener() {
        sKaoBaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e("DownloadChapterService", "kbjt error:: " + what);
                // Returning true marks the error as handled; clearing isPrepared means start()
                // will not resume this player.
                ToastUtils.showToast(ExamApplication.getInstance(),
                        "播放出错", Toast.LENGTH_SHORT);
                isPrepared = false;
                return true;
            }
        });

    }

    /**
     * direction == -1 steps back and any other value steps forward.
     */
    public static void playNext(int direction) {
        // Example with a list of 5: position 4 going forward shows the last-item toast and stays
        // at 4, and position 0 going back shows the first-item toast and stays at 0. With position
        // 0 on an empty list, the forward branch sets the position to -1.
        if (direction == -1) {
            if (sKaoBaPositon <= 0) {
                Log.v("DownloadChapterService", "CurrentDownlaodInfo --  next is null -- finish");
                ToastUtils.showToast(ExamApplication.getInstance(), "已是第一篇考点文章", 1000);
                return;
            }
            sKaoBaPositon--;
        } else {
            if (sKaoBaPositon >= sKaoBaPlayLists.size() - 1) {
                Log.v("DownloadChapterService", "CurrentDownlaodInfo --  next is null -- finish");
                ToastUtils.showToast(ExamApplication.getInstance(), "已是最后一篇考点文章", 1000);
                sKaoBaPositon = sKaoBaPlayLists.size() - 1;
                return;
            }
            sKaoBaPositon++;
        }
        // The new item becomes current and the full initDialog path runs again, so its lock state
        // is checked afresh.
        isPrepared = false;
        sKaoBaPlayInfo = sKaoBaPlayLists.get(sKaoBaPositon);
        EventBus.getDefault().post(new KaoBaEventBusMsg(8, 1, "", ""));

        initDialog();


    }

    public static void pause() {
        if (sKaoBaPlayer != null) {
            // Posts code 22 with value 2 whether or not anything was playing; start posts 22 with
            // value 1.
            sKaoBaPlayer.pause();
            EventBus.getDefault().post(new KaoBaEventBusMsg(22, 2, "", ""));
        }

    }

    public static void start() {
        // Needs a prepared player, so a call during prepareAsync or after an error does nothing.
        if (sKaoBaPlayer != null && isPrepared) {
            sKaoBaPlayer.start();
            EventBus.getDefault().post(new KaoBaEventBusMsg(22, 1, "", ""));
        }

    }

    public static void release() {
        if (sKaoBaPlayer != null) {
            // Resetting sKaoBaCurrentId to -1 makes the next initDialog build a fresh player
            // instead of resuming. isPrepared is left unchanged, but initPlayInfo clears it when
            // the player is null.
            sKaoBaPlayer.release();
            sKaoBaPlayer = null;
            isKaoBaFloat = false;
            sKaoBaCurrentId = -1;
        }
    }
}
