// Stand-in for DanmakuFlameMaster's danmaku clock.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
	public long currMillisecond;
}
