/*
 * Takes temperature readings from a Bluetooth thermometer for the user named in the launching
 * intent, shows each one, stores it locally and hands it to the temperature sync. The test button
 * opens a device picker, and its result (request 1) connects the app's shared service to the
 * chosen address on a worker thread. Messages from the base activity arrive in onMessage: codes 3
 * to 6 carry a reading, and the other codes report pairing, connection or disconnect states.
 * Pressing back while an adapter exists stops the service and clears the stored device and
 * address.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.datamanager.ForDBTemperatureManager;
import com.meltenor.datamanager.ForJsonTemperatureManager;
import com.meltenor.model.Msg;
import com.meltenor.model.Temprature;

import java.util.UUID;

public class TempratureActivity extends BaseActivity {
	
	private ImageButton backmain;
	private ImageView tempunit;
	TextView nametext,tempvalue;
	Button testbtn;
	ForDBTemperatureManager fdtm;
	ProgressDialog pd;
	TextView targename;
	String gname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temprature);
		new GridViewScroll(this);
		fdtm=new ForDBTemperatureManager(this);
		String fontPath = "fonts/DS-DIGI.TTF";
		
		nametext=(TextView) findViewById(R.id.nametext);
		// The launching intent must carry extras with gname; the name is shown as the title and
		// passed back when returning to the main pager.
		gname =this.getIntent().getExtras().getString("gname");
		nametext.setText(gname);
		testbtn=(Button) findViewById(R.id.testbtn);
		backmain=(ImageButton) findViewById(R.id.backmain);
		tempunit=(ImageView) findViewById(R.id.tempunit);
		// The font is loaded from assets and applied only to the value text.
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		tempvalue=(TextView) findViewById(R.id.tempvalue);
		tempvalue.setTypeface(tf);
		
		targename=(TextView) findViewById(R.id.targename);
		
		backmain.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent gocatalog = new Intent(TempratureActivity.this,
						MainViewPagerActivity.class);
				Bundle b = new Bundle();
				// The pager receives "1" and gname; finish() then removes this activity from the
				// back stack.
				b.putString("viewpager", "1");
				b.putString("gname",gname);
				gocatalog.putExtras(b);
				startActivity(gocatalog);
				finish();
			}
		});
		
		testbtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent con = new Intent(TempratureActivity.this, DeviceListActivity.class);
	            // Request code 1 sends the picked device back to onActivityResult.
	            startActivityForResult(con, 1);
			}
		});
	}
	
	@Override
	public void onMessage(Msg message){
		super.onMessage(message);
		Temprature tp=new Temprature();
		tp.Settel(rbxt.getLogin().getTel());
		tp.Setname(rbxt.getUser_2().getName());
		String uid=UUID.randomUUID().toString();
		tp.Setuid(uid);
		switch (message.getMsg_code()){
			case 1:
				Toast.makeText(this, "配对设备失败!", Toast.LENGTH_SHORT).show();
				message.setReStart(0);				
			break;
			case 2:
				// After code 2 arrives, a fixed six-byte command is written to the device through
				// the service.
				rbxt.getService().write(new byte[]{(byte)0xfe,(byte)0xfd,(byte)0xaa,(byte)0xa0,(byte)0x0d,(byte)0x0a});
				break;
			case 3:
				String value1=message.GetMsg();
				tempvalue.setText(value1);
				tempunit.setImageResource(R.drawable.tempratur_unit);
				// Float.parseFloat throws NumberFormatException on text that is not a number, and
				// in that case nothing is inserted or synced.
				tp.Settemvalue(Float.parseFloat(value1));
				tp.Setunit("C");
				// Codes 3 and 4 store itemname 0, and codes 5 and 6 store itemname 1. In each pair
				// the odd code is Celsius and the even code Fahrenheit, each with its matching
				// unit image.
				tp.Setitemname(0);
				fdtm.TempratureInsert(tp);
				ForJsonTemperatureManager.SynDataByName(this, rbxt,uid);
				break;
			case 4:
				String value2=message.GetMsg();
				tempvalue.setText(value2);
				tempunit.setImageResource(R.drawable.temprature_huashi);
				tp.Settemvalue(Float.parseFloat(value2));
				tp.Setunit("F");
				tp.Setitemname(0);
				fdtm.TempratureInsert(tp);
				ForJsonTemperatureManager.SynDataByName(this,rbxt,uid);
				break;
			case 5:
				String valuet1=message.GetMsg();
				tempvalue.setText(valuet1);
				tempunit.setImageResource(R.drawable.tempratur_unit);
				tp.Settemvalue(Float.parseFloat(valuet1));
				tp.Setunit("C");
				tp.Setitemname(1);
				fdtm.TempratureInsert(tp);
				ForJsonTemperatureManager.SynDataByName(this,rbxt,uid);
				break;
			case 6:
				String valuet2=message.GetMsg();
				tempvalue.setText(valuet2);
				tempunit.setImageResource(R.drawable.temprature_huashi);
				tp.Settemvalue(Float.parseFloat(valuet2));
				tp.Setunit("F");
				tp.Setitemname(1);
				fdtm.TempratureInsert(tp);
				ForJsonTemperatureManager.SynDataByName(this,rbxt,uid);
				break;
			case 7:
				String values=message.GetMsg();
				Toast.makeText(this, values, Toast.LENGTH_SHORT).show();
				break;
			case 8:
				// Code 8 relabels the button to say the device is connected and ready to measure.
				testbtn.setText("已连接，可以测量！");
				Toast.makeText(this, "可以开始进行测量！", Toast.LENGTH_SHORT).show();
				break;
			case 100:
				Toast.makeText(this, "蓝牙已断开！", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked address is stored on the app object and resolved to a device
                    // before the service connects to it.
                    final String addr= data.getExtras()
                                           .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    pd = new ProgressDialog(this);
        			pd.setCanceledOnTouchOutside(false);
        			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        			pd.setMessage("连接中...");
        			pd.show();
        			// The connection runs on a new thread; any exception only dismisses the dialog
        			// and shows no message.
        			new Thread(){
        				@Override
        				public void run(){
        					try
        					{
	        					BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addr);
	        					rbxt.setAddress(addr);
	        					rbxt.getService().setDevice(device);
	        					rbxt.getService().connect(rbxt);
	        					pd.dismiss();
        					}
        					catch(Exception e)
        					{
        						pd.dismiss();
        					}
        				}
        			}.start();
                } break;
        case 2:
                if (resultCode == Activity.RESULT_OK) {
                	rbxt.setupChat();
                } else {
                    Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_SHORT).show();
                } break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBluetoothAdapter != null) {
            	// Teardown runs only when mBluetoothAdapter is non-null, and the key is still
            	// passed to the base class, so back keeps its normal handling.
            	rbxt.getService().stop();
            	rbxt.getService().setDevice(null);
            	rbxt.setAddress("");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
