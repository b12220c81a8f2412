// Stand-in for the Gensee SDK's VOD site client: there is no Gensee site to ask, so every
// getVodObject() answers onVodErr(-103) (site unavailable) on the main thread.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.common.PlayerEnv;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import java.util.List;

public class VodSite {
	public interface OnVodListener {
		void onVodObject(String vodId);

		void onVodDetail(VodObject vodObject);

		void onChatHistory(String vodId, List<ChatMsg> msgs, int pageIndex, boolean isLast);

		void onQaHistory(String vodId, List<QAMsg> msgs, int pageIndex, boolean isLast);

		void onVodErr(int errCode);
	}

	private OnVodListener listener;

	public VodSite(Context context) {
	}

	public static void init(Context context, OnTaskRet ret) {
		ret.onTaskRet(true, 0, "");
	}

	public static void setTcpProxy(PlayerEnv.IProxy proxy) {
	}

	public void setVodListener(OnVodListener listener) {
		this.listener = listener;
	}

	public void getVodObject(InitParam param) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onVodErr(-103);
				}
			}
		});
	}
}
