// Stand-in for the JCore SDK's util.AppContextHolder: the SDK's init fills it; it is not started here, so it holds none.
package cn.jiguang.util;

import android.content.Context;

public class AppContextHolder {
	public static Context getContext() {
		return null;
	}
}
