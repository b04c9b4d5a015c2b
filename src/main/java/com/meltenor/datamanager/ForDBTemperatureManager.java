/*
 * Stores and reads temperature readings in the local SQLite table temperature through
 * DBOpenHelper. Inserts stamp each row with the current time, and every query sorts by intime
 * descending so the newest reading comes first. Every reader except GetTempratureData takes the
 * person's name from RbxtApp's getUser_2 and the phone from its login, so both must be set before
 * those readers are called. Each method gets its own database handle in the shared db field and
 * closes it before returning, so calls should not overlap across threads.
 */
package com.meltenor.datamanager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.Temprature;
import com.meltenor.model.User;
import com.meltenor.until.Common;
import com.meltenor.until.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ForDBTemperatureManager {
	
	/**
	 * Created once per manager; every method asks it for a fresh readable or writable handle.
	 */
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	/**
	 * Application context, cast to RbxtApp by the readers to reach the login and current user; the
	 * application must be an RbxtApp or those casts throw ClassCastException.
	 */
	private Context context;

	
	public ForDBTemperatureManager(Activity act) {
		
		dbOpenHelper = new DBOpenHelper(act);
		context=act.getApplicationContext();

	}
	
	
	
	public void TempratureInsert(Temprature tempr){
		db = dbOpenHelper.getWritableDatabase();
		// Fixed-width, zero-padded fields make string order match time order, which the "intime
		// desc" sorts in the readers rely on because intime is stored as this text.
		SimpleDateFormat   sdf   =   new   SimpleDateFormat(  "yyyy-MM-dd HH:mm:ss"  );     
		Date   curDate   =   new   Date(System.currentTimeMillis());   
		String   time   =   sdf.format(curDate);
		// The model's uid is written into the id column, which is the key TempratureDelete matches
		// on.
		Object[] args = {tempr.Getuid(),tempr.Getname(),tempr.Gettel(),time,tempr.Gettemvalue(),tempr.Getunit(),tempr.Getitemname()};
		db.execSQL("insert into temperature(id,name,tel,intime,temvalue,unit,itemname) values(?,?,?,?,?,?,?)", args);
		db.close();
	}
	
	
	/**
	 * Holds the list most recently returned by GetTempratureData; each call replaces it with a new
	 * list rather than clearing the old one.
	 */
	private ArrayList<Temprature> all;
	
	public ArrayList<Temprature> GetTempratureData(String name,String tel){
		db = dbOpenHelper.getReadableDatabase();
		// The single string lists all seven columns and is placed into the SELECT as written; only
		// rows whose name and tel both match exactly are returned.
		Cursor cursor = db.query("temperature", new String[]{"id,name,tel,intime,temvalue,unit,itemname"}, "name=? and tel=?",new String[]{name,tel},null, null, "intime desc");
		all=new ArrayList<Temprature>();
		while(cursor.moveToNext()){
			Temprature bra=new Temprature();
			bra.Setuid(cursor.getString(cursor.getColumnIndex("id")));
			bra.Setname(cursor.getString(cursor.getColumnIndex("name")));
			bra.Settel(cursor.getString(cursor.getColumnIndex("tel")));
			bra.Settemvalue(cursor.getFloat(cursor.getColumnIndex("temvalue")));
			bra.Setintime(cursor.getString(cursor.getColumnIndex("intime")));
			bra.Setunit(cursor.getString(cursor.getColumnIndex("unit")));
			bra.Setitemname(cursor.getInt(cursor.getColumnIndex("itemname")));
			all.add(bra);
		}
		cursor.close();
		db.close();
		return all;
	}
	
	public void TempratureDelete(String uid){
		db = dbOpenHelper.getWritableDatabase();
		// Removes every row whose id matches; an unknown id changes nothing.
		db.delete("temperature", "id=?", new String[]{uid});
		db.close();
	}
	
	/**
	 * Averages the newest top readings for the current user and appends the Celsius sign. Example:
	 * top 3 with readings 36.5, 37.0, 36.6 (newest first) gives sum 110.1 and num 3, so 36.7 goes
	 * to Common.round. If top is zero or negative, num never equals it and all rows are summed.
	 */
	public String getDataAvgTopNum(int top){
		Login luser  = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user=((RbxtApp) context.getApplicationContext()).getUser_2();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("temperature", new String[]{"intime,temvalue"}, "name=? and tel=?",new String[]{user.getName(),luser.getTel()},null, null, "intime desc");
		ArrayList<Temprature> arrTemper=new ArrayList<Temprature>();
		int num=0;
		float temvalue = 0;
		while(cursor.moveToNext()){
			
			temvalue+= cursor.getFloat(cursor.getColumnIndex("temvalue"));
			num++;
			if(num==top){
				break;
			}	
		}
		// With no rows the sum is 0 and num would be 0; forcing num to 1 makes the result 0
		// instead of the NaN that 0f/0 gives.
		if(cursor.getCount()==0)
			num=1;
		if(num==0)
			num=1;
		cursor.close();
		db.close();
		return String.valueOf(Common.round(Double.valueOf(temvalue/num), 2))+"℃";
		
	}
	/**
	 * Returns the newest reading's value, unit and time; the loop walks all rows but only the
	 * first one fills the map. Note temvalue is a Float when a row exists but the String "0" when
	 * none does, so callers must handle both types.
	 */
	public HashMap<String,Object> getNewTimeData(){
		Login luser  = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user=((RbxtApp) context.getApplicationContext()).getUser_2();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("temperature", new String[]{"intime,temvalue,unit"}, "name=? and tel=?",new String[]{user.getName(),luser.getTel()},null, null, "intime desc");
		HashMap<String,Object> data=new HashMap<String,Object>();
		while(cursor.moveToNext()){
			if(cursor.isFirst()){
				float temvalue = cursor.getFloat(cursor.getColumnIndex("temvalue"));
				int unit = cursor.getInt(cursor.getColumnIndex("unit"));
				String intime = cursor.getString(cursor.getColumnIndex("intime"));		
				data.put("temvalue", temvalue);
				data.put("unit", unit);
				data.put("intime", intime);
			}		
		}
		// Empty result falls back to value "0", unit 0 and the current time from DateUtil.
		if(cursor.getCount()==0)
		{
			data.put("temvalue", "0");
			data.put("unit", 0);
			data.put("intime", DateUtil.getStringDates());
		}
		cursor.close();
		db.close();
		return data;
	}
	
	/**
	 * Builds one map per reading, newest first, for list or chart display; an empty table yields
	 * an empty list.
	 */
	public ArrayList<HashMap<String, String>> getDataList(){
		Login luser  = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user=((RbxtApp) context.getApplicationContext()).getUser_2();
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String,String>>();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("temperature", new String[]{"intime,temvalue"}, "name=? and tel=?",new String[]{user.getName(),luser.getTel()},null, null, "intime desc");
		if(cursor.getCount()!=0)
		{
			float values=0;
			String time="";
			while(cursor.moveToNext()){
					values = cursor.getFloat(cursor.getColumnIndex("temvalue"));
					time = cursor.getString(cursor.getColumnIndex("intime"));	
					HashMap<String, String> map = new HashMap<String, String>();
					// Keeps only the text before the first space, i.e. the date part of
					// "yyyy-MM-dd HH:mm:ss"; a value without a space is kept whole.
					map.put("time", time.split(" ")[0]);
					// The float is widened to double and rounded to two places by Common.round
					// before being turned into text.
					map.put("value", String.valueOf(Common.round(Double.valueOf(values), 2)));
					mylist.add(map);
			}
		}
		
		cursor.close();
		db.close();
		return mylist;
	}
	
	/**
	 * Like getNewTimeData but with the full time and a rounded string value; the break stops after
	 * the first (newest) row.
	 */
	public HashMap<String, String> getNewData(){
		Login luser  = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user=((RbxtApp) context.getApplicationContext()).getUser_2();
		HashMap<String, String> myhash = new HashMap<String, String>();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("temperature", new String[]{"intime,temvalue"}, "name=? and tel=?",new String[]{user.getName(),luser.getTel()},null, null, "intime desc");
		if(cursor.getCount()!=0)
		{
			float values=0;
			String time="";
			while(cursor.moveToNext()){
				if(cursor.isFirst()){
					values = cursor.getFloat(cursor.getColumnIndex("temvalue"));
					time = cursor.getString(cursor.getColumnIndex("intime"));
					myhash.put("time", time);
					myhash.put("value", String.valueOf(Common.round(Double.valueOf(values), 2)));
					break;
				}	
			}
		}
		// No readings gives today's short date from DateUtil and the value "0", so callers always
		// get both keys.
		if(cursor.getCount()==0)
		{
			myhash.put("time", DateUtil.getStringDateShort());
			myhash.put("value", "0");
			
		}
		cursor.close();
		db.close();
		return myhash;
	}	
}
