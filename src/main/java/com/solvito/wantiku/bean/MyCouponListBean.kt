/*
 * Wraps a Gson-decoded coupon list response; only msgCode is non-null, so data, msg and s need
 * null checks.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

data class MyCouponListBean (
    @SerializedName("Data")
    var data: List<CouponData>?,
    @SerializedName("Msg")
    var msg: String?,
    @SerializedName("MsgCode")
    var msgCode: Int,
    @SerializedName("S")
    var s: Int?
)
