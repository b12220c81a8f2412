/*
 * Holds global base URLs and shared headers; each lateinit field throws if read before it is
 * assigned.
 */
package com.example.networkRequest.base.http

import android.util.ArrayMap

object ApiConstant {
    lateinit var BASE_URL: String
    lateinit var APP_BASE_URL: String
    lateinit var MIN_APP_BASE_URL: String
    lateinit var commonHeads: ArrayMap<String, Any>
}
