// Stand-in for Huawei HMS JOS's AppUpdateClient: the Huawei app market is not installed, so a check finds no update and calls nothing back.
package com.huawei.hms.jos;

import android.content.Context;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
	public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
	}

	public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
	}
}
