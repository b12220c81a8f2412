package com.solvito.newer.tiku.util;

import java.util.Collection;

/**
 * 列表判空
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
