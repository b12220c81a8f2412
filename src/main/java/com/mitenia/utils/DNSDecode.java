/*
 * Resolves a host name and returns the text address of the first result, or null if the name does
 * not resolve.
 */
package com.mitenia.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DNSDecode {

	public static String decodeDNS(String url) {
		String result = null;
		InetAddress[] addressarr;
		try {
			addressarr = InetAddress.getAllByName(url);
			result = addressarr[0].getHostAddress();
		} catch (UnknownHostException e) {
		}
		return result;
	}
}
