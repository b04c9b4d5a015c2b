/*
 * Runs a blood sugar measurement with a Bluetooth meter. The start button opens
 * DeviceListActivity, and the address it returns reaches onActivityResult, which opens a progress
 * dialog and connects on a background thread. Status codes then arrive in onMessage, which
 * rewrites that same dialog. Code 4 carries the reading: it is saved locally under a random uid,
 * synced, shown on the 35-step bar, and the dialog is closed two seconds later. The two radio
 * buttons choose the meal label saved with the reading, and the back key clears the stored device.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.datamanager.ForDBBloodSugarManager;
import com.meltenor.datamanager.ForJsonBloodSugarManager;
import com.meltenor.model.BloodSugar;
import com.meltenor.model.Msg;
import com.meltenor.model.Temprature;

import java.text.DecimalFormat;
import java.util.UUID;

public class BloodsugarActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	TextView nametext;
	Button start;
	ImageButton backmain;
	RadioButton radio_goald;
	RadioButton radio_pedometer;
	ImageView goal_under_line;
	ImageView device_under_line;
	/**
	 * Created only in onActivityResult, so every onMessage case that touches it relies on a
	 * connection having been started first.
	 */
	ProgressDialog pd;// 提示框对象
	/**
	 * Set true on each new connection and cleared by the first code-1 message, so the prompt to
	 * insert a strip is written once per connection.
	 */
	boolean flag;// 是否需要提示插入试纸

	private ProgressBar progressbar;// 刻度计数条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodsugar);

		new GridViewScroll(this);
		nametext = (TextView) findViewById(com.yufan.urionchina.R.id.nametext);
		start = (Button) findViewById(com.yufan.urionchina.R.id.start);
		backmain = (ImageButton) findViewById(com.yufan.urionchina.R.id.backmain);
		nametext.setText(rbxt.getUser_2().getName());
		radio_goald = (RadioButton) findViewById(R.id.radio_goald);
		radio_pedometer = (RadioButton) findViewById(R.id.radio_pedometer);
		radio_goald.setOnClickListener(this);
		radio_pedometer.setOnClickListener(this);
		goal_under_line = (ImageView) findViewById(R.id.goal_under_line);
		device_under_line = (ImageView) findViewById(R.id.device_under_line);

		start.setOnClickListener(this);
		backmain.setOnClickListener(this);
		device_under_line.setVisibility(android.view.View.INVISIBLE);

		progressbar = (ProgressBar) this.findViewById(R.id.progress);
		// 总的刻度35
		progressbar.setMax(35);

	}

	@Override
	public void onMessage(Msg message) {
		super.onMessage(message);

		Temprature tp = new Temprature();
		tp.Settel(rbxt.getLogin().getTel());
		tp.Setname(rbxt.getUser_2().getName());
		switch (message.getMsg_code()) {
		case 1: {
			// 提示插入试纸(只提示一次)
			if (flag) {
				pd.setMessage("等待插入纸槽中...");
				flag = false;
			}
			break;
		}
		case 2: {
			pd.setMessage("请滴血到试纸上...");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		}
		case 3: {
			pd.setMessage("倒计时:" + message.GetMsg());
			break;
		}
		case 4: {
			BloodSugar bs = new BloodSugar();
			String eat = "";

			// If neither radio button is checked, the reading is shown and saved with an empty
			// meal label.
			if (radio_goald.isChecked()) {
				eat = "餐前";
			} else if (radio_pedometer.isChecked()) {
				eat = "餐后";
			}

			// With "#.0" a reading of 5.46 is shown as 5.5, and 0.5 is shown as .5 because the
			// pattern has no required integer digit.
			DecimalFormat oneDecimal = new DecimalFormat("#.0");
			pd.setMessage("测量" + eat + "血糖："
					+oneDecimal.format( Double.parseDouble(message.GetMsg()) ));
			bs.Seteatpreorlast(eat);
			bs.Setname(rbxt.getUser_2().getName());
			bs.Settel(rbxt.getLogin().getTel());
			bs.Setsugarvalue(Float.parseFloat(message.GetMsg()));
			// The same random uid keys the database row and the sync call, which ties the upload
			// to this one reading.
			String uid = UUID.randomUUID().toString();
			bs.Setuid(uid);
			new ForDBBloodSugarManager(this).BloodSugarInsert(bs);
			ForJsonBloodSugarManager.SynDataByName(this, rbxt, uid);

			// The "#" pattern rounds half-even, so "5.46" becomes "5" and "6.5" becomes "6". The
			// result is a plain integer string that Integer.parseInt accepts.
			DecimalFormat wholeNumber = new DecimalFormat("#");
			String progressText = wholeNumber.format(Double.parseDouble(message.GetMsg()));
			progressbar.setProgress(Integer.parseInt(progressText));
			// The reading stays on the dialog for two seconds; the dismiss is posted, so the UI
			// thread keeps drawing meanwhile.
			progressbar.postDelayed(new Runnable() {
				public void run() {
					pd.dismiss();
				}
			}, 2000);

			break;
		}
		case 100: {
			if (pd.isShowing())
				pd.dismiss();
			Toast.makeText(BloodsugarActivity.this,
					"蓝牙连接已断开！", Toast.LENGTH_SHORT).show();
			break;
		}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 蓝牙设置界面返回值
		case 1:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				final String addr = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);

				// Each returned device gets a new dialog, and the onMessage cases below write to
				// this one.
				pd = new ProgressDialog(this);

				pd.setCanceledOnTouchOutside(false);// 不能通过点击屏幕外消失
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("连接中...");
				pd.show();
				// Re-arms the one-time strip prompt for this connection.
				flag = true;// 连接后提示插入试纸
				// 开线程
				new Thread() {
					// The connect runs off the UI thread so the spinner keeps drawing.
					public void run() {
						try {
							// Get the BLuetoothDevice object
							BluetoothDevice device = mBluetoothAdapter
									.getRemoteDevice(addr);
							// 全局变量保存设备地址
							rbxt.setAddress(addr);
							// Attempt to connect to the device
							rbxt.getService().setDevice(device);
							rbxt.getService().connect(rbxt);
							// Any service state other than 2 after connect closes the spinner. A
							// thrown exception closes it as well.
							if (rbxt.getService().mState != 2) {
								// 关闭对象
								pd.dismiss();

							}
						} catch (Exception e) {
							// 关闭对象
							pd.dismiss();
						}
					}
				}.start();

			}
			break;
		case 2:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a session
				rbxt.setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.backmain: {
			Intent gocatalog = new Intent(BloodsugarActivity.this,
					MainViewPagerActivity.class);
			Bundle b = new Bundle();
			// The "1" extra is passed to MainViewPagerActivity, and this screen finishes so it is
			// not left on the back stack.
			b.putString("viewpager", "1");
			gocatalog.putExtras(b);
			startActivity(gocatalog);
			this.finish();
			break;
		}
		case R.id.start: {
			Intent con = new Intent(BloodsugarActivity.this,
					DeviceListActivity.class);
			// Request code 1 is the one onActivityResult treats as a device choice.
			startActivityForResult(con, 1);
			break;
		}
		case R.id.radio_goald: {
			device_under_line.setVisibility(android.view.View.INVISIBLE);
			goal_under_line.setVisibility(android.view.View.VISIBLE);
			break;
		}
		case R.id.radio_pedometer: {
			goal_under_line.setVisibility(android.view.View.INVISIBLE);
			device_under_line.setVisibility(android.view.View.VISIBLE);
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mBluetoothAdapter != null) {
				// 断开连接
				rbxt.getService().setDevice(null);
				rbxt.setAddress("");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
