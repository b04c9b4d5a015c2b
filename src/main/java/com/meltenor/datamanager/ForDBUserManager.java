/*
 * Reads and updates rows of the local user table, where a person is identified by the login phone
 * number together with their name. getDataListFormUser turns matching rows into maps;
 * setUserInApplication builds a User from the first match and stores it on the RbxtApp instance;
 * the device methods read or write the device column for the user RbxtApp currently holds. The
 * context given to the constructor must belong to an RbxtApp application, and setUserInApplication
 * also needs it to be an Activity.
 */
package com.meltenor.datamanager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForDBUserManager {
	private SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;
	/**
	 * Kept as given, not as its application context, because setUserInApplication casts it to
	 * Activity.
	 */
	private Context context;

	public ForDBUserManager(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context);
	}

	
	/**
	 * Reads the user rows matching the given selection.
	 * 
	 * @param where selection clause
	 * @param strs selection arguments
	 * @return one map per user row
	 */
	public List<HashMap<String, Object>> getDataListFormUser(String where,String[] strs) {
		db = dbOpenHelper.getReadableDatabase();
		// The single string names all nine columns; where and strs go straight into the query, so
		// a null where returns every user row.
		Cursor cursor = db.query("user", new String[] { "name,sex,height,weight,touxiang,birth,age,device,stride" },where , strs, null, null,null);
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String device = cursor.getString(cursor.getColumnIndex("device")); 
			String sex = cursor.getString(cursor.getColumnIndex("sex"));
			int height = cursor.getInt(cursor.getColumnIndex("height"));
			int weight = cursor.getInt(cursor.getColumnIndex("weight"));
			int age = cursor.getInt(cursor.getColumnIndex("age"));
			int stride=cursor.getInt(cursor.getColumnIndex("stride"));
			String headpic = cursor.getString(cursor.getColumnIndex("touxiang")); 
			String birth = cursor.getString(cursor.getColumnIndex("birth")); 
			
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", name);
			item.put("sex", sex);
			item.put("height", height);
			item.put("weight", weight);
			item.put("device", device);
			item.put("stride", stride);
			// A row without a stored picture falls back to the name "image.png".
			if(headpic==null)
				item.put("headpic", "image.png");
			else
				item.put("headpic", headpic);
			item.put("birth", birth);
			item.put("age", age);
			data.add(item);
		}
		cursor.close();
		db.close();
		return data;
	}
	/**
	 * Loads the logged-in phone's user with this name and stores it via setUser on the Activity's
	 * RbxtApp. At least one row must match, since get(0) throws IndexOutOfBoundsException
	 * otherwise, and birth, name, sex and headpic must be non-null because toString is called on
	 * each.
	 */
	public void setUserInApplication(String name){
		Login luser  = ((RbxtApp) context.getApplicationContext()).getLogin();
		List<HashMap<String, Object>> data=getDataListFormUser("tel=? and name=?", new String[]{luser.getTel(),name});
		HashMap<String, Object> hd=data.get(0);
		User user = new User();
		// Numbers stored as Integer in the map go through toString and back through parseInt;
		// extra matching rows beyond the first are ignored.
		user.setAge(Integer.parseInt(hd.get("age").toString())); 
		user.setBirth(hd.get("birth").toString());
		user.setHeight(Integer.parseInt(hd.get("height").toString()));
		user.setName(hd.get("name").toString());
		user.setSex(hd.get("sex").toString());
		user.setWeight(Integer.parseInt(hd.get("weight").toString()));
		user.setHeadpic(hd.get("headpic").toString());
		user.setStride(Integer.parseInt(hd.get("stride").toString()));
		((RbxtApp) ((Activity) context).getApplication()).setUser(user);
	}
	public void setUserDevice(String name){
		db = dbOpenHelper.getWritableDatabase();
		Login luser  = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user=((RbxtApp) context.getApplicationContext()).getUser_2();
		// The parameter holds the new device value, not a person's name; the row is chosen by the
		// current user's name and login phone.
		db.execSQL("update user set device=? where name=? and tel=?", new Object[]{name,user.getName(),luser.getTel()});
		db.close();
	}
	
	/**
	 * Returns "" when no user row matches, null when the stored device is null, "null" or empty,
	 * and the stored string otherwise. Example: stored "null" gives null, stored "ABC" gives
	 * "ABC".
	 */
	public String getUserDevice(){
		db = dbOpenHelper.getReadableDatabase();
		Login luser  = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user=((RbxtApp) context.getApplicationContext()).getUser_2();
		Cursor cursor = db.query("user", new String[]{"device"}, "name=? and tel=?",new String[]{user.getName(),luser.getTel()},null, null,null);
		String device="";
		if(cursor.moveToFirst()){
				   device = cursor.getString(cursor.getColumnIndex("device"));
				   if(device!=null){
					   if(device.equals("null")|| device.equals(""))
						   device=null;
				   }
		}
		db.close();
		return device;
	}
}
