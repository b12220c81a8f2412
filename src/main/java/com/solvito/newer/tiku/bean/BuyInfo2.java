/*
 * Holds one purchase record: order number, time, title and price.
 */
package com.solvito.newer.tiku.bean;

public class BuyInfo2 {

    public String orderNo;
    public String time;
    public String title;
    public double price;

    public BuyInfo2() {
    }

    /**
     * Arguments come in the order title, price, orderNo, time, which differs from the order the
     * fields are declared in.
     */
    public BuyInfo2(String title, double price, String orderNo, String time) {
        this.title = title;
        this.price = price;
        this.orderNo = orderNo;
        this.time = time;
    }
}
