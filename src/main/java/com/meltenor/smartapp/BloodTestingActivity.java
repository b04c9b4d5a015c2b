/*
 * A live measurement screen. A Timer ticks every 250 ms, and a main-thread Handler turns each tick
 * into a heart image swap. onReceive moves the progress bar and the pressure text for 0xFB beans.
 * For a 0xFC bean it passes the three results and the user name to BloodTestedActivity exactly
 * once, then stops the timer and closes. onError shows a dialog for a fixed set of meter error
 * codes, and both the dialogs and the stop button leave through BackTest.
 */
package com.meltenor.smartapp;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Data;
import com.meltenor.model.IBean;
import com.meltenor.model.Pressure;
import com.meltenor.until.SysApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @类描述：测试的页面
 */
public class BloodTestingActivity extends BaseActivity {
	private ProgressBar progressbar;
	private TextView sdp,state,jd;
	private ImageButton stop, data,test, home;
	private ImageView main_imageview,bluetooth;
	private Button user;
	private String ggname;
	private boolean xh = true;
	private DBOpenHelper dbOpenHelper;
	private int i = 0;
	Timer timer = new Timer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_testing);
		
		SysApplication.getInstance().addActivity(this);
		Application app = getApplication();
    	// rbxt is rebound to the Application only when it is an RbxtApp; otherwise the value
    	// inherited from BaseActivity is kept.
    	if(app instanceof RbxtApp){
    		rbxt = (RbxtApp)app;
    	}
		//工具栏
		stop = (ImageButton) findViewById(R.id.stop);
		jd = (TextView) findViewById(R.id.sd);
		// 获取传递过来的用户名
		Intent intents = getIntent();
		Bundle bundle = intents.getExtras();
		// The name comes from BloodTestActivity's "gname" extra. It is shown on the user button
		// and later forwarded as "name".
		ggname = bundle.getString("gname");
		user = (Button) findViewById(R.id.user);
		user.setText(ggname);
		// 下方进度条
		progressbar = (ProgressBar) findViewById(R.id.progress);
		// The bar uses raw pressure values as progress, so anything above 300 simply shows as a
		// full bar.
		progressbar.setMax(300);
		
		stop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BackTest();
					}
				});
		initView();
	}
//心的变化
	public void initView(){
		main_imageview =(ImageView) findViewById(R.id.heart);
		// Starts at once and repeats every 250 ms on the timer's own thread. That is why view work
		// is posted to handler rather than done here.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				i = i + 1;
				Message mesasge = new Message();
				mesasge.what = i;// 第几张图片动态
				handler.sendMessage(mesasge);
			}
		}, 0, 250);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The handler reads the field i, not msg.what. Trace: i=1 shows heart2, i=2 shows
			// heart, and i=3 resets to 0 with no image change, so the pattern repeats every three
			// ticks (750 ms).
			if(i>2){
				i=0;
			}else{
				switch (i) {
					case 1:
						main_imageview.setImageResource(R.drawable.heart2);
						break;
					case 2:
						main_imageview.setImageResource(R.drawable.heart);
						break;
				}
				// Redraws the pressure text on every image tick.
				jd.invalidate();
			}
			super.handleMessage(msg);
		}
	};
	
	private boolean flag = true;
	
	@Override
	public void onReceive(IBean bean) {
		super.onReceive(bean);
		// The header type decides the bean's real class: 0xFB is cast to Pressure and 0xFC to
		// Data.
		switch(bean.getHead().getType()){
		
		case 0xFB://实时压力
			//刷新
			progressbar.setProgress(((Pressure)bean).getPressure());
			jd.setText(((Pressure)bean).getPressureHL()+"");
			break;
			
		case 0xFC://最终结果
			// flag makes a repeated final-result bean do nothing once the result screen has been
			// started.
			if(flag){
				Data data = (Data)bean;
				ContentValues contentvalues = new ContentValues();
				int sys = data.getSys();
				int dia = data.getDia();
				int pul = data.getPul();
				 
				Intent intent = new Intent(BloodTestingActivity.this,BloodTestedActivity.class);
		        Bundle bundle = new Bundle();  
		        bundle.putString("name",ggname);
		        bundle.putInt("sys",sys);
		        bundle.putInt("dia",dia);
		        bundle.putInt("pul",pul);
				intent.putExtras(bundle);
				startActivity(intent);
				// Stops the heart animation before finishing. Timer.cancel may be called again
				// later without effect, for example in onDestroy.
				timer.cancel();
				finish();
				flag = false;
			}
			break;
		default :
			break;
		}
	}
	
	@Override
	public void onError(com.meltenor.model.Error error) {
		super.onError(error);
		if(error.getHead() != null){
			// Codes 1, 2, 3, 5 and 12 share a message asking the user to refit the cuff and
			// measure again. Codes 11 and 14 show their own texts. Any other code shows nothing
			// and the measurement screen stays.
			switch (error.getError()) {
				case 1:
					new AlertDialog.Builder(this).setMessage("测量错误，请根据说明书，重新带好CUFF，保持安静，重新测量")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										BackTest();
									}
								}).show();
				
					break;
				case 2:
					new AlertDialog.Builder(this).setMessage("测量错误，请根据说明书，重新带好CUFF，保持安静，重新测量")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										BackTest();
									}
								}).show();
					break;
				case 3:
                    new AlertDialog.Builder(this).setMessage("测量错误，请根据说明书，重新带好CUFF，保持安静，重新测量")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BackTest();
                                }
                            }).show();
                    break;
				case 5:
                    new AlertDialog.Builder(this).setMessage("测量错误，请根据说明书，重新带好CUFF，保持安静，重新测量")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BackTest();
                                }
                            }).show();
                    break;
				case 11:
                    new AlertDialog.Builder(this).setMessage("电池电量低，请更换电池")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BackTest();
                                }
                            }).show();
                    break;
				case 12:
                    new AlertDialog.Builder(this).setMessage("测量错误，请根据说明书，重新带好CUFF，保持安静，重新测量")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BackTest();
                                }
                            }).show();
                    break;
				case 14:
                    new AlertDialog.Builder(this).setMessage("血压计异常 ，联系你的经销商")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    BackTest();
                                }
                            }).show();
                    break;
			}
		}else{
			// An error with no head leaves the screen only for error code 1; other codes are
			// ignored.
			if(error.getError_code() == 1){
				BackTest();
			}
		}	
	}
	@Override
	protected void onDestroy() {
		// The heart timer ends with the screen, however it is left (the system back button too).
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * The one way back used by the stop button and every error path: it reopens the start screen,
	 * stops the timer and closes this screen.
	 */
	private void BackTest(){
		Intent intent = new Intent(BloodTestingActivity.this,BloodTestActivity.class);
		startActivity(intent);
		timer.cancel();
		finish();
	}
}
