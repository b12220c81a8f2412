// Stand-in for the old Umeng share SDK's panel and SSO settings: no platform is installed, so
// no SSO handler is ever waiting for a result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public void setSsoHandler(UMSsoHandler handler) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void addCustomPlatform(CustomPlatform platform) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}
}
