/*
 * Single entry point for setup: configures XLog with all output switched off, then passes the
 * context to the HttpMethodsMainCenter instance.
 */
package com.network.common_http.util

import android.content.Context
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.example.networkRequest.base.http.HttpMethodsMainCenter

object HttpCommon {
    /** 初始化*/
    fun init(context: Context) {
        configurationInformation()

        // Runs after the logging setup, so any XLog configuration that init applies takes effect
        // last.
        HttpMethodsMainCenter
            .getInstance().init(context)
    }

    private fun configurationInformation() {
        val logConfiguration = LogConfiguration.Builder()
            .enableThreadInfo()//显示线程信息
            .enableStackTrace(1)//显示 堆栈跟踪
            .enableBorder()//边界
            .logLevel(LogLevel.NONE)//不输出任何级别的日志
            .build()
        XLog.init(logConfiguration)
    }
}
