// Stand-in for the Baidu wallet SDK's DensityUtils: dp and pixels.
package com.baidu.wallet.base.iddetect.utils;

import android.content.Context;

public class DensityUtils {
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
