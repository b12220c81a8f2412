package com.solvito.alipay;

/**
 * 支付宝支付结果: parses "resultStatus={9000};result={...};memo={...}".
 */
public class Result {
	public String resultStatus;
	public String result;
	public String memo;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			} else if (item.startsWith("memo")) {
				memo = getValue(item, "memo");
			}
		}
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : "";
	}
}
