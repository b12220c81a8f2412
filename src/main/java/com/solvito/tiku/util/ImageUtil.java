package com.solvito.tiku.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 网页上传图片: the pick and camera intents and the path of the chosen picture.
 */
public class ImageUtil {

	public static String getDirPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/WebViewUploadImage";
	}

	public static Intent choosePicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return Intent.createChooser(intent, null);
	}

	public static Intent takeBigPicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getDirPath(), System.currentTimeMillis() + ".jpg")));
		return intent;
	}

	/** The path of the picture picked (dataIntent) or taken (the camera output of sourceIntent), or null. */
	public static String retrievePath(Context context, Intent sourceIntent, Intent dataIntent) {
		if (dataIntent != null && dataIntent.getData() != null) {
			Uri uri = dataIntent.getData();
			String path = null;
			if ("file".equals(uri.getScheme())) {
				path = uri.getPath();
			} else {
				Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						path = cursor.getString(0);
					}
					cursor.close();
				}
			}
			if (path != null && new File(path).exists()) {
				return path;
			}
		}
		if (sourceIntent != null) {
			Uri uri = sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (uri != null && "file".equals(uri.getScheme()) && new File(uri.getPath()).isFile()) {
				return uri.getPath();
			}
		}
		return null;
	}
}
