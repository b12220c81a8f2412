package com.solvito.lyyCustom.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.solvito.newer.tiku.ExamApplication
import com.solvito.tiku.util.LogUtil
import com.huawei.hms.jos.JosApps
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import java.io.Serializable
import kotlin.system.exitProcess

object AppCheckUpdate {

    const val TAG = "AppCheckUpdate::Class.java"

    fun huaWeiCheckUpdate() {
        val activity = ExamApplication.getInstance().applicationContext
        val appUpdateClient = JosApps.getAppUpdateClient(activity)
        appUpdateClient.checkAppUpdate(
            activity,
            object : CheckUpdateCallBack {
                // The result intent carries a status, a failure cause and reason, and, when an
                // update exists, an ApkUpgradeInfo under updatesdk_update_info. The value -99 is
                // only the default logged when an int extra is absent.
                override fun onUpdateInfo(intent: Intent?) {
                    if (intent != null) {
                        LogUtil.d(TAG, "status = " + intent.getIntExtra("status", -99))
                        val rtnCode = intent.getIntExtra("failcause", -99)
                        val rtnMessage = intent.getStringExtra("failreason")
                        val isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false)
                        LogUtil.d(TAG, "rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage)
                        val obj: Serializable? = intent.getSerializableExtra("updatesdk_update_info")
                        // The dialog is shown only when the serializable extra really is an
                        // ApkUpgradeInfo. A null or different object skips it silently.
                        if (obj is ApkUpgradeInfo) {
                            JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, obj, false)
                        }
                        LogUtil.d(TAG, "检查更新成功，并且有新更新")
                        LogUtil.d(TAG, "check update isExit= $isExit")
                        // When compulsoryUpdateCancel is true, the whole process ends at once with
                        // code 0, so nothing after this call runs.
                        if (isExit) {
                            exitProcess(0)
                        }
                    }
                }

                // The market and store callbacks are empty, so those results produce no log and no
                // message.
                override fun onMarketInstallInfo(intent: Intent?) {

                }

                override fun onMarketStoreError(responseCode: Int) {

                }

                override fun onUpdateStoreError(responseCode: Int) {

                }
            }
        )
    }

    fun allChannelCheckUpdate() {
        val activity = ExamApplication.getInstance().applicationContext
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=${ExamApplication.getInstance().packageName}")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        try {
            activity.startActivity(intent)
        }catch (e:ActivityNotFoundException){
            ToastUtils.showShort("在应用市场中没有找到该应用")
        }
    }
}
