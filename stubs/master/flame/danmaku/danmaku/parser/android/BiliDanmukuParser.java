// Stand-in for DanmakuFlameMaster's Bilibili XML parser: nothing is drawn, so it parses nothing.
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {
	@Override
	protected Danmakus parse() {
		return new Danmakus();
	}
}
