package com.solvito.tiku.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载 (安装包), reporting the progress in percent.
 */
public class DownloadUtils {

	public interface DownloadListener {
		void downloading(int progress);

		void downloaded();
	}

	/** Downloads url to destFile (appending to what is there when append); returns the bytes written. */
	public static long download(String url, File destFile, boolean append, DownloadListener listener) throws Exception {
		long have = append && destFile.exists() ? destFile.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (have > 0) {
			conn.setRequestProperty("Range", "bytes=" + have + "-");
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new Exception("download fail: " + code);
		}
		if (code == HttpURLConnection.HTTP_OK) {
			have = 0;
		}
		long total = have + conn.getContentLength();
		long written = 0;
		int lastProgress = -1;
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(destFile, have > 0);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				written += len;
				int progress = total > 0 ? (int) ((have + written) * 100 / total) : 0;
				if (listener != null && progress != lastProgress) {
					lastProgress = progress;
					listener.downloading(progress);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		if (listener != null) {
			listener.downloaded();
		}
		return written;
	}
}
