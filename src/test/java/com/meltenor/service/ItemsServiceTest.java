/*
 * Feeds raw meter frames, written as hex, straight into the ItemsService parsers and checks the
 * messages they post through a BluetoothService's handler. Each test builds frames, calls a Go
 * method with the shared link, then drains the messages captured on the main looper and reads the
 * bean each one carries. setUp gives every test a fresh link, handler and ItemsService, so parser
 * state such as the thermometer's frame count starts over in each test. One test instead connects
 * the link to a fake meter socket and checks that a frame arriving in two pieces is read as one.
 */
package com.meltenor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltenor.TestApp;
import com.meltenor.meters.MeterBench;
import com.meltenor.model.Data;
import com.meltenor.model.Error;
import com.meltenor.model.IBean;
import com.meltenor.model.Msg;
import com.meltenor.model.Pressure;
import com.meltenor.until.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemsServiceTest {
	/**
	 * Collects copies of the messages the link's handler receives, in arrival order; drain empties
	 * it between steps so each check sees only the last call's output.
	 */
	private final List<Message> sent = new ArrayList<Message>();
	private BluetoothService link;
	private ItemsService items;

	@Before
	public void setUp() {
		link = new BluetoothService();
		// The handler is bound to the main looper, so nothing reaches sent until that looper is
		// idled.
		link.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with Message.obtain because the looper recycles the original once
				// handleMessage returns, which would wipe its what and data before the test reads
				// them.
				sent.add(Message.obtain(msg));
			}
		});
		items = new ItemsService();
	}

	/** What the frames gave the screens since the last call: what and bean, in order. */
	private List<Message> drain() {
		// Runs the messages queued on the main looper right away, so the parse call's messages are
		// already in sent when the copy is taken.
		shadowOf(Looper.getMainLooper()).idle();
		List<Message> out = new ArrayList<Message>(sent);
		sent.clear();
		return out;
	}

	private static IBean bean(Message m) {
		return m.getData().getParcelable("bean");
	}

	private static byte[] frame(String hex) {
		return StringUtils.hexStringToByteArray(hex);
	}

	/** FD is a meter error (code byte 3), FC the result, 06 the start, FB live pressure (two bytes). */
	@Test
	public void pressureFramesGiveErrorResultStartAndLivePressure() {
		// Code byte 01 comes back as an Error bean with code 1, posted with what 2.
		items.GoPressure(frame("fdfdfd010d0a00"), link);
		Message m = drain().get(0);
		assertEquals(2, m.what);
		assertEquals(1, ((Error) bean(m)).getError());
		assertNotNull(bean(m).getHead());

		// Bytes 78, 50 and 48 are 120, 80 and 72, read as systolic, diastolic and pulse.
		items.GoPressure(frame("fdfdfc7850480d"), link);
		Data d = (Data) bean(drain().get(0));
		assertEquals(120, d.getSys());
		assertEquals(80, d.getDia());
		assertEquals(72, d.getPul());

		items.GoPressure(frame("fdfd060000000d"), link);
		m = drain().get(0);
		assertEquals(1, m.what);
		assertEquals(0x06, bean(m).getHead().getType());

		// Bytes 01 2c are 0x012c = 300; this frame posts two messages, what 1 first and then what
		// 0 with the Pressure bean.
		items.GoPressure(frame("fdfdfb012c0d0a"), link);
		List<Message> live = drain();
		assertEquals(1, live.get(0).what);
		assertEquals(0, live.get(1).what);
		assertEquals(300, ((Pressure) bean(live.get(1))).getPressure());
	}

	/** A frame that the meter's link delivers in two chunks is read whole, as one result. */
	@Test
	public void frameInTwoChunksIsReadWhole() throws Exception {
		BluetoothDevice meter = MeterBench.meter("BP");
		ShadowBluetoothSocket socket = MeterBench.socket(meter);
		TestApp.app().setName("BloodPress");
		link.setDevice(meter);
		link.connect(TestApp.app());
		// The sleep between the two chunks makes the first read return only the first four bytes,
		// so the parser must keep them until the rest arrives.
		MeterBench.send(socket, "fdfdfc78");
		Thread.sleep(300);
		MeterBench.send(socket, "50480d");
		// Waits until the newest message has what 0, then stops the link so its thread posts
		// nothing more while that bean is read.
		MeterBench.waitFor(() -> !sent.isEmpty() && sent.get(sent.size() - 1).what == 0);
		link.stop();
		Data d = (Data) bean(sent.get(sent.size() - 1));
		assertEquals(80, d.getDia());
		assertEquals(72, d.getPul());
	}

	/** Every second frame counts; mode and unit pick the code, errors and ready have their own. */
	@Test
	public void thermometerFramesGiveModeUnitErrorsAndReady() {
		// In the first case bytes 01 6d are 365, shown as 36.5 with code 5; 00 in place of the
		// mode byte 01 gives code 3, and fd15 with 03 fc (1020) gives 102.0 with code 6.
		String[][] cases = { { "fd1a01016d000000", "5", "36.5" }, { "fd1a00016d000000", "3", "36.5" },
				{ "fd150103fc000000", "6", "102.0" }, { "fd1a810000000000", "7", "人体模式：量测温度过高." },
				{ "fd1aaa0000000000", "8", null }, { "1500000000000000", "9", "未知错误，重新测量!" } };
		// Each frame goes in twice: the first call posts nothing and the second posts the Msg. The
		// count is kept outside the Data argument, since each call gets a new one.
		for (String[] c : cases) {
			items.GoTemprature(frame(c[0]), link, new com.meltenor.until.Data());
			assertEquals(0, drain().size());
			items.GoTemprature(frame(c[0]), link, new com.meltenor.until.Data());
			Msg msg = (Msg) bean(drain().get(0));
			assertEquals(c[0], Integer.parseInt(c[1]), msg.getMsg_code());
			assertEquals(c[0], c[2], msg.GetMsg());
		}
	}

	/** Strip in (five aa), blood drop (five bb), countdown (six bb), result in mmol/L (six 88). */
	@Test
	public void glucoseFramesGiveStripDropCountdownAndResult() {
		items.GoBloodSugar(frame("fe00000000aa0000"), link, new com.meltenor.until.Data());
		assertEquals(1, ((Msg) bean(drain().get(0))).getMsg_code());
		items.GoBloodSugar(frame("fe00000000bb0000"), link, new com.meltenor.until.Data());
		assertEquals(2, ((Msg) bean(drain().get(0))).getMsg_code());
		items.GoBloodSugar(frame("fe0000000005bb00"), link, new com.meltenor.until.Data());
		Msg countdown = (Msg) bean(drain().get(0));
		assertEquals(3, countdown.getMsg_code());
		assertEquals("5", countdown.GetMsg());
		// Bytes 01 20 are 288 mg/dL, and 288 / 18 gives the 16.0 mmol/L asserted.
		items.GoBloodSugar(frame("fe00000001208800"), link, new com.meltenor.until.Data());
		Msg result = (Msg) bean(drain().get(0));
		assertEquals(4, result.getMsg_code());
		assertEquals(16.0, Double.parseDouble(result.GetMsg()), 0.001);
	}

	/** A body frame gives its record; fd33 is a measuring error (2), fd31 a send failure (3), no fd a pairing failure (1). */
	@Test
	public void scaleFramesGiveRecordOrRestartCode() {
		// GoWeight is static, so no ItemsService instance is involved; only this body frame yields
		// records, and the three others yield a restart code.
		ItemsService.GoWeight(frame("ca129eaa028a00cd1e01c208022605dc"), link);
		assertEquals(65.0f, bean(drain().get(0)).getRecords().getRweight(), 0.001f);
		String[][] cases = { { "fd33000000000033", "2" }, { "fd31000000000031", "3" }, { "0102030405060708", "1" } };
		for (String[] c : cases) {
			ItemsService.GoWeight(frame(c[0]), link);
			Msg msg = (Msg) bean(drain().get(0));
			assertNull(msg.getRecords());
			assertEquals(c[0], Integer.parseInt(c[1]), msg.getReStart());
		}
	}
}
