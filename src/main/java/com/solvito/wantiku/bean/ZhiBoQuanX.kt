/*
 * Holds one record that Gson fills from JSON. The JSON keys are the capitalized names given in
 * each annotation. The class implements Serializable, so a whole instance can be handed on through
 * Java serialization.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so a JSON key that is absent or null leaves its field null instead
 * of breaking parsing.
 */
data class ZhiBoQuanX(
    @SerializedName("ActivityDescription") var activityDescription: String?,
    @SerializedName("Count") var count: Int?,
    @SerializedName("EndTime") var endTime: String?,
    @SerializedName("Id") var id: Int?,
    @SerializedName("Inteval") var inteval: Int?,
    @SerializedName("PushTime") var pushTime: String?,
    @SerializedName("QuanId") var quanId: String?,
    @SerializedName("QuanName") var quanName: String?,
    @SerializedName("UserGetCount") var userGetCount: Int?,
    @SerializedName("VipId") var vipId: String?,
    @SerializedName("ZhiBoId") var zhiBoId: Int?
) : Serializable
