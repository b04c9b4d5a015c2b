package com.ixreno.base;

import static com.ixreno.BleTestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixreno.BleTestSupport;
import com.ixreno.entity.PedometerUserBaseInfo;
import com.ixreno.entity.ShowData;
import com.ixreno.tools.BleTool;
import com.meltenor.TestApp;
import com.meltenor.service.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Replies from the bracelet as the controller hands them on, read by a screen's BleService. */
@RunWith(RobolectricTestRunner.class)
public class ResolveDataTest {
	private final List<Message> messages = new ArrayList<Message>();

	@Before
	public void setUp() {
		BleTestSupport.setUp();
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		BleService bs = new BleService(new BleTool(TestApp.app()), screen);
		bs.tool.setBleListener(bs);
	}

	/** A day record comes in two packets: the first holds date, steps and kcal, the second km and minutes and completes it. */
	@Test
	public void dayRecordIsJoinedFromItsTwoPackets() {
		notify(frame(0x07, 0, 3, 0x25, 11, 0x23, 0x01, 0x02, 0x03, 0, 0, 0, 0, 0x27, 0x10));
		assertTrue(messages.isEmpty());
		notify(frame(0x07, 1, 0, 0, 0, 0, 0, 0x0B, 0xB8, 0x01, 0x2C));
		assertEquals(1, messages.size());
		Message m = messages.get(0);
		assertEquals(10, m.what);
		assertEquals(0, m.arg1);
		ShowData d = (ShowData) m.obj;
		assertEquals(Arrays.asList(66051, 10000, 3000, 300, 25, 11, 23, 3),
				Arrays.asList(d.steps, d.calories, d.distance, d.activityTime, d.year, d.month, d.day, d.dayspadd));

		notify(frame(0x87));
		m = messages.get(1);
		assertEquals(10, m.what);
		assertEquals(1, m.arg1);
		assertNull(m.obj);
	}

	/** A reply of another length, or whose byte 15 is not the sum of bytes 0..14, is dropped. */
	@Test
	public void repliesOfWrongLengthOrChecksumAreDropped() {
		byte[] good = frame(0x4B, 0, 0x27, 0x10);
		byte[] badSum = good.clone();
		badSum[15]++;
		notify(badSum);
		notify(Arrays.copyOf(good, 15));
		notify(Arrays.copyOf(good, 17));
		assertTrue(messages.isEmpty());
		notify(good);
		assertEquals(14, messages.get(0).what);
		assertEquals(10000, messages.get(0).obj);
	}

	/** The error replies to delete, stop real-time and read fatigue report failure (ack 1). */
	@Test
	public void errorRepliesReportFailure() {
		notify(frame(0x84));
		notify(frame(0x8A));
		notify(frame(0xA6));
		assertEquals(Arrays.asList(9, 1, 7, 1, 19, 1), Arrays.asList(messages.get(0).what, messages.get(0).arg1,
				messages.get(1).what, messages.get(1).arg1, messages.get(2).what, messages.get(2).arg1));
	}

	/** The user info reply's bytes 6..11 are the device ID, one big-endian number. */
	@Test
	public void userInfoGivesTheDeviceIdAsOneNumber() {
		notify(frame(0x42, 1, 30, 175, 70, 70, 1, 0, 0, 0, 1, 2));
		assertEquals("1099511628034", ((PedometerUserBaseInfo) messages.get(0).obj).deviceID);
	}

	/**
	 * A day's second packet, or a sleep slot, whose first packet was lost is dropped; slot 0 of a
	 * time sync starts the day again.
	 */
	@Test
	public void packetsAfterALostFirstOneAreDropped() {
		notify(frame(0x07, 1, 0, 0, 0, 0, 0, 0x0B, 0xB8, 0x01, 0x2C));
		assertTrue(messages.isEmpty());
		try {
			ResolveData.SyncData = true;
			notify(frame(0x43, 0xF0, 0x25, 11, 0x23, 1, 1, 10));
			assertNull(ResolveData.myData);
			ResolveData.SyncData = false;
			ResolveData.getSyncTime = true;
			notify(frame(0x43, 0xF0, 0x25, 11, 0x22, 0));
			notify(frame(0x43, 0xF0, 0x25, 11, 0x22, 1));
			byte[] today = frame(0x43, 0xF0, 0x25, 11, 0x23, 0);
			notify(today);
			assertEquals(1, ResolveData.syncTime.size());
			assertSame(today, ResolveData.syncTime.get(0));
		} finally {
			ResolveData.SyncData = false;
			ResolveData.getSyncTime = false;
			ResolveData.syncTime = null;
		}
	}

	/** With no listener, a reply or a link change on a binder thread (no Looper) shows the toast. */
	@Test
	public void noListenerToastFromABinderThread() throws Exception {
		new BleTool(TestApp.app()).onConnectDevice(BleTestSupport.ADDRESS);
		final BluetoothGatt gatt = shadowOf(BleTestSupport.bracelet()).getBluetoothGatts().get(0);
		ServiceManager.getInstance().listener = null;
		final Throwable[] thrown = new Throwable[1];
		Thread binder = new Thread() {
			@Override
			public void run() {
				try {
					ResolveData.getSimpleData(frame(0x4B));
					shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
							BluetoothProfile.STATE_CONNECTED);
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		};
		binder.start();
		binder.join();
		assertNull(thrown[0]);
		BleTestSupport.idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("回调接口不能为空!", ShadowToast.getTextOfLatestToast());
	}

	private void notify(byte[] value) {
		ResolveData.getSimpleData(value);
		BleTestSupport.idle();
	}
}
