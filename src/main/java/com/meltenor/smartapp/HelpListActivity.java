/*
 * Shows a numbered list of help topics and opens a detail page for the one tapped. onCreate wraps
 * each title from a fixed array in its own one-entry map under the key "title" and binds the maps
 * to the list through a SimpleAdapter. A tap sends the row position as the "data" extra to
 * HelpDetailActivity, so the order of the array is the index the detail page receives.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.yufan.urionchina.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpListActivity extends Activity{

	ListView list;
	ImageButton back;		//返回
	List<HashMap<String,String>>datalist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
		list=(ListView)findViewById(R.id.helplist);
		back=(ImageButton)findViewById(R.id.backmaster);
		// The back button only finishes this activity, which returns to whatever screen started
		// it.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Array order is the contract with HelpDetailActivity: the index in each trailing comment
		// is the position sent on a tap. For example, tapping the third title sends 2.
		String[]data=new String[]{
				"1.前言！",							//0
				"2.APP介绍！",						//1
				"3.APP下载！",						//2
				"4.APP操作指南！",					//3
				"5.快速操作指南！",					//4
				"6.血压计介绍！",					//5
				"7.体脂称介绍",					//6
                "8.血糖仪介绍！",					//7
				"9.体温计介绍！",					//8
				"10.运动手环介绍！",				//9
				"11.幸福e家云平台介绍！",           //10
                "12.常见问题解答！",                //11
                "13.健康基本常识！"                //12
		};
		datalist=new ArrayList<HashMap<String,String>>();
		// SimpleAdapter reads one map per row, so each title needs its own map, and its key must
		// match the "title" in the adapter's from array.
		for(String str:data){
			HashMap<String,String>hash=new HashMap<String,String>();
			hash.put("title",str);
			datalist.add(hash);
		}
		//适配器
		SimpleAdapter sa=new SimpleAdapter(HelpListActivity.this,datalist,R.layout.activity_help_list_item,
										   new String[]{"title"},new int[]{R.id.listitem});
		list.setAdapter(sa);
		
		//项目点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(HelpListActivity.this,HelpDetailActivity.class);
				// The position is zero-based and counts rows in the order they were added to
				// datalist.
				intent.putExtra("data",position);
				startActivity(intent);
			}
			
		});
	}

}
