/*
 * Holds one record that Gson fills from the JSON keys given in each @SerializedName. Every field
 * is a nullable var, so a key absent from the response is left null and must be null-checked by
 * callers.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * CreateTime and ExpireTime stay raw strings and are not parsed here. The data class bases
 * equality, hashCode and copy on all thirteen fields.
 */
data class UserGetZhiBoCouponInfo(
    @SerializedName("ActivityId")
    var activityId: Int?,
    @SerializedName("ActivityName")
    var activityName: String?,
    @SerializedName("CreateTime")
    var createTime: String?,
    @SerializedName("ExpireTime")
    var expireTime: String?,
    @SerializedName("Id")
    var id: Int?,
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
)
