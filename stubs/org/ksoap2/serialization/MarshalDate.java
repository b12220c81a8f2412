// Small working replacement for kSOAP2's MarshalDate: once registered, java.util.Date values are written as
// xsd:dateTime (ISO 8601, UTC).
package org.ksoap2.serialization;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MarshalDate {
	public void register(SoapSerializationEnvelope envelope) {
		envelope.marshalDate = this;
	}

	String format(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}
}
