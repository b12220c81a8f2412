/*
 * Implemented by both group activities; TriggerHandler calls triggerView with a message's what
 * value.
 */
package com.solvito.newer.tiku.group_book.activity;

public interface GroupTrigger {
    void triggerView(int messageCode);
}
