/*
 * Describes a coupon offer tied to a ZhiBo entry, read from JSON by Gson. Each @SerializedName
 * value must match the payload key exactly, spelling included.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so absent keys arrive as null. PushTime and EndTime are kept as
 * unparsed strings.
 */
data class ZhiBoQuan(
    @SerializedName("ActivityDescription")
    var activityDescription: String?,//直播券说明描述
    @SerializedName("Count")
    var count: Int?,//数量
    @SerializedName("EndTime")
    var endTime: String?,
    @SerializedName("Id")
    var id: Int?,
    @SerializedName("Inteval")
    var inteval: Int?,//推送间隔
    @SerializedName("PushTime")
    var pushTime: String?,
    @SerializedName("QuanId")
    var quanId: String?,//优惠券
    @SerializedName("QuanName")
    var quanName: String?,//优惠券名称
    @SerializedName("UserGetCount")
    var userGetCount: Int?,//用户可获取数量
    @SerializedName("VipId")
    var vipId: String?,
    @SerializedName("ZhiBoId")
    var zhiBoId: Int?//直播间标识
)
