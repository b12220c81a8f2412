// Stand-in for the Baidu wallet SDK's MobileChargeHistory: the numbers topped up before, newest first, kept in preferences.
package com.baidu.wallet.fastpay.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MobileChargeHistory {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("bd_wallet_Mobile_history", Context.MODE_PRIVATE);
	}

	public static ArrayList<String> getHistory(Context context) {
		String saved = prefs(context).getString("mobiles", "");
		return TextUtils.isEmpty(saved) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split(",")));
	}

	public static void addHistory(Context context, String mobile) {
		ArrayList<String> list = getHistory(context);
		list.remove(mobile);
		list.add(0, mobile);
		prefs(context).edit().putString("mobiles", TextUtils.join(",", list)).apply();
	}

	public static void clearHistory(Context context) {
		prefs(context).edit().clear().apply();
	}
}
