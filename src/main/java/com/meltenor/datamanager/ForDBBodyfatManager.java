/*
 * Reads body measurements from the SQLite bodyfat table, where each row holds an item name, its
 * value as text and a time. All three methods filter by the user name from RbxtApp's getUser_2(),
 * the tel from its getLogin() and the given item name. The average and the list format numbers by
 * item: 测体重 gets kg, 测BMR gets 卡, 测BMI gets no unit, and any other item gets %.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.until.Common;
import com.meltenor.until.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One readable connection is opened in the constructor and shared by all methods; each method
 * opens it again if an earlier call closed it.
 */
public class ForDBBodyfatManager {
	private Context context;
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	
	public ForDBBodyfatManager(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getReadableDatabase();
	}
	
	/**
	 * Averages the newest top values that parse to a number above zero; values that are zero,
	 * negative or unparsable are skipped and do not count toward top. For example, newest-first
	 * values 70, 0, abc and 72 with top 2 give (70+72)/2 = 71 before Common.round, returned with
	 * kg for 测体重.
	 */
	public String getDataAvgTopNum(String itemsname,int top){
		db = dbOpenHelper.getReadableDatabase();
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		Cursor cursor = db.query("bodyfat", new String[]{"intime,itemvalue"}, 
				"name=? and tel=? and items=?", new String[]{user.getName(),luser.getTel(),itemsname},
				null, null, "intime desc");	
		double sumvalues = 0;
		int num = 0;
		while(cursor.moveToNext()){
			String values = cursor.getString(cursor.getColumnIndex("itemvalue"));
			try {
				if (Double.parseDouble(values) > 0) {
					sumvalues += Double.parseDouble(values);
					num++;
					if (num==top) {
						break;
					}
				}
			} catch (Exception e) {
				continue;
			}			
		}
		if (cursor.getCount() == 0) {
			num = 1;
		}
		// num is 0 when no value qualified, including when every row was skipped; using 1 gives
		// 0/1 = 0 rather than NaN.
		if (num == 0) {
			num = 1;
		}
		cursor.close();
		db.close();
		// The unit suffix is chosen by comparing itemsname with the item names, and any name that
		// does not match falls to the percent branch.
		return itemsname.equals("测体重")?String.valueOf(Common.round(sumvalues/num, 2))+"kg":
			   itemsname.equals("测BMR")?String.valueOf(Common.round(sumvalues/num, 2))+"卡":
			   itemsname.equals("测BMI")?String.valueOf(Common.round(sumvalues/num, 2)):
			   String.valueOf(Common.round(sumvalues/num, 2))+"%";
	}
	
	/**
	 * Sorted by intime ascending, so unlike the other methods this list runs oldest first.
	 */
	public ArrayList<HashMap<String, String>> getDataList(String itemsname){
		db = dbOpenHelper.getReadableDatabase();
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String,String>>();
		Cursor cursor = db.query("bodyfat", new String[]{"intime,itemvalue"},
				"name=? and tel=? and items=?",
			    new String[]{user.getName(),luser.getTel(),itemsname}, null, null, "intime");		
		while(cursor.moveToNext()){
			String values = cursor.getString(cursor.getColumnIndex("itemvalue"));
			String time = cursor.getString(cursor.getColumnIndex("intime"));
			HashMap<String, String> map = new HashMap<String, String>();
			// Keeps only the date part before the space in intime.
			map.put("time", time.split(" ")[0]);
			String v = "";
			try {
				if (itemsname.equals("测体重")) {
					v = String.valueOf(Common.round(Double.valueOf(values), 2))+"kg";
				}else if(itemsname.equals("测BMR"))	{
					v = String.valueOf(Common.round(Double.valueOf(values), 2))+"卡";
				}else if (itemsname.equals("测BMI")) {
					v = String.valueOf(Common.round(Double.valueOf(values), 2));
				}else {
					v = String.valueOf(Common.round(Double.valueOf(values), 2))+"%";
				}
			} catch (Exception e) {
				// a value that is not a number is shown as empty
			}
			map.put("value", v);
			mylist.add(map);
		}
		cursor.close();
		return mylist;
	}
	
	/**
	 * Returns the newest row's time and its itemvalue text without formatting; with no rows it
	 * returns DateUtil.getStringDateShort() and "0".
	 */
	public HashMap<String, String> getNewData(String itemsname){
		db = dbOpenHelper.getReadableDatabase();
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		HashMap<String, String> myhash = new HashMap<String, String>();
		Cursor cursor = db.query("bodyfat", new String[]{"intime,itemvalue"},
				"name=? and tel=? and items=?",
			    new String[]{user.getName(),luser.getTel(),itemsname}, null, null, "intime desc");		
		while(cursor.moveToNext()){
			if (cursor.isFirst()) {
				String values = cursor.getString(cursor.getColumnIndex("itemvalue"));
				String time = cursor.getString(cursor.getColumnIndex("intime"));
				myhash.put("time", time);
				myhash.put("value", values);
			}
		}
		if (cursor.getCount()==0) {
			myhash.put("time", DateUtil.getStringDateShort());
			myhash.put("value", "0");
		}
		cursor.close();
		return myhash;
	}
}
