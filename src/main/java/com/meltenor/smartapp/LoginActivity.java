/*
 * Signs a user in from a local login table, or through a remote call when the number is not stored
 * there, and starts the app's background pieces. On a first run onCreate goes to the guide page.
 * Otherwise it wires the buttons, reads the table to auto-login or prefill the fields, starts a
 * timer that follows the app's foreground state, builds the Bluetooth service, registers phone and
 * SMS receivers and registers for push. handler takes update results (what 0 to 3) and the remote
 * login answer (what 4), and mHandler takes Bluetooth scan events. The shared db field is opened
 * and closed by each step that uses it, and InitCheckItems needs it open.
 */
package com.meltenor.smartapp;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixreno.base.ServiceManager;
import com.ixreno.tools.BleTool;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.yufan.urionchina.R;
import com.meltenor.application.RbxtApp;
import com.meltenor.customclass.AppUpdate;
import com.meltenor.datamanager.ForJsonLoginManager;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.service.BackgroundService;
import com.meltenor.service.BleService;
import com.meltenor.service.BroadcastReceiverMgr;
import com.meltenor.service.FallNoticeTelService;
import com.meltenor.service.SmsReciver;
import com.meltenor.until.Common;
import com.meltenor.until.SysApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParserException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These four values equal the cases 0 to 3 that handler switches on for update results.
     */
    public int UPDATA_CLIENT = 1;//有更新
    public int DOWN_ERROR = 2;//下载失败
    public int GET_UNDATAINFO_ERROR = 3;//获取服务器更新信息失败
    public int UNUPDATE = 0;//已是最新版本
    Button registe;//注册
    Button login;//登陆
    Button visit;//游客
    EditText account;//帐号
    EditText password;//密码
    CheckBox autologin;//自动登陆
    CheckBox rempass;//记住密码
    Timer timertel;
    TextView alertcontent;
    AppUpdate aupdate;
    SoapPrimitive detail;
    ProgressDialog pd;
    SQLiteDatabase db;
    DBOpenHelper dbOpenHelper;
    AlertDialog dialog;
    AlertDialog.Builder builder;
    /**
     * While isauto is true, handler skips the up-to-date and update-info-failed toasts. It starts
     * true and nothing in this class changes it.
     */
    boolean isauto = true;
    /**
     * initdata fills this with the stored pass of the remembered account. The local login accepts
     * the typed text when it equals the first 16 characters of this value.
     */
    String oldpass = "";
    int num = 0;
    Sensor sensor;
    private SensorManager sensorMgr;
    private float x;
    private float y;
    private float z;
    Button back;

    private SharedPreferences share;
    public static final String TAG = "MyBroadcastReceiver";
    public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
    private BroadcastReceiverMgr mBroadcastReceiver;
    private SmsReciver mSmsReceiver;
    private BleService bs;
    private BleTool tool;
    public Context context;
    //判断是否是第一次打开该应用：是，则进入引导页面；否，则进入登录页面；
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    boolean isFirstIn = false;
    /**
     * Records whether isBackground has started BackgroundService. Each change of state therefore
     * starts or stops the service once, not on every tick of the timer.
     */
    boolean isopen = false;

    SmsManager smsManager;


    /**
     * Receives BleService events on the UI thread: what 0 carries a found BluetoothDevice in obj,
     * and what 15 asks for the scan to stop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BluetoothDevice device;
            switch (msg.what) {
                case 0:
                    device = (BluetoothDevice) msg.obj;
                    // A connect happens only when three things hold: an address is saved under
                    // "address" in the "switch" preferences, the found device has that address,
                    // and no link is up yet. With no saved address every result is ignored.
                    if (!share.getString("address", "").equals("")) {
                        if (device.getAddress().equals(share.getString("address", ""))) {
                            if (!ServiceManager.isBluetoothConnection) {
                                bs.BleConnect(device.getAddress());
                                // No more results while the link comes up: the reminder that
                                // started the scan starts it again if the link does not come.
                                bs.DeviceStopScan();
                            }

                        }
                    }
                    break;
                case 15:
                    bs.DeviceStopScan();
                    break;
            }

        }
    };

    /**
     * Runs on the UI thread. AppUpdate is given this handler, and the login thread in onClick
     * sends it message 4.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!isauto) {
                        Toast.makeText(getApplicationContext(), "已是最新版本！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1:
                    showUpdataDialog();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                    // pd here is the download progress dialog that the confirm button of
                    // showUpdataDialog creates.
                    if (pd.isShowing())
                        pd.dismiss();
                    break;
                case 3:
                    if (!isauto) {
                        Toast.makeText(getApplicationContext(), "获取服务器更新信息失败,请检查是否连网！", Toast.LENGTH_LONG).show();
                    }
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    break;
                case 4:
                    // The answer of UserLogin from the login thread started in onClick.
                    String result = (String) msg.obj;
                    // The local time in minutes becomes both time and ltime of the stored row.
                    // Those strings also order accounts in initdata.
                    String str = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
                    db = dbOpenHelper.getWritableDatabase();
                    // A reply longer than one character is parsed as the account's JSON. A
                    // one-character reply is a status code: "0" means no such account and "1"
                    // means a wrong password. Any other digit shows nothing. A null or empty reply
                    // means the call failed or returned nothing.
                    if (result != null && result.length() > 1) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            //接收服务器返回的数据   保存到本地数据库
                            Login login = new Login();
                            login.setTel(Common.setValueToString(jsonObject.getString("tel")));
                            login.setPass(Common.setValueToString(jsonObject.getString("pass")));
                            login.setTime(Common.setValueToString(jsonObject.getString("time")));
                            login.setLtime(Common.setValueToString(jsonObject.getString("ltime")));
                            login.setAutologin(Common.setValueToInt(jsonObject, "autologin"));
                            login.setRempass(Common.setValueToInt(jsonObject, "rempass"));
                            login.setUsernum(jsonObject.getString("usernum"));  //保存usernum到本地
                            // The server's autologin and rempass values are stored first, and
                            // InitCheckItems then overwrites them from the checkboxes. The
                            // server's own time values are replaced by str.
                            db.execSQL("insert into login(tel,pass,time,ltime,autologin,rempass,usernum) values(?,?,?,?,?,?,?) ",
                                    new Object[]{login.getTel(), login.getPass(), str, str,
                                            login.getAutologin(), login.getRempass(), login.getUsernum()});
                            // This must run after the insert so that its updates reach the new
                            // row, and while db is still open for writing.
                            InitCheckItems(str);

                            //登录成功
                            ((RbxtApp) getApplication()).setLogin(login);
                            Toast.makeText(LoginActivity.this, "登陆成功！", Toast.LENGTH_SHORT).show();
                            Intent in = new Intent(LoginActivity.this, MainViewPagerActivity.class);
                            startActivity(in);
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks one of the keys read above,
                            // ends here without a toast and without opening the main page.
                            e.printStackTrace();
                        }
                    } else {
                        //验证登录是否成功的 代码
                        if (result == null || result.length() == 0) {
                            Toast.makeText(LoginActivity.this, "网络存在问题，请稍候重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            switch (Integer.parseInt(result)) {
                                case 0:
                                    Toast.makeText(LoginActivity.this, "账号不存在！", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    Toast.makeText(LoginActivity.this, "密码错误！", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    // db and pd are closed on every path of message 4, including the JSON failure.
                    db.close();
                    pd.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        context = getApplicationContext();
        // The "switch" preferences hold the saved Bluetooth address and the "sw5" flag read below.
        share = context.getSharedPreferences("switch", MODE_PRIVATE);

        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        // A missing key counts as a first run, which goes to GuideActivity and finishes before
        // anything else is set up. Nothing in this class writes isFirstIn.
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            Intent intent = new Intent(LoginActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            //图片
            editor.putInt("welmidone.png", R.drawable.welmidone);
            editor.putInt("welmidtwo.png", R.drawable.welmidtwo);
            editor.putInt("welnr.png", R.drawable.welnr);
            editor.putInt("welnvr.png", R.drawable.welnvr);
            editor.putInt("welnh.png", R.drawable.welnh);
            editor.putInt("welmidth.png", R.drawable.welmidth);
            editor.putInt("image.png", R.drawable.image);
            editor.commit();

            // Registered with SysApplication, whose exit() is called on the second back press in
            // onKeyDown.
            SysApplication.getInstance().addActivity(this);

            // AppUpdate gets handler, whose cases 0 to 3 react to update results.
            aupdate = new AppUpdate(this, handler);
            dbOpenHelper = new DBOpenHelper(this);
            registe = (Button) findViewById(R.id.regist);
            login = (Button) findViewById(R.id.login);
            visit = (Button) findViewById(R.id.visitor);
            account = (EditText) findViewById(R.id.accounts);
            password = (EditText) findViewById(R.id.password);
            rempass = (CheckBox) findViewById(R.id.auto_save_password);    //记住密码
            autologin = (CheckBox) findViewById(R.id.auto_login);     //自动登陆
            //注册登陆事件
            registe.setOnClickListener(this);
            login.setOnClickListener(this);
            visit.setOnClickListener(this);

            // Needs dbOpenHelper, the two text fields and both checkboxes, so it runs after they
            // are set. It may start MainViewPagerActivity straight away if an auto-login account
            // exists.
            initdata();  //检索本地数据库 是否需要自动登录   和记住密码

            //侦听软件在前台还是在后台
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    isBackground(context);
                }
            }, 0, 1000);


            // bs must exist before registerIt, because both receivers are built with it.
            tool = new BleTool(this);
            bs = new BleService(tool, mHandler);


            // 注册广播
            registerIt();
            // FallNoticeTelService starts only when the "sw5" switch is on. onKeyDown stops it on
            // exit.
            if (share.getBoolean("sw5", false)) {
                startService(new Intent(this, FallNoticeTelService.class));
            }


            registorPush();


        }

    }

    /**
     * Turns on the push library's debug log, registers this device for push with the application
     * context, and starts the library's push service.
     */
    public void registorPush() {
        // 开启logcat输出，方便debug

        XGPushConfig.enableDebug(this, true);

        // 注册信鸽推送

        final Context context = getApplicationContext();

        XGPushManager.registerPush(context);
        final Intent service = new Intent(context, XGPushService.class);
        context.startService(service);

    }


    /**
     * 判断应用在前台还是后台
     *
     * @param context
     */
    public void isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    if (!isopen) {
                        startService(new Intent(this, BackgroundService.class));
                        isopen = true;
                    }
                } else {
                    Log.i("前台", appProcess.processName);
                    if (isopen) {
                        stopService(new Intent(this, BackgroundService.class));
                        isopen = false;
                    }
                }
            }
        }
    }


    /**
     * Both receivers share bs and get the highest priority, so ordered phone-state and
     * incoming-SMS broadcasts reach them before lower-priority receivers. unregisterIt must be
     * given these same objects.
     */
    public void registerIt() {
        Log.i(TAG, "registerIt");
        mBroadcastReceiver = new BroadcastReceiverMgr(bs);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(B_PHONE_STATE);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mBroadcastReceiver, intentFilter);
        //监听短信
        mSmsReceiver = new SmsReciver(bs);
        IntentFilter smsintent = new IntentFilter();
        smsintent.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsintent.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSmsReceiver, smsintent);
    }

    /**
     * Only valid after registerIt has run. unregisterReceiver throws IllegalArgumentException for
     * a receiver that is not registered.
     */
    public void unregisterIt() {
        Log.i(TAG, "unregisterIt");
        unregisterReceiver(mBroadcastReceiver);

        unregisterReceiver(mSmsReceiver);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist:
                Toast.makeText(this, "内测中，禁止注册！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.login:
                //判断账号密码是空
                String tel = account.getText().toString();
                String pwd = password.getText().toString();
                // Both fields must be non-empty before any lookup. Otherwise only a toast is
                // shown.
                if (!tel.equals("") && !pwd.equals("")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = formatter.format(curDate);
                    // The number is checked locally first, so an account already stored can log in
                    // without a network. Only a number missing from the table goes to the server.
                    db = dbOpenHelper.getReadableDatabase();
                    //先从本地数据中查找是否存在该账号,这样在网络不可用的情况下也可以登陆
                    Cursor cursors = db.query("login", new String[]{"tel", "pass", "time", "ltime", "autologin", "rempass", "usernum"},
                            "tel=?", new String[]{account.getText().toString()}, null, null, null);
                    if (cursors.getCount() > 0) {
                        //该用户在本地数据库中存在记录  可以直接本地登录
                        InitCheckItems(str);
                        //获取该用户所对应的数据
                        Cursor cursor = db.query("login", new String[]{"tel", "pass", "time", "ltime", "autologin", "rempass", "usernum"},
                                "tel=? and pass=?", new String[]{account.getText().toString(), Common.MD5(password.getText().toString())},
                                null, null, null);
                        String pass = password.getText().toString();

                        String oldpasss = "";
                        // oldpass stays empty when initdata found no remembered account. In that
                        // case only the hashed match can succeed.
                        if (oldpass != "") {
                            oldpasss = oldpass.substring(0, 16);
                        }
                        if (cursor.getCount() > 0 || oldpasss.equals(pass)) {  //密码输入正确  或者输入的密码数据库里面查找不到 但是是记住密码的密码
                            Login login = new Login();
                            // Copies the stored row for this number into a Login. If several rows
                            // share the number, the last one read is kept.
                            while (cursors.moveToNext()) {
                                login.setTel(cursors.getString(cursor.getColumnIndex("tel")));
                                login.setPass(cursors.getString(cursor.getColumnIndex("pass")));
                                login.setTime(cursors.getString(cursor.getColumnIndex("time")));
                                login.setLtime(cursors.getString(cursor.getColumnIndex("ltime")));
                                login.setAutologin(cursors.getInt(cursor.getColumnIndex("autologin")));
                                login.setRempass(cursors.getInt(cursor.getColumnIndex("rempass")));
                                login.setUsernum(cursors.getString(cursor.getColumnIndex("usernum")));
                            }

                            //登录成功
                            cursor.close();
                            ((RbxtApp) getApplication()).setLogin(login);
                            Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show();
                            Intent in = new Intent(this, MainViewPagerActivity.class);
                            startActivity(in);
                        } else {
                            Toast.makeText(this, "密码错误！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else {
                        //判断网络是否连接
                        if (Common.networkStatusOK(LoginActivity.this)) {
                            pd = ProgressDialog.show(LoginActivity.this, "登陆", "登陆中,请稍后……");
                            // tel and pass must be final or effectively final, because the
                            // anonymous thread captures them.
                            final String pass = Common.MD5(password.getText().toString());
                            // UserLogin runs in a thread of its own; handler's message 4 brings the
                            // answer back to the UI thread, which stores the account and opens the main page.
                            new Thread() {
                                @Override
                                public void run() {
                                    String result = null;
                                    try {
                                        result = ForJsonLoginManager.UserLogin(tel, pass);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (XmlPullParserException e) {
                                        e.printStackTrace();
                                    }
                                    // result stays null when UserLogin threw. handler then shows
                                    // the network-problem toast.
                                    handler.obtainMessage(4, result).sendToTarget();
                                }
                            }.start();
                        } else {
                            Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The local cursors are not reused after this. The remote answer reopens db
                    // through getWritableDatabase in handler.
                    db.close();
                } else {
                    Toast.makeText(this, "请填写账号密码！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.visitor:
                // A visitor gets a Login with a fixed tel, an empty pass and ltime, both flags at
                // 0, no usernum and the current time. Nothing is written to the table.
                Login logins = new Login();
                SimpleDateFormat formatters = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date curDates = new Date(System.currentTimeMillis());//获取当前时间
                String strs = formatters.format(curDates);
                logins.setTel("访客");
                logins.setPass("");
                logins.setTime(strs);
                logins.setLtime("");
                logins.setAutologin(0);
                logins.setRempass(0);
                ((RbxtApp) getApplication()).setLogin(logins);
                Intent vi = new Intent(this, MainViewPagerActivity.class);
                startActivity(vi);
                break;
        }
    }

    /**
     * 提交之前 更新数据库的rempass、autologin和ltime
     */
    public void InitCheckItems(String str) {
        //首先判断复选框：记住密码和自动登陆是否选择，选择则进行本地数据库操作，记录是否记住密码
        if (rempass.isChecked()) {
            db.execSQL("update login set rempass=?", new Object[]{0});
            db.execSQL("update login set rempass=? where tel=?",
                    new Object[]{1, account.getText().toString()});
        } else {
            db.execSQL("update login set rempass=?", new Object[]{0});
        }
        if (autologin.isChecked()) {
            db.execSQL("update login set autologin=?", new Object[]{0});
            db.execSQL("update login set autologin=? where tel=?",
                    new Object[]{1, account.getText().toString()});
        } else {
            db.execSQL("update login set autologin=?", new Object[]{0});
        }
        db.execSQL("update login set ltime=? where tel=?", new Object[]{str, account.getText().toString()});

    }

    //提示是否进行版本升级
    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        builer.setCancelable(false);
        //setmessage对话框中描述信息
        builer.setMessage(aupdate.info.getDescription());
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "下载apk,更新");
                pd = new ProgressDialog(LoginActivity.this);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在下载更新");
                pd.show();
                aupdate.downLoadApk(pd);
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }


    //监测数据库  改变控件信息内容
    private void initdata() {

        db = dbOpenHelper.getReadableDatabase();
        //首先遍历整个数据库，查看是否存在autologin为1的账号;存在则直接取出进入主页面
        Cursor cursor = db.query("login", new String[]{"tel", "pass", "time", "ltime",
                "autologin", "rempass", "usernum"}, "autologin=?", new String[]{"1"}, null, null, null);
        Login login = new Login();
        // With several autologin rows the last one read becomes the current login.
        while (cursor.moveToNext()) {
            login.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            login.setPass(cursor.getString(cursor.getColumnIndex("pass")));
            login.setTime(cursor.getString(cursor.getColumnIndex("time")));
            login.setLtime(cursor.getString(cursor.getColumnIndex("ltime")));
            login.setAutologin(cursor.getInt(cursor.getColumnIndex("autologin")));
            login.setRempass(cursor.getInt(cursor.getColumnIndex("rempass")));
            login.setUsernum(cursor.getString(cursor.getColumnIndex("usernum")));
        }

        //autologin为1的不存在
        if (cursor.getCount() == 0) {
            autologin.setChecked(false);
            //从rempass=1的记录中取出记住密码的那个账号；
            Cursor c = db.query("login", new String[]{"tel", "pass", "autologin", "rempass"},
                    "rempass=?", new String[]{"1"}, null, null, null);
            // Only the last rempass row read stays in the fields. The password box gets the stored
            // pass value exactly as it is stored.
            while (c.moveToNext()) {
                account.setText(c.getString(c.getColumnIndex("tel")));
                String p = c.getString(c.getColumnIndex("pass"));
                oldpass = p;
                password.setText(p);
            }
            c.close();
            //记住密码也没有
            if (c.getCount() == 0) {
                rempass.setChecked(false);
            }
        } else {    //存在自动登录的数据
            ((RbxtApp) getApplication()).setLogin(login);
            Intent back = new Intent(this, MainViewPagerActivity.class);
            startActivity(back);
        }
        cursor.close();
        String a = account.getText().toString();

        //获取帐号的内容
        String account1 = account.getText().toString();
        // ltime strings in "yyyy-MM-dd HH:mm" form sort in time order, so "ltime desc" puts the
        // latest login first and only that row is read.
        if (account1.equals("")) {  //为空  直接显示最后一次登录的帐号
            //查询最新时间
            Cursor sor = db.query("login", new String[]{"tel", "pass", "autologin", "rempass"},
                    null, null, null, null, "ltime desc");
            while (sor.moveToNext()) {
                account.setText(sor.getString(sor.getColumnIndex("tel")));
                break;//只获取一条数据
            }
            sor.close();
        }
        db.close();
    }

    /**
     * A back press more than 2000 ms after the last recorded one only shows a toast and records
     * its time. A second press within 2000 ms stops FallNoticeTelService, calls
     * SysApplication.exit() and finishes. Example: presses at t and t+1500 exit, but at t+2500 the
     * second press counts as a first. Back is consumed by returning true, and every other key goes
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(LoginActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                stopService(new Intent(this, FallNoticeTelService.class));

                SysApplication.getInstance().exit();
                finish();
            }
            isKeyDown = true;
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it.
     */
    private long mExitTime;
}
