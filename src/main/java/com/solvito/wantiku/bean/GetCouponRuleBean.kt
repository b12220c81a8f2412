/*
 * Wraps a coupon-rule response: a payload plus message fields.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * When Gson finds no Msg or MsgCode key, msg can still end up null and msgCode 0.
 */
data class GetCouponRuleBean(
    @SerializedName("Data")
    var `data`: GetCouponRuleData?,
    @SerializedName("Msg")
    var msg: String,
    @SerializedName("MsgCode")
    var msgCode: Int,
    @SerializedName("S")
    var s: Int?
)
