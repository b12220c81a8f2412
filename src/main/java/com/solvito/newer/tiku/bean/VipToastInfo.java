/*
 * Public-field holder for a mobile number, a list of BuyInfo2 items and a deductible amount.
 */
package com.solvito.newer.tiku.bean;

import java.util.ArrayList;

//大会员超弟弟
public class VipToastInfo {
    //来源
    public String UserMobile;
    public ArrayList<BuyInfo2> Items;
    //可抵扣云币
    public double Deduct;
}
