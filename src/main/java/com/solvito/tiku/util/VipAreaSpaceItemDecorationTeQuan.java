package com.solvito.tiku.util;

/**
 * Privilege strip: space at both ends of the row and middleSpace on each side of every item.
 */
public class VipAreaSpaceItemDecorationTeQuan extends HeadNavSpaceItemDecoration {

    public VipAreaSpaceItemDecorationTeQuan(int space, int middleSpace) {
        super(space, middleSpace);
    }
}
