/*
 * Sends a request through the Retrofit service, logs the parameters, headers and response with
 * XLog, and turns each BaseResponse into a success or error callback. init must run first to hold
 * the context weakly and configure XLog. httpsRequest then picks POST or GET by HttpEnum,
 * subscribes on the IO scheduler and delivers callbacks on the Android main thread. A MsgCode of 1
 * counts as success; any other code, including a null one, goes to errorMessage.
 */
package com.network.common_http.base.http

import android.content.Context
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.example.networkRequest.base.http.ApiConstant
import com.example.networkRequest.base.http.BaseResponse
import com.example.networkRequest.base.http.HttpMethodsMainCenter
import com.example.networkRequest.base.http.RetrofitClient
import com.example.networkRequest.formatter.InterfaceJSONJsonFormatter
import com.network.common_http.util.CommonUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/*
 * 这里完成了http请求接口的实现和对应的日志实现
 */

class HttpMethodsImpl : HttpMethodsMainCenter() {

    /**
     * Held weakly so the stored Context does not keep an Activity alive.
     */
    private var weakReference: WeakReference<Context>? = null
    private val httpInfo = "httpInfo"
    val httpJson = "httpJson"
    private val httpHead = "httpHead"

    override fun init(context: Context) {
        weakReference = WeakReference(context)

        //日志代码的引用
        val logConfiguration = LogConfiguration.Builder()
            .enableThreadInfo()//显示线程信息
            .enableStackTrace(1)//显示 堆栈跟踪
            .enableBorder()//边界
            .logLevel(LogLevel.NONE)//不输出任何级别的日志
            .build()
        // Because the level is NONE, the log calls in httpsRequest print nothing under this
        // configuration.
        XLog.init(logConfiguration)
    }

    override fun httpsRequest(
        httpEnum: HttpEnum,
        interfaceName: String,
        data: Map<String, Any>,
        responseData: (String) -> Unit,
        errorMessage: (String, String) -> Unit,
        rawDataNeeded: Boolean
    ) {
        // 日志打印和请求发起过程中的异常都会被忽略
        runCatching {
            //日志打印的逻辑
            XLog.tag(httpInfo).i(  ApiConstant.BASE_URL + interfaceName+ "接口参数: " + CommonUtil.getGsonInstance().toJson(data))
            XLog.tag(httpHead).i("${ApiConstant.BASE_URL}$interfaceName>>Header: ${CommonUtil.getGsonInstance().toJson(ApiConstant.commonHeads)}")

            val service = RetrofitClient.instance.getApiService()
            // Any HttpEnum value other than POST sends a GET, with data sent as query parameters.
            val observer = if (httpEnum==HttpEnum.POST) {
                service.postRxBody(interfaceName,data, ApiConstant.commonHeads)
            }else{
                service.getRxBody(interfaceName,data, ApiConstant.commonHeads)
            }

            observer
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseResponse> {
                    override fun onNext(it: BaseResponse) {
                        // Logging failures are caught here so they cannot skip the callbacks
                        // below.
                        runCatching {
                            XLog.tag(httpJson).jsonFormatter(InterfaceJSONJsonFormatter(ApiConstant.BASE_URL + interfaceName))
                                .json(CommonUtil.getGsonInstance().toJson(it))
                        }

                        val code: Int? = it.MsgCode
                        val msg = it.Msg ?: "接口没有返回错误信息"
                        val json = CommonUtil.getGsonInstance().toJson(it.Data)

                        // 当 msgCode = 1 表示http请求完全成功
                        if (rawDataNeeded && code == 1) {
                            // With rawDataNeeded, the whole response is serialized rather than
                            // only Data. For example, MsgCode 1 delivers the full envelope JSON,
                            // and the return skips the Data-only path.
                            responseData(CommonUtil.getGsonInstance().toJson(it))
                            return
                        }

                        if (code == 1) {
                            responseData(json)
                        } else {
                            // A null MsgCode becomes the string "null" here.
                            errorMessage(code.toString(), msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Network and parse failures report a fixed label in place of a numeric
                        // code.
                        errorMessage("系统错误", e.message ?: e.toString())
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        if (d.isDisposed) d.dispose()
                    }

                })
        }
    }


}
