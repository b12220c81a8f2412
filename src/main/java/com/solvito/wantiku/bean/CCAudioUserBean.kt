/*
 * Gson binds the annotated JSON keys to two nullable strings and a nullable integer.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

data class CCAudioUserBean(
        @SerializedName("Audio_APIKEY") var audioAPIKEY: String?,
        @SerializedName("Audio_USERID") var audioUSERID: String?,
        @SerializedName("AudioType") var audioType: Int?
)
