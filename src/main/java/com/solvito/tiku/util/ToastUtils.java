package com.solvito.tiku.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {
	private static Toast mToast;

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration, false);
	}

	/** 居中显示 */
	public static void showToast2(Context context, String text, int duration) {
		show(context, text, duration, true);
	}

	/** 居中显示 (长提示) */
	public static void showToast3(Context context, String text, int duration) {
		show(context, text, duration, true);
	}

	public static void showShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT, false);
	}

	private static void show(Context context, String text, int duration, boolean center) {
		if (context == null) {
			return;
		}
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context.getApplicationContext(), text,
				duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (center) {
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		mToast.show();
	}
}
