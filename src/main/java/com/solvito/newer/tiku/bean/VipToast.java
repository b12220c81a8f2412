/*
 * Holds a sale toast payload: the status fields S, MsgCode and Msg, flags for whether a sale and a
 * toast apply, and display texts for the title, original and current price, start, end,
 * description and amount. Each private field has a getter and setter, and no method derives one
 * value from another.
 */
package com.solvito.newer.tiku.bean;

public class VipToast {

    /**
     * ToastTitle : 限时特惠会员 待支付：￥299
     * S : 1
     * MsgCode : 0
     * Msg :
     * HasSale : true
     * HasToast : true
     * Title : 限时特惠会员
     * OriPrice : ￥269
     * CurPrice : ￥239
     * Start : 2019-07-01
     * End : 2019-08-01
     * Desc : 原价一杯警醒 再来一杯享受
     * Price : 299
     */

    private String ToastTitle;
    /**
     * S, MsgCode and Msg match the status fields of VipPrivilegeRes but are private here, and the
     * two classes share no base type.
     */
    private int S;
    private int MsgCode;
    private String Msg;
    private boolean HasSale;
    private boolean HasToast;
    private String Title;
    private String OriPrice;
    private String CurPrice;
    private String Start;
    private String End;
    private String Desc;
    /**
     * Price, OriPrice and CurPrice are Strings, so they hold display text and must be parsed
     * before any arithmetic.
     */
    private String Price;

    public String getToastTitle() {
        return ToastTitle;
    }

    public void setToastTitle(String toastTitle) {
        ToastTitle = toastTitle;
    }

    public int getS() {
        return S;
    }

    public void setS(int s) {
        S = s;
    }

    public int getMsgCode() {
        return MsgCode;
    }

    public void setMsgCode(int msgCode) {
        MsgCode = msgCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * Boolean getters here use the is prefix, unlike the get prefix used in VipPrivilegeRes.
     */
    public boolean isHasSale() {
        return HasSale;
    }

    public void setHasSale(boolean hasSale) {
        HasSale = hasSale;
    }

    public boolean isHasToast() {
        return HasToast;
    }

    public void setHasToast(boolean hasToast) {
        HasToast = hasToast;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getOriPrice() {
        return OriPrice;
    }

    public void setOriPrice(String oriPrice) {
        OriPrice = oriPrice;
    }

    public String getCurPrice() {
        return CurPrice;
    }

    public void setCurPrice(String curPrice) {
        CurPrice = curPrice;
    }

    public String getStart() {
        return Start;
    }

    public void setStart(String start) {
        Start = start;
    }

    public String getEnd() {
        return End;
    }

    public void setEnd(String end) {
        End = end;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    /**
     * Builds a one-line summary in field declaration order starting at S; string values are
     * wrapped in single quotes while numbers and booleans are not, and an unset string prints as
     * null, e.g. S=1, MsgCode=0, Msg='null'.
     */
    @Override
    public String toString() {
        return "VipToast{" +
                "S=" + S +
                ", MsgCode=" + MsgCode +
                ", Msg='" + Msg + '\'' +
                ", HasSale=" + HasSale +
                ", HasToast=" + HasToast +
                ", Title='" + Title + '\'' +
                ", OriPrice='" + OriPrice + '\'' +
                ", CurPrice='" + CurPrice + '\'' +
                ", Start='" + Start + '\'' +
                ", End='" + End + '\'' +
                ", Desc='" + Desc + '\'' +
                ", Price='" + Price + '\'' +
                '}';
    }
}
