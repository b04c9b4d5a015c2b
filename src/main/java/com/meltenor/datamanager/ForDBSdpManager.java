/*
 * Reads blood pressure readings (sys, dia, pul, time) for the current user from the sdp table,
 * with the name taken from RbxtApp.getUser_2() and the tel from RbxtApp.getLogin(). Each query
 * method reopens the shared db handle, reads rows newest first by time, and closes the handle
 * again, so the methods can be called repeatedly and in any order.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.until.DateUtil;

import java.util.HashMap;

/**
 * 血压（sdp）数据的查询
 * */
public class ForDBSdpManager {

		private DBOpenHelper dbOpenHelper;
		private SQLiteDatabase db;
		private Context context;
		
	/*
	 * 默认构造函数
	 */
	public ForDBSdpManager(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context);
		// This handle is opened here; both query methods close it and open it again if an
		// earlier query closed it.
		db = dbOpenHelper.getReadableDatabase();
		

	}

	/**
	 * 获取top条数据的平均值
	 * */
	public String getDataAvgTopNum(int top) {
		db = dbOpenHelper.getReadableDatabase();
	
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		Cursor cursor = db.query("sdp", new String[] {"time,sys,dia,pul,time" },
				"name=? and tel=?", new String[] { user.getName(),
						luser.getTel() }, null, null, "time desc");

		// 循环取出数据
		int szsum = 0;
		int dfsum = 0;
		int pulsum = 0;


		int num = 0;
		// Sums the newest top rows; with top of zero or less the break never fires and all rows
		// are summed.
		while (cursor.moveToNext()) {

			szsum += cursor.getInt(cursor.getColumnIndex("sys"));
			dfsum += cursor.getInt(cursor.getColumnIndex("dia"));
			pulsum += cursor.getInt(cursor.getColumnIndex("pul"));

			num++;

			if (num == top) {
				break;
			}
		}

		// With no rows num becomes 1, so the result is "0/0 mmHg" rather than a division by zero.
		if (cursor.getCount() == 0) {
			num = 1;
		}

		if (num == 0) {
			num = 1;
		}
		cursor.close();
		db.close();

		// Integer division truncates: systolic sums of 241 over 2 rows give 120, not 120.5.
		return String.valueOf(szsum / num) + "/" + String.valueOf(dfsum / num)
				+ " " + "mmHg";

	}
	
	/**
	 * 获取实时数据 
	 * @return HashMap<String,Object>
	 * */
	public HashMap<String, Object> getNewTimeData(){
		db = dbOpenHelper.getReadableDatabase();
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
			Cursor cursor = db.query("sdp", new String[] { 
					"time,sys,dia,pul,time" },
					"name=? and tel=?", new String[] { user.getName(),
							luser.getTel() }, null, null, "time desc");

			
			HashMap<String, Object> data = new HashMap<String, Object>();
			
			int sys = 0;
			int dia = 0;
			int pul = 0 ;
			String time = "";
			
			while (cursor.moveToNext()) {

				// Only the newest row is copied, as Integer values plus its time string.
				if(cursor.isFirst()){
					sys = cursor.getInt(cursor.getColumnIndex("sys"));
					dia = cursor.getInt(cursor.getColumnIndex("dia"));
					pul = cursor.getInt(cursor.getColumnIndex("pul"));
					time = cursor.getString(cursor.getColumnIndex("time"));
					
					data.put("sys", sys);
					data.put("dia", dia);
					data.put("pul", pul);
					data.put("time", time);
					
				}
			}
			
			// With no rows the keys hold String "0" rather than Integer, and time comes from
			// DateUtil.getStringDates().
			if(cursor.getCount() == 0){
				data.put("sys", "0");
				data.put("dia", "0");
				data.put("pul", "0");
				data.put("time", DateUtil.getStringDates());
			}
			cursor.close();
			db.close();
		
		return data;
	}

}
