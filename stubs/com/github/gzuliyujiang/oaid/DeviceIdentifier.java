// Stand-in for Android_CN_OAID's DeviceIdentifier: registers nothing; no device id is read.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public class DeviceIdentifier {
	public static void register(Application application) {
	}
}
