// Stand-in for the JCore SDK's ConfigKeys: the key names CryptoUtil encrypts the identity store with.
package cn.jiguang.config;

public class ConfigKeys {
	public static final String ENCRYPT_KEY = "jcore_encrypt_key";
	public static final String CRYPTO_KEY = "jcore_crypto_key";
}
