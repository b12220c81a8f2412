/*
 * Immutable message with six values (page, type, messgae, msg, pro and userExamPaperId), all set
 * once in the constructor.
 */
package com.solvito.newer.tiku.bean;

public class GWTBusMsg {
    private int page;
    private int type;
    private int messgae;
    private String msg;
    /**
     * The only floating-point value here; getPro returns it unrounded.
     */
    private double pro;
    /**
     * The paper id is carried as a String, not an int.
     */
    private String userExamPaperId;

    public GWTBusMsg(int page, int type, int messgae, String msg, double pro, String userExamPaperId) {
        this.page = page;
        this.type = type;
        this.messgae = messgae;
        this.msg = msg;
        this.pro = pro;
        this.userExamPaperId = userExamPaperId;
    }

    public int getPage() {
        return page;
    }

    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

    public String getMsg() {
        return msg;
    }

    public double getPro() {
        return pro;
    }

    public String getUserExamPaperId() {
        return userExamPaperId;
    }
}
