/*
 * Builds JSON descriptions for the client side of the HCE engine. getDeviceFingerPrint collects
 * the build's manufacturer, model and product plus a device identifier. The identifier comes from
 * the telephony service, falling back to Build.SERIAL. getClientInformation reports a fixed client
 * version string with the OS name and release. Both methods catch every exception, log it and
 * return whatever was filled in before the failure.
 */
package com.melnerio.android.hceclient;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
class HceDeviceInfo {

    private static final String SNAPSHOT_SUFFIX = "-SNAPSHOT";
    private static final String TAG = HceDeviceInfo.class.getSimpleName();

    static JSONObject getDeviceFingerPrint(Context context) {
        JSONObject fingerPrint = new JSONObject();

        try {
            fingerPrint.put("deviceManufacturer", Build.MANUFACTURER);
            fingerPrint.put("model", Build.MODEL);
            fingerPrint.put("product", Build.PRODUCT);


            TelephonyManager telephonyManager
                    = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            // Starts empty, so a missing telephony service or a null IMEI leads to the serial
            // fallback.
            String deviceId = "";
            if (telephonyManager != null
                    && telephonyManager.getDeviceId() != null) {
                deviceId = telephonyManager.getDeviceId();
            }
            // An empty string from the telephony service is treated the same as none at all.
            if (deviceId.isEmpty()) {
                if (Build.SERIAL != null) {
                    deviceId = Build.SERIAL;
                } else {
                    Log.w(TAG,
                            "getDeviceFingerPrint() could not find a device " +
                                    "ID.");
                }
            }
            // If neither source gave a value, the key is still written with an empty string.
            fingerPrint.put("deviceId", deviceId);
        } catch (Exception ex) {
            Log.e(TAG, "getDeviceFingerPrint() exception: " + ex);
        }

        return fingerPrint;
    }

    static JSONObject getClientInformation() {

        JSONObject clientInformation = new JSONObject();

        try {

            String cpClientVersion = "0.4.0";

            clientInformation.put("cpsClientVersion", cpClientVersion);

            clientInformation.put("osName", "Android");
            clientInformation.put("osVersion", Build.VERSION.RELEASE);
        } catch (Exception ex) {
            Log.e(TAG, "getClientInformation() exception: " + ex);
        }
        return clientInformation;
    }

}
