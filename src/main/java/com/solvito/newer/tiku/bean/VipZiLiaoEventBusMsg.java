package com.solvito.newer.tiku.bean;

/**
 * 会员资料的变化 (type 1: the view count of the material id is now message).
 */
public class VipZiLiaoEventBusMsg {
    private int type;
    private int id;
    private int message;

    public VipZiLiaoEventBusMsg(int type, int id, int message) {
        this.type = type;
        this.id = id;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getMessage() {
        return message;
    }
}
