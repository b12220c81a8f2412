// Stand-in for the JCore SDK's EventReporter: event reports to the push server; reports nothing.
package cn.jiguang.report;

import android.content.Context;

import org.json.JSONObject;

public class EventReporter {
	public static void report(Context context, String event, String action, String stage, long size,
			String detail, String op, JSONObject extra) {
	}

	public static void report(Context context, String event, String action, String result, long code,
			String msg, String file, JSONObject extra, String acc) {
	}
}
