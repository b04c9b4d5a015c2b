/*
 * Lets the user pick a stored user, set the daily step goal, rename the bracelet, read its clock
 * and bind the current user's profile to it over BLE. Commands go out through the shared
 * BleService. Replies come back to mHandler as Messages keyed by what, with arg1 0 for success and
 * 1 for failure, except for what 1, where arg1 tells disconnect from connect. Each command opens
 * the shared pd dialog, and the matching reply dismisses it. Binding chains across steps: if no
 * device is connected, the bind button first opens DeviceBLEActivity, and a later goal-rate reply
 * clicks it again.
 */
package com.meltenor.smartapp;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ixreno.base.ServiceManager;
import com.ixreno.entity.DateTime;
import com.ixreno.entity.PedometerUserBaseInfo;
import com.ixreno.entity.ShowData;
import com.ixreno.tools.BleTool;
import com.yufan.urionchina.R;
import com.meltenor.datamanager.ForDBUserManager;
import com.meltenor.service.BleService;
import com.meltenor.until.SysApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 手环设置
 */
public class BraceletSetActivity extends BaseActivity implements
		View.OnClickListener {
	
	
	TabHost mTabHost;
	LayoutInflater inflater;
	TextView nametext;
	Button back_button,set_daily_goald,reduce_bt,add_bt;
	Button pedometer_binging;
	Button save_button;
	EditText goald_textView;
	/**
	 * Shared by every command. Most handlers create a new one, and the reply branch in mHandler
	 * dismisses whichever one is current.
	 */
	private ProgressDialog pd;
	ImageView goal_under_line,device_under_line;
	RadioButton radio_goald,radio_pedometer;
	TextView show_daily_goald;
	BleService bleService;
	BleTool tool; // BLE工具
	ForDBUserManager userManager;
	int theuser = 0;//当前用户在列表中的位置
	List<HashMap<String,Object>> listuser; //数据库用户数据列表
	int stopscan=0;// 搜索设备次数
	boolean isstart = true; //进程开启标志位
	EditText setting_pedometer_set_id; //显示计步器id
	EditText setting_pedometer_set_time; //显示计步器时间
	Button setting_pedometer_get_id,setting_pedometer_get_time;
	Button bluetoothico;
	/**
	 * 1 while a bind is pending. It is set by the bind button and cleared only by a successful
	 * what 4 reply. While it is 1, each successful goal-rate reply re-runs the bind click.
	 */
	int statusid=0;//计步器绑定标志
	
	Thread orderThread;
	ArrayList<BluetoothDevice> devices;
	
	/**
	 * True until a successful what 11 reply arrives. The polling thread resets it to true when its
	 * loop ends.
	 */
	boolean gloabrate=true;//判断是否需要重复命令
	/**
	 * True until a successful what 14 reply arrives. Until then it makes the polling thread resend
	 * the goal-steps request before it asks for the goal rate.
	 */
	boolean gloabnum=true;//判断是否需要重复命令
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bracelet_set);
		SysApplication.getInstance().addActivity(this);

		setting_pedometer_set_id = (EditText) this.findViewById(R.id.setting_pedometer_set_id);
		
		
		userManager = new ForDBUserManager(BraceletSetActivity.this);
		
		bluetoothico = (Button)findViewById(R.id.bluetoothico);
		bluetoothico.setBackgroundResource(R.drawable.bluetoothno);
		bluetoothico.setOnClickListener(this);

		// A non-null service here means a device was connected earlier, so its replies are
		// redirected to this screen's handler below.
		bleService = rbxt.getBleService();

		// Only users stored under the logged-in phone number are listed. theuser indexes into this
		// list.
		listuser = new ForDBUserManager(BraceletSetActivity.this).getDataListFormUser("tel=?", new String[]{rbxt.getLogin().getTel()} );//获取所有用户列表
		if (bleService != null) {		
		
			BluetoothDevice d= bleService.GetDevice();
			bleService.SetHandler(mHandler);
			// Sleep blocks the UI thread for 500 ms each time, so the two requests are spaced
			// about half a second apart and onCreate waits about one second.
			Sleep();
			bleService.GetInfos(14);
			Sleep();
			bleService.GetInfos(11);
			setting_pedometer_set_id.setText(d.getName().trim());
			
		}

		// Must run after listuser is loaded, because initView falls back to its first entry for
		// the displayed name.
		initView(); // 初始化UI控件

		
		
	}
	
	/**
	 * Swallows the interrupt and just prints it, so callers always continue after at most 500 ms.
	 */
	public void Sleep(){
        try {  
            Thread.sleep(500);  
        } catch (Exception e) { 
            e.printStackTrace();  
        } 
	}

	// ////////UI操作
	public void initView() {

		mTabHost = (TabHost) findViewById(R.id.setting_tabs);
		// setup() is required before addTab when the TabHost is found by id rather than hosted by
		// a TabActivity.
		mTabHost.setup();
		inflater = LayoutInflater.from(this);

		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("tab1")
				.setContent(R.id.goald_layout));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("tab2")
				.setContent(R.id.pedometer_layout));
		
		//　当前用户姓名控件初始化　
		nametext =  (TextView) findViewById(R.id.nametext);
		
		// The displayed name comes from the user already held by rbxt. If there is none, the first
		// database user is shown and stored there. If the list is empty, only a message is shown.
		if(rbxt.getUser_2() != null)//判断是否已将用户加入application
		{
			nametext.setText(rbxt.getUser_2().getName()); 
		}
		else if(listuser.size() > 0) 
		{
			String name = listuser.get(0).get("name").toString(); //将第一名用户加入application
			nametext.setText(name);
			userManager.setUserInApplication(name);
		}
		else 
		{
			Toast.makeText(BraceletSetActivity.this, "请先添加用户，再进行操作！", Toast.LENGTH_LONG).show();
		}
		
		back_button = (Button) findViewById(R.id.back_button);
		
		set_daily_goald = (Button) findViewById(R.id.set_daily_goald);
		reduce_bt = (Button) findViewById(R.id.reduce_bt);
		add_bt = (Button) findViewById(R.id.add_bt);
		reduce_bt.setOnClickListener(this);
		add_bt.setOnClickListener(this);
		
		setting_pedometer_get_id = (Button) findViewById(R.id.setting_pedometer_get_id);
		setting_pedometer_get_time = (Button) findViewById(R.id.setting_pedometer_get_time);
		pedometer_binging = (Button) findViewById(R.id.pedometer_binging);
		
		back_button.setOnClickListener(this);
		set_daily_goald.setOnClickListener(this);
		pedometer_binging.setOnClickListener(this);
		setting_pedometer_get_id.setOnClickListener(this);
		setting_pedometer_get_time.setOnClickListener(this);
		radio_goald  = (RadioButton) findViewById(R.id.radio_goald);
		radio_pedometer  = (RadioButton) findViewById(R.id.radio_pedometer);
		radio_goald.setOnClickListener(this);
		radio_pedometer.setOnClickListener(this);
	
	
		goal_under_line = (ImageView) findViewById(R.id.goal_under_line);
		device_under_line = (ImageView) findViewById(R.id.device_under_line);

		goald_textView = (EditText) findViewById(R.id.goald_textView);
		setting_pedometer_set_time = (EditText) findViewById(R.id.setting_pedometer_set_time);
		
		show_daily_goald = (TextView) findViewById(R.id.show_daily_goald);
		// Selects the goal tab and its underline at start. It must come after the tabs and both
		// underline views exist.
		onClick(radio_goald);
		
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		SimpleDateFormat formatter = new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
        
		// The field starts with the phone's clock. A device time replaces it only when a what 12
		// reply arrives.
		setting_pedometer_set_time.setText(formatter.format(curDate));
	}
	
	// //////onClick事件监控
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.radio_goald:
			device_under_line.setVisibility(View.INVISIBLE);
			goal_under_line.setVisibility(View.VISIBLE);
			mTabHost.setCurrentTab(0);
			break;
		case R.id.radio_pedometer:
			mTabHost.setCurrentTab(1);
			goal_under_line.setVisibility(View.INVISIBLE);
			device_under_line.setVisibility(View.VISIBLE);
			break;
		case R.id.reduce_bt:
	     // reduce and add keep theuser within 0..size-1. For example, with 3 users and theuser at
	     // 2, add does nothing. With an empty list, neither button changes anything.
	     if(theuser > 0)
	     {
		     theuser--;
		     String name = listuser.get(theuser).get("name").toString();
		     nametext.setText(name);
		     userManager.setUserInApplication(name);
	     }
	     break;
		case R.id.add_bt:
		if(theuser < listuser.size() - 1)
		{
			theuser++;
		     String name = listuser.get(theuser).get("name").toString();
		     nametext.setText(name);
		     userManager.setUserInApplication(name);
		}
		break;
		case R.id.bluetoothico:
			if(ServiceManager.isBluetoothConnection){
				bleService.GetInfos(1);//断开连接
				bluetoothico.setBackgroundResource(R.drawable.bluetoothno);
			}else{
				// Request code 1 brings the result back to onActivityResult, which connects to the
				// chosen device.
				Intent con = new Intent(BraceletSetActivity.this,
						DeviceBLEActivity.class);
				startActivityForResult(con, 1);
			}
			break;
		case R.id.back_button:
			isstart = false;
			// Returns to the main pager with extra "viewpager" = "3" and closes this screen.
			Intent back = new Intent(this, MainViewPagerActivity.class); // 界面跳转
			Bundle bd = new Bundle();
			bd.putString("viewpager", "3");
			back.putExtras(bd);
			startActivity(back);
			finish();
			break;
		case R.id.set_daily_goald:
			if(ServiceManager.isBluetoothConnection){
				pd = new ProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("修改中...");
				pd.show();
				// An empty field or one past int range is not sent: the dialog closes with a message.
				try {
					bleService.SetGoalSteps(Integer.parseInt(goald_textView.getText().toString()));
				} catch (NumberFormatException e) {
					pd.dismiss();
					Toast.makeText(BraceletSetActivity.this, "请输入目标步数！", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(BraceletSetActivity.this, "请先点击右上角蓝牙图标，连接设备！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.setting_pedometer_get_id:
			if(ServiceManager.isBluetoothConnection){
				pd = new ProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("修改中...");
				pd.show();
				// Sends the text of the id field as the new name. On a what 5 success reply, the
				// handler also soft-resets the bracelet.
				bleService.SetDeviceName(setting_pedometer_set_id.getText().toString());//修改名字
				
			}else{
				Toast.makeText(BraceletSetActivity.this, "请先点击右上角蓝牙图标，连接设备！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_pedometer_get_time:
			if(ServiceManager.isBluetoothConnection){
				pd = new ProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("修改中...");
				pd.show();
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
				SimpleDateFormat formatter = new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		        
				// Shows the phone time right away, before the device is asked for its own time.
				setting_pedometer_set_time.setText(formatter.format(curDate));
				bleService.GetInfos(2);//获取手环时间
				
			}else{
				Toast.makeText(BraceletSetActivity.this, "请先点击右上角蓝牙图标，连接设备！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.pedometer_binging:
			// With no current user there is no one to bind to, so only the message shows.
			if(rbxt.getUser_2() == null) {
				Toast.makeText(BraceletSetActivity.this, "请先添加用户，再进行操作！", Toast.LENGTH_LONG).show();
				break;
			}
			statusid=1;
			if(ServiceManager.isBluetoothConnection){
				// If a dialog already exists, it is reused with a new message. This lets the
				// connecting dialog carry on into binding when this case is re-entered from the
				// handler.
				if (pd==null) {
				pd = new ProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("绑定中...");
				pd.show();	
				}else{
				pd.setMessage("连接成功，开始绑定...");
				}	
				// Stores the connected device's address for the current user before the profile is
				// sent.
				userManager.setUserDevice(ServiceManager.mDevice.getAddress());
				PedometerUserBaseInfo user = new PedometerUserBaseInfo();
				user.age = rbxt.getUser_2().getAge();
				user.height = rbxt.getUser_2().getHeight();
				user.stride = rbxt.getUser_2().getStride();
				// The profile encodes sex as 0 when the trimmed value equals "女" and 1 for
				// anything else. deviceID receives the user's name.
				if(rbxt.getUser_2().getSex().trim().equals("女"))
				{
					user.sex=0;
				}
				else
				{
					user.sex=1;
				}
				user.weight = rbxt.getUser_2().getWeight();
				user.deviceID=rbxt.getUser_2().getName();
				bleService.SetUserInfo(user);//设置个人信息
				
		
		} else {

				// statusid is already 1 here. After this connection succeeds, the goal-rate reply
				// clicks this button again, and the profile is then sent.
				Intent con = new Intent(BraceletSetActivity.this, DeviceBLEActivity.class);
				startActivityForResult(con, 1);
			
				}

			break;
			
	
		}
	}


	//////////////////////////////////////////////////设备操作///////////////////////////////
	@Override
	protected void onDestroy() {
		isstart = false;
		super.onDestroy();
		
		// Leaving the screen drops an open connection.
		if(ServiceManager.isBluetoothConnection){
			bleService.GetInfos(1);//断开连接
		}
	}
	
	//开启发送设备信息线程
	public void  SynDataSendOrder(){
		// Polls every 3 s while connected. First it resends GetInfos(14) until a what 14 success
		// clears gloabnum. Then it sends GetGloaByNum(0) until a what 11 success clears gloabrate.
		// The next pass then ends the loop. A what 14 failure leaves gloabnum true, so the request
		// repeats on the next pass. Losing the connection ends the loop at once. Both flags are
		// set back to true at exit so the next connection polls again.
		orderThread= new Thread(){
			public void run(){
				boolean wtrue =true;
				
				while(wtrue){
					if(ServiceManager.isBluetoothConnection){
						if(gloabnum||gloabrate){
							if(gloabnum){
								bleService.GetInfos(14);
								
							}else if(gloabrate){
								bleService.GetGloaByNum(0);
								
							}
						}else{
							wtrue=false;
						}
						
						
						
					}else{
						if (pd!=null){
							pd.dismiss();
						}
						
						wtrue=false;
					}
					
					try {
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				gloabnum=true;
				gloabrate=true;
			}
				
		};
		orderThread.start();
	}

	// 消息接收
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
		
			case 11:
				switch (msg.arg1) {
				case 0:
					ShowData showdata = (ShowData)msg.obj;				
					gloabrate=false;
					// Values above 100 are shown as 100%. For example, a goalRate of 130 displays
					// "100%".
					if(showdata.goalRate>100){
						show_daily_goald.setText("100%");
					}else{
						show_daily_goald.setText(showdata.goalRate+"%");	
					}
					
					orderThread=null;
					bluetoothico.setBackgroundResource(R.drawable.bluetooth);
					// Breaks before any dismiss, so the bind click can reuse the open dialog and
					// change its message.
					if(statusid==1){
						pedometer_binging.callOnClick();
						break;
						

						}else{
							if (pd != null)
								pd.dismiss();
							if (pd != null)
							pd.dismiss();
							Toast.makeText(BraceletSetActivity.this, "手环已经连接", Toast.LENGTH_LONG).show();
						}

					break;
			
				case 1:
					Toast.makeText(BraceletSetActivity.this, "获取目标达成率失败", Toast.LENGTH_LONG).show();
					if (pd != null)
						pd.dismiss();
					break;
				}

				break;
			case 14:
				switch (msg.arg1) {
				case 0:
					int goalsnum = (Integer) msg.obj;
					
					
					gloabnum=false;
					
					goald_textView.setText(String.valueOf(goalsnum));
					break;
				case 1:
				// Shows 0 on failure. gloabnum stays true, so the polling thread asks again 3 s
				// later.
				goald_textView.setText("0");
					Toast.makeText(BraceletSetActivity.this, "获取目标步数失败", Toast.LENGTH_LONG).show();
					
					break;
				}

				break;
			
			
			
			case 12:
				switch (msg.arg1) {
				case 0:// 成功
					DateTime ds = (DateTime) msg.obj;
					setting_pedometer_set_time.setText( ds.toString());

					break;
				case 1:
					Toast.makeText(BraceletSetActivity.this, "获取设备时间失败",
							Toast.LENGTH_LONG).show();

					break;
				}

				break;
		
			// arg1 0 reports a disconnect. arg1 1 carries the newly connected device, which is
			// stored in the service and in rbxt before polling starts.
			case 1:// 连接
				switch (msg.arg1) {
				case 0:
					
					BluetoothDevice device = (BluetoothDevice) msg.obj;
					if (pd != null)
						pd.dismiss();
					Toast.makeText(BraceletSetActivity.this, "手环已经断开", Toast.LENGTH_LONG).show();
					bluetoothico.setBackgroundResource(R.drawable.bluetoothno);
					break;
				case 1:
					 device = (BluetoothDevice) msg.obj;
					rbxt.setBleService(bleService);
					bleService.SetDevice(device);
					//连接成功，开始启动数据同步线程
					SynDataSendOrder();
					break;
				}

				break;

			case 2:// 设备同步信息
			
				switch (msg.arg1) {
				case 0:
					String result0 = (String) msg.obj;
					if (pd != null)
						pd.dismiss();
					
					Toast.makeText(BraceletSetActivity.this, "同步成功！",
							Toast.LENGTH_LONG).show();

					break;
				case 1:
					String result1 = (String) msg.obj;
					if (pd != null)
						pd.dismiss();
					Toast.makeText(BraceletSetActivity.this, "同步失败！",
							Toast.LENGTH_LONG).show();

					break;
				}

				break;
			case 3:
				switch (msg.arg1) {
				case 0:
					String result0 = (String) msg.obj;
					if (pd != null)
					pd.dismiss();

					Toast.makeText(BraceletSetActivity.this, "设置成功！",
							Toast.LENGTH_LONG).show();

					break;
				case 1:
					String result1 = (String) msg.obj;
					if (pd != null)
					pd.dismiss();

					Toast.makeText(BraceletSetActivity.this, "设置失败！",
							Toast.LENGTH_LONG).show();

					break;
				}

				break;
			case 4:
				switch (msg.arg1) {
				case 0:
					String result0 = (String) msg.obj;
					if (pd != null)
						pd.dismiss();
				
					statusid=0;
					
					Toast.makeText(BraceletSetActivity.this, "绑定成功！",
							Toast.LENGTH_LONG).show();

					break;
				case 1:
					String result1 = (String) msg.obj;
					if (pd != null)
						pd.dismiss();
					

					Toast.makeText(BraceletSetActivity.this, "绑定失败！",
							Toast.LENGTH_LONG).show();

					break;
				}


				break;				
			case 5:
				switch (msg.arg1) {
				case 0:
					String result0 = (String) msg.obj;
					if (pd != null)
						pd.dismiss();
					Toast.makeText(BraceletSetActivity.this, "设备名称修改成功,即将重启设备！",
							Toast.LENGTH_LONG).show();
					// The new name is followed by a soft reset of the bracelet.
					bleService.tool.setSoftReset();
					break;
				case 1:
					Toast.makeText(BraceletSetActivity.this, "设备名称修改失败！",
							Toast.LENGTH_LONG).show();
					if (pd != null)
						pd.dismiss();
					break;
				}

				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only on RESULT_OK has DeviceBLEActivity put a device in the shared service.
			if (resultCode == RESULT_OK) {
				bleService = rbxt.getBleService();
				// The handler must be attached before BleConnect so the connect reply (what 1,
				// arg1 1) reaches this activity and starts polling.
				bleService.SetHandler(mHandler);
				BluetoothDevice d= bleService.GetDevice();
				setting_pedometer_set_id.setText(d.getName().trim());
				pd = new ProgressDialog(this);
				pd.setCanceledOnTouchOutside(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("连接中...");
				// The connecting dialog stays open until a later reply dismisses it or the bind
				// step reuses it.
				pd.show();
				bleService.BleConnect(d.getAddress());
			}

			break;
		}
	}
	

	
	
}
