/*
 * Builds File paths under the external storage root for downloaded chapter videos and handouts,
 * checks whether they exist, and deletes them. Videos are stored as .pcm files in one folder, and
 * HQ videos as per-video folders that hold local.m3u8 in another. Handouts are stored as .Html or
 * .pdf. Every method first checks that storage is mounted. If it is not, the getters return null
 * and the deleters do nothing, and the create methods return null only for video files and
 * handouts. The create methods make the folder but never the file itself.
 */
package com.solvito.tiku.chapter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaUtil {
	/**
	 * A single worker thread runs video deletions one at a time, in the order they were submitted,
	 * off the caller's thread.
	 */
	private static final ExecutorService DELETE_EXECUTOR = Executors.newSingleThreadExecutor();
	public static final String PATHVADIO = "/CCDownload/Chapter";
	public static final String PATHVADIOHQ = "/WantikuDownload/Chapter";

	/**
	 * For "abc" the result is <root>/CCDownload/Chapter/abc.pcm; the log shows whether that file
	 * already exists.
	 */
	public static File createVadioFile(String filename) {
		File file = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
			File fileDiretory = new File(sdCardDir + PATHVADIO);
			if (!fileDiretory.exists()) {
				fileDiretory.mkdirs();
			}
			String path = fileDiretory + "/" + filename + ".pcm";
			file = new File(path);
		}
		Log.v("createFile", "file = " + (file != null && file.exists()));
		return file;
	}

	// 课程讲义 (pdf)
	public static File createHandoutFile1(String filename) {
		File file = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
			File fileDiretory = new File(sdCardDir + "/CCDownload/Handout");
			if (!fileDiretory.exists()) {
				fileDiretory.mkdirs();
			}
			String path = fileDiretory + "/" + filename + ".pdf";
			file = new File(path);
		}
		Log.v("createFile", "file = " + (file != null && file.exists()));
		return file;
	}

	// 课程讲义 (Html)
	public static File createHandoutFile(String filename) {
		File file = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
			File fileDiretory = new File(sdCardDir + "/CCDownload/Handout");
			if (!fileDiretory.exists()) {
				fileDiretory.mkdirs();
			}
			String path = fileDiretory + "/" + filename + ".Html";
			file = new File(path);
		}
		Log.v("createFile", "file = " + (file != null && file.exists()));
		return file;
	}

	// 删除课程讲义
	public static void delHandoutFile(String filename) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
			File fileDiretory = new File(sdCardDir + "/CCDownload/Handout");

			String path = fileDiretory + "/" + filename + ".Html";
			String path1 = fileDiretory + "/" + filename + ".pdf";

			File file = new File(path);
			File file1 = new File(path1);

			if (file.exists()) {
				Log.v("delFile", "file = " + file.delete());
			}

			if (file1.exists()) {
				Log.v("delFile", "file = " + file1.delete());
			}
		}
	}

	/**
	 * The paths are built on the caller's thread, but deletion happens later on the executor, so
	 * getVideoFileStuas called right after may still return true.
	 */
	public static void delVadioFile(final String videoId) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}

		final File file = new File(Environment.getExternalStorageDirectory() + PATHVADIO + "/" + videoId + ".pcm");
		// This literal is the same folder as PATHVADIOHQ, so it removes what createHqDownloadDir
		// made.
		final File hqDir = new File(Environment.getExternalStorageDirectory() + "/WantikuDownload/Chapter" + "/" + videoId);
		DELETE_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				boolean ok = file.delete();
				Log.v("delFile", "file = " + ok);
				deleteDirRecursive(hqDir);
			}
		});
	}

	/**
	 * Children are deleted first because File.delete fails on a folder that is not empty;
	 * subfolders are handled by recursion, and a missing folder is left alone.
	 */
	private static void deleteDirRecursive(File dir) {
		if (dir == null) {
			return;
		}
		 if (dir.exists()) {
			 File[] fileList = dir.listFiles();
		        if (fileList != null) {
		            for(File file : fileList) {
		                if (file.isDirectory()) {
		                	deleteDirRecursive(file);
		                } else {
		                	Log.v("delFile", "file = " + file.delete());
		                }
		            }
		        }
		        Log.v("delFile", "dir = " + dir.delete());
		 } 
	}
	
	public static File getVadioFile(String videoId) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}

		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
		File fileDiretory = new File(sdCardDir + PATHVADIO);
		String path = fileDiretory + "/" + videoId + ".pcm";

		File file = new File(path);
		return file;
	}
	/**
	 * Returns the per-video folder even if mkdirs failed, so callers cannot assume that it exists.
	 */
	public static File createHqDownloadDir(String videoId) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
		File fileDiretory = new File(sdCardDir + PATHVADIOHQ + "/" + videoId);
		if (!fileDiretory.exists()) {
			fileDiretory.mkdirs();
		}
		return fileDiretory;
	}
	
	/**
	 * Only the path is built; the caller must check whether local.m3u8 exists.
	 */
	public static File getHqLocalM3u8File(String videoId) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
		File fileDiretory = new File(sdCardDir + PATHVADIOHQ + "/" + videoId);
		File file = new File(fileDiretory, "local.m3u8");
		return file;
	}

	// 视频文件是否存在
	public static boolean getVideoFileStuas(String filename) {
		File file = MediaUtil.getVadioFile(filename);
		if (file == null) {
			return false;
		}
		if (file.exists()) {
			return true;
		}
		return false;
	}

	// 课程讲义 (Html 或 pdf)
	public static boolean getHandoutFileStuas(String filename) {
		// File.length returns 0 for a missing file too, so a missing or empty handout gets the
		// same cleanup: the delete attempt, removal of its download record, and false. Only a
		// non-empty file reaches the exists branch.
		File file = MediaUtil.getHandoutFile(filename);
		if (file == null) {
			return false;
		}

		Log.v("getHandoutFileStuas", "file.length() ::" + file.length());
		// 空文件
		if (file.length() == 0) {
			file.delete();
			DataSetHandout.removeDownloadInfo(filename);
			return false;
		} else if (file.exists()) {
			return true;
		}
		return false;
	}

	// 课程讲义 (pdf)
	public static boolean getHandoutFileStuas1(String filename) {
		// Same empty-file cleanup as getHandoutFileStuas, but it looks only at the .pdf file.
		File file = MediaUtil.getHandoutFile1(filename);
		if (file == null) {
			return false;
		}

		Log.v("getHandoutFileStuas", "file.length() ::" + file.length());

		if (file.length() == 0) {
			file.delete();
			DataSetHandout.removeDownloadInfo(filename);
			return false;
		} else if (file.exists()) {
			return true;
		}
		return false;
	}

	// 课程讲义
	public static File getHandoutFile1(String filename) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}

		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
		File fileDiretory = new File(sdCardDir + "/CCDownload/Handout");
		String path = fileDiretory + "/" + filename + ".pdf";

		File file = new File(path);
		return file;
	}

	// 课程讲义
	public static File getHandoutFile(String filename) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}

		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
		File fileDiretory = new File(sdCardDir + "/CCDownload/Handout");
		String path = fileDiretory + "/" + filename + ".Html";
		String path1 = fileDiretory + "/" + filename + ".pdf";

		File file = new File(path);
		File file1 = new File(path1);

		if (file.exists()) {
			return file;
		}
		return file1;
	}

	/**
	 * MediaMetadataRetriever is reached through reflection; getFrameAtTime with no arguments picks
	 * the frame, and any failure logs the stack trace and returns null.
	 */
	public static Bitmap getVideoFirstFrame(Context context, Uri uri) {
		Bitmap bitmap = null;
		try {
			Object retriever = Class.forName("android.media.MediaMetadataRetriever").newInstance();
			Class.forName("android.media.MediaMetadataRetriever").getMethod("setDataSource", new Class[] { Context.class, Uri.class })
			        .invoke(retriever, new Object[] { context, uri });
			bitmap = (Bitmap) Class.forName("android.media.MediaMetadataRetriever").getMethod("getFrameAtTime").invoke(retriever);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
