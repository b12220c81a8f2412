package com.mitenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mitenia.menu.XNMethod;

/**
 * 聊天列表：滑到顶部时多取20条历史消息
 */
public class XNListView extends ListView implements AbsListView.OnScrollListener {

	public XNListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && XNMethod.canRefresh
				&& XNMethod.mDataList.size() >= XNMethod.showMsgNumCount * 20) {
			XNMethod.showMsgNumCount++;
			XNMethod.ShowChatContent(XNMethod.showMsgNumCount, false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
