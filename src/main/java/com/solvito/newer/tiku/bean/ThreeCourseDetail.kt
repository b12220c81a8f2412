/*
 * Holds a Gson-parsed response, where each SerializedName maps the JSON keys Data, Msg, MsgCode
 * and S onto these properties.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

data class ThreeCourseDetail (
    @SerializedName("Data")
    var threeCourseDetailData: ThreeCourseDetailData?,
    @SerializedName("Msg")
    var msg:String ="",
    @SerializedName("MsgCode")
    var msgCode:Int =0,
    @SerializedName("S")
    var s:Int =0
)
