package com.solvito.tiku.img;

import android.widget.ImageView;

/**异步上传*/
public interface ImgInterface {
	/**
	 * @param url
	 * @param filePath
	 * @param iv
	 * @param listener
	 * 上传图片
	 */
	void imgUpLoad(String url, String filePath, ImageView iv, ImgListener listener);

}
