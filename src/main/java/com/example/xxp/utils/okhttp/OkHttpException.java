/*
 * Checked exception constructed, only within this package, from an error code and a message.
 */
package com.example.xxp.utils.okhttp;

public class OkHttpException extends Exception {

    OkHttpException(int errorCode, String errorMsg) {

    }
}
