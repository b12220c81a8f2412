// Stand-in for the Gensee SDK's recording player: it has no decoder, so play() reports
// error 1 (play failed) to the listener and the other controls do nothing.
package com.gensee.media;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.List;

public class GSOLPlayer {
	public interface OnOLPlayListener {
		void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

		void onPlayStop();

		void onPlayPause();

		void onPlayResume();

		void onPosition(int position);

		void onSeek(int position);

		void onCaching(boolean caching);

		void onAudioLevel(int level);

		void onVideoSize(int width, int height, int type);

		void onPageSize(int page, int width, int height);

		void onDocInfo(List<DocInfo> docInfos);

		void onVideoStart();

		void onChat(List<ChatMsg> msgs);

		void onChatCensor(String type, String id);

		void onError(int errCode);
	}

	public void play(String vodIdOrPath, OnOLPlayListener listener, String recordId, boolean isLive) {
		listener.onError(1);
	}

	public void setGSVideoView(GSVideoView view) {
	}

	public void setGSDocViewGx(GSDocViewGx view) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void seekTo(int position) {
	}

	public void setSpeed(PlaySpeed speed, OnTaskRet ret) {
		if (ret != null) {
			ret.onTaskRet(false, -1, "no player");
		}
	}

	public void stop() {
	}

	public void release() {
	}

	protected void audioDataPlay(byte[] data, int length) {
	}

	protected void audioQueueClear() {
	}

	protected void audioStop() {
	}

	protected void audioRelease() {
	}
}
