package com.network.common_http.util;

import com.google.gson.Gson;

/**
 * Gson shared by the http layer.
 */
public class CommonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGsonInstance() {
        return GSON;
    }
}
