// Stand-in for the JCore SDK's process.ProcessRole: the owner of the identity files is the main process.
package cn.jiguang.process;

import android.content.Context;

public class ProcessRole {
	public static boolean isOwnerProcess(Context context) {
		return cn.jiguang.ipc.ProcessRole.isMainProcess(context);
	}
}
