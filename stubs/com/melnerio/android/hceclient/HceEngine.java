// Stand-in for the device-side native HCE payment engine (libhce-engine-offline) that the JNI bridges call: no card
// is provisioned on this machine, so every card value is absent, no transaction starts and APDUs get "not found".
package com.melnerio.android.hceclient;

class HceEngine {

	static void load() {
	}

	static Object cardData(long card, String key) {
		return null;
	}

	static long[] transactions(long card) {
		return new long[0];
	}

	static long startTransaction(long card, int mode) {
		return 0;
	}

	static Object transactionData(long transaction, String key) {
		return null;
	}

	/** Status word 6A82: no such application. */
	static byte[] processApdu(long transaction, byte[] commandApdu) {
		return new byte[]{(byte) 0x6A, (byte) 0x82};
	}

	static Object command(long ref, String op, Object arg) {
		return null;
	}
}
