package com.solvito.tiku.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件读写: paths are relative to the external storage root.
 */
public class FileUtils {
	private final String SDPATH = Environment.getExternalStorageDirectory() + "/";

	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/** 把输入流写到 SD 卡上的 path/fileName */
	public File write2SDFromInput(String path, String fileName, InputStream input) throws Exception {
		File dir = new File(SDPATH + path);
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} finally {
			output.close();
		}
		return file;
	}

	public static boolean checkFileExists1(String filePath) {
		return new File(filePath).exists();
	}

	/** 字节数 → "B" / "KB" / "MB" / "GB" */
	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format((double) size / (1024 * 1024)) + "MB";
		}
		return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
	}
}
