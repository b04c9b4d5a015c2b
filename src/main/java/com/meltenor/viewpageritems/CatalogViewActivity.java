/*
 * Drives the home catalog page that a host Activity inflates: each measurement icon opens its
 * screen for the selected user, passing the name shown in nametext as the "gname" extra and
 * recording the measurement type in RbxtApp through setName. The name comes from the app's current
 * user, so with no user each measurement icon only shows a prompt dialog. The body-fat and
 * blood-pressure screens first drop any bracelet Bluetooth connection.
 */
package com.meltenor.viewpageritems;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixreno.base.ServiceManager;
import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.customclass.ShowDialogs;
import com.meltenor.model.User;
import com.meltenor.smartapp.BloodTestActivity;
import com.meltenor.smartapp.BloodsugarActivity;
import com.meltenor.smartapp.BodyTestActivity;
import com.meltenor.smartapp.BraceletActivity;
import com.meltenor.smartapp.PlanNoticeActivity;
import com.meltenor.smartapp.TempratureActivity;

import java.util.ArrayList;
import java.util.List;

public class CatalogViewActivity implements View.OnClickListener{
	private List<String> dataList = new ArrayList<String>();
	private List<LinearLayout> lllist=new ArrayList<LinearLayout>();
	private GridView gridView;
	private LayoutInflater inflater;
	private View view;
	private Context context;
	private Activity activity;
	private ImageView bodyfat;
	private ImageView bloodpress;
	private ImageView bloodsugar;
	private ImageView temprature;
	private ImageView bracelet;
	RbxtApp rbxt;
	private TextView nametext;
	private ImageView notice;
	/**
	 * context must be an Activity whose application is an RbxtApp, since it is cast to both; the
	 * GridViewScroll is built from the view and activity and not kept.
	 */
	public CatalogViewActivity(View view,Context context,Activity activity) {
		this.view = view;
		this.context=context;
		this.activity=activity;
		nametext=(TextView)view.findViewById(R.id.nametext);
		bodyfat=(ImageView)view.findViewById(R.id.bodyfat);
		bloodpress=(ImageView)view.findViewById(R.id.bloodpress);
		bracelet=(ImageView)view.findViewById(R.id.bracelet);
		bloodsugar=(ImageView)view.findViewById(R.id.bloodsugar);
		temprature=(ImageView)view.findViewById(R.id.temprature);
		notice=(ImageView)view.findViewById(R.id.notice);
		notice.setOnClickListener(this);
		bodyfat.setOnClickListener(this);
		bloodpress.setOnClickListener(this);
		bracelet.setOnClickListener(this);
		bloodsugar.setOnClickListener(this);
		temprature.setOnClickListener(this);
		new GridViewScroll(view,activity);
		Application app = ((Activity)context).getApplication();
        if ( app instanceof RbxtApp )
        {
          rbxt = (RbxtApp)app;
        }
        // nametext is left unchanged when getUser_2 returns null; onClick treats an empty name as
        // no user selected.
        User u = ((RbxtApp)context.getApplicationContext()).getUser_2();
		if(u!=null){
			nametext.setText(u.getName());
			}
	}
	/**
	 * Disconnects only when ServiceManager reports a live Bluetooth connection and the app holds a
	 * BLE service, using the device address stored in the app; otherwise it does nothing.
	 */
	public void DisConBracelet(){
		if(ServiceManager.isBluetoothConnection&&rbxt.getBleService()!=null){ 
       	rbxt.getBleService().DisCon(rbxt.getAddress());
     }
	}
	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bloodsugar:
			// Every measurement case starts with this check and breaks out after the dialog, so no
			// screen opens and setName is not called.
			if(nametext.getText().toString().equals("")){
				ShowDialogs.showUpdataDialog(context, "消息提醒", "请选择测量用户！");
				break;
			}
			Intent  gintent = new Intent(context, BloodsugarActivity.class);
			gintent.putExtra("gname", nametext.getText().toString());
			context.startActivity(gintent);
			rbxt.setName("BloodSugar");
			
			break;
		case R.id.bodyfat:
			if(nametext.getText().toString().equals("")){
				ShowDialogs.showUpdataDialog(context, "消息提醒", "请选择测量用户！");
				break;
			}
			// Body fat and blood pressure release the bracelet link before their screens start;
			// blood sugar and temperature leave it connected.
			DisConBracelet();
			Intent  bintent = new Intent(context, BodyTestActivity.class);
			bintent.putExtra("gname", nametext.getText().toString());
			context.startActivity(bintent);
			rbxt.setName("BodyFat");
			break;
		case R.id.bloodpress:
			if(nametext.getText().toString().equals("")){
				ShowDialogs.showUpdataDialog(context, "消息提醒", "请选择测量用户！");
				break;
			}
			DisConBracelet();
			Intent  pintent = new Intent(context, BloodTestActivity.class);
			pintent.putExtra("gname", nametext.getText().toString());
			context.startActivity(pintent);
			rbxt.setName("BloodPress");
			break;
		case R.id.temprature:
			if(nametext.getText().toString().equals("")){
				ShowDialogs.showUpdataDialog(context, "消息提醒", "请选择测量用户！");
				break;
			}
			Intent  trintent = new Intent(context, TempratureActivity.class);
			trintent.putExtra("gname", nametext.getText().toString());
			context.startActivity(trintent);
			rbxt.setName("Temprature");
			break;
		case R.id.bracelet:
			// The bracelet screen needs API 18 or higher, the level that added Bluetooth Low
			// Energy, and this check runs before the user check; unlike the other measurements it
			// does not call setName.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
				Toast.makeText(context, "您的系统版本过低！",Toast.LENGTH_SHORT).show();
				break;
			}
			if(nametext.getText().toString().equals("")){
				ShowDialogs.showUpdataDialog(context, "消息提醒", "请选择测量用户！");
				break;
			}
			Intent  brintent = new Intent(context, BraceletActivity.class);
			brintent.putExtra("gname", nametext.getText().toString());
			context.startActivity(brintent);
			break;
		case R.id.notice:
			// The plan notice screen opens without needing a selected user.
			Intent noticeintent=new Intent(activity,PlanNoticeActivity.class);
			activity.startActivity(noticeintent);
			break;
		}
	}
}
