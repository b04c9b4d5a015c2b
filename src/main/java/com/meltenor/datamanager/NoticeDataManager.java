/*
 * Builds a per-name list of notices for the logged-in phone number from four SQLite tables: sdp,
 * bodyfat, bloodsugar and temperature. Each get*Data method finds, for every name, how many days
 * have passed since that name's latest row. It keeps only names whose gap is above a per-kind
 * threshold stored in the "num" preferences, and writes the gap into the matching NoticeInfo
 * field. All four methods write into one shared list, so calling them in turn merges each name's
 * four counts into a single entry. The list is never cleared, so it also keeps entries from
 * earlier calls.
 */
package com.meltenor.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeDataManager {

	private Context context;
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	private RbxtApp rbxt;
	private SharedPreferences numsf;
	
	/**
	 * The shared result list. A name is added only when no entry has it yet; later rows for that
	 * name update the existing entry in place.
	 */
	private List<NoticeInfo> all;
	
	public NoticeDataManager(Context context,RbxtApp rbxt) {
		this.context=context;
		this.rbxt=rbxt;
		dbOpenHelper=new DBOpenHelper(this.context);
		all=new ArrayList<NoticeInfo>();
		// Thresholds are stored in the private "num" preferences file, keyed by a kind prefix plus
		// the phone number, for example "press" + tel.
		numsf=context.getSharedPreferences("num", context.MODE_PRIVATE);
	}
	
	public List<NoticeInfo> getPressData() {		
		db = dbOpenHelper.getReadableDatabase();
		// Both dates are cut to the day before subtracting, so numdate is a whole-day gap between
		// today and each name's latest sdp time. Grouping by name gives one row per name for this
		// tel.
		Cursor cursor = db.rawQuery("SELECT julianday(strftime('%Y-%m-%d','now'))-julianday(strftime('%Y-%m-%d',max(time))) as numdate,name from sdp where tel=?  group by name", new String[] { rbxt.getLogin().getTel() });	
		while (cursor.moveToNext()) {
			// A name is kept only when its gap is strictly above the threshold, which defaults to
			// 1 when unset. A last reading three days ago gives 3 > 1 and is kept; one from one
			// day ago gives 1 and is skipped.
			if(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("numdate")))>numsf.getInt("press"+rbxt.getLogin().getTel(), 1)){
				String name=cursor.getString(cursor.getColumnIndex("name"));
				String numdate=cursor.getString(cursor.getColumnIndex("numdate"));
				if(all.isEmpty()){
					NoticeInfo noticeinfo=new NoticeInfo();
					noticeinfo.setName(name);
					noticeinfo.setPressNum(numdate);
					all.add(noticeinfo);
				}else{
					// Every entry with the same name gets the new count. A new entry is added only
					// if none matched.
					boolean flag=true;
					for(NoticeInfo obj:all){
						if(obj.getName().equals(name)){
							flag=false;
							obj.setPressNum(numdate);
						}
					}
					if(flag){
						NoticeInfo noticeinfo=new NoticeInfo();
						noticeinfo.setName(name);
						noticeinfo.setPressNum(numdate);
						all.add(noticeinfo);
					}
				}				
			}			
		}
		return all;
	}
	
	public List<NoticeInfo> getBodyData() {
		db = dbOpenHelper.getReadableDatabase();
		// Same flow as getPressData, but it reads bodyfat's intime, uses the "body" threshold and
		// writes the body count.
		Cursor cursor = db.rawQuery("SELECT julianday(strftime('%Y-%m-%d','now'))-julianday(strftime('%Y-%m-%d',max(intime))) as numdate,name from bodyfat where tel=?  group by name", new String[] { rbxt.getLogin().getTel() });	
		while (cursor.moveToNext()) {			
			if(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("numdate")))>numsf.getInt("body"+rbxt.getLogin().getTel(), 1)){
				String name=cursor.getString(cursor.getColumnIndex("name"));
				String numdate=cursor.getString(cursor.getColumnIndex("numdate"));
				if(all.isEmpty()){
					NoticeInfo noticeinfo=new NoticeInfo();
					noticeinfo.setName(name);
					noticeinfo.setBodyNum(numdate);
					all.add(noticeinfo);
				}else{
					boolean flag=true;
					for(NoticeInfo obj:all){
						if(obj.getName().equals(name)){
							flag=false;
							obj.setBodyNum(numdate);
						}
					}
					if(flag){
						NoticeInfo noticeinfo=new NoticeInfo();
						noticeinfo.setName(name);
						noticeinfo.setBodyNum(numdate);
						all.add(noticeinfo);
					}
				}				
			}			
		}
		return all;
	}
	
	public List<NoticeInfo> getSugarData() {
		db = dbOpenHelper.getReadableDatabase();
		// Same flow over bloodsugar's intime, with the "sugar" threshold and the sugar count.
		Cursor cursor = db.rawQuery("SELECT julianday(strftime('%Y-%m-%d','now'))-julianday(strftime('%Y-%m-%d',max(intime))) as numdate,name from bloodsugar where tel=?  group by name", new String[] { rbxt.getLogin().getTel() });	
		while (cursor.moveToNext()) {
			if(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("numdate")))>numsf.getInt("sugar"+rbxt.getLogin().getTel(), 1)){
				String name=cursor.getString(cursor.getColumnIndex("name"));
				String numdate=cursor.getString(cursor.getColumnIndex("numdate"));
				if(all.isEmpty()){
					NoticeInfo noticeinfo=new NoticeInfo();
					noticeinfo.setName(name);
					noticeinfo.setSugarNum(numdate);
					all.add(noticeinfo);
				}else{
					boolean flag=true;
					for(NoticeInfo obj:all){
						if(obj.getName().equals(name)){
							flag=false;
							obj.setSugarNum(numdate);
						}
					}
					if(flag){
						NoticeInfo noticeinfo=new NoticeInfo();
						noticeinfo.setName(name);
						noticeinfo.setSugarNum(numdate);
						all.add(noticeinfo);
					}
				}				
			}			
		}
		return all;
	}
	
	public List<NoticeInfo> getTempData() {
		db = dbOpenHelper.getReadableDatabase();
		// Same flow over temperature's intime, with the "temp" threshold and the temp count.
		Cursor cursor = db.rawQuery("SELECT julianday(strftime('%Y-%m-%d','now'))-julianday(strftime('%Y-%m-%d',max(intime))) as numdate,name from temperature where tel=?  group by name", new String[] { rbxt.getLogin().getTel() });	
		while (cursor.moveToNext()) {
			if(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("numdate")))>numsf.getInt("temp"+rbxt.getLogin().getTel(), 1)){
				String name=cursor.getString(cursor.getColumnIndex("name"));
				String numdate=cursor.getString(cursor.getColumnIndex("numdate"));
				if(all.isEmpty()){
					NoticeInfo noticeinfo=new NoticeInfo();
					noticeinfo.setName(name);
					noticeinfo.setTempNum(numdate);
					all.add(noticeinfo);
				}else{
					boolean flag=true;
					for(NoticeInfo obj:all){
						if(obj.getName().equals(name)){
							obj.setTempNum(numdate);
							flag=false;
						}
					}
					if(flag){
						NoticeInfo noticeinfo=new NoticeInfo();
						noticeinfo.setName(name);
						noticeinfo.setTempNum(numdate);
						all.add(noticeinfo);
					}
				}				
			}			
		}
		return all;
	}
	
}
