/*
 * Wraps the reply of a coupon lookup by code: the coupon payload, a message and two codes.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * msgCode is the only non-nullable field; Java serialization of this class also needs the nested
 * CouponByCodeData to be Serializable.
 */
data class CouponByCodeBean(
        @SerializedName("Data") var data: CouponByCodeData?,
        @SerializedName("Msg") var msg: String?,
        @SerializedName("MsgCode") var msgCode: Int,
        @SerializedName("S") var s: Int?
):Serializable
