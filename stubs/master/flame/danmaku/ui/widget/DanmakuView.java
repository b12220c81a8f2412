// Stand-in for DanmakuFlameMaster's DanmakuView (for layouts): a plain view that keeps the
// prepared/paused state and a clock but draws no danmaku.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
	private DrawHandler.Callback callback;
	private boolean prepared;
	private boolean paused;
	private long startTime;

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
	}

	@Override
	public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
		prepared = true;
		if (callback != null) {
			callback.prepared();
		}
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void start() {
		startTime = SystemClock.uptimeMillis();
		paused = false;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void release() {
		prepared = false;
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(INVISIBLE);
	}

	@Override
	public void showFPS(boolean show) {
	}

	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	public long getCurrentTime() {
		return prepared ? SystemClock.uptimeMillis() - startTime : 0;
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
	}
}
