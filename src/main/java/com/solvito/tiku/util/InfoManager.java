/*
 * Holds playback state in one eagerly created shared instance: a play state code, the current play
 * time and a callback flag. Callers reach it through getInstance and use plain getters and setters
 * with no synchronization.
 */
package com.solvito.tiku.util;

public class InfoManager {

    /**
     * The field is public and static, so it can also be read directly, and the private constructor
     * keeps this the only instance.
     */
    public static InfoManager infoManager = new InfoManager();

    public static InfoManager getInstance() {
        return infoManager;
    }

    private int playState = 0;
    private int playCurrentTime = 0;
    private boolean isPlayyerCallback = false;
    private InfoManager(){}

    public boolean isPlayyerCallback() {
        return isPlayyerCallback;
    }

    public void setPlayyerCallback(boolean playyerCallback) {
        isPlayyerCallback = playyerCallback;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public int getPlayCurrentTime() {
        return playCurrentTime;
    }

    public void setPlayCurrentTime(int playCurrentTime) {
        this.playCurrentTime = playCurrentTime;
    }
}
