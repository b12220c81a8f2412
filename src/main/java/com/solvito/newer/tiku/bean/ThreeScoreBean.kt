/*
 * Gson-parsed response envelope whose Data list may be null.
 */
package com.solvito.newer.tiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Capitalized JSON keys need an explicit name mapping per property.
 */
data class ThreeScoreBean(
        @SerializedName("Data")
        var data: List<ThreeScoreListData>?,
        @SerializedName("Msg")
        var msg: String,
        @SerializedName("MsgCode")
        var msgCode: Int,
        @SerializedName("S")
        var s: Int
)
