/*
 * Builds and caches the Retrofit-backed ApiService used for HTTP calls. getApiService creates the
 * Retrofit instance on first use, and that in turn creates the OkHttpClient, so each object is
 * built once and then reused. The single RetrofitClient itself comes from a synchronized lazy
 * property. ApiConstant.BASE_URL must be assigned before the first getApiService call, because it
 * is read while Retrofit is being built.
 */
package com.example.networkRequest.base.http

import com.network.common_http.base.http.ApiService

import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode
import kotlin.lazy

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * http链接创建初始化
 * 1-初始化OkHttpClient、Retrofit、ApiService对象
 * 2-初始化参数
 * 3-构造单例模式
 *
 */
class RetrofitClient private constructor() {
    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitClient() } //只写属性，只有一个getter
    }

    private var apiService: ApiService? = null
    private var okHttpClient: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    /**
     * Connect and read timeouts, both counted in seconds.
     */
    private val timeOut = 10L
    private val readTimeout = 10L

    //参数值，连接池大小设置为8，保持存活时间设置为30s
    private val MAX_IDLE_CONNECTIONS = 8
    private val KEEP_ALIVE_DURATION = 30L
    private val KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS


    private fun getOKHttpClient(): OkHttpClient {
        if (null == okHttpClient) {
            // Keeps up to 8 idle connections, each dropped after 30 seconds unused, so later calls
            // to the same host can reuse sockets.
            val connectionPool =
                ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_DURATION, KEEP_ALIVE_TIME_UNIT)

            // BODY-level logging writes the full headers and bodies of every request and response.
            okHttpClient = OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .connectionPool(connectionPool)
                .addInterceptor(
                    HttpLoggingInterceptor().setLevel(
                        HttpLoggingInterceptor.Level.BODY
                    )
                )
                .build()
        }
        return okHttpClient!!
    }

    private fun getRetrofit(): Retrofit {
        if (null == retrofit) {
            // The base URL is read only here, once; changing ApiConstant.BASE_URL afterwards does
            // not affect the cached instance.
            retrofit = Retrofit.Builder()
                .baseUrl(ApiConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOKHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit!!
    }

    fun getApiService(): ApiService {
        if (apiService == null) {
            apiService = getRetrofit().create(ApiService::class.java)
        }
        return apiService!!
    }
}
