package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * @Description:     是否观看过该直播课程
 */
data class UserWatchLiveCourseBean(
    @SerializedName("Data")
    var `data`: Data?,
    @SerializedName("Msg")
    var msg: String?,
    @SerializedName("MsgCode")
    var msgCode: Int?,
    @SerializedName("S")
    var s: Int?
)
