/*
 * Watches the accelerometer and, after a suspected fall, raises an alarm that can end in text
 * messages and a phone call. A start request registers a listener that computes the magnitude of
 * each sample. A sample above a threshold set by the "seek" preference, with switch "sw5" on,
 * starts a watch phase that counts low-magnitude and high-magnitude samples. If the low ones
 * clearly win, a looping sound plays and a system dialog counts down from 30 seconds. Confirming,
 * or letting the countdown end, texts up to three stored numbers and dials "telnum"; cancelling
 * only stops the sound and timer.
 */
package com.meltenor.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yufan.urionchina.R;

import java.util.Timer;
import java.util.TimerTask;

public class FallNoticeTelService extends Service {
	private SensorManager sensorMgr;
	Sensor sensor;
	/**
	 * Last accelerometer reading, overwritten on every sensor event.
	 */
	private float x, y, z;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	Context context;
	SensorEventListener lsn;
	MediaPlayer player;
	int num = 0;
	/**
	 * Set when a spike is seen with the switch on; while true, each sample is counted into yesnum
	 * or nonum.
	 */
	boolean isalert = false;
	private SharedPreferences share;
	SmsManager smsManager;
	
	/**
	 * Low-magnitude and high-magnitude sample counts for the current watch phase; both are zeroed
	 * whenever a phase ends.
	 */
	int yesnum=0 ,nonum=0;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The "switch" preferences hold every setting this service reads: seek, sw5, sms1 to sms3
		// and telnum.
		share = getSharedPreferences("switch", MODE_PRIVATE);
		context = this.getApplicationContext();
	}

	private void SetFallNotice() {
		sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		lsn = new SensorEventListener() {
			public void onSensorChanged(SensorEvent e) {
				x = e.values[SensorManager.DATA_X];
				y = e.values[SensorManager.DATA_Y];
				z = e.values[SensorManager.DATA_Z];
				
				double m =Math.sqrt( x*x+y*y+z*z);
				                
				// Read on every sample, so a changed sensitivity applies at once; it defaults to
				// 20.
				int seek = share.getInt("seek", 20);
				
				Log.e("mmmmmmmmmmmmmmm", m+"");
				
				
				// The trigger fires when dd > 0, that is m > 9.4 + seek/10. With seek 20 the limit
				// is 11.4; m = 12.4 gives (3.0)*10-20 = 10, so the spike counts.
				double dd=(m-9.4)*10-seek;
				
				if (dd > 0) {
					
					Log.e("DDDDDDDDDDDDDDDDDDD", dd+"ffffffffffffff"+seek);
					
					if (share.getBoolean("sw5", false)) {
						isalert = true;
					}
					Log.e("-------------",m+"------X轴上的重力加速度为:" + x + "," + 
							 "Y轴上的重力加速度为:" + y + ","
							 + "Z轴上的重力加速度为:" + z);
				
				}
				if(isalert){
					// Samples under 10.2 count as low-magnitude, others as high-magnitude.
					if(m<10.2){
					    yesnum++;
					}else{
					    nonum++;
					}
					// Nothing is decided until more than 200 low samples. With yesnum 201 and
					// nonum 40 the ratio is 0.199, so the alarm fires. With nonum 60 it is 0.298,
					// so counting simply goes on. If nonum reaches yesnum, the phase is dropped
					// without an alarm.
					if(yesnum>200){
						if(yesnum>nonum){
							if((double) nonum/yesnum<0.25){
								isalert=false;
								yesnum=0;
								nonum=0;
								MakeNotice();
							}
						}else {
							isalert=false;
							yesnum=0;
							nonum=0;
						}
						
					}
				}
			}

			private void MakeNotice() {
				// The sound restarts only when no player exists or it has stopped, so repeated
				// triggers do not stack sounds.
				if (player == null||!player.isPlaying()) {
					player = MediaPlayer.create(FallNoticeTelService.this,
							R.raw.warning);
					player.setLooping(true);
					player.start();
				}
				// A non-null builder means a dialog is already open. Each exit path sets it back
				// to null, so only one countdown runs at a time.
				if (builder == null) {
					showtel();
					num = 30;
					 timertel=new Timer();
					 	// Runs at once and then every second on the timer thread. It sends 30, 29
					 	// … 1 to the handler, and once num reaches 0 it takes the automatic
					 	// send-and-call path.
					 	timertel.schedule(new TimerTask() {
						@Override
						public void run() {
							if(num>0&&builder!=null){
							// Views cannot be touched from the timer thread, so the seconds left
							// travel to viewhanlder as the message's what value.
							viewhanlder.sendEmptyMessage(num);
							num--;
							}else{
								if (player.isPlaying()) {
									player.stop();
								}
								smsManager = SmsManager.getDefault();
								 if(!share.getString("sms1","").equals("")){
				                	smsManager.sendTextMessage(share.getString("sms1","").trim(), null, "【幸福e家】发送该短信的人有跌倒可能，请及时关注！",null,null);
								 }
				                if(!share.getString("sms2","").equals("")){
				                	smsManager.sendTextMessage(share.getString("sms2","").trim(), null, "【幸福e家】发送该短信的人有跌倒可能，请及时关注！",null,null);
							     }
				                if(!share.getString("sms3","").equals("")){
				                	smsManager.sendTextMessage(share.getString("sms3","").trim(), null, "【幸福e家】发送该短信的人有跌倒可能，请及时关注！",null,null);
							     }
								if (!share.getString("telnum", "").equals("")) {
									Intent intent = new Intent(
											Intent.ACTION_CALL);
									// ACTION_CALL dials without user confirmation. The new-task
									// flag is required because the activity is started from a
									// service context rather than an activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setData(Uri.parse("tel://"
											+ share.getString("telnum", "")));
									startActivity(intent);
								}
								builder=null;
								dialog.dismiss();
								timertel.cancel();
							}
						}
					},  0, 1 * 1000);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};
		sensorMgr.registerListener(lsn, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}
    TextView alertcontent;
	public void showtel() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; alertcontent is kept so the countdown handler can rewrite the
		// text each second.
		View view = mInflater.inflate(R.layout.alertwithview, null);
		alertcontent=(TextView) view.findViewById(R.id.content);
		alertcontent.setText("是否拨打紧急电话！");
		builder = new AlertDialog.Builder(this).setTitle("紧急电话").setView(view)
				.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (player.isPlaying()) {
							player.stop();
						}
						timertel.cancel();
						smsManager = SmsManager.getDefault();
		                if(!share.getString("sms1","").equals("")){
		                	smsManager.sendTextMessage(share.getString("sms1","").trim(), null, "【幸福e家】发送该短信的人有跌倒可能，请及时关注！",null,null);
						 }
		                if(!share.getString("sms2","").equals("")){
		                	smsManager.sendTextMessage(share.getString("sms2","").trim(), null, "【幸福e家】发送该短信的人有跌倒可能，请及时关注！",null,null);
					     }
		                if(!share.getString("sms3","").equals("")){
		                	smsManager.sendTextMessage(share.getString("sms3","").trim(), null, "【幸福e家】发送该短信的人有跌倒可能，请及时关注！",null,null);
					     }
						if (!share.getString("telnum", "").equals("")) {
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.parse("tel://"
									+ share.getString("telnum", "")));
							startActivity(intent);
						}
						builder=null;

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (player.isPlaying()) {
							player.stop();
						}
						builder=null;
						timertel.cancel();
					}

				});

		dialog = builder.create();

		Window dialogWindow = dialog.getWindow();
       
		// A system-alert window type lets a service show the dialog without an activity, which
		// requires the overlay permission.
		dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		
		dialog.show();
	}
	
	/**
	 * Built on the thread that creates the service, so handleMessage runs on that thread's looper
	 * and may update the TextView.
	 */
	Handler viewhanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			alertcontent.setText("是否拨打紧急电话！"+msg.what +"秒后自动拨出！");
			
		}
	};

    Timer timertel;
	@Override
	public void onStart(Intent intent, int startId) {
		// Each start request runs SetFallNotice and registers a listener.
		SetFallNotice();
	
	}

	@Override
	public void onDestroy() {
		sensorMgr.unregisterListener(lsn, sensor);
		
		
	}

}
