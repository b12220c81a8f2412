// Stand-in for the Baidu wallet SDK's DisplayUtils: dp and sp to pixels.
package com.baidu.apollon.utils;

import android.content.Context;

public class DisplayUtils {
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(float sp, float scaledDensity) {
		return (int) (sp * scaledDensity + 0.5f);
	}
}
