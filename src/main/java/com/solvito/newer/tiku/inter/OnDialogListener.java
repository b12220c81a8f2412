package com.solvito.newer.tiku.inter;

/**
 * Dialog callbacks with empty default bodies, so a subclass overrides only the events it handles.
 */
public abstract class OnDialogListener {
    public void onLeftButton(){}
    public void onRightButton(){}
    public void onOutCancel(){};
}
