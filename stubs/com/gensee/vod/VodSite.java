// Stand-in for the Gensee SDK's VOD site client: there is no Gensee site to ask, so getVodObject()
// answers, on the main thread, onVodObject with the recording's own id as the caller passes it
// (its live id, else its number), or onVodErr(-103) (not found) when it passes neither.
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

	public void getVodObject(final InitParam param) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String id = param.getLiveId() == null || param.getLiveId().isEmpty() ? param.getNumber() : param.getLiveId();
				if (listener != null && (id == null || id.isEmpty())) {
					listener.onVodErr(-103);
				} else if (listener != null) {
					listener.onVodObject(id);
				}
			}
		});
	}
}
