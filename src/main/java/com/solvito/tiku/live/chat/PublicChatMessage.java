package com.solvito.tiku.live.chat;

/**
 * 讨论区消息
 */

public class PublicChatMessage extends AbsChatMessage {

}
