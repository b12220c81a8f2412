// Stand-in for the old Umeng share SDK's Qzone sign-on handler (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Context context, String appId, String appKey) {
	}
}
