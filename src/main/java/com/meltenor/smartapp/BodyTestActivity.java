/*
 * Runs one body-composition measurement on a Bluetooth scale and shows the result. A click on
 * start clears the readings and connects on a worker thread. If no address is stored, it opens
 * DeviceListActivity, and onActivityResult connects to the device chosen there. Scale events then
 * reach onMessage: failure codes reset the start button, an event without records sends the user's
 * height, age and sex to the scale, and the first event with records is saved to the bodyfat
 * table, synced and drawn on the dials. The back key clears the stored device and address.
 */
package com.meltenor.smartapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.datamanager.ForJsonBodyInfoManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.Msg;
import com.meltenor.model.Records;
import com.meltenor.model.User;
import com.meltenor.service.BlutoothHelper;
import com.meltenor.until.SysApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class BodyTestActivity extends BaseActivity implements View.OnClickListener {

	// Start is given a connecting background while a test runs and a retest background whenever a
	// run ends or fails.
	private Button start, del;
	private LinearLayout tpan, kedu;
	private TextView tizhong, guge, zhifang, jirou, shuifen, neizhang, BMR,
			BMI, nametext, state;
	private ArrayAdapter<String> adapter;
	private List<String> list = new ArrayList<String>();
	TextView rounum, zhinum, BMInum, bornnum, BMRnum, shuinum, neinnum,
			weinum;
	int i = 0, lu = 0;
	private static final String TAG = "Activity2";
	private ImageButton user, data, home, test, backmain;
	private boolean flag = true;
	private ImageView bluetooth, main, image;
	
	private ViewPager viewPager = null;
	private int ScaleTimes = 1;
	private int ScaleAngle = 1;
	String gname;
	String nametwo, str;
	Bitmap bmp;
	int heightOrig, widthOrig;
	ArrayList<View> viewList;
	// Lets only the first result after each start click be saved and shown. onMessage clears it
	// and the start click sets it again.
	boolean isonce = true;
	
	// Shared by the connect threads, onMessage and onActivityResult. Each new connect or measuring
	// phase replaces it with a new dialog.
	ProgressDialog pd;
	
	private DBOpenHelper dbOpenHelper;
	SQLiteDatabase db;
	 // Login of the app user. Its tel is stored with each saved row and decides whether a user
	 // must be picked first.
	 Login luser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test);
		SysApplication.getInstance().addActivity(this);
		dbOpenHelper = new DBOpenHelper(this);
		this.luser=((RbxtApp) getApplicationContext()).getLogin();
		start = (Button) findViewById(R.id.start);
		tpan = (LinearLayout) findViewById(R.id.tpan);
		kedu = (LinearLayout) findViewById(R.id.kedu);
		tizhong = (TextView) findViewById(R.id.tizhong);
		guge = (TextView) findViewById(R.id.guge);
		zhifang = (TextView) findViewById(R.id.zhifang);
		jirou = (TextView) findViewById(R.id.jirou);
		shuifen = (TextView) findViewById(R.id.shuifen);
		neizhang = (TextView) findViewById(R.id.neizhang);
		BMR = (TextView) findViewById(R.id.BMR);
		BMI = (TextView) findViewById(R.id.BMI);
		nametext = (TextView) findViewById(R.id.nametext);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with "gname". Without a bundle, getString would
		// throw here.
		gname = bundle.getString("gname");
		nametext.setText(gname);
		start.setOnClickListener(this);
		list.add("访客");
		i++;
		image = (ImageView) findViewById(R.id.image);
		
		new GridViewScroll(this);
		backmain=(ImageButton)findViewById(R.id.backmain);
		backmain.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backmain:
			Intent gocatalog = new Intent(BodyTestActivity.this,
					MainViewPagerActivity.class);
			Bundle b=new Bundle();
			b.putString("viewpager", "1");
			b.putString("gname", gname);
			gocatalog.putExtras(b);
			startActivity(gocatalog);
			break;		
		case R.id.start:
			isonce=true;
			tizhong.setText("0.0");
			guge.setText("0.0");
			zhifang.setText("0.0");
			jirou.setText("0.0");
			shuifen.setText("0.0");
			neizhang.setText("0.0");
			BMR.setText("0.0");
			BMI.setText("0.0");
			
			// A logged-in non-guest user must first pick a named user. Only a guest login may
			// measure under the guest label.
			if (!this.luser.getTel().equals("访客") && nametext.getText().equals("访客")) {
				Toast.makeText(this, "请选择用户！", Toast.LENGTH_SHORT).show();	
			}
			else{		
				start.setBackgroundResource(R.drawable.test_connecting_btn);
				pd = new ProgressDialog(this);
				pd.setCancelable(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("请站立到体脂秤上，连接中...");
				pd.show();

				// Connects off the UI thread because of the 3-second sleeps. Both branches wait
				// before connect. The first one also hands the service a device built from the
				// stored address when it has none.
				new Thread() {
					public void run() {
						try {
					           BluetoothDevice bd = rbxt.getService().getDevice(); 				 
				            String address = rbxt.getAddress();
				            if(address !="" && address != null){
								if (bd==null) { 
									BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
									rbxt.getService().setDevice(device);    	  
									try {
								        Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
								    }
									rbxt.getService().connect(rbxt);        
								} else {						
									try {
										Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}				         
									rbxt.getService().connect(rbxt);
								}
				            }else{
				    			// With no stored address, the user picks a scale. Request code 1
				    			// brings the choice back to onActivityResult.
				    			Intent con = new Intent(BodyTestActivity.this, DeviceListActivity.class);
				    			startActivityForResult(con, 1);				            	
				            }			           
				           pd.dismiss();
			
						} catch (Exception e) {
							pd.dismiss();
						}
					}
				}.start();
			}
			break;
		
		
		}
	}
	
	@Override
	public void onMessage(Msg message) {
		super.onMessage(message);
		
		if(message.getReStart() == 1){
			Toast.makeText(this, "配对设备失败!", Toast.LENGTH_SHORT).show();
			start.setBackgroundResource(R.drawable.retest_start_btn);
			start.setEnabled(true);
			message.setReStart(0);	
			if(pd != null){
				pd.dismiss();
			}
		}else if(message.getReStart() == 2){
			if(pd != null){
				pd.dismiss();
			}		
		
			Toast.makeText(this, "测量出错，请检查您的身高与年龄是否正确，重新测量！", Toast.LENGTH_LONG).show();
			start.setBackgroundResource(R.drawable.retest_start_btn);
			start.setEnabled(true);
		}else if(message.getReStart() == 3){
			if(pd != null){
				pd.dismiss();
			}
			Toast.makeText(this, "发送数据失败,请重新连接！", Toast.LENGTH_SHORT).show();
			start.setBackgroundResource(R.drawable.retest_start_btn);
			start.setEnabled(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				start.setBackgroundResource(R.drawable.retest_start_btn);				
			}
		});
		}else if(message.getRecords()==null){
			if(pd != null){
				pd.dismiss();
			}
			// 提交测量状态
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("测量中...");
			pd.show();		
			// The scale is only sent a profile when height is at least 100 and age at least 10. If
			// both checks fail, both toasts are shown. Sex is sent as "1" for 男 (male) and "0"
			// otherwise.
			User user_2 = ((RbxtApp) getApplication()).getUser_2();
			if(user_2.getHeight()<100){
				pd.dismiss();
				Toast.makeText(this, "体脂秤测量身高不能小于1米！", Toast.LENGTH_LONG).show();
				start.setBackgroundResource(R.drawable.retest_start_btn);
				start.setEnabled(true);
			}
			if(user_2.getAge()<10){
				pd.dismiss();
				Toast.makeText(this, "体脂秤测量年龄不能小于10岁", Toast.LENGTH_LONG).show();
				start.setBackgroundResource(R.drawable.retest_start_btn);
				start.setEnabled(true);
			}
			if(user_2.getHeight()>=100 && user_2.getAge()>=10){
				BlutoothHelper.sendDataToDevice(user_2.getHeight(), user_2.getAge(),
					 (user_2.getSex().equals("男"))?"1":"0","0", "01", rbxt);
			}	
			
		}
		else{
			// The scale may report a result more than once. The flag keeps a single run from
			// inserting duplicate rows.
			if(isonce){
				isonce=false;
				pd.dismiss();
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date=sdf.format(new Date());
				Records record = message.getRecords();
				RotationBack(record.getRweight());
				RotationBackColor(record.getRbmi(),record.getRweight());
				Log.e("============", record.toString());											
				// "##0.0" rounds to one decimal, for example 72.46 becomes "72.5". The same text
				// goes to the database and the screen.
				DecimalFormat df = new DecimalFormat("##0.0");
				SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
				String uid=UUID.randomUUID().toString();
				String name=nametext.getText().toString();
				String tel=String.valueOf(luser.getTel());
				// Inserts eight rows in one statement, one per measured item. All rows share name,
				// tel, date and uid, so the uid ties them into one measurement. The parameter
				// array must keep five values per row in the same order as the selects.
				db.execSQL("insert into bodyfat(name,tel,items,itemvalue,intime,id) "
						+ "select  ?,?,'测体重',?,?,?"
						+ " union all "+ "select  ?,?,'测脂肪',?,?,?"
						+ " union all "+ "select  ?,?,'测骨骼',?,?,?"
						+ " union all "+ "select  ?,?,'测肌肉',?,?,?"
						+ " union all "+ "select  ?,?,'测水分',?,?,?"
						+ " union all "+ "select  ?,?,'测内脏脂肪',?,?,?"
						+ " union all "+ "select  ?,?,'测BMR',?,?,?"
						+ " union all "+ "select  ?,?,'测BMI',?,?,?"+" ",
						new Object[] {
								name, tel, df.format(record.getRweight()), date, uid,
								name, tel, df.format(record.getRbodyfat()), date, uid,
								name, tel, df.format(record.getRbone()), date, uid,
								name, tel, df.format(record.getRmuscle()), date, uid,
								name, tel, df.format(record.getRbodywater()), date, uid,
								name, tel, df.format(record.getRvisceralfat()), date, uid,
								name, tel, df.format(record.getRbmr()), date, uid,
								name, tel, df.format(record.getRbmi()), date, uid });
				// Syncs the rows just written, looked up by the shared uid.
				ForJsonBodyInfoManager.SynDataByName(BodyTestActivity.this,rbxt,uid);
				db.close();				
				tizhong.setText(df.format(record.getRweight()));
				guge.setText(df.format(record.getRbone()));
				zhifang.setText(df.format(record.getRbodyfat()));
				jirou.setText(df.format(record.getRmuscle()));
				shuifen.setText(df.format(record.getRbodywater()));
				neizhang.setText(df.format(record.getRvisceralfat()));
				BMR.setText(df.format(record.getRbmr()));
				BMI.setText(df.format(record.getRbmi()));
				start.setBackgroundResource(R.drawable.retest_start_btn);
				start.setEnabled(true);	
				// Tells the scale the session is done once the reading is stored and shown.
				BlutoothHelper.sendClose2Device(rbxt);
			}		
		}
	}
	// Maps weight onto a full circle at 150 kg, so 75 kg gives 360 * 75 / 150 = 180 degrees. Zero
	// duration with fill-after makes the pointer jump to that angle and stay there. The nozhuan
	// view gets the opposite angle.
	public void RotationBack(float weight) {
		float angle=(float)360*(weight/150);
		RotateAnimation rAnimation = new RotateAnimation(0, angle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rAnimation.setDuration(0);
		rAnimation.setRepeatCount(0);
		rAnimation.setFillAfter(true);
		rAnimation.setInterpolator(new LinearInterpolator());
		this.findViewById(R.id.pointto).startAnimation(rAnimation);
		angle=-angle;
		RotateAnimation rAnimations = new RotateAnimation(0, angle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);	
		rAnimations.setDuration(0);
		rAnimations.setRepeatCount(0);
		rAnimations.setFillAfter(true);
		rAnimations.setInterpolator(new LinearInterpolator());
		(this.findViewById(R.id.nozhuan)).startAnimation(rAnimations);

	}
	// Turns the tpan dial by how far the weight lies from a weight band tied to BMI, at 2.4
	// degrees per kg (360/150). For example, BMI 22 and weight 65 kg give a band point of 40 + 32
	// * 3.5 / 5.4 ≈ 60.7. That is (65 - 60.7) * 2.4 ≈ 10.2 degrees. kedu gets the opposite angle.
	public void RotationBackColor(float bmi, float weight) {				
		float angle=0;

		if (bmi < 18.5) {
			angle = (float) (((weight - 40 * (bmi / 18.5)) / 150) * 360);

		} else if (bmi >= 18.5 && bmi <= 23.9) {
			angle = (float) (((weight - (40 + 32 * ((bmi - 18.5) / 5.4))) / 150) * 360);
		} else if (bmi >= 24 && bmi < 28) {
			angle = (float) (((weight - (72 + 13 * ((bmi - 24) / 4))) / 150) * 360);
		} else if (bmi >= 28 && bmi < 30) {
			angle = ((weight - (85 + 10 * ((bmi - 28) / 2))) / 150) * 360;
		} else if (bmi >= 30 && weight>120) {
			angle = ((weight - 120) / 150) * 360;
		} 			
		RotateAnimation rAnimations = new RotateAnimation(0, angle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rAnimations.setDuration(0);
		rAnimations.setRepeatCount(0);
		rAnimations.setFillAfter(true);
		rAnimations.setInterpolator(new LinearInterpolator());
		findViewById(R.id.tpan).startAnimation(rAnimations);		
		angle=-angle;
		RotateAnimation rAnimation = new RotateAnimation(0, angle,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);		
		rAnimation.setDuration(0);
		rAnimation.setRepeatCount(0);
		rAnimation.setFillAfter(true);
		rAnimation.setInterpolator(new LinearInterpolator());
		findViewById(R.id.kedu).startAnimation(rAnimation);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The address picked in DeviceListActivity is stored before the connect. The next
			// start click then connects to it without asking again.
			if (resultCode == Activity.RESULT_OK) {
				final String addr = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);

				pd = new ProgressDialog(this);
				pd.setCancelable(false);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("请站立到体脂秤上，连接中...");
				pd.show();

				// Repeats the start-click connect for the chosen address: set the device, wait 3
				// seconds, then connect.
				new Thread() {
					public void run() {
						try {
							BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addr);
							rbxt.setAddress(addr);											
							rbxt.getService().setDevice(device);          
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							rbxt.getService().connect(rbxt);				
							pd.dismiss();
						} catch (Exception e) {
							pd.dismiss();
						}
					}
				}.start();
			}

			// Result code 20 from the device list only resets the start button.
			if (20 == resultCode) {
				start.setBackgroundResource(R.drawable.retest_start_btn);
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// Request 2 calls setupChat only when the result is OK. Any other result shows a
				// Bluetooth-unavailable toast.
				rbxt.setupChat();
			} else {
				Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		// 选择用户后返回的用户名
		case (100):

			// Only result code 20 carries a chosen user, whose "bname" replaces the shown name.
			// Saved rows use that name.
			if (20 == resultCode) {
				start.setBackgroundResource(R.drawable.retest_start_btn);
				
				Bundle bnames = data.getExtras();
				String bname = bnames.getString("bname");
				this.nametext.setText(bname);
			}
			break;
		}
	}

	// 捕获点击手机返回键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the device and address are cleared, so the next start goes through device
		// selection again. The key is still passed on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mBluetoothAdapter != null) {
			rbxt.getService().setDevice(null);
			rbxt.setAddress("");
		}

		return super.onKeyDown(keyCode, event);
	}
	

}
