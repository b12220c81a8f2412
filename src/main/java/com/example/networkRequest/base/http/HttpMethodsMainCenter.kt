/*
 * Defines the abstract request interface and hands out one shared implementation, created lazily
 * on first use. Callers get the object from getInstance. Results come back through the success
 * callback, and failures come back through the two-string error callback.
 */
package com.example.networkRequest.base.http

import android.content.Context

import com.network.common_http.base.http.HttpMethodsImpl

/**
 * @description: 网络请求中心，提供get post 单利对象的创建
 *
 */
abstract class HttpMethodsMainCenter {
    abstract fun init(context: Context)
    abstract fun httpsRequest(
        httpEnum: HttpEnum,
        interfaceName: String,
        data: Map<String, Any>,
        responseData: (String) -> Unit,
        errorMessage: (String, String) -> Unit,
        rawDataNeeded: Boolean = false
    )


    companion object {
        @Volatile
        private var instance: HttpMethodsMainCenter? = null

        // Double-checked locking: the volatile field and the second null check inside synchronized
        // mean only one HttpMethodsImpl is built, even when threads race on the first call.
        fun getInstance(): HttpMethodsMainCenter {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = HttpMethodsImpl()
                    }
                }
            }
            return instance!!
        }
    }

    enum class HttpEnum {
        POST,
        GET
    }


}
