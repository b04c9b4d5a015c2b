/*
 * Logs in against the web service and copies login settings between the local login table and the
 * server. The database, its helper and the parameter list are static fields that each method
 * reassigns on entry instead of using locals.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.db.DBOpenHelper;
import com.meltenor.service.WebService;
import com.meltenor.until.Common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ForJsonLoginManager {
	private static DBOpenHelper dbOpenHelper;
	private static SQLiteDatabase db;
	private static List<BasicNameValuePair> params;

	// for webservice
	public static String UserLogin(String username, String password)
			throws IOException, XmlPullParserException {

		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", username));
		params.add(new BasicNameValuePair("pass", password));
		 return WebService.getResponseForString("UserLogin", params);
	}

	/**
	 * Sends the login rows for Tel as JSON and returns the server's numeric reply. Without network
	 * it returns 1 without contacting the server. A non-numeric reply makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static int LoginInfoUpload(String Tel, Context context)
			throws NumberFormatException, IOException,
			XmlPullParserException {

	    if(Common.networkStatusOK(context))
	    {	
		dbOpenHelper = new DBOpenHelper(context);
		// open the DB
		db = dbOpenHelper.getReadableDatabase();

		Cursor cursor = db.query("login", new String[] { "tel", "pass",
				"time", "ltime", "autologin", "rempass", "usernum" },
				"tel=?", new String[] { Tel }, null, null, null);

		String sJosn = Common.CursorToJson(cursor);
		cursor.close();
		db.close();

		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("jsondata", sJosn));

		String result = WebService.getResponseForString("LoginInfoUpload",
				params);// 把名称和值传递到后台返回

		return Integer.parseInt(result);
	    }
	    else
	    {
	    	return 1;
	    }
	}

	/**
	 * Returns true once the "ds" array has been processed, and false without network or when the
	 * reply is not the expected JSON.
	 */
	public static boolean LoginInfoDownload(String Tel, Context context)
			throws IOException, XmlPullParserException {

		if(Common.networkStatusOK(context))
	    {	
		dbOpenHelper = new DBOpenHelper(context);

		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("tel", Tel));
		String sp = WebService.getResponseForString("LoginInfoDownload",
				params);

		db = dbOpenHelper.getReadableDatabase();

		try {
			JSONArray ary = new JSONObject(sp).getJSONArray("ds");
			for (int i = 0; i < ary.length(); i++) {
				JSONObject jo = ary.getJSONObject(i);

				int rempass = jo.getInt("rempass");
				int autologin = jo.getInt("autologin");
				String pass = jo.getString("pass");
				String time = jo.getString("time");
				String ltime = jo.getString("ltime");
				String usernum = jo.getString("usernum");
				// The id is discarded, but a missing or non-integer id still throws and ends in
				// false.
				jo.getInt("id");

				Cursor cursor = db.query("login", new String[] { "tel" },
						"tel=?", new String[] { Tel }, null, null, null);

				// The lookup uses Tel, not a JSON field, so at most one row is inserted: after the
				// first insert, every later element finds that row and is skipped.
				if (cursor.getCount() == 0) {

					db.execSQL(
							"insert into login(tel,pass,time,ltime,autologin,rempass,usernum) values(?,?,?,?,?,?,?) ",
							new Object[] { Tel, pass, time, ltime, autologin,
									rempass, usernum });
				}
				cursor.close();
			}

			db.close();
			return true;
		} catch (JSONException e) {
			db.close();
			e.printStackTrace();
			return false;
		}
	    }
	    else
	    {
	    	return false;
	    }

	}
}
