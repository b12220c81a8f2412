/*
 * Implemented by GroupBookActivity, whose refresh(type) records the type and fetches group info
 * again.
 */
package com.solvito.newer.tiku.group_book.activity;

public interface GroupRefresh {
    void refresh(int type);
}
