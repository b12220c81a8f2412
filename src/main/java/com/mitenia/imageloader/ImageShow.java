package com.mitenia.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 用Universal Image Loader显示网络图片
 */
public class ImageShow {

	private static ImageShow instance;

	public static synchronized ImageShow getInstance(Context context) {
		if (instance == null) {
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			}
			instance = new ImageShow();
		}
		return instance;
	}

	public void DisplayImage(String url, ImageView imageView, int loadingRes, int failRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
