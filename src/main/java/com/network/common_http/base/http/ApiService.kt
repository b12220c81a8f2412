/*
 * Retrofit endpoints whose target path is supplied on each call through @Url; both return an
 * Observable of BaseResponse and send the given header map.
 */
package com.network.common_http.base.http

import com.example.networkRequest.base.http.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

// 一个代表http请求的接口，主要用来和retrofit的api对接
@JvmSuppressWildcards
interface ApiService {

    @POST
    fun postRxBody(
        @Url interfaceName: String,
        @Body bodyMap: Map<String, Any>,
        @HeaderMap headerMap: Map<String, Any>
    ): Observable<BaseResponse>

    /**
     * Unlike the POST variant, the map is sent as query parameters rather than as a request body.
     */
    @GET
    fun getRxBody(
        @Url interfaceName: String,
        @QueryMap queryMap: Map<String, Any>,
        @HeaderMap headerMap: Map<String, Any>
    ): Observable<BaseResponse>
}
