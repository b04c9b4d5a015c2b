/*
 * Stores and reads blood sugar readings in the SQLite bloodsugar table through DBOpenHelper.
 * Insert stamps each row with the current time, and every query filters by name and tel and sorts
 * by that stamp newest first, so the first cursor row is the latest reading. The summary methods
 * take name from the application's getUser_2() and tel from its getLogin(), so both must be set on
 * RbxtApp before those methods are called. Each method opens its own connection into the shared db
 * field and closes it before returning.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.BloodSugar;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.until.Common;
import com.meltenor.until.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ForDBBloodSugarManager {
	private Context context;
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	/**
	 * Holds the list last built by GetBloodSugarData; each call replaces it with a new list, and
	 * that same list is what the caller receives.
	 */
	private ArrayList<BloodSugar> all;
	
	public ForDBBloodSugarManager(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	public void BloodSugarInsert(BloodSugar bra){
		db = dbOpenHelper.getWritableDatabase();
		// The yyyy-MM-dd HH:mm:ss pattern uses fixed-width fields, so text order matches time
		// order and the intime desc sorting in the queries works on the stored strings.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String time = sdf.format(curDate);
		//插入血糖的数据库中
		db.execSQL("insert into BloodSugar(id,name,eatpreorlast,sugarvalue,intime,tel) values(?,?,?,?,?,?)",
				new Object[]{bra.Getuid(),bra.Getname(),bra.Geteatpreorlast(),Float.valueOf(bra.Getsugarvalue()),time,bra.Gettel()});
		db.close();
	}
	
	public ArrayList<BloodSugar> GetBloodSugarData(String name,String tel){
		db = dbOpenHelper.getReadableDatabase();
		// The six column names are passed as one string; it goes into the SELECT list as written,
		// so each named column is still returned.
		Cursor cursor = db.query("bloodsugar", new String[]{"id,name,eatpreorlast,sugarvalue,intime,tel"}, "name=? and tel=?", 
				new String[]{name,tel}, null, null, "intime desc");
		//查询全部
		all = new ArrayList<BloodSugar>();
		// Rows arrive newest first, and the returned list keeps that order.
		while(cursor.moveToNext()){
			BloodSugar bra = new BloodSugar();
			bra.Setuid(cursor.getString(cursor.getColumnIndex("id")));
			bra.Setname(cursor.getString(cursor.getColumnIndex("name")));
			bra.Settel(cursor.getString(cursor.getColumnIndex("tel")));
			bra.Seteatpreorlast(cursor.getString(cursor.getColumnIndex("eatpreorlast")));
			bra.Setsugarvalue(cursor.getFloat(cursor.getColumnIndex("sugarvalue")));
			bra.Setintime(cursor.getString(cursor.getColumnIndex("intime")));
			all.add(bra);
		}
		cursor.close();
		db.close();
		return all;
	}

	public void BloodSugarDelete(String uid){
		db = dbOpenHelper.getWritableDatabase();
		db.delete("bloodsugar", "id=?",new String[]{uid});
		db.close();
	}
	
	/**
	 * Averages the newest top readings. For example, stored values 8.0, 7.0 and 6.0 with top 2
	 * give (8.0+7.0)/2 = 7.5 before Common.round. If top is 0 or negative, num never equals it, so
	 * every row is averaged.
	 */
	public String getDataAvgTopNum(int top){
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bloodsugar", new String[]{"intime,eatpreorlast,sugarvalue"},
				"name=? and tel=?",new String[]{user.getName(),luser.getTel()}, null, null, "intime desc");		
		float sugar = 0;
		int num = 0;
		while(cursor.moveToNext()){
			sugar += cursor.getFloat(cursor.getColumnIndex("sugarvalue"));
			num++;
			if (num == top) {
				break;
			}
		}
		// With no rows num stays 0, and sugar/num as a float would be NaN; forcing num to 1 makes
		// the result 0/1.
		if (cursor.getCount() == 0) {
			num = 1;
		}
		if (num == 0) {
			num = 1;
		}
		cursor.close();
		db.close();
		return String.valueOf(Common.round(Double.valueOf(sugar/num), 2))+ " mmol/L";
	}
	
	/**
	 * Returns the latest reading's value, meal tag and time; the loop walks every row but stores
	 * only the first, newest one.
	 */
	public HashMap<String, Object> getNewTimeData(){
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bloodsugar", new String[]{"intime,eatpreorlast,sugarvalue"},
				"name=? and tel=?",new String[]{user.getName(),luser.getTel()}, null, null, "intime desc");		
		HashMap<String, Object> data = new HashMap<String, Object>();
		while(cursor.moveToNext()){
			if (cursor.isFirst()) {
				float sugarvalue = cursor.getFloat(cursor.getColumnIndex("sugarvalue"));
				String eatpreorlast = cursor.getString(cursor.getColumnIndex("eatpreorlast"));//哪次
				String intime = cursor.getString(cursor.getColumnIndex("intime"));
				data.put("sugarvalue", sugarvalue);
				data.put("eatpreorlast", eatpreorlast);
				data.put("intime", intime);
			}
		}
		// With no rows the map gets string placeholders, so sugarvalue is a Float when data exists
		// and the String "0" otherwise; callers must handle both types.
		if (cursor.getCount() == 0) {
			data.put("sugarvalue", "0");
			data.put("eatpreorlast", "0");
			data.put("intime", DateUtil.getStringDates());
		}
		cursor.close();
		db.close();
		return data;
	}
	
	public ArrayList<HashMap<String, String>> getDataList(){
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String,String>>();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bloodsugar", new String[]{"intime,sugarvalue"},
				"name=? and tel=?",new String[]{user.getName(),luser.getTel()}, null, null, "intime desc");		
		while(cursor.moveToNext()){
			float values = cursor.getFloat(cursor.getColumnIndex("sugarvalue"));
			String time = cursor.getString(cursor.getColumnIndex("intime"));
			HashMap<String, String> map = new HashMap<String, String>();
			// intime holds the date, a space, then the time, so element 0 keeps only the
			// yyyy-MM-dd part.
			map.put("time", time.split(" ")[0]);
			map.put("value", String.valueOf(Common.round(Double.valueOf(values), 2)));
			mylist.add(map);
		}
		cursor.close();
		db.close();
		return mylist;
	}
	
	/**
	 * Works like getNewTimeData, but returns the value as rounded text and falls back to
	 * DateUtil.getStringDateShort() and "0" when there are no rows.
	 */
	public HashMap<String, String> getNewData(){
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		HashMap<String, String> myhash = new HashMap<String, String>();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bloodsugar", new String[]{"intime,sugarvalue"},
				"name=? and tel=?",new String[]{user.getName(),luser.getTel()}, null, null, "intime desc");		
		while(cursor.moveToNext()){
			if (cursor.isFirst()) {
				float values = cursor.getFloat(cursor.getColumnIndex("sugarvalue"));
				String time = cursor.getString(cursor.getColumnIndex("intime"));
				myhash.put("time", time);
				myhash.put("value", String.valueOf(Common.round(Double.valueOf(values), 2)));
			}
		}
		if (cursor.getCount()==0) {
			myhash.put("time", DateUtil.getStringDateShort());
			myhash.put("value", "0");
		}
		cursor.close();
		db.close();
		return myhash;
	}
}
