// Stand-in for Walle's WalleChannelReader: no channel is written into this build, so none is found.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
	public static String getChannel(Context context) {
		return null;
	}

	public static String getChannel(Context context, String defaultChannel) {
		return defaultChannel;
	}
}
