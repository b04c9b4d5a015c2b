package com.ixreno.base;

import static com.ixreno.BleTestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixreno.BleTestSupport;
import com.ixreno.entity.ShowData;
import com.ixreno.tools.BleTool;
import com.meltenor.TestApp;
import com.meltenor.service.BleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	private void notify(byte[] value) {
		ResolveData.getSimpleData(value);
		BleTestSupport.idle();
	}
}
