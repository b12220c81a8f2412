/*
 * Holds the coupon record carried in the data field of CouponByCodeBean. Gson binds each property
 * to the snake_case JSON key in its annotation.
 */
package com.solvito.wantiku.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is a nullable var, so JSON nulls can be stored and callers must null-check each
 * value, such as the amounts, counts and times, before using it. This class implements
 * Serializable because Java serialization of the enclosing CouponByCodeBean also writes this
 * nested object.
 */
data class CouponByCodeData(
        @SerializedName("after_by_course") var afterByCourse: Int?,
        @SerializedName("allow_tags") var allowTags: String?,
        @SerializedName("begin_time") var beginTime: Int?,
        @SerializedName("code") var code: String?,
        @SerializedName("collect_cnt") var collectCnt: Int?,
        @SerializedName("coupon_info_id") var couponInfoId: Int?,
        @SerializedName("deny_tags") var denyTags: String?,
        @SerializedName("end_time") var endTime: Int?,
        @SerializedName("expire_time") var expireTime: Int?,
        @SerializedName("expire_type") var expireType: Int?,
        @SerializedName("id") var id: Int?,
        @SerializedName("intro") var intro: String?,
        @SerializedName("limit_cnt") var limitCnt: Int?,
        @SerializedName("name") var name: String?,
        @SerializedName("over_amount") var overAmount: Int?,
        @SerializedName("price") var price: Int?,
        @SerializedName("sales_id") var salesId: Int?,
        @SerializedName("sales_type") var salesType: Int?,
        @SerializedName("status") var status: Int?,
        @SerializedName("sub_amount") var subAmount: Int?,
        @SerializedName("type") var type: Int?
):Serializable
