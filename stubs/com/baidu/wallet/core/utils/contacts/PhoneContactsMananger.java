// Stand-in for the Baidu wallet SDK's PhoneContactsMananger: matches numbers against the address book; the
// address book is not read here, so lookups report nothing.
package com.baidu.wallet.core.utils.contacts;

import android.content.Context;

import java.util.List;

public class PhoneContactsMananger {
	public interface LoadAddressInfoListener {
		void onLoadFastPayPhoneInfo(String phoneNo, ContractInfo contact);

		void onFixPhoneList(String mobile, List<ContractInfo> contacts);
	}

	private static final PhoneContactsMananger INSTANCE = new PhoneContactsMananger();

	public static PhoneContactsMananger getInstance(Context context) {
		return INSTANCE;
	}

	public void loadFixPhoneList(String mobile, int max, boolean fuzzy, LoadAddressInfoListener listener) {
	}

	public void loadPayphoneInfo(String mobile, LoadAddressInfoListener listener) {
	}

	public void reset() {
	}
}
