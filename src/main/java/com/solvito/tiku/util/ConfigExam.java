package com.solvito.tiku.util;

import android.os.Environment;

/**
 * 题库运行时配置
 */
public class ConfigExam {
	/** 所选考试层次 (id, 名称) */
	public static int subject_exam_level = 0;
	public static String subject_exam_level_name = "";
	/** 做题字号: 0 小, 1 正常, 2 大 */
	public static int TypeMemberSize = 0;
	/** 已弹出被迫下线提示 */
	public static boolean LoginOutKited = false;
	/** 听题音频目录 (以 / 结尾) and its folder of the special exercises */
	public static String AudioDir = Environment.getExternalStorageDirectory() + "/WantikuDownload/Audio/";
	public static String Audioroot = "special";
	/** 班主任微信号 used when the server sends none */
	public static String weChat = "";
}
