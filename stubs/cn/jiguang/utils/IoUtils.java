// Stand-in for the JCore SDK's IoUtils: closes a stream, ignoring errors.
package cn.jiguang.utils;

import java.io.Closeable;

public class IoUtils {
	public static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}
}
