// Stand-in for the Gensee live SDK's room client: a room of one. A chat message is accepted
// (true, 0), as the room acknowledges a sent message; a question comes back to the asker through
// the Q&A callback, as the room hands every question to its owner; votes answer failure (false, -1).
// The room's own user is the account the app is signed in with (its id, its nickname or else its user name), the
// sender of its lines.
package com.gensee.room;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.entity.ChatMsg;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteGroup;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.AccountInfo;

import java.util.UUID;

public class RtSdk {
	private IQACallback qaCallback;

	public void setChatCallback(IChatCallBack callback) {
	}

	public void setQACallback(IQACallback callback) {
		qaCallback = callback;
	}

	public UserInfo getSelfUserInfo() {
		AccountInfo me = ExamApplication.getAccountInfo();
		return new UserInfo(me.userId, me.nickName == null || me.nickName.isEmpty() ? me.userName : me.nickName);
	}

	public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
		answer(ret, true);
	}

	public void chatWithPersion(ChatMsg msg, OnTaskRet ret) {
		answer(ret, true);
	}

	public void qaAddQuestion(String question, OnTaskRet ret) {
		if (qaCallback != null) {
			UserInfo self = getSelfUserInfo();
			qaCallback.onQaQuestion(new QaQuestion(UUID.randomUUID().toString(), question, self.getName(), self.getId(),
					System.currentTimeMillis() / 1000), 0);
		}
		answer(ret, qaCallback != null);
	}

	public void voteSubmit(VoteGroup group, OnTaskRet ret) {
		answer(ret, false);
	}

	private static void answer(OnTaskRet ret, boolean ok) {
		if (ret != null) {
			ret.onTaskRet(ok, ok ? 0 : -1, ok ? "" : "not in a room");
		}
	}
}
