/*
 * Shows one person's health summary and charts. onCreate puts the person's name and head picture
 * on screen, reads that person's blood pressure rows from the "sdp" table for one chart, and
 * builds the other charts through MakeGraphForData using that name. It then fills each summary
 * text with a value from the ForDB*Manager classes, passing 10 each time. The displayed name is
 * the shared key, so it must be set before any query or chart call reads it back. The fifteen tab
 * buttons all go to onClick, which hands off to one of four group methods; each hides every panel
 * in its group before showing the chosen one.
 */
package com.meltenor.smartapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.control.RoundImageView;
import com.meltenor.customclass.MakeGraphForData;
import com.meltenor.datamanager.ForDBBloodSugarManager;
import com.meltenor.datamanager.ForDBBodyfatManager;
import com.meltenor.datamanager.ForDBBraceletManager;
import com.meltenor.datamanager.ForDBSdpManager;
import com.meltenor.datamanager.ForDBTemperatureManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.until.SysApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every tab button, so onClick must tell them apart by view id.
 */
public class SinglePersonActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Used only for the blood pressure query in onCreate; the database it opens is closed again
	 * there.
	 */
	private DBOpenHelper dbhelper;	
	RoundImageView headpic;
	TextView  temperaturevalue;
	TextView  sportstepsvalue;
	TextView  sporthotvalue;
	TextView  sportdistancevalue;
	TextView  sporttimevalue;
	TextView  bloodsugarvalue;
	
	ImageButton back;
	TextView nametext;//姓名
	TextView bloodp;//血压
	TextView bmi;//BMI
	TextView bone;//骨骼
	TextView water;//水分
	TextView muscle;//肌肉
	TextView infat;//内脏脂肪
	TextView bodyfat;
	TextView weight;//体重
	TextView bmr;//基础代谢

	/**
	 * Chart containers: each one is passed to a MakeGraphForData call in onCreate, which draws
	 * into it.
	 */
	LinearLayout graphXY;
	LinearLayout graphhot;//ji chu dai xie
	LinearLayout graphweight;//ti zhong
	LinearLayout graphfat;//zhi fang
	LinearLayout graphinfat;//nei zang zhi fang
	LinearLayout graphmuscle;//ji rou
	LinearLayout graphbone;//gu ge
	LinearLayout graphwater;//shui fen
	LinearLayout graphbmi;//bmi
	LinearLayout temperature;//体温
	LinearLayout sportsteps;//步数
	LinearLayout sporthot;//热量
	LinearLayout sportdistance;//距离
	LinearLayout sporttime;//时长
	LinearLayout bloodsugar;//血糖
	
	/**
	 * Tab panels, in four groups (xueya/xuetang/tiwen; tizhong/tizhi/neizang/jirou;
	 * shuifen/guge/bmis/bmrs; bushu/reliang/juli/shichang), each toggled by the v-prefixed button
	 * of the same name.
	 */
	LinearLayout xueya;
	LinearLayout xuetang;
	LinearLayout tiwen;
	LinearLayout tizhong;
	LinearLayout tizhi;
	LinearLayout neizang;
	LinearLayout jirou;
	LinearLayout shuifen;
	LinearLayout guge;
	LinearLayout bmis;
	LinearLayout bmrs;
	LinearLayout bushu;
	LinearLayout reliang;
	LinearLayout juli;
	LinearLayout shichang;
	
	/**
	 * Tab buttons; the selected one gets a transparent background and the others get their group's
	 * tab drawable.
	 */
	Button vxueya;
	Button vxuetang;
	Button vtiwen;
	Button vtizhong;
	Button vtizhi;
	Button vneizang;
	Button vjirou;
	Button vshuifen;
	Button vguge;
	Button vbmi;
	Button vbmr;
	Button vbushu;
	Button vreliang;
	Button vjuli;
	Button vshichang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_person);
		SysApplication.getInstance().addActivity(this);		
		back=(ImageButton) this.findViewById(R.id.backmaster);
		headpic=(RoundImageView) this.findViewById(R.id.headpic);;
		nametext=(TextView) this.findViewById(R.id.nametext);
		bloodp=(TextView) this.findViewById(R.id.bloodp);
		bmi=(TextView) this.findViewById(R.id.bmi);
		bone=(TextView) this.findViewById(R.id.bone);
		water=(TextView) this.findViewById(R.id.water);
		muscle=(TextView) this.findViewById(R.id.muscle);
		infat=(TextView) this.findViewById(R.id.infat);
		bodyfat=(TextView) this.findViewById(R.id.bodyfat);
		weight=(TextView) this.findViewById(R.id.weight);
		bmr=(TextView) this.findViewById(R.id.bmr);
		temperaturevalue=(TextView) this.findViewById(R.id.temperaturevalue);
		sportstepsvalue=(TextView) this.findViewById(R.id.sportstepsvalue);
		sporthotvalue=(TextView) this.findViewById(R.id.sporthotvalue);
		sportdistancevalue=(TextView) this.findViewById(R.id.sportdistancevalue);
		sporttimevalue=(TextView) this.findViewById(R.id.sporttimevalue);
		bloodsugarvalue=(TextView) this.findViewById(R.id.bloodsugarvalue);
		
		// Must come after setContentView, because initTabVisite looks up views in the inflated
		// layout and registers click listeners on them.
		initTabVisite();
		graphXY=(LinearLayout) this.findViewById(R.id.graphXY);
		graphhot=(LinearLayout) this.findViewById(R.id.graphhot);
		graphweight=(LinearLayout) this.findViewById(R.id.graphweight);
		graphfat=(LinearLayout) this.findViewById(R.id.graphfat);
		graphinfat=(LinearLayout) this.findViewById(R.id.graphinfat);
		graphmuscle=(LinearLayout) this.findViewById(R.id.graphmuscle);
		graphbone=(LinearLayout)this.findViewById(R.id.graphbone);
		graphwater=(LinearLayout) this.findViewById(R.id.graphwater);
		graphbmi=(LinearLayout)this.findViewById(R.id.graphbmi);
		temperature=(LinearLayout) this.findViewById(R.id.temperature);
		sportsteps=(LinearLayout) this.findViewById(R.id.sportsteps);
		sporthot=(LinearLayout) this.findViewById(R.id.sporthot);
		sportdistance=(LinearLayout) this.findViewById(R.id.sportdistance);
		sporttime=(LinearLayout) this.findViewById(R.id.sporttime);
		bloodsugar=(LinearLayout) this.findViewById(R.id.bloodsugar);
		
		// The chart and blood pressure queries below filter by this user's name, read back from
		// nametext.
		User u=((RbxtApp) getApplicationContext()).getUser_2();
		nametext.setText(u.getName());
		String tou=u.getHeadpic();
		// A null or empty head picture name falls back to "image.png". The name is then used as a
		// preference key that maps to a drawable id; a missing key shows R.drawable.image.
		if(tou==null||tou.equals("")){
			tou="image.png";
		}
		SharedPreferences preferences = getSharedPreferences("first_pref",Context.MODE_PRIVATE);
	
		headpic.setImageResource(preferences.getInt(tou, R.drawable.image));
		// Back returns to MainViewPagerActivity. It passes index 0 twice: through setWichItem and
		// as the string extra "viewpager".
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent back = new Intent(SinglePersonActivity.this,
						MainViewPagerActivity.class);
				Bundle bd = new Bundle();
				rbxt.setWichItem(0);
				bd.putString("viewpager", "0");
				back.putExtras(bd);
				startActivity(back);
				}
		});
	////////////////血压图形
		Login luser = ((RbxtApp) getApplicationContext()).getLogin();
		 // The blood pressure chart is built from a direct query. The other charts are built
		 // inside MakeGraphForData from the name they are given.
		 dbhelper = new DBOpenHelper(this);
			SQLiteDatabase db = dbhelper.getReadableDatabase();//得到一个可读的数据库	
			// Rows are matched on both the displayed name and the logged-in account's phone,
			// newest first. The single column string is joined into the SELECT as written, so the
			// result still has the columns time, sys, dia and pul.
			Cursor cursor=db.query("sdp", new String[]{"time,sys,dia,pul"},  "name=? and tel=?", new String[]{nametext.getText().toString(),luser.getTel()}, null, null,"time desc");
			// Parallel lists: index i in each one comes from the same cursor row, so all four stay
			// the same length and in the same order.
			ArrayList<String> xlist = new ArrayList<String>(); 
			ArrayList<Integer> yslist = new ArrayList<Integer>(); 
			ArrayList<Integer> ydlist = new ArrayList<Integer>(); 
			ArrayList<Integer> yplist = new ArrayList<Integer>(); 

		   while(cursor.moveToNext()){
			 String time = cursor.getString(cursor.getColumnIndex("time")); 
			 int sys=cursor.getInt(cursor.getColumnIndex("sys"));
			 int dia=cursor.getInt(cursor.getColumnIndex("dia"));
			 int pul=cursor.getInt(cursor.getColumnIndex("pul"));
			 // Takes the first ten characters of the time as the x label, so a stored time must be
			 // at least ten characters long, or substring throws StringIndexOutOfBoundsException.
			 // For example, a 16-character time keeps characters 0 to 9.
			 String add=time.substring(0,10);
			 xlist.add(add);
			 yslist.add(sys);		
			 ydlist.add(dia);		
			 yplist.add(pul);			 
		   } 
		   // Both are closed before charting; from here on the chart works from the lists already
		   // filled.
		   cursor.close();
		   db.close(); 
		  new MakeGraphForData(this,"", xlist,yslist,ydlist, graphXY);
	    // The label string picks the measurement series. The same labels are passed to
	    // ForDBBodyfatManager below, so each panel's chart and summary text use the same key.
	    new MakeGraphForData(nametext.getText().toString(),"测BMR",this,graphhot);
	    new MakeGraphForData(nametext.getText().toString(),"测BMI",this,graphbmi);
	    new MakeGraphForData(nametext.getText().toString(),"测体重",this,graphweight);
	    new MakeGraphForData(nametext.getText().toString(),"测脂肪",this,graphfat);
	    new MakeGraphForData(nametext.getText().toString(),"测骨骼",this,graphbone);
	    new MakeGraphForData(nametext.getText().toString(),"测肌肉",this,graphmuscle);
	    new MakeGraphForData(nametext.getText().toString(),"测水分",this,graphwater);
	    new MakeGraphForData(nametext.getText().toString(),"测内脏脂肪",this,graphinfat);
	    new MakeGraphForData().MakeGraphForTemperatureData(nametext.getText().toString(),this,temperature);
	  	// The second argument, 0 to 3, picks the steps, heat, distance or time series. This is the
	  	// same order as bralist indexes 0 to 3 further down.
	  	new MakeGraphForData().MakeGraphForBraceletData(nametext.getText().toString(),0,this,sportsteps);
	    new MakeGraphForData().MakeGraphForBraceletData(nametext.getText().toString(),1,this,sporthot);
	    new MakeGraphForData().MakeGraphForBraceletData(nametext.getText().toString(),2,this,sportdistance);
	    new MakeGraphForData().MakeGraphForBraceletData(nametext.getText().toString(),3,this,sporttime);
	    new MakeGraphForData().MakeGraphForBloodSugarData(nametext.getText().toString(),this,bloodsugar);
	    //BMI，骨骼，水分，肌肉，内脏脂肪，体重，基础代谢率
	  ForDBSdpManager sm = new ForDBSdpManager(this);
		//血压
	  bloodp.setText(sm.getDataAvgTopNum(10));
	   //BMI
	  bmi.setText(new ForDBBodyfatManager(this).getDataAvgTopNum("测BMI",10));
	   //骨骼
	  bone.setText(new ForDBBodyfatManager(this).getDataAvgTopNum("测骨骼",10));
	   //水分
	  water.setText(new ForDBBodyfatManager(this).getDataAvgTopNum("测水分",10));
	   //肌肉
	  muscle.setText(new ForDBBodyfatManager(this).getDataAvgTopNum("测肌肉",10));
	  //内脏脂肪
	  infat.setText(new ForDBBodyfatManager(this).getDataAvgTopNum("测内脏脂肪",10));
	  // Each body measurement summary is a fresh ForDBBodyfatManager call with that measurement's
	  // label and the count 10; the returned string is shown as is.
	  bodyfat.setText(new ForDBBodyfatManager(this).getDataAvgTopNum("测脂肪",10));
	  //体重
	  weight.setText(new ForDBBodyfatManager(this).getDataAvgTopNum("测体重",10));
	  //基础代谢率
	  bmr.setText(new ForDBBodyfatManager(this).getDataAvgTopNum("测BMR",10));
	  // One call returns all four wristband summaries. The list must hold at least four entries,
	  // or the get calls below throw IndexOutOfBoundsException.
	  List<String> bralist=new ForDBBraceletManager(this).getDataAvgTopNum(10);
	  // Temperature and blood sugar summaries come from their own managers, called the same way
	  // with 10.
	  temperaturevalue.setText( new ForDBTemperatureManager(this).getDataAvgTopNum(10));
	  sportstepsvalue.setText(bralist.get(0));
	  sporthotvalue.setText(bralist.get(1));
	  sportdistancevalue.setText(bralist.get(2));
	  sporttimevalue.setText(bralist.get(3));
	  bloodsugarvalue.setText(new ForDBBloodSugarManager(this).getDataAvgTopNum(10));
	}
	/**
	 * Looks up every tab panel and tab button and registers this activity as the listener for all
	 * fifteen buttons. It changes no visibility, so the starting tab state comes from the layout.
	 */
	private void initTabVisite(){
		xueya=(LinearLayout) this.findViewById(R.id.xueya);
		xuetang=(LinearLayout) this.findViewById(R.id.xuetang);
		tiwen=(LinearLayout) this.findViewById(R.id.tiwen);

		tizhong=(LinearLayout) this.findViewById(R.id.tizhong);
		tizhi=(LinearLayout) this.findViewById(R.id.tizhi);
		neizang=(LinearLayout) this.findViewById(R.id.neizang);
		jirou=(LinearLayout) this.findViewById(R.id.jirou);

		shuifen=(LinearLayout) this.findViewById(R.id.shuifen);
		guge=(LinearLayout) this.findViewById(R.id.guge);
		bmis=(LinearLayout) this.findViewById(R.id.bmis);
		bmrs=(LinearLayout) this.findViewById(R.id.bmrs);

		bushu=(LinearLayout) this.findViewById(R.id.bushu);
		reliang=(LinearLayout) this.findViewById(R.id.reliang);
		juli=(LinearLayout) this.findViewById(R.id.juli);
		shichang=(LinearLayout) this.findViewById(R.id.shichang);
		
		vxueya=(Button) this.findViewById(R.id.vxueya);
		vxuetang=(Button) this.findViewById(R.id.vxuetang);
		vtiwen=(Button) this.findViewById(R.id.vtiwen);
		vtizhong=(Button) this.findViewById(R.id.vtizhong);
		vtizhi=(Button) this.findViewById(R.id.vtizhi);
		vneizang=(Button) this.findViewById(R.id.vneizang);
		vjirou=(Button) this.findViewById(R.id.vjirou);
		vshuifen=(Button) this.findViewById(R.id.vshuifen);
		vguge=(Button) this.findViewById(R.id.vguge);
		vbmi=(Button) this.findViewById(R.id.vbmi);
		vbmr=(Button) this.findViewById(R.id.vbmr);
		vbushu=(Button) this.findViewById(R.id.vbushu);
		vreliang=(Button) this.findViewById(R.id.vreliang);
		vjuli=(Button) this.findViewById(R.id.vjuli);
		vshichang=(Button) this.findViewById(R.id.vshichang);
		
		vxueya.setOnClickListener(this);
		vxuetang.setOnClickListener(this);
		vtiwen.setOnClickListener(this);
		vtizhong.setOnClickListener(this);
		vtizhi.setOnClickListener(this);
		vneizang.setOnClickListener(this);
		vjirou.setOnClickListener(this);
		vshuifen.setOnClickListener(this);
		vguge.setOnClickListener(this);
		vbmi.setOnClickListener(this);
		vbmr.setOnClickListener(this);
		vbushu.setOnClickListener(this);
		vreliang.setOnClickListener(this);
		vjuli.setOnClickListener(this);
		vshichang.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		case R.id.vxueya:
			firstTab(0);
			break;
		case R.id.vxuetang:
			firstTab(1);
			break;
		case R.id.vtiwen:
			firstTab(2);
			break;
		case R.id.vtizhong:
			secondTab(0);
			break;
		case R.id.vtizhi:
			secondTab(1);
			break;
		case R.id.vneizang:
			secondTab(2);
			break;
		case R.id.vjirou:
			secondTab(3);
			break;
		case R.id.vshuifen:
			thirdTab(0);
			break;
		case R.id.vguge:
			thirdTab(1);
			break;
		case R.id.vbmi:
			thirdTab(2);
			break;
		case R.id.vbmr:
			thirdTab(3);
			break;
		case R.id.vbushu:
			forthTab(bushu,vbushu);
			break;
		case R.id.vreliang:
			forthTab(reliang,vreliang);
			break;
		case R.id.vjuli:
			forthTab(juli,vjuli);
			break;
		case R.id.vshichang:
			forthTab(shichang,vshichang);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Resets all three panels and buttons first, then shows only the chosen one. For example, t=1
	 * hides xueya and tiwen, shows xuetang and makes vxuetang transparent. A t outside 0 to 2
	 * leaves all three hidden.
	 */
	public void firstTab(int t){
		xueya.setVisibility(View.GONE);
		xuetang.setVisibility(View.GONE);
		tiwen.setVisibility(View.GONE);
		
		vxueya.setBackgroundResource(R.drawable.tab_first_bg);
		vxuetang.setBackgroundResource(R.drawable.tab_first_bg);
		vtiwen.setBackgroundResource(R.drawable.tab_first_bg);
		switch(t){
		case 0:
			vxueya.setBackgroundResource(R.color.transparent);
			xueya.setVisibility(View.VISIBLE);
			break;
		case 1:
			vxuetang.setBackgroundResource(R.color.transparent);
			xuetang.setVisibility(View.VISIBLE);
			break;
		case 2:
			vtiwen.setBackgroundResource(R.color.transparent);
			tiwen.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Works like firstTab for the four body composition panels, with indexes 0 to 3 and
	 * tab_second_bg as the unselected background.
	 */
	public void secondTab(int t){
		tizhong.setVisibility(View.GONE);
		tizhi.setVisibility(View.GONE);
		neizang.setVisibility(View.GONE);
		jirou.setVisibility(View.GONE);
		
	    vtizhong.setBackgroundResource(R.drawable.tab_second_bg);
	    vtizhi.setBackgroundResource(R.drawable.tab_second_bg);
	    vneizang.setBackgroundResource(R.drawable.tab_second_bg);
	    vjirou.setBackgroundResource(R.drawable.tab_second_bg);
		switch(t){
		case 0:
			vtizhong.setBackgroundResource(R.color.transparent);
			tizhong.setVisibility(View.VISIBLE);
			break;
		case 1:
			vtizhi.setBackgroundResource(R.color.transparent);
			tizhi.setVisibility(View.VISIBLE);
			break;
		case 2:
			vneizang.setBackgroundResource(R.color.transparent);
			neizang.setVisibility(View.VISIBLE);
			break;
		case 3:
			vjirou.setBackgroundResource(R.color.transparent);
			jirou.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Works like firstTab for water, bone, BMI and BMR, with indexes 0 to 3 and tab_third_bg as
	 * the unselected background.
	 */
	public void thirdTab(int t){
		shuifen.setVisibility(View.GONE);
		guge.setVisibility(View.GONE);
		bmis.setVisibility(View.GONE);
		bmrs.setVisibility(View.GONE);
		
		vshuifen.setBackgroundResource(R.drawable.tab_third_bg);
	    vguge.setBackgroundResource(R.drawable.tab_third_bg);
	    vbmi.setBackgroundResource(R.drawable.tab_third_bg);
	    vbmr.setBackgroundResource(R.drawable.tab_third_bg);
		switch(t){
		case 0:
			vshuifen.setBackgroundResource(R.color.transparent);
			shuifen.setVisibility(View.VISIBLE);
			break;
		case 1:
			vguge.setBackgroundResource(R.color.transparent);
			guge.setVisibility(View.VISIBLE);
			break;
		case 2:
			vbmi.setBackgroundResource(R.color.transparent);
			bmis.setVisibility(View.VISIBLE);
			break;
		case 3:
			vbmr.setBackgroundResource(R.color.transparent);
			bmrs.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Takes the panel and button directly instead of an index. Callers must pass a matching pair
	 * from the fourth group, because only that group's four panels are hidden before t is shown.
	 */
	public void forthTab(LinearLayout t,Button b){
		bushu.setVisibility(View.GONE);
		reliang.setVisibility(View.GONE);
		juli.setVisibility(View.GONE);
		shichang.setVisibility(View.GONE);
		
		vbushu.setBackgroundResource(R.drawable.tab_four_bg);
		vreliang.setBackgroundResource(R.drawable.tab_four_bg);
		vjuli.setBackgroundResource(R.drawable.tab_four_bg);
		vshichang.setBackgroundResource(R.drawable.tab_four_bg);
		
		// Runs after the reset above, so the chosen panel and button end up selected even though
		// the loop also reset them.
		t.setVisibility(View.VISIBLE);
		b.setBackgroundResource(R.color.transparent);
	}
}
