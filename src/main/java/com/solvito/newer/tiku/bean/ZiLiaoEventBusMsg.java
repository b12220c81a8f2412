/*
 * Carries a type, an int code, an openid string, a template_id string and an int scene, each fixed
 * by the constructor with no setters.
 */
package com.solvito.newer.tiku.bean;

public class ZiLiaoEventBusMsg {

    /**
     * type>0分享成功
     * type<=0取消或者失败
     */
    private int type;
    /**
     * template_id keeps its underscore spelling, unlike the camel-case fields around it, so its
     * getter is named getTemplate_id.
     */
    private int messgae;
    private String openid;
    private String template_id;
    private int scene;

    public ZiLiaoEventBusMsg(int type, int messgae, String openid, String template_id, int scene) {
        this.type = type;
        this.messgae = messgae;
        this.openid = openid;
        this.template_id = template_id;
        this.scene = scene;
    }

    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

    public String getOpenid() {
        return openid;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public int getScene() {
        return scene;
    }
}
