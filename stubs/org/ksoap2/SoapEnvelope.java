// Stands in for ksoap2's org.ksoap2.SoapEnvelope (not served by any registry here): the SOAP 1.1
// envelope holding the outgoing request and the parsed reply body.
package org.ksoap2;

import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** the request's operation element */
	public Object bodyOut;
	/** the reply's first Body element: the response wrapper, or a SoapFault; null with no reply */
	public Object bodyIn;

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole request envelope. */
	public abstract void write(Writer writer) throws IOException;

	/** Reads a reply envelope into bodyIn. */
	public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
