// Stand-in for the QQ open SDK's entry point: QQ is not installed, so every share answers
// onError and there are no login results.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ not installed", null));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ not installed", null));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
