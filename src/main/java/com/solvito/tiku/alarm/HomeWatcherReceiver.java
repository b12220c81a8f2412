package com.solvito.tiku.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvito.newer.tiku.ExamApplication;

/**
 * Home键监听：AlarmWelecome 显示时按下 Home 键，停止闹钟的铃声和振动
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			if (ExamApplication.mVibrator != null && ExamApplication.mVibrator.hasVibrator()) {
				ExamApplication.mVibrator.cancel();
			}
			if (ExamApplication.mediaPlayer != null && ExamApplication.mediaPlayer.isPlaying()) {
				ExamApplication.mediaPlayer.stop();
				ExamApplication.mediaPlayer.release();
				ExamApplication.mediaPlayer = null;
			}
		}
	}
}
