package com.mitenia.menu;

import android.os.Handler;

/**
 * 在调用线程的handler上执行XNMethodClosure2x1，取出历史消息并刷新列表
 */
class XNMethodClosure2 extends Thread {

	private final Handler handler;
	private final int selectnum;
	private final boolean firstLoad;

	XNMethodClosure2(Handler handler, int selectnum, boolean firstLoad) {
		this.handler = handler;
		this.selectnum = selectnum;
		this.firstLoad = firstLoad;
	}

	@Override
	public void run() {
		handler.post(new XNMethodClosure2x1(this, selectnum, firstLoad));
	}
}
