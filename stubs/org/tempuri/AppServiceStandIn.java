// Stands in for the app's own SOAP 1.1 web service (AppService.asmx, namespace http://tempuri.org/)
// and its update files, which can't be had: a small HTTP server on this machine that keeps accounts,
// member profiles, records and log files in memory and answers every operation the app calls.
package org.tempuri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SOAP calls are POSTed to any path (the app uses /AppService.asmx?wsdl); the operation is the Body's
 * first element. Update files: GET /update/version.xml and GET /update/&lt;file&gt;.
 */
public class AppServiceStandIn {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NS = "http://tempuri.org/";

	private final HttpServer server;
	private final String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	/** accounts by tel */
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	/** record rows by kind: Vital, Body, Bracelet, Temperature, Bloodsugar */
	private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> logFiles = new HashMap<String, String>();
	private String updateVersion = "1.0";
	private String updateDescription = "";
	private String updateFile = "app.apk";
	private byte[] updateBytes = new byte[0];

	/**
	 * @param port 0 for any free port
	 * @param accountsFile lines "tel password" (password in clear), or null for none
	 */
	public AppServiceStandIn(int port, String accountsFile) throws IOException {
		for (String kind : new String[] { "Vital", "Body", "Bracelet", "Temperature", "Bloodsugar" }) {
			records.put(kind, new ArrayList<JSONObject>());
		}
		if (accountsFile != null) {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(accountsFile), "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 2 && !f[0].startsWith("#")) {
					addAccount(f[0], f[1]);
				}
			}
			r.close();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange);
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** "http://127.0.0.1:PORT/", the value for MethodName.SERVICE_URL */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** What /update/version.xml offers, and the package served as /update/&lt;file&gt;. */
	public synchronized void setUpdate(String version, String description, String file, byte[] bytes) {
		updateVersion = version;
		updateDescription = description;
		updateFile = file;
		updateBytes = bytes;
	}

	/** The text last sent by UploadLogFile under this file name, or null. */
	public synchronized String getLogFile(String name) {
		return logFiles.get(name);
	}

	/** args: port [accounts file] */
	public static void main(String[] args) throws IOException {
		AppServiceStandIn s = new AppServiceStandIn(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		s.start();
		System.out.println("service stand-in at " + s.getBaseUrl());
	}

	private void addAccount(String tel, String password) {
		try {
			JSONObject a = new JSONObject();
			a.put("tel", tel);
			a.put("pass", md5(password));
			a.put("time", startTime);
			a.put("ltime", startTime);
			a.put("autologin", 0);
			a.put("rempass", 0);
			a.put("usernum", "0");
			accounts.put(tel, a);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized void reply(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body;
		if (exchange.getRequestMethod().equals("POST")) {
			Map<String, String> params = new HashMap<String, String>();
			String op;
			try {
				op = readRequest(exchange, params);
			} catch (XmlPullParserException e) {
				throw new IOException(e);
			}
			String result = call(op, params);
			String text;
			if (result == null) {
				status = 500;
				text = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown operation " + escape(op)
						+ "</faultstring></soap:Fault>";
			} else {
				text = "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + escape(result) + "</" + op
						+ "Result></" + op + "Response>";
			}
			body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
					+ text + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		} else if (path.equals("/update/version.xml")) {
			body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><info><version>" + escape(updateVersion)
					+ "</version><file>" + escape(updateFile) + "</file><description>" + escape(updateDescription)
					+ "</description></info>").getBytes("UTF-8");
		} else if (path.equals("/update/" + updateFile)) {
			type = "application/vnd.android.package-archive";
			body = updateBytes;
		} else {
			status = 404;
			body = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Returns the operation name and puts its parameters (child name, text) into params. */
	private static String readRequest(HttpExchange exchange, Map<String, String> params)
			throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(exchange.getRequestBody(), "UTF-8");
		int event;
		while ((event = p.next()) != XmlPullParser.START_TAG || !p.getName().equals("Body")) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new IOException("no soap Body");
			}
		}
		p.nextTag();
		String op = p.getName();
		while (p.nextTag() == XmlPullParser.START_TAG) {
			String name = p.getName();
			params.put(name, p.nextText());
		}
		return op;
	}

	/** The result text of one operation, or null for an unknown one. */
	private String call(String op, Map<String, String> params) {
		try {
			if (op.equals("UserLogin")) {
				JSONObject a = accounts.get(params.get("name"));
				if (a == null) {
					return "0";
				}
				if (!a.getString("pass").equals(params.get("pass"))) {
					return "1";
				}
				return a.toString();
			}
			if (op.equals("LoginInfoUpload")) {
				JSONArray rows = new JSONArray(params.get("jsondata"));
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = withInts(rows.getJSONObject(i), "autologin", "rempass");
					accounts.put(row.getString("tel"), row);
				}
				return "0";
			}
			if (op.equals("LoginInfoDownload")) {
				JSONArray ds = new JSONArray();
				JSONObject a = accounts.get(params.get("tel"));
				if (a != null) {
					ds.put(new JSONObject(a.toString()).put("id", 1));
				}
				return new JSONObject().put("ds", ds).toString();
			}
			if (op.equals("UserInfoUpload")) {
				upsert(users, new JSONArray(params.get("jsondata")), "tel", "name");
				return "0";
			}
			if (op.equals("UserInfoDownload")) {
				JSONArray ds = new JSONArray();
				for (JSONObject u : users) {
					if (u.optString("tel").equals(params.get("tel"))) {
						ds.put(withInts(u, "age", "height", "weight", "stride", "syn"));
					}
				}
				return new JSONObject().put("ds", ds).toString();
			}
			if (op.equals("UploadLogFile")) {
				logFiles.put(params.get("filename"), params.get("file"));
				return "0";
			}
			// <Kind>InfoUpload, <Kind>InfoDownload, <Kind>InfoDeleteByID, <Kind>InfoDeleteByDate
			int cut = op.indexOf("Info");
			List<JSONObject> rows = cut > 0 ? records.get(op.substring(0, cut)) : null;
			if (rows == null) {
				return null;
			}
			String kind = op.substring(0, cut);
			String action = op.substring(cut + 4);
			String dateKey = kind.equals("Vital") ? "time" : "intime";
			if (action.equals("Upload")) {
				if (kind.equals("Body")) {
					upsert(rows, new JSONArray(params.get("jsondata")), "id", "items");
				} else {
					upsert(rows, new JSONArray(params.get("jsondata")), "id");
				}
				return "0";
			}
			if (action.equals("Download")) {
				// the name list comes as the managers build it: 'A','B'
				String list = params.get("name");
				List<String> names = list.length() < 2 ? new ArrayList<String>()
						: Arrays.asList(list.substring(1, list.length() - 1).split("','", -1));
				JSONArray ds = new JSONArray();
				for (JSONObject r : rows) {
					if (r.optString("tel").equals(params.get("tel")) && names.contains(r.optString("name"))) {
						ds.put(kind.equals("Vital") ? withInts(r, "sys", "dia", "pul") : r);
					}
				}
				return new JSONObject().put("ds", ds).toString();
			}
			Iterator<JSONObject> it = rows.iterator();
			if (action.equals("DeleteByID")) {
				while (it.hasNext()) {
					if (it.next().optString("id").equals(params.get("bid"))) {
						it.remove();
					}
				}
				return "0";
			}
			if (action.equals("DeleteByDate")) {
				while (it.hasNext()) {
					JSONObject r = it.next();
					if (r.optString("tel").equals(params.get("tel")) && r.optString("name").equals(params.get("name"))
							&& r.optString(dateKey).startsWith(params.get("date"))) {
						it.remove();
					}
				}
				return "0";
			}
			return null;
		} catch (JSONException e) {
			// jsondata that is not a JSON array of rows
			return "1";
		}
	}

	/** Replaces the rows whose values at keys equal a new row's, then adds the new row. */
	private static void upsert(List<JSONObject> list, JSONArray rows, String... keys) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			Iterator<JSONObject> it = list.iterator();
			while (it.hasNext()) {
				JSONObject old = it.next();
				boolean same = true;
				for (String k : keys) {
					same &= old.optString(k).equals(row.optString(k));
				}
				if (same) {
					it.remove();
				}
			}
			list.add(row);
		}
	}

	/** A copy of row with the keys' values as JSON numbers (0 when not numeric). */
	private static JSONObject withInts(JSONObject row, String... keys) throws JSONException {
		JSONObject o = new JSONObject(row.toString());
		for (String k : keys) {
			int v = 0;
			try {
				v = (int) Double.parseDouble(o.optString(k));
			} catch (NumberFormatException e) {
			}
			o.put(k, v);
		}
		return o;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
	}

	/** As the app sends passwords: lowercase 32-hex MD5 of the UTF-8 bytes. */
	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
