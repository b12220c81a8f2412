// Small working replacement for kSOAP2's SoapEnvelope: writes the SOAP 1.1 Envelope/Header/Body around the body
// that a subclass writes, and finds the Body of a response for the subclass to read.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void write(XmlSerializer xml) throws IOException {
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Header").endTag(ENV, "Header");
		xml.startTag(ENV, "Body");
		writeBody(xml);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.flush();
	}

	public void writeBody(XmlSerializer xml) throws IOException {
	}

	public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
		while (xml.next() != XmlPullParser.END_DOCUMENT) {
			if (xml.getEventType() == XmlPullParser.START_TAG && "Body".equals(xml.getName()) && ENV.equals(xml.getNamespace())) {
				xml.nextTag();
				parseBody(xml);
				return;
			}
		}
		throw new XmlPullParserException("SOAP response has no Body");
	}

	/** Called with the parser on the first element inside Body (or on Body's end when it is empty). */
	public void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException {
	}
}
