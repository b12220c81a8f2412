// Stand-in for the Huawei update SDK's CheckUpdateCallBack: the result callbacks of AppUpdateClient.checkAppUpdate.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
	void onUpdateInfo(Intent intent);

	void onMarketInstallInfo(Intent intent);

	void onMarketStoreError(int responseCode);

	void onUpdateStoreError(int responseCode);
}
