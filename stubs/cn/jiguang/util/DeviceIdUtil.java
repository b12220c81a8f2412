// Stand-in for the JCore SDK's DeviceIdUtil: reports no device id.
package cn.jiguang.util;

import android.content.Context;

public class DeviceIdUtil {
	public static String readDeviceId(Context context) {
		return "";
	}
}
