/*
 * Settings screen for a wristband: two switches store call and SMS reminder flags, and five alarm
 * slots each hold a time, a set of weekdays and an on/off switch, all kept in the "switch"
 * SharedPreferences file. Tapping a slot's time opens a dialog that writes weektimeN, weekdateN
 * and weekintN for that slot. Toggling a slot's switch makes MakeClock build a ClocKDate from
 * those saved entries, which is sent through the BleService's SetClock. Replies from the service
 * arrive in mHandler, which updates the Bluetooth icon and reports alarm results. The service
 * handle bs is fetched in onCreate when already connected, or in onActivityResult after a device
 * is picked.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixreno.base.ServiceManager;
import com.ixreno.entity.ClocKDate;
import com.ixreno.tools.BleTool;
import com.yufan.urionchina.R;
import com.meltenor.control.MySlipSwitch;
import com.meltenor.control.MySlipSwitch.OnSwitchListener;
import com.meltenor.service.BleService;
import com.meltenor.until.SysApplication;

import java.text.DecimalFormat;

public class BraceletNoticeActivity extends BaseActivity implements OnClickListener {
	ImageView backbtn;
	Button bluetoothico;
	EditText et;
	EditText sms1, sms2, sms3;

	TextView weektime1;
	TextView weektime2;
	TextView weektime3;
	TextView weektime4;
	TextView weektime5;

	TextView weekdate1;
	TextView weekdate2;
	TextView weekdate3;
	TextView weekdate4;
	TextView weekdate5;

	TimePicker tp;
	CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7;
	public static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Single store for this screen: sw4, sw6, alert1..alert5, address, and the per-slot weektimeN,
	 * weekdateN and weekintN strings.
	 */
	SharedPreferences switchsf;
	SharedPreferences numsf;
	private BleTool tool;
	private Button button_Btn;
	private Bitmap switch_on_Bkg;
	private MySlipSwitch slipswitch_MSL1;
	private MySlipSwitch slipswitch_MSL2;

	private MySlipSwitch alert1;
	private MySlipSwitch alert2;
	private MySlipSwitch alert3;
	private MySlipSwitch alert4;
	private MySlipSwitch alert5;
	public boolean iswich = true;

	/**
	 * Assigned only in onCreate while connected or after a successful device pick, so every use of
	 * it below sits behind a connection check or follows that pick.
	 */
	BleService bs;
	/**
	 * Set by each alarm listener before OpenOrCloseAlert runs, and read again in mHandler to
	 * choose the on or off toast for the device's reply.
	 */
	boolean alertopen = true;
	int alertnum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bracelet_notice);
		SysApplication.getInstance().addActivity(this);// 添加到系统管理栈

		// Must be opened before initView and SetSwicht, because both read saved values from it at
		// once.
		switchsf = getSharedPreferences("switch", MODE_PRIVATE);
		initView();

		if (ServiceManager.isBluetoothConnection) {// 如果现在还处于连接状态
			bluetoothico.setBackgroundResource(R.drawable.bluetooth);

			bs = rbxt.getBleService(); // 获得服务对象
			// Routing service messages to mHandler is what lets this screen update its icon and
			// toasts on connection changes and alarm replies.
			bs.SetHandler(mHandler);
		}

		SetSwicht();
	}

	protected void initView() {
		backbtn = (ImageView) findViewById(R.id.backbtn);
		bluetoothico = (Button) findViewById(R.id.bluetoothico);

		weektime1 = (TextView) findViewById(R.id.weektime1);
		weektime2 = (TextView) findViewById(R.id.weektime2);
		weektime3 = (TextView) findViewById(R.id.weektime3);
		weektime4 = (TextView) findViewById(R.id.weektime4);
		weektime5 = (TextView) findViewById(R.id.weektime5);

		weekdate1 = (TextView) findViewById(R.id.weekdate1);
		weekdate2 = (TextView) findViewById(R.id.weekdate2);
		weekdate3 = (TextView) findViewById(R.id.weekdate3);
		weekdate4 = (TextView) findViewById(R.id.weekdate4);
		weekdate5 = (TextView) findViewById(R.id.weekdate5);

		// A slot with no saved time shows "00:00".
		weektime1.setText(switchsf.getString("weektime1", "00:00"));
		weektime2.setText(switchsf.getString("weektime2", "00:00"));
		weektime3.setText(switchsf.getString("weektime3", "00:00"));
		weektime4.setText(switchsf.getString("weektime4", "00:00"));
		weektime5.setText(switchsf.getString("weektime5", "00:00"));

		// The display default lists all seven days, while weekintN has no default, so a slot whose
		// dialog was never confirmed looks fully scheduled yet gives MakeClock an empty weekday
		// list.
		weekdate1.setText(switchsf.getString("weekdate1", "周一  周二  周三  周四  周五  周六  周日"));
		weekdate2.setText(switchsf.getString("weekdate2", "周一  周二  周三  周四  周五  周六  周日"));
		weekdate3.setText(switchsf.getString("weekdate3", "周一  周二  周三  周四  周五  周六  周日"));
		weekdate4.setText(switchsf.getString("weekdate4", "周一  周二  周三  周四  周五  周六  周日"));
		weekdate5.setText(switchsf.getString("weekdate5", "周一  周二  周三  周四  周五  周六  周日"));

		backbtn.setOnClickListener(this);
		bluetoothico.setOnClickListener(this);

		weektime1.setOnClickListener(this);
		weektime2.setOnClickListener(this);
		weektime3.setOnClickListener(this);
		weektime4.setOnClickListener(this);
		weektime5.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:// 返回上一界面
			if (ServiceManager.isBluetoothConnection) {
				// While connected, the device is disconnected before the screen closes.
				bs.DisCon(bs.GetDevice().getAddress());
			}
			finish();
			break;
		case R.id.bluetoothico:
			Intent con = new Intent(this, DeviceBLEActivity.class);// 跳到设备连接界面
			// The result of the device picker is handled in onActivityResult under
			// REQUEST_CONNECT_DEVICE.
			startActivityForResult(con, REQUEST_CONNECT_DEVICE);
			break;
		case R.id.weektime1:
			// The key names the slot; showAlertDialog derives the weekint and weekdate keys from
			// it by replacing the "weektime" prefix.
			showAlertDialog(weektime1, weekdate1, "weektime1");
			break;
		case R.id.weektime2:
			showAlertDialog(weektime2, weekdate2, "weektime2");
			break;
		case R.id.weektime3:
			showAlertDialog(weektime3, weekdate3, "weektime3");
			break;
		case R.id.weektime4:
			showAlertDialog(weektime4, weekdate4, "weektime4");
			break;
		case R.id.weektime5:
			showAlertDialog(weektime5, weekdate5, "weektime5");
			break;
		}
	}

	private void SetSwicht() {
		// The bitmap is decoded only to size the switches; its width and height become the size of
		// all seven switches below.
		switch_on_Bkg = BitmapFactory.decodeResource(getResources(), R.drawable.bkg_switch);

		// One LayoutParams object is shared by every switch on the screen.
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(switch_on_Bkg.getWidth(), switch_on_Bkg.getHeight());

		slipswitch_MSL1 = (MySlipSwitch) findViewById(R.id.parameter_electricity_oneSwitch1);

		// Each switch starts from its stored flag, false when nothing has been saved.
		Boolean sw4 = switchsf.getBoolean("sw4", false);
		if (sw4 == false) {
			slipswitch_MSL1.setSwitchState(false);
		} else {
			slipswitch_MSL1.setSwitchState(true);
		}

		slipswitch_MSL1.setLayoutParams(layoutParams);

		slipswitch_MSL1.setImageResource(R.drawable.bkg_switch, R.drawable.bkg_switch, R.drawable.btn_slip);

		slipswitch_MSL1.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				// On the switch-on path this editor stays empty, so the commit at the end stores
				// nothing; the values are written through editort instead.
				Editor editor = switchsf.edit();
				if (isSwitchOn) {

					// Switching on requires a live connection: the device address is saved with
					// sw4 so the reminder is tied to the current device.
					if (ServiceManager.isBluetoothConnection) {
						Editor editort = switchsf.edit();
						editort.putString("address", bs.GetDevice().getAddress());
						editort.putBoolean("sw4", true);
						Toast.makeText(BraceletNoticeActivity.this, "手环来电提醒开启！", Toast.LENGTH_SHORT).show();
						editort.commit();
					} else {
						// Without a connection the switch is pushed back to off and sw4 keeps its
						// previous value.
						slipswitch_MSL1.setSwitchState(false);
						Toast.makeText(BraceletNoticeActivity.this, "请先点击右上角蓝牙图标进行连接！", Toast.LENGTH_LONG).show();
					}
				} else {
					// Switching off is stored whether or not a device is connected.
					editor.putBoolean("sw4", false);
					Toast.makeText(BraceletNoticeActivity.this, "手环来电提醒关闭！", Toast.LENGTH_SHORT).show();
				}
				editor.commit();
			}
		});

		// The SMS reminder switch follows the same rules as the call reminder, stored under sw6.
		slipswitch_MSL2 = (MySlipSwitch) findViewById(R.id.parameter_electricity_oneSwitch2);

		Boolean sw6 = switchsf.getBoolean("sw6", false);
		if (sw6 == false) {
			slipswitch_MSL2.setSwitchState(false);
		} else {
			slipswitch_MSL2.setSwitchState(true);
		}

		slipswitch_MSL2.setLayoutParams(layoutParams);

		slipswitch_MSL2.setImageResource(R.drawable.bkg_switch, R.drawable.bkg_switch, R.drawable.btn_slip);

		slipswitch_MSL2.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor editor = switchsf.edit();
				if (isSwitchOn) {

					if (ServiceManager.isBluetoothConnection) {
						Editor editors = switchsf.edit();
						editors.putString("address", bs.GetDevice().getAddress());
						editors.putBoolean("sw6", true);
						Toast.makeText(BraceletNoticeActivity.this, "手环短信提醒开启！", Toast.LENGTH_SHORT).show();
						editors.commit();
					} else {
						slipswitch_MSL2.setSwitchState(false);
						Toast.makeText(BraceletNoticeActivity.this, "请先点击右上角蓝牙图标进行连接！", Toast.LENGTH_LONG).show();
					}
				} else {
					editor.putBoolean("sw6", false);
					Toast.makeText(BraceletNoticeActivity.this, "手环短信提醒关闭！", Toast.LENGTH_SHORT).show();
				}
				editor.commit();
			}
		});

		alert1 = (MySlipSwitch) findViewById(R.id.alert1);

		Boolean isalert1 = switchsf.getBoolean("alert1", false);
		if (isalert1 == false) {
			alert1.setSwitchState(false);
		} else {
			alert1.setSwitchState(true);
		}

		alert1.setLayoutParams(layoutParams);

		alert1.setImageResource(R.drawable.bkg_switch, R.drawable.bkg_switch, R.drawable.btn_slip);

		// Each alarm listener sets alertnum and alertopen before calling OpenOrCloseAlert, which
		// reads both fields instead of taking them as parameters. The listener stores the new state
		// only while connected; otherwise OpenOrCloseAlert has flipped the switch back.
		alert1.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor editor = switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("alert1", true);
					alertnum = 1;
					alertopen = true;
					OpenOrCloseAlert(alert1);
				} else {
					editor.putBoolean("alert1", false);
					alertnum = 1;
					alertopen = false;
					OpenOrCloseAlert(alert1);
				}
				if (ServiceManager.isBluetoothConnection)
					editor.commit();
			}
		});
		alert2 = (MySlipSwitch) findViewById(R.id.alert2);

		Boolean isalert2 = switchsf.getBoolean("alert2", false);
		if (isalert2 == false) {
			alert2.setSwitchState(false);
		} else {
			alert2.setSwitchState(true);
		}

		alert2.setLayoutParams(layoutParams);

		alert2.setImageResource(R.drawable.bkg_switch, R.drawable.bkg_switch, R.drawable.btn_slip);

		alert2.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor editor = switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("alert2", true);
					alertnum = 2;
					alertopen = true;
					OpenOrCloseAlert(alert2);
				} else {
					editor.putBoolean("alert2", false);
					alertnum = 2;
					alertopen = false;
					OpenOrCloseAlert(alert2);
				}
				if (ServiceManager.isBluetoothConnection)
					editor.commit();
			}
		});

		alert3 = (MySlipSwitch) findViewById(R.id.alert3);

		Boolean isalert3 = switchsf.getBoolean("alert3", false);
		if (isalert3 == false) {
			alert3.setSwitchState(false);
		} else {
			alert3.setSwitchState(true);
		}

		alert3.setLayoutParams(layoutParams);

		alert3.setImageResource(R.drawable.bkg_switch, R.drawable.bkg_switch, R.drawable.btn_slip);

		alert3.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor editor = switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("alert3", true);
					alertnum = 3;
					alertopen = true;
					OpenOrCloseAlert(alert3);
				} else {
					editor.putBoolean("alert3", false);
					alertnum = 3;
					alertopen = false;
					OpenOrCloseAlert(alert3);
				}
				if (ServiceManager.isBluetoothConnection)
					editor.commit();
			}
		});

		alert4 = (MySlipSwitch) findViewById(R.id.alert4);

		Boolean isalert4 = switchsf.getBoolean("alert4", false);
		if (isalert4 == false) {
			alert4.setSwitchState(false);
		} else {
			alert4.setSwitchState(true);
		}

		alert4.setLayoutParams(layoutParams);

		alert4.setImageResource(R.drawable.bkg_switch, R.drawable.bkg_switch, R.drawable.btn_slip);

		alert4.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor editor = switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("alert4", true);
					alertnum = 4;
					alertopen = true;
					OpenOrCloseAlert(alert4);
				} else {
					editor.putBoolean("alert4", false);
					alertnum = 4;
					alertopen = false;
					OpenOrCloseAlert(alert4);
				}
				if (ServiceManager.isBluetoothConnection)
					editor.commit();
			}
		});

		alert5 = (MySlipSwitch) findViewById(R.id.alert5);

		Boolean isalert5 = switchsf.getBoolean("alert5", false);
		if (isalert5 == false) {
			alert5.setSwitchState(false);
		} else {
			alert5.setSwitchState(true);
		}

		alert5.setLayoutParams(layoutParams);

		alert5.setImageResource(R.drawable.bkg_switch, R.drawable.bkg_switch, R.drawable.btn_slip);

		alert5.setOnSwitchListener(new OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Editor editor = switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("alert5", true);
					alertnum = 5;
					alertopen = true;
					OpenOrCloseAlert(alert5);
				} else {
					editor.putBoolean("alert5", false);
					alertnum = 5;
					alertopen = false;
					OpenOrCloseAlert(alert5);
				}
				if (ServiceManager.isBluetoothConnection)
					editor.commit();
			}
		});
	}

	private void OpenOrCloseAlert(MySlipSwitch sw) {
		if (ServiceManager.isBluetoothConnection) {
			if (alertopen) {
				// Passing 1 makes MakeClock store alertN as true and mark the clock as enabled; 0
				// does the opposite.
				bs.SetClock(MakeClock(alertnum, 1));
			} else {
				bs.SetClock(MakeClock(alertnum, 0));
			}
		} else {
			// 未连接时把开关恢复原状
			Toast.makeText(this, "请先点击右上角蓝牙图标进行连接！", Toast.LENGTH_LONG).show();
			// Flips the switch to the opposite of its current state, undoing the user's toggle,
			// since no command could be sent.
			if (sw.getSwitchState()) {
				sw.setSwitchState(false);
			} else {
				sw.setSwitchState(true);
			}

		}

	}

	// 制造手环闹钟
	protected ClocKDate MakeClock(int num, int open) {
		// Stores the slot's on/off flag first, then reads back its saved time and weekday list. If
		// either is empty, the ClocKDate is returned as constructed, with none of the fields below
		// filled in.
		ClocKDate clock = new ClocKDate();
		Editor editor = switchsf.edit();
		if (open == 1) {
			editor.putBoolean("alert" + num, true);
		} else {
			editor.putBoolean("alert" + num, false);
		}
		editor.commit();

		String time = switchsf.getString("weektime" + num, "");
		String weekd = switchsf.getString("weekint" + num, "");

		if (weekd.equals("") || time.equals("")) {
			return clock;
		} else {
			// Slots are numbered 1 to 5 on screen but 0 to 4 on the device, so slot 3 becomes
			// number 2.
			clock.number = num - 1;
			clock.type = open;
			// The time is saved as "HH:mm" by the dialog, so "07:30" gives hour 7 and minute 30.
			clock.hour = Integer.parseInt((time.split(":"))[0]);
			clock.minute = Integer.parseInt((time.split(":"))[1]);
			// All seven days are cleared first, so only the days in weekintN end up set.
			clock.weeks[0] = 0;
			clock.weeks[1] = 0;
			clock.weeks[2] = 0;
			clock.weeks[3] = 0;
			clock.weeks[4] = 0;
			clock.weeks[5] = 0;
			clock.weeks[6] = 0;

			// weekintN holds day indices with 0 for Sunday; "1,3,0" sets weeks[1], weeks[3] and
			// weeks[0] to 1. A trailing comma, as in "1,3,", adds nothing because split drops
			// trailing empty strings.
			String[] dates = weekd.split(",");
			for (String weekValue : dates) {
				int x = Integer.parseInt(weekValue);
				clock.weeks[x] = 1;
			}
		}
		return clock;
	}

	private void showAlertDialog(final TextView time, final TextView date, final String weektime) {
		// 加载布局

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A fresh view, picker and checkboxes are made each time, and the fields tp and cb1..cb7
		// are overwritten so the confirm handler reads this dialog's widgets.
		View view = inflater.inflate(R.layout.alertwithalert, null);
		tp = (TimePicker) view.findViewById(R.id.timePicker);
		tp.setIs24HourView(true);
		// The picker starts at the slot's saved time, if any, so changing only the days keeps it.
		String saved = switchsf.getString(weektime, "");
		if (!saved.equals("")) {
			tp.setCurrentHour(Integer.parseInt(saved.split(":")[0]));
			tp.setCurrentMinute(Integer.parseInt(saved.split(":")[1]));
		}

		// Checkbox states come from the slot's weekint string, for example "weekint2" for slot 2.
		String ischeck = switchsf.getString(weektime.replace("weektime", "weekint"), "");
		cb1 = (CheckBox) view.findViewById(R.id.week1);
		// A plain contains check works because every stored day index is a single digit from 0 to
		// 6.
		if (ischeck.contains("1")) {
			cb1.setChecked(true);
		}
		cb2 = (CheckBox) view.findViewById(R.id.week2);
		if (ischeck.contains("2")) {
			cb2.setChecked(true);
		}
		cb3 = (CheckBox) view.findViewById(R.id.week3);
		if (ischeck.contains("3")) {
			cb3.setChecked(true);
		}
		cb4 = (CheckBox) view.findViewById(R.id.week4);
		if (ischeck.contains("4")) {
			cb4.setChecked(true);
		}
		cb5 = (CheckBox) view.findViewById(R.id.week5);
		if (ischeck.contains("5")) {
			cb5.setChecked(true);
		}
		cb6 = (CheckBox) view.findViewById(R.id.week6);
		if (ischeck.contains("6")) {
			cb6.setChecked(true);
		}
		cb7 = (CheckBox) view.findViewById(R.id.week7);
		// The seventh box is Sunday, stored as 0 rather than 7.
		if (ischeck.contains("0")) {
			cb7.setChecked(true);
		}

		new AlertDialog.Builder(this).setTitle("闹钟设置").setView(view).setCancelable(false)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Both parts are padded to two digits, so 7:05 becomes "07:05", the form
						// MakeClock later splits on ":".
						String timeText = new DecimalFormat("00").format(tp.getCurrentHour()) + ":"
								+ new DecimalFormat("00").format(tp.getCurrentMinute());
						time.setText(timeText);
						String weekstr = "";
						String weekint = "";
						if (cb1.isChecked()) {
							weekstr += "周一  ";
							weekint += "1,";
						}
						if (cb2.isChecked()) {
							weekstr += "周二  ";
							weekint += "2,";
						}
						if (cb3.isChecked()) {
							weekstr += "周三  ";
							weekint += "3,";
						}
						if (cb4.isChecked()) {
							weekstr += "周四  ";
							weekint += "4,";
						}
						if (cb5.isChecked()) {
							weekstr += "周五  ";
							weekint += "5,";
						}
						if (cb6.isChecked()) {
							weekstr += "周六  ";
							weekint += "6,";
						}
						// Sunday is appended last and with no comma, so a full week gives
						// "1,2,3,4,5,6,0"; with no day checked, weekint is empty.
						if (cb7.isChecked()) {
							weekstr += "周日  ";
							weekint += "0";
						}
						date.setText(weekstr);

						// Saving only updates preferences and labels; nothing is sent to the
						// device until the slot's switch is toggled.
						Editor editor = switchsf.edit();
						editor.putString(weektime, timeText);
						editor.putString(weektime.replace("weektime", "weekdate"), weekstr);
						editor.putString(weektime.replace("weektime", "weekint"), weekint);
						editor.commit();

					}
				}).show();
	}

	// ============================（执行回调）==================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// 从设备选择界面返回
			if (resultCode == Activity.RESULT_OK) {
				// A successful pick switches the call reminder on, on screen and in the stored sw4
				// with the device address.
				slipswitch_MSL1.setSwitchState(true);
				// The service handle is fetched again because onCreate set it only when a
				// connection already existed.
				bs = rbxt.getBleService(); // 获得服务对象
				bs.SetHandler(mHandler);
				// Connects to the device the service reports, then stores that address with sw4
				// set to true to match the switch above.
				bs.BleConnect(bs.GetDevice().getAddress()); // 连接蓝牙设备
				switchsf.edit().putString("address", bs.GetDevice().getAddress()).putBoolean("sw4", true).commit();
			}
			break;
		case REQUEST_ENABLE_BT:
			// 当请求打开蓝牙返回时执行
			if (resultCode == Activity.RESULT_OK) {
				// This result only shows a toast; no connection is started from here.
				Toast.makeText(this, "打开蓝牙设备成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "开启蓝牙设备失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 处理蓝牙服务发来的消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries connection changes in arg1 with the device in obj, what 16 carries
			// the alarm result; other codes are ignored.
			switch (msg.what) {
			case 1:// 连接状态
				switch (msg.arg1) {
				case 0: // 断开
					BluetoothDevice device = (BluetoothDevice) msg.obj;
					Toast.makeText(BraceletNoticeActivity.this, "手环已断开！", Toast.LENGTH_LONG).show();
					// The icon tracks the connection: bluetoothno after a disconnect, bluetooth
					// once connected.
					bluetoothico.setBackgroundResource(R.drawable.bluetoothno);
					break;

				case 1:// 已连接的情况
					BluetoothDevice device2 = (BluetoothDevice) msg.obj;
					Toast.makeText(BraceletNoticeActivity.this, "手环已经连接,可以进行操作了！", Toast.LENGTH_LONG).show();
					bluetoothico.setBackgroundResource(R.drawable.bluetooth);
					break;
				}
				break;
			case 16:// 闹铃设置结果

				switch (msg.arg1) {
				case 0:// 闹铃已设置
					// The toast text depends on alertopen, that is on the last alarm switch the
					// user changed on this screen.
					if (alertopen)
						Toast.makeText(BraceletNoticeActivity.this, "闹铃已开启！", Toast.LENGTH_LONG).show();
					else
						Toast.makeText(BraceletNoticeActivity.this, "闹铃已关闭！", Toast.LENGTH_LONG).show();
					break;
				case 1:// 闹铃已关闭
					Toast.makeText(BraceletNoticeActivity.this, "闹铃已关闭！", Toast.LENGTH_LONG).show();
					break;
				}
				break;
			}
		};
	};

}
