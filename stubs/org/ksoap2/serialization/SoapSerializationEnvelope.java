// Stands in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (not served by any
// registry here): writes the request as a SOAP 1.1 envelope and reads the reply into SoapObject and
// SoapPrimitive values.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.Writer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** kept for the callers; parameters always go out .NET style, in the operation's namespace */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
	}

	@Override
	public void write(Writer w) throws IOException {
		SoapObject op = (SoapObject) bodyOut;
		w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body><"
				+ op.name + " xmlns=\"" + op.namespace + "\">");
		for (int i = 0; i < op.values.size(); i++) {
			String n = op.names.get(i);
			w.write("<" + n + ">" + escape(String.valueOf(op.values.get(i))) + "</" + n + ">");
		}
		w.write("</" + op.name + "></v:Body></v:Envelope>");
	}

	@Override
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG && !p.getName().equals("Body")) {
			read(p);
		}
		if (p.getEventType() != XmlPullParser.START_TAG || p.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		boolean fault = ENV.equals(p.getNamespace()) && p.getName().equals("Fault");
		Object body = read(p);
		if (fault) {
			String text = "soap:Fault";
			if (body instanceof SoapObject) {
				SoapObject f = (SoapObject) body;
				int i = f.names.indexOf("faultstring");
				if (i >= 0) {
					text = f.values.get(i).toString();
				}
			}
			bodyIn = new SoapFault(text);
		} else {
			bodyIn = body;
		}
	}

	/** The result element: a SoapPrimitive with its text, or a SoapObject when it has children. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (bodyIn == null) {
			throw new SoapFault("no reply");
		}
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
			return ((SoapObject) bodyIn).getProperty(0);
		}
		return null;
	}

	/** Reads the element at a START_TAG up to its END_TAG. */
	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = p.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				String name = p.getName();
				o.addProperty(name, read(p));
			} else if (event == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		if (o.getPropertyCount() == 0) {
			return new SoapPrimitive(o.namespace, o.name, text.toString());
		}
		return o;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
	}
}
