// Stand-in for Huawei HMS JOS's JosApps: hands out the app-update client of the Huawei update SDK.
package com.huawei.hms.jos;

import android.content.Context;

public class JosApps {
	public static AppUpdateClient getAppUpdateClient(Context context) {
		return new AppUpdateClient();
	}
}
