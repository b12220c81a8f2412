/*
 * Holds one coupon record read from JSON by Gson, with each JSON key mapped to a property through
 * @SerializedName. The class implements Serializable, so an instance can go through Java
 * serialization.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so any key missing from the JSON stays null. ActivityName is typed
 * Any?, so Gson stores whatever JSON type arrives, such as a String, a Double for a number or a
 * map for an object.
 */
data class ExchangeCouponData(
    @SerializedName("ActivityDescription")
    var activityDescription: String?,
    @SerializedName("ActivityId")
    var activityId: Int?,
    @SerializedName("ActivityName")
    var activityName: Any?,
    @SerializedName("CreateTime")
    var createTime: String?,
    @SerializedName("ExpireTime")
    var expireTime: String?,
    @SerializedName("Id")
    var id: Int?,
    @SerializedName("QuanName")
    var quanName: String?,
    @SerializedName("Status")
    var status: Int?,
    @SerializedName("UpdateTime")
    var updateTime: String?,
    @SerializedName("UserId")
    var userId: Int?,
    @SerializedName("VipId")
    var vipId: String?,
    @SerializedName("ZhiBoId")
    var zhiBoId: Int?,
    @SerializedName("ZhiBoName")
    var zhiBoName: String?,
    @SerializedName("ZhiBoQuanId")
    var zhiBoQuanId: String?,
    @SerializedName("ZhiBoShortName")
    var zhiBoShortName: String?
) : Serializable
