/*
 * Holds one coupon record as Gson reads it from JSON, binding each camelCase property through
 * @SerializedName to its snake_case key.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with no default, so a key missing from the JSON leaves that property
 * null rather than failing.
 */
data class CouponData(
    @SerializedName("begin_time")
    var beginTime: Int?,
    @SerializedName("coupon_code")
    var couponCode: String?,
    @SerializedName("coupon_id")
    var couponId: Int?,
    @SerializedName("end_time")
    var endTime: Int?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("intro")
    var intro: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("over_amount")
    var overAmount: Int?,
    @SerializedName("price")
    var price: Int?,
    @SerializedName("scope")
    var scope: Int?,
    @SerializedName("sub_amount")
    var subAmount: Int?,
    @SerializedName("type")
    var type: Int?
)
