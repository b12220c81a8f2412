/*
 * Callback contract with separate success and failure hooks, each receiving an untyped result
 * object.
 */
package com.example.xxp.utils.okhttp;

public interface DisposeDataListener {

    /** 请求成功回调事件 */
    void onSuccess(Object obj);

    /** 请求失败回调事件 */
    void onFailure(Object obj);

}
