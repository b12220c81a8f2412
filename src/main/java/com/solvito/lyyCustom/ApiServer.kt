/*
 * Fetches every CCAudioUserBean from the CCAudioUser/GetAll endpoint using the common request
 * params, then hands the parsed list to the caller's callback. The response string is parsed with
 * the application's shared Gson instance. Parse failures and network errors are only logged, so
 * the callback runs only after a successful parse.
 */
package com.solvito.lyyCustom

import android.util.ArrayMap
import com.solvito.newer.tiku.ExamApplication
import com.solvito.tiku.http.HttpMethods
import com.solvito.tiku.util.ApiConstant
import com.solvito.tiku.util.LogUtil
import com.solvito.wantiku.bean.CCAudioUserBean
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object ApiServer {

    fun getCCAudioUserGet(audioType:Int,call: (List<CCAudioUserBean>) -> Unit) {
        val params: ArrayMap<String, Any> = ApiConstant.getCommonParams()
        HttpMethods.getInstance().startHttpsGetRequest(
            object : HttpMethods.NetCallBack {
                override fun onSuccess(response: String) {
                    runCatching {
                        val gsonInstance = ExamApplication.getGsonInstance()
                        // The anonymous TypeToken subclass keeps the List element type at runtime,
                        // which a plain class literal would lose to type erasure.
                        val type: Type = object : TypeToken<List<CCAudioUserBean?>?>() {}.type
                        gsonInstance.fromJson<List<CCAudioUserBean>>(response, type)
                    }.onSuccess {
                        LogUtil.d(
                            "getCCAudioUserGet--fun",
                            "onSuccess: ${it}"
                        )
                        // This runs in runCatching's onSuccess rather than inside the guarded
                        // block, so an exception thrown by the callback is not caught by
                        // onFailure.
                        call.invoke(it)
                    }.onFailure {
                        LogUtil.d(
                            "getCCAudioUserGet--fun",
                            "error: ${it.message}"
                        )
                    }
                }

                // The error path never calls the callback, so the caller gets no signal that the
                // request failed.
                override fun onError(code: String, message: String) {
                    LogUtil.d("getCCAudioUserGet--fun", "code: $code == message: $message")
                }
            },
            "CCAudioUser/GetAll",
            params,
            false
        )
    }

}
