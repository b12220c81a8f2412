// Stand-in for DanmakuFlameMaster's base parser; its displayer reports the screen density.
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {
	protected IDataSource<?> mDataSource;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	public IDisplayer getDisplayer() {
		return () -> Resources.getSystem().getDisplayMetrics().density;
	}

	protected abstract IDanmakus parse();
}
