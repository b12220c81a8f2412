package com.solvito.tiku.live.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息列表: the messages of one chat, in arrival order.
 */
public class ChatManager {
    private final List<AbsChatMessage> msgList = new ArrayList<AbsChatMessage>();

    public synchronized void addMsg(AbsChatMessage msg) {
        msgList.add(msg);
    }

    /** A copy, so the caller may read it while messages arrive. */
    public synchronized List<AbsChatMessage> getMsgList() {
        return new ArrayList<AbsChatMessage>(msgList);
    }

    /** 删除某用户的全部消息 */
    public synchronized void clearByUserId(long userId) {
        for (Iterator<AbsChatMessage> it = msgList.iterator(); it.hasNext(); ) {
            if (it.next().getSendUserId() == userId) {
                it.remove();
            }
        }
    }

    /** 删除一条消息 */
    public synchronized void removeByMsgId(String msgId) {
        for (Iterator<AbsChatMessage> it = msgList.iterator(); it.hasNext(); ) {
            if (msgId.equals(it.next().getMsgId())) {
                it.remove();
            }
        }
    }
}
