/*
 * Lets the logged-in user switch four reminders on or off and pick how often each fires. Each slip
 * switch's state is stored as a boolean in the "switch" preferences under "sw", "sw1", "sw2" or
 * "sw3" followed by the login's tel. Each interval is stored as an int (1, 7, 14 or 21) in the
 * "num" preferences under "press", "body", "sugar" or "temp" plus the same tel. onCreate opens
 * both preference files, then initView restores the button labels and initSwitch restores the
 * switches and wires their listeners. Button taps go through onClick to SetWeekNotice, which
 * advances the interval.
 */
package com.meltenor.smartapp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.control.MySlipSwitch;
import com.meltenor.until.SysApplication;

public class PlanNoticeActivity extends BaseActivity implements View.OnClickListener{
	private MySlipSwitch slipswitch_MSL, slipswitch_MSL1, slipswitch_MSL2,
			slipswitch_MSL3, slipswitch_MSL4, slipswitch_MSL5;
	/**
	 * Decoded only to take its width and height for the switches' layout size.
	 */
	private Bitmap switch_on_Bkg;
	public static final int REQUEST_CONNECT_DEVICE = 1;
	public static final int REQUEST_ENABLE_BT = 2;
	EditText et;
	private Button pressbtn, bodybtn, sugarbtn, temperaturbtn;
	private Button button_Btn;

	ImageView backbtn;
	EditText sms1, sms2, sms3;
	/**
	 * Both are opened in onCreate before initView and initSwitch run, because both methods read
	 * them immediately.
	 */
	SharedPreferences switchsf, numsf;
	LinearLayout truntobracelet ;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_notice);
		// 添加Activity到堆栈 
		SysApplication.getInstance().addActivity(this);  
		// Switch states and reminder intervals are kept in two separate files, "switch" and "num".
		switchsf = this.getSharedPreferences("switch", MODE_PRIVATE);
		numsf = this.getSharedPreferences("num", MODE_PRIVATE);
		initView();
		initSwitch();
		
	}

	/**
	 * Binds the four interval buttons and the back button to this activity's onClick, then sets
	 * each button's label from the stored interval.
	 */
	private void initView() {
		pressbtn = (Button) findViewById(R.id.pressbtn);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(this);
		bodybtn = (Button) findViewById(R.id.bodybtn);
		sugarbtn = (Button) findViewById(R.id.sugarbtn);
		temperaturbtn = (Button) findViewById(R.id.temperaturbtn);
		pressbtn.setOnClickListener(this);
		bodybtn.setOnClickListener(this);
		sugarbtn.setOnClickListener(this);
		temperaturbtn.setOnClickListener(this);
		//获取登陆者tel
		setBtnText("press"+rbxt.getLogin().getTel(),pressbtn);
		setBtnText("body"+rbxt.getLogin().getTel(),bodybtn);
		setBtnText("sugar"+rbxt.getLogin().getTel(),sugarbtn);
		setBtnText("temp"+rbxt.getLogin().getTel(),temperaturbtn);
		

	}
	
	/**
	 * Reads the int stored under item, defaulting to 1, so a never-set key shows the daily label.
	 * A value outside 1, 7, 14 and 21 matches no case and leaves the button's layout text
	 * unchanged.
	 */
	public void setBtnText(String item,Button btn)
	{
		switch (numsf.getInt(item, 1)) {
		case 1:
			btn.setText("每天");
			break;
		case 7:
			btn.setText("一周");
			break;
		case 14:
			btn.setText("两周");
			break;
		case 21:
			btn.setText("三周");
			break;
		}
	}

	/**
	 * Restores and wires the four switches in the same pattern: read the stored boolean (default
	 * false, so off), set the state, size and images, then attach a listener.
	 */
	private void initSwitch() {
		this.switch_on_Bkg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bkg_switch);
		// One LayoutParams instance, sized to the bkg_switch bitmap, is shared by all four
		// switches.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.switch_on_Bkg.getWidth(), this.switch_on_Bkg.getHeight());
		this.slipswitch_MSL = (MySlipSwitch) this.findViewById(R.id.parameter_electricity_oneSwitch);
		Boolean sw=switchsf.getBoolean("sw"+rbxt.getLogin().getTel(), false);
		if(!sw)
		{
			slipswitch_MSL.setSwitchState(false);
		}
		else
		{
			slipswitch_MSL.setSwitchState(true);
		}
		this.slipswitch_MSL.setLayoutParams(layoutParams); 
		this.slipswitch_MSL.setImageResource(R.drawable.bkg_switch,R.drawable.bkg_switch,R.drawable.btn_slip);
		// On each toggle, the listener writes the new state under the same key the state was read
		// from. It commits synchronously and shows an on or off toast.
		this.slipswitch_MSL.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor editor =switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("sw"+rbxt.getLogin().getTel(), true);
					Toast.makeText(PlanNoticeActivity.this, "血压提醒开启！", Toast.LENGTH_SHORT).show();
				} else {
					editor.putBoolean("sw"+rbxt.getLogin().getTel(), false);
					Toast.makeText(PlanNoticeActivity.this, "血压提醒关闭！", Toast.LENGTH_SHORT).show();
				}
				editor.commit();
			}
		});
		// The second switch uses key "sw1" plus tel.
		this.slipswitch_MSL1 = (MySlipSwitch) this.findViewById(R.id.parameter_electricity_oneSwitch0);
		Boolean sw1=switchsf.getBoolean("sw1"+rbxt.getLogin().getTel(), false);
		if(!sw1)
		{
			slipswitch_MSL1.setSwitchState(false);
		}
		else
		{
			slipswitch_MSL1.setSwitchState(true);
		}
		this.slipswitch_MSL1.setLayoutParams(layoutParams);
		this.slipswitch_MSL1.setImageResource(R.drawable.bkg_switch,R.drawable.bkg_switch,R.drawable.btn_slip);
		this.slipswitch_MSL1.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor editor =switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("sw1"+rbxt.getLogin().getTel(), true);
					Toast.makeText(PlanNoticeActivity.this, "体脂提醒开启！", Toast.LENGTH_SHORT).show();
				} else {
					editor.putBoolean("sw1"+rbxt.getLogin().getTel(), false);
					Toast.makeText(PlanNoticeActivity.this, "体脂提醒关闭！", Toast.LENGTH_SHORT).show();
				}
				editor.commit();
			}
		});
		// The third switch uses key "sw2" plus tel.
		this.slipswitch_MSL2 = (MySlipSwitch) this.findViewById(R.id.parameter_electricity_oneSwitch1);
		Boolean sw2=switchsf.getBoolean("sw2"+rbxt.getLogin().getTel(), false);
		if(!sw2)
		{
			slipswitch_MSL2.setSwitchState(false);
		}
		else
		{
			slipswitch_MSL2.setSwitchState(true);
		}
		this.slipswitch_MSL2.setLayoutParams(layoutParams);
		this.slipswitch_MSL2.setImageResource(R.drawable.bkg_switch,R.drawable.bkg_switch,R.drawable.btn_slip);
		this.slipswitch_MSL2.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor editor =switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("sw2"+rbxt.getLogin().getTel(), true);
					Toast.makeText(PlanNoticeActivity.this, "血糖提醒开启！", Toast.LENGTH_SHORT).show();
				} else {
					editor.putBoolean("sw2"+rbxt.getLogin().getTel(), false);
					Toast.makeText(PlanNoticeActivity.this, "血糖提醒关闭！", Toast.LENGTH_SHORT).show();
				}
				editor.commit();
			}
		});
		// The fourth switch uses key "sw3" plus tel.
		this.slipswitch_MSL3 = (MySlipSwitch) this.findViewById(R.id.parameter_electricity_oneSwitch2);
		Boolean sw3=switchsf.getBoolean("sw3"+rbxt.getLogin().getTel(), false);
		if(!sw3)
		{
			slipswitch_MSL3.setSwitchState(false);
		}
		else
		{
			slipswitch_MSL3.setSwitchState(true);
		}
		this.slipswitch_MSL3.setLayoutParams(layoutParams);
		this.slipswitch_MSL3.setImageResource(R.drawable.bkg_switch,R.drawable.bkg_switch,R.drawable.btn_slip);
		this.slipswitch_MSL3.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			@Override
			public void onSwitched(boolean isSwitchOn) {
				SharedPreferences.Editor editor =switchsf.edit();
				if (isSwitchOn) {
					editor.putBoolean("sw3"+rbxt.getLogin().getTel(), true);
					Toast.makeText(PlanNoticeActivity.this, "体温提醒开启！", Toast.LENGTH_SHORT).show();
				} else {
					editor.putBoolean("sw3"+rbxt.getLogin().getTel(), false);
					Toast.makeText(PlanNoticeActivity.this, "体温提醒关闭！", Toast.LENGTH_SHORT).show();
				}
				editor.commit();
			}
		});

	}


	@Override
	public void onClick(View v) {

		// Each interval button passes its own key prefix plus the tel, matching the keys
		// setBtnText read in initView.
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			break;
		case R.id.pressbtn:
			SetWeekNotice(pressbtn,"press"+rbxt.getLogin().getTel());
			break;
		case R.id.bodybtn:
			SetWeekNotice(bodybtn,"body"+rbxt.getLogin().getTel());
			break;
		case R.id.sugarbtn:
			SetWeekNotice(sugarbtn,"sugar"+rbxt.getLogin().getTel());
			break;
		case R.id.temperaturbtn:
			SetWeekNotice(temperaturbtn,"temp"+rbxt.getLogin().getTel());
			break;

		default:
			break;
		}
	}

	/**
	 * Uses the button's current label as the only state and advances it one step in the cycle 1 →
	 * 7 → 14 → 21 → 1, storing the new day count under item. For example, a label for 7 days
	 * becomes the one for 14 and stores 14. If the label matches none of the four, nothing is
	 * written and the empty edit is still committed.
	 */
	private void SetWeekNotice(Button btn,String item) {
		SharedPreferences.Editor editor =numsf.edit();
		if (btn.getText().equals("每天")) {
			btn.setText("一周");
			editor.putInt(item, 7);
		} else if (btn.getText().equals("一周")) {
			btn.setText("两周");
			editor.putInt(item, 14);
		} 
		else if (btn.getText().equals("两周")) {
			btn.setText("三周");
			editor.putInt(item, 21);
		}
		else if (btn.getText().equals("三周")) {
			btn.setText("每天");
			editor.putInt(item, 1);
		}
		editor.commit();
	}


}
