/*
 * Sorts URL strings into kinds of playback source by case-insensitive checks: whether they contain
 * HQ_DOMAIN, or end in the .edu5 extension or .m3u8. Every method returns false for a null or
 * empty URL.
 */
package com.solvito.tiku.player;

import android.text.TextUtils;

/**
 * 简易路由：根据 URL 判断播放源类型。
 */
public final class PlayerRouter {

	private static final String HQ_DOMAIN = "lorlanex.com";
	private static final String EDU5_EXT = ".edu5";

	private PlayerRouter() {}

	public static boolean isHqSource(String url) {
		if (TextUtils.isEmpty(url)) return false;
		String u = url.toLowerCase();
		if (u.contains(HQ_DOMAIN)) return true;
		return u.endsWith(EDU5_EXT);
	}

	public static boolean isEdu5(String url) {
		return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(EDU5_EXT);
	}

	/** URL 是否包含 hqwx.com 域名 */
	public static boolean isHqOnline(String url) {
		return !TextUtils.isEmpty(url) && url.toLowerCase().contains(HQ_DOMAIN);
	}

	/**
	 * 是否走本地离线播放：URL 以 .m3u8 或 .edu5 结尾。
	 */
	public static boolean isHqLocalPlay(String question_localUrl) {
		if (TextUtils.isEmpty(question_localUrl)) return false;
		String u = question_localUrl.toLowerCase();
		// Any ".m3u8" ending passes, so "/x/local.m3u8" and "/x/v.M3U8" both count as local
		// playback.
		if (u.endsWith("/local.m3u8") || u.endsWith(".m3u8") || u.endsWith(EDU5_EXT)) {
			return true;
		}
		return false;
	}
}
