/*
 * The measurement start screen shows the chosen user's name and, when start is pressed, connects
 * the app-wide Bluetooth service to the meter on a background thread. If no address is stored, it
 * opens DeviceListActivity instead, and the picked address comes back through onActivityResult
 * request 1, which stores it on rbxt and connects the same way. Replies from the meter arrive in
 * onMessage: a restart flag re-enables the button, a message with no head makes it write a fixed
 * command, and head type 0x06 opens BloodTestingActivity and closes this screen. The back key
 * drops the stored device and address and stops the service.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.customclass.GridViewScroll;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.Msg;
import com.meltenor.until.SysApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：测量页面
 */
public class BloodTestActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Activity2";
    private ImageButton backmain;
    private Button start;
    private TextView nametext;

    private DBOpenHelper dbOpenHelper;
    SQLiteDatabase db;
    private List<String> list = new ArrayList<String>();
    //当前登录信息
    Login luser;
    int i = 0,lu = 0;
    String gname,str,nametwo;
    ProgressDialog pd;
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_test);

        SysApplication.getInstance().addActivity(this);
        dbOpenHelper = new DBOpenHelper(this);

        // Login of the current session, read once here and used by the start-button check for a
        // guest account.
        luser = ((RbxtApp)this.getApplicationContext()).getLogin();
        nametext = (TextView) findViewById(R.id.nametext);
        // Shows the name from rbxt's getUser_2(); this text is later forwarded as "gname" when the
        // measurement screen opens.
        nametext.setText(rbxt.getUser_2().getName());
        new GridViewScroll(this);
        backmain = (ImageButton) findViewById(R.id.backmain);
        start = (Button) findViewById(R.id.start);

        backmain.setOnClickListener(this);
        start.setOnClickListener(this);
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backmain:
                // Back returns to the pager screen with "viewpager" set to "1".
                Intent gocatalog = new Intent(this, MainViewPagerActivity.class);
                Bundle b = new Bundle();
                b.putString("viewpager", "1");
                b.putString("gname", gname);
                gocatalog.putExtras(b);
                startActivity(gocatalog);
                finish();
                break;
            case R.id.start:
                //判断访客模式，只能绑定有数用户使用测量
                if (!luser.getTel().equals("访客") && nametext.getText().equals("访客")) {
                    Toast.makeText(this, "请选择用户！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The button stays disabled until onMessage reports a failed pairing or a result
                // code of 20 comes back on request 1 or 100. Until then, repeated taps can't start
                // a second connection thread.
                start.setBackgroundResource(R.drawable.test_connecting_btn);
                start.setEnabled(false);
                pd = new ProgressDialog(BloodTestActivity.this);
                pd.setCanceledOnTouchOutside(false);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setMessage("连接中...");
                pd.show();
                // Connecting runs off the UI thread. pd is dismissed on both the normal and the
                // exception path, so the spinner does not stay up after a failed connect.
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            BluetoothDevice bd = rbxt.getService().getDevice();
                            String address = rbxt.getAddress();
                            // With an address stored, a device is resolved from the adapter only
                            // when the service has none yet; otherwise the existing device is
                            // reconnected.
                            if(address != "" && address != null){
                                if(bd == null){
                                    final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                                    rbxt.getService().setDevice(device);
                                    rbxt.getService().connect(rbxt);
                                }else{
                                    rbxt.getService().connect(rbxt);
                                }
                            }else{
                                // With no stored address, the user picks a device. The result
                                // arrives as request 1 in onActivityResult, which connects and
                                // saves the address.
                                Intent con = new Intent(BloodTestActivity.this, DeviceListActivity.class);
                                startActivityForResult(con, 1);
                            }
                            pd.dismiss();
                        } catch (Exception e) {
                            pd.dismiss();
                        }
                    }
                }.start();
                break;
        }
    }
    @Override
    public void onMessage(Msg message) {
        super.onMessage(message);
        // A reStart of 1 is shown as a pairing failure. The flag is cleared on the message after
        // handling so the same object is not treated as a failure again.
        if(message.getReStart()==1){
            Toast.makeText(this,"配对设备失败!",Toast.LENGTH_SHORT).show();
            start.setBackgroundResource(R.drawable.retest_start_btn);
            start.setEnabled(true);
            message.setReStart(0);
        }else {
            if (message.getHead() == null) {
                // A message without a head makes it send this fixed six-byte command to the meter.
                rbxt.getService().write(new byte[]{(byte)0xFD,(byte)0xFD,(byte)0xFA,0x05,0x0D,0x0A});
            } else if (message.getHead().getType() == 0x06) {
                // Head type 0x06 hands over to the measurement screen. That screen reads the
                // displayed name from the "gname" extra.
                Intent one = new Intent(BloodTestActivity.this, BloodTestingActivity.class);
                one.putExtra("gname", nametext.getText().toString());
                startActivityForResult(one, 100);
                start.setBackgroundResource(R.drawable.test_page_start_button);
                start.setEnabled(true);
                Toast.makeText(this,"测量开始!",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked address is saved on rbxt before connecting, so the next start
                    // press takes the stored-address path instead of opening the list again.
                    final String addr = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    pd = new ProgressDialog(BloodTestActivity.this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setMessage("连接中...");
                    pd.show();
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addr);
                                rbxt.setAddress(addr);
                                rbxt.getService().setDevice(device);
                                rbxt.getService().connect(rbxt);
                                pd.dismiss();
                            } catch (Exception e) {
                                pd.dismiss();
                            }
                        }
                    }.start();
                }
                // Result code 20 from the device list only resets the button to its retry look and
                // re-enables it.
                if (20 == resultCode) {
                    start.setBackgroundResource(R.drawable.retest_start_btn);
                    start.setEnabled(true);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 2 sets up the chat link on rbxt when the result is OK, and otherwise
                    // reports that Bluetooth is unavailable.
                    rbxt.setupChat();
                } else {
                    Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_SHORT).show();
                }
                break;
            case 100:
                //返回测试结果页面保存数据后的返回值
                if (20 == resultCode) {
                    start.setBackgroundResource(R.drawable.retest_start_btn);
                    start.setEnabled(true);
                    //接收返回数据,用户名
                    String bnames = data.getExtras().getString("bname");
                    nametext.setText(bnames);
                }
                break;
        }
    }
    // 点击后退键时发出断开蓝牙连接指令
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing the device and the address means the next start press opens the device list
        // again. super still receives the key, so the default back handling continues afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBluetoothAdapter != null) {
                rbxt.getService().setDevice(null);
                rbxt.setAddress("");
                rbxt.getService().stop();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
