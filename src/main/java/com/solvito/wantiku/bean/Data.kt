/*
 * Groups four nested objects from one JSON payload, each bound by @SerializedName to a capitalized
 * key.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Any section absent from the JSON stays null, so callers null-check each.
 */
data class Data(
    @SerializedName("GenseeWebcastPlayModel")
    var genseeWebcastPlayModel: GenseeWebcastPlayModel?,
    @SerializedName("UserGetZhiBoCouponInfo")
    var userGetZhiBoCouponInfo: UserGetZhiBoCouponInfo?,
    @SerializedName("UserWatchZhiBoCourseInfo")
    var userWatchZhiBoCourseInfo: UserWatchZhiBoCourseInfo?,
    @SerializedName("ZhiBoCourseInfo")
    var zhiBoCourseInfo: ZhiBoCourseInfo?
)
