// Stand-in for the old Umeng share SDK's single-sign-on handler: no platform app is
// installed, so there is never an authorization result to take.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
