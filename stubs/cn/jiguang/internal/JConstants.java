// Stand-in for the JCore SDK's JConstants: the log switch the app turns off.
package cn.jiguang.internal;

public class JConstants {
	public static boolean CMD_TO_PRINT_ALL_LOG = false;
}
