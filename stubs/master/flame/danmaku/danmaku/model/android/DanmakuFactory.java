// Stand-in for DanmakuFlameMaster's danmaku factory.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
	public BaseDanmaku createDanmaku(int type) {
		return new BaseDanmaku(type);
	}
}
