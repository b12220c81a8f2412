package com.solvito.newer.tiku.coupon.model;

/**
 * Reply of the coupon and score api: success flag S (or MsgCode) equal to 1, the payload in Data.
 */
public class Response<T> {
    private int S;
    private int MsgCode;
    private T Data;

    public int getS() {
        return S;
    }

    public int getMsgCode() {
        return MsgCode;
    }

    public T getData() {
        return Data;
    }
}
