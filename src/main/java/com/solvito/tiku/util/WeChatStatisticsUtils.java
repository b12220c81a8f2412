package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

/**
 * 加粉引导统计: reports where (source) the WeChat follow guide was shown and what the user did
 * (operation); fire-and-forget.
 */
public class WeChatStatisticsUtils {
	private static WeChatStatisticsUtils instence;

	private WeChatStatisticsUtils() {
	}

	public static synchronized WeChatStatisticsUtils getInstence() {
		if (instence == null) {
			instence = new WeChatStatisticsUtils();
		}
		return instence;
	}

	public void execute(int source, int operation) {
		execute(ExamApplication.getInstance(), source, operation);
	}

	public void execute(Context cxt, final int source, final int operation) {
		final String url = cxt.getApplicationContext().getString(R.string.url_WeChatStatistics, source + "", operation + "");
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					new HttpDownload(url).getContent();
				} catch (Exception e) {
					LogUtil.print("WeChatStatisticsUtils", e.getMessage());
				}
			}
		});
	}
}
