/*
 * Sends asynchronous GET and POST calls through one shared OkHttp client, prefixing each path with
 * a fixed base address. Requests come from OkRequest, and the caller's Callback receives the
 * response on OkHttp's worker threads.
 */
package com.example.xxp.utils.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkUtils {

    public static final String API = "/api";
    private static final String BASE_URL = "http://192.168.1.180";

    private static final int TIME_OUT = 15;

    private static OkHttpClient mOkHttpClient;

    static {

        // Built once when the class loads; every call shares this client, with 15-second connect,
        // read and write limits and redirects followed.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder();
        okHttpBuilder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpBuilder.followRedirects(true);

        mOkHttpClient = okHttpBuilder.build();
    }

    public static void get(String url, Callback callback) {
        Request request = OkRequest.createGetRequest(BASE_URL + url);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
    }

    public static void post(String url, RequestParams params, final Callback callback) {
        Request request = OkRequest.createPostRequest(BASE_URL + url, params);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
    }

}
