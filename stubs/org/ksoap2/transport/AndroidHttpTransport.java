// Stands in for ksoap2's org.ksoap2.transport.AndroidHttpTransport (not served by any registry
// here): POSTs the envelope over HttpURLConnection and parses the reply into it.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AndroidHttpTransport {
	private String url;
	/** kept for the callers; nothing is dumped */
	public boolean debug;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			Writer w = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			envelope.write(w);
			w.close();
			// A fault comes back with status 500 and its envelope in the error stream.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			envelope.parse(parser);
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
