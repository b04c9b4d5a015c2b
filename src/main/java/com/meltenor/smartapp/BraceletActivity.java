/*
 * Shows a wristband's activity (steps, calories, distance, active time) and a ring progress view.
 * It drives a BLE service to copy past days into a local database or to switch step counting on
 * and off. A button press sets `status` (1 sync, 2 start, 3 exit), then either connects first (to
 * the saved device, or through the picker opened with request code 1) or sends a command at once.
 * Replies come back to mHandler, keyed by `what` and `arg1`. During a sync, a background thread
 * requests one day at a time and the handler stores each day and counts `daynum` down to 0. A
 * second thread moves the ring toward mTotalProgress, and fields such as daynum, spantime, isexit
 * and the loop flags are read and written by both threads and the main thread.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixreno.base.ServiceManager;
import com.ixreno.entity.ShowData;
import com.ixreno.tools.BleTool;
import com.yufan.urionchina.R;
import com.meltenor.control.TasksCompletedView;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.datamanager.ForDBBraceletManager;
import com.meltenor.datamanager.ForDBUserManager;
import com.meltenor.model.Bracelet;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.service.BleService;
import com.meltenor.until.SysApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

// 手环界面
public class BraceletActivity extends BaseActivity implements
		View.OnClickListener {

	ImageButton backmain;
	TextView nametext;
	TextView stepnum;
	TextView hot;
	TextView distance;
	TextView timespan;
	Button synbtn;
	Button startbtn;

	// 圆形进度条
	private TasksCompletedView mTasksView;
	// 总进度
	private int mTotalProgress;
	// 当前进度
	private int mCurrentProgress;

	// 蓝牙连接进度条
	private ProgressDialog pd;

	// 蓝牙对象
	private BluetoothAdapter mBtAdapter;
	// 蓝牙Address
	private String mDeviceAddress;
	// 蓝牙Name
	private String mDeviceName;

	// 蓝牙服务
	private BleService bs;

	// 是否是扫描状态
	private boolean isScan;
	// 存扫蓝牙设备
	private ArrayList<BluetoothDevice> devices;
	// 停止扫描延时时间
	private int stopscan = 0;
	// 开始停止按钮技术
	private boolean startorstop = true;
	// 目标步数
	private int targesteps = 0;

	// 当前操作状态：0 普通，1 同步，2 开启计步，3 退出
	private int status;

	/**
	 * When connected, true makes the next start press send command 6 (start step mode) and false
	 * makes it send 7 (stop); connect attempts and disconnects set it to false.
	 */
	private boolean intimestart = true;
	private int intimenum = 0;
	/**
	 * Days back from today for the day being synced; the record is dated getDateStr(-daynum) and
	 * counting stops after 0. synDataToDB sets it and caps it at 29, and userhandler resets it to
	 * 6.
	 */
	private int daynum = 6;
	/**
	 * Last day the sync thread requested; 30 lies outside 0..29, so the first pass of a new sync
	 * always sends a request.
	 */
	private int olddaynum = 30;
	/**
	 * Milliseconds slept since the last day request; every Sleep call adds 100, whatever thread
	 * makes it.
	 */
	private int spantime = 0;
	/**
	 * Set by the handler once day 0 is stored; the sync thread reads it to end its loop.
	 */
	private boolean isexit = false;
	/**
	 * Loop flag of the sync thread, cleared in onDestroy.
	 */
	private boolean circle = true;
	/**
	 * Loop flag of the ring thread, cleared in onDestroy.
	 */
	private boolean proflag = true;

	// 蓝牙工具类
	private BleTool tool;
	// 用户实体类
	private User luser;
	// 登陆实体类
	private Login ltel;
	// 手环实体类
	private Bracelet bra;
	// 手环数据库操作
	ForDBBraceletManager fdbm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_bracelet);

		// The phone number and user name read here are copied into every Bracelet record built
		// during a sync.
		ltel = rbxt.getLogin();
		luser = rbxt.getUser_2();

		nametext = (TextView) findViewById(R.id.nametext);
		nametext.setText(rbxt.getUser_2().getName());

		mTotalProgress = 0;
		mCurrentProgress = 0;

		fdbm = new ForDBBraceletManager(this);

		// userhandler is handed over here; its message 0 resets the sync range to 6 days.
		new GridViewScroll(this, userhandler);

		// 初始化蓝牙
		initBle();
		// 初始化主控件
		initView();
		// 初始化
		initData();

		// 开始进度条线程
		new Thread(new ProgressRunable()).start();
	}

	// 延时
	public void Sleep() {
		// Blocks the calling thread for 100 ms and adds 100 to spantime; when the handler calls
		// it, the main thread is blocked for that time.
		try {
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		spantime += 100;
	}

	// 初始化数据
	private void initData() {
		isScan = false;
		devices = new ArrayList<BluetoothDevice>();

		// The service is built with mHandler, so all BLE replies reach this screen; request code 1
		// swaps it for the shared service.
		tool = new BleTool(this);
		bs = new BleService(tool, mHandler);
	}

	// 初始化蓝牙
	private void initBle() {
		// 获得蓝牙适配器
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without an adapter only this method returns; onCreate still goes on to build the tool
		// and service.
		if (mBtAdapter == null) {
			Toast.makeText(this, "没有蓝牙服务", Toast.LENGTH_LONG).show();
			return;
		}

		// 检查蓝牙是否开启
		if (!mBtAdapter.isEnabled()) {
			Log.i("MainActivity", "onClick - BT not enabled yet");
			// 如果蓝牙没有开启请求打开
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The user's answer arrives in onActivityResult under REQUEST_ENABLE_BT.
			startActivityForResult(enableIntent, ServiceManager.REQUEST_ENABLE_BT);
		}
	}

	// 初始化主控件
	private void initView() {
		synbtn = (Button) findViewById(R.id.synbtn);
		startbtn = (Button) findViewById(R.id.startbtn);
		backmain = (ImageButton) findViewById(R.id.backmain);

		synbtn.setOnClickListener(this);
		startbtn.setOnClickListener(this);
		backmain.setOnClickListener(this);

		stepnum = (TextView) findViewById(R.id.stepnum);
		hot = (TextView) findViewById(R.id.hot);
		distance = (TextView) findViewById(R.id.distance);
		timespan = (TextView) findViewById(R.id.timespan);

		mTasksView = (TasksCompletedView) findViewById(R.id.tasks_view);
	}

	// 选择设备与启用蓝牙返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1 is the device picker opened from onClick; on OK the picked device is read from
		// the shared service, which is rebound to mHandler before connecting, and the outcome
		// arrives as what 1.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				bs = rbxt.getBleService();
				bs.SetHandler(mHandler);
				BluetoothDevice device = bs.GetDevice();
				pd = new ProgressDialog(BraceletActivity.this);
				pd.setCanceledOnTouchOutside(false); // 进度条以外区域,false:不可点,true:可点
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形
				pd.setMessage("连接中...");
				pd.show();
				bs.BleConnect(device.getAddress());
			}
			break;
		case ServiceManager.REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, "打开蓝牙设备成功！", Toast.LENGTH_SHORT).show();
				// BLE is started through the tool only if it is not already present.
				if (!tool.isHavingBle()) {
					tool.startBLE();
				}
			} else {
				// User did not enable Bluetooth or an error occurred
				Log.d("MainActivity", "BT not enabled");
				Toast.makeText(this, "开启蓝牙设备失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 得到蓝牙消息处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 connection state (arg1 1 connected, 0 lost), 2 text, 14 target steps, 10
			// one day's data, 11 goal rate, 7 stop result, 6 live data; arg1 0 is success and 1
			// failure for the data codes.
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 1:
					BluetoothDevice device = (BluetoothDevice) msg.obj;
					Toast.makeText(BraceletActivity.this, "手环已经连接",
							Toast.LENGTH_LONG).show();
					bs.SetDevice(device);
					// The connected service is stored in rbxt, and onDestroy and the picker path
					// read it back from there.
					rbxt.setBleService(bs);
					if (status == 1) {
						pd.setMessage("连接成功，同步中...");
						// The connection was opened for a sync, so the day-by-day thread starts
						// now.
						if (daynum >= 0) {
							SynDataSendOrder();
						}
					} else if (status == 2) {
						Sleep();
						pd.setMessage("链接成功，开启中...");
						// Command 6 turns step mode on; its reply is handled in case 6, which
						// finishes the start.
						bs.GetInfos(6);
					}
					break;
				case 0:
					device = (BluetoothDevice) msg.obj;
					// Status 3 means the screen is closing, so only a toast is shown; otherwise
					// the button goes back to start and any dialog is closed.
					if (status == 3) {
						Toast.makeText(BraceletActivity.this,
								device.getName().trim() + "手环已经断开",
								Toast.LENGTH_LONG).show();
					} else {
						intimestart = false;
						Drawable drawable = getResources().getDrawable(
								R.drawable.bracelet_start_ioc);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						startbtn.setCompoundDrawables(drawable, null, null,
								null);
						startbtn.setText("开始");
						Toast.makeText(BraceletActivity.this, "手环已经断开",
								Toast.LENGTH_LONG).show();
						if (pd != null) {
							pd.dismiss();
						}
					}
					break;
				}
				break;
			case 2:
				String s = (String) msg.obj;
				switch (msg.arg1) {
				case 0:
					Toast.makeText(BraceletActivity.this, s,
							Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(BraceletActivity.this, s,
							Toast.LENGTH_LONG).show();
					break;
				}
				break;
			case 14:
				switch (msg.arg1) {
				case 0:
					targesteps = (Integer) msg.obj;
					break;
				case 1:
					Toast.makeText(BraceletActivity.this, "获取目标步数失败",
							Toast.LENGTH_LONG).show();
					break;
				}
				break;
			case 10:
				switch (msg.arg1) {
				case 0:
					bra = new Bracelet();
					ShowData data = (ShowData) msg.obj;
					// Day values are divided by 1000, e.g. calories 2500 gives 2.5; activityTime
					// 135 gives hour 2 and minute 15, shown as "02:15". Only today (daynum 0) is
					// shown on screen.
					float mcalorie = data.calories / 1000f;
					float dismit = data.distance / 1000f;
					int tim = data.activityTime;
					int hour = tim / 60;
					int minute = tim % 60;
					if (daynum == 0) {
						stepnum.setText(String.valueOf(data.steps) + "步");
						hot.setText(String.valueOf(mcalorie) + "千卡");
						distance.setText(String.valueOf(dismit) + "千米");
						timespan.setText(String.format("%02d", hour) + ":"
								+ String.format("%02d", minute) + "小时");
					}
					// The record is completed in case 11 with its date and goal rate; during a
					// sync the goal rate for the same daynum is requested next.
					bra.Setcaloric(mcalorie);
					bra.Setdistance(dismit);
					bra.Settimespan(data.activityTime);
					bra.Setstepnum(data.steps);
					bra.Settel(ltel.getTel());
					bra.Setname(luser.getName());
					if (status == 1) {
						Sleep();
						bs.GetGloaByNum(daynum);
					}
					break;
				case 1:
					Toast.makeText(BraceletActivity.this, "同步失败请重新同步",
							Toast.LENGTH_LONG).show();
					break;
				}
				break;
			case 11:
				switch (msg.arg1) {
				case 0:
					ShowData sdata = (ShowData) msg.obj;
					if (status == 1) {
						// Date of the day just fetched, e.g. daynum 3 gives the date three days
						// before today as yyyy-MM-dd.
						String datestr = getDateStr(-daynum);
						bra.Setintime(datestr);
						// The stored rate is capped at 100, while the ring target below takes the
						// raw rate; the ring thread draws no more than 100.
						if (sdata.goalRate > 100) {
							bra.Setgoalrate(100);
						} else {
							bra.Setgoalrate(sdata.goalRate);
						}
						fdbm.BraceletInsert(bra, rbxt);
						// Day 0 is the last day: isexit ends the sync thread. Otherwise the
						// decrement makes daynum differ from olddaynum, so the thread requests the
						// next day.
						if (daynum == 0) {
							isexit = true;
							mTotalProgress = sdata.goalRate;
							// Clearing the field only drops the reference; the thread itself stops
							// through isexit.
							if (startSynData != null) {
								startSynData = null;
							}
							if (pd != null) {
								pd.dismiss();
							}
						} else {
							daynum--;
						}
						Toast.makeText(BraceletActivity.this,
								datestr + "同步成功！", Toast.LENGTH_LONG).show();
					} else {
						// Outside a sync the rate only sets the ring target.
						mTotalProgress = sdata.goalRate;
					}
					break;
				case 1:
					Toast.makeText(BraceletActivity.this, "获取目标达成率失败",
							Toast.LENGTH_LONG).show();
					break;
				}
				break;
			case 7:
				String ble_msg = (String) msg.obj;
				switch (msg.arg1) {
				case 0:
					Drawable drawable = getResources().getDrawable(
							R.drawable.bracelet_start_ioc);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					startbtn.setCompoundDrawables(drawable, null, null, null);
					startbtn.setText("开始");
					Toast.makeText(BraceletActivity.this, "计步模式已停止！",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(BraceletActivity.this, "计步模式停止失败！",
							Toast.LENGTH_LONG).show();
					break;
				}
				break;
			case 6:
				switch (msg.arg1) {
				case 0:
					ShowData sdata = (ShowData) msg.obj;
					stepnum.setText(String.valueOf(sdata.steps) + "步");
					// Live values are divided by 100, e.g. calories 250 gives 2.5.
					float mcalorie = sdata.calories / 100f;
					hot.setText(String.valueOf(mcalorie) + "千卡");
					float dismit = sdata.distance / 100f;
					distance.setText(String.valueOf(dismit) + "千米");
					int hour = sdata.activityTime / 60;
					int minute = sdata.activityTime % 60;
					timespan.setText(String.format("%02d", hour) + ":"
							+ String.format("%02d", minute) + "小时");
					// The first live reply after a start request completes it: status goes back to
					// 0, the button turns into stop and the dialog closes.
					if (status == 2) {
						status = 0;
						Drawable drawable = getResources().getDrawable(
								R.drawable.bracelet_stop_ioc);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						startbtn.setCompoundDrawables(drawable, null, null,
								null);
						startbtn.setText("停止");
						Toast.makeText(BraceletActivity.this, "计步模式开启成功！",
								Toast.LENGTH_LONG).show();
						if (pd != null) {
							pd.dismiss();
						}
					}
					// With no target yet, command 14 fetches it into targesteps and later live
					// replies give a percentage, e.g. 4500 of 10000 gives 45 (the cast drops
					// fractions).
					if (targesteps == 0) {
						bs.GetInfos(14);
					} else {
						if (sdata.steps != 0) {
							mTotalProgress = (int) (((float) sdata.steps / targesteps) * 100);
						} else {
							mTotalProgress = 0;
						}
					}
					break;
				case 1:
					Toast.makeText(BraceletActivity.this, "计步模式开启失败！",
							Toast.LENGTH_LONG).show();
					break;
				}
				break;
			}
		}
	};

	// 按钮事件处理
	@Override
	public void onClick(View v) {
		if (tool == null) {

			Toast.makeText(BraceletActivity.this, "请重新初始化蓝牙工具！",
					Toast.LENGTH_SHORT).show();
		} else {
			switch (v.getId()) {
			case R.id.synbtn:
				// Status is set before any connection so the connect message knows to sync;
				// synDataToDB first derives daynum from the newest stored date.
				status = 1;
				synDataToDB();
				if (!ServiceManager.isBluetoothConnection) {
					ForDBUserManager fduser = new ForDBUserManager(this);
					String device = fduser.getUserDevice();
					// No saved device means the picker opens (request 1); otherwise the saved
					// address is connected directly.
					if (device == null) {
						Intent con = new Intent(BraceletActivity.this,
								DeviceBLEActivity.class);
						startActivityForResult(con, 1);
					} else {
						pd = new ProgressDialog(BraceletActivity.this);
						pd.setCanceledOnTouchOutside(false); // 进度条以外区域,false:不可点,true:可点
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形
						pd.setMessage("连接中...");
						pd.show();
						bs.BleConnect(device);
					}
				} else {
					// A stored date after today makes daynum negative (two days ahead gives -2 + 1
					// = -1) and then no sync starts.
					if (daynum >= 0) {
						pd = new ProgressDialog(BraceletActivity.this);
						pd.setCanceledOnTouchOutside(false); // 进度条以外区域,false:不可点,true:可点
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形
						pd.setMessage("同步中...");
						pd.show();
						SynDataSendOrder();
					}
				}
				break;
			case R.id.backmain:
				// Status 3 makes the later disconnect message show only the device-named toast.
				status = 3;
				Intent gocatalog = new Intent(this, MainViewPagerActivity.class);
				Bundle b = new Bundle();
				b.putString("viewpager", "1");
				gocatalog.putExtras(b);
				startActivity(gocatalog);
				finish();
				break;
			case R.id.startbtn:
				synDataToDB();
				status = 2;
				if (!ServiceManager.isBluetoothConnection) {
					intimestart = false;
					ForDBUserManager fduser = new ForDBUserManager(this);
					if (fduser.getUserDevice() == null) {
						Intent con = new Intent(BraceletActivity.this,
								DeviceBLEActivity.class);
						startActivityForResult(con, 1);
					} else {
						pd = new ProgressDialog(BraceletActivity.this);
						pd.setCanceledOnTouchOutside(false); // 进度条以外区域,false:不可点,true:可点
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形
						pd.setMessage("连接中...");
						pd.show();
						bs.BleConnect(new ForDBUserManager(this)
								.getUserDevice().trim());
					}
				} else {
					// On a live connection the button toggles: command 6 starts step mode (reply
					// case 6), command 7 stops it (reply case 7) and sets status back to 0.
					if (intimestart) {
						bs.GetInfos(6);
						intimestart = false;
					} else {
						status = 0;
						bs.GetInfos(7);
						intimestart = true;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	Thread startSynData;

	/**
	 * Each call starts a new thread that polls: when daynum differs from olddaynum it requests
	 * that day and restarts the timer, and the handler moves daynum on after storing. The loop
	 * ends on a lost connection, on isexit, or when circle is cleared.
	 */
	public void SynDataSendOrder() {
		startSynData = new Thread() {
			public void run() {
				while (circle) {
					if (!ServiceManager.isBluetoothConnection) {
						// The toast and dialog need the main thread, so the lost connection is
						// reported through pdhanlder.
						pdhanlder.sendEmptyMessage(0);
						break;
					} else {
						if (daynum != olddaynum) {
							bs.GetDataByNum(daynum);
							olddaynum = daynum;
							spantime = 0;
						} else {
							if (isexit) {
								// olddaynum goes back to 30 so the next sync's first pass requests
								// its first day even if daynum is unchanged.
								isexit = false;
								olddaynum = 30;
								break;
							}
							Sleep();
							// spantime starts at 0 and grows by 100 per Sleep, also the Sleeps of
							// the ring thread and the handler, so it reaches 8000 within 80 sleeps
							// here and may step past it. The same day is then requested again.
							if (spantime >= 8000) {
								bs.GetDataByNum(daynum);
								spantime = 0;
							}
						}
					}
				}
			}
		};
		startSynData.start();
	}

	/**
	 * Created on the main thread, so message 0 from the sync thread shows its toast and closes the
	 * dialog there.
	 */
	private Handler pdhanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(BraceletActivity.this, "手环已经断开!",
						Toast.LENGTH_LONG).show();
				if (pd != null) {
					pd.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message 0 asks a connected service for info 1 and resets the sync range to six days back
	 * (daynum 6).
	 */
	private Handler userhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (ServiceManager.isBluetoothConnection) {
					rbxt.getBleService().GetInfos(1);
				}
				daynum = 6;
				break;
			default:
				break;
			}
		}
	};

	// 根据最新记录日期计算需要同步的天数
	public void synDataToDB() {
		// With a non-empty newest date, daynum becomes the day gap plus one, e.g. 3 days ago gives
		// 4, so that day is fetched again along with today. A gap of 0 stays 0 and only today is
		// synced. The cap of 29 keeps daynum below olddaynum's start value 30.
		ForDBBraceletManager fdbb = new ForDBBraceletManager(this);
		HashMap<String, String> map = fdbb.getNewDate();
		if (!map.get("time").equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date start = null;
			try {
				start = sdf.parse(map.get("time"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date end = new Date(System.currentTimeMillis());
			daynum = getGapCount(start, end);
			if (daynum != 0) {
				daynum = getGapCount(start, end) + 1;
			}
			if (daynum > 29) {
				daynum = 29;
			}
		}
	}

	/**
	 * @param startDate
	 * @param endDate
	 * @return 两个日期相差的天数
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		// Both dates are cut to local midnight and their difference is divided by 86,400,000 ms,
		// e.g. 23:00 two days ago to 08:00 today gives 2.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Adds the offset in days to today and formats it as yyyy-MM-dd, e.g. -3 gives three days ago;
	 * the sync passes -daynum.
	 */
	public static String getDateStr(int dayAddNum) {
		Calendar ca = Calendar.getInstance();// 得到当前Calendar对象
		ca.setTime(new Date());// 设置时间为当前时间
		ca.add(Calendar.DATE, dayAddNum);// 在原有时间的基础上加"num"天
		Date newDate = ca.getTime();// 结果
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(newDate);
	}

	@Override
	protected void onDestroy() {
		// Status 3 makes the coming disconnect message show only a toast; clearing proflag and
		// circle ends both loops at their next check.
		status = 3;
		proflag = false;
		circle = false;
		if (startSynData != null) {
			startSynData = null;
		}
		if (ServiceManager.isBluetoothConnection) {
			bs = rbxt.getBleService();
			tool.disConnectDevice(bs.GetDevice().getAddress());
		}
		super.onDestroy();
	}

	/**
	 * Every 100 ms the ring steps up by one toward mTotalProgress, e.g. 0 to 45 takes about 4.5 s.
	 * Values above 100 are not drawn, and the ring never steps down when the target drops.
	 */
	class ProgressRunable implements Runnable {
		@Override
		public void run() {
			while (proflag) {
				while (mCurrentProgress < mTotalProgress) {
					mCurrentProgress += 1;
					if (mCurrentProgress <= 100) {
						mTasksView.setProgress(mCurrentProgress);
					}
					Sleep();
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
