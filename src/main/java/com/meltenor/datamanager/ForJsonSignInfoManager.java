/*
 * Syncs rows of the local sdp table with a web service; each row holds a time and the integer
 * readings sys, dia and pul. The download method pulls records for one tel and a set of names and
 * inserts those not yet stored. The two upload methods turn sdp rows into JSON with
 * Common.CursorToJson and post it. The delete methods only call the service. Every network method
 * returns false when Common.networkStatusOK fails, and a service reply of "0" counts as success.
 * SynDataByName runs the by-id upload on a new thread and records its outcome in the shared syncOk
 * flag.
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

/**
 * Static helpers that move sdp records (sys, dia and pul readings) between the local database and
 * the web service.
 */
public class ForJsonSignInfoManager {
	/**
	 * Outcome of the latest background upload started by SynDataByName; it is set to true on entry
	 * and later overwritten by the worker thread.
	 */
	static boolean syncOk ;
	// ---入库---
	public static boolean VitalInfoDownload(String[] name,String tel,Context context) throws IOException, XmlPullParserException {
		if(!Common.networkStatusOK(context)){
			return false ;
		}
	
		// Joins the names into one quoted, comma-separated string for the service: {"Ann","Bob"}
		// gives "'Ann','Bob'," and the trailing comma is then cut off to leave "'Ann','Bob'".
		String names = "";
		for (String s : name) {
			names += "'" + s + "',";
		}
		if (names != "") {
			names = names.substring(0, names.length() - 1);
		}
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context); 
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", names));
		params.add(new BasicNameValuePair("tel", tel));
		
		String sp = WebService.getResponseForString("VitalInfoDownload",params);
		// An empty reply means there is nothing to store, so the method returns false without
		// opening the database.
		if (sp!= "") {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			try{
				// The reply is a JSON object whose "ds" array holds one object per record; bad
				// JSON or a missing field goes to the catch and gives false.
				JSONArray ary =	new JSONObject(sp).getJSONArray("ds");
				for(int i = 0;i<ary.length();i++){
					JSONObject jo = ary.getJSONObject(i);
					int sys = jo.getInt("sys");
					int dia = jo.getInt("dia");
					int pul = jo.getInt("pul");
					String time = jo.getString("time");
					String tname = jo.getString("name");
					String id =jo.getString("id");
					// Looks for a row with the same name, tel and id, so repeated downloads insert
					// no duplicates.
					Cursor cursor = db.query("sdp", new String[] { "id" }, "name=? and tel=? and id=?", new String[] { tname, tel,id}, null, null, null);
					SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Times from the service may have unpadded fields; parsing with this looser
					// pattern and reformatting pads them, so month 3 and hour 9 become 03 and 09.
					// If parsing fails, the raw text is stored unchanged.
					SimpleDateFormat formatters  = new SimpleDateFormat("yyyy-M-d H:m:s");
					String ss;
					try {
						ss =  formatter.format(formatters.parse(time));
					} catch (ParseException e) {
						 ss = time;
					}
					if(cursor.getCount()==0){
					// New rows get mark 0 and take tel from the argument rather than from the
					// reply.
					db.execSQL("insert into sdp(id,name,time,sys,dia,pul,mark,tel) values(?,?,?,?,?,?,?,?)", new Object[] { id,tname,   ss,sys,dia,pul,0,tel  });
					}
					cursor.close();
				}
				
				db.close();
			}catch(JSONException e){
				e.printStackTrace();
				return false ;
			}
			return true ;
		}else{
			return false ;
		}
		
	}
	// ---上传---
	public static boolean VitalInfoUpload(String[] name,String tel,Context context) throws IOException, XmlPullParserException {
	    
		if(!Common.networkStatusOK(context)){
			return false ;
		}
		// Builds one ? placeholder per non-null name and collects the bind values with tel first,
		// matching the order in "tel=? and name in (...)". For {"A", null, "B"} this gives "?,?"
		// and args [tel, "A", "B"].
		String names = "";
		List<String> args = new ArrayList<String>();
		args.add(tel);
		for (String s : name) {
			 if(s!=null){
			names += "?,";
			args.add(s);
			 }
		}
		if (names != "") {
			names = names.substring(0, names.length() - 1);
		}
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context); 
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("sdp", new String[] { "id,tel,name,time,sys,dia,pul" }, "tel=? and name in (" + names + ")", args.toArray(new String[args.size()]), null, null, null);
		// Stays "0" when no rows match or the JSON is empty, so those cases report success without
		// any network call.
		String result = "0";
		 if (cursor.getCount() > 0) {
			 String json = Common.CursorToJson(cursor);
			 if(json!=""){
				 List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				 params.add(new BasicNameValuePair("jsondata", json));
				 result = WebService.getResponseForString("VitalInfoUpload",params);
			 }
		 }
		 
		cursor.close();
		db.close();
		return result.equals("0");
	}
	// ---根据ID上传---
	public static boolean VitalInfoUploadbyid(String uid ,Context context) throws IOException, XmlPullParserException {
	    
		if(!Common.networkStatusOK(context)){
			return false ;
		}
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context); 
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		// Selects the record with this id, using the same column list as the bulk upload so the
		// service gets the same JSON shape.
		Cursor cursor = db.query("sdp", new String[] { "id,tel,name,time,sys,dia,pul" }, "id=?", new String[] { uid }, null, null, null);
		String result = "0";
		 if (cursor.getCount() > 0) {
			 String json = Common.CursorToJson(cursor);
			 if(json!=""){
				 List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				 params.add(new BasicNameValuePair("jsondata", json));
				 result = WebService.getResponseForString("VitalInfoUpload",params);
			 }
		 }
		cursor.close();
		db.close();
		return result.equals("0");
	}
	
	public static boolean SynDataByName(final Context context,final RbxtApp rbxt,final String uid){
		// The flag is reset to true and returned right after the thread starts, so the return
		// value is whatever syncOk holds at that moment; the thread writes its own result into
		// syncOk when it finishes.
		syncOk = true;
		final Thread thread = new Thread(new Runnable(){
			@Override
			public void run(){
				// Skips the whole sync when the logged-in tel is the literal 访客.
				if(! rbxt.getLogin().getTel().equals("访客")){
				DBOpenHelper dbOpenHelper = new DBOpenHelper(context); 
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				Cursor cursors = db.query("user", new String[] { "syn" }, "tel=? and name=?", new String[] { rbxt.getLogin().getTel(), rbxt.getUser_2().getName() }, null, null, null);
				// Uploads only when the user row for this tel and the current user's name has syn
				// equal to 1; if there is no row or syn has another value, syncOk is left
				// untouched.
				if(cursors.moveToFirst()){
					int ad = cursors.getInt(cursors.getColumnIndex("syn"));
    	    		if(ad==1){
    	    			if(Common.networkStatusOK(context)){
             				try {
								syncOk = VitalInfoUploadbyid(uid,context);
							} catch (Exception e) {
								syncOk = false;
							}
    	    			}else{
    	    				syncOk = false;
    	    			}	
		        	}
				}
				cursors.close();
				}
				
			}
		});
		thread.start();			
		return syncOk;
	}
	// ---删除---
	public static boolean VitalInfoDeleteByID(String id,Context context) throws IOException, XmlPullParserException {
		if(!Common.networkStatusOK(context)){
			return false ;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("bid", id));
		// The record is removed only on the server; the local sdp table is not changed here.
		String result = WebService.getResponseForString("VitalInfoDeleteByID",params);
		return result.equals("0");
	}
	// 根据日期删除所有记录
	public static boolean VitalInfoDeleteByDate(String date, String tel,String name,Context context) throws IOException, XmlPullParserException {
		if(!Common.networkStatusOK(context)){
			return false ;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("date", date));
		params.add(new BasicNameValuePair("tel", tel));
		params.add(new BasicNameValuePair("name", name));
		String result = WebService.getResponseForString("VitalInfoDeleteByDate",params);
		return result.equals("0");
	}
}
