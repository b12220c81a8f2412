// Stand-in for DanmakuFlameMaster's displayer.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
	int DANMAKU_STYLE_STROKEN = 2;

	float getDensity();
}
