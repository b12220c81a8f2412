/*
 * Carries the values Gson reads from JSON for playing one webcast, one property per JSON key.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON key Passwrod must match the server's spelling exactly, or the value is not read.
 */
data class GenseeWebcastPlayModel(
    @SerializedName("CourseName")
    var courseName: String?,
    @SerializedName("GenseeId")
    var genseeId: String?,
    @SerializedName("IsVod")
    var isVod: Boolean?,
    @SerializedName("NickName")
    var nickName: String?,
    @SerializedName("Passwrod")
    var passwrod: String?,
    @SerializedName("Token")
    var token: String?,
    @SerializedName("Url")
    var url: String?,
    @SerializedName("UrlDomain")
    var urlDomain: String?
)
