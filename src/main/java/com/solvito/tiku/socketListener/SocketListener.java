package com.solvito.tiku.socketListener;

import com.solvito.tiku.socketInfo.FocusTeacherInfo;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.socketInfo.ResposeInfo;
import com.solvito.tiku.socketInfo.TeacherGiftInfo;

/**
 * 直播间 socket 事件
 */
public interface SocketListener {
	void soketCreatSuccessCallBack();

	void sokcetReConnet();

	void socketGitfCallback(GiftInfo giftInfo);

	void socketRespose(ResposeInfo resposeInfo);

	void socketTeacherGift(TeacherGiftInfo teacherGiftInfo);

	void socketFocusTeacher(FocusTeacherInfo focusTeacherInfo);

	void socketKickOut();

	void socketIsManger(int isManager);

	void socketKickOutLiveRoom();

	void socketGag();
}
