/*
 * Downloads an HLS media playlist and all of its segments for offline playback, with one worker
 * thread for each start() call on a shared singleton. runDownload fetches the playlist through a
 * tokened URL. rewritePlaylist then collects absolute segment URLs, downloads the key and builds a
 * playlist that points at local files. After that, each segment is fetched in order and the
 * rewritten playlist is written. mPaused and mWorker are shared between callers and workers:
 * shouldStop() is polled before each segment and after each buffer read, and a stop in mid-segment
 * unwinds through PauseSignalException, with every outcome sent to the Callback on the main
 * thread.
 */
package com.solvito.tiku.chapter.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solvito.tiku.chapter.util.MediaUtil;
import com.lorlanex.android.player.PlayerUriToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HLS 离线下载（基于 OkHttp）：
 *  - 从指定 HLS（m3u8）源拉取 playlist + 所有分片，写入本地缓存目录；
 *  - 把 playlist 重写为指向本地分片/密钥的相对路径；
 *  - 支持"暂停"与"继续"：恢复时本地已有的分片直接复用；
 *  - 进度回调经主线程抛出。
 *
 * 不支持 master playlist（多码率）结构及无 URI 的加密方式。
 */
public final class HqHlsDownloadManager {

    private static final String TAG = "HqHlsDownload";

    public interface Status {
        int WAIT = 100;
        int DOWNLOAD = 200;
        int PAUSE = 300;
        int FINISH = 400;
    }

    public interface Callback {
        void onProgress(String videoId, int progress);
        void onSuccess(String videoId, String localM3u8Path);
        void onError(String videoId, String msg);
        void onPaused(String videoId);
    }

    /**
     * Double-checked locking: volatile makes the fully built instance visible to threads that skip
     * the lock.
     */
    private static volatile HqHlsDownloadManager sInstance;

    public static HqHlsDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (HqHlsDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new HqHlsDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * One client is shared by all playlist, key and segment requests.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** paused 标志：worker 线程循环检测，true 时中断当前下载返回。 */
    private volatile boolean mPaused;
    /** 最近一次启动下载的 videoId。 */
    private String mRunningVideoId;
    /** 最近一次启动的 worker 线程；旧线程发现自己不是当前 worker 时停止。 */
    private volatile Thread mWorker;

    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * Starts paused, so isPaused() reports true until the first start().
     */
    private HqHlsDownloadManager() {
        mPaused = true;
    }

    /** 在新线程中启动/继续下载。 */
    public synchronized void start(final String videoId, final String rawM3u8Url, final Callback callback) {
        // Rejected input is reported through the callback, and no worker thread is started.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(rawM3u8Url)) {
            postError(callback, videoId, "参数为空");
            return;
        }
        // The flag is shared, so an earlier worker thread that is still running stops once it
        // sees it is no longer the current worker.
        mPaused = false;
        mRunningVideoId = videoId;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(videoId, rawM3u8Url, callback);
            }
        }, TAG);
        // Set before the thread starts, so the new worker passes shouldStop() from its first
        // check, while any earlier worker fails it from then on.
        mWorker = worker;
        worker.start();
    }

    /**
     * True after pause(), or once a later start() has replaced mWorker, so a replaced thread stops
     * at its next check even though mPaused is false again.
     */
    private boolean shouldStop() {
        return mPaused || Thread.currentThread() != mWorker;
    }

    /**
     * Only raises the flag. The worker stops at its next shouldStop() check, either between
     * segments or after the current buffer read inside a segment.
     */
    public synchronized void pause() {
        mPaused = true;
    }

    public synchronized boolean isPaused() {
        return mPaused;
    }

    // ── 核心下载流程 ---------------------------------------------------------

    private void runDownload(String videoId, String m3u8Url, Callback callback) {
        try {
            postProgress(callback, videoId, 0, Status.DOWNLOAD);
            // A null directory means storage is unavailable, so nothing is fetched.
            File videoDir = MediaUtil.createHqDownloadDir(videoId);
            if (videoDir == null) {
                postError(callback, videoId, "SD卡不可用");
                return;
            }
            File segDir = new File(videoDir, "segments");
            if (!segDir.exists()) {
                segDir.mkdirs();
            }

            // 1) 拉取远端 m3u8 文本
            String tokenedM3u8Url = PlayerUriToken.getMtsHlsUriToken(m3u8Url);
            // fetchText throws on a non-2xx status, which reaches the generic catch and becomes
            // onError.
            String playlistText = fetchText(tokenedM3u8Url);
            if (TextUtils.isEmpty(playlistText) || !playlistText.contains("#EXTM3U")) {
                postError(callback, videoId, "m3u8 获取失败或内容非法");
                return;
            }
            // Keeps everything up to and including the last slash, so relative URIs in the
            // playlist resolve against the playlist's own directory.
            String baseUrl = tokenedM3u8Url.substring(0, tokenedM3u8Url.lastIndexOf('/') + 1);

            // 2) 解析切片 URI 列表，并把 playlist 中的相对/绝对先改为本地相对
            List<String> remoteUris = new ArrayList<>();
            // Must run before the segment loop, because it fills remoteUris and fetches the key. A
            // null result means onError was already posted.
            String rewrittenPlaylist = rewritePlaylist(playlistText, baseUrl, videoDir, segDir,
                    remoteUris, callback, videoId);
            if (rewrittenPlaylist == null) {
                // 错误已上报
                return;
            }

            // 3) 逐片下载；本地已存在且非空 → 跳过；被暂停则中断
            for (int i = 0; i < remoteUris.size(); i++) {
                if (shouldStop()) {
                    postPaused(callback, videoId);
                    return;
                }
                // This name must stay in step with the segments/seg-N.ts entries written by
                // rewritePlaylist, where N is the same index.
                File out = new File(segDir, "seg-" + i + ".ts");
                // A segment gets its final name only after a complete write, so an existing
                // non-empty file is reused when a download is started again.
                if (!out.exists() || out.length() <= 0) {
                    downloadToFile(remoteUris.get(i), out);
                }
                // Uses long arithmetic on the count of finished segments; for example, the third
                // of 8 segments gives 3 * 100 / 8 = 37.
                int progress = (int) (((i + 1L) * 100L) / remoteUris.size());
                postProgress(callback, videoId, progress, Status.DOWNLOAD);
            }

            // 4) 写本地 m3u8
            File localM3u8 = MediaUtil.getHqLocalM3u8File(videoId);
            writeText(localM3u8, rewrittenPlaylist);
            postSuccess(callback, videoId, localM3u8.getAbsolutePath());
        } catch (PauseSignalException e) {
            postPaused(callback, videoId);
        } catch (Exception e) {
            Log.e(TAG, "download fail: " + videoId, e);
            postError(callback, videoId, e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    /** 把远端 m3u8 文本里的所有切片 URI 改写为相对路径 segments/seg-*.ts，同时收集真实地址。 */
    private String rewritePlaylist(String playlist, String baseUrl, File videoDir, File segDir,
                                   List<String> outSegUris, Callback callback,
                                   String videoId) throws Exception {
        // Splits on LF or CRLF. Blank lines are dropped and every kept line is trimmed.
        String[] lines = playlist.split("\\r?\\n");
        StringBuilder sb = new StringBuilder(playlist.length() + 256);
        // Set by an #EXTINF tag and cleared by the next URI line or any other tag. A URI line
        // ending in .m3u8 while this is false is treated as a master playlist variant.
        boolean inEntry = false;
        int idx = 0;
        for (String raw : lines) {
            String line = raw.trim();
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Only quoted URI attributes are found. Every key line is redirected to the single
            // local key.bin, and an existing non-empty key.bin is reused instead of being fetched
            // again.
            if (line.startsWith("#EXT-X-KEY")) {
                // 下载 key 到本地
                String keyUri = extractAttribute(line, "URI");
                if (!TextUtils.isEmpty(keyUri)) {
                    String keyUrl = resolveUrl(baseUrl, keyUri);
                    File keyFile = new File(videoDir, "key.bin");
                    if (!keyFile.exists() || keyFile.length() <= 0) {
                        downloadToFile(keyUrl, keyFile);
                    }
                    line = rewriteKeyLine(line, "key.bin");
                } else {
                    // 没有 URI 的加密类型不支持
                    postError(callback, videoId, "暂不支持的加密类型：" + line);
                    return null;
                }
                sb.append(line).append('\n');
                continue;
            }
            if (line.startsWith("#")) {
                sb.append(line).append('\n');
                inEntry = line.startsWith("#EXTINF");
                continue;
            }
            // 切片 URI
            if (!inEntry && line.endsWith(".m3u8")) {
                // 多码率 master playlist：当前实现不展开。
                postError(callback, videoId, "暂不支持 master playlist 结构");
                return null;
            }
            // The remote URL at list position idx pairs with the local name seg-idx.ts, which the
            // download loop relies on.
            outSegUris.add(resolveUrl(baseUrl, line));
            sb.append("segments/seg-").append(idx).append(".ts\n");
            idx++;
            inEntry = false;
        }
        // A playlist made only of tags yields no segments, which is reported as an error rather
        // than an empty download.
        if (outSegUris.isEmpty()) {
            postError(callback, videoId, "m3u8 中未解析到分片");
            return null;
        }
        return sb.toString();
    }

    /**
     * Keeps everything around the quoted value, so URI="a/k?x=1" becomes URI="key.bin". An
     * unquoted or unterminated value leaves the line unchanged.
     */
    private static String rewriteKeyLine(String line, String localName) {
        // 把 URI="xxx" 替换为 URI="key.bin"
        int uriIdx = line.indexOf("URI=");
        if (uriIdx < 0) {
            return line;
        }
        int startQuote = line.indexOf('"', uriIdx);
        int endQuote = startQuote < 0 ? -1 : line.indexOf('"', startQuote + 1);
        if (startQuote >= 0 && endQuote >= 0) {
            return line.substring(0, startQuote + 1) + localName
                    + line.substring(endQuote);
        }
        return line;
    }

    /**
     * Returns only a double-quoted value, taken from the first quote after the first name= match.
     * Unquoted values give null.
     */
    private static String extractAttribute(String line, String name) {
        int idx = line.indexOf(name + "=");
        if (idx < 0) {
            return null;
        }
        int startQuote = line.indexOf('"', idx);
        int endQuote = startQuote < 0 ? -1 : line.indexOf('"', startQuote + 1);
        if (startQuote >= 0 && endQuote >= 0) {
            return line.substring(startQuote + 1, endQuote);
        }
        return null;
    }

    private static String resolveUrl(String base, String uri) {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        // 相对路径：处理开头 "/" 场景
        if (uri.startsWith("/")) {
            // 以 "/" 开头：相对于 host 根路径
            int schemeEnd = base.indexOf("://");
            int hostEnd = schemeEnd < 0 ? -1 : base.indexOf('/', schemeEnd + 3);
            if (hostEnd >= 0) {
                return base.substring(0, hostEnd) + uri;
            }
            // If base has no host part, the leading slashes are removed so the URI joins base as a
            // relative path.
            while (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
        }
        return base + uri;
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8. The response is closed in every
     * case.
     */
    private String fetchText(String url) throws IOException {
        Request req = new Request.Builder().url(url).build();
        Response resp = mClient.newCall(req).execute();
        try {
            ResponseBody body = resp.body();
            if (!resp.isSuccessful() || body == null) {
                throw new IOException("HTTP " + resp.code());
            }
            return new String(body.bytes(), Charset.forName("UTF-8"));
        } finally {
            resp.close();
        }
    }

    /**
     * A non-2xx status or missing body throws an IOException naming the status and URL, which ends
     * the whole run.
     */
    private void downloadToFile(String url, File target) throws IOException {
        Request req = new Request.Builder().url(url).build();
        Response resp = mClient.newCall(req).execute();
        try {
            ResponseBody body = resp.body();
            if (!resp.isSuccessful() || body == null) {
                throw new IOException("HTTP " + resp.code() + " " + url);
            }
            // 写到 .tmp 再 rename，避免半成品被当作已下载的分片。
            File tmp = new File(target.getAbsolutePath() + ".tmp");
            FileOutputStream fos = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[64 * 1024];
                int len;
                while ((len = body.byteStream().read(buf)) != -1) {
                    // Checked after each read and before the buffer is written.
                    // PauseSignalException leaves the partial .tmp and skips the rename.
                    if (shouldStop()) {
                        throw new PauseSignalException();
                    }
                    fos.write(buf, 0, len);
                }
            } finally {
                fos.close();
            }
            // renameTo reports failure by returning false, so it is turned into an IOException
            // here.
            if (!tmp.renameTo(target)) {
                throw new IOException("rename fail: " + target.getName());
            }
        } finally {
            resp.close();
        }
    }

    /**
     * Overwrites any existing file with the UTF-8 bytes of text.
     */
    private void writeText(File file, String text) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(text.getBytes(Charset.forName("UTF-8")));
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Extends IOException so it can pass through the throws IOException clause of downloadToFile
     * up to runDownload.
     */
    private static class PauseSignalException extends IOException {
    }

    // ── 回调 -----------------------------------------------------------------

    private void postProgress(final Callback cb, final String videoId, final int progress, final int status) {
        // A null callback makes every post method do nothing, while the download itself still
        // runs.
        if (cb == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                cb.onProgress(videoId, progress);
            }
        });
    }

    private void postSuccess(final Callback cb, final String videoId, final String localPath) {
        if (cb == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(videoId, localPath);
            }
        });
    }

    private void postError(final Callback cb, final String videoId, final String msg) {
        if (cb == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(videoId, msg);
            }
        });
    }

    private void postPaused(final Callback cb, final String videoId) {
        // An old worker that stops because a newer start() replaced it posts no onPaused.
        if (cb == null || Thread.currentThread() != mWorker) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                cb.onPaused(videoId);
            }
        });
    }
}
