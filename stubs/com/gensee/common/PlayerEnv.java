// Stand-in for the Gensee SDK's player environment: only the TCP proxy hook.
package com.gensee.common;

public class PlayerEnv {
	public interface IProxy {
		String getProxyIP(String host);

		int getProxyPort(int port);
	}
}
