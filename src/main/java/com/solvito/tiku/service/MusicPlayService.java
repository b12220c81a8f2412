/*
 * Plays one audio source at a time with a MediaPlayer, controlled by broadcasts (play, pause,
 * stop, seek and stop-service) and reporting back through broadcasts. A PLAY request stores the
 * path and timing extras in fields, and play() then loads local files synchronously and remote
 * ones asynchronously, with onPrepared starting the player. A worker thread sends the current
 * position once a second while the player is playing and otherwise waits on its own monitor;
 * play(), seekTo(), onPrepared and onDestroy wake it with notify. The receiver, the MediaPlayer
 * listeners and seekTo share isPause, currentPath, currentPrecent, totalDuration and startMills,
 * and onDestroy clears the loop flags before releasing the player.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.IBinder;

import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class MusicPlayService extends Service {
    private MediaPlayer player;
    /**
     * run() waits on this thread's own monitor (inside the thread, this is the thread), and every
     * caller locks the same object before notify, as Java requires to avoid
     * IllegalMonitorStateException.
     */
    private Thread workThread;
    private InnerReceiver receiver;
    /**
     * True only after pause() has actually paused a playing player; play() uses it to resume
     * instead of reloading.
     */
    private boolean isPause;
    /**
     * Cleared by the stop-service request and by onDestroy to end the inner progress loop.
     */
    private boolean needUpdate;
    /**
     * Keeps the worker's outer loop alive; it is set to false only in onDestroy.
     */
    private boolean isLooper;
    /**
     * Last buffering percent (0 to 100) from the buffering listener, reset to 0 when a new source
     * is loaded; seekTo uses it to limit seeks on streamed sources.
     */
    private int currentPrecent = 0;
    private String currentPath = "";
    private int totalDuration = 0;
    /**
     * Set from the "fromanaly" extra; when true, totalDuration and startMills come from the
     * request instead of the player.
     */
    private boolean isFromAnaly = false;
    private int startMills = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isPause = false;

        player = new MediaPlayer();
        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent("com.solvito.chengrenGK.tiku.action.PLAY_STATE");
                // playState 4 reports completion; onPrepared sends 1.
                intent.putExtra("playState", 4);
                sendBroadcast(intent);
            }
        });
        player.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

                // Returning false makes MediaPlayer call the completion listener next, so an error
                // is also reported as playState 4.
                return false;
            }
        });
        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // For a "fromanaly" request, playback starts at startMills and the totalDuration
                // supplied by the caller is kept; otherwise the prepared source's duration becomes
                // totalDuration and is sent as "playduration".
                if (isFromAnaly) {
                    player.seekTo(startMills);
                } else {
                    totalDuration = player.getDuration();
                }
                KaoBaPlayManager.pause();
                player.start();
                // Wakes the worker so progress broadcasts begin now that the player is really
                // playing; for an asynchronous prepare, the notify at the end of play() comes too
                // early.
                synchronized (workThread) {
                    try {
                        workThread.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent("com.solvito.chengrenGK.tiku.action.PLAY_STATE");
                intent.putExtra("playState", 1);
                if (!isFromAnaly) {
                    intent.putExtra("playduration", totalDuration);
                }

                sendBroadcast(intent);
            }
        });
        player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                currentPrecent = percent;
                Intent intent = new Intent("com.solvito.chengrenGK.tiku.action.CURRENT_MUSIC_CHANGED");
                intent.putExtra("secondaryProgress", percent);
                sendBroadcast(intent);
            }
        });

        needUpdate = true;
        isLooper = true;
        workThread = new Thread() {
            @Override
            public void run() {
                while (isLooper) {
                    // The inner loop ends once the player is paused, stopped or finished, or
                    // needUpdate is cleared; the thread then parks in wait() until it is notified.
                    while (needUpdate && player.isPlaying()) {
                        Intent intent = new Intent("com.solvito.chengrenGK.tiku.action.PLAY_UPDATE_PROGRESS");
                        intent.putExtra("currentProgress", player.getCurrentPosition());
                        sendBroadcast(intent);
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized (this) {
                        try {
                            // Checking isLooper again here lets onDestroy's notify end the thread
                            // instead of parking it again.
                            if (isLooper) {
                                this.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        workThread.start();

        receiver = new InnerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solvito.chengrenGK.tiku.action.PAUSE");
        filter.addAction("com.solvito.chengrenGK.tiku.action.STOP");
        filter.addAction("com.solvito.chengrenGK.tiku.action.PLAY");
        filter.addAction("com.solvito.chengrenGK.tiku.action.SEEKTO");
        filter.addAction("com.solvito.chengrenGK.tiku.action.PLAY_STOP_SERVICE");
        filter.addAction("com.solvito.chengrenGK.tiku.action.ACTIVITY_STARTED");
        filter.addAction("com.solvito.chengrenGK.tiku.action.ACTIVITY_STOP");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String str = intent.getAction();
            if ("com.solvito.chengrenGK.tiku.action.PLAY".equals(str)) {
                // A request without the "newmedia" extra counts as new media, so a caller must
                // pass false to resume the current source.
                boolean newMedia = intent.getBooleanExtra("newmedia", true);
                if (newMedia) {
                    player.reset();
                }
                if (newMedia) {
                    currentPath = intent.getStringExtra("newmediapath");
                    isFromAnaly = intent.getBooleanExtra("fromanaly", false);
                    if (isFromAnaly) {
                        currentPath = intent.getStringExtra("newmediapath");
                        totalDuration = intent.getIntExtra("playduration", 0);
                        startMills = intent.getIntExtra("playstartmills", 0);
                    }
                }
                play(newMedia);
            } else if ("com.solvito.chengrenGK.tiku.action.PAUSE".equals(str)) {
                pause();
            } else if ("com.solvito.chengrenGK.tiku.action.STOP".equals(str)) {
                stop();
            } else if ("com.solvito.chengrenGK.tiku.action.SEEKTO".equals(str)) {
                int position = intent.getIntExtra("currentProgress", 0);
                seekTo(position);
            } else if ("com.solvito.chengrenGK.tiku.action.PLAY_STOP_SERVICE".equals(str)) {
                // Clearing needUpdate stops progress broadcasts before stopSelf leads to
                // onDestroy.
                needUpdate = false;
                MusicPlayService.this.stopSelf();
            }
        }
    }

    //处理播放时的逻辑
    public void play(boolean newMedia) {
        // Resume applies only when the player is paused and no new media was requested. After
        // stop() clears isPause, a PLAY with "newmedia" false takes the reload path and plays
        // currentPath again from the beginning.
        if (isPause && !newMedia) {
            player.start();
        } else {
            try {
                player.reset();
                // An empty path returns from the method right here, so isPause keeps its value and
                // the worker is not notified.
                if (currentPath.equals("")) {
                    return;
                }
                currentPrecent = 0;
                player.setDataSource(currentPath);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Paths containing "http:" or "https:" prepare asynchronously and start in
                // onPrepared; local files prepare and start right here.
                if (currentPath.contains("http:") || currentPath.contains("https:")) {
                    player.prepareAsync();
                } else {
                    player.prepare();
                    player.start();
                }

            } catch (Exception e) {
                // Failures from setDataSource or a synchronous prepare are only printed, and the
                // lines after the try block still run.
                e.printStackTrace();
            }
        }
        // The worker is woken here: it starts broadcasting at once when the player is playing (a
        // resume or a local file), or goes back to waiting while a stream is still preparing.
        isPause = false;
        synchronized (workThread) {
            try {
                workThread.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //处理暂停的逻辑
    public void pause() {
        // Pausing a player that is not playing changes nothing, so isPause stays false and a later
        // PLAY that is not new media reloads the source.
        if (player.isPlaying()) {
            player.pause();
            isPause = true;
        }
    }

    //处理停止的逻辑
    public void stop() {
        // No notify is needed; the worker's inner loop sees that isPlaying is false and stops
        // broadcasting by itself.
        player.stop();
        isPause = false;
    }

    //处理拖动的逻辑
    public void seekTo(int msec) {
        // Worked example: totalDuration 200000 ms and currentPrecent 50 give buffDuration 100000.
        // On a streamed path, msec 150000 is ignored, while a local path accepts any value below
        // 200000. With "fromanaly" and startMills 30000, the ceiling becomes 230000 and the
        // buffered limit 115000.
        int duration = totalDuration;
        int buffDuration = totalDuration * currentPrecent / 100;
        if (isFromAnaly) {
            duration = totalDuration + startMills;
            buffDuration = (startMills + totalDuration) * currentPrecent / 100;
        }
        // streamed media can only seek within the buffered part
        int seekLimit = duration;
        // Any path containing "http" counts as streamed, https paths included.
        if (currentPath.contains("http")) {
            seekLimit = buffDuration;
        }
        // A rejected position is dropped without any broadcast.
        if (msec < 0 || msec >= duration || msec >= seekLimit) {
            return;
        }
        player.seekTo(msec);
        // Seeking while paused also resumes playback and wakes the progress worker.
        if (isPause) {
            player.start();
            isPause = false;
            synchronized (workThread) {
                try {
                    workThread.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    //系统销毁广播接收者的性命
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both loop flags become false before the notify, so the woken worker leaves its loops and
        // ends; the player is released only after that.
        isLooper = false;
        needUpdate = false;
        isPause = false;
        synchronized (workThread) {
            try {
                workThread.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        player.release();
        unregisterReceiver(receiver);
    }

}
