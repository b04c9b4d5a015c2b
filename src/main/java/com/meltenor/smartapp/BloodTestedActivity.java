/*
 * Shows one finished reading and stores it. onCreate reads name, sys, dia and pul from the extras,
 * stamps the current time, colours the panel by pressure band, fills the views and then calls
 * DataSave. DataSave inserts the row into sdp under a fresh random id and passes that id to
 * ForJsonSignInfoManager.SynDataByName so the same row is synced. Close returns to
 * BloodTestActivity.
 */
package com.meltenor.smartapp;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.datamanager.ForJsonSignInfoManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Data;
import com.meltenor.model.Login;
import com.meltenor.until.SysApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class BloodTestedActivity extends BaseActivity{
//保存时传递到数据库的数据
	String name;
	/**
	 * Filled from the extras that BloodTestingActivity puts in with its final result, and written
	 * unchanged into sdp.
	 */
	int sys,dia,pul;
	String time;
	private TextView syse,diae,pule;
	Button close,save,ignore;
	private Button user;
	private LinearLayout ll;
	private Data data;
	private DBOpenHelper dbOpenHelper;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_tested);
		
		SysApplication.getInstance().addActivity(this);
		
		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BloodTestedActivity.this,BloodTestActivity.class);
				startActivity(intent);
				finish();
			}
		});
		SysApplication.getInstance().addActivity(this);
		dbOpenHelper = new DBOpenHelper(this);
		//控件声明
		syse = (TextView) findViewById(R.id.sys);
		diae = (TextView) findViewById(R.id.dia);
		pule = (TextView) findViewById(R.id.pul);
		user = (Button) findViewById(R.id.user);
		ll = (LinearLayout) findViewById(R.id.bag);
//日期
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");     
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
//接收数据
		Bundle bundle = this.getIntent().getExtras();
		// Keys "name", "sys", "dia" and "pul" match the bundle built by BloodTestingActivity. A
		// missing int extra reads as 0, and 0/0 falls into the ui021 band.
		name = bundle.getString("name");
		time = formatter.format(curDate);
		sys = bundle.getInt("sys");
		dia = bundle.getInt("dia");
		pul = bundle.getInt("pul");
//背景颜色区分高血压状态
        if (sys >= 180 || dia >= 110) {
            // Either value at its limit is enough. For example, sys 190 with dia 100 matches here.
            ll.setBackgroundResource(R.drawable.ui022);
        } else if (sys < 120 && dia < 80) {
            ll.setBackgroundResource(R.drawable.ui021);
        } else if (sys < 130 && dia < 85) {
            ll.setBackgroundResource(R.drawable.ui023);
        } else if (sys < 140 && dia < 90) {
            ll.setBackgroundResource(R.drawable.ui024);
        } else if (sys < 160 && dia < 100) {
            ll.setBackgroundResource(R.drawable.ui025);
        } else {
            // Each band starts at its lower bound and the higher of the two values' bands wins, so
            // 120/80 gets ui023, 135/82 gets ui024, and 160..179 or 100..109 end up here.
            ll.setBackgroundResource(R.drawable.ui026);
        }
      //文字控件
        user.setText(name);
		// The ints are turned into strings here, since setText with a bare int would look the
		// number up as a resource id.
		syse.setText(sys + "");
		diae.setText(dia + "");
		pule.setText(pul + "");
		DataSave();
	}
	/**
	 * 保存数据到本地接入
	 */
	public void DataSave(){
		Login luser = ((RbxtApp)this.getApplicationContext()).getLogin();
		// Each call inserts a new row. The id comes from a random UUID, so repeated saves of the
		// same reading never collide.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String uid = UUID.randomUUID().toString();
	    // mark is written as 0 for every new row, and tel comes from the current login.
	    db.execSQL("insert into sdp(id,name,time,sys,dia,pul,mark,tel) values(?,?,?,?,?,?,?,?)",
        		   new Object[]{uid,name,time,sys,dia,pul,0,luser.getTel()});
	    // The sync is told which row to send by its id. The database is closed after this call
	    // returns.
	    ForJsonSignInfoManager.SynDataByName(this, rbxt, uid);
		db.close();
	}  
}
