/*
 * Downloads a URL into a local file by splitting its byte range across FileDownloadThread workers.
 * download prepares the target path and starts a downloadTask thread. That thread reads the
 * content length and gives each worker a contiguous range. It then polls every worker, summing
 * their counts into the shared downloadedSize field, until all of them report finished.
 */
package com.mitenia.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadHelper {
	private static FileDownloadHelper filedown = null;
	
	// xiaoneng image to save local
	public static String csIconLocalDir = null;
	
	private int downloadedSize = 0;
	private int fileSize = 0;
	
	public static FileDownloadHelper getInstance() {
		if (filedown==null)
			filedown = new FileDownloadHelper();
		return filedown;		
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Double.valueOf(downloadedSize * 1.0 / fileSize * 100).intValue();
		};
	};

	/**
	 * The part before the last "/" is the directory, and it is created if absent. Any existing
	 * file at the full path is deleted first. An empty thread count means one thread, and a
	 * non-numeric count makes Integer.valueOf throw.
	 */
	public void download(String downloadThreadNum, String mFileUrl, String touxiangdir) {
		String dowloadDir = touxiangdir.substring(0, touxiangdir.lastIndexOf("/"));
		File file = new File(dowloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		File file2 = new File(touxiangdir);
		if (file2.exists()) {
			file2.delete();
		}
		String dtn = "";
		if (!"".equals(downloadThreadNum))
			dtn = downloadThreadNum;
		else
			dtn = "1";
		int downloadTN = Integer.valueOf(dtn);
		downloadTask downloadT = new downloadTask(
				mFileUrl, Integer.valueOf(downloadTN), touxiangdir);
		downloadT.start();

	}

	public class downloadTask extends Thread {
		private int threadNum = 5;
		private int blockSize;
		private int downloadSizeMore;
		String urlStr, threadNo, fileName;

		public downloadTask(String urlStr, int threadNum, String fileName) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
		}

		public void run() {
			FileDownloadThread[] fds = new FileDownloadThread[threadNum];

			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				// getContentLength returns -1 when the server sends no length.
				fileSize = conn.getContentLength();

				// Example: with fileSize 10 and threadNum 3, blockSize is 3 and the remainder is
				// 1. The threads get ranges 0-2, 3-5 and 6-9.
				blockSize = fileSize / threadNum;
				// The remainder bytes are assigned to the last thread.
				downloadSizeMore = (fileSize % threadNum);

				File file = new File(fileName);

				for (int i = 0; i < threadNum; i++) {
					FileDownloadThread fdt = new FileDownloadThread(url, file,
							(i * blockSize), (i == threadNum - 1) ? fileSize - 1 : (i + 1) * blockSize - 1);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				// Each pass resets the total to zero and re-sums every worker, so it always holds
				// the current sum. The loop ends only once every worker reports finished.
				while (!finished) {
					
					downloadedSize = 0;
					finished = true;
					
					for (int i = 0; i < fds.length; i++) {
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished())
							finished = false;
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
