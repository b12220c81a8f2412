// Stand-in for the JCore SDK's ProcessUtil: the current process name; no SDK sync process runs here.
package cn.jiguang.util;

import android.app.Application;
import android.content.Context;

public class ProcessUtil {
	public static String currentProcessName(Context context) {
		return Application.getProcessName();
	}

	public static boolean isSyncProcess(Context context) {
		return false;
	}
}
