// Stand-in for the Baidu wallet SDK's BitmapUtil: a bitmap from ARGB pixels.
package com.baidu.wallet.base.camera.util;

import android.graphics.Bitmap;

public class BitmapUtil {
	public static Bitmap createBitmap(int[] argb, int width, int height) {
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}
}
