package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order and its line items; all prices are doubles.
 */
public class OrderInfo implements Serializable {
    public String orderName;
    public String OrderNo;
    public double CashPirce;//现金支付
    public double CouponPirce;//优惠劵支付
    public double YuanBaoPirce;//元宝支付
    public String OrderDate;
    public int OrderType;//订单类型 1 打包 2 单科 3 元宝 4 套餐 5 自由组合  6 赠送元宝 7 赠送元宝卡
    public int ItemCount;//子订单项
    public boolean IsExpire;//是否过期
    public double DisountPrice;//折扣
    public double TotalPrice;//总计
    public double TotalOriPrice;//原价总计


    /**
     * Not initialized, so it is null until it is set.
     */
    public ArrayList<OrderItemInfo> items;
}
