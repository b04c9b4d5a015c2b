/*
 * Lists the stored readings of one measurement kind, chosen by the jumppage extra: 0 is body fat,
 * where iname picks the field; 6 is temperature; 7 is blood sugar; anything else is bracelet data,
 * indexed by jumppage - 1. BandData dispatches to the matching Band method, which sets the 3- and
 * 10-reading averages and the units and fills firstdata and mylist. BandData then shows
 * firstdata's time and rounded value and binds mylist to the ListView. For body fat and bracelet
 * kinds, a spinner lists the sibling items with the current one selected. The golist button
 * records a kind number on rbxt and opens the item list, or opens bracelet history.
 */
package com.meltenor.smartapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.datamanager.ForDBBloodSugarManager;
import com.meltenor.datamanager.ForDBBodyfatManager;
import com.meltenor.datamanager.ForDBBraceletManager;
import com.meltenor.datamanager.ForDBTemperatureManager;
import com.meltenor.model.User;
import com.meltenor.until.Common;
import com.meltenor.until.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataListActivity extends BaseActivity {

	ListView lv;
	private TextView firsttime,threetext,tentext,nametext,unit,firstvalue,threeunit,tenunit;
	private ImageButton backsingle;
	private Spinner gograph;
	private TextView  gographview;
	private ImageView golist;
	String iname;
	private GridView gridView;
	private LayoutInflater inflater;
	ArrayList<HashMap<String,String>> mylist;
	HashMap<String, String> firstdata;
	private List<String> dataList = new ArrayList<String>();
	private List<LinearLayout> lllist=new ArrayList<LinearLayout>();
	/**
	 * Stays null until BandData runs the body-fat or bracelet branch, so DropDownList works only
	 * after one of those.
	 */
	private String[] items=null;
	/**
	 * jump keeps the launch value of jumppage; the bracelet branch of BandData copies it back into
	 * jumppage before use.
	 */
	int jumppage,jump;
	Handler handler = new Handler() { 
		public void handleMessage(Message msg) { 
		  super.handleMessage(msg);   
		  switch(msg.what){   
		  //绑定数据
		  case 0: 
			  BandData();
		  break;
		  } 
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_list);
		SysApplication.getInstance().addActivity(this);  
		new GridViewScroll(this,handler);
		lv=(ListView)findViewById(R.id.datalist);
		nametext=(TextView)findViewById(R.id.nametext);
		firsttime=(TextView)findViewById(R.id.firsttime);
		firstvalue=(TextView)findViewById(R.id.firstvalue);
		threetext=(TextView)findViewById(R.id.threetext);
		tentext=(TextView)findViewById(R.id.tentext);
		unit=(TextView)findViewById(R.id.units);
		threeunit=(TextView)findViewById(R.id.threeunit);
		tenunit=(TextView)findViewById(R.id.tenunit);
		//接收项目名称和跳转页面
		iname=getIntent().getExtras().getString("itemname");
		// Bundle.getInt returns 0 when the key is missing, which selects the body-fat path.
		jumppage=getIntent().getExtras().getInt("jumppage");
		
		gograph=(Spinner)findViewById(R.id.gograph);
		gographview=(TextView)findViewById(R.id.gographview);
		
		jump=jumppage;
		//绑定数据
		
		
         User u = ((RbxtApp)getApplicationContext()).getUser_2();
         if(u!=null){
        	 nametext.setText(u.getName());
         }
		// Must come before the switch below, because DropDownList reads the items array that
		// BandData sets.
		BandData();
		//下拉框绑定，根据不同的item有不同的选项
		switch(jumppage){
		// Temperature (6) and blood sugar (7) have no sibling items, so the spinner and its label
		// are hidden instead of filled.
		case 6:
			gograph.setVisibility(LinearLayout.INVISIBLE);
			gographview.setVisibility(LinearLayout.INVISIBLE);
			break;
		case 7:
			gograph.setVisibility(LinearLayout.INVISIBLE);
			gographview.setVisibility(LinearLayout.INVISIBLE);
			break;
		default:
			DropDownList();
			break;
		}
		
		backsingle=(ImageButton) findViewById(R.id.backsingle);
		backsingle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gos = new Intent(DataListActivity.this, SinglePersonActivity.class);
				startActivity(gos);
				
			}
		});
		
		golist=(ImageView) findViewById(R.id.golist);
		golist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent gog = new Intent(DataListActivity.this, ItemDataListActivity.class);
				switch(jumppage){
					case 0:
						//保存整页跳转的数值
						rbxt.setWichItem(1);
		        		startActivity(gog);
						break;
					case 6:
						//保存整页跳转的数值
						rbxt.setWichItem(2);
		        		startActivity(gog);
						break;
					case 7:
						//保存整页跳转的数值
						rbxt.setWichItem(3);
		        		startActivity(gog);
						break;
					default:
						// Bracelet kinds do not go to the item list; they open their own history
						// screen, and nothing is stored on rbxt.
						Intent gogs = new Intent(DataListActivity.this, BraceletHistoryDataActivity.class);
						startActivity(gogs);	
						break;
				}
        		
			}
		});
	}
	public void DropDownList(){
		//下拉控件绑定
		ArrayAdapter<String> aa= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,items);
		gograph.setAdapter(aa);
		//拿到参数判断下拉列表选中哪个选项吧！先循环一遍，拿到下标
		int index=0;
		for(String s:items){
			if(iname.replace("测", "").equals(s)){
				break;
			}
			index++;
		}
		//设置选中项
		gograph.setSelection(index,true);  
		// The label beside the spinner shows the same text as the selected entry.
		gographview.setText(gograph.getItemAtPosition(index).toString());
	}
	public void BandData(){
		//根据跳转页面查询对应数据
		switch(jumppage){
			case 0:
				BodyfatBand();
				items=new String[] { "体重", "脂肪", "水分",  "骨骼","肌肉","BMR","BMI","内脏脂肪"};
				break;
			case 6:
				TempratureBand();
				break;
			case 7:
				BloodSugarBand();
				break;
			default:
				// Restores the launch value, so BraceletBand always indexes by the kind this
				// screen was opened with.
				jumppage=jump;
				BraceletBand();
				items=new String[] { "运动步数",  "运动热量", "运动距离",  "运动时长"};
				break;
		}
		//最新一条数据
		firsttime.setText(firstdata.get("time"));
		String fvalue="0";
		try{
			// A null or non-numeric value makes parseDouble throw and leaves "0"; for example, a
			// value of "abc" is shown as 0, and a number goes through Common.round with 2 places.
			fvalue=String.valueOf(Common.round(Double.parseDouble(firstdata.get("value")),2));
		}catch(Exception w){
		}
		
		firstvalue.setText(fvalue);
		// Each map in mylist supplies its "time" and "value" entries to the R.id.time and
		// R.id.value views of one row.
		SimpleAdapter adapter = new SimpleAdapter(this, mylist, R.layout.view_data_list_items, new String[]{ "time", "value"}, new int[] {R.id.time, R.id.value});

	    lv.setAdapter(adapter);
	}
	
	public void BodyfatBand(){
		//前三次和前十次的平均值
		threetext.setText(new ForDBBodyfatManager(this).getDataAvgTopNum(iname, 3));
		tentext.setText(new ForDBBodyfatManager(this).getDataAvgTopNum(iname, 10));
		//最新一条数据单位根据不同的item更换单位
		if(!iname.contains("测")){
			iname="测"+iname.trim();
		}
		// Body weight uses kg, BMR uses 卡, BMI has no unit, and every other body-fat item falls
		// through to %.
		if(iname.equals("测体重")){
			unit.setText("kg");
			threeunit.setText("kg");
	    	tenunit.setText("kg");
		}else if(iname.equals("测BMR")){
    		unit.setText("卡");
    		threeunit.setText("卡");
        	tenunit.setText("卡");
		}else if(iname.equals("测BMI")){
    		unit.setText("");
    		threeunit.setText("");
        	tenunit.setText("");
		}else{
			unit.setText("%");
			threeunit.setText("%");
        	tenunit.setText("%");
		}
		//最新一条数据
		firstdata=new ForDBBodyfatManager(this).getNewData(iname);
		//数据库列表数据
		mylist=new ForDBBodyfatManager(this).getDataList(iname);
	}
	public void BraceletBand(){
		//前三次和前十次的平均值
		threetext.setText(new ForDBBraceletManager(this).getDataAvgTopNum(3).get(jumppage-1));
		tentext.setText(new ForDBBraceletManager(this).getDataAvgTopNum(10).get(jumppage-1));
		//最新一条数据单位根据不同的item更换单位
		switch(jumppage){
			case 1:
				iname="运动步数";
				unit.setText("步");
				threeunit.setText("步");
				tenunit.setText("步");
				break;
			case 2:
				iname="运动热量";
				unit.setText("千卡");
				threeunit.setText("千卡");
	    	    tenunit.setText("千卡");
				break;
			case 3:
				iname="运动距离";
				unit.setText("千米");
				threeunit.setText("千米");
	    	    tenunit.setText("千米");
				break;
			case 4:
				iname="运动时长";
				unit.setText("分钟");
				threeunit.setText("分钟");
	    	    tenunit.setText("分钟");
				break;
			}		
		//最新一条数据
			firstdata=new ForDBBraceletManager(this).getNewData(jumppage-1);
		//数据库列表数据
			mylist=new ForDBBraceletManager(this).getDataList(jumppage-1);
	}
	public void TempratureBand(){
		//前三次和前十次的平均值
		threetext.setText(new ForDBTemperatureManager(this).getDataAvgTopNum(3));
		tentext.setText(new ForDBTemperatureManager(this).getDataAvgTopNum(10));
		//最新一条数据的单位
			unit.setText("℃");
			threeunit.setText("℃");
    	    tenunit.setText("℃");
		//最新一条数据
			firstdata=new ForDBTemperatureManager(this).getNewData();
		//数据库列表数据
			mylist=new ForDBTemperatureManager(this).getDataList();
	}
	
	public void BloodSugarBand(){
		//前三次和前十次的平均值
		threetext.setText(new ForDBBloodSugarManager(this).getDataAvgTopNum(3));
		tentext.setText(new ForDBBloodSugarManager(this).getDataAvgTopNum(10));
		//最新一条数据的单位
		unit.setText("mmol/L");
		threeunit.setText("mmol/L");
	    tenunit.setText("mmol/L");
		//最新一条数据
		firstdata=new ForDBBloodSugarManager(this).getNewData();
		//数据库列表数据
		mylist=new ForDBBloodSugarManager(this).getDataList();
	}
}
