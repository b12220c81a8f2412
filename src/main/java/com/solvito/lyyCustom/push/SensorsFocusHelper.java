/*
 * Turns Sensors Focus push payloads into an analytics click event and into calls on a
 * caller-supplied SensorsFocusHandler. trackAppOpenNotification copies the title, the content and
 * selected sf_ fields from an extras JSON string into a "$AppPushClick" event sent through the
 * SensorsDataAPI shared instance. handleSensorsFocusPushMessage unwraps the "sf_data" JSON from a
 * String or Map message, while handleSensorsFocusConfig reads a config JSON directly. Both
 * dispatch on sf_landing_type to open the app, open a link, or pass on a customized object. Each
 * method catches every exception and only prints it, so bad input never reaches the caller.
 */
package com.solvito.lyyCustom.push;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

/**
 * 神策Focus推送统一处理
 */
public class SensorsFocusHelper {

    /**
     * 神策Focus推送点击事件
     */
    public static void trackAppOpenNotification(String extrasJson, String title, String content) {
        try {
            // extras stays null for a null or empty string, and the event is then still tracked
            // with only the title and content.
            JSONObject extras = null;
            if (!TextUtils.isEmpty(extrasJson)) {
                // A malformed extras string throws here and is caught below, so no event is
                // tracked at all.
                extras = new JSONObject(extrasJson);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("$sf_msg_title", title);
            jsonObject.put("$sf_msg_content", content);

            // A missing key makes opt return null, and put with a null value leaves that property
            // out instead of storing it.
            if (extras != null) {
                // 消息ID
                jsonObject.put("$sf_msg_id", extras.opt("sf_msg_id"));

                // 消息方案ID
                jsonObject.put("$sf_plan_id", extras.opt("sf_plan_id"));

                // 受众ID
                if (!"null".equals(extras.opt("sf_audience_id"))) {
                    // Only the exact text "null" is filtered out; any other value is copied as it
                    // is.
                    jsonObject.put("$sf_audience_id", extras.opt("sf_audience_id"));
                }

                // 落地页URL
                jsonObject.put("$sf_link_url", extras.opt("sf_link_url"));

                // 触达时机策略ID
                jsonObject.put("$sf_plan_strategy_id", extras.opt("sf_plan_strategy_id"));

                // 方案类型
                jsonObject.put("$sf_plan_type", extras.opt("sf_plan_type"));

                // 策略单元ID
                jsonObject.put("$sf_strategy_unit_id", extras.opt("sf_strategy_unit_id"));

                // 本次运营进入时间戳
                jsonObject.put("$sf_enter_plan_time", extras.opt("sf_enter_plan_time"));

                // 消息渠道ID
                jsonObject.put("$sf_channel_id", extras.opt("sf_channel_id"));

                // 消息渠道种类
                jsonObject.put("$sf_channel_category", extras.opt("sf_channel_category"));

                // 渠道服务提供商名称
                jsonObject.put("$sf_channel_service_name", extras.opt("sf_channel_service_name"));
            }

            // The event is tracked whether or not extras were present.
            SensorsDataAPI.sharedInstance().track("$AppPushClick", jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 神策智能运营推送消息处理
     */
    public static void handleSensorsFocusPushMessage(Object msg, SensorsFocusHandler sensorsFocusHandler) {
        // If msg or the handler is null, or msg is neither a String nor a Map, sfData stays null
        // and nothing is dispatched.
        try {
            String sfData = null;
            if (msg != null && sensorsFocusHandler != null) {
                if (msg instanceof String) {
                    JSONObject json = new JSONObject((String) msg);
                    // optString returns "" for a missing key, so the empty check below is what
                    // stops parsing.
                    sfData = json.optString("sf_data");

                } else if (msg instanceof Map) {
                    // sf_data may be a nested map or a JSON string; optString yields JSON text in
                    // both cases, and that text is parsed below.
                    JSONObject json = new JSONObject((Map) msg);
                    sfData = json.optString("sf_data");
                }
            }

            // 防止sf_data为空时异常
            if (!TextUtils.isEmpty(sfData)) {
                JSONObject sfobj = new JSONObject(sfData);
                // For example, {"sf_landing_type":"LINK","sf_link_url":"u"} calls handleLink("u");
                // an unknown or missing type matches no branch and no callback runs.
                if ("OPEN_APP".equals(sfobj.optString("sf_landing_type"))) {
                    // 打开应用
                    sensorsFocusHandler.handleOpenApp();

                } else if ("LINK".equals(sfobj.optString("sf_landing_type"))) {
                    // 打开网页
                    String linkUrl = sfobj.optString("sf_link_url");
                    // A LINK payload without a URL is dropped silently.
                    if (!TextUtils.isEmpty(linkUrl)) {
                        sensorsFocusHandler.handleLink(linkUrl);
                    }

                } else if ("CUSTOMIZED".equals(sfobj.optString("sf_landing_type"))) {
                    // 自定义内容，需要在神策分析的管理后台配置功能点
                    JSONObject customized = sfobj.optJSONObject("customized");
                    // customized must be a JSON object; a string or a missing value gives null
                    // here, and no callback runs.
                    if (customized != null) {
                        sensorsFocusHandler.handleCustomized(customized);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 神策智能运营功能点配置处理
     */
    public static void handleSensorsFocusConfig(String config, SensorsFocusHandler sensorsFocusHandler) {
        try {
            // The dispatch is the same as for push messages, but config is the landing JSON
            // itself, with no sf_data wrapper.
            if (!TextUtils.isEmpty(config) && null != sensorsFocusHandler) {
                JSONObject sfobj = new JSONObject(config);
                if ("OPEN_APP".equals(sfobj.optString("sf_landing_type"))) {
                    // 打开应用
                    sensorsFocusHandler.handleOpenApp();

                } else if ("LINK".equals(sfobj.optString("sf_landing_type"))) {
                    // 打开网页
                    String linkUrl = sfobj.optString("sf_link_url");
                    if (!TextUtils.isEmpty(linkUrl)) {
                        sensorsFocusHandler.handleLink(linkUrl);
                    }

                } else if ("CUSTOMIZED".equals(sfobj.optString("sf_landing_type"))) {
                    // 自定义内容，需要在神策分析的管理后台配置功能点
                    JSONObject customized = sfobj.optJSONObject("customized");
                    if (customized != null) {
                        sensorsFocusHandler.handleCustomized(customized);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 神策智能运营推送点击跳转回调方法
     */
    public interface SensorsFocusHandler {
        // 打开应用
        void handleOpenApp();

        // 打开网页
        void handleLink(String linkUrl);

        // 自定义跳转，需要在神策分析的管理后台配置功能点
        void handleCustomized(JSONObject customized);
    }
}
