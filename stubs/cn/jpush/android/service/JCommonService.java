// Stand-in for the JPush SDK's JCommonService: the SDK's bindable service; here it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
