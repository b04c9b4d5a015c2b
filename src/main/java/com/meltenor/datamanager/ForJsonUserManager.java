/*
 * Syncs user profile rows in the local user table with the web service, keyed by tel.
 * UserInfoUpload turns every row for a tel into JSON with Common.CursorToJson and posts it.
 * UserInfoDownload fetches the rows for a tel and inserts or updates each one by tel and name.
 * Both methods share the static helper, database and parameter fields, which each call replaces.
 * Both return false at once when Common.networkStatusOK fails.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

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

public class ForJsonUserManager {
	/**
	 * Shared by both methods; each call assigns a fresh helper and database and closes the
	 * database at the end.
	 */
	private static DBOpenHelper dbOpenHelper;
	private static SQLiteDatabase db;
	private static List<BasicNameValuePair> params;
	// ---上传---
	public static boolean UserInfoUpload(String tel,Context context) throws IOException, XmlPullParserException {
		
		if(!Common.networkStatusOK(context)){
			return false ;
		}
		// True only when a profile was sent and the service replied "0".
		boolean result = false;
		dbOpenHelper = new DBOpenHelper(context); 
		db = dbOpenHelper.getReadableDatabase();

		Cursor cursor = db.query("user", new String[] { "id,tel,name,sex,age,height,weight,birth,syn,touxiang,stride,device" }, "tel=?", new String[] { tel }, null, null, null);

		 if (cursor.getCount() > 0) {
			 String json = Common.CursorToJson(cursor);
			 // Writes the outgoing JSON to the log at error level.
			 Log.e("-----------", json);
			 params = new ArrayList<BasicNameValuePair>();
			 params.add(new BasicNameValuePair("jsondata", json));
			 String res = WebService.getResponseForString("UserInfoUpload",params);
			if(res.equals("0")){
				result = true;
			}
		 }
		cursor.close();
		db.close();
		return result;
	}
	
	// ---入库---
	public static boolean UserInfoDownload(String tel,Context context) throws IOException, XmlPullParserException {
	if(!Common.networkStatusOK(context)){
		return false ;
	}
		
		dbOpenHelper = new DBOpenHelper(context); 
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("tel", tel));
		String sp = WebService.getResponseForString("UserInfoDownload",params);
		db = dbOpenHelper.getReadableDatabase();
		try{
			// There is no empty-reply check here: an empty or non-JSON reply makes the JSONObject
			// constructor throw, and the catch closes the database and returns false.
			JSONArray ary =	new JSONObject(sp).getJSONArray("ds");
			for(int i = 0;i<ary.length();i++){
				JSONObject jo = ary.getJSONObject(i);
				int age = jo.getInt("age");
				String name = jo.getString("name");
				String sex = jo.getString("sex");
				int height = jo.getInt("height");
				int weight = jo.getInt("weight");
				int stride = jo.getInt("stride");
				String device = jo.getString("device");
				String touxiang = jo.getString("touxiang");
				String birth = "";
				try {
					 // Turns a value shaped like "Y/M/D h:m:s" into "Y-M-D" by replacing slashes
					 // with dashes and keeping the part before the first space. If the key is
					 // missing, birth stays empty.
					 birth = jo.getString("birth").replace('/', '-').split(" ")[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
				int syn = jo.getInt("syn");
				// Rows are matched by tel and name: a new pair is inserted, and for an existing
				// pair every other column is overwritten with the downloaded values.
				Cursor cursor = db.query("user", new String[] { "tel" }, "tel=? and name=?", new String[] { tel, name }, null, null, null);
				if(cursor.getCount()==0){
				db.execSQL("insert into user(name,sex,age,height,weight,birth,tel,syn,touxiang,stride,device) values(?,?,?,?,?,?,?,?,?,?,?)", new Object[] {name,sex,age,height,weight,birth,tel,syn,touxiang,stride,device});
				}else{
					db.execSQL("update user set sex=?,age=?,height=?,weight=?,birth=?,syn=?,touxiang=?,stride=?,device=? where name=? and tel=?", new Object[] {sex, age, height, weight, birth, syn, touxiang,stride,device,name,tel});
				}
				cursor.close();
			}
			db.close();
		}catch(JSONException e){
			db.close();
			e.printStackTrace();
			return false ;
		}
				return true ;
	}
}
