// Stand-in for the Huawei update SDK's ApkUpgradeInfo: the update description the SDK puts in its result intent.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
