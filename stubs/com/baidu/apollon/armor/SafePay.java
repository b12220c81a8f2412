// Stand-in for the Baidu wallet SDK's SafePay: the wallet's native cipher is not installed, so nothing decrypts.
package com.baidu.apollon.armor;

public class SafePay {
	private static final SafePay INSTANCE = new SafePay();

	public static SafePay getInstance() {
		return INSTANCE;
	}

	public String decrypt(String text) {
		return "";
	}
}
