package com.solvito.tiku.util;

/**
 * Grid spacing of the second material screen; same rules as VipAreaSpaceItemZiliao.
 */
public class VipAreaSpaceItemZiliao2 extends VipAreaSpaceItemZiliao {

    public VipAreaSpaceItemZiliao2(int space, int rowSpace) {
        super(space, rowSpace);
    }
}
