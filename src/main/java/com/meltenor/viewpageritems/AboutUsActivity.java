/*
 * Drives a settings page that a host Activity inflates and hands in, rather than being an Activity
 * itself: it binds the page's rows, shows the logged-in account, and sends every row click through
 * onClick. Emergency-help state lives in the "switch" shared preferences, which hold the seek bar
 * value, the sw5 on/off flag, the call number and three SMS texts. Update checks run through
 * AppUpdate, which reports back by posting messages to handler. Logout clears the saved login
 * flags in the database and returns to LoginActivity.
 */
package com.meltenor.viewpageritems;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.control.MySlipSwitch;
import com.meltenor.customclass.AppUpdate;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.service.FallNoticeTelService;
import com.meltenor.smartapp.AboutThisActivity;
import com.meltenor.smartapp.BraceletNoticeActivity;
import com.meltenor.smartapp.BraceletSetActivity;
import com.meltenor.smartapp.ChangePassActivity;
import com.meltenor.smartapp.HelpListActivity;
import com.meltenor.smartapp.LoginActivity;
import com.meltenor.smartapp.SynDataActivity;

public class AboutUsActivity implements View.OnClickListener{
	private View view;
	private Activity activity;
	AppUpdate aupdate;
	private Button loginout;
	private TextView account;
	private TextView cpass;
	private TextView help;
	private TextView version;
	private TextView sysdata;
	private TextView about;
	private TextView braceletalert;
	private MySlipSwitch slipswitch_MSL5;
	private TextView regtime;
	private TextView braceletnotice;
	Login luser;
	TextView updateinfo;
	private LinearLayout checkversion;
	ProgressDialog pd;
	private Bitmap switch_on_Bkg;
	SharedPreferences switchsf;
	boolean isauto=true;
	private DBOpenHelper dbOpenHelper;
    private TextView braceletsetting;
	RadioButton radioon;
	RadioButton radiooff;
	EditText et;
	EditText sms1;
	EditText sms2;
	EditText sms3;
	SeekBar diedao_progress;
	/**
	 * The view must contain every id looked up in DataBand, the Activity's application context
	 * must be an RbxtApp, and its login must be non-null, because DataBand reads the phone and
	 * time from it straight away.
	 */
	public AboutUsActivity(View view,Activity a) {
		this.activity=a;
		this.view=view;
		dbOpenHelper=new DBOpenHelper(a);
		luser=((RbxtApp)a.getApplicationContext()).getLogin();
		DataBand();
		// handler is an instance field initializer, so it is already built when the constructor
		// body runs and can be passed here.
		aupdate=new AppUpdate(a,handler);
	}
	public void DataBand(){
		switchsf= activity.getSharedPreferences("switch", Context.MODE_PRIVATE);
		account=(TextView)view.findViewById(R.id.account);
		regtime=(TextView)view.findViewById(R.id.regtime);
		diedao_progress=(SeekBar)view.findViewById(R.id.diedao_progress);
		account.setText(luser.getTel());
		regtime.setText(luser.getTime());
		updateinfo=(TextView)view.findViewById(R.id.updateinfo);
		loginout=(Button)view.findViewById(R.id.manage_user_logout);
		cpass=(TextView)view.findViewById(R.id.cpass);
		sysdata=(TextView)view.findViewById(R.id.sysdata);
		help=(TextView)view.findViewById(R.id.help);
		version=(TextView)view.findViewById(R.id.version);
		about=(TextView)view.findViewById(R.id.about);
		braceletalert=(TextView)view.findViewById(R.id.braceletalert);
		checkversion=(LinearLayout)view.findViewById(R.id.checkversion);
		braceletnotice=(TextView)view.findViewById(R.id.braceletnotice);
		braceletsetting=(TextView)view.findViewById(R.id.braceletsetting);
		loginout.setOnClickListener(this);
		cpass.setOnClickListener(this);
		sysdata.setOnClickListener(this);
		help.setOnClickListener(this);
		about.setOnClickListener(this);
		braceletnotice.setOnClickListener(this);
		braceletsetting.setOnClickListener(this);
		checkversion.setOnClickListener(this);
		braceletalert.setOnClickListener(this);
		PackageManager manager = activity.getPackageManager();   
        try {   
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);   
            version.setText("v"+info.versionName);  
        } catch (PackageManager.NameNotFoundException e) {   
            e.printStackTrace();   
        }   
		// Falls back to 50 when nothing was saved yet; the value is written only when a drag ends,
		// so positions passed during a drag are never stored.
		diedao_progress.setProgress(switchsf.getInt("seek", 50));
		diedao_progress.setOnSeekBarChangeListener(new  SeekBar.OnSeekBarChangeListener() {
			  @Override
			  public void onStopTrackingTouch(SeekBar seekBar) {
			//记录进度条的值
				  int value = seekBar.getProgress();
				  SharedPreferences.Editor switchedit = switchsf.edit(); 
				  switchedit.putInt("seek", value); 
				  switchedit.commit();
			  }
			  @Override
			  public void onStartTrackingTouch(SeekBar seekBar) {
			  }
			  @Override
			  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			  }
			 });
		radioon=(RadioButton)view.findViewById(R.id.radioon);
		radiooff=(RadioButton)view.findViewById(R.id.radiooff);
		// sw5 is false on first run, so the off button starts checked; both radios are set by hand
		// in every path because each click handler also updates both.
		Boolean sw5=switchsf.getBoolean("sw5", false);
		if(!sw5){
			radioon.setChecked(false);
			radiooff.setChecked(true);
		}else{
			radioon.setChecked(true);
			radiooff.setChecked(false);
		}
		radioon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Turning help on starts FallNoticeTelService at once, but sw5 becomes true only
				// when the number dialog in showDialog is confirmed.
				activity.startService(new Intent(activity,FallNoticeTelService.class));
				radioon.setChecked(true);
				radiooff.setChecked(false);
				showDialog();
			}
		});
		radiooff.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Turning help off stops the service and writes sw5 false immediately; the stored
				// number and SMS texts are kept, so showDialog prefills them next time.
				activity.stopService(new Intent(activity,FallNoticeTelService.class));
				radioon.setChecked(false);
				radiooff.setChecked(true);
				SharedPreferences.Editor editor=switchsf.edit();
				editor.putBoolean("sw5", false);
				editor.commit();
			}
		});
	}

	/**
	 * Handles AppUpdate results by what code: 0 already up to date, 1 a newer version whose
	 * description is in aupdate.info, 2 download failed, 3 fetching info failed; each case first
	 * sets the updateinfo text.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		
			switch(msg.what){
			case 0:
				updateinfo.setText("已是最新版本！");
				Toast.makeText(activity, "已是最新版本！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				updateinfo.setText("升级新版本！");
				AlertDialog.Builder builer = new AlertDialog.Builder(activity); 
				builer.setTitle("版本升级"); 
				builer.setCancelable(false);
				// Reads info from whichever AppUpdate was built last, since each tap on the
				// version row replaces aupdate.
				builer.setMessage(aupdate.info.getDescription()); 
				builer.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// A new progress dialog is made on each confirmation and kept in pd so the
						// failure cases can dismiss it; cancelling leaves pd as it was.
						pd=new ProgressDialog(activity);
						 pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						 pd.setMessage("正在下载更新");
						 pd.show();
						aupdate.downLoadApk(pd);
					}
				}); 
				builer.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
				AlertDialog dialog = builer.create(); 
				dialog.show(); 
				break;
				
			case 2:
				updateinfo.setText("下载新版本失败！");
				if(pd.isShowing()){
				 pd.dismiss();
				}
				break;
				
			case 3:
				updateinfo.setText("获取信息失败！");
				// pd is assigned only after an update is confirmed, so it can still be null when
				// fetching info fails before any download.
				if(pd!=null&&pd.isShowing()){
					 pd.dismiss();
					}
				break;
			}
		};
	};

	/**
	 * One click handler for all rows wired in DataBand; ids not listed here do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cpass:
			// A guest is recognised by the phone field holding the guest label and gets a toast
			// instead of the password or sync screen; request codes 100 and 1 let the host
			// Activity tell those two results apart.
			if(luser.getTel().equals("访客")){
				Toast.makeText(activity, "访客无需进行密码修改！", Toast.LENGTH_SHORT).show();
			}else{
			Intent change=new Intent(activity,ChangePassActivity.class);
			activity.startActivityForResult(change, 100);
			}
			break;
		case R.id.checkversion:
			// Tapping the version row only replaces aupdate with a fresh AppUpdate bound to the
			// same handler, so its outcome comes back as one of the handler's messages.
			aupdate=new AppUpdate(activity,handler);
			break;
		case R.id.sysdata:
			if(luser.getTel().equals("访客")){
				Toast.makeText(activity, "访客无法同步数据，需进行注册！",Toast.LENGTH_SHORT).show();
			}else{
			Intent synintent=new Intent(activity,SynDataActivity.class);
			activity.startActivityForResult(synintent, 1);
			}
			break;
		case R.id.braceletsetting:
			Intent settingintent=new Intent(activity,BraceletSetActivity.class);
			activity.startActivity(settingintent);
			break;
		case R.id.braceletalert:
			// The number dialog opens only while the on radio is checked, which reflects the last
			// radio click or the stored sw5 flag.
			if(radioon.isChecked()){
			showDialog();
			}else{
				Toast.makeText(activity, "请先开启求助设置！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.braceletnotice:
			Intent noticeintent=new Intent(activity,BraceletNoticeActivity.class);
			activity.startActivity(noticeintent);
			break;
		case R.id.help:
			Intent helpintent=new Intent(activity,HelpListActivity.class);
			activity.startActivity(helpintent);
			break;
		case R.id.about:
			Intent aboutintent=new Intent(activity,AboutThisActivity.class);
			activity.startActivity(aboutintent);
			break;
		case R.id.manage_user_logout:
			new AlertDialog.Builder(activity)
			.setTitle("注销登录")
			.setMessage("您是否注销该账号！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Neither update has a WHERE clause, so auto-login and remembered-password are
					// cleared on every row of the login table.
					db = dbOpenHelper.getReadableDatabase();
					db.execSQL("update login set autologin=?", new Object[] { 0 });
					db.execSQL("update login set rempass=?", new Object[] { 0 });
					db.close();
					Intent out = new Intent(activity,LoginActivity.class);
					activity.startActivity(out);
					// The host Activity is finished after LoginActivity starts so back does not
					// return here, and the app's user is then set to null.
					activity.finish();
					((RbxtApp) activity.getApplicationContext()).setUser(null);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		}
	
	}
	SQLiteDatabase db;
	

	/**
	 * et and sms1 to sms3 are rebound to the newly inflated dialog on each call, so the confirm
	 * handler reads the latest dialog's fields.
	 */
	private void showDialog() {
    	final LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mview = inflater.inflate(R.layout.alertwithtext, null);
    	et=(EditText)mview.findViewById(R.id.tel);
    	sms1=(EditText)mview.findViewById(R.id.sms1);
    	sms2=(EditText)mview.findViewById(R.id.sms2);
    	sms3=(EditText)mview.findViewById(R.id.sms3);
    	et.setText(switchsf.getString("telnum", ""));
    	sms1.setText(switchsf.getString("sms1", ""));
    	sms2.setText(switchsf.getString("sms2", ""));
    	sms3.setText(switchsf.getString("sms3", ""));
        // The dialog cannot be cancelled and has one button, so once opened it always ends by
        // saving; that single commit sets sw5 true together with the number and the three SMS
        // texts.
        new AlertDialog.Builder(activity).setTitle("设置呼叫号码").setView(mview).setCancelable(false)
        	.setNegativeButton("确定", new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        			String telnum = et.getText().toString(); 
        			SharedPreferences.Editor switchedit = switchsf.edit(); 
        			switchedit.putBoolean("sw5", true);
        			switchedit.putString("telnum",telnum);
        			switchedit.putString("sms1",sms1.getText().toString());
        			switchedit.putString("sms2",sms2.getText().toString());
        			switchedit.putString("sms3",sms3.getText().toString());
        			switchedit.commit();
        			Toast.makeText(activity, "紧急求助设置开启！", Toast.LENGTH_SHORT).show();
        		}
        	}).show();
    }


}
