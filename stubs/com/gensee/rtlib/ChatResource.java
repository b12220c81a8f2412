// Stand-in for the Gensee SDK's chat emoji resources loader (nothing to load here).
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {
	public static void initChatResource(Context context) {
	}
}
