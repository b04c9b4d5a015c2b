/*
 * Moves blood sugar records between the local BloodSugar table and a remote service reached
 * through WebService.getResponseForString. Downloading fetches records for a set of names and a
 * phone and inserts only ids not yet stored; uploading turns matching rows into JSON with
 * Common.CursorToJson and posts it; deleting only calls the remote method. The download, upload
 * and delete methods first check Common.networkStatusOK and return false at once when it fails.
 * Uploads and deletes count a reply of "0" as success.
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
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class ForJsonBloodSugarManager {
	/**
	 * Set by SynDataByName and then by the thread it starts, to the upload's result.
	 */
	private static boolean syncSucceeded;

	/**
	 * Sends the names as one quoted, comma-separated string, e.g. {"A","B"} becomes 'A','B', with
	 * the phone. Returns true only after a non-empty reply parses as JSON with a "ds" array and
	 * every row is handled; a JSONException is printed and leaves false.
	 */
	public static boolean BloodSugarInfoDownload(String[] name,String tel,Context context)
			throws IOException, XmlPullParserException {
		boolean flag = false;
		if (Common.networkStatusOK(context)) {
			String names="";
			for (String s : name) {
				names=names+"'"+s+"',";
			}
			if(names!=""){
				// Drops the trailing comma left by the loop.
				names = names.substring(0, names.length() - 1);
			}
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("name", names));
			params.add(new BasicNameValuePair("tel", tel));
			String sp = WebService.getResponseForString("BloodsugarInfoDownload",params);
			if (sp != "") {
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				try {
					JSONObject jsobj = new JSONObject(sp);
					JSONArray ary = jsobj.getJSONArray("ds");
					for (int i = 0; i < ary.length(); i++) {  
						JSONObject jo = ary.getJSONObject(i);
						String eatpreorlast = jo.getString("eatpreorlast");
						String sugarvalue = jo.getString("sugarvalue");
						String tname = jo.getString("name");
						String intime = jo.getString("intime");
						String id = jo.getString("id");			
						// Checks whether this id is already stored, so repeated downloads do not
						// create duplicate rows.
						Cursor cursor = db.query("BloodSugar", new String[]{"id"},"id=?", new String[]{ id},null, null,null);		
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
						// Parses times that may lack zero padding and rewrites them padded, e.g.
						// hour 9 and minute 5 become 09 and 05, matching the format used locally;
						// text that cannot be parsed is stored unchanged.
						SimpleDateFormat formatters = new SimpleDateFormat("yyyy-M-d H:m:s"); 
						String ss="";
						try {
							Date date = formatters.parse(intime);
							ss = formatter.format(date);  
						} catch (ParseException e) {
							ss=intime;
						}
						if(cursor.getCount()==0){
							// New rows are stored with the tel argument, not a phone from the
							// reply; existing ids are left untouched.
							db.execSQL("insert into BloodSugar(id,name,eatpreorlast,sugarvalue,intime,tel) values(?,?,?,?,?,?)", new Object[]{id,tname,eatpreorlast,sugarvalue,ss,tel});		
						}
						cursor.close();
					}
					db.close();
					flag = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * Builds one placeholder per name, e.g. names {"A","B"} give "tel=? and name in (?,?)" with
	 * args {tel, "A", "B"}. Because result starts as "0", finding no rows or getting empty JSON
	 * still returns true without contacting the server.
	 */
	public static boolean BloodSugarInfoUpload(String[] name,String tel, Context context)
			throws IOException, XmlPullParserException {
		boolean flag = false;
		if (Common.networkStatusOK(context)) {
			// one placeholder per name, bound together with tel
			String names="";
			String[] args = new String[name.length + 1];
			args[0] = tel;
			for (int i = 0; i < name.length; i++) {
				names=names+"?,";
				args[i + 1] = name[i];
			}
			if(names!=""){
				names = names.substring(0, names.length() - 1);
			}
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.query("BloodSugar", new String[] { "id,name,eatpreorlast,sugarvalue,intime,tel" }, "tel=? and name in ("+names+")",
					args , null, null, null);
			String result = "0";
			if (cursor.getCount() > 0) {
				String json = Common.CursorToJson(cursor);
				if (json != "") {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("jsondata", json));
					result = WebService.getResponseForString("BloodsugarInfoUpload",params);
				}
			}
			cursor.close();
			db.close();
			flag = result.equals("0");
		}
		return flag;
	}

	/**
	 * Same as BloodSugarInfoUpload but selects the single row with this id; a missing id also
	 * returns true since result stays "0".
	 */
	public static boolean BloodSugarInfoUploadbyid(String uid, Context context)
			throws IOException, XmlPullParserException {
		boolean flag = false;
		if (Common.networkStatusOK(context)) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			Cursor cursor = db.query("BloodSugar", new String[] { "id,name,eatpreorlast,sugarvalue,intime,tel" }, "id=?",
					new String[]{uid} , null, null, null);
			String result = "0";
			if (cursor.getCount() > 0) {
				String json = Common.CursorToJson(cursor);
				if (json != "") {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("jsondata", json));
					result = WebService.getResponseForString("BloodsugarInfoUpload",params);
				}
			}
			cursor.close();
			db.close();
			flag = result.equals("0");
		}
		return flag;
	}

	/**
	 * Runs the upload of record uid on a new thread, skipped for the login phone value 访客 and done
	 * only when the current user's row has syn equal to 1. The value returned is read right after
	 * start(), so it is the field as it stands then; the thread's outcome lands in syncSucceeded
	 * later.
	 */
	public static boolean SynDataByName(final Context context,
			final RbxtApp rbxt, final String uid) {
		// Reset first so the field reads true whenever the thread skips the upload.
		syncSucceeded = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (!rbxt.getLogin().getTel().equals("访客")) {
					DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
					SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
					Cursor cursors = db.query("user",
							new String[] { "syn" }, "tel=? and name=?",
							new String[] {
									rbxt.getLogin().getTel(),
									rbxt.getUser_2().getName() }, null, null,
							null);
					if (cursors.moveToFirst()) {
						int ad = cursors.getInt(cursors.getColumnIndex("syn"));
						if (ad == 1) {
							if (Common.networkStatusOK(context)) {
								try {
									// Any exception from the upload, including the declared IO and
									// XML parser ones, counts as failure.
									syncSucceeded = BloodSugarInfoUploadbyid(uid,context);
								} catch (Exception e) {
									syncSucceeded = false;
								}	
							}else{
								syncSucceeded = false;
							}
						}	
					}
					cursors.close();
				}
			}
		});
		thread.start();
		return syncSucceeded;

	}
	

	/**
	 * Asks the service to delete the record with this id; no local row is removed here.
	 */
	public static boolean BloodsugarInfoDeleteByID(String id, Context context)
			throws IOException, XmlPullParserException {
		boolean flag = false;
		if (Common.networkStatusOK(context)) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("bid", id));
			String result = WebService.getResponseForString("BloodsugarInfoDeleteByID",params);
			flag = result.equals("0");
		}
		return flag;
	}
	/**
	 * Sends date, tel and name unchanged to the remote delete-by-date method; local rows are not
	 * touched.
	 */
	public static boolean BloodsugarInfoDeleteByDate(String date,String tel,String name, Context context) throws IOException, XmlPullParserException{
		boolean flag = false;
		if (Common.networkStatusOK(context)) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("date", date));
			params.add(new BasicNameValuePair("tel", tel));
			params.add(new BasicNameValuePair("name", name));
			String result = WebService.getResponseForString("BloodsugarInfoDeleteByDate",params);
			flag = result.equals("0");
		}
		return flag;
	}

}
