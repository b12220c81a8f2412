/*
 * Models a Gson-parsed response envelope whose Data key holds a nested JoinThreeCourseData payload
 * beside Msg, MsgCode and S, all nullable.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class JoinThreeCourseBean(
        @SerializedName("Data")
        var `data`: JoinThreeCourseData?,
        @SerializedName("Msg")
        var msg: String?,
        @SerializedName("MsgCode")
        var msgCode: Int?,
        @SerializedName("S")
        var s: Int?
) : Serializable
