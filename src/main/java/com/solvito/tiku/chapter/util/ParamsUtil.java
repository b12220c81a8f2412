package com.solvito.tiku.chapter.util;

import com.solvito.tiku.info.TreeElementInfo;

import java.util.Locale;

/**
 * 下载大小与播放时间的显示格式
 */
public class ParamsUtil {

	/** 字节 → KB, 两位小数 */
	public static String byteToKb(double bytes) {
		return String.format(Locale.US, "%.2f", bytes / 1024);
	}

	/** 字节 → MB, 两位小数 */
	public static String byteToM(double bytes) {
		return String.format(Locale.US, "%.2f", bytes / 1024 / 1024);
	}

	/** 字节 → "xx.xxM" */
	public static String byteTo(double bytes) {
		return byteToM(bytes) + "M";
	}

	/** KB → "xx.xxM" or, from 1024M on, "xx.xxG" */
	public static String formatKbToMbOrGb(double kb) {
		if (kb >= 1024 * 1024) {
			return String.format(Locale.US, "%.2fG", kb / 1024 / 1024);
		}
		return String.format(Locale.US, "%.2fM", kb / 1024);
	}

	/** 毫秒 → "mm:ss", or "HH:mm:ss" from one hour on */
	public static String millsecondsToStr(int milliseconds) {
		int seconds = milliseconds / 1000;
		int hour = seconds / 3600;
		int minute = seconds / 60 % 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
		}
		return String.format(Locale.US, "%02d:%02d", minute, second);
	}

	/** The node as it goes into the tree list (the same object, so the map keys and parent links still match). */
	public static TreeElementInfo getTreeElementInfoList(TreeElementInfo info) {
		return info;
	}
}
