package com.solvito.newer.tiku.inter;

/**
 * Three callbacks with empty default bodies; a subclass overrides only the ones it needs.
 */
public abstract class OnPopupListener {
    public void onShuaTi(){}
    public void onZhiNeng(){}
    public void onJieXi(){}
}
