// Small working replacement for kSOAP2's SoapSerializationEnvelope: writes the SoapObject in bodyOut as the
// method element (its properties in its namespace when dotNet, as .asmx services expect) and reads the response
// element's children, or a Fault, back into bodyIn.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Date;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	MarshalDate marshalDate;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first value in the response element (a .NET method's Result), or null; a SOAP Fault is thrown. */
	public Object getResponse() throws IOException {
		if (bodyIn instanceof IOException) throw (IOException) bodyIn;
		SoapObject in = (SoapObject) bodyIn;
		return in == null || in.values.isEmpty() ? null : in.values.get(0);
	}

	@Override
	public void writeBody(XmlSerializer xml) throws IOException {
		SoapObject out = (SoapObject) bodyOut;
		xml.setPrefix(dotNet ? "" : "n0", out.namespace);
		xml.startTag(out.namespace, out.name);
		for (int i = 0; i < out.names.size(); i++) {
			String ns = dotNet ? out.namespace : "";
			Object value = out.values.get(i);
			xml.startTag(ns, out.names.get(i));
			if (value != null) xml.text(value instanceof Date && marshalDate != null ? marshalDate.format((Date) value) : value.toString());
			xml.endTag(ns, out.names.get(i));
		}
		xml.endTag(out.namespace, out.name);
	}

	@Override
	public void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException {
		if (xml.getEventType() != XmlPullParser.START_TAG) return;
		boolean fault = "Fault".equals(xml.getName()) && ENV.equals(xml.getNamespace());
		SoapObject in = new SoapObject(xml.getNamespace(), xml.getName());
		while (xml.nextTag() == XmlPullParser.START_TAG) {
			String name = xml.getName();
			StringBuilder text = new StringBuilder();
			for (int depth = 1; depth > 0; ) {
				int event = xml.next();
				if (event == XmlPullParser.START_TAG) depth++;
				else if (event == XmlPullParser.END_TAG) depth--;
				else if (event == XmlPullParser.TEXT) text.append(xml.getText());
			}
			in.addProperty(name, text.toString());
		}
		if (fault) {
			int code = in.names.indexOf("faultcode");
			int msg = in.names.indexOf("faultstring");
			bodyIn = new IOException((code < 0 ? "" : in.values.get(code)) + ": " + (msg < 0 ? "" : in.values.get(msg)));
		} else {
			bodyIn = in;
		}
	}
}
