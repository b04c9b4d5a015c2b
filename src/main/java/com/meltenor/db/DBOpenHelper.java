/*
 * Creates and migrates the app's SQLite database "urion" at schema version 7. onCreate builds
 * eight tables if they are absent and, unless seeding is switched off, inserts one default user
 * row. onUpgrade runs the same steps for any old version. It backs up four tables and drops them,
 * then rebuilds the schema through onCreate with seeding off. Finally it copies the saved rows
 * back and removes the backups.
 */
package com.meltenor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Read by onCreate. onUpgrade clears it so the rebuilt user table holds only restored rows,
	 * with no extra default user.
	 */
	boolean seedDefaultUser = true;

	/**
	 * Passed to SQLiteOpenHelper by the one-argument constructor. Raising it triggers onUpgrade on
	 * existing databases.
	 */
	static int version = 7;

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBOpenHelper(Context context) {
		super(context, "urion", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table IF NOT EXISTS login(tel varchar(50), pass varchar(50),time datetime,ltime date,autologin integer,rempass integer,usernum varchar(50))");
		db.execSQL("create table IF NOT EXISTS alert(timenum varchar(50),week varchar(50))");
		db.execSQL("create table IF NOT EXISTS user(id integer PRIMARY KEY,name varchar(50),tel varchar(50), sex varchar(10), age integer,height integer,weight integer,touxiang varchar(50),birth varchar(50),syn integer,stride integer,device varchar(100))");
		db.execSQL("create table IF NOT EXISTS sdp (id varchar(100),name varchar(50),tel varchar(50),time datetime,sys integer,dia integer,pul integer,mark integer)");
		db.execSQL("create table IF NOT EXISTS bodyfat (id varchar(100),name varchar(50),tel varchar(50),items varchar(50),itemvalue varchar(11),intime datetime)");
		db.execSQL("create table IF NOT EXISTS bracelet (id varchar(100),name varchar(50),tel varchar(50),stepnum integer,caloric float,distance float,timespan integer,intime datetime,goalrate integer)");
		db.execSQL("create table IF NOT EXISTS temperature (id varchar(100),name varchar(50),tel varchar(50),temvalue float,intime datetime,unit varchar(10),itemname int)");
		db.execSQL("create table IF NOT EXISTS bloodsugar (id varchar(100),name varchar(50),tel varchar(50),eatpreorlast varchar(50),sugarvalue float,intime datetime)");
		if (seedDefaultUser) {
			db.execSQL("insert into user(name,tel,sex,age,height,weight,touxiang,birth,syn,stride) values ('\u8bbf\u5ba2','\u8bbf\u5ba2','\u7537','30','176','60','','1984-02-01','',100)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The backups must be made before the drops below, because the drops discard the only copy
		// of these rows.
		db.execSQL("create table loginb as select * from login");
		db.execSQL("create table userb as select * from user");
		db.execSQL("create table sdpb as select * from sdp");
		db.execSQL("create table bodyfatb as select * from bodyfat");
		db.execSQL("drop table user");
		db.execSQL("drop table sdp");
		db.execSQL("drop table login");
		db.execSQL("drop table bodyfat");
		seedDefaultUser = false;
		// The other four tables still exist, so their IF NOT EXISTS statements skip them and their
		// data is kept.
		onCreate(db);
		db.execSQL("insert into login(tel,pass,time,ltime,autologin,rempass,usernum) select tel,pass,time,ltime,autologin,rempass,usernum from loginb");
		// Only the listed columns are restored. id is reassigned by the integer primary key, and
		// touxiang, stride and device come back null.
		db.execSQL("insert into user(name,tel,sex,age,height,weight,birth,syn) select name,tel,sex,age,height,weight,birth,syn from userb");
		db.execSQL("insert into sdp(id,name,tel,time,sys,dia,pul,mark) select id,name,tel,time,sys,dia,pul,mark from sdpb");
		db.execSQL("insert into bodyfat(id,name,tel,items,itemvalue,intime) select id,name,tel,items,itemvalue,intime from bodyfatb");
		db.execSQL("drop table if exists userb");
		db.execSQL("drop table if exists sdpb");
		db.execSQL("drop table if exists loginb");
		db.execSQL("drop table if exists bodyfatb");
	}

}
