// Stand-in for the JCore SDK's JCollectionAuth: the privacy consent switch; nothing is collected here either way.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
	public static void setAuth(Context context, boolean auth) {
	}
}
