/*
 * Plain data holder for one gift book in a group: product id, name, cover image URL and a document
 * URL, plus a hasRight flag. BookViewHolder reads the name, the image URL and the flag when it
 * draws a row.
 */
package com.solvito.newer.tiku.group_book.bean;

public class Book {

    // 题库商品ID
    private int GoodsId;

    // 题库商品名
    private String GoodsName;

    // 图片地址
    private String ImageUrl;

    // 教材下载地址
    private String DocumentUrl;

    /**
     * Decides whether BookViewHolder shows or hides the row's right-hand marker icon.
     */
    private boolean hasRight;

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int goodsId) {
        GoodsId = goodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getDocumentUrl() {
        return DocumentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        DocumentUrl = documentUrl;
    }

    @Override
    public String toString() {
        // Prints the four product fields, leaving out hasRight.
        return "Book{" +
                "GoodsId=" + GoodsId +
                ", GoodsName='" + GoodsName + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", DocumentUrl='" + DocumentUrl + '\'' +
                '}';
    }
}
