/*
 * Integer result codes shared as constants; only SUCESS is positive, and the token cases are
 * negative.
 */
package com.solvito.tiku.util;

/**
 * 定义全局错误代码
 */

public class ErroCode {
    public static final int SUCESS = 1;//返回数据成功
    public static final int TokenFail = -6;//Token不正确
    public static final int TokenSignleClient = -10;//单点登录提示
    public static final int TokenIsNull = -7;//后台程序未传入token
}
