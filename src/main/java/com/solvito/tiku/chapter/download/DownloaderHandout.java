/*
 * Downloads one handout file over HTTP on a background task, writing the body into the given file
 * and reporting to a DownloadListener. start() sets the state to DOWNLOAD and hands
 * DownloadFileRunnable to Utils.executeTask. pause() and cancel() only change the shared state
 * field, which the runnable checks before writing each chunk of up to 1 KB. When the loop ends,
 * the runnable reports FINISH, PAUSE, CANCEL or FAILED, based on that field and the byte count.
 */
package com.solvito.tiku.chapter.download;

import android.util.Log;

import com.solvito.tiku.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderHandout {
    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;
    public static final int FAILED = 500;
    private final int CANCEL = 600;
    private String downloadUrl = null;
    private File file;
    private String handoutId;
    /**
     * The worker reads this after every chunk, so pause() or cancel() takes effect at the next
     * read, not immediately.
     */
    private int state;
    /**
     * 下载进度
     */
    private int progress;

    public DownloaderHandout(File file, String path, String handoutId) {
        this.file = file;
        this.downloadUrl = path;
        this.handoutId = handoutId;
        state = WAIT;
    }

    /**
     * Reports DOWNLOAD with a size of 0 before any connection is made, so downloadListener must
     * already be set or this call throws.
     */
    public void start() {
        state = DOWNLOAD;
        downloadListener.handleStatus(handoutId, DOWNLOAD, 0);
        Utils.executeTask(new DownloadFileRunnable());
    }

    public void pause() {
        state = PAUSE;
    }

    public void cancel() {
        state = CANCEL;
    }

    public void resume() {
    }

    public int getStatus() {
        return state;
    }

    private DownloadListener downloadListener = null;

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    interface DownloadListener {
        void handleException(Exception e, int state);

        void handleStatus(String id, int status, long file_size);

        void handleCancel(String handoutId);

        void handleProcess(long downloadSize, long totalSize, String handoutId);
    }

    class DownloadFileRunnable implements Runnable {
        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Asks for an uncompressed body, so the content length matches the bytes that are
                // read and written.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                int nEndPos = conn.getContentLength();
                // An unknown length (-1) becomes 0, so the loop writes nothing and the download
                // ends as FINISH.
                if (nEndPos < 0) {
                    nEndPos = 0;
                }
                RandomAccessFile randFile = new RandomAccessFile(file, "rw");
                // Each run writes from offset 0 of the file, and nStartPos counts only the bytes
                // written in this run.
                int nStartPos = 0;
                try {
                    Log.v("DownloaderHandout", "file = " + file.getAbsolutePath() + ",nEndPos ::" + nEndPos);
                    InputStream input = conn.getInputStream();
                    int nRead = 0;
                    byte[] buffer = new byte[1024];
                    // The read happens before the length check, so a buffer read after nEndPos is
                    // reached is dropped.
                    while ((nRead = input.read(buffer, 0, 1024)) > 0 && nStartPos < nEndPos) {
                        Log.v("DownloaderHandout", "nRead" + nRead);
                        if (state == DOWNLOAD) {
                            randFile.write(buffer, 0, nRead);
                            nStartPos += nRead;
                            // For example, 512 of 2048 bytes gives 512 * 100 / 2048.0 = 25.0,
                            // stored as 25.
                            progress = (int) (nStartPos * 100 / (nEndPos * 1.0));
                            Log.v("DownloaderHandout", "nStartPos = " + nStartPos + " progress = " + (nStartPos * 100 / (nEndPos * 1.0)) + ",progress = " + progress);
                            downloadListener.handleProcess(nStartPos, nEndPos, handoutId);
                        } else {
                            break;
                        }
                    }
                } finally {
                    randFile.close();
                }
                conn.disconnect();
                if (nStartPos >= nEndPos) {
                    state = FINISH;
                }
                if (state == CANCEL) {
                    downloadListener.handleCancel(handoutId);
                } else {
                    downloadListener.handleStatus(handoutId, state, nEndPos);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A cancel that ends in an exception is still reported through handleCancel, not
                // as a failure.
                if (state != CANCEL) {
                    state = FAILED;
                    downloadListener.handleException(e, state);
                } else {
                    downloadListener.handleCancel(handoutId);
                }
            }
        }
    }
}
