package com.solvito.tiku.util;

/**
 * Horizontal card row: space at both ends of the row and space between neighbouring cards.
 */
public class VipAreaSpaceItemDecorationDaKa extends HeadNavSpaceItemDecoration {

    public VipAreaSpaceItemDecorationDaKa(int space) {
        super(space, space / 2);
    }
}
