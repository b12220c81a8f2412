// Stand-in for the Baidu wallet SDK's PayStatisticsUtil: wallet analytics; reports nothing.
package com.baidu.apollon.statistics;

import android.content.Context;

public class PayStatisticsUtil {
	public static void onEvent(Context context, String event) {
	}

	public static void onEventWithValue(Context context, String event, String value) {
	}

	public static void onEventStart(Context context, String event) {
	}

	public static void onEventEnd(Context context, String event, int result) {
	}
}
