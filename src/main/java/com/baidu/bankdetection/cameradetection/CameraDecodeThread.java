/*
 * A dedicated looper thread that receives bank-card decode requests as messages and reports each
 * outcome to the callback's handler: what 3 for a recognized card and what 2 for a failed frame.
 * Requests arrive as bundles carrying the frame, its size, the crop rectangle and the core count.
 * With four or more cores each frame is decoded on a TaskManager worker; otherwise it is decoded
 * inline on this thread. mDetectedIds records which card keys already succeeded, while mBundles
 * and mTasks tie each queued runnable to its frame and its task key.
 */
package com.baidu.bankdetection.cameradetection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.apollon.task.TaskManager;
import com.baidu.bankdetection.bankcard.BankCardDecode;
import com.baidu.wallet.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

final class CameraDecodeThread extends Thread {
    private final ICameraDetectionCallback mCallback;

    /**
     * Counted down once run has set mHandler, so getHandler cannot return before that assignment.
     */
    private final CountDownLatch mReadyLatch;

    private static final String TAG = BankCardDecode.class.getName();

    private Context mContext = null;

    private int mDecodeKey = 0;

    /**
     * Keys are "BankDetectionTask_" plus a card number; true means that card already produced a
     * result and later requests for it are skipped.
     */
    private final HashMap<String, Boolean> mDetectedIds;

    /**
     * Frames waiting for a parallel decode, keyed by the bundle's "id"; the worker removes its
     * entry after decoding.
     */
    private final HashMap<Integer, Bundle> mBundles = new HashMap<Integer, Bundle>();

    /**
     * Every parallel task queued by this thread, guarded by its own lock, so a running runnable
     * can look up its own task key.
     */
    private final ArrayList<TaskManager.Task> mTasks;

    private Handler mHandler;

    CameraDecodeThread(Context context, ICameraDetectionCallback callback,
            int decodeKey) {
        super();

        setName("camera decode thread");
        mContext = context;
        mCallback = callback;
        mDecodeKey = decodeKey;
        mReadyLatch = new CountDownLatch(1);
        mDetectedIds = new HashMap<String, Boolean>();
        mTasks = new ArrayList<TaskManager.Task>();
    }

    /**
     * Blocks until run reaches countDown. If interrupted, it logs and returns whatever mHandler
     * holds, which may be null.
     */
    Handler getHandler() {
        try {
            mReadyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // A handler is created only for decode key 8; for any other key getHandler returns null.
        if (mDecodeKey == 8) {
            mHandler = new CardDecodeHandler(mContext, mCallback);
        }
        mReadyLatch.countDown();
        // Blocks here until the quit message (what 4) stops the looper.
        Looper.loop();
    }

    public final class CardDecodeHandler extends Handler {
        private boolean mRunning = true;
        ICameraDetectionCallback mCallback = null;

        public CardDecodeHandler(Context context, ICameraDetectionCallback callback) {
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message message) {
            // After quit, messages still in the queue are ignored.
            if (!mRunning) {
                return;
            }
            switch (message.what) {
                // decode request
                case 1:
                    Bundle bundle = message.getData();
                    int cpuCores = bundle.getInt("cpucores");
                    int cardId = bundle.getInt("cardid");
                    String key = "BankDetectionTask_" + cardId;
                    // get returns null for unseen cards, so the null check comes before unboxing.
                    if (mDetectedIds.get(key) != null
                            && mDetectedIds.get(key)) {
                        LogUtil.d(TAG, "+++ card id " + key
                                + " has been already detected");
                    } else {
                        // With four or more cores the frame goes to the thread pool. With fewer it
                        // is decoded here, which delays later messages until the decode finishes.
                        if (cpuCores >= 4) {
                            runParallel(bundle);
                        } else {
                            runAlone(bundle);
                        }
                    }

                    break;
                // quit
                case 4:
                    mRunning = false;
                    Looper.myLooper().quit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Matches by identity of the runnable and returns "" if no task holds it. With "" the
     * key-stripping in runParallel finds no underscore and leaves the key empty.
     */
    private String getTaskKey(Runnable r) {
        synchronized (mTasks) {
            for (TaskManager.Task task : mTasks) {
                if (task.mRunnable == r) {
                    return task.mTaskKey;
                }
            }
        }
        return "";
    }

    /**
     * i counts the tasks before the match, so only the first task holding r is removed.
     */
    private void removeTask(Runnable r) {
        synchronized (mTasks) {
            boolean remove = false;
            int i = 0;
            for (TaskManager.Task task : mTasks) {
                if (task.mRunnable == r) {
                    remove = true;
                    break;
                }
                i++;
            }
            if (remove) {
                mTasks.remove(i);
            }
        }
    }

    private void runParallel(Bundle bundle) {
        LogUtil.d(TAG, "+++ runParaell");
        final Handler handler = mCallback.getHandler();
        final int decodeId = bundle.getInt("id");
        synchronized (mBundles) {
            mBundles.put(decodeId, bundle);
        }
        final TaskManager taskManager = TaskManager.getInstance("BeanTaskManager");
        Runnable decodeRunnable = new Runnable() {

            @Override
            public void run() {
                Bundle bundle0;
                synchronized (mBundles) {
                    bundle0 = mBundles.get(decodeId);
                }
                // If another task with the same id has already removed the entry, this run does
                // nothing.
                if (bundle0 == null) {
                    return;
                }
                // Each task builds its own decoder, so model loading is repeated for every frame.
                BankCardDecode cardDecoder = new BankCardDecode(mContext);
                String result = cardDecoder.decodeBankCard(
                        bundle0.getByteArray("imagedata"),
                        bundle0.getInt("imageheight"),
                        bundle0.getInt("imagewidth"),
                        bundle0.getInt("rectLeft"), bundle0.getInt("rectTop"),
                        bundle0.getInt("rectRight"),
                        bundle0.getInt("rectBottom"),
                        bundle0.getInt("cpucores"));
                synchronized (mBundles) {
                    mBundles.remove(decodeId);
                }
                if (mCallback != null && handler != null) {
                    if (cardDecoder.checkDecode(result)) {
                        // A success cancels the other queued tasks in the same group, so frames
                        // still waiting are not decoded.
                        taskManager.cancelTasks("BankcardDetection");
                        String key = getTaskKey(this);
                        // strip the trailing timestamp to get the card key
                        int subpos = key.lastIndexOf("_");
                        // Example: "BankDetectionTask_3_12345" becomes "BankDetectionTask_3", the
                        // same form handleMessage checks against.
                        if (subpos > 0 && subpos <= key.length()) {
                            key = key.substring(0, subpos);
                        }
                        LogUtil.d(TAG, "+++ 识别成功! key is " + key);
                        // Checking and marking under one lock means only the first worker to
                        // succeed for a key sends what 3; later successes for that key send
                        // nothing.
                        synchronized (mDetectedIds) {
                            if (mDetectedIds.get(key) == null
                                    || !mDetectedIds.get(key)) {
                                // decode succeeded
                                Message.obtain(handler, 3, result).sendToTarget();
                                mDetectedIds.put(key, true);
                            }
                        }
                        removeTask(this);
                    } else {
                        // decode failed
                        Message.obtain(handler, 2, result).sendToTarget();
                    }
                }
            }

        };

        // The task key is the prefix, CameraDetectionHandler.mCardDetectionNum and the current
        // time, so successive frames get distinct keys that share the card part.
        TaskManager.Task task = taskManager.new Task(
                0,
                0,
                false,
                "BankDetectionTask_"
                        + CameraDetectionHandler.mCardDetectionNum + "_"
                        + System.currentTimeMillis(), decodeRunnable);
        synchronized (mTasks) {
            mTasks.add(task);
        }
        // The task is added to mTasks before it is queued, so getTaskKey can find it once the
        // runnable runs.
        taskManager.addTask(task, "BankcardDetection");
    }

    private void runAlone(Bundle bundle) {
        LogUtil.d(TAG, "+++ runAlone");
        Handler handler = mCallback.getHandler();
        final int cardId = bundle.getInt("cardid");
        BankCardDecode cardDecoder = new BankCardDecode(mContext);
        String result = cardDecoder.decodeBankCard(
                bundle.getByteArray("imagedata"), bundle.getInt("imageheight"),
                bundle.getInt("imagewidth"), bundle.getInt("rectLeft"),
                bundle.getInt("rectTop"), bundle.getInt("rectRight"),
                bundle.getInt("rectBottom"), bundle.getInt("cpucores"));
        if (mCallback != null && handler != null) {
            if (cardDecoder.checkDecode(result)) {
            	// decode succeeded
            	Message.obtain(handler, 3, result).sendToTarget();
                LogUtil.d(TAG, "+++ 识别成功! key is BankDetectionTask_" + cardId);
                // Every success here is sent without a lock, since only this thread runs these
                // decodes and handleMessage has already skipped known cards.
                mDetectedIds.put("BankDetectionTask_" + cardId, true);
            } else {
            	// decode failed
            	Message.obtain(handler, 2, result).sendToTarget();
            }
          
        }
    }
}
