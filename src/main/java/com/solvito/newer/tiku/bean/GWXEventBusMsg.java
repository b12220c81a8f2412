/*
 * Immutable message holding a type, a messgae code, a paper id and two int answer counts,
 * anwserRight and anwser, all fixed by the constructor.
 */
package com.solvito.newer.tiku.bean;

public class GWXEventBusMsg {
    private int type;
    private int messgae;
    private String paperId;
    /**
     * Kept apart from anwser; the class does not check that one is at most the other or compute
     * any ratio from them.
     */
    private int anwserRight;
    private int anwser;

    public GWXEventBusMsg(int type, int messgae, String paperId, int anwserRight, int anwser) {
        this.type = type;
        this.messgae = messgae;
        this.paperId = paperId;
        this.anwserRight = anwserRight;
        this.anwser = anwser;
    }

    public int getType() {
        return type;
    }

    public int getMessgae() {
        return messgae;
    }

    public String getPaperId() {
        return paperId;
    }

    public int getAnwserRight() {
        return anwserRight;
    }

    public int getAnwser() {
        return anwser;
    }
}
