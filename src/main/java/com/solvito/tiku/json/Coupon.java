/*
 * Plain coupon data holder whose public fields are all strings.
 */
package com.solvito.tiku.json;

public class Coupon {
public String couponName;
public String couponid;
public String createDateFormat;
public String minPayment;
public String deductmoney;
public String expirationDateFormat;
}
