package com.example.xxp.utils.okhttp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The form fields of a POST request.
 */
public class RequestParams {

    public ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();
}
