package com.solvito.tiku.util;

/**
 * Head tab strip of the material screens: space at both ends of the row and middleSpace on each
 * side of every tab.
 */
public class ZiliaoHeadSpaceItemDecorationTeQuan extends HeadNavSpaceItemDecoration {

    public ZiliaoHeadSpaceItemDecorationTeQuan(int space, int middleSpace) {
        super(space, middleSpace);
    }
}
