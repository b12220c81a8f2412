/*
 * Receives JPush callbacks and passes them on to Sensors Data analytics. The device's registration
 * id is stored on the analytics user profile, and each opened notification is recorded as an
 * app-open event before the superclass handles it.
 */
package com.solvito.tiku.activity;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PushMessageService extends JPushMessageReceiver {

    private String TAG = "PushMessageService::class.java";

    /**
     * @param context    Context
     * @param regid      A string, the RegistrationID of the specific device & app user.
     */
    @Override
    public void onRegister(Context context, String regid) {
        super.onRegister(context, regid);
        Log.d(TAG, "jiguang_id: " + regid);
        // Stores the registration id on the analytics profile under the jiguang_id property.
        SensorsDataAPI.sharedInstance().profilePushId("jiguang_id", regid);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Tracking is skipped when either argument is null, but the superclass is still called.
        if (context != null && notificationMessage != null){
            PushAutoTrackHelper.trackJPushAppOpenNotification(notificationMessage.notificationExtras,
                    notificationMessage.notificationTitle, notificationMessage.notificationContent,null);
        }
        super.onNotifyMessageOpened(context, notificationMessage);
    }
}
