/*
 * Shows one of two scrolling panes chosen by the title extra: the exact text "帮助说明" shows the help
 * pane, and any other title shows the about pane, with the title text displayed either way.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.until.SysApplication;

public class HelpActivity extends Activity {
	
	TextView title;
	ScrollView help,about;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		SysApplication.getInstance().addActivity(this);  
		//findViewById
		title=(TextView)findViewById(R.id.title);
		// The extras must hold "title"; a missing value makes the equals call below throw.
		String pageTitle=getIntent().getExtras().getString("title");
		
		help=(ScrollView)findViewById(R.id.helpcontent);
		about=(ScrollView)findViewById(R.id.aboutus);
		//显示隐藏
		if(pageTitle.equals("帮助说明")){
			help.setVisibility(ScrollView.VISIBLE);
			about.setVisibility(ScrollView.GONE);
		}else{
			help.setVisibility(ScrollView.GONE);
			about.setVisibility(ScrollView.VISIBLE);
		}
		title.setText(pageTitle);
	}
}
