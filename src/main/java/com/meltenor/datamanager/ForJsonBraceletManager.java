/*
 * Syncs wristband activity records (step count, calories, distance, time span and goal rate per
 * name and time) between the local bracelet table and a web service. BraceletDownload merges the
 * server's "ds" array into bracelet and skips ids that are already stored. The upload methods send
 * matching rows as JSON under "jsondata". SynDataByName uploads the current user's record for one
 * time on a background thread when the user row's syn flag is 1, and shares the outcome through a
 * static field. A network check comes before each server call, and a reply of "0" counts as
 * success.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.service.WebService;
import com.meltenor.until.Common;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ForJsonBraceletManager {

	/**
	 * for webservice
	 */
	public static boolean BraceletDownload(String[] Name, String myTel,
			Context context) throws IOException, XmlPullParserException {
		boolean Successed = false;
		if (Common.networkStatusOK(context)) {
			String Names = "";
			// Produces a quoted list such as 'a','b' from {"a","b"}; the final comma is cut off
			// just below.
			for (String name : Name) {
				Names += "'" + name + "',";
			}
			if (Names != "") {
				Names = Names.substring(0, Names.length() - 1);
			}
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("name", Names));
			params.add(new BasicNameValuePair("tel", myTel));
			String sp = WebService.getResponseForString("BraceletInfoDownload",
					params);

			// 先看服务器里面有无该数据
			if (sp != "")
				try {
					SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
					// A missing "ds" key or a non-JSON reply throws JSONException, which makes the
					// result false.
					JSONArray ary = new JSONObject(sp).getJSONArray("ds");
					for (int i = 0; i < ary.length(); i++) {
						JSONObject jo = ary.getJSONObject(i);

						String steps = jo.getString("stepnum");
						String caloric = jo.getString("caloric");
						String distance = jo.getString("distance");
						String timespan = jo.getString("timespan");
						String goalrate = jo.getString("goalrate");
						String name = jo.getString("name");
						String intime = jo.getString("intime");
						String id = jo.getString("id");

						// Presence is judged on id alone, so a server row whose id is already
						// stored is skipped even if its values differ.
						Cursor cursor = db.query("bracelet",
								new String[] { "id" }, "id=?", new String[] { id }, null, null,
								null);
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat formatters = new SimpleDateFormat(
								"yyyy-M-d H:m:s");

						String ss = intime;
						try {
							// Zero-pads the server time into yyyy-MM-dd HH:mm:ss before storing
							// it, so later exact intime=? lookups compare against the padded form.
							// On a parse error the raw string is kept.
							ss = formatter.format(formatters.parse(intime));

						} catch (ParseException e) {
						}

						if (cursor.getCount() == 0) {
							db.execSQL(
									"insert into bracelet(id,name,stepnum,caloric,distance,timespan,intime,tel,goalrate) values(?,?,?,?,?,?,?,?,?)",
									new Object[] { id, name, steps, caloric,
											distance, timespan, ss, myTel,
											goalrate });
						}
						cursor.close();
					}

					db.close();
					Successed = true;
				} catch (JSONException e) {
					e.printStackTrace();
					Successed = false;
				}
		}
		return Successed;
	}

	/**
	 * Posts all bracelet rows of myTel for the given names in one request. No matching row means
	 * no request and a true result.
	 */
	public static boolean BraceletUpload(String[] Name, String myTel,
			Context context) throws IOException, XmlPullParserException {
		boolean Successed = false;
		if (Common.networkStatusOK(context)) {
			// bind each name as a query parameter
			String Placeholders = "";
			// args[0] binds tel=? and the rest bind the IN list, so three names give ?,?,? and
			// four args.
			String[] args = new String[Name.length + 1];
			args[0] = myTel;
			for (int i = 0; i < Name.length; i++) {
				args[i + 1] = Name[i];
				Placeholders += (i == 0) ? "?" : ",?";
			}
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db
					.query("bracelet",
							new String[] { "id,name,stepnum,caloric,distance,timespan,intime,tel,goalrate" },
							"tel=? and name in (" + Placeholders + ")",
							args, null, null, null);
			String sJosn = "";
			if (cursor.getCount() > 0) {
				sJosn = Common.CursorToJson(cursor);
			}

			String sp = null;
			String result = "0";
			if (sJosn != "") {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("jsondata", sJosn));

				sp = WebService.getResponseForString("BraceletInfoUpload",
						params);
				result = sp;
			}
			cursor.close();
			db.close();
			Successed = result.equals("0");
		}
		return Successed;
	}

	/**
	 * Selects rows not by id but by the login tel, the current user's name from getUser_2 and an
	 * exact intime match with time. It then posts them to the same BraceletInfoUpload service.
	 */
	public static boolean BraceletInfoUploadbyid(String time,
			Context context, RbxtApp app) throws IOException, XmlPullParserException {
		boolean Successed = false;
		if (Common.networkStatusOK(context)) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db
					.query("bracelet",
							new String[] { "id,name,stepnum,caloric,distance,timespan,intime,tel,goalrate" },
							"tel=? and name=? and intime=?",
							new String[] { app.getLogin().getTel(),
									app.getUser_2().getName(), time }, null, null, null);
			String sJosn = "";
			if (cursor.getCount() > 0) {
				sJosn = Common.CursorToJson(cursor);
			}

			String sp = null;
			String result = "0";
			if (sJosn != "") {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("jsondata", sJosn));

				sp = WebService.getResponseForString("BraceletInfoUpload",
						params);
				result = sp;
			}
			cursor.close();
			db.close();
			Successed = result.equals("0");
		}
		return Successed;
	}

	/**
	 * Reset to true on each SynDataByName call and written by its worker thread; it is separate
	 * from the body-data manager's field of the same name.
	 */
	private static boolean syncSuccess;

	public static boolean SynDataByName(final Context context, final RbxtApp app,
			final String trantime) {

		syncSuccess = true;

		Thread thread1 = new Thread(new Runnable() {
			@Override
			public void run() {
					// Uploads only when the user row for the login tel and current name has syn
					// equal to 1. Otherwise the flag stays true; a network failure or a thrown
					// exception sets it to false.
					if (!app.getLogin().getTel().equals("访客")) { // 如果非访客登录
						DBOpenHelper dbOpenHelper = new DBOpenHelper(context);

						SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

						Cursor cursors = db
								.query("user", new String[] { "syn" },
										"tel=? and name=?",
										new String[] {
												app.getLogin().getTel(),
												app.getUser_2().getName() }, null, null,
										null);

						if (cursors.moveToFirst()) {

							int ad = cursors.getInt(cursors
									.getColumnIndex("syn"));

							if (ad == 1) // 单独个用户启用同步
							{
								if (Common.networkStatusOK(context)) {
									try {
										syncSuccess = BraceletInfoUploadbyid(trantime, context,
												app);
									} catch (Exception e) {
										syncSuccess = false;
									}
								} else {
									syncSuccess = false;
								}
							}

						}
						cursors.close();

					}
			}
		});
		thread1.start();
		return syncSuccess;
	}


	/**
	 * Deletes a server record by stepid, which is sent under the bid key; the local bracelet table
	 * is not changed.
	 */
	public static boolean BraceletInfoDeleteByID(String stepid, Context context) throws IOException, XmlPullParserException
	{
		boolean Successed = false;
		if (Common.networkStatusOK(context)) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("bid",  stepid));
			String sp = WebService.getResponseForString("BraceletInfoDeleteByID",params);
			Successed = sp.equals("0");
		}
		return Successed;
	}
	
	
	/**
	 * Date-based server delete for one phone number and name, true only when the reply is "0".
	 */
	public static boolean BraceletInfoDeleteByDate(String date, String myTel,String name, Context context) throws IOException, XmlPullParserException
	{
	        boolean  Successed= false; 
	        if(Common.networkStatusOK(context))
	        {
	    		 DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
	    		
		         List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		         params.add(new BasicNameValuePair("date",  date)); 
		         params.add(new BasicNameValuePair("tel",  myTel)); 
		         params.add(new BasicNameValuePair("name",  name));     
		         String sp = WebService.getResponseForString("BraceletInfoDeleteByDate",params);	        	
		   	     Successed = sp.equals("0"); 
	        }
	        return Successed;
	}
}
