package com.meltenor.meters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.meltenor.TestApp;
import com.meltenor.application.RbxtApp;
import com.meltenor.db.DBOpenHelper;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.service.WebService;
import com.meltenor.smartapp.DeviceListActivity;
import com.meltenor.until.StringUtils;
import com.yufan.urionchina.R;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * What the meter tests share: a signed-in account whose chosen member syncs, a meter played by
 * Robolectric's Bluetooth shadows, and waits that keep the main looper running.
 */
public final class MeterBench {
	public static final String TEL = "13800000000";
	public static final String MEMBER = "张三";
	public static final String METER = "00:11:22:33:44:55";

	/** The account signed in as LoginActivity leaves it, with its member (a man of 30, 170 cm, sync on) stored. */
	public static void account() {
		RbxtApp app = TestApp.app();
		Login login = new Login();
		login.setTel(TEL);
		app.setLogin(login);
		SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
		db.execSQL("insert into user(name,tel,sex,age,height,weight,touxiang,birth,syn,stride) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { MEMBER, TEL, "男", 30, 170, 65, "", "1984-02-01", 1, 70 });
		db.close();
	}

	/** The session as the catalog leaves it: the member chosen, and kind set for the measuring screen. */
	public static void session(String kind) {
		account();
		User user = new User();
		user.setName(MEMBER);
		user.setSex("男");
		user.setAge(30);
		user.setHeight(170);
		user.setWeight(65);
		TestApp.app().setUser(user);
		TestApp.app().setName(kind);
	}

	/** The meter, bonded, so that DeviceListActivity lists it. */
	public static BluetoothDevice meter(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice meter = adapter.getRemoteDevice(METER);
		shadowOf(meter).setName(name);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(meter)));
		return meter;
	}

	/** The meter's end of the SPP link: the shadow hands every caller the same socket. */
	public static ShadowBluetoothSocket socket(BluetoothDevice meter) throws IOException {
		return shadowOf(meter.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
	}

	/** Links the app's meter service to the meter, as the measuring screens' connect threads do. */
	public static void link(BluetoothDevice meter) {
		RbxtApp app = TestApp.app();
		app.setAddress(meter.getAddress());
		app.getService().setDevice(meter);
		app.getService().connect(app);
	}

	/** Ends the reader thread of the link and waits for it (it may pause 800 ms between frames). */
	public static void unlink() throws InterruptedException {
		TestApp.app().getService().stop();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("com.meltenor.service.BluetoothService$ConnectedThread")) {
				t.join(2000);
			}
		}
	}

	/** The next screen started from the app, waited for (some screens start it from a worker thread). */
	public static Intent started(Activity from, Class<?> screen) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Picks the first meter in the device list the screen opened and hands the choice back. */
	public static void pick(Activity screen) {
		Intent request = started(screen, DeviceListActivity.class);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
		ListView devices = list.findViewById(R.id.devices);
		devices.performItemClick(null, 0, 0);
		shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** The meter sends a frame. */
	public static void send(ShadowBluetoothSocket socket, String hex) throws IOException {
		socket.getInputStreamFeeder().write(StringUtils.hexStringToByteArray(hex));
		socket.getInputStreamFeeder().flush();
	}

	/** The next n bytes the app wrote to the meter, as hex. */
	public static String received(final ShadowBluetoothSocket socket, final int n) throws IOException {
		waitFor(() -> {
			try {
				return socket.getOutputStreamSink().available() >= n;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		byte[] b = new byte[n];
		socket.getOutputStreamSink().read(b, 0, n);
		return StringUtils.bytes2HexString(b);
	}

	/** Runs the main looper until cond holds; fails after 30 s. */
	public static void waitFor(BooleanSupplier cond) {
		TestApp.await("the meter", 30000, cond::getAsBoolean);
	}

	/** The member's rows of a local table. */
	public static List<ContentValues> local(String table) {
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getReadableDatabase();
		Cursor c = db.query(table, null, "tel=? and name=?", new String[] { TEL, MEMBER }, null, null, null);
		List<ContentValues> rows = new ArrayList<ContentValues>();
		while (c.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, row);
			rows.add(row);
		}
		c.close();
		db.close();
		return rows;
	}

	/**
	 * The member's rows of one kind on the service (Vital, Body, Temperature, Bloodsugar), once
	 * count of them have arrived, asked for through the app's own client as its downloads ask.
	 */
	public static JSONArray server(final String kind, final int count) {
		final JSONArray[] rows = new JSONArray[1];
		waitFor(() -> {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("name", "'" + MEMBER + "'"));
			params.add(new BasicNameValuePair("tel", TEL));
			try {
				rows[0] = new JSONObject(WebService.getResponseForString(kind + "InfoDownload", params)).getJSONArray("ds");
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return rows[0].length() >= count;
		});
		return rows[0];
	}
}
