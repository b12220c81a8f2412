// Stand-in for the Gensee live SDK's chat callback.
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
	void onChatMessage(ChatMsg msg);

	void onChatJoinConfirm(boolean ok);

	void onChatEnable(boolean enable);

	void onChatCensor(long userId, String msgId);
}
