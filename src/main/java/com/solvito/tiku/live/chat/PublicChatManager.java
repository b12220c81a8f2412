/*
 * Holds one process-wide PublicChatManager, created on the first getIns call; the class lock makes
 * concurrent first calls share that single instance.
 */
package com.solvito.tiku.live.chat;

/**
 * 讨论区
 */
public class PublicChatManager extends ChatManager {

    private static PublicChatManager publicChatManager;

    public static PublicChatManager getIns() {
        synchronized (PublicChatManager.class) {
            if (publicChatManager == null) {
                publicChatManager = new PublicChatManager();
            }
        }

        return publicChatManager;
    }

}
