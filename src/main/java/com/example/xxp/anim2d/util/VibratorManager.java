/*
 * Static helpers wrap the system vibrator service to start a patterned or timed vibration or to
 * cancel one. Each call looks the service up again from the given Context.
 */
package com.example.xxp.anim2d.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorManager {

	/**
	 * 手机振动功能
	 * @param numbers -1:不重复，非-1为从pattern的指定下标开始重复
	 */
	public static void vibrator(Context c, long[] pattern, int numbers) {
		// Any exception from getting or using the service is logged at debug level and swallowed,
		// so callers never see a failure.
		try {
			Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);  
			vibrator.vibrate(pattern, numbers);
		} catch (Exception e) {
			Logger.d("该设备不支持震动", e);
		}
	}
	
	public static void vibrator(Context c) {
		// The pattern alternates off and on times: wait 100 ms, vibrate 300 ms, wait 100 ms,
		// vibrate 300 ms. The -1 plays it once.
		vibrator(c, new long[]{100, 300, 100, 300}, -1);
	}
	
	/**
	 * 手机停止震动
	 */
	public static void cancle(Context c) {
		try {
			Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);  
			vibrator.cancel();
		} catch (Exception e) {
			Logger.d("该设备不支持震动");
		}
	}
	
	public static void vibrator(Context c, int milliSecond) {
		Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);  
		vibrator.vibrate(milliSecond);
	}
}
