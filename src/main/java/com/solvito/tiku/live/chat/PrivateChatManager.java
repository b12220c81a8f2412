package com.solvito.tiku.live.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私聊: one message list per chat partner (user id).
 */
public class PrivateChatManager {
    private static PrivateChatManager privateChatManager;
    private final Map<Long, ChatManager> chats = new HashMap<Long, ChatManager>();

    public static PrivateChatManager getIns() {
        synchronized (PrivateChatManager.class) {
            if (privateChatManager == null) {
                privateChatManager = new PrivateChatManager();
            }
        }
        return privateChatManager;
    }

    private synchronized ChatManager chat(long userId) {
        ChatManager chat = chats.get(userId);
        if (chat == null) {
            chat = new ChatManager();
            chats.put(userId, chat);
        }
        return chat;
    }

    public void addMsg(long userId, AbsChatMessage msg) {
        chat(userId).addMsg(msg);
    }

    public List<AbsChatMessage> getMsgListByUserId(long userId) {
        return chat(userId).getMsgList();
    }
}
