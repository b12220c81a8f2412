// Stand-in for DanmakuFlameMaster's danmaku item.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;
	public static final int TYPE_FIX_TOP = 5;

	public final int type;
	public CharSequence text;
	public int padding;
	public byte priority;
	public boolean isLive;
	public long time;
	public float textSize;
	public int textColor;
	public int textShadowColor;
	public int underlineColor;
	public int borderColor;
	public boolean forceBuildCacheInSameThread;

	public BaseDanmaku(int type) {
		this.type = type;
	}
}
