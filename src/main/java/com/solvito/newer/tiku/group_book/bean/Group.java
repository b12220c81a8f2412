/*
 * Plain data holder for a group offer: its id, its price and the price and number of people needed
 * for success, the product name, the share image and three pieces of text for the claim page and
 * the profile page. Each field has a matching getter and setter with no checks or conversion, and
 * toString prints all nine fields. The price here is an int, while the success price is a float.
 */
package com.solvito.newer.tiku.group_book.bean;

/**
 * 团
 */
public class Group {

    //团Id
    private int groupOnId;

    //团价格
    private int groupOnPrice;

    //团成功价格
    private float groupSuccessPrice;

    //团成功人数
    private int groupSuccessNum;

    //商品名称
    private String goodsName;

    //分享图地址
    private String shareImageUrl;

    //领取资料页教材名称
    private String receivePageGoodsName;

    //领取资料页说明
    private String receivePageText;

    //个人中心分享说明
    private String shareText;

    public int getGroupOnId() {
        return groupOnId;
    }

    public void setGroupOnId(int groupOnId) {
        this.groupOnId = groupOnId;
    }

    /**
     * Stored as an int, so a price with a fractional part cannot be held here, unlike the float
     * price in GroupInfo.
     */
    public int getGroupOnPrice() {
        return groupOnPrice;
    }

    public void setGroupOnPrice(int groupOnPrice) {
        this.groupOnPrice = groupOnPrice;
    }

    public float getGroupSuccessPrice() {
        return groupSuccessPrice;
    }

    /**
     * A float, so values such as 9.9 fit, within float precision.
     */
    public void setGroupSuccessPrice(float groupSuccessPrice) {
        this.groupSuccessPrice = groupSuccessPrice;
    }

    public int getGroupSuccessNum() {
        return groupSuccessNum;
    }

    public void setGroupSuccessNum(int groupSuccessNum) {
        this.groupSuccessNum = groupSuccessNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getReceivePageGoodsName() {
        return receivePageGoodsName;
    }

    public void setReceivePageGoodsName(String receivePageGoodsName) {
        this.receivePageGoodsName = receivePageGoodsName;
    }

    public String getReceivePageText() {
        return receivePageText;
    }

    public void setReceivePageText(String receivePageText) {
        this.receivePageText = receivePageText;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    @Override
    public String toString() {
        // Prints every field. goodsName is written without quotes, unlike the other strings.
        return "Group{" +
                "groupOnId=" + groupOnId +
                ", groupOnPrice=" + groupOnPrice +
                ", groupSuccessPrice=" + groupSuccessPrice +
                ", groupSuccessNum=" + groupSuccessNum +
                ", goodsName=" + goodsName +
                ", shareImageUrl='" + shareImageUrl + '\'' +
                ", receivePageGoodsName='" + receivePageGoodsName + '\'' +
                ", receivePageText='" + receivePageText + '\'' +
                ", shareText='" + shareText + '\'' +
                '}';
    }
}
