/*
 * Reloads the shared chat list from the database. It replaces the contents of XNMethod.mDataList
 * with the stored messages for the current settingid and customer, notifies the adapter, and when
 * the first-load flag is set, scrolls ChatActivity's list to its last row.
 */
package com.mitenia.menu;

import com.mitenia.activity.ChatActivity;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.utils.XNLog;

import java.util.List;

/**
 * 用以取出历史消息并刷新列表
 * 
 */
class XNMethodClosure2x1 implements Runnable {

	private final XNMethodClosure2 loader;
	private final int selectnum;
	private final boolean everyone;

	XNMethodClosure2x1(XNMethodClosure2 loader, int num, boolean tone) {
		this.loader = loader;
		this.selectnum = num;
		this.everyone = tone;
	}

	@Override
	public void run() {
		// 取出最新数据，每页20条
		List<ChatMsgEntity> selectlist = XNMethod.ndb.selectMsg(XNMethod.runXNInfoEntity.getSettingId(),
				XNMethod.runXNInfoEntity.getCustomerId(), null, null, selectnum * 20, 1);
		XNLog.i("取出条数", "取出条数：" + selectlist.size());
		// The adapter holds this list object, so changes show only if the list is cleared and
		// refilled in place; replacing the object would not reach the adapter.
		XNMethod.mDataList.clear();
		XNMethod.mDataList.addAll(selectlist);
		XNMethod.mAdapter.notifyDataSetChanged();
		// 首次加载时滚动到最后一条
		if (everyone) {
			ChatActivity.mListView.setSelection(ChatActivity.mListView.getCount() - 1);
		}
	}

}
