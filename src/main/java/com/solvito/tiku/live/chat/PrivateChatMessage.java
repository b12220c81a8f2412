package com.solvito.tiku.live.chat;

/**
 * 私聊消息
 */
public class PrivateChatMessage extends AbsChatMessage {
    private long receiveUserId;

    public void setReceiveUserId(long receiveUserId) {
        this.receiveUserId = receiveUserId;
    }
}
