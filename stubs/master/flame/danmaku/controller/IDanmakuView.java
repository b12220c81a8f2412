// Stand-in for DanmakuFlameMaster's danmaku view interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
	interface OnDanmakuClickListener {
		void onDanmakuClick(IDanmakus danmakus);

		void onDanmakuClick(BaseDanmaku latest);
	}

	void setCallback(DrawHandler.Callback callback);

	void setOnDanmakuClickListener(OnDanmakuClickListener listener);

	void prepare(BaseDanmakuParser parser, DanmakuContext config);

	boolean isPrepared();

	boolean isPaused();

	void start();

	void pause();

	void resume();

	void release();

	void show();

	void hide();

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	long getCurrentTime();

	void addDanmaku(BaseDanmaku item);
}
