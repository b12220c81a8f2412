package com.mitenia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class BitmapUtil {

	/** 不超过 reqWidth x reqHeight 的最大2的幂缩放比 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** 以JPEG存入 xnlocalstorage/compressedpic/，返回文件路径 */
	public static String saveImg(Bitmap bitmap, String name) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xnlocalstorage/compressedpic/");
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
