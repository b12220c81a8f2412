package com.solvito.tiku.util;

/**
 * The same formatting helpers as the chapter player's.
 */
public class ParamsUtil extends com.solvito.tiku.chapter.util.ParamsUtil {
}
