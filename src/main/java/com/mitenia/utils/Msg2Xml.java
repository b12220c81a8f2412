package com.mitenia.utils;

/**
 * 把非文本消息写成XML：&lt;xnmsg kind="image" msgid="..."&gt;&lt;url&gt;&lt;![CDATA[...]]&gt;&lt;/url&gt;...&lt;/xnmsg&gt;
 */
public class Msg2Xml {

	private static Msg2Xml instance;

	public static synchronized Msg2Xml getInstance() {
		if (instance == null) {
			instance = new Msg2Xml();
		}
		return instance;
	}

	public String setImageMsg(String url, String msgid, String sourceurl, String oldfile, String size, String extension) {
		return xml("image", msgid, "url", url, "sourceurl", sourceurl, "oldfile", oldfile, "size", size, "extension", extension);
	}

	public String setEvaluate(String msgid, String content) {
		return xml("evaluate", msgid, "content", content);
	}

	public String setVoiceMsg(String url, String size, String length, String sourceurl, String msgid) {
		return xml("voice", msgid, "url", url, "size", size, "length", length, "sourceurl", sourceurl);
	}

	public String setItemMsg(String msgid, String itemurl) {
		return xml("item", msgid, "url", itemurl);
	}

	public String setERPMsg(String msgid, String erpparam) {
		return xml("erp", msgid, "erpparam", erpparam);
	}

	private String xml(String kind, String msgid, String... pairs) {
		StringBuilder sb = new StringBuilder("<xnmsg kind=\"").append(kind).append("\" msgid=\"").append(msgid).append("\">");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append("><![CDATA[").append(pairs[i + 1] == null ? "" : pairs[i + 1].replace("]]>", "]]]]><![CDATA[>"))
					.append("]]></").append(pairs[i]).append('>');
		}
		return sb.append("</xnmsg>").toString();
	}
}
