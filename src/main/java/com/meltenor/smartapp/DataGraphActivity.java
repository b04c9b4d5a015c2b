/*
 * Shows the blood-pressure history of the member the app has selected. BandData reads that
 * member's sdp rows for the logged-in tel, newest first, and hands dates plus sys and dia values
 * to MakeGraphForData to draw into graphXY. It then fills the latest reading and the 3- and
 * 10-reading averages from ForDBSdpManager. BandData runs once in onCreate and again each time the
 * handler receives message 0. The handler is passed to GridViewScroll at start-up. Two buttons
 * open the item list and the single-person screen.
 */
package com.meltenor.smartapp;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.customclass.MakeGraphForData;
import com.meltenor.datamanager.ForDBSdpManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.until.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class DataGraphActivity extends BaseActivity {

	private TextView datatime,high,low,pul,nametext,threetext,tentext;
	LinearLayout graphXY;
	private DBOpenHelper dbhelper;
	private ImageView golist;
	private ImageButton backsingle;
	private String iname;
	Handler handler = new Handler() { 
		public void handleMessage(Message msg) { 
		  super.handleMessage(msg);   
		  switch(msg.what){   
		  //刷新数据
		  case 0: 
			  BandData();
		  break;
		  } 
		}
	};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_graph);
		SysApplication.getInstance().addActivity(this);  
		// The GridViewScroll instance is not stored, so all it does happens from its constructor
		// with this activity and the handler.
		new GridViewScroll(this,handler);
		// The launching Intent must carry extras; getExtras() returns null otherwise and this line
		// throws.
		iname=getIntent().getExtras().getString("itemname");
		//关联控件
		nametext=(TextView)findViewById(R.id.nametext);
		datatime=(TextView)findViewById(R.id.datatime);
		high=(TextView)findViewById(R.id.high);
		low=(TextView)findViewById(R.id.low);
		pul=(TextView)findViewById(R.id.pul);
		tentext=(TextView)findViewById(R.id.tentext);
		threetext=(TextView)findViewById(R.id.threetext);
		//高压低压图表
		graphXY = (LinearLayout)findViewById(R.id.graphXY);
		//绑定数据
		BandData();
		//去列表
		golist=(ImageView) findViewById(R.id.golist);
		golist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores 0 on rbxt before the list screen starts; DataListActivity stores 1, 2 or
				// 3 here for its other item kinds.
				rbxt.setWichItem(0);
        		Intent gog = new Intent(DataGraphActivity.this, ItemDataListActivity.class);
        		startActivity(gog);
			}
		});
		backsingle=(ImageButton) findViewById(R.id.backsingle);
		backsingle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gos = new Intent(DataGraphActivity.this, SinglePersonActivity.class);
				startActivity(gos);
				
			}
		});
	}
	//绑定血压数据并绘制折线图
	public void  BandData(){
		 User u=((RbxtApp)getApplicationContext()).getUser_2();
		if(u!=null){
			nametext.setText(u.getName());
		}else{
			// No member chosen: nothing to draw until an avatar's tap sends message 0.
			return;
		}
		Login luser=((RbxtApp)getApplicationContext()).getLogin();
		// A new helper is built on every BandData call, and the database it opens is closed again
		// below.
		dbhelper = new DBOpenHelper(this);
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		// Rows must match both the selected member's name and the logged-in tel; with "time desc",
		// index 0 of each list below is the newest reading.
		Cursor cursor = db.query("sdp", 
			// 查询哪几个列
			new String[]{"time,sys,dia,pul"}, 
			// 查询的约束条件
			"name=? and tel=?", 
			new String[]{u.getName(),luser.getTel()}, 
			null,   //groupBy
			null,   //having
			"time desc");
		ArrayList<String> arrList=new ArrayList<String>();//存放时间
		ArrayList<Integer> sysList=new ArrayList<Integer>();//存放数据高压
		ArrayList<Integer> diaList=new ArrayList<Integer>();//存放数据低压
		ArrayList<Integer> pulList=new ArrayList<Integer>();//存放数据脉搏
		//拿出血压参数，绘制血压折线图
		while (cursor.moveToNext()) {
			String time = cursor.getString(cursor.getColumnIndex("time"));
			int sys=cursor.getInt(cursor.getColumnIndex("sys"));
			int dia=cursor.getInt(cursor.getColumnIndex("dia"));
			int pul=cursor.getInt(cursor.getColumnIndex("pul"));
			// Keeps only the text before the first space, so a time stored as a date, a space and
			// a clock value becomes just the date; a time with no space is kept whole.
			String add=time.split(" ")[0];//取日期
			arrList.add(add);
			sysList.add(sys);
			diaList.add(dia);
			pulList.add(pul);
		}

		cursor.close();
		db.close();
		// Only the dates and the sys and dia lists reach the graph, in newest-first order, with an
		// empty title string and false as the last argument.
		new MakeGraphForData(this,"",arrList,sysList,diaList,graphXY,false);
		//最新的一条血压值，并显示出来
		ForDBSdpManager sdpMN=new ForDBSdpManager(this);
		HashMap<String,Object> hm=sdpMN.getNewTimeData();
		// When getNewTimeData returns null, the four latest-reading texts keep whatever they
		// showed before.
		if(hm!=null){
			datatime.setText(hm.get("time").toString());
			high.setText(hm.get("sys").toString());
			low.setText(hm.get("dia").toString());
			pul.setText(hm.get("pul").toString());
		}
		
		// Each average call builds its own manager; the returned text goes straight into the view.
		tentext.setText(new ForDBSdpManager(this).getDataAvgTopNum(10));
		threetext.setText(new ForDBSdpManager(this).getDataAvgTopNum(3));
		
	}
}
