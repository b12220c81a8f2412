// Stand-in for DanmakuFlameMaster's bad-data exception.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
