// Stand-in for the Gensee SDK's task-result callback.
package com.gensee.taskret;

public interface OnTaskRet {
	void onTaskRet(boolean result, int retCode, String desc);
}
