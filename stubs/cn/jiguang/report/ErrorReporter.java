// Stand-in for the JCore SDK's ErrorReporter: error reports to the push server; reports nothing.
package cn.jiguang.report;

import android.content.Context;

public class ErrorReporter {
	public static void report(Context context, String op, Throwable t) {
	}
}
