package com.example.networkRequest.base.http

import java.io.Serializable

/**
 * 接口返回的json格式
 *
 */
data class BaseResponse(
    val MsgCode: Int? = null,
    val Msg: String? = null,
    val Data: Any? = null
) : Serializable
