/*
 * Reads and writes per-day bracelet activity rows (steps, calories, distance, time span, goal
 * rate) in the local SQLite table bracelet, keyed by name and tel. BraceletInsert updates the row
 * for a given name, tel and day when one exists, and otherwise inserts it and triggers a JSON
 * sync. The query methods then read these rows newest first by intime. Most queries take the name
 * from RbxtApp.getUser_2() and the tel from RbxtApp.getLogin(), so the application object must be
 * an RbxtApp with both set. Each method opens its own handle into the shared db field and closes
 * it before returning, so no connection stays open between calls.
 */
package com.meltenor.datamanager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Bracelet;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.until.Common;
import com.meltenor.until.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ForDBBraceletManager {
	/**
	 * Reassigned by every method from dbOpenHelper and closed before that method returns, so it is
	 * not usable between calls.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper dbOpenHelper;
	private Context context;
	/**
	 * Replaced with a new list by both GetBraceletData overloads on each call.
	 */
	private ArrayList<Bracelet> all;

	/**
	 * The helper is built on the Activity, but only the application context is kept, for the
	 * RbxtApp casts in the query methods.
	 */
	public ForDBBraceletManager(Activity act) {

		this.dbOpenHelper = new DBOpenHelper(act);
		context = act.getApplicationContext();
	}

	/*
	 * 添加数据–Insert
	 */
	public void BraceletInsert(Bracelet bra, RbxtApp rbxt) {

		db = dbOpenHelper.getWritableDatabase();

		String time;
		// Normalizes the bracelet's intime, expected as a yyyy-MM-dd day, to midnight of that day
		// so all readings of one day share the same key: a day string X becomes "X 00:00:00".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		try {
			curDate = sdf.parse(bra.Getintime() + " " + "00:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		time = sdf.format(curDate);

		// 通过 name 和 tel 和 intime判断是否存在（同时需要有当天的判断，如果是第二天，直接添加，不做覆盖处理）
		Cursor cursor = db.query("bracelet", new String[] { "id" },
				"name=? and tel=? and intime=?", new String[] { bra.Getname(),
						bra.Gettel(), time }, null, null, "intime desc");
		// A row for this name, tel and day exists, so its totals are overwritten in place and the
		// day keeps one row instead of gaining another.
		if (cursor.getCount() > 0) {
			db.execSQL(
					"update bracelet set stepnum=?,caloric=?,distance=?,timespan=?,goalrate=? where name=? and tel=? and intime=?",
					new Object[] { bra.Getstepnum(), bra.Getcaloric(),
							bra.Getdistance(), bra.Gettimespan(),
							bra.Getgoalrate(), bra.Getname(), bra.Gettel(),
							time });
		} else {
			// First reading for this day: a new random UUID becomes the row id, which
			// BraceletDelete(String) later matches.
			db.execSQL(
					"insert into bracelet(id,name,stepnum,caloric,distance,timespan,intime,tel,goalrate) values(?,?,?,?,?,?,?,?,?)",

					new Object[] { UUID.randomUUID().toString(),
							bra.Getname(), bra.Getstepnum(), bra.Getcaloric(),
							bra.Getdistance(), bra.Gettimespan(), time,
							bra.Gettel(), bra.Getgoalrate() });

			
			// The sync runs only on the insert branch, after the insert statement; updating an
			// existing day does not trigger it.
			ForJsonBraceletManager.SynDataByName(context, rbxt, time);
			
		}
		// The cursor is closed before the database handle it was read from.
		cursor.close();
		db.close();
		
	}

	/*
	 * 根据 name 和 tel 查询所有记录
	 */
	public ArrayList<Bracelet> GetBraceletData(String name, String tel) {
		db = dbOpenHelper.getReadableDatabase();
		// The column list is one comma-joined string that SQLite receives verbatim in the select
		// list; rows come back newest intime first, and no match yields an empty list.
		Cursor cursor = db.query("bracelet", new String[] { "id"
				+ ",name,stepnum,caloric,distance,timespan,intime,tel,goalrate" },
				"name=? and tel=?", new String[] { name, tel }, null, null,
				"intime desc");

		all = new ArrayList<Bracelet>();

		while (cursor.moveToNext()) {
			Bracelet bra = new Bracelet();
			bra.Setuid(cursor.getString(cursor.getColumnIndex("id")));
			bra.Setname(cursor.getString(cursor.getColumnIndex("name")));
			bra.Settel(cursor.getString(cursor.getColumnIndex("tel")));
			bra.Setstepnum(cursor.getInt(cursor.getColumnIndex("stepnum")));
			bra.Setcaloric(cursor.getFloat(cursor.getColumnIndex("caloric")));
			bra.Setdistance(cursor.getFloat(cursor.getColumnIndex("distance")));
			bra.Settimespan(cursor.getInt(cursor.getColumnIndex("timespan")));
			bra.Setintime(cursor.getString(cursor.getColumnIndex("intime")));
			bra.Setgoalrate(cursor.getInt(cursor.getColumnIndex("goalrate")));
			all.add(bra);
		}
		cursor.close();
		db.close();
		return all;
	}

	/**
	 * Returns the newest row whose intime falls on the calendar day of dd for this name and tel;
	 * when none exists it returns a fresh Bracelet with no fields set, never null.
	 */
	public Bracelet GetBraceletData(String name, String tel, Date dd) {
		SimpleDateFormat sdfb = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		SimpleDateFormat sdfe = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		// begin and end are day-bounded strings such as "2020-03-05 00:00:00" and "2020-03-05
		// 23:59:59", compared as text against intime, both included.
		String begin = sdfb.format(dd);
		String end = sdfe.format(dd);
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bracelet", new String[] { "id"
				+ ",name,stepnum,caloric,distance,timespan,intime,tel,goalrate" },
				"name=? and tel=? and intime>=? and intime<=?", new String[] {
						name, tel, begin, end }, null, null, "intime desc");

		all = new ArrayList<Bracelet>();
		Bracelet bra = new Bracelet();

		// Only the first, that is newest, row of the day is read even if several match.
		if (cursor.moveToNext()) {

			bra.Setuid(cursor.getString(cursor.getColumnIndex("id")));
			bra.Setname(cursor.getString(cursor.getColumnIndex("name")));
			bra.Settel(cursor.getString(cursor.getColumnIndex("tel")));
			bra.Setstepnum(cursor.getInt(cursor.getColumnIndex("stepnum")));
			bra.Setcaloric(cursor.getFloat(cursor.getColumnIndex("caloric")));
			bra.Setdistance(cursor.getFloat(cursor.getColumnIndex("distance")));
			bra.Settimespan(cursor.getInt(cursor.getColumnIndex("timespan")));
			bra.Setintime(cursor.getString(cursor.getColumnIndex("intime")));
			bra.Setgoalrate(cursor.getInt(cursor.getColumnIndex("goalrate")));
			all.add(bra);

		}

		cursor.close();
		db.close();
		return bra;
	}

	/*
	 * 删除单条记录
	 */
	public void BraceletDelete(String uid) {
		db = dbOpenHelper.getWritableDatabase();
		// Matches the UUID assigned in BraceletInsert; an unknown uid deletes nothing.
		db.delete("bracelet", "id=?", new String[] { uid });
		db.close();
	}

	/*
	 * 删除所有记录
	 */
	public void BraceletDelete() {
		db = dbOpenHelper.getWritableDatabase();
		// A null where clause removes every row, for every user.
		db.delete("bracelet", null, null);
		db.close();
	}

	/**
	 * 获取top条数据的平均值
	 * */
	public List<String> getDataAvgTopNum(int top) {
		List<String> list = new ArrayList<String>();

		// Name and tel come from the application object, not from parameters, so these averages
		// are for the current user only.
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		String uname =user.getName();
		String utel =luser.getTel();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bracelet", new String[] { "id"
				+ ",name,stepnum,caloric,distance,timespan,intime,tel,goalrate" },
				"name=? and tel=?", new String[] { user.getName(),
						luser.getTel() }, null, null, "intime desc");

		ArrayList<Bracelet> data = new ArrayList<Bracelet>();

		// 循环取出数据
		float sumstepnum = 0;
		float sumcaloric = 0;
		float sumdistance = 0;
		float sumtimespan = 0;
		float sumgoalrate = 0;

		int num = 0;
		// Sums the newest rows until top of them have been read; with top of zero or less the
		// break never fires and every row is summed.
		while (cursor.moveToNext()) {

			sumstepnum += cursor.getInt(cursor.getColumnIndex("stepnum"));
			sumcaloric += cursor.getFloat(cursor.getColumnIndex("caloric"));
			sumdistance += cursor.getFloat(cursor.getColumnIndex("distance"));
			sumtimespan += cursor.getInt(cursor.getColumnIndex("timespan"));
			sumgoalrate += cursor.getInt(cursor.getColumnIndex("goalrate"));

			num++;

			if (num == top) {
				break;
			}
		}

		// With no rows num stays 0, so it is set to 1 to avoid dividing by zero and every average
		// comes out 0.
		if (cursor.getCount() == 0) {
			num = 1;
		}

		if (num == 0) {
			num = 1;
		}
		cursor.close();
		db.close();

		// Sums are divided as floats, passed to Common.round with 2 and given a unit suffix; the
		// list order is steps, calories, distance, time span, goal rate. Example: top 3 over step
		// counts 3000, 2000, 1000 gives 6000 / 3 = 2000 before rounding.
		list.add(String
				.valueOf(Common.round(Double.valueOf(sumstepnum / num), 2))
				+ "步");
		list.add(String
				.valueOf(Common.round(Double.valueOf(sumcaloric / num), 2))
				+ "千卡");
		list.add(String
				.valueOf(Common.round(Double.valueOf(sumdistance / num), 2))
				+ "千米");
		list.add(String.valueOf(Common.round(Double.valueOf(sumtimespan / num),
				2)) + "分钟");
		list.add(String.valueOf(Common.round(Double.valueOf(sumgoalrate / num),
				2)) + "%");
		return list;
	}
	
	
	/**
	 * 获取实时数据 （步数，卡路里，里程，时间，目标完成率，时间(intime)）
	 * @return HashMap<String,Object>
	 * */
	public HashMap<String, Object> getNewTimeData(){
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bracelet", new String[] { 
				"intime,stepnum,caloric,distance,timespan,goalrate" },
				"name=? and tel=?", new String[] { user.getName(),
						luser.getTel() }, null, null, "intime desc");

		
		// Values are boxed Integer or Float when a row exists but String "0" when none does, so
		// readers must not cast to a single type.
		HashMap<String, Object> data = new HashMap<String, Object>();
		
		int stepnum = 0;
		float caloric = 0;
		float distance = 0 ;
		int timespan = 0;
		int goalrate = 0;
		String intime = "";
		
		// All rows are iterated, but only the first, newest by intime, is copied into data.
		while (cursor.moveToNext()) {

			if(cursor.isFirst()){
				stepnum = cursor.getInt(cursor.getColumnIndex("stepnum"));
				caloric = cursor.getFloat(cursor.getColumnIndex("caloric"));
				distance = cursor.getFloat(cursor.getColumnIndex("distance"));
				timespan = cursor.getInt(cursor.getColumnIndex("timespan"));
				goalrate = cursor.getInt(cursor.getColumnIndex("goalrate"));
				intime = cursor.getString(cursor.getColumnIndex("intime"));
				
				data.put("stepnum", stepnum);
				data.put("caloric", caloric);
				data.put("distance", distance);
				data.put("timespan", timespan);
				data.put("goalrate", goalrate);
				data.put("intime", intime);
			}
		}
		
		if(cursor.getCount() == 0){

			data.put("stepnum", "0");
			data.put("caloric", "0");
			data.put("distance", "0");
			data.put("timespan", "0");
			data.put("goalrate", "0");
			// With no stored data, intime falls back to DateUtil.getStringDates().
			data.put("intime", DateUtil.getStringDates());
		}
		
		
		cursor.close();
		db.close();
		
		return data;
	}
	

	/**
	 * 获得记录 intime
	 * @param items : 0 步数，1卡路里，2里程，3时间，4目标
	 * */
	public ArrayList<HashMap<String, String>> getDataList(int items) {
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bracelet", new String[] { 
				"intime,stepnum,caloric,distance,timespan,goalrate" },
				"name=? and tel=?", new String[] { user.getName(),
						luser.getTel() }, null, null, "intime desc");

		// 循环取出数据
		float values = 0;
		String time = "";

		while (cursor.moveToNext()) {
			values = 0;
			
			// items selects the column; any value outside 0 to 4 leaves values at 0 for every row.
			switch (items) {
			case 0:
				values = cursor.getInt(cursor.getColumnIndex("stepnum"));
				break;
			case 1:
				values = cursor.getFloat(cursor.getColumnIndex("caloric"));
				break;
			case 2:
				values = cursor.getFloat(cursor.getColumnIndex("distance"));
				break;
			case 3:
				values = cursor.getInt(cursor.getColumnIndex("timespan"));
				break;
			case 4:
				values = cursor.getInt(cursor.getColumnIndex("goalrate"));
				break;
			}
			
			time = cursor.getString(cursor.getColumnIndex("intime"));
			
			HashMap<String, String> map = new HashMap<String, String>();
			// Keeps only the text before the first space, which for a "yyyy-MM-dd HH:mm:ss" intime
			// is the date part.
			map.put("time", time.split(" ")[0]);
			map.put("value", String.valueOf(Common.round(Double.valueOf(values), 2)));

			// One map per row, newest first; with no rows the list is empty.
			mylist.add(map);

		}
		cursor.close();
		db.close();
		
		return mylist;
	}


	/**
	 * 获取最新一条数据
	 * @param items : 0 步数，1卡路里，2里程，3时间，4目标
	 * 
	 * */
	public HashMap<String, String> getNewData(int items) {
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		HashMap<String, String> myhash = new HashMap<String, String>();

		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bracelet", new String[] { 
				"intime,stepnum,caloric,distance,timespan,goalrate" },
				"name=? and tel=?", new String[] { user.getName(),
						luser.getTel() }, null, null, "intime desc");
		float values = 0;
		String time = "";
		while (cursor.moveToNext()) {
			
			// Only the newest row is used; unlike getDataList, time keeps the full intime string
			// including the clock part.
			if(cursor.isFirst()){
				values = 0;
				switch (items) {
				case 0:
					values = cursor.getInt(cursor.getColumnIndex("stepnum"));
					break;
				case 1:
					values = cursor.getFloat(cursor.getColumnIndex("caloric"));
					break;
				case 2:
					values = cursor.getFloat(cursor.getColumnIndex("distance"));
					break;
				case 3:
					values = cursor.getInt(cursor.getColumnIndex("timespan"));
					break;
				case 4:
					values = cursor.getInt(cursor.getColumnIndex("goalrate"));
					break;
				}
				
				time =  cursor.getString(cursor.getColumnIndex("intime"));
				
				myhash.put("time", time);
				myhash.put("value",
						String.valueOf(Common.round(Double.valueOf(values), 2)));

			}
		}
		
		// With no rows the map still holds both keys: time from DateUtil.getStringDateShort() and
		// value "0".
		if(cursor.getCount() == 0){
			myhash.put("time", DateUtil.getStringDateShort());
			myhash.put("value",
					"0");
		}
		
		cursor.close();
		db.close();

		return myhash;
	}
	
	
	/**
	 * 获取最后采集数据时间
	 * @return HashMap<String,String>
	 * */
	public HashMap<String, String> getNewDate(){
		Login luser = ((RbxtApp) context.getApplicationContext()).getLogin();
		User user = ((RbxtApp) context.getApplicationContext()).getUser_2();
		HashMap<String, String> myhash = new HashMap<String, String>();
		
		db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("bracelet", new String[] { 
				"intime" },
				"name=? and tel=?", new String[] { user.getName(),
						luser.getTel() }, null, null, "intime desc");
		while (cursor.moveToNext()) {
			
			if(cursor.isFirst()){

				String time =  cursor.getString(cursor.getColumnIndex("intime"));
				
				myhash.put("time", time);
				
				
			}
		}
		
		if(cursor.getCount() == 0){
			// An empty string marks that this user has no recorded data.
			myhash.put("time", "");
		}
		
		cursor.close();
		db.close();
		return myhash;
	}

}
