// Stand-in for the old Umeng share SDK's WeChat callback screen: nothing is shared through
// the Umeng SDK, so there is no result to hand on and it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
