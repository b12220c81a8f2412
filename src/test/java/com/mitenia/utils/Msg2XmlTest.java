package com.mitenia.utils;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class Msg2XmlTest {

	/** The host's ERP text goes to the service whole, even when it holds the CDATA end "]]>"; null goes as empty. */
	@Test
	public void eachValueComesBackWholeFromTheXml() throws Exception {
		String erp = "{\"order\":\"a[1]]>b<c>&d\"}";
		assertEquals(erp, read(Msg2Xml.getInstance().setERPMsg("7j", erp), "erpparam"));
		assertEquals("", read(Msg2Xml.getInstance().setItemMsg("8j", null), "url"));
	}

	private static String read(String xml, String tag) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(xml));
		String text = null;
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e == XmlPullParser.START_TAG && p.getName().equals(tag)) {
				text = p.nextText();
			}
		}
		return text;
	}
}
