// Stand-in for the JCore SDK's JCoreInterface: no push core here; the debug switch does nothing.
package cn.jiguang.api;

public class JCoreInterface {
	public static void setDebugMode(boolean debug) {
	}
}
