package com.solvito.newer.tiku.bean;

/**
 * Common reply of the api: MsgCode (1 = success), Msg and the payload in Data. The field names follow
 * the server's JSON keys.
 */
public class Response<T> {
    private int MsgCode;
    private String Msg;
    private T Data;

    public int getMsgCode() {
        return MsgCode;
    }

    public String getMsg() {
        return Msg;
    }

    public T getData() {
        return Data;
    }
}
