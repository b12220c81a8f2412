// Stand-in for the JCore SDK's ipc.ProcessRole: the main process is the one named after the package.
package cn.jiguang.ipc;

import android.content.Context;

import cn.jiguang.util.ProcessUtil;

public class ProcessRole {
	public static boolean isMainProcess(Context context) {
		return context.getPackageName().equals(ProcessUtil.currentProcessName(context));
	}
}
