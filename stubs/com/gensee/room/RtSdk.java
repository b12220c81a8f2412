// Stand-in for the Gensee live SDK's room client: it is never in a room, so chat, Q&A and
// vote requests all answer failure (false, -1).
package com.gensee.room;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteGroup;

public class RtSdk {
	private final UserInfo self = new UserInfo(0, "");

	public void setChatCallback(IChatCallBack callback) {
	}

	public void setQACallback(IQACallback callback) {
	}

	public UserInfo getSelfUserInfo() {
		return self;
	}

	public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
		fail(ret);
	}

	public void chatWithPersion(ChatMsg msg, OnTaskRet ret) {
		fail(ret);
	}

	public void qaAddQuestion(String question, OnTaskRet ret) {
		fail(ret);
	}

	public void voteSubmit(VoteGroup group, OnTaskRet ret) {
		fail(ret);
	}

	private static void fail(OnTaskRet ret) {
		if (ret != null) {
			ret.onTaskRet(false, -1, "not in a room");
		}
	}
}
