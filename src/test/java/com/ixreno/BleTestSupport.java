package com.ixreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.ixreno.base.BLEService;
import com.ixreno.base.ResolveData;
import com.ixreno.base.ServiceManager;
import com.ixreno.tools.BleTool;
import com.meltenor.TestApp;
import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.service.WebService;
import com.meltenor.smartapp.DeviceBLEActivity;
import com.yufan.urionchina.R;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The bracelet as the BLE tests play it: a named device that advertises, accepts the app's GATT
 * connection with the 0xFFF0 service, takes the frames the app writes and notifies replies.
 */
public final class BleTestSupport {
	public static final String ADDRESS = "00:11:22:33:44:55";
	public static final String NAME = "Band01";
	public static final String TEL = "13800000001";
	public static final String MEMBER = "Tom";

	private static byte[] lastFrame;

	/**
	 * Clears the process-wide BLE state of earlier tests, gives the phone BLE and a binder for
	 * BLEService, sets the clock to now and binds the service as LoginActivity's BleTool does at
	 * start.
	 */
	public static void setUp() {
		ServiceManager sm = ServiceManager.getInstance();
		sm.mService = null;
		sm.listener = null;
		sm.scanResult = null;
		ServiceManager.isBluetoothConnection = false;
		ServiceManager.mDevice = null;
		ResolveData.myData = null;
		lastFrame = null;
		RbxtApp app = TestApp.app();
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
				Robolectric.setupService(BLEService.class).onBind(null));
		new BleTool(app);
		idle();
	}

	/** A logged-in account with one member chosen, as login and the member list leave the session. */
	public static void member() {
		RbxtApp app = TestApp.app();
		SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
		db.execSQL("insert into login(tel,pass) values(?,?)", new Object[] { TEL, "x" });
		db.execSQL("insert into user(name,tel,sex,age,height,weight,touxiang,birth,syn,stride) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { MEMBER, TEL, "男", 30, 175, 70, "", "1995-01-01", 1, 70 });
		db.close();
		Login login = new Login();
		login.setTel(TEL);
		app.setLogin(login);
		User user = new User();
		user.setName(MEMBER);
		user.setSex("男");
		user.setAge(30);
		user.setHeight(175);
		user.setWeight(70);
		user.setStride(70);
		app.setUser(user);
	}

	/** The member's bound bracelet, as BraceletSetActivity's bind stores it. */
	public static void bound() {
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getWritableDatabase();
		db.execSQL("update user set device=? where name=? and tel=?", new Object[] { ADDRESS, MEMBER, TEL });
		db.close();
	}

	/** The intimes of the member's bracelet rows the service holds (BraceletInfoDownload). */
	public static List<String> serviceDays() throws JSONException {
		List<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
		p.add(new BasicNameValuePair("name", "'" + MEMBER + "'"));
		p.add(new BasicNameValuePair("tel", TEL));
		JSONArray ds = new JSONObject(WebService.getResponseForString("BraceletInfoDownload", p)).getJSONArray("ds");
		List<String> days = new ArrayList<String>();
		for (int i = 0; i < ds.length(); i++) {
			days.add(ds.getJSONObject(i).getString("intime"));
		}
		return days;
	}

	/** The bracelet; the system knows its name, as after a scan. */
	public static BluetoothDevice bracelet() {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		shadowOf(d).setName(NAME);
		return d;
	}

	/** One advertisement of the bracelet (general discoverable) to the running LE scan. */
	public static void advertise() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(bracelet(), -60,
				new byte[] { 0x02, 0x01, 0x06, 0x00 });
		idle();
	}

	/** Whether an LE scan runs. */
	public static boolean scanning() {
		return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
	}

	/**
	 * The picker the screen opened: the bracelet advertises, the user taps it and the screen gets
	 * the picker's result.
	 */
	public static void pick(Activity screen) {
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DeviceBLEActivity.class.getName(), started.intent.getComponent().getClassName());
		DeviceBLEActivity picker = Robolectric.buildActivity(DeviceBLEActivity.class, started.intent).setup().get();
		advertise();
		((ListView) picker.findViewById(R.id.devices)).performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/**
	 * The bracelet takes the app's newest GATT connection: its 0xFFF0 service (write 0xFFF6, notify
	 * 0xFFF7 with CCC) is there to discover and the link comes up.
	 */
	public static BluetoothGatt accept() {
		List<BluetoothGatt> gatts = shadowOf(bracelet()).getBluetoothGatts();
		if (gatts.isEmpty()) {
			fail("the app did not connect");
		}
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		BluetoothGattService s = new BluetoothGattService(BLEService.BLE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic send = new BluetoothGattCharacteristic(BLEService.BLE_SEND_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic recv = new BluetoothGattCharacteristic(BLEService.BLE_RECEIVE_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		recv.addDescriptor(new BluetoothGattDescriptor(BLEService.CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
		s.addCharacteristic(send);
		s.addCharacteristic(recv);
		shadowOf(gatt).addDiscoverableService(s);
		shadowOf(gatt).allowCharacteristicNotification(recv);
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_CONNECTED);
		idle();
		return gatt;
	}

	/** A 16-byte frame of these leading bytes, byte 15 the sum of bytes 0..14. */
	public static byte[] frame(int... b) {
		byte[] f = new byte[16];
		for (int i = 0; i < b.length; i++) {
			f[i] = (byte) b[i];
			f[15] += f[i];
		}
		return f;
	}

	/** The bracelet notifies this reply on 0xFFF7; then the main looper runs. */
	public static void reply(BluetoothGatt gatt, int... b) {
		byte[] f = frame(b);
		BluetoothGattCharacteristic recv = gatt.getService(BLEService.BLE_SERVICE).getCharacteristic(BLEService.BLE_RECEIVE_UUID);
		recv.setValue(f);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, recv, f);
		idle();
	}

	/**
	 * Waits, running the main looper, until the app writes a new frame with this opcode to 0xFFF6,
	 * and returns it.
	 */
	public static byte[] awaitFrame(BluetoothGatt gatt, int opcode) {
		for (int i = 0; i < 2000; i++) {
			idle();
			byte[] w = shadowOf(gatt).getLatestWrittenBytes();
			if (w != null && w != lastFrame && w.length == 16 && w[0] == (byte) opcode) {
				lastFrame = w;
				return w;
			}
			pause();
		}
		fail("no frame 0x" + Integer.toHexString(opcode) + " was written");
		return null;
	}

	/** Waits, running the main looper, until the condition holds. */
	public static void await(String what, Condition c) {
		TestApp.await(what, 20000, c);
	}

	public interface Condition extends TestApp.Condition {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
