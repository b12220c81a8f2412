// Stand-in for the Baidu wallet SDK's AccountManager: the wallet account; none is kept here.
package com.baidu.wallet.base.datamodel;

import android.content.Context;

public class AccountManager {
	private static final AccountManager INSTANCE = new AccountManager();

	public static AccountManager getInstance(Context context) {
		return INSTANCE;
	}

	public void logout() {
	}

	public void saveBdussOrToken(int loginType, String token) {
	}
}
