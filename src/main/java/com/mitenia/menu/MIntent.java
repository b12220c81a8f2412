package com.mitenia.menu;

/**
 * 保存客户设置的跳转回调，点击"+"面板中的跳转项时调用
 */
public class MIntent {

	public interface YidaoCallBack {
		void succeedCallBack(Object obj);
	}

	private static MIntent instance;
	private YidaoCallBack callBack;

	public static synchronized MIntent getInstance() {
		if (instance == null) {
			instance = new MIntent();
		}
		return instance;
	}

	public void setYidaoCallBack(YidaoCallBack callBack) {
		this.callBack = callBack;
	}

	public void yidaoCallBack() {
		if (callBack != null) {
			callBack.succeedCallBack(null);
		}
	}
}
